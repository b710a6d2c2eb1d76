/*
 * Handles in-app billing broadcasts, choosing the work by intent action. Purchase-state changes go
 * to BillingHelper for verification, and notify ids go to a purchase-information request. Response
 * codes go to checkResponseCode, which on RESULT_OK opens ProgressActivity and saves payment
 * markers and the registration id in the default preferences. It then sets a 30-day end date in
 * the static enddate and under ENDDATE, and posts the user's details to the server on a new
 * thread. ServerConnection fills the shared request's form body, and responseData then executes
 * it.
 */
package com.galtetia.dad;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.HoroscopeSelection;
import com.galtetia.dad.ui.ProgressActivity;
import com.galtetia.dad.utils.BillingHelper;
import com.galtetia.dad.utils.C;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BillingReceiver extends BroadcastReceiver {
	Context c;
	public static int statusbar = 0;
	private static final String TAG = "BillingService";
	public static String success;
	/**
	 * Holds a yyyy-MM-dd string set by checkResponseCode. AlarmReceiver and DBUserAdapter parse it
	 * to tell whether the subscription has ended.
	 */
	public static String enddate = "";
	public static ProgressDialog progressBar = null;
	public static int statusclose = 0;
	/**
	 * Set to 1 by a successful purchase response.
	 */
	public static int storeCode = 5;
	public static BillingReceiver instance = null;
	public static String progressstring = "";
	public static int billing = 0;
	/**
	 * Set to 1, together with SocketException, by any failure in responseData; nothing in this
	 * class resets it.
	 */
	public static int exceptionCase = 0;

	public static int SocketException = 0;
	/**
	 * Static and never cleared here, so bodies from successive successful responses pile up one
	 * after another.
	 */
	public static StringBuilder builder = new StringBuilder();

	HoroscopeSelection horo = new HoroscopeSelection();
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();
	ProgressActivity pro = null;
	final String url = "http://www.appserver.example/manage_appusers/add_user";

	/**
	 * There is one client and one request per receiver instance. ServerConnection must set the
	 * request's entity before responseData executes it.
	 */
	HttpClient client = new DefaultHttpClient();
	HttpPost request = null;

	public BillingReceiver() {
		request = new HttpPost(url);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		c = context;
		String action = intent.getAction();
		Log.i(TAG, "Received action: " + action);
		// These are the Market in-app billing broadcast actions; any other action is only logged.
		if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = intent
					.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			purchaseStateChanged(context, signedData, signature);
		} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			String notifyId = intent.getStringExtra("notification_id");
			notify(context, notifyId);
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			long requestId = intent.getLongExtra(
					"request_id", -1);
			// A missing response_code extra falls back to RESULT_ERROR's ordinal, so an intent
			// without it is handled as a failure.
			int responseCodeIndex = intent.getIntExtra(
					"response_code",
					C.ResponseCode.RESULT_ERROR.ordinal());
			checkResponseCode(context, requestId, responseCodeIndex);
		} else {
			Log.e(TAG, "unexpected action: " + action);
		}
	}

	private void purchaseStateChanged(Context context, String signedData,
			String signature) {
		Log.i(TAG, "purchaseStateChanged got signedData: " + signedData);
		Log.i(TAG, "purchaseStateChanged got signature: " + signature);
		try {
			// Verification errors are printed and not rethrown, so onReceive still returns
			// normally.
			BillingHelper.verifyPurchase(signedData, signature);

		} catch (Exception e) {
			System.out.println("Exception .." + e);
		}
	}

	private void notify(Context context, String notifyId) {
		Log.i(TAG, "notify got id: " + notifyId);
		// The single id is wrapped in a one-element array because getPurchaseInformation takes an
		// array.
		String[] notifyIds = new String[1];
		notifyIds[0] = notifyId;
		BillingHelper.getPurchaseInformation(notifyIds);
	}

	/**
	 * Each of the three save methods writes one string key to the default preferences, with a
	 * commit that completes before the method returns.
	 */
	public void saveHoroPayment(final String savedContent,
			final Context context) {

		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		final SharedPreferences.Editor edit = pref.edit();
		edit.putString("PAYMENT", savedContent);
		edit.commit();
	}
	public void saveHoroGCMID(final String savedContent, final Context context) {

		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		final SharedPreferences.Editor edit = pref.edit();
		edit.putString("GCMID", savedContent);
		edit.commit();
	}
	public void saveHoroType(final String savedContent, final Context context) {

		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		final SharedPreferences.Editor edit = pref.edit();
		edit.putString("HOROTYPE", savedContent);
		edit.commit();
	}

	private void checkResponseCode(Context context, long requestId,
			int responseCodeIndex) {
	
		Log.i(TAG, "checkResponseCode got requestId: " + requestId + "...."
				+ responseCodeIndex);
		Log.i(TAG,
				"checkResponseCode got responseCode: "
						+ C.ResponseCode.valueOf(responseCodeIndex));
		// The raw index is compared with the enum ordinal, so the value sent in the intent must
		// follow C.ResponseCode's declaration order.
		if (responseCodeIndex == C.ResponseCode.RESULT_OK.ordinal()) {

			Intent i = new Intent(context,ProgressActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
			saveHoroPayment("payMent",context);
			// This needs GCMIntentService.regid to be set already, since it is trimmed here.
			saveHoroGCMID(GCMIntentService.regid.trim(),context);
			// statusNotification takes precedence over widgetNotification. If neither equals 1,
			// HOROTYPE is not written at all.
			if(HoroscopeSelection.statusNotification==1)
			saveHoroType("payStatus",context);
			else if(HoroscopeSelection.widgetNotification==1)
				saveHoroType("payWidget",context);
			
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// get current date time with Calendar()
			Calendar cal = Calendar.getInstance();
			System.out.println(dateFormat.format(cal.getTime()));

			// Today's date goes into DateSelection.todayDate, and ServerConnection later sends it
			// as start_date.
			DateSelection.todayDate = dateFormat.format(cal.getTime());

			FlurryAgent.logEvent("Subscription"); // Flurry.
			billing = 1;
			storeCode = 1;

			enddate = DateSelection.todayDate;

			final SimpleDateFormat dateFormat1 = new SimpleDateFormat(
					"yyyy-MM-dd");

			
			// This local Calendar hides the field c (the Context) for the rest of the block.
			Calendar c = Calendar.getInstance();
			try {
				c.setTime(dateFormat1.parse(enddate));
			} catch (ParseException e) {

				e.printStackTrace();
			}

			// Calendar.add rolls over month ends. For example, the 15th of a 31-day month plus 30
			// days gives the 14th of the next month.
			c.add(Calendar.DATE, 30); // number of days to add

			enddate = dateFormat1.format(c.getTime());
			System.out.println("7th day..." + enddate);
			System.out.println("1st day..." + DateSelection.todayDate);

			// The trimmed end date is stored under ENDDATE, alongside the static field.
			saveEnddate(enddate, context);
			
			// The post runs off the receiver's main thread. It reads the static enddate when the
			// thread runs, not when it is started.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ServerConnection(enddate);

				}
			}).start();

		} else {

			Toast.makeText(context,
					String.valueOf(C.ResponseCode.valueOf(responseCodeIndex)),
					Toast.LENGTH_LONG).show();

		}
	}

	

	/************************* server connections ********************************/
	public static String getIMEI1(Context context) {
		// This needs the phone-state permission; getDeviceId returns the platform's device
		// identifier.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Builds a form-encoded body from the registration id, Splashscreen.deviceID, fixed campaign
	 * and subscription_type values, and the start and end dates. It then sends the body through
	 * responseData.
	 */
	public void ServerConnection(String enddate) {
		final String ua = "My Custom UA Header String";
		UrlEncodedFormEntity entity;
		try {
			Log.d("url123", GCMIntentService.regid+"....."+DateSelection.sign+"....."+DateSelection.todayDate);
			Log.d("url1", "try11");
			List<NameValuePair> post = new ArrayList<NameValuePair>();
			Log.d("ur12", "try12");
			post.add(new BasicNameValuePair("gcm_regid",GCMIntentService.regid.trim()));
			Log.d("url3", "try13");
			post.add(new BasicNameValuePair("device_id", Splashscreen.deviceID.trim()));
			Log.d("url4", "try14");
			post.add(new BasicNameValuePair("campaign",
					"1"));
			Log.d("url5", "try15");
			post.add(new BasicNameValuePair("subscription_type",
					"2"));
			Log.d("url6", "try16");
			post.add(new BasicNameValuePair("start_date",
					DateSelection.todayDate.trim()));
			Log.d("url7", "try17");
			post.add(new BasicNameValuePair("end_date", enddate.trim()));

			Log.d("url", "try1");
			// The constructor can throw UnsupportedEncodingException, an IOException caught below.
			// In that case responseData is never called.
			entity = new UrlEncodedFormEntity(post);
			Log.d("url", "try2" + entity);
			request.setEntity(entity);
			request.setHeader("User-Agent", ua);
			Log.d("url", "try3");
			responseData();
			
			
		} catch (IOException e) {
			System.out.println("exception...." + e);

		}

	}

	public void responseData() {
		HttpResponse response;
		try {
			System.out.println("response..." + request);
			// execute blocks until the server answers, which is why it runs on the thread started
			// in checkResponseCode.
			response = client.execute(request);
			Log.d("url", "try4");
			StatusLine statusline = response.getStatusLine();
			int statusCode = statusline.getStatusCode();
			System.out.println("response code.." + statusCode);
			// Only a 200 response has its body read. Any other status is printed and leaves
			// builder unchanged.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				// SAVED "BUILDER"
				while ((line = reader.readLine()) != null) {
					// readLine strips line endings, so the body's lines are joined with no
					// separator.
					builder.append(line);

				}
			} else {

				System.out.println("in else...");
			}
		} catch (Exception e) {
			System.out.println("in response exception......" + e);
			exceptionCase = 1;
			SocketException = 1;
		}

		System.out.println("respone..." + builder.toString());
	}

	public void saveEnddate(final String savedContent, final Context context) {

		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		final SharedPreferences.Editor edit = pref.edit();
		edit.putString("ENDDATE", savedContent.trim());
		edit.commit();
	}

}
