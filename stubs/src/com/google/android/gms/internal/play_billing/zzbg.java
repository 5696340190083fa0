// Stand-in for the billing library's internal preconditions.
package com.google.android.gms.internal.play_billing;

import com.google.common.base.Preconditions;

public final class zzbg
{
    public static Object zzc( Object value, Object message )
    {
        return Preconditions.checkNotNull( value, message );
    }
}
