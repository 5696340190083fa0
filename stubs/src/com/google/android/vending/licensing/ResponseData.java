// Stand-in for the licensing library's (LVL) ResponseData: the fields of a licence server response.
package com.google.android.vending.licensing;

public class ResponseData
{
    public int responseCode;
    public int nonce;
    public String packageName;
    public String versionCode;
    public String userId;

    /**
     * Parses "code|nonce|package|versionCode|userId|timestamp", optionally followed by ":extra".
     * Text of any other form throws IllegalArgumentException.
     */
    public static ResponseData parse( String responseData )
    {
        int index = responseData.indexOf( ':' );
        String main = index == -1 ? responseData : responseData.substring( 0, index );
        String[] fields = main.split( "\\|", -1 );
        if ( fields.length < 6 )
        {
            throw new IllegalArgumentException( "Wrong number of fields." );
        }
        ResponseData data = new ResponseData();
        data.responseCode = Integer.parseInt( fields[ 0 ] );
        data.nonce = Integer.parseInt( fields[ 1 ] );
        data.packageName = fields[ 2 ];
        data.versionCode = fields[ 3 ];
        data.userId = fields[ 4 ];
        return data;
    }
}
