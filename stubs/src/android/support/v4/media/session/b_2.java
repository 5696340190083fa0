// Stand-in for a renamed, merged helper class: hash mixing and Kotlin's result check.
package android.support.v4.media.session;

import kotlin.ResultKt;

public final class b_2
{
    public static int p( int seed, int hashCode )
    {
        return seed * 37 + hashCode;
    }

    public static int q( int seed, Object value )
    {
        return p( seed, value != null ? value.hashCode() : 0 );
    }

    /** Throws the failure a coroutine was resumed with, if any. */
    public static void w( Object result )
    {
        ResultKt.throwOnFailure( result );
    }
}
