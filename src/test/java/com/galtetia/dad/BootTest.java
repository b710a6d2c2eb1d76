/*
 * Robolectric tests of what a boot broadcast does for a Leo subscriber who has 30 days left and a
 * saved push registration id. In status-bar mode, the app's static state is restored, and the
 * AlarmReceiver alarm appears only once the started services have run. In widget mode, the three
 * widget providers get update broadcasts and no alarm is set.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.HoroscopeSelection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BootTest extends PhoneTest {

	private void boot(String mode) throws Exception {
		Phone.subscribed(mode, 30);
		prefs.edit().putString("GCMID", "APA91b0001").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the boot broadcast; any services it starts wait for
		// Phone.runServices.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootRestoresTheSubscriptionAndReArmsTheStatusAlarm() throws Exception {
		boot("STATUS");
		assertEquals("Leo", DateSelection.sign);
		assertEquals(Phone.day(30), BillingReceiver.enddate);
		assertEquals(R.drawable.leo, DateSelection.signImage);
		assertEquals("APA91b0001", GCMIntentService.regid);
		assertEquals(1, BillingReceiver.billing);
		assertEquals(1, HoroscopeSelection.paidversion);
		assertEquals(1, HoroscopeSelection.statusNotification);
		assertEquals(0, HoroscopeSelection.widgetNotification);
		// The boot broadcast alone arms nothing; the alarm appears only after the started services
		// run.
		assertTrue(Phone.alarmsFor(AlarmReceiver.class).isEmpty());
		Phone.runServices();
		assertEquals(1, Phone.alarmsFor(AlarmReceiver.class).size());
	}

	@Test
	public void bootInWidgetModeRefreshesTheThreeWidgets() throws Exception {
		boot("WIDGETS");
		assertEquals(1, HoroscopeSelection.widgetNotification);
		assertEquals(0, HoroscopeSelection.statusNotification);
		Phone.runServices();
		List<String> updated = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("android.appwidget.action.APPWIDGET_UPDATE".equals(sent.getAction())) {
				updated.add(sent.getComponent().getShortClassName());
			}
		}
		// The providers must receive their updates in exactly this order.
		assertEquals(java.util.Arrays.asList(".ui.ComboWidgetProvider", ".ui.DashboardWidgetProvider",
				".ui.OverviewWidgetProvider"), updated);
		assertTrue(Phone.alarmsFor(AlarmReceiver.class).isEmpty());
	}
}
