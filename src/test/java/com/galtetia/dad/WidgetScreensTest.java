/*
 * Checks the widget-mode screens: the Widget tutorial pager with its row of dots, WidgetDailog,
 * WidgetRemoval and the three setup step screens. Most checks press a control or Back, then read
 * the next started activity, the latest toast or dialog, or whether the screen is finishing.
 * WidgetDailog.widgetpop is static and marks the dialog as shown.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetia.dad.ui.FullPageHoroscope;
import com.galtetia.dad.ui.WidgetDailog;
import com.galtetia.dad.ui.WidgetRemoval;
import com.galtetia.dad.ui.WidgetSetup;
import com.galtetia.dad.ui.WidgetSetup1;
import com.galtetia.dad.ui.WidgetSetup2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WidgetScreensTest extends PhoneTest {

	private int dotColour(Widget tutorial, int dot) {
		// The image_count row holds one TextView per page; the current page's dot is blue and the
		// rest are white.
		return ((TextView) ((LinearLayout) tutorial.findViewById(R.id.image_count)).getChildAt(dot)).getCurrentTextColor();
	}

	@Test
	public void tutorialPagesMoveTheMessageAndTheBlueDot() {
		prefs.edit().putString("NOTIFICATION", "WIDGETS").commit();
		// "WIDGETS" with no WIDGETSETUP makes the launch open the Widget tutorial, as
		// SplashscreenTest also expects.
		Widget tutorial = Phone.open(Widget.class, Phone.launch());
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		TextView message = (TextView) tutorial.findViewById(R.id.widgetsetuptextView1);
		int blue = app.getResources().getColor(R.color.blue);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) tutorial.findViewById(R.id.image_count)).getChildCount());
		assertEquals(blue, dotColour(tutorial, 0));
		assertEquals(Color.WHITE, dotColour(tutorial, 1));
		assertTrue(pager.findViewById(R.id.widgetsetuptextView3).isShown());

		pager.setCurrentItem(1);
		// Idling runs the page-change callback that updates the message and the dots.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.text10), message.getText().toString());
		assertEquals(Color.WHITE, dotColour(tutorial, 0));
		assertEquals(blue, dotColour(tutorial, 1));
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.text22), message.getText().toString());
		assertEquals(blue, dotColour(tutorial, 2));

		tutorial.findViewById(R.id.widgetsetupskipbutton1).performClick();
		assertEquals(FullPageHoroscope.class.getName(), Phone.nextActivity().getComponent().getClassName());
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void tutorialBackAsksBeforeExitingAndMenuExits() {
		Widget tutorial = Robolectric.buildActivity(Widget.class).setup().get();
		// Back only raises the exit question; the exit menu item finishes at once.
		tutorial.onBackPressed();
		assertEquals("Are you sure you want to exit application?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(tutorial.isFinishing());
		assertTrue(shadowOf(tutorial).clickMenuItem(R.id.exit));
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void widgetDialogLaunchesOrAsksToRemoveTheWidget() {
		WidgetDailog dialog = Robolectric.buildActivity(WidgetDailog.class).setup().get();
		assertEquals(1, WidgetDailog.widgetpop);
		dialog.findViewById(R.id.launch).performClick();
		assertEquals(Splashscreen.class.getName(), Phone.nextActivity().getComponent().getClassName());

		dialog = Robolectric.buildActivity(WidgetDailog.class).setup().get();
		// Cancel, unlike launch, clears widgetpop, toasts the removal hint and finishes.
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals("Please remove widget from Homescreen", ShadowToast.getTextOfLatestToast());
		assertEquals(0, WidgetDailog.widgetpop);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void leavingTheWidgetDialogWithoutAButtonResetsIt() {
		ActivityController<WidgetDailog> dialog = Robolectric.buildActivity(WidgetDailog.class).setup();
		// Cleared after setup so that the toast checked below can only come from pause and stop.
		ShadowToast.reset();
		// Leaving without a button, by pause then stop, must reset widgetpop just as cancel does.
		dialog.pause().stop();
		assertEquals(0, WidgetDailog.widgetpop);
		assertEquals("Please remove widget from Homescreen", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetRemovalDoneOpensTheFullPageAndBackStays() {
		WidgetRemoval removal = Robolectric.buildActivity(WidgetRemoval.class).setup().get();
		// Back is ignored here; only the Done button leaves, opening FullPageHoroscope.
		removal.onBackPressed();
		assertFalse(removal.isFinishing());
		removal.findViewById(R.id.widgetRemovalDonebutton).performClick();
		assertEquals(FullPageHoroscope.class.getName(), Phone.nextActivity().getComponent().getClassName());
		assertTrue(removal.isFinishing());
	}

	@Test
	public void setupScreensShowTheirStepsIgnoreBackAndExitByMenu() {
		// WidgetSetup, WidgetSetup1 and WidgetSetup2 share the widgetsetuptextView2 id and the
		// exit menu item, so one loop checks all three.
		for (Class<? extends Activity> type : java.util.Arrays.asList(WidgetSetup.class, WidgetSetup1.class, WidgetSetup2.class)) {
			Activity setup = Robolectric.buildActivity(type).setup().get();
			assertTrue(((TextView) setup.findViewById(R.id.widgetsetuptextView2)).getText().length() > 0);
			setup.onBackPressed();
			assertFalse(setup.isFinishing());
			assertTrue(shadowOf(setup).clickMenuItem(R.id.exit));
			assertTrue(setup.isFinishing());
		}
	}
}
