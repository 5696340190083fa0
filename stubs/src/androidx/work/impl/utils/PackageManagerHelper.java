// Stand-in for WorkManager's PackageManagerHelper: it turns a component on or off.
package androidx.work.impl.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageManagerHelper
{
    public static void setComponentEnabled( Context context, Class component, boolean enabled )
    {
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // Failures propagate from here, while WorkManager catches and logs them.
        context.getPackageManager().setComponentEnabledSetting( new ComponentName( context, component ), state, PackageManager.DONT_KILL_APP );
    }
}
