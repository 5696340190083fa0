// Stand-in for androidx.core's NotificationCompat.Builder, renamed, whose fields the code sets directly; build() hands them on.
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

public final class NotificationBuilder extends NotificationCompat.Builder
{
    /** Only its icon (the small icon) is read. */
    public final Notification notification = new Notification();
    public IconCompat largeIcon;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public PendingIntent contentIntent;
    private ExpandedTextStyle style;

    public NotificationBuilder( Context context, String channelId )
    {
        super( context, channelId );
    }

    public static CharSequence limitLength( CharSequence text )
    {
        return limitCharSequenceLength( text );
    }

    public NotificationBuilder setStyle( ExpandedTextStyle style )
    {
        this.style = style;
        return this;
    }

    @Override
    public Notification build()
    {
        // These fields overwrite whatever the inherited setters gave earlier, so a title given
        // only through setContentTitle is lost here, unlike the library builder.
        setSmallIcon( notification.icon );
        setLargeIcon( largeIcon == null ? null : largeIcon.getBitmap() );
        setContentTitle( contentTitle );
        setContentText( contentText );
        setPriority( priority );
        setContentIntent( contentIntent );
        if ( style != null )
        {
            setStyle( new NotificationCompat.BigTextStyle().bigText( style.bigText ) );
        }
        return super.build();
    }
}
