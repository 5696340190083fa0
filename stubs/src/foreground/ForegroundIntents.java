// Stand-in for WorkManager's foreground service intents.
package foreground;

import android.content.Context;
import android.content.Intent;

public final class ForegroundIntents
{
    public static Intent create( Context context, String workSpecId, androidx.work.ForegroundInfo info )
    {
        return new Intent();
    }
}
