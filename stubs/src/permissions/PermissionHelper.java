// Stand-in for androidx.core's ContextCompat permission check, renamed; hands on to it.
package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionHelper
{
    public static int checkSelfPermission( Context context, String permission )
    {
        return ContextCompat.checkSelfPermission( context, permission );
    }
}
