/*
 * Drives a subscription through HoroscopeSelection, the Popup offer, the store's reply,
 * ProgressActivity and the final screen, with the server running. Phone.chooseSign picks a sign
 * and Phone.choose presses a delivery button (radio0 status, radio1 widget, radio2 one time),
 * giving the started intent or null. The paying tests set MarketBillingService paying, call offer,
 * press OK, open ProgressActivity and wait for the result. Static fields on HoroscopeSelection,
 * BillingReceiver and GCMIntentService carry state between these classes.
 */
package com.galtetia.dad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.FullPageHoroscope;
import com.galtetia.dad.ui.HoroscopeSelection;
import com.galtetia.dad.ui.Popup;
import com.galtetia.dad.ui.ProgressActivity;
import com.galtetia.dad.utils.BillingHelper;
import com.galtetia.dad.utils.C;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class SubscribeTest extends PhoneTest {

	@Override
	boolean withServer() {
		return true;
	}

	/** Chooses a delivery, lets BillingService connect to the store, and shows the offer. */
	private Popup offer(int option) throws Exception {
		// runServices comes before the Popup opens, so BillingService is already connected when OK
		// is pressed; the Gmail test skips it to get the unconnected case.
		Intent popup = Phone.choose(Phone.chooseSign(), option);
		Phone.runServices();
		return Phone.open(Popup.class, popup);
	}

	private void press(int button) {
		// Idling first lets the popup window appear so it is the latest one; idling after runs
		// whatever the click posted.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void statusAndWidgetEachOpenTheOfferInTheirMode() throws Exception {
		assertEquals(Popup.class.getName(), Phone.choose(Phone.chooseSign(), R.id.radio0).getComponent().getClassName());
		assertEquals(1, HoroscopeSelection.statusNotification);
		assertEquals(0, HoroscopeSelection.widgetNotification);
		assertEquals(BillingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The static keeps the 1 from the status choice; clearing it lets the next asserts show
		// that the widget choice sets only widgetNotification.
		HoroscopeSelection.statusNotification = 0;
		assertEquals(Popup.class.getName(), Phone.choose(Phone.chooseSign(), R.id.radio1).getComponent().getClassName());
		assertEquals(1, HoroscopeSelection.widgetNotification);
		assertEquals(0, HoroscopeSelection.statusNotification);
	}

	@Test
	public void oneTimeWithoutNetworkToasts() throws Exception {
		HoroscopeSelection selection = Phone.chooseSign();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both networks disconnected, the one-time choice starts nothing and only toasts.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertNull(Phone.choose(selection, R.id.radio2));
		assertEquals("Check your network connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneTimeOnAWifiOnlyTablet() throws Exception {
		HoroscopeSelection selection = Phone.chooseSign();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// No mobile network info at all, as on a wifi-only device; the one-time choice must still
		// reach ProgressBarScreen.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(ProgressBarScreen.class.getName(), Phone.choose(selection, R.id.radio2).getComponent().getClassName());
	}

	@Test
	public void unpaidStoreAnswerOnlyToasts() throws Exception {
		// The store is not set paying here, so it answers user-canceled and nothing is saved or
		// opened.
		offer(R.id.radio0);
		press(R.id.okButton);
		assertEquals("RESULT_USER_CANCELED", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("PAYMENT"));
		assertFalse(prefs.contains("ENDDATE"));
		assertNull(Phone.nextActivity());
	}

	@Test
	public void withoutTheStoreOkAsksToConfigureGmail() throws Exception {
		// Without runServices, BillingService never connects, so OK shows the Gmail dialog and the
		// Popup stays open.
		Popup popup = Phone.open(Popup.class, Phone.choose(Phone.chooseSign(), R.id.radio0));
		press(R.id.okButton);
		assertEquals("Please ensure gmail account has been configured in your device and try again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(popup.isFinishing());
	}

	@Test
	public void cancelClosesAndDismissingReturnsToTheChoice() throws Exception {
		Popup popup = offer(R.id.radio1);
		press(R.id.cancelButton);
		assertTrue(popup.isFinishing());
		assertEquals(0, HoroscopeSelection.widgetNotification);
		assertNull(Phone.nextActivity());

		// Dismissing the popup window itself, rather than pressing a button, is what returns to
		// HoroscopeSelection.
		offer(R.id.radio0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).getLatestPopupWindow().dismiss();
		assertEquals(HoroscopeSelection.class.getName(), Phone.nextActivity().getComponent().getClassName());
	}

	@Test
	public void paidStatusSubscriptionLoadsTheWeek() throws Exception {
		MarketBillingService.setPaying(true);
		offer(R.id.radio0);
		press(R.id.okButton);
		Intent progress = Phone.nextActivity();
		assertEquals(ProgressActivity.class.getName(), progress.getComponent().getClassName());
		ProgressActivity spinner = Phone.open(ProgressActivity.class, progress);
		assertEquals("payMent", prefs.getString("PAYMENT", ""));
		assertEquals("payStatus", prefs.getString("HOROTYPE", ""));
		assertEquals(GCMIntentService.regid, prefs.getString("GCMID", ""));
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, 30);
		// The end date is thirty days after today in yyyy-MM-dd, computed when the assert runs.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), prefs.getString("ENDDATE", ""));

		Intent full = Phone.waitForActivity(20);
		assertEquals(FullPageHoroscope.class.getName(), full.getComponent().getClassName());
		assertEquals("STATUS", prefs.getString("NOTIFICATION", ""));
		assertEquals("Your App is ready to use", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("signdatabase").getPath(), null, 0);
		// 84 rows is twelve signs times seven days, the week the server's feed holds for a
		// subscriber; the second query checks that one sign has all seven dates.
		assertEquals(84, android.database.DatabaseUtils.queryNumEntries(db, "signdetails"));
		assertEquals(7, android.database.DatabaseUtils.longForQuery(db,
				"select count(distinct Cdate) from signdetails where usersign = ?", new String[] { "Leo" }));
		db.close();
		assertTrue(Phone.waitFor(3, spinner::isFinishing));

		boolean signedStateSent = false;
		// Any purchase-state broadcast that carries a signature counts; |= keeps the flag true
		// once one is found.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			signedStateSent |= "com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(sent.getAction())
					&& sent.getStringExtra("inapp_signature") != null;
		}
		assertTrue(signedStateSent);
		assertNull("no purchase signed without the app's key verifies", BillingHelper.latestPurchase);
	}

	@Test
	public void paidOnALaterRunStopsTheWeeklyReminder() throws Exception {
		Phone.open(DateSelection.class, Phone.launch()); // an earlier run armed the reminder
		DateSelection.weekAlarmManager = null; // which a later run's process does not hold
		DateSelection.weekAlarmSender = null;
		MarketBillingService.setPaying(true);
		offer(R.id.radio0);
		press(R.id.okButton);
		Phone.open(ProgressActivity.class, Phone.nextActivity());
		assertEquals(FullPageHoroscope.class.getName(), Phone.waitForActivity(20).getComponent().getClassName());
		// After payment, no alarm for SubscriptionReceiver may remain, even though this run's
		// DateSelection statics were cleared.
		assertTrue(Phone.alarmsFor(SubscriptionReceiver.class).isEmpty());
		assertEquals(0, BillingReceiver.exceptionCase);
	}

	@Test
	public void paidWithASilentServerSaysItCannotConnect() throws Exception {
		MarketBillingService.setPaying(true);
		offer(R.id.radio0);
		// Set after offer and before OK, so the server's add_user finds no such registration and
		// answers 404; the app is expected to give up with a dialog.
		GCMIntentService.regid = "APA91b-lost"; // a registration the push service does not know
		press(R.id.okButton);
		Phone.open(ProgressActivity.class, Phone.nextActivity());
		assertTrue(Phone.waitFor(35, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("Daily Astrology Dashboard cannot connect to server.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void responseCodesOutOfRangeAreErrors() {
		assertEquals(C.ResponseCode.RESULT_USER_CANCELED, C.ResponseCode.valueOf(1));
		// Codes outside the known range on either side, here 7 and -1, both map to RESULT_ERROR
		// rather than throwing.
		assertEquals(C.ResponseCode.RESULT_ERROR, C.ResponseCode.valueOf(7));
		assertEquals(C.ResponseCode.RESULT_ERROR, C.ResponseCode.valueOf(-1));
	}

	@Test
	public void paidWidgetSubscriptionOpensTheTutorial() throws Exception {
		MarketBillingService.setPaying(true);
		offer(R.id.radio1);
		press(R.id.okButton);
		Phone.open(ProgressActivity.class, Phone.nextActivity());
		assertEquals("payWidget", prefs.getString("HOROTYPE", ""));
		Intent tutorial = Phone.waitForActivity(20);
		assertEquals(Widget.class.getName(), tutorial.getComponent().getClassName());
		assertEquals("WIDGETS", prefs.getString("NOTIFICATION", ""));
		// "setup" in WIDGETSETUP is the value SplashscreenTest expects to route a later launch to
		// FullPageHoroscope.
		assertEquals("setup", prefs.getString("WIDGETSETUP", ""));
	}

	@Test
	public void paidWithTheServerDownSaysServerBusy() throws Exception {
		MarketBillingService.setPaying(true);
		offer(R.id.radio0);
		// Runs after offer, so BillingService has already connected; the test then expects the
		// payment's request to fail with the busy message.
		Phone.tearDown();
		press(R.id.okButton);
		Phone.open(ProgressActivity.class, Phone.nextActivity());
		assertTrue(Phone.waitFor(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("Server busy, Try later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
