// Stand-in for a renamed, merged helper class's hash mixing.
package android.support.v4.media.session;

public final class HashCodes
{
    public static int mix( int seed, int hashCode )
    {
        return seed * 37 + hashCode;
    }

    public static int mixObject( int seed, Object value )
    {
        return mix( seed, value != null ? value.hashCode() : 0 );
    }
}
