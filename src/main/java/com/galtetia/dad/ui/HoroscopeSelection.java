/*
 * Lets the user choose how to receive their horoscope: status bar updates, a widget, or a one-time
 * reading. onClick reads the checked radio button by its label. The first two choices start
 * BillingService, register mTransactionHandler with BillingHelper, set static flags and hand off
 * to Popup. The one-time choice checks connectivity first and, when connected, opens
 * ProgressBarScreen. The public static fields are shared state that other screens read and reset;
 * OnetimeHoroscope zeroes statusclose and onetimeHoro. The activity finishes itself on back, on
 * stop and after each hand-off.
 */
package com.galtetia.dad.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.galtetia.dad.BillingReceiver;
import com.galtetia.dad.BillingService;
import com.galtetia.dad.ProgressBarScreen;
import com.galtetia.dad.R;
import com.galtetia.dad.utils.BillingHelper;

public class HoroscopeSelection extends Activity implements View.OnClickListener{
	private RadioGroup rGroup;
	private RadioButton rButton;
	private Button m1Next;
	int selectedid;

	public static final String PREFS_NAME = "HoroSign";
	CharSequence sign1;
	/**
	 * Static flags shared with other screens; onClick sets statusNotification, widgetNotification
	 * and onetimeHoro to 1 for the chosen option, and OnetimeHoroscope.onCreate sets statusclose
	 * and onetimeHoro back to 0.
	 */
	public static boolean statuss = false;
	public static int statusclose = 0;
	ProgressDialog pDialog;
	public static int displayAlert;
	public static int trylaterAlert;
	public static int statusbar=0;
	public static int statusNotification=0;
	
	public static int  widgetNotification=0;

	public static int onetimeHoro=0;
	
	/**
	 * Assigned this activity in onCreate, so it refers to the most recently created instance.
	 */
	static Context c;
	
	

	public static ProgressDialog progressBar = null;
	
	/**
	 * Set to the newly created activity at the start of onCreate, before the layout is inflated.
	 */
	public static HoroscopeSelection instance = null;
	
	
	
	private PopupWindow mpopup;

	String enddate;
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();


	public static Boolean statusbool = false;
	public static Boolean widgetbool = false;
	
	
	public static int paidversion = 0;
	
	public static int facebookExists = 0;
	View popUpView;
	public boolean popupStatus;

	public static  int horoScreen = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_horoscope_selection);


		// The view is inflated with no parent, so its root layout parameters are not applied until
		// the window hosts it.
		popUpView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null);
		


		// The fourth argument makes the window focusable; onSaveInstanceState records whether it
		// is showing.
		mpopup = new PopupWindow(popUpView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);


		
		rGroup = (RadioGroup)findViewById(R.id.radioGroup1);  
		
		
		c=this;
		
		// After an upgrade request the one-time option is hidden
		if(OnetimeHoroscope.token==1){
			RadioButton rButton = (RadioButton) findViewById(R.id.radio2);
			// Invisible, not gone, so the hidden option still takes up its place in the group.
			rButton.setVisibility(View.INVISIBLE);
		}


		TextView setmsg = (TextView)findViewById(R.id.HoroSelectText);
		TextView setmsg1 = (TextView)findViewById(R.id.radio0);
		TextView setmsg2 = (TextView)findViewById(R.id.radio1);
		TextView setmsg3 = (TextView)findViewById(R.id.radio2);
		TextView setmsg4 = (TextView)findViewById(R.id.horoNext);

		Typeface fontName = Typeface.createFromAsset(getAssets(), "Roboto-Black.ttf");
		Typeface fontName1 = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		setmsg.setTypeface(fontName);
		setmsg1.setTypeface(fontName1);
		setmsg2.setTypeface(fontName1);
		setmsg3.setTypeface(fontName1);
		setmsg4.setTypeface(fontName1);


		


		

		m1Next = (Button)findViewById(R.id.horoNext);
		m1Next.setOnClickListener(this);
		
		
		Intent in = getIntent();
		// If both extras are present, "sign1" is read second and wins; if neither is present,
		// sign1 stays null, and saveHoroSign needs it non-null.
		if (in.getCharSequenceExtra("sign") != null) {
			sign1 = in.getCharSequenceExtra("sign");
		}

		if (in.getCharSequenceExtra("sign1") != null) {
			sign1 = in.getCharSequenceExtra("sign1");
		}


	}

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		// Back always goes to DateSelection and finishes this screen so it is not left on the
		// stack beneath.
		Intent intent=new Intent(HoroscopeSelection.this,DateSelection.class);
		startActivity(intent);
		finish();
	}


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// API levels 8, 9 and 10 always get the _menu layout. Other levels get it only when the
		// device reports a hardware menu key. For example, API 16 without a menu key inflates
		// activity_horoscope_selection, while API 10 inflates activity_horoscope_selection_menu.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion "+currentapiVersion);
		if (currentapiVersion != Build.VERSION_CODES.FROYO && currentapiVersion != Build.VERSION_CODES.GINGERBREAD && currentapiVersion != Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (ViewConfiguration.get(getBaseContext()).hasPermanentMenuKey()) {
				getMenuInflater().inflate(R.menu.activity_horoscope_selection_menu, menu);
			} else {
				getMenuInflater().inflate(R.menu.activity_horoscope_selection, menu);
			}
		} else {
			getMenuInflater().inflate(R.menu.activity_horoscope_selection_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, including unknown ones, so the selection is always consumed
		// here.
		return true;
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Runs on every pause, including when this screen hands off to another activity and
		// finishes.
		GCMRegistrar.unregister(this);
	}

	
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.horoNext:
			

			// The choice is matched on the button's displayed text, so these literals must equal
			// the layout labels exactly. A button must also be checked, because
			// getCheckedRadioButtonId gives -1 when none is and findViewById then finds no button.
			selectedid = rGroup.getCheckedRadioButtonId();
			rButton = (RadioButton) findViewById(selectedid);

			if (rButton.getText().equals("Status bar updates")) {

				startService(new Intent(this,BillingService.class));
				// The handler is registered before any purchase can complete, so BillingHelper can
				// report the result to this screen.
				BillingHelper.setCompletedHandler(mTransactionHandler);

				// Flags are set before showPopup, because showPopup finishes this activity.
				statusNotification=1;
				statusbool=true;
				showPopup();


			}else if(rButton.getText().equals("Widget")) {
				
				startService(new Intent(this,BillingService.class));
				BillingHelper.setCompletedHandler(mTransactionHandler);

				widgetNotification=1;
				widgetbool=true;
				
				// Reading the receiver's static storeCode here only prints a line; the flow
				// continues to showPopup either way.
				if(BillingReceiver.storeCode==1) {

					System.out.println("here codeeeeee.....");

				}
				System.out.println("cdcccccc");
				showPopup();

			}
			
			else if (rButton.getText().equals("I only want my horoscope once")) {

				System.out.println("in hroscope...");
				onetimeHoro=1;

				// Counts as online if either Wi-Fi or mobile data is connected. getNetworkInfo can
				// return null for a network type the device lacks, which the null checks treat as
				// disconnected. For example, Wi-Fi off and mobile connected gives isMobileConn
				// true, and the screen proceeds.
				ConnectivityManager connMgr = (ConnectivityManager) 
						getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isWifiConn = networkInfo != null && networkInfo.isConnected();
				networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				boolean isMobileConn = networkInfo != null && networkInfo.isConnected();
				Log.d("", "Wifi connected: " + isWifiConn);
				Log.d("", "Mobile connected: " + isMobileConn);

				if(!isWifiConn && !isMobileConn){

					Toast.makeText(this, "Check your network connection", Toast.LENGTH_LONG).show();

				}
				else{
					
					
					
					// Counters are cleared before ProgressBarScreen starts, so that screen begins
					// with no pending alert state.
					displayAlert=0;
					trylaterAlert=0;
					horoScreen=1;

					
					Intent intent=new Intent(HoroscopeSelection.this,ProgressBarScreen.class);
					startActivity(intent);

					finish();
				}
				
				break;

			}
			
		}

	}

	/**
	 * Writes to the app's default preferences under "HOROSIGN", not to a file named PREFS_NAME.
	 * commit writes synchronously before returning.
	 */
	public void saveHoroSign() {
		// Storing data into SharedPreferences
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(HoroscopeSelection.this);

		// Storing the key-values to editor
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("HOROSIGN", sign1.toString());
		editor.commit();


	}
	/**
	 * Builds a legacy Notification using the sign icon from DateSelection. Tapping it opens
	 * FullPageHoroscope. The fixed id 10001 makes each call replace the previous notification
	 * instead of adding a new one.
	 */
	private void Notification(String notificationTitle, String notificationMessage) {

		NotificationManager notificationManager = (NotificationManager) 
				getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(DateSelection.signImage,"A New Message!", System.currentTimeMillis());
		Intent notificationIntent = new Intent(HoroscopeSelection.this, FullPageHoroscope.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(HoroscopeSelection.this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(HoroscopeSelection.this,  notificationTitle, notificationMessage, pendingIntent);
		notificationManager.notify(10001, notification);
	} 

	@Override
	public void onSaveInstanceState(Bundle outState) {
		System.out.println("savedinstance....");
		popupStatus =mpopup.isShowing();  

		// Saved under the key "open" alongside the framework's own state.
		outState.putBoolean("open", popupStatus);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Opens the Popup screen and finishes this one, so back from Popup cannot return here.
	 */
	public void showPopup() {
		Intent intent2=new Intent(HoroscopeSelection.this,Popup.class);
		startActivity(intent2);
		finish();	  
	}
	public void Exitapp(){
		System.out.println("storeCode = 1..."+BillingReceiver.storeCode);
		finish();

	}
	@Override
	protected void onDestroy(){
		super.onDestroy();

	}
	
	/**
	 * "Try now" resets OnetimeHoroscope.token to 0, so the next HoroscopeSelection shows the
	 * one-time option again, and then launches the mail app by package name. "Try Later" only
	 * closes the dialog.
	 */
	public void billAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Info");
		alertDialog.setMessage("Please ensure gmail account has been configured in your device and try again.");
		alertDialog.setPositiveButton("Try now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OnetimeHoroscope.token = 0;
				Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(
						"com.google.android.gm");
				startActivity(LaunchIntent);
			}
		});

		alertDialog.setNegativeButton("Try Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});
		alertDialog.show();
	}
	/**
	 * Called through BillingHelper once a transaction completes; it reads
	 * BillingHelper.latestPurchase and only logs its state and product.
	 */
	public Handler mTransactionHandler = new Handler() {
		public void handleMessage(Message msg) {

			Log.i("Horo", "Transaction complete");
			Log.i("Horo", "Transaction status: "+BillingHelper.latestPurchase.purchaseState);
			Log.i("Horo", "Item purchased is: "+BillingHelper.latestPurchase.productId);
	        if(BillingHelper.latestPurchase.isPurchased()) {
	        	Log.i("Horo", "Transaction Visable");
	        }

		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("Home", "MYonStop is called");
		 // Finishing on stop destroys the screen whenever it leaves view, for example on pressing
		 // home, so returning always rebuilds it through onCreate.
		 finish();
	}


}
