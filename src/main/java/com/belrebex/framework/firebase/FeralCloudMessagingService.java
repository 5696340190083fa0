package com.belrebex.framework.firebase;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belrebex.framework.FeralNotificationActivity;
import com.belrebex.nativeframework.firebase.FeralCloudMessagingServiceInterface;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

import androidx.core.content.ContextCompat;

/**
 * The service class extending the Firebase messaging service interface. It
 * handles messages received from FCM.
 * <p>
 * If notifications may be posted and a received message contains a
 * notification payload, it is shown as a local notification, together with
 * the link and action found in the message's data payload.
 */
public class FeralCloudMessagingService extends FeralCloudMessagingServiceInterface
{
	/**
	 * Every message passes this same id to showNotification.
	 */
	public static final int DEFAULT_ID = 0;

	public FeralCloudMessagingService() {
		super(0);
	}

	/*
	 * Called by Firebase when a message has been received. The notification
	 * payload, if any, is shown together with the data payload's link and
	 * action.
	 */
	@Override
	public void onMessageReceived(RemoteMessage message) {
		// If notification permission is not granted, the message is dropped and nothing is shown
		// or stored.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			RemoteMessage.Notification firebaseNotification = message.getNotification();
			// Data-only messages carry no notification payload and are ignored.
			if (firebaseNotification != null) {
				String bodyText = firebaseNotification.getBody();
				String titleText = firebaseNotification.getTitle();
				String notificationAction = firebaseNotification.getClickAction();

				Map<String, String> dataPayload = message.getData();

				// Both values come from the data payload and are null when their key is absent.
				// They are passed on unchanged.
				String deepLink = dataPayload.get("feral_url");
				String contentAction = dataPayload.get("feral_action_id");

				String messageFrom = message.getFrom();
				long messageSent = message.getSentTime();
				String messageId = message.getMessageId();
				String messageType = message.getMessageType();

				String notificationColour = firebaseNotification.getColor();
				Long notificationTime = firebaseNotification.getEventTime();
				String notificationIcon = firebaseNotification.getIcon();

				String key, value;
				Iterator iterator = dataPayload.keySet().iterator();
				while (iterator.hasNext()) {
					key = (String) iterator.next();
					value = dataPayload.get(key);
				}

				FeralNotificationActivity.showNotification(this, titleText, bodyText, deepLink, contentAction, DEFAULT_ID);
			}
		}
	}

	/**
	 * New tokens are not stored or forwarded here.
	 */
	@Override
	public void onNewToken(String token) {}
}
