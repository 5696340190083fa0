// Stand-in for the billing library's internal preconditions.
package com.google.android.gms.internal.play_billing;

public final class zzbg
{
    /** checkNotNull: the value, or a NullPointerException with the message. */
    public static Object zzc( Object value, Object message )
    {
        if ( value == null )
        {
            throw new NullPointerException( String.valueOf( message ) );
        }
        return value;
    }
}
