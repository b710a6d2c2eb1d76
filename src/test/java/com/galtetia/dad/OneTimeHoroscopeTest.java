/*
 * Robolectric tests of the one-time horoscope path with the app server running. A Leo who picks
 * the one-time option goes through ProgressBarScreen. That screen either opens OnetimeHoroscope
 * with the server's dated text or, with the server stopped, shows a connect alert offering Try
 * Again and Try Later. Upgrade, share and back are checked on an OnetimeHoroscope built directly
 * from a onetime extra.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtetia.dad.ui.HoroscopeSelection;
import com.galtetia.dad.ui.OnetimeHoroscope;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OneTimeHoroscopeTest extends PhoneTest {

	@Override
	boolean withServer() {
		return true;
	}

	/** From the app's start to ProgressBarScreen, as the user goes: Leo, then the one-time option. */
	private ProgressBarScreen askOnce() throws Exception {
		// radio2 is the one-time delivery option; chooseSign has already saved Leo and finished
		// the push registration.
		Intent progress = Phone.choose(Phone.chooseSign(), R.id.radio2);
		assertEquals(ProgressBarScreen.class.getName(), progress.getComponent().getClassName());
		return Phone.open(ProgressBarScreen.class, progress);
	}

	@Test
	public void serverContentReachesOnetimeHoroscope() throws Exception {
		askOnce();
		// Up to 20 seconds, running services meanwhile, are allowed for the server round trip.
		Intent shown = Phone.waitForActivity(20);
		assertEquals(OnetimeHoroscope.class.getName(), shown.getComponent().getClassName());
		OnetimeHoroscope screen = Phone.open(OnetimeHoroscope.class, shown);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String text = ((TextView) screen.findViewById(R.id.OneTimeHoroText)).getText().toString();
		// The text must start with the sign, today's date in yyyy-MM-dd and a colon; the rest is
		// whatever the server sends, and the full text is the failure message.
		assertTrue(text, text.startsWith("Leo, " + today + ": "));
		assertEquals("Leo", ((TextView) screen.findViewById(R.id.OneTimeHoroImageText)).getText().toString());
		assertEquals(R.drawable.leo, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.onetimehoroimageView))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void serverDownEndsInTheConnectAlert() throws Exception {
		// Stopping the server before asking makes the fetch fail.
		Phone.tearDown();
		askOnce();
		// Up to 35 seconds are allowed for the connect alert to appear.
		assertTrue(Phone.waitFor(35, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Daily Astrology Dashboard cannot connect to server",
				shadowOf(alert).getMessage().toString());
		assertEquals("Try Again", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Try Later", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void upgradeHidesTheOneTimeOption() throws Exception {
		OnetimeHoroscope screen = Robolectric.buildActivity(OnetimeHoroscope.class,
				new Intent(app, OnetimeHoroscope.class).putExtra("onetime", "A fine day.")).setup().get();
		screen.findViewById(R.id.UpgradeButton).performClick();
		HoroscopeSelection selection = Phone.open(HoroscopeSelection.class, Phone.nextActivity());
		// After Upgrade, HoroscopeSelection hides the one-time option.
		assertEquals(View.INVISIBLE, selection.findViewById(R.id.radio2).getVisibility());
	}

	@Test
	public void shareSendsTheHoroscopeAndTheStoreLink() throws Exception {
		OnetimeHoroscope screen = Robolectric.buildActivity(OnetimeHoroscope.class,
				new Intent(app, OnetimeHoroscope.class).putExtra("onetime", "A fine day.")).setup().get();
		screen.findViewById(R.id.OneTimeShareButton).performClick();
		Intent chooser = Phone.nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("A fine day.\n\nhttps://play.google.com/store/apps/details?id=com.galtetia.dad",
				share.getStringExtra(Intent.EXTRA_TEXT));
		// Pressing back on OnetimeHoroscope starts HoroscopeSelection anew.
		screen.onBackPressed();
		assertEquals(HoroscopeSelection.class.getName(), Phone.nextActivity().getComponent().getClassName());
	}
}
