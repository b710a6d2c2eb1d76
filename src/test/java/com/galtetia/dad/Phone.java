package com.galtetia.dad;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import android.widget.DatePicker;
import android.widget.RadioGroup;

import appserver.AppServer;
import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.HoroscopeSelection;
import com.android.vending.billing.MarketBillingService;

import android.app.AlarmManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The phone around the app, for the start and the tests: a device id, a Google account, the Play
 * Store's billing service bound, the app's server on loopback, and the host's part of starting
 * the services that the app and the push service start.
 */
public class Phone {

	private static Map<Field, Object> initialStatics;
	public static AppServer server;

	/** Readies the phone; the app's static state goes back to how a new process has it. */
	public static Application setUp(boolean withServer) throws Exception {
		resetStatics();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@gmail.com", "com.google"));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
				new MarketBillingService(app));
		if (withServer) {
			server = new AppServer(80);
		}
		return app;
	}

	public static void tearDown() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs what is due on the main thread, and creates each service started meanwhile. */
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() == null) {
				continue; // a binding to the store's service, which the phone already runs
			}
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(type)) {
				Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
			} else {
				Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits, doing the host's part, until the condition holds or the seconds run out. */
	public static boolean waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		do {
			runServices();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Launches the app as the phone's launcher does; gives the screen Splashscreen opens. */
	public static Intent launch() {
		Robolectric.buildActivity(Splashscreen.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return nextActivity();
	}

	/** From the app's start to HoroscopeSelection for a Leo, with the push registration done. */
	public static HoroscopeSelection chooseSign() throws Exception {
		DateSelection dates = open(DateSelection.class, launch());
		((DatePicker) dates.findViewById(R.id.dpResult)).updateDate(1990, 7, 1);
		runServices();
		dates.findViewById(R.id.Next).performClick();
		return open(HoroscopeSelection.class, nextActivity());
	}

	/** Picks a delivery option and presses Next; gives the screen that opens, or null. */
	public static Intent choose(HoroscopeSelection selection, int option) {
		((RadioGroup) selection.findViewById(R.id.radioGroup1)).check(option);
		selection.findViewById(R.id.horoNext).performClick();
		return nextActivity();
	}

	/** Waits, doing the host's part, for the next activity the app starts; null if none. */
	public static Intent waitForActivity(int seconds) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(seconds, () -> (next[0] = nextActivity()) != null);
		return next[0];
	}

	/** The next activity the app started, or null. */
	public static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates the activity that intent starts, as the phone does. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** yyyy-MM-dd of today plus days. */
	public static String day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** The saved state of a Leo subscriber in mode STATUS or WIDGETS, ending in daysLeft days. */
	public static void subscribed(String mode, int daysLeft) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("NOTIFICATION", mode).putString("WIDGETSETUP", "setup").putString("DATESIGN", "Leo")
				.putInt("SignImage", R.drawable.leo).putString("ENDDATE", day(daysLeft)).putString("PAYMENT", "payMent")
				.putString("HOROTYPE", mode.equals("STATUS") ? "payStatus" : "payWidget").commit();
	}

	/** Stores today's row for a sign, through the app's own adapter. */
	public static void saveToday(String sign, String content, String happy, String wealth, String love) {
		DBUserAdapter db = new DBUserAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.saveRecords(sign, content, day(0), love, happy, wealth, "http://www.appserver.example/", "1");
		db.close();
	}

	/** The alarms that will broadcast to the receiver. */
	public static List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver) {
		List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				alarms.add(alarm);
			}
		}
		return alarms;
	}

	/** Fires an alarm as the phone would, and delivers its broadcast. */
	public static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void resetStatics() throws Exception {
		if (initialStatics == null) {
			initialStatics = new HashMap<Field, Object>();
			collect(new File("target/classes"), "");
		}
		for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) {
			entry.getKey().set(null, entry.getValue());
		}
	}

	private static void collect(File dir, String pkg) throws Exception {
		for (File file : dir.listFiles()) {
			String name = file.getName();
			if (file.isDirectory()) {
				collect(file, pkg + name + ".");
			} else if (name.endsWith(".class")) {
				for (Field field : Class.forName(pkg + name.replace(".class", "")).getDeclaredFields()) {
					int mods = field.getModifiers();
					if (Modifier.isStatic(mods) && !Modifier.isFinal(mods) && !field.isSynthetic()) {
						field.setAccessible(true);
						initialStatics.put(field, field.get(null));
					}
				}
			}
		}
	}
}
