/*
 * Lets the user pick a birth month and day, maps it to one of twelve zodiac signs, and stores the
 * sign name and its drawable id in default shared preferences and in static fields before moving
 * on to the next screen. onCreate also requests a cloud messaging registration when no id is
 * stored, and it schedules a weekly repeating broadcast only while a preference flag is not yet
 * set. The static flag FullPageHoroscope.menuDate decides which of the two buttons shows and where
 * Back goes. Save returns to the full horoscope after refreshing notifications or widgets, while
 * Next checks connectivity, registration and billing before continuing.
 */
package com.galtetia.dad.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.galtetia.dad.AlarmReceiver;
import com.galtetia.dad.CommonUtilities;
import com.galtetia.dad.DBUserAdapter;
import com.galtetia.dad.GCMIntentService;
import com.galtetia.dad.ProgressBarScreen;
import com.galtetia.dad.R;
import com.galtetia.dad.SubscriptionReceiver;
import com.galtetia.dad.utils.BillingHelper;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateSelection extends Activity implements View.OnClickListener
{
	private static final String SENDER_ID = CommonUtilities.SENDER_ID;
	private DatePicker dpResult;
	private Button mSave, mNext;
	/**
	 * Picker values; mMonth is zero-based, as Calendar and DatePicker return it, so 0 is January
	 * and the sign lookup adds one.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * todayDate is rebuilt by setCurrentDateOnView each time the screen opens; getDate is only
	 * printed in this class.
	 */
	public static String getDate="", todayDate="";
	/**
	 * Static handle to the latest instance, set in onCreate and passed to
	 * BillingHelper.requestPurchase.
	 */
	static Context c;
	private String TAG = "** pushAndroidActivity **";
	/**
	 * Static so the weekly alarm's PendingIntent and manager stay reachable after onCreate
	 * schedules them.
	 */
	public static  PendingIntent weekAlarmSender;
	public static  AlarmManager weekAlarmManager; 
	public static int alarmWeek=0;
	DBUserAdapter DB=new DBUserAdapter(this);
	String enddate="";
	/**
	 * dateScreen is set to 1 before handing off to ProgressBarScreen; sign and signImage hold the
	 * last computed sign name and its drawable id.
	 */
	public static int dateScreen=0, signImage;
	public static DateSelection instance = null;
	public static CharSequence sign;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		c=this;
		setContentView(R.layout.activity_main);
		
		// The Save and Next lookups return the same views as mSave and mNext below; Button extends
		// TextView, so the typeface applies to their labels.
		TextView setmsg1 = (TextView)findViewById(R.id.MainText);
		TextView setmsg2 = (TextView)findViewById(R.id.Save);
		TextView setmsg3 = (TextView)findViewById(R.id.Next);
		Typeface robotoBlack = Typeface.createFromAsset(getAssets(), "Roboto-Black.ttf"); // Black
		Typeface robotoReg = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"); // Regular

		setmsg1.setTypeface(robotoBlack);
		setmsg2.setTypeface(robotoReg);
		setmsg3.setTypeface(robotoReg);
		
		FlurryAgent.logEvent("Date selection");	
		mSave = (Button) findViewById(R.id.Save);
		mNext = (Button) findViewById(R.id.Next);
		// display the current date

		setCurrentDateOnView();
		// menuDate 1 means only Save shows; any other value shows only Next, and onBackPressed
		// branches on the same flag.
		if (FullPageHoroscope.menuDate == 1) {
			mNext.setVisibility(View.INVISIBLE);
		} else {
			mSave.setVisibility(View.INVISIBLE);
		}

		checkNotNull(SENDER_ID, "SENDER_ID");
		Log.d("hello1","Welcom..23..."+SENDER_ID);
		GCMRegistrar.checkDevice(this);
		Log.d("hello2","Welcom...45..");
		GCMRegistrar.checkManifest(this);
		Log.d("hello3","Welcom....67.");
        Log.d("hello4","Welcom...89..");
		// An empty id means nothing is stored, so a new registration is requested; it completes
		// asynchronously, which is why the Next handler later checks GCMIntentService.regid.
		final String regId = GCMRegistrar.getRegistrationId(this);
	
		Log.i(TAG,"registration id ====="+"  "+regId);
        
        if (regId.equals("")) 
        {
        	Log.d("hello6","Welcom....00.");
			GCMRegistrar.register(this, SENDER_ID);
		}
		else 
		{
			Log.v(TAG, "Already registered");
		}         
        
		// Reads the key written by saveAlarmWeek; once it holds "WeeksAlarm" (case ignored) this
		// whole block is skipped.
		String name=(PreferenceManager.getDefaultSharedPreferences(DateSelection.this)).getString("Alram","").trim();
		System.out.println("name....."+name);
		if(!name.equalsIgnoreCase("WeeksAlarm")){
			System.out.println("in alarm condition"+name);
			Calendar cal = Calendar.getInstance();
			// always comes out as seven days ahead
			int sevendays=(Calendar.SATURDAY-(cal.get(Calendar.DAY_OF_WEEK)))+cal.get(Calendar.DAY_OF_WEEK);
			// The first broadcast fires seven days from now at the current time of day, then
			// repeats every 7*24*60*60*1000 = 604,800,000 ms, which fits in an int.
			cal.add(Calendar.DATE, sevendays);
			Intent intent = new Intent(this, SubscriptionReceiver.class);
			intent.putExtra("alarm_message", "MESS");
			// Request code 1 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
			// its extras; the one-time alarm in onClick also uses code 1 but targets
			// AlarmReceiver, so the two do not match.
			weekAlarmSender = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			weekAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			weekAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 7*24*60*60*1000, weekAlarmSender);// set the Weeks alaram	
			// Recording the flag after scheduling stops later onCreate calls from registering the
			// alarm again.
			saveAlarmWeek("WeeksAlarm");
		}

		mSave.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period counts as one analytics
		// session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onBackPressed() 
	{
		Log.d("CDA", "onBackPressed Called");
		// Reached from the full horoscope, Back reopens that screen instead of exiting; otherwise
		// the WidgetDailog flags are cleared to 0 before the exit prompt, so a later Next does not
		// take the widget purchase path.
		if(FullPageHoroscope.menuDate == 1)
		{
			Intent intent = new Intent(DateSelection.this, FullPageHoroscope.class);
			startActivity(intent);
			finish();	
		}
		else
		{
			WidgetDailog.widgetpop = 0;
			WidgetDailog.cancel=0;
			WidgetDailog.lanuch=0;
			exitAlert();
		}
	}

	public void exitAlert()
	{
		// Not cancelable, so the user must choose: YES resets OnetimeHoroscope.token to 0 and
		// finishes this activity, NO only closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(DateSelection.this);
		alertDialog.setTitle("Exit Application");
		alertDialog.setMessage("Are you sure you want to exit application?");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
				OnetimeHoroscope.token = 0;
				finish();
			}
		});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
				dialog.cancel();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Stores the weekly-alarm flag under "Alram" with commit, which writes synchronously, so the
	 * flag is saved before onCreate returns.
	 */
	public void saveAlarmWeek(String savedContent) 
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Alram",savedContent.trim());
		editor.commit();     
	}      

	// display current date on the DatePicker
	private void setCurrentDateOnView() 
	{
		dpResult = (DatePicker) findViewById(R.id.dpResult);

		// This local Calendar hides the static field c; only today's date is read from it.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// today's date as year-month-day
		todayDate = mYear + "-" + (mMonth+1) + "-" + mDay;
		// todayDate carries no zero padding: a zero-based month of 2 and a day of 5 give a value
		// ending "-3-5".
		System.out.println("todays time...."+todayDate);

		// hide the year field of the DatePicker
		try 
		{
			// Only fields declared on the picker's own runtime class are scanned; a field named
			// mYearSpinner or mYearPicker is made accessible and its view hidden, and if neither
			// name exists nothing changes and nothing is thrown.
			Field f[] = dpResult.getClass().getDeclaredFields();
			for (Field field : f) 
			{
				if (field.getName().equals("mYearSpinner") || field.getName().equals("mYearPicker"))
				{
					field.setAccessible(true);
					Object dateObj = field.get(dpResult);
					((View) dateObj).setVisibility(View.GONE);
				}
			}
		}
		catch (SecurityException e) 
		{
			// Failures only log, leaving the year visible; the picker is still initialised with
			// today's date below.
			Log.d("ERROR", e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			Log.d("ERROR", e.getMessage());
		}
		catch (IllegalAccessException e) 
		{
			Log.d("ERROR", e.getMessage());
		}
		// set current date into datepicker
		dpResult.init(mYear, mMonth, mDay, null);
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion "+currentapiVersion);
		// API 8 to 10 always use activity_main_menu; API 14 and later use it only when a hardware
		// menu key exists, which API 11 to 13 cannot ask.
		if (currentapiVersion == Build.VERSION_CODES.FROYO || currentapiVersion == Build.VERSION_CODES.GINGERBREAD || currentapiVersion == Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			getMenuInflater().inflate(R.menu.activity_main_menu, menu);
		}
		else
		{
			if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && ViewConfiguration.get(this.getBaseContext()).hasPermanentMenuKey() == true)
			{
				// device has a hardware menu key
				getMenuInflater().inflate(R.menu.activity_main_menu, menu);
			}
			else
			{
				getMenuInflater().inflate(R.menu.activity_main, menu);
			}
		}
		// Activity's default returns true, so the inflated menu is shown.
		return super.onCreateOptionsMenu(menu);
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Only the exit item is handled, but every item returns true, consuming the selection.
		switch(item.getItemId()) 
		{
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.Save:
		{
			// clearFocus commits any value still being typed into a picker field before the date
			// is read.
			dpResult.clearFocus();
			mMonth = dpResult.getMonth();
			mDay = dpResult.getDayOfMonth();
			mYear = dpResult.getYear();
			
			// DatePicker months are zero-based, so 11 becomes 12 for December.
			int month = mMonth+1;
			System.out.println("month....."+month);		

			// Each branch covers the tail of one month and the head of the next, and the twelve
			// ranges cover the whole year with no gaps, so sign and signImage are always assigned;
			// month 12 day 25 gives Capricorn, and month 2 day 29 gives Pisces because 29 >= 19.
			if ((month==12 && mDay >=22) || (month==1 && mDay <=19))
			{
				sign = "Capricorn";
				signImage = R.drawable.capricorn;
			} 
			else if ((month==1 && mDay >=20) || (month==2 && mDay <=18)) 
			{
				sign = "Aquarius";
				signImage = R.drawable.aquarius;
			} 
			else if ((month==2 && mDay >=19) || (month==3 && mDay <=20)) 
			{
				sign = "Pisces";
				signImage = R.drawable.pisces;
			} 
			else if ((month==3 && mDay >=21) || (month==4 && mDay <=19)) 
			{
				sign = "Aries";
				signImage = R.drawable.aries;
			} 
			else if ((month==4 && mDay >=20) || (month==5 && mDay <=20)) 
			{
				sign = "Taurus";
				signImage = R.drawable.taurus;
			} 
			else if ((month==5 && mDay >=21) || (month==6 && mDay <=20)) 
			{
				sign = "Gemini";
				signImage = R.drawable.gemini;
			} 
			else if ((month==6 && mDay >=21) || (month==7 && mDay <=22)) 
			{
				sign = "Cancer";
				signImage = R.drawable.cancer;
			} 
			else if ((month==7 && mDay >=23) || (month==8 && mDay <=22)) 
			{
				sign = "Leo";
				signImage = R.drawable.leo;
			} 
			else if ((month==8 && mDay >=23) || (month==9 && mDay <=22)) 
			{
				sign = "Virgo";
				signImage = R.drawable.virgo;
			} 
			else if ((month==9 && mDay >=23) || (month==10 && mDay <=22)) 
			{
				sign = "Libra";
				signImage = R.drawable.libra;
			} 
			else if ((month==10 && mDay >=23) || (month==11 && mDay <=21))
			{
				sign = "Scorpio";
				signImage = R.drawable.scorpio;
			} 
			else if ((month==11 && mDay >=22) || (month==12 && mDay <=21)) 
			{
				sign = "Sagittarius";
				signImage = R.drawable.sagittarius;
			} 
			
			// The drawable id and sign name go to preferences under "SignImage" and "DATESIGN" as
			// well as into the static fields.
			saveSignImage(signImage);
			saveDateSign(String.valueOf(sign));
			
			// The status notification takes priority; the widget refresh runs only when it is off,
			// and neither runs when both flags differ from 1.
			if(HoroscopeSelection.statusNotification == 1)
			{
				System.out.println("in status notification");
				Calendar cal = Calendar.getInstance();
				// Adding zero minutes leaves the trigger at the current time, so the one-time
				// AlarmReceiver broadcast fires at once.
				cal.add(Calendar.MINUTE, 0);

				// one-time alarm
				Intent statusintent = new Intent(this, AlarmReceiver.class);
				statusintent.putExtra("alarm_message", "MESS");
				PendingIntent sender = PendingIntent.getBroadcast(this, 1, statusintent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			}
			else if(HoroscopeSelection.widgetNotification == 1)
			{
			// combo widget
			Intent widgetintent = new Intent(this, ComboWidgetProvider.class);
			// Each provider gets ACTION_APPWIDGET_UPDATE with the ids of its own placed widgets; a
			// provider with none placed receives an empty array.
			widgetintent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ComboWidgetProvider.class));
			widgetintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			sendBroadcast(widgetintent);
			// dashboard widget
			Intent widgetintent1 = new Intent(this, DashboardWidgetProvider.class);
			widgetintent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			int[] ids1 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), DashboardWidgetProvider.class));
			widgetintent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids1);  
			sendBroadcast(widgetintent1);
			// overview widget
			Intent widgetintent2 = new Intent(this, OverviewWidgetProvider.class);
			widgetintent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			int[] ids2 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), OverviewWidgetProvider.class));
			widgetintent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);  
			sendBroadcast(widgetintent2);   
			}
			
			Intent intent = new Intent(this, FullPageHoroscope.class);
			startActivity(intent);
			// menuDate is reset after starting the horoscope, so the next time this screen opens
			// it shows Next rather than Save.
			FullPageHoroscope.menuDate = 0;
			finish();	
			break;
		}

		case R.id.Next:
		{
			// Either Wi-Fi or mobile data must be connected; with neither, a toast shows and the
			// picked date is not read or saved.
			ConnectivityManager connMgr = (ConnectivityManager) 
					getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isWifiConn = networkInfo != null && networkInfo.isConnected();
			networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean isMobileConn = networkInfo != null && networkInfo.isConnected();
			Log.d("", "Wifi connected: " + isWifiConn);
			Log.d("", "Mobile connected: " + isMobileConn);
			if(!isWifiConn && !isMobileConn)   
			{
				Toast.makeText(DateSelection.this, "check your network connection", Toast.LENGTH_LONG).show();   
				break;
			}

			dpResult.clearFocus();
			mMonth = dpResult.getMonth();
			mDay = dpResult.getDayOfMonth();
			mYear = dpResult.getYear();

			int month = mMonth+1;
			System.out.println("month....."+month);
			// Same month-day table as the Save branch; a change to one copy must be made in the
			// other, or Save and Next will disagree on a sign.
			if ((month==12 && mDay >=22) || (month==1 && mDay <=19))
			{
				sign = "Capricorn";
				signImage = R.drawable.capricorn;
			} 
			else if ((month==1 && mDay >=20) || (month==2 && mDay <=18)) 
			{
				sign = "Aquarius";
				signImage = R.drawable.aquarius;
			} 
			else if ((month==2 && mDay >=19) || (month==3 && mDay <=20)) 
			{
				sign = "Pisces";
				signImage = R.drawable.pisces;
			} 
			else if ((month==3 && mDay >=21) || (month==4 && mDay <=19)) 
			{ 
				sign = "Aries";
				signImage = R.drawable.aries;
			} 
			else if ((month==4 && mDay >=20) || (month==5 && mDay <=20)) 
			{
				sign = "Taurus";
				signImage = R.drawable.taurus;
			} 
			else if ((month==5 && mDay >=21) || (month==6 && mDay <=20)) 
			{
				sign = "Gemini";
				signImage = R.drawable.gemini;
			} 
			else if ((month==6 && mDay >=21) || (month==7 && mDay <=22)) 
			{
				sign = "Cancer";
				signImage = R.drawable.cancer;
			} 
			else if ((month==7 && mDay >=23) || (month==8 && mDay <=22)) 
			{
				sign = "Leo";
				signImage = R.drawable.leo;
			} 
			else if ((month==8 && mDay >=23) || (month==9 && mDay <=22)) 
			{
				sign = "Virgo";
				signImage = R.drawable.virgo;
			} 
			else if ((month==9 && mDay >=23) || (month==10 && mDay <=22)) 
			{
				sign = "Libra";
				signImage = R.drawable.libra;
			} 
			else if ((month==10 && mDay >=23) || (month==11 && mDay <=21))
			{
				sign = "Scorpio";
				signImage = R.drawable.scorpio;
			} 
			else if ((month==11 && mDay >=22) || (month==12 && mDay <=21)) 
			{
				sign = "Sagittarius";
				signImage = R.drawable.sagittarius;
			}

			saveSignImage(signImage);
			saveDateSign(String.valueOf(sign));
			
			// Checks run in order after the sign is saved: a missing Google account stops here
			// with a toast, and a null registration id sends the sign to ProgressBarScreen with
			// dateScreen set to 1 instead of continuing.
			if(GCMIntentService.ErrorAccount.equalsIgnoreCase("ACCOUNT_MISSING"))
			{
				Toast.makeText(DateSelection.this, "Please register an account with Google", Toast.LENGTH_LONG).show();	
				break;
			}
			if(GCMIntentService.regid == null)
			{
				dateScreen=1;
				final Intent intent = new Intent(this, ProgressBarScreen.class);
				startActivity(intent.putExtra("sign", sign));
				finish();
				break;
			}
			System.out.println("getDate..."+getDate+"....."+sign);
			// widgetpop 1 marks a pending widget purchase: the flag is cleared, paidversion and
			// widgetNotification are set to 1, and "dad_subscription" is requested through the
			// static context c.
			if(WidgetDailog.widgetpop == 1)
			{
				WidgetDailog.widgetpop = 0;
				HoroscopeSelection.paidversion = 1;
				HoroscopeSelection.widgetNotification = 1;
				System.out.println("111");
				if(BillingHelper.isBillingSupported())
				{
					BillingHelper.requestPurchase(c, "dad_subscription");
				}
				else
				{
					// With billing unsupported the alert is shown and the activity stays open,
					// because break skips the finish below.
					if(!BillingHelper.isBillingSupported())
					{
						billAlert();	
						Log.i("Horo", "Can't purchase on this device");
						break;
					}
					BillingHelper.requestPurchase(c, "android.test.refunded");
				}
				finish();
				break;
			}
			// Default path: pass the sign to HoroscopeSelection as the "sign" extra and close this
			// screen.
			Intent intent = new Intent(this, HoroscopeSelection.class);
			startActivity(intent.putExtra("sign", sign));
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * This throws a NullPointerException whose message comes from R.string.error_config, formatted
	 * with name. SENDER_ID is a non-null constant, so the call in onCreate never throws.
	 */
	private void checkNotNull(Object reference, String name) 
	{
		Log.i(TAG,"================Inside checkNotNull  Method==============================");
		if (reference == null) 
		{
			throw new NullPointerException(this.getString(R.string.error_config, name));
		} 
	} 

	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs on every pause, including when Save or Next hands off to another screen.
		GCMRegistrar.unregister(DateSelection.this); 
	}  

	// alert shown when billing is not supported
	public void billAlert()  
	{
		// Unlike exitAlert, this dialog can be dismissed with Back; "Try now" resets
		// OnetimeHoroscope.token and opens the app for package com.google.android.gm only when a
		// launch intent for it exists.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(DateSelection.this); 
		alertDialog.setTitle("info");
		alertDialog.setMessage("Please ensure gmail account has been configured in your device and try again.");
		alertDialog.setPositiveButton("Try now", new DialogInterface.OnClickListener()  
		{
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
				OnetimeHoroscope.token = 0;
				Intent intent = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
				if (intent != null)
				{
					startActivity(intent);
				}
			}
		});

		alertDialog.setNegativeButton("Try Later", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Trims before storing under "DATESIGN"; callers pass String.valueOf(sign), which every date
	 * fills, so no null reaches trim.
	 */
	public void saveDateSign(String savedContent) 
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("DATESIGN",savedContent.trim());
		System.out.println("saving....");
		editor.commit();     
	}   

	/**
	 * Same synchronous commit as saveDateSign, storing the drawable resource id itself under
	 * "SignImage".
	 */
	public void saveSignImage(int savedContent) 
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("SignImage",savedContent);
		System.out.println("saving....");
		editor.commit();     
	} 

	@Override
	protected void onStop() 
	{
		// finish here means leaving the screen in any way destroys it, so the next launch runs
		// onCreate again, including the registration and alarm checks.
		super.onStop();
		Log.d("Home", "MYonStop is called");
		FlurryAgent.onEndSession(this);
		finish();
	}
}
