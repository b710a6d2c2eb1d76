/*
 * Receives cloud push messages and turns each one into an HTTP POST to the URL the message
 * carries, then stores or exposes the horoscope text that comes back. When
 * HoroscopeSelection.paidversion is 1, the device ID is appended to the URL and a week of readings
 * for all twelve signs is written through DBUserAdapter. On success either the status-alarm path
 * or the widget path starts. Otherwise, when onetimeHoro is 1, one sign's text and link are copied
 * into static fields. Results and progress reach other classes only through public static fields
 * such as regid, signContent, progressbill and BillingReceiver's flags.
 */
package com.galtetia.dad;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.galtetia.dad.ui.ComboWidgetProvider;
import com.galtetia.dad.ui.DashboardWidgetProvider;
import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.FullPageHoroscope;
import com.galtetia.dad.ui.HoroscopeSelection;
import com.galtetia.dad.ui.OverviewWidgetProvider;
import com.galtetia.dad.ui.ProgressActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "===GCMIntentService===";
	/**
	 * Kept static so the alarm armed in onMessage stays reachable after this service instance is
	 * gone.
	 */
	public static AlarmManager am = null;
	public static PendingIntent sender = null;
	/**
	 * Overwritten from the message's "message" extra on every push, and set to empty after a
	 * weekly download has been stored.
	 */
	public static String feedUrl;
	public static String regid;
	public static int statusCodeonetime = 0;
	/**
	 * Holds the last sign's raw JSON string in the weekly path, or the plain reading text in the
	 * one-time path.
	 */
	public static String signContent = "";
	public static String signContentURL = "";
	public static int finishProgress = 0;
	/**
	 * Set to 1 once a weekly download has reached the success branch, as a completion signal for
	 * other classes.
	 */
	public static int progressbill = 0;
	public static String ErrorAccount = "";
	public static boolean msgStatus = false;
	/**
	 * Set to 1 only when the success branch takes the status-notification path.
	 */
	public static int checkStatus = 0;
	Dialog dialog;
	private PopupWindow mpopup;
	TextView setmsg;
	String widgetSetup = "setup";
	HoroscopeSelection horo = null;
	static Context c;
	final Context context = this;
	/**
	 * These are the JSON keys looked up in each day's object, in this order, and each name is also
	 * stored as the record's sign.
	 */
	String[] signarray = { "Capricorn", "Aquarius", "Pisces", "Aries",
			"Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
			"Sagittarius" };

	ProgressActivity pro = null;
	/**
	 * Built with the service as its context, and opened and closed around each call instead of
	 * being held open.
	 */
	DBUserAdapter DB = new DBUserAdapter(this);

	/**
	 * Passes CommonUtilities.SENDER_ID to the base class, which uses it when registering for
	 * messages.
	 */
	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// Stored statically so other classes can send the registration ID to their server.
		regid = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "unregistered = " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		horo = new HoroscopeSelection();
		pro = new ProgressActivity();
		int statusDb = 0;
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar c2 = Calendar.getInstance();

		Log.i(TAG, "new message= " + intent);
		feedUrl = intent.getStringExtra("message");
		System.out.println("GCMINTENS.........." + feedUrl);
		System.out.println("valu.........." + HoroscopeSelection.statusNotification + "......" + HoroscopeSelection.widgetNotification);
		if (HoroscopeSelection.paidversion == 1) {
			
			
			// Progress text shown by the billing flow while the download runs.
			BillingReceiver.progressstring = "Geting response from GCM...";
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			// The device ID is joined to the pushed URL with no separator, so the pushed text must
			// already end where the server expects the ID.
			HttpPost http1 = new HttpPost(feedUrl+Splashscreen.deviceID);
			System.out.println("httppost.........." + feedUrl+Splashscreen.deviceID);
			try {
				HttpResponse response = client.execute(http1);
				System.out.println("response..." + response);
				int statusCode = response.getStatusLine().getStatusCode();
				System.out.println("response code.." + statusCode);
				// Any status other than 200 reaches the else branch, so nothing is stored and
				// feedUrl keeps its value.
				if (statusCode == 200) {
					System.out.println("1 code..");
					HttpEntity entity = response.getEntity();
					System.out.println("2 code..");
					InputStream content = entity.getContent();
					System.out.println("3 code..");

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					// readLine drops line breaks, so a multi-line body is joined into one string;
					// the JSON still parses because the breaks were only whitespace.
					while ((line = reader.readLine()) != null) {
						builder.append(line);
						System.out.println("4 code..");
					}
					reader.close();
					// The first date key of the response starts at index 2
					String todayDate = builder.toString().substring(2, 12);
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					try {
						// If the prefix isn't a valid date, the error is only printed and the
						// calendar stays at the current time, so the day keys are then built from
						// today.
						calendar.setTime(formatter.parse(todayDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					System.out.println("respone..." + builder.toString());
					System.out.println("substring...."
							+ builder.toString().substring(2, 12));
					// The number of top-level keys in this object decides how many days the loop
					// below processes.
					JSONObject weekObject = new JSONObject(builder.toString());
					System.out.println("size...." + weekObject.length() + "....."
							+ weekObject);

					Calendar dayBefore = Calendar.getInstance();
					try {
						dayBefore.setTime(formatter.parse(todayDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// The day before the first date in the response is the day whose rows get
					// deleted, so each download drops that single older day.
					dayBefore.add(Calendar.DATE,-1);
					
				     String dayBeforeDate=formatter.format(dayBefore.getTime());
				     System.out.println("7th day..."+dayBeforeDate);
						try {
							DB.open();
							// A failure here is only printed, and the download goes on to the
							// inserts.
							DB.deleteData(dayBeforeDate.trim());
							DB.close();

						} catch (Exception e) {
							System.out.println("exception.." + e);
						}
					
					Thread.sleep(2000);
					// For a response with seven date keys, the first pass uses the first date
					// unchanged and each later pass moves one calendar day ahead, saving day
					// numbers 1 to 7; a date missing from the object makes getJSONObject throw,
					// which ends the download in the outer catch.
					for (int i = 0; i < weekObject.length(); i++) {

						if (i == 0) {
							calendar.add(Calendar.DATE, 0);
						} else {
							calendar.add(Calendar.DATE, 1);
						}
						int day=i+1;
						System.out.println("weekday...."+day);
						todayDate = formatter.format(calendar.getTime());
						System.out.println(i + "th day..." + todayDate);

						System.out.println("substring..dates.." + todayDate);
						
						JSONObject dayObject = weekObject
								.getJSONObject(todayDate);
						System.out.println("dayObject...." + dayObject + ".....");
						System.out.println("size..1.." + dayObject.length());
						
						// Every one of the twelve sign keys must be present for each day, because
						// a missing key throws out of both loops.
						for (int j = 0; j < 12; j++) {

							signContent = dayObject.getString(signarray[j]);

							// Each sign's value is itself a JSON string, parsed separately, and it
							// must carry the content, Happiness, Wealth, Love and url keys.
							JSONObject signObject = new JSONObject(signContent);

							String contentt = signObject.getString("content");
							String happy = signObject.getString("Happiness");
							String wealth = signObject.getString("Wealth");
							String love = signObject.getString("Love");
							String url = signObject.getString("url");

							// While exceptionCase is 1, nothing is stored and statusDb stays 0, so
							// the success branch below is skipped.
							if (BillingReceiver.exceptionCase != 1) {
								// The flag is set before the save is tried, so a save that throws
								// still counts toward running the success branch.
								statusDb = 1;
								try {
									DB.open();
									DB.saveRecords(
											signarray[j],
											contentt.trim(),
											todayDate,
											love,
											happy,
											wealth,
											url.trim(),
											String.valueOf(day));
									DB.close();

								} catch (Exception e) {
									System.out.println("catrch..." + e);
									DB.close();
								}

							}
						}

					}

					if (statusDb == 1) {

						BillingReceiver.exceptionCase = 0;
						BillingReceiver.billing = 0;
						feedUrl = "";
						progressbill = 1;

						// When both flags are 1, the status-notification path wins and the widget
						// path is skipped.
						if (HoroscopeSelection.statusNotification == 1) {
							checkStatus = 1;
							saveNotification("STATUS");
							Calendar cal = Calendar.getInstance();

							// Adding zero minutes leaves the alarm time at now, so the RTC_WAKEUP
							// alarm fires right away and wakes the device if needed.
							cal.add(Calendar.MINUTE, 0);

							Intent i = new Intent(context,
									AlarmReceiver.class);
							i.putExtra("alarm_message", "MESS");
							// Request code 1 with FLAG_UPDATE_CURRENT means an existing matching
							// broadcast is reused with its extras replaced, rather than a second
							// one being created.
							sender = PendingIntent.getBroadcast(context, 1,
									i, PendingIntent.FLAG_UPDATE_CURRENT);

							// Get the AlarmManager service
							am = (AlarmManager) getSystemService(ALARM_SERVICE);
							Intent myintent = new Intent(context,
									FullPageHoroscope.class);

							// The new-task flag is needed because the activity is started from a
							// service context, not from an activity.
							myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myintent);

							am.set(AlarmManager.RTC_WAKEUP,
									cal.getTimeInMillis(), sender);

						}
						
						else if (HoroscopeSelection.widgetNotification == 1) {
							
							// Records that widgets are the chosen delivery mode and marks widget
							// setup, both in default shared preferences.
							saveNotification("WIDGETS");
							saveWidgetSetup(widgetSetup);

							// Each of the three widget providers gets its own update broadcast
							// carrying the IDs of its placed widgets; with no widgets placed, the
							// ID array is empty.
							Intent widgetintent = new Intent(this, ComboWidgetProvider.class);
							  widgetintent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

									  // Get all ids
									  int [] ids = AppWidgetManager.getInstance(getApplication())
									    .getAppWidgetIds(new ComponentName(getApplication(), ComboWidgetProvider.class));
									  
									  widgetintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
									  
									  // Update the widgets
									  sendBroadcast(widgetintent);
									  
									  Intent intent1 = new Intent(this, DashboardWidgetProvider.class);
									  intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

											  // Get all ids
											  int [] ids1 = AppWidgetManager.getInstance(getApplication())
											    .getAppWidgetIds(new ComponentName(getApplication(), DashboardWidgetProvider.class));
											  
											  intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids1);
											  
											  // Update the widgets
											  sendBroadcast(intent1);
											  
											  Intent intent2 = new Intent(this, OverviewWidgetProvider.class);
											  intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

													  // Get all ids
													  int [] ids2 = AppWidgetManager.getInstance(getApplication())
													    .getAppWidgetIds(new ComponentName(getApplication(), OverviewWidgetProvider.class));
													  
													  intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
													  
													  // Update the widgets
													  sendBroadcast(intent2);

							// After the widgets are refreshed, the Widget screen is opened in a
							// new task.
							Intent myintent = new Intent(context, Widget.class);

							myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(myintent);

						}

						
						// The toast is routed through showToast because it has to be shown on the
						// main thread.
						showToast("Your App is ready to use",context);
					
						// The weekly reminder may have been armed by an earlier run, so it is
						// cancelled through an equal PendingIntent, not DateSelection's fields.
						((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, 1,
								new Intent(context, SubscriptionReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
					}

				} else {
					System.out.println("in else...");
				}
			} catch (Exception e) {
				// Network, stream, JSON and sleep-interruption failures all end here, and setting
				// exceptionCase to 1 makes the storage check skip saving on later runs.
				BillingReceiver.progressstring = "Exception...";
				System.out.println("Exception ...." + e);
				BillingReceiver.exceptionCase=1;
			}
			// Runs after both a completed download and a caught failure, releasing the client's
			// connections.
			client.getConnectionManager().shutdown();

			

		}


		else if (HoroscopeSelection.onetimeHoro == 1) {
			// The one-time path posts the pushed URL unchanged and expects one JSON object keyed
			// by sign.
			System.out.println("in else...onetime horoscope 1111");
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpPost http1 = new HttpPost(feedUrl);
			System.out.println("httppost.........." + feedUrl);
			try {
				HttpResponse response = client.execute(http1);
				System.out.println("response..." + response);
				int statusCode = response.getStatusLine().getStatusCode();
				System.out.println("response code.." + statusCode);
				if (statusCode == 200) {
					System.out.println("1 code..");
					HttpEntity entity = response.getEntity();
					System.out.println("2 code..");
					InputStream content = entity.getContent();
					System.out.println("3 code..");

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
						System.out.println("4 code..");
					}
					reader.close();

					System.out.println("in else...onetime horoscope");
					try {
						JSONObject feedObject = new JSONObject(
								builder.toString());

						System.out.println("size...." + feedObject.length()
								+ "....." + DateSelection.sign);

						// Appending an empty string turns DateSelection.sign into the string key
						// to look up, whatever type it holds.
						JSONObject signObject = feedObject
								.getJSONObject(DateSelection.sign + "");
						System.out.println("signObject=" + signObject);
						System.out.println("size..1.." + signObject.length());
						signContent = signObject.getString("content");
						System.out.println("signContent=" + signContent);

						signContentURL = signObject.getString("url");
						System.out.println("signContent URL="
								+ signContentURL);
						// This is reached only after both content and url have been read, so a
						// parse failure leaves statusclose unchanged and the exception is only
						// printed.
						HoroscopeSelection.statusclose = 2;

					} catch (Exception e) {
						System.out.println("Exception for parsing e..." + e);

					}

				}

			} catch (Exception e) {
				System.out.println("Exception for http e..." + e);
			}
			client.getConnectionManager().shutdown();
		}
	}

	public void showToast(final String toast,
			final Context context) {
		// Posting to the main looper lets callers on onMessage's background worker show UI through
		// a thread that has a Looper.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new DisplayToast(toast, context));
	}

	public void showActivity(final String toast,
			final Context context) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new DisplayActivity(toast, context));
	}

	/**
	 * Carries the text and context over to the main thread for showToast.
	 */
	private class DisplayToast implements Runnable {
		String mText;
		Context mContext;

		public DisplayToast(String text, Context context) {
			mText = text;
			mContext = context;
		}

		public void run() {
			Toast.makeText(mContext, mText, Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Posted by showActivity, and it opens FullPageHoroscope in a new task.
	 */
	private class DisplayActivity implements Runnable {
		String mText;
		Context mContext;

		public DisplayActivity(String text, Context context) {
			mText = text;
			mContext = context;
		}

		public void run() {
			Intent intent = new Intent(mContext, FullPageHoroscope.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This calls the enclosing service's startActivity, not mContext's.
			startActivity(intent);
		}

	}

	/**
	 * The value is trimmed and stored under NOTIFICATION, and commit writes it synchronously
	 * before returning.
	 */
	public void saveNotification(String values) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("NOTIFICATION", values.trim());
		editor.commit();

	}

	/**
	 * Stored untrimmed under WIDGETSETUP, with a synchronous commit.
	 */
	public void saveWidgetSetup(String values) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("WIDGETSETUP", values);
		editor.commit();

	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		// The last registration error is kept statically for other classes to read.
		ErrorAccount = errorId;
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Returning the base result keeps the library's own retry decision for recoverable errors.
		return super.onRecoverableError(context, errorId);
	}

	
	/**
	 * Builds a notification with DateSelection.signImage as its icon that opens FullPageHoroscope,
	 * and always uses ID 10001, so each call replaces the previous one.
	 */
	private void Notification(String notificationTitle, String notificationMessage){
		 
		 NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);     //This class provides access to the system notification services.
		 Notification notification = new Notification(DateSelection.signImage, "A New Message!", System.currentTimeMillis());		//A class that represents how a persistent notification is to be presented to the user using the NotificationManager.
		 Intent notificationIntent = new Intent(this, FullPageHoroscope.class);
		 PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);// Opens the full page horoscope when the notification is selected.

		 notification.setLatestEventInfo(this, notificationTitle, notificationMessage,pendingIntent);
		 notificationManager.notify(10001, notification);		// here 10001 is id of notification.
		 
	}
}
