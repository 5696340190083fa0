// Stand-in for androidx.core's NotificationManagerCompat.NotifyTask, renamed: a notification for the side channel.
package notifications;

import android.app.Notification;

public final class SideChannelNotifyTask
{
    public SideChannelNotifyTask( String packageName, int id, Notification notification )
    {
    }
}
