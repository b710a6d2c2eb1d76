/*
 * A waiting screen with a spinner: it polls static flags set by other classes once a second and
 * then opens the next screen or shows an alert. Static flags on DateSelection and
 * HoroscopeSelection pick the mode. In date mode it waits up to about ten seconds for
 * GCMIntentService.regid, then getActivity starts a purchase or opens HoroscopeSelection. In
 * horoscope mode a background thread posts a registration form through ServerConnection and
 * responseData, while the poll waits up to about thirty seconds for HoroscopeSelection.statusclose
 * to reach 2. On timeout, showToast hands off to DisplayToast on the main looper, which opens
 * exitAlert or GcmRegAlert.
 */
package com.galtetia.dad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.HoroscopeSelection;
import com.galtetia.dad.ui.OnetimeHoroscope;
import com.galtetia.dad.ui.WidgetDailog;
import com.galtetia.dad.utils.BillingHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ProgressBarScreen extends Activity {
	
	/**
	 * Hidden when polling succeeds or times out, and shown again when exitAlert's retry starts a
	 * new poll.
	 */
	ProgressBar mProgress;
	/**
	 * One client and one POST request are shared by every ServerConnection call, and each call
	 * replaces the entity and header on that same request object.
	 */
	HttpClient client = new DefaultHttpClient();
	final String url = "http://www.app-server.example/manage_appusers/add_user";
	HttpPost request = new HttpPost(url);
	/**
	 * Static, so response text from every request builds up across calls and across instances of
	 * this screen, and nothing here clears it.
	 */
	public static StringBuilder builder = new StringBuilder();
	/**
	 * Holds the last sign received in an intent, and getActivity passes it on to
	 * HoroscopeSelection.
	 */
	public static CharSequence sign;
	
	/**
	 * Points to the newest instance, because onCreate overwrites it each time.
	 */
	public static ProgressBarScreen ProgressBarinstace=null;
	/**
	 * Used as the context for purchase requests and for the timeout alerts.
	 */
	static Context appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = this;
		ProgressBarinstace = this;
		setContentView(R.layout.activity_progress_bar_screen);
		
		Intent intent = getIntent();
		 // The sign is overwritten only when the extra is present, so a launch without it keeps
		 // the earlier static value.
		 if(intent.getCharSequenceExtra("sign")!=null)
		  {
			 sign = intent.getCharSequenceExtra("sign");
		  }
		
		mProgress = (ProgressBar) findViewById(R.id.progressBar);

		// Date mode is checked first, and its flag is reset so a later onCreate does not enter it
		// again unless another class sets it. The horoscope branch does not reset its own flag
		// here.
		if (DateSelection.dateScreen == 1) {
			DateSelection.dateScreen = 0;
			// The Handler is bound to the main thread because it is created in onCreate, so each
			// tick's body runs on the UI thread and may touch views. The Timer thread only posts
			// the work.
			final Handler h = new Handler();
			final Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				private int times = 0;
				// Invoked once per second; waits up to 10 ticks for the GCM registration id
				@Override
				public void run() {
					h.post(new Runnable() {
						public void run() {
							times++;
							// The first tick runs at 0 seconds, so ticks 1 to 10 poll between 0
							// and 9 seconds and tick 11, at about 10 seconds, times out. For
							// example, a regid that appears at 3.5 seconds is seen by tick 5, at 4
							// seconds.
							if(times<=10){
								System.out.println("I'm alive...");
									if(GCMIntentService.regid != null){
										System.out.println("finished timer...");
										timer.cancel();
										// Set the progress as invisible...
										mProgress.setVisibility(View.INVISIBLE);
										getActivity();
										
									}
								}
								else{
									System.out.println("Timer stops now...");
									//Show the progressbar as invisible.
									mProgress.setVisibility(View.INVISIBLE);
									timer.cancel();
									// The alert that appears is chosen by DisplayToast from the
									// current value of HoroscopeSelection.horoScreen.
									showToast("Try Later", appContext);
								}
						}
					});
				}
			};
			timer.schedule(timerTask, 0, 1000);
		}
		else if (HoroscopeSelection.horoScreen==1) {
			final Handler h = new Handler();
			final Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				private int times = 0;
				// Invoked once per second; waits up to 30 ticks for the horoscope content
				@Override
				public void run() {
					h.post(new Runnable() {
						public void run() {
							times++;
							if(times<=30){
								System.out.println("I'm alive...");
									// A statusclose of 2 stops the timer even when content is
									// empty, in which case the screen stays open with the spinner
									// showing.
									if(HoroscopeSelection.statusclose == 2){
										System.out.println("finished timer...");
										timer.cancel();
										String content = GCMIntentService.signContent;
										System.out.println("ssss...."+content);
										if(content != null && !content.equals("")){
											System.out.println("two conditions..."+HoroscopeSelection.displayAlert+"...."+HoroscopeSelection.trylaterAlert);
											// The screen navigates only when no alert has claimed
											// the flow. A timeout sets displayAlert to 1 and "Try
											// Later" sets trylaterAlert to 1, and either blocks
											// this late success.
											if((HoroscopeSelection.displayAlert!=1) && (HoroscopeSelection.trylaterAlert!=1)){
												getHoroscope(content);
												HoroscopeSelection.displayAlert = 0;
												HoroscopeSelection.trylaterAlert = 0;
											}
											
										}
									}
								}
								else{
									// After 30 ticks the alert appears only if the status never
									// reached 2.
									timer.cancel();
									if(HoroscopeSelection.statusclose != 2){
									//Show the progressbar as invisible.
									System.out.println("Timer stops now...");
									timer.cancel();
									mProgress.setVisibility(View.INVISIBLE);
									showToast("Try Again ", appContext);
								}
							}
						}
					});
				}
			};
			timer.schedule(timerTask, 0, 1000);
			// The network call runs on its own thread so that the UI-thread poll keeps ticking. An
			// empty end date is sent.
			new Thread(new Runnable() {
				public void run() {
					ServerConnection("");
				}
			}).start();
		}
	}

	/**
	 * Synchronized, so a retry thread started from exitAlert cannot change the shared request
	 * while an earlier call is still building, executing or sleeping on it. The lock is held
	 * through responseData, including its two-second sleep.
	 */
	public synchronized void ServerConnection(String string) {
		String userAgent = "My Custom UA Header String";
		try {
			Log.d("url123", GCMIntentService.regid+DateSelection.todayDate);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gcm_regid",GCMIntentService.regid.trim()));
			params.add(new BasicNameValuePair("device_id", Splashscreen.deviceID));
			params.add(new BasicNameValuePair("campaign", "1"));
			params.add(new BasicNameValuePair("subscription_type", "1"));
			params.add(new BasicNameValuePair("start_date", DateSelection.todayDate));
			params.add(new BasicNameValuePair("end_date", string.trim()));
			Log.d("url", "try1");
			// This constructor can throw UnsupportedEncodingException, which is an IOException and
			// is caught below.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
			Log.d("url", "try2" + ent);
			request.setEntity(ent);
			request.setHeader("User-Agent", userAgent);
			Log.d("url", "try3");
			responseData();
		} catch (IOException e) {
			System.out.println("exception...."+e);
		}

	}

	/**
	 * Runs the shared request synchronously on the calling thread. For a 200 status the body is
	 * read into the static builder, and any other status is only logged. Exceptions are logged and
	 * swallowed, so callers cannot tell whether the call failed.
	 */
	public void responseData() {
		try {
			System.out.println("response..."+request);
			HttpResponse response = client.execute(request);
			Log.d("url", "try4");
			StatusLine sl = response.getStatusLine();
			int sc = sl.getStatusCode();
			System.out.println("response code.."+sc);
			if (sc == 200) {
				HttpEntity he = response.getEntity();
				InputStream is = he.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				String line;
				// readLine drops line breaks, so a body of "a\nb" is stored as "ab".
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
			}else {
				System.out.println("in else...");
				
			}
		}catch (SocketException se) {
			System.out.println("in SocketException ..."+se);
			
		}catch (SocketTimeoutException ste) {
			System.out.println("in SocketTimeoutException ..."+ste);
			
			
		}catch(Exception e){
			System.out.println("in exception ..."+e);
		}

		System.out.println("respone..."+builder.toString());
			try {
				// This two-second pause happens after every request, whether it succeeded or not,
				// and delays the next synchronized call.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

	}
	
	/**
	 * Finishing right after starting OnetimeHoroscope takes this screen off the back stack.
	 */
	public void getHoroscope(String horo){
    	System.out.println("string...."+horo);
        startActivity(new Intent(ProgressBarScreen.this, OnetimeHoroscope.class).putExtra("onetime",horo));
        finish();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_progress_bar, menu);
		return true;
	}
	/**
	 * Posting to the main looper lets timer callbacks and other threads open dialogs safely on the
	 * UI thread.
	 */
	public void showToast(String text, Context cont){
	    Handler handler = new Handler( Looper.getMainLooper() );
	    handler.post( new DisplayToast( text, cont ) );
	}
	
	private class DisplayToast implements Runnable
	{
	    String mText;
	    Context mContext;

	    public DisplayToast( String text, Context context )
	    {
	        mText = text;
	        mContext = context;
	    }

	    public void run()
	    {
	    	// When horoScreen is 1, it is cleared and displayAlert is set to 1, which blocks
	    	// navigation from a late success, and then the retry dialog opens. Otherwise the plain
	    	// connection-error dialog appears.
	    	if (HoroscopeSelection.horoScreen==1) {
				 HoroscopeSelection.horoScreen = 0;
				HoroscopeSelection.displayAlert = 1;
				HoroscopeSelection.trylaterAlert = 0;
			exitAlert();
			}
			else{
				GcmRegAlert();
			}

	    }
	    
	}
	
	/**
	 * Its only button closes this screen and returns to whatever screen is below it.
	 */
	public void GcmRegAlert()
    {
                  AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                  alertDialog.setTitle("Info");
                  alertDialog.setMessage("Daily Astrology Dashboard cannot connect to server, please try again later");
                  alertDialog.setNegativeButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                              dialog.cancel();
                              finish();
  
                        }
                  });
                  alertDialog.show();
    }
	
	
	/**
	 * When widgetpop is 1, the paid flags are set and a purchase is requested if billing is
	 * supported. If billing is not supported, billAlert opens and the method returns before finish
	 * so the dialog stays on screen. Otherwise HoroscopeSelection opens with the saved sign.
	 */
	public void getActivity(){
		if(WidgetDailog.widgetpop==1){
			WidgetDailog.widgetpop = 0;
			HoroscopeSelection.paidversion =1;
			HoroscopeSelection.widgetNotification =1;
			System.out.println("111");
			if(BillingHelper.isBillingSupported()){	
				BillingHelper.requestPurchase(appContext, "android.test.purchased");
			}
			else {
				if(!BillingHelper.isBillingSupported()){	
					billAlert();
					Log.i("Horo", "Can't purchase on this device");
					return;
				}
				else{
					BillingHelper.requestPurchase(appContext, "android.test.refunded");
				}
				}
			finish();
		}
		else{
			Intent screen1 = new Intent(ProgressBarScreen.this,HoroscopeSelection.class);
			startActivity(screen1
	    		    .putExtra("sign", sign));
			finish();
			}
		
		}
	
	/**
	 * "Try now" resets OnetimeHoroscope.token, opens the named package's launcher if it is
	 * installed, and then finishes this screen. "Try Later" just finishes it.
	 */
	public void billAlert(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Info");
        alertDialog.setMessage("Please ensure gmail account has been configured in your device and try again.");
        alertDialog.setPositiveButton("Try now",new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        OnetimeHoroscope.token =0;    
        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
        if (LaunchIntent != null) {
  		startActivity(LaunchIntent);
        }
        finish();
        }
        });

        		  alertDialog.setNegativeButton("Try Later",new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                     finish();
              }

			});
        		  alertDialog.show();
		
	}
	 /**
	  * Back is swallowed, without calling super, so the user cannot leave while polling and must
	  * wait for a result or a dialog.
	  */
	 @Override
	    public void onBackPressed() 
	        {          
	         Log.d("CDA", "onBackPressed Called");
	        }
	 
	
	 /**
	  * The dialog cannot be cancelled, so the user has to pick a button. "Try Again" shows the
	  * spinner and starts a new 30-tick poll plus a new server thread. "Try Later" sets
	  * trylaterAlert and returns to HoroscopeSelection.
	  */
	 public void exitAlert()
	    {
	                  AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	                  alertDialog.setTitle("Info");
	                  alertDialog.setMessage("Daily Astrology Dashboard cannot connect to server");
	                  alertDialog.setPositiveButton("Try Again",new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                              dialog.cancel();
	                              HoroscopeSelection.displayAlert = 0;
	                              mProgress.setVisibility(View.VISIBLE);
	          					final Handler h = new Handler();
	                			final Timer timer = new Timer();
	                			TimerTask timerTask = new TimerTask() {
	                				private int times = 0;
	                				// Invoked once per second; waits up to 30 ticks for the server status
	                				@Override
	                				public void run() {
	                					h.post(new Runnable() {
	                						public void run() {
	                							times++;
	                							if(times<=30){
	                								System.out.println("I'm alive...");
	                									// On success the retry poll only stops its timer, so
	                									// moving on depends on the other code that watches
	                									// statusclose.
	                									if(HoroscopeSelection.statusclose == 2){
	                										System.out.println("finished timer...");
	                										timer.cancel();
	                									}
	                								}
	                								else{
	                									timer.cancel();
	                									if(HoroscopeSelection.statusclose != 2){
	                									//Show the progressbar as invisible.
	                									System.out.println("Timer stops now...");
	                									timer.cancel();
	                									mProgress.setVisibility(View.INVISIBLE);
	                									// Setting horoScreen back to 1 makes DisplayToast
	                									// open this dialog again, so a user can keep
	                									// retrying after each timeout.
	                									HoroscopeSelection.horoScreen = 1;
	                									showToast("Try Again ", appContext);
	                								}
	                							}
	                						}
	                					});
	                				}
	                			};
	                			timer.schedule(timerTask, 0, 1000);
	                			new Thread(new Runnable() {
	                				public void run() {
	                					ServerConnection("");
	                				}
	                			}).start();
	                        }
	                  });

	                  alertDialog.setNegativeButton("Try Later",new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                              dialog.cancel();
	                              HoroscopeSelection.displayAlert = 0;
	                            	HoroscopeSelection.trylaterAlert = 1;
	                              backscreen();
	                             
	                        
	                        }
	                  });
	                  alertDialog.setCancelable(false);
	                          alertDialog.show();
	    }
	 
		
	 
	 /**
	  * Starts a new HoroscopeSelection, without intent extras, and finishes this screen.
	  */
	 public void backscreen()
	 {
		 Intent intent = new Intent(ProgressBarScreen.this,HoroscopeSelection.class);
		 startActivity(intent);	
		 
		 finish();
	 }
	 
	 /**
	  * Only logs, so polling timers keep running after the screen is hidden.
	  */
	 @Override
	 protected void onStop() {

	     super.onStop();

	     Log.d("Home", "MYonStop is called");

	 }
	
}
