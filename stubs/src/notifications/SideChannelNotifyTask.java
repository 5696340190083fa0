// Stand-in for androidx.core's NotificationManagerCompat.NotifyTask, renamed: a notification for the side channel.
package notifications;

import android.app.Notification;

public final class SideChannelNotifyTask
{
    public final String packageName;
    public final int id;
    public final Notification notification;

    public SideChannelNotifyTask( String packageName, int id, Notification notification )
    {
        this.packageName = packageName;
        this.id = id;
        this.notification = notification;
    }
}
