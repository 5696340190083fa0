/*
 * Builds, posts and opens the app's push notifications. showNotification creates a notification
 * whose tap target comes from createIntent; this activity, when launched with feral_url or
 * feral_action_id extras, builds the same kind of intent, starts it and finishes at once. Static
 * state is shared by all callers: actionIds holds the action ids allowed to reach the app and
 * nextId supplies generated ids from 10000 upward, both used under lock in showNotification and
 * addActionId.
 */
package com.belrebex.framework;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.belrebex.napoleon_android.R;
import com.belrebex.nativeframework.FeralNotificationActivityInterface;

import java.util.HashSet;

import notifications.ExpandedTextStyle;
import notifications.NotificationBuilder;
import notifications.NotificationManagerWrapper;
import notifications.SideChannelNotifyTask;
import androidx.core.content.ContextCompat;

public class FeralNotificationActivity extends FeralNotificationActivityInterface
{
    public static final HashSet actionIds = new HashSet();
    public static int nextId = 0;
    public static final Object lock = new Object();

    public FeralNotificationActivity()
    {
        super( 0 );
    }

    @Override
    public final void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        final Bundle extras = this.getIntent().getExtras();
        if ( extras != null )
        {
            final String url = extras.getString( "feral_url" );
            final String actionId = extras.getString( "feral_action_id" );
            // Each launch takes a fresh id, e.g. nextId 3 gives 10003 and leaves 4 behind; it
            // becomes the feral_id extra when the app's launch intent is used.
            final Intent intent = createIntent(this, url, actionId, nextId++ + 10000);
            // Without a launch intent there is nothing to open.
            if ( intent != null )
            {
                startActivity( intent );
            }
        }

        // finish runs on every path, with or without extras, so this activity does not stay open.
        finish();
    }

    /**
     * Called by the engine for each action id that a notification may hand back to the app.
     */
    public static void addActionId( final String actionId )
    {
        synchronized (lock)
        {
            actionIds.add( actionId );
        }
    }

    public static Intent createIntent( final Context context, final String url, final String actionId, final int id )
    {
        Intent intent;

        // A non-empty URL takes priority over the action id: the result opens that URL in a new
        // cleared task and carries no feral extras.
        if (url != null && !url.isEmpty())
        {
            intent = new Intent();
            intent.setAction( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( url ) );
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK );
        }
        else
        {
            final String packageName = context.getPackageName();
            intent = context.getPackageManager().getLaunchIntentForPackage( packageName );
            if (intent != null)
            {
                intent.putExtra( "feral_id", id );

                // The action id is forwarded only if addActionId registered it earlier; unknown or
                // empty ids are dropped, while feral_id is still set.
                if (actionId != null && !actionId.isEmpty())
                {
                    boolean isAction;
                    synchronized (lock)
                    {
                        isAction = actionIds.contains( actionId );
                    }
                    if (isAction)
                    {
                        intent.putExtra( "feral_action_id", actionId );
                    }
                }
            }
        }

        if (intent != null)
        {
            // Added to the flags already set, such as CLEAR_TASK | NEW_TASK for URL intents.
            intent.addFlags( Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
        }

        return intent;
    }

    public static void showNotification( final Context context, final String title, final String message, final String url, final String actionId, int id )
    {
        if ( ContextCompat.checkSelfPermission( context, Manifest.permission.POST_NOTIFICATIONS ) != PackageManager.PERMISSION_GRANTED )
        {
            return;
        }

        synchronized (lock)
        {
            // A zero or negative id asks for a generated one; doing this inside the lock keeps two
            // showNotification callers from taking the same counter value.
            if (id <= 0)
            {
                id = (10000 + nextId++);
            }

            final Intent intent = createIntent( context, url, actionId, id );
            // The notification id is the request code, so each notification keeps its own
            // PendingIntent; one posted again under the same id updates it.
            final PendingIntent pi = PendingIntent.getActivity( context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
            final NotificationBuilder builder = new NotificationBuilder( context, "push" );
            builder.notification.icon = R.mipmap.feral_notification_icon;
            // decodeResource can return null, in which case the large icon is left null.
            final Bitmap icon = BitmapFactory.decodeResource( context.getResources(), R.mipmap.ic_launcher );
            builder.largeIcon = icon == null ? null : IconCompat.createWithBitmap( icon );
            // Title, text and big text all pass through limitLength before use.
            builder.contentTitle = NotificationBuilder.limitLength( title );
            builder.contentText = NotificationBuilder.limitLength( message );
            builder.priority = NotificationCompat.PRIORITY_DEFAULT;
            final ExpandedTextStyle style = new ExpandedTextStyle();
            style.bigText = NotificationBuilder.limitLength( message );
            builder.setStyle( style );
            builder.setAutoCancel( true );
            builder.contentIntent = pi;

            final NotificationManagerWrapper manager = new NotificationManagerWrapper( context );
            final Notification notification = builder.build();
            final NotificationManager systemManager = manager.manager;
            final Bundle extras = notification.extras;
            // When the built notification asks for the side channel, it is queued for delivery
            // there and any copy under the same id is removed from the system manager; otherwise
            // it is posted directly with a null tag.
            if ( extras != null && extras.getBoolean( "android.support.useSideChannel" ) )
            {
                manager.enqueueSideChannelTask( new SideChannelNotifyTask( context.getPackageName(), id, notification ) );
                systemManager.cancel( null, id );
            }
            else
            {
                systemManager.notify( null, id, notification );
            }
        }
    }
}
