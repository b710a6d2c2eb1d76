/*
 * Robolectric tests of the full-page horoscope that a subscriber reaches from the splash screen.
 * They check the text, the sign image and three scores with their banded images, the daily alarm
 * at 00:01 tomorrow, and sharing with the store address. They also cover the options menu in both
 * delivery modes, the mode toggle in each direction, and a birth-date change through
 * DateSelection. Status mode goes with an AlarmReceiver alarm; widget mode goes with update
 * broadcasts to the three widget providers.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetia.dad.ui.ComboWidgetProvider;
import com.galtetia.dad.ui.DashboardWidgetProvider;
import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.FullPageHoroscope;
import com.galtetia.dad.ui.OverviewWidgetProvider;
import com.galtetia.dad.ui.WidgetRemoval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class FullPageHoroscopeTest extends PhoneTest {

	/** A subscriber in the mode opens the app; Splashscreen leads to the full page. */
	private FullPageHoroscope open(String mode) {
		Phone.subscribed(mode, 30);
		// Phone.subscribed only writes preferences; it is the launch through Splashscreen that
		// routes a subscriber to this page.
		Intent next = Phone.launch();
		assertEquals(FullPageHoroscope.class.getName(), next.getComponent().getClassName());
		return Phone.open(FullPageHoroscope.class, next);
	}

	private static String text(FullPageHoroscope page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static int image(FullPageHoroscope page, int id) {
		// Compares the resource id the drawable was created from, so the picture is identified
		// without comparing pixels.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private List<String> widgetUpdates() {
		List<String> updated = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (sent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE")) {
				// The full class names are kept in send order, to compare with PROVIDERS.
				updated.add(sent.getComponent().getClassName());
			}
		}
		return updated;
	}

	/**
	 * The order in which the app updates the providers: Combo, Dashboard, then Overview.
	 */
	private static final List<String> PROVIDERS = java.util.Arrays.asList(ComboWidgetProvider.class.getName(),
			DashboardWidgetProvider.class.getName(), OverviewWidgetProvider.class.getName());

	@Test
	public void showsTodaysHoroscopeScoresAndTheirImages() {
		// The scores are saved as strings: happy 47, wealth 95 and love 3.
		Phone.saveToday("Leo", "Leo: a bright day.", "47", "95", "3");
		FullPageHoroscope page = open("STATUS");
		assertEquals("Leo: a bright day.", text(page, R.id.fullPageHoroText));
		assertEquals("Leo", text(page, R.id.fullPageHoroImageText));
		assertEquals(R.drawable.leo, image(page, R.id.fullhoroimageView));
		assertEquals("47", text(page, R.id.happytextView));
		// The luck view shows the wealth score, 95.
		assertEquals("95", text(page, R.id.lucktextView));
		assertEquals("3", text(page, R.id.lovetextView));
		// The score images are banded: 47 shows the 50 image, 95 the 100 image and 3 the 0 image.
		assertEquals(R.drawable.happiness_50, image(page, R.id.happyimageView));
		assertEquals(R.drawable.luck_100, image(page, R.id.luckimageView));
		assertEquals(R.drawable.love_0, image(page, R.id.loveimageView));

		// Opening the page in status mode sets the daily alarm, and it is the first AlarmReceiver
		// alarm.
		ShadowAlarmManager.ScheduledAlarm daily = Phone.alarmsFor(AlarmReceiver.class).get(0);
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(daily.triggerAtTime);
		// The alarm first fires tomorrow at 00:01, then repeats every INTERVAL_DAY.
		assertEquals(Phone.day(1), new java.text.SimpleDateFormat("yyyy-MM-dd").format(first.getTime()));
		assertEquals(0, first.get(Calendar.HOUR_OF_DAY));
		assertEquals(1, first.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

		page.findViewById(R.id.fullPageShareimageButton).performClick();
		// The share goes through a chooser whose EXTRA_INTENT carries the horoscope, a blank line
		// and the app's store page address.
		Intent share = Phone.nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Leo: a bright day.\n\nhttps://play.google.com/store/apps/details?id=com.galtetia.dad",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void userDataReadsTheSignsFirstRow() {
		Phone.saveToday("Leo", "Leo: a bright day.", "47", "95", "3");
		// getUserData gives a cursor over the sign's rows; a sign with no saved row gives a count
		// of zero.
		DBUserAdapter db = new DBUserAdapter(app);
		db.open();
		assertEquals(1, db.getUserData("Leo").getCount());
		assertEquals(0, db.getUserData("Aries").getCount());
		db.close();
	}

	@Test
	public void withoutTodaysRowItToastsAndStays() {
		// No row was saved for today, so the page shows a toast and stays open rather than
		// finishing.
		FullPageHoroscope page = open("STATUS");
		assertTrue(ShadowToast.showedToast("Check your astrology for current week"));
		assertFalse(page.isFinishing());
	}

	@Test
	public void menuNamesTheOtherModeAndDisablesTheTutorialInStatusMode() {
		FullPageHoroscope page = open("STATUS");
		// onPrepareOptionsMenu is called explicitly, so the mode-dependent title and enabled state
		// are applied before the items are read.
		Menu menu = shadowOf(page).getOptionsMenu();
		page.onPrepareOptionsMenu(menu);
		// In status mode, the toggle names widget mode and the tutorial item is disabled; widget
		// mode reverses both.
		assertEquals("Get Widget Horoscopes", menu.findItem(R.id.menu_toggle).getTitle().toString());
		assertFalse(menu.findItem(R.id.menu_tutorial).isEnabled());

		// open saves the preferences again, so this second page starts in widget mode.
		page = open("WIDGETS");
		menu = shadowOf(page).getOptionsMenu();
		page.onPrepareOptionsMenu(menu);
		assertEquals("Get Status Bar Horoscopes", menu.findItem(R.id.menu_toggle).getTitle().toString());
		assertTrue(menu.findItem(R.id.menu_tutorial).isEnabled());
	}

	@Test
	public void toggleFromWidgetsArmsTheStatusAlarmAndOpensWidgetRemoval() {
		FullPageHoroscope page = open("WIDGETS");
		// Widget mode starts without any AlarmReceiver alarm.
		assertTrue(Phone.alarmsFor(AlarmReceiver.class).isEmpty());
		shadowOf(page).clickMenuItem(R.id.menu_toggle);
		assertEquals("STATUS", prefs.getString("NOTIFICATION", ""));
		assertEquals(1, Phone.alarmsFor(AlarmReceiver.class).size());
		// Switching to status mode goes on to WidgetRemoval.
		assertEquals(WidgetRemoval.class.getName(), Phone.nextActivity().getComponent().getClassName());
	}

	@Test
	public void toggleFromStatusCancelsTheAlarmUpdatesWidgetsAndOpensTheTutorial() {
		FullPageHoroscope page = open("STATUS");
		assertEquals(1, Phone.alarmsFor(AlarmReceiver.class).size());
		shadowOf(page).clickMenuItem(R.id.menu_toggle);
		assertEquals("WIDGETS", prefs.getString("NOTIFICATION", ""));
		// subscribed already stored setup, so this only shows that the toggle leaves it as setup.
		assertEquals("setup", prefs.getString("WIDGETSETUP", ""));
		assertTrue(Phone.alarmsFor(AlarmReceiver.class).isEmpty());
		// Each provider gets one update broadcast, in PROVIDERS order, before the Widget screen
		// opens.
		assertEquals(PROVIDERS, widgetUpdates());
		assertEquals(Widget.class.getName(), Phone.nextActivity().getComponent().getClassName());
	}

	/** Changes the birth date: the menu's birthdate item, a new date and Save. */
	private void changeBirthDate(String mode) {
		shadowOf(open(mode)).clickMenuItem(R.id.menu_birthdate);
		DateSelection dates = Phone.open(DateSelection.class, Phone.nextActivity());
		// When reached from the menu, DateSelection shows Save and hides Next.
		assertEquals(View.VISIBLE, dates.findViewById(R.id.Save).getVisibility());
		assertEquals(View.INVISIBLE, dates.findViewById(R.id.Next).getVisibility());
		((DatePicker) dates.findViewById(R.id.dpResult)).updateDate(1990, 2, 25);
		// Picker month 2 is March, so 25 March saves Aries along with its image.
		dates.findViewById(R.id.Save).performClick();
		assertEquals("Aries", prefs.getString("DATESIGN", ""));
		assertEquals(R.drawable.aries, prefs.getInt("SignImage", 0));
		assertEquals(FullPageHoroscope.class.getName(), Phone.nextActivity().getComponent().getClassName());
	}

	@Test
	public void newBirthDateInStatusModeReArmsTheAlarm() throws Exception {
		changeBirthDate("STATUS");
		ShadowAlarmManager.ScheduledAlarm alarm = Phone.alarmsFor(AlarmReceiver.class).get(0);
		// After saving, the first AlarmReceiver alarm has interval 0, a one-shot alarm rather than
		// the page's INTERVAL_DAY repeat.
		assertEquals(0, alarm.interval);
		assertTrue(widgetUpdates().isEmpty());
	}

	@Test
	public void newBirthDateInWidgetModeUpdatesTheWidgets() {
		changeBirthDate("WIDGETS");
		assertEquals(PROVIDERS, widgetUpdates());
		assertTrue(Phone.alarmsFor(AlarmReceiver.class).isEmpty());
	}
}
