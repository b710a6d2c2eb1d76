/*
 * Places each home-screen widget provider for a subscriber in widget mode and checks its text,
 * images, click target and daily alarm. It covers both the case with today's horoscope saved and
 * the case after the subscription has ended. place sets the subscription and launches the app,
 * then asks the shadow AppWidgetManager to create a widget and returns its view.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetia.dad.ui.ComboWidgetProvider;
import com.galtetia.dad.ui.DashboardWidgetProvider;
import com.galtetia.dad.ui.FullPageHoroscope;
import com.galtetia.dad.ui.OverviewWidgetProvider;
import com.galtetia.dad.ui.WidgetDailog;

import org.junit.Test;

public class WidgetProvidersTest extends PhoneTest {

	/** A widget subscriber opens the app, then places a widget on the home screen. */
	private View place(int daysLeft, Class<? extends AppWidgetProvider> provider, int layout) {
		// The tests below pass 30 for an active subscription and -1 for one that has ended.
		Phone.subscribed("WIDGETS", daysLeft);
		Phone.launch();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		return shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(provider, layout));
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int image(View widget, int id) {
		// getCreatedFromResId gives the drawable resource id the image was loaded from, so images
		// compare as R.drawable ids.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String clickOpens(View widget) {
		widget.performClick();
		// Throws NullPointerException if the click starts no activity.
		return Phone.nextActivity().getComponent().getClassName();
	}

	@Test
	public void widgetsShowTodaysHoroscopeAndUpdateDaily() {
		Phone.saveToday("Leo", "Leo: a bright day.", "47", "95", "3");
		View combo = place(30, ComboWidgetProvider.class, R.layout.combo_widget_layout);
		assertEquals("Leo: a bright day.", text(combo, R.id.combowidgettextView4));
		assertEquals(R.drawable.leo, image(combo, R.id.combowidgetimageView4));
		assertEquals("47", text(combo, R.id.combowidgethappytextView));
		assertEquals(R.drawable.luck_100, image(combo, R.id.combowidgetimageView2));
		assertEquals(R.drawable.love_0, image(combo, R.id.combowidgetimageView3));
		assertEquals(FullPageHoroscope.class.getName(), clickOpens(combo));

		View dashboard = place(30, DashboardWidgetProvider.class, R.layout.dashboard_widget_layout);
		assertEquals(R.drawable.leo, image(dashboard, R.id.DashboardwidgetimageView));
		assertEquals("95", text(dashboard, R.id.DashboardwidgetlucktextView));
		assertEquals(R.drawable.happiness_50, image(dashboard, R.id.DashboardwidgetimageView1));
		assertEquals(FullPageHoroscope.class.getName(), clickOpens(dashboard));

		View overview = place(30, OverviewWidgetProvider.class, R.layout.overview_widget_layout);
		assertEquals("Leo: a bright day.", text(overview, R.id.OverviewWidgettextView1));
		assertEquals(FullPageHoroscope.class.getName(), clickOpens(overview));

		// Each provider is expected to hold exactly one update alarm.
		assertEquals(1, Phone.alarmsFor(ComboWidgetProvider.class).size());
		assertEquals(1, Phone.alarmsFor(DashboardWidgetProvider.class).size());
		assertEquals(1, Phone.alarmsFor(OverviewWidgetProvider.class).size());
	}

	@Test
	public void afterTheEndDateWidgetsAskToSubscribe() {
		Phone.saveToday("Leo", "Leo: a bright day.", "47", "95", "3");
		// Once the subscription has ended, the widget shows the subscribe prompt and "00" scores,
		// and links to Splashscreen.
		View combo = place(-1, ComboWidgetProvider.class, R.layout.combo_widget_layout);
		assertEquals("To subscribe to Daily Astrology Dashboard, please open the app and select your birthday.",
				text(combo, R.id.combowidgettextView4));
		assertEquals("00", text(combo, R.id.combowidgethappytextView));
		assertEquals(Splashscreen.class.getName(), clickOpens(combo));
		// The expired widget is expected to clear every saved preference and cancel its alarm.
		assertTrue(prefs.getAll().isEmpty());
		assertTrue(Phone.alarmsFor(ComboWidgetProvider.class).isEmpty());

		View overview = place(-1, OverviewWidgetProvider.class, R.layout.overview_widget_layout);
		assertEquals(Splashscreen.class.getName(), clickOpens(overview));
		View dashboard = place(-1, DashboardWidgetProvider.class, R.layout.dashboard_widget_layout);
		assertEquals("00", text(dashboard, R.id.DashboardwidgetlovetextView));
	}

	@Test
	public void withoutTodaysRowTheWidgetDialogOpens() {
		// There is no saveToday here, so today has no row, and placing the widget starts
		// WidgetDailog instead.
		place(30, ComboWidgetProvider.class, R.layout.combo_widget_layout);
		assertEquals(WidgetDailog.class.getName(), Phone.nextActivity().getComponent().getClassName());
	}
}
