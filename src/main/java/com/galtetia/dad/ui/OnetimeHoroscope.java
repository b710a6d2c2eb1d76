/*
 * Shows a one-time horoscope, passed in as the "onetime" extra, together with the sign image and
 * name from DateSelection's static fields. It offers two actions: upgrade and share. Upgrade sets
 * the static token to 1 and returns to HoroscopeSelection, which then hides the one-time option.
 * Share sends the horoscope text plus a store link through a plain-text chooser. onCreate also
 * starts analytics tracking and resets flags on HoroscopeSelection and Popup. It restores the
 * Facebook session, whose feed flow runs from SampleAuthListener to the feed dialog, then
 * SampleDialogListener, a Graph POST and finally WallPostRequestListener.
 */
package com.galtetia.dad.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galtetia.dad.GCMIntentService;
import com.galtetia.dad.R;

import facebook.BaseDialogListener;
import facebook.BaseRequestListener;
import facebook.SessionEvents;
import facebook.SessionStore;
import facebook.sdk.AsyncFacebookRunner;
import facebook.sdk.Facebook;
import facebook.sdk.FacebookError;
import facebook.sdk.Util;

import org.json.JSONException;

public class OnetimeHoroscope extends Activity implements View.OnClickListener{
	TextView setmsg;
	ImageView signImage;
	TextView signName;
	String intitalstring="";	
	/**
	 * Static so it survives the switch back to HoroscopeSelection, which reads it in onCreate;
	 * billAlert sets it back to 0.
	 */
	public static int token=0;
	private AsyncFacebookRunner mAsyncRunner;
	private Facebook mFacebook;

	Context mContext;
	/**
	 * Used both as the link in getFacebookMsg and appended to the feed message text.
	 */
	String referUrl = "www.gmail.com";
	
	String contentURL="";
	GoogleAnalyticsTracker tracker;

	/**
	 * Shows a toast through mContext, so it must run on the main thread after onCreate has set
	 * mContext.
	 */
	final Runnable mUpdateFacebookNotification = new Runnable() {
		public void run() {
			Toast.makeText(mContext, "Event details shared in Facebook !", Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_one_time_horoscope);
		
		
		tracker = GoogleAnalyticsTracker.getInstance();    
		 // The second argument is the dispatch period in seconds, so queued page views are sent in
		 // batches roughly every 30 seconds.
		 tracker.start("YOUR_ANALYTICS_ID", 30, this);
		 tracker.trackPageView("/OnetimeHoroscope");
		 FlurryAgent.logEvent("OnetimeHoroscope");



		Typeface fontName = Typeface.createFromAsset(getAssets(), "Roboto-Black.ttf");
		Typeface fontName1 = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		// The saved session is restored before the listeners are added, so later auth events drive
		// the feed dialog in SampleAuthListener.
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());


		Intent in = getIntent();
		// getStringExtra returns null when the extra is missing; TextView shows that as empty
		// text.
		intitalstring=in.getStringExtra("onetime");
		System.out.println("string..123..");

		setmsg = (TextView)findViewById(R.id.OneTimeHoroText); 
		setmsg.setText(intitalstring);

		signImage = (ImageView)findViewById(R.id.onetimehoroimageView); 
		signImage.setImageResource(DateSelection.signImage);

		signName = (TextView)findViewById(R.id.OneTimeHoroImageText);
		signName.setText(String.valueOf(DateSelection.sign));
		contentURL = GCMIntentService.signContentURL;
		System.out.println("contentURL...."+contentURL);
		
		// Clearing these shared flags marks the one-time flow as finished for HoroscopeSelection
		// and Popup.
		HoroscopeSelection.statusclose = 0;
		HoroscopeSelection.onetimeHoro = 0;
		Popup.fromPopup = 0;

		Button UpgradeButton = (Button)findViewById(R.id.UpgradeButton);
		UpgradeButton.setOnClickListener(this);
		Button shareButton = (Button)findViewById(R.id.OneTimeShareButton);
		shareButton.setOnClickListener(this);

	

		signName.setTypeface(fontName);
		setmsg.setTypeface(fontName1);
		shareButton.setTypeface(fontName);
		UpgradeButton.setTypeface(fontName1);


	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		// Back returns to the selection screen rather than to whatever started this one.
		Intent intent=new Intent(OnetimeHoroscope.this,HoroscopeSelection.class);
		startActivity(intent);
		finish();
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Same rule as the selection screen: API 8 to 10, or a hardware menu key, gets the _menu
		// layout; otherwise the plain layout.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion "+currentapiVersion);
		if (currentapiVersion != Build.VERSION_CODES.FROYO && currentapiVersion != Build.VERSION_CODES.GINGERBREAD && currentapiVersion != Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (ViewConfiguration.get(getBaseContext()).hasPermanentMenuKey()) {
				getMenuInflater().inflate(R.menu.activity_one_time_horoscope_menu, menu);
			} else {
				getMenuInflater().inflate(R.menu.activity_one_time_horoscope, menu);
			}
		} else {
			getMenuInflater().inflate(R.menu.activity_one_time_horoscope_menu, menu);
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
		return true;
	}
	public class SampleAuthListener implements SessionEvents.AuthListener {

		/**
		 * After a successful login, opens the feed dialog with the fixed message and referUrl on
		 * its own line.
		 */
		public void onAuthSucceed() {
			Bundle parameters = new Bundle();
			parameters.putString("message", "Download Avenger TextDefender and protect yourself from text message spam." + "\n" + referUrl);

			mFacebook.dialog(mContext, "feed", parameters, new SampleDialogListener());

		}

		public void onAuthFail(String error) {
		}
	}
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			// Any failure during logout is ignored, so the logout event always finishes quietly.
			try {
				mFacebook.logout(mContext);
			} catch (Exception e) {
			}
		}

		public void onLogoutFinish() {
		}
	}
	public class SampleDialogListener extends BaseDialogListener {

		public void onComplete(Bundle values) {
			// The result bundle is looked up using the message text as the key. Only when that key
			// holds a value does a follow-up POST go to that id with the same message; otherwise
			// only a log line is written.
			final String postId = values.getString("Download Avenger TextDefender and protect yourself from text message spam." + "\n" + referUrl);
			if (postId != null) {
				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);

				String message = "Download Avenger TextDefender and protect yourself from text message spam." + "\n" + referUrl;
				Bundle parameters = new Bundle();
				parameters.putString("message", message);
				// "status" is passed as the state object and comes back unchanged in
				// WallPostRequestListener.onComplete.
				mAsyncRunner.request(postId, parameters, "POST",
						new WallPostRequestListener(), "status");

			} else {
				Log.d("Facebook-Example", "No wall post made");
			}
		}

		public void onFacebookError(FacebookError e) {
		}
	}
	public class WallPostRequestListener extends BaseRequestListener {

		public void onComplete(final String response, final Object state) {
			Log.d("Facebook-Example", "Got response: " + response);
			try {
				// parseJson throws FacebookError when the response carries an error; both kinds of
				// failure are only logged, and nothing is shown to the user.
				Util.parseJson(response);
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}

		}
	}


	
	/**
	 * Opens the feed dialog using the name and link from getFacebookMsg; the result goes to
	 * SampleDialogListener.
	 */
	public void shareWithFacebook() {

		Bundle params = getFacebookMsg();
		mFacebook.dialog(OnetimeHoroscope.this, "feed", params,new SampleDialogListener() );

	}


	private Bundle getFacebookMsg() {	
		Bundle params = new Bundle();
		params.putString( "name","Download Avenger TextDefender and protect yourself from text message spam");
		params.putString( "link",referUrl);
		return params;
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.UpgradeButton:
			// Set before starting HoroscopeSelection so that its onCreate hides the one-time
			// option.
			token=1;
			Intent intent=new Intent(OnetimeHoroscope.this,HoroscopeSelection.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.OneTimeShareButton:

			{
				// Only logs whether the Facebook app is installed
				try
				{
					getPackageManager().getApplicationInfo("com.facebook.katana", 0 );
					System.out.println("true...");
				}
				catch ( PackageManager.NameNotFoundException e )
				{
					System.out.println("false...");
				}
// The text is the horoscope, a blank line, then the store link; for example, horoscope "Good day"
// becomes "Good day\n\n" followed by the link. Every share goes through the chooser, whether or
// not the Facebook app is installed.
String appUrl = "https://play.google.com/store/apps/details?id=com.galtetia.dad";
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				String shareContent=intitalstring+"\n"+"\n"+appUrl;
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Horoscope");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
				startActivity(Intent.createChooser(shareIntent, "Share via"));
				
				}
			break;
		}

	}

	
	

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("Home", "MYonStop is called");
		FlurryAgent.onEndSession(this);
		// The analytics session ends before finishing, and finishing on stop means returning to
		// the app rebuilds this screen from its intent.
		finish();
	}


}
