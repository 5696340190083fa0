// Stand-in for WorkManager's SystemForegroundDispatcher: its foreground service intent.
package androidx.work.impl.foreground;

import android.content.Context;
import android.content.Intent;

public final class SystemForegroundDispatcher
{
    public static Intent createStartForegroundIntent( Context context, String workSpecId, androidx.work.ForegroundInfo info )
    {
        return new Intent();
    }
}
