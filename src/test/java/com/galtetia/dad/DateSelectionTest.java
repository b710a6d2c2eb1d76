/*
 * Robolectric tests of the birth-date screen. Picking a date and pressing Next saves the sign and
 * its image, then moves on to HoroscopeSelection once a push registration id exists, or to
 * ProgressBarScreen to wait for one. The tests also cover the weekly reminder alarm armed only
 * once, unregistration on pause, the ten-second timeout alert, a missing Google account and a
 * missing network.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.DatePicker;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.HoroscopeSelection;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DateSelectionTest extends PhoneTest {

	/**
	 * month is taken 1-based, as 8 for August, and shifted to the picker's 0-based month.
	 */
	private DateSelection openAndPick(int month, int day) {
		DateSelection screen = Robolectric.buildActivity(DateSelection.class).setup().get();
		((DatePicker) screen.findViewById(R.id.dpResult)).updateDate(1990, month - 1, day);
		return screen;
	}

	@Test
	public void nextSavesTheSignAndOpensHoroscopeSelection() throws Exception {
		// 1 August falls in Leo.
		DateSelection screen = openAndPick(8, 1);
		// Running services lets the push registration finish, so Next finds an id and skips
		// ProgressBarScreen.
		Phone.runServices();
		assertNotNull(GCMIntentService.regid);
		screen.findViewById(R.id.Next).performClick();
		Intent next = Phone.nextActivity();
		assertEquals(HoroscopeSelection.class.getName(), next.getComponent().getClassName());
		assertEquals("Leo", next.getCharSequenceExtra("sign").toString());
		assertEquals("Leo", prefs.getString("DATESIGN", ""));
		assertEquals(R.drawable.leo, prefs.getInt("SignImage", 0));
	}

	@Test
	public void openRegistersAndArmsTheWeeklyReminderOnce() throws Exception {
		ActivityController<DateSelection> screen = Robolectric.buildActivity(DateSelection.class).setup();
		Phone.runServices();
		// Opening the screen registers with the push service, and the registrar's stored id equals
		// the app's own.
		assertEquals(GCMIntentService.regid, GCMRegistrar.getRegistrationId(app));
		// Pausing the screen unregisters, which empties the registrar's stored id.
		screen.pause();
		Phone.runServices();
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals("WeeksAlarm", prefs.getString("Alram", ""));
		// A second opening of the screen does not add a second alarm.
		Robolectric.buildActivity(DateSelection.class).setup();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void withoutAnIdProgressWaitsForIt() throws Exception {
		// 21 March is Aries; services are not run, so no registration id exists yet when Next is
		// pressed.
		DateSelection screen = openAndPick(3, 21);
		screen.findViewById(R.id.Next).performClick();
		Intent wait = Phone.nextActivity();
		assertEquals(ProgressBarScreen.class.getName(), wait.getComponent().getClassName());
		Phone.open(ProgressBarScreen.class, wait);
		// The id is still null when ProgressBarScreen opens; it only arrives once waitForActivity
		// runs the services.
		assertNull(GCMIntentService.regid);
		Intent next = Phone.waitForActivity(10);
		assertNotNull(GCMIntentService.regid);
		assertEquals(HoroscopeSelection.class.getName(), next.getComponent().getClassName());
		assertEquals("Aries", next.getCharSequenceExtra("sign").toString());
	}

	@Test
	public void withoutAnIdInTenSecondsProgressSaysTryLater() throws Exception {
		DateSelection screen = openAndPick(3, 21);
		screen.findViewById(R.id.Next).performClick();
		Phone.open(ProgressBarScreen.class, Phone.nextActivity());
		// Up to 120 ticks of 100 ms, about 12 seconds, cover the ten-second limit; services are
		// never run here, so no id can arrive.
		for (int tick = 0; tick < 120 && ShadowAlertDialog.getLatestAlertDialog() == null; tick++) {
			shadowOf(Looper.getMainLooper()).idle(); // the push service never answers
			Thread.sleep(100);
		}
		assertEquals("Daily Astrology Dashboard cannot connect to server, please try again later",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the timeout, no further screen is started.
		assertNull(Phone.nextActivity());
	}

	@Test
	public void missingGoogleAccountStopsNext() throws Exception {
		// With no accounts, registration reports ACCOUNT_MISSING.
		shadowOf(android.accounts.AccountManager.get(app)).removeAllAccounts();
		DateSelection screen = openAndPick(1, 5);
		Phone.runServices();
		assertEquals("ACCOUNT_MISSING", GCMIntentService.ErrorAccount);
		screen.findViewById(R.id.Next).performClick();
		assertEquals("Please register an account with Google", ShadowToast.getTextOfLatestToast());
		// 5 January is Capricorn, and the sign is saved even though Next leads nowhere.
		assertEquals("Capricorn", prefs.getString("DATESIGN", ""));
		assertNull(Phone.nextActivity());
	}

	@Test
	public void withoutNetworkNextOnlyToasts() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting both network types to null makes the app see no connection.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		DateSelection screen = openAndPick(5, 5);
		screen.findViewById(R.id.Next).performClick();
		assertEquals("check your network connection", ShadowToast.getTextOfLatestToast());
		assertNull(Phone.nextActivity());
	}
}
