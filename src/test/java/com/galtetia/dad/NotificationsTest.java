/*
 * Robolectric tests of the notifications the app posts when its alarms fire. A status subscriber's
 * daily AlarmReceiver alarm posts today's saved horoscope, which opens the full page. After the
 * end date, the same alarm posts nothing, cancels itself and clears the preferences. The weekly
 * SubscriptionReceiver alarm, armed when DateSelection opens, asks the user to subscribe.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.FullPageHoroscope;
import com.galtetia.dad.ui.OnetimeHoroscope;

import java.util.List;

import org.junit.Test;

public class NotificationsTest extends PhoneTest {

	/** A status subscriber opens the app, whose full page arms the daily alarm. */
	private void subscribeToStatus(int daysLeft) {
		Phone.subscribed("STATUS", daysLeft);
		Phone.open(FullPageHoroscope.class, Phone.launch());
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String opens(Notification notification) {
		// Reads the component from the intent saved in the content PendingIntent, which is the
		// screen a tap opens.
		return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void dailyAlarmPostsTodaysHoroscope() throws Exception {
		Phone.saveToday("Leo", "Leo: a steady day.", "50", "50", "50");
		subscribeToStatus(30);
		Phone.fire(Phone.alarmsFor(AlarmReceiver.class).get(0));
		Notification posted = posted().get(0);
		assertEquals("Daily Astrology Dashboard", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Leo: a steady day.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(FullPageHoroscope.class.getName(), opens(posted));
	}

	@Test
	public void afterTheEndDateTheAlarmStopsAndThePreferencesClear() throws Exception {
		Phone.saveToday("Leo", "Leo: a steady day.", "50", "50", "50");
		// An end date of yesterday means the subscription has already expired when the alarm
		// fires.
		subscribeToStatus(-1);
		Phone.fire(Phone.alarmsFor(AlarmReceiver.class).get(0));
		assertTrue(posted().isEmpty());
		assertTrue(Phone.alarmsFor(AlarmReceiver.class).isEmpty());
		// Every preference is removed, not only the subscription keys.
		assertTrue(prefs.getAll().isEmpty());
	}

	@Test
	public void weeklyReminderAsksToSubscribe() throws Exception {
		Phone.open(DateSelection.class, Phone.launch());
		Phone.fire(Phone.alarmsFor(SubscriptionReceiver.class).get(0));
		Notification posted = posted().get(0);
		assertEquals("For your horoscope, please subscribe", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(DateSelection.class.getName(), opens(posted));
		// The reminder also sets OnetimeHoroscope.token to 1.
		assertEquals(1, OnetimeHoroscope.token);
	}
}
