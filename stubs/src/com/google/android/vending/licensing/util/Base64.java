// Stand-in for the licensing library's (LVL) Base64 decoder: the standard alphabet, through java.util.Base64.
package com.google.android.vending.licensing.util;

public class Base64
{
    public static byte[] decode( String source ) throws Base64DecoderException
    {
        try
        {
            return java.util.Base64.getDecoder().decode( source );
        }
        catch ( IllegalArgumentException e )
        {
            throw new Base64DecoderException( e.getMessage() );
        }
    }
}
