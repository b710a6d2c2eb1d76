/*
 * Checks where Splashscreen sends the user, driven by the saved "NOTIFICATION" and "WIDGETSETUP"
 * preferences, the "finishApplication" extra and the static BillingReceiver.billing, and reads
 * each outcome from the next started activity. It also checks that resource ids in R resolve back
 * to their own names.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.FullPageHoroscope;
import com.galtetia.dad.ui.ProgressActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashscreenTest extends PhoneTest {

	/**
	 * Commits synchronously before the activity is built, so onCreate already sees both values;
	 * throws NullPointerException if Splashscreen starts nothing.
	 */
	private String launchWith(String notification, String setup) {
		prefs.edit().putString("NOTIFICATION", notification)
				.putString("WIDGETSETUP", setup).commit();
		Robolectric.buildActivity(Splashscreen.class).setup();
		return Phone.nextActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunOpensDateSelectionAndClosesAfterTwoSeconds() {
		Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
		assertEquals(DateSelection.class.getName(), Phone.nextActivity().getComponent().getClassName());
		assertTrue(!splash.isFinishing());
		// Advancing the main looper's clock by two seconds runs the splash's delayed finish; until
		// then it stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void askedToFinishItClosesAndOpensNothing() {
		Splashscreen splash = Robolectric.buildActivity(Splashscreen.class,
				new Intent(app, Splashscreen.class).putExtra("finishApplication", true)).setup().get();
		assertTrue(splash.isFinishing());
		assertNull(Phone.nextActivity());
	}

	@Test
	public void savedModeRoutesToItsScreen() {
		assertEquals(FullPageHoroscope.class.getName(), launchWith("STATUS", ""));
		assertEquals(FullPageHoroscope.class.getName(), launchWith("WIDGETS", "setup"));
		assertEquals(Widget.class.getName(), launchWith("WIDGETS", ""));
	}

	@Test
	public void pendingPaymentOpensProgress() {
		// Static, so the next Splashscreen reads it, and the test expects the value copied into
		// Splashscreen.billing.
		BillingReceiver.billing = 1;
		Robolectric.buildActivity(Splashscreen.class).setup();
		assertEquals(ProgressActivity.class.getName(), Phone.nextActivity().getComponent().getClassName());
		assertEquals(1, Splashscreen.billing);
	}

	@Test
	public void everyResourceHasItsOwnNumber() throws Exception {
		Resources resources = app.getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// The int fields of R.styleable are indices into attribute arrays, not resource
				// ids, so looking them up by name would not apply.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				try {
					String name = resources.getResourceName(field.getInt(null));
					assertEquals("com.galtetia.dad:" + type.getSimpleName() + "/" + field.getName(), name);
					found++;
				} catch (Resources.NotFoundException e) {
					// not defined in res/
				}
			}
		}
		// The lower bound keeps the test from passing when nearly every lookup throws and little
		// is compared.
		assertTrue(found >= 180);
	}
}
