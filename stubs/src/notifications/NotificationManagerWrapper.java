// Stand-in for androidx.core's NotificationManagerCompat, renamed: the system notification manager and the side channel.
package notifications;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerWrapper
{
    public final NotificationManager manager;

    public NotificationManagerWrapper( Context context )
    {
        manager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
    }

    /** The side channel serves Android 4.4 and older; this app needs Android 8, so no listener takes the task. */
    public void enqueueSideChannelTask( SideChannelNotifyTask task )
    {
    }
}
