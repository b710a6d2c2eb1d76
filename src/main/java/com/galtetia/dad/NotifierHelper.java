/*
 * Builds a legacy Notification from the caller's title, message and event count, optionally with
 * an LED blink and vibration. It is posted under one fixed id, so each call replaces the
 * notification still shown instead of adding another.
 */
package com.galtetia.dad;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the app's status-bar notification; tapping it opens the given activity.
 */
public class NotifierHelper {

	private static final int NOTIFY_ID = 1001;

	public static void sendNotification(Context caller, Class<? extends Activity> activityToLaunch,
			String title, String msg, int numberOfEvents, boolean flashLed, boolean vibrate) {
		NotificationManager notifier = (NotificationManager) caller
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notify = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
		notify.number = numberOfEvents;
		// Auto-cancel removes the notification once the user taps it.
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		if (flashLed) {
			notify.flags |= Notification.FLAG_SHOW_LIGHTS;
			// ledARGB takes an opaque ARGB colour (alpha byte 0xFF); 500 ms on and 500 ms off make
			// a one-second blink cycle.
			notify.ledARGB = 0xFF33B5E5;
			notify.ledOnMS = 500;
			notify.ledOffMS = 500;
		}
		if (vibrate) {
			notify.defaults |= Notification.DEFAULT_VIBRATE;
		}

		Intent toLaunch = new Intent(caller, activityToLaunch);
		// NEW_TASK is required when the caller is a non-activity Context, such as a service or a
		// receiver.
		toLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and no flags, an earlier matching PendingIntent for the same
		// activity is reused as it is.
		PendingIntent intentBack = PendingIntent.getActivity(caller, 0, toLaunch, 0);

		notify.setLatestEventInfo(caller, title, msg, intentBack);
		notifier.notify(NOTIFY_ID, notify);
	}
}
