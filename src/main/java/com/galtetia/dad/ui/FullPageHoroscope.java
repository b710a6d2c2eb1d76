/*
 * Shows today's reading for the sign chosen earlier, loading it from the local database and
 * turning its happiness, wealth and love scores into banded images. onCreate does all the loading:
 * it queries DBUserAdapter for today's date and DateSelection.sign, then reads the results back
 * from that adapter's static fields. The options menu switches between status-bar and widget
 * delivery, using the static flags in HoroscopeSelection: status mode schedules a daily broadcast
 * to AlarmReceiver, and widget mode cancels it and asks the three widget providers to refresh.
 * Both modes record the choice in the default shared preferences. The activity finishes itself in
 * onStop, so every return to it runs onCreate again.
 */
package com.galtetia.dad.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.galtetia.dad.AlarmReceiver;
import com.galtetia.dad.DBUserAdapter;
import com.galtetia.dad.R;
import com.galtetia.dad.Widget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FullPageHoroscope extends Activity  implements View.OnClickListener{
	
	/**
	 * Built when the activity object is constructed. It is opened and closed around the single
	 * query in onCreate.
	 */
	DBUserAdapter dbUser = new DBUserAdapter(this);
	String sDate;
	String stringValue;
	private ImageView horoimageview,happyimageview,luckimageview,loveimageview;
	/**
	 * Public static flag that the birth-date menu item sets to 1 before it opens DateSelection.
	 * Nothing in this class resets it.
	 */
	public static int menuDate=0;
	/**
	 * Static so the daily alarm's manager and PendingIntent outlive the activity instance that
	 * created them. They are assigned only in onCreate, and only when status-bar mode is on.
	 */
	public static AlarmManager alarmManager;
	 TextView sethorotext,setmsg;
	 String url;
	 TextView happytext,lucktext,lovetext;
	 /**
	  * Drawable resource ids chosen by the three banding methods from the database scores.
	  */
	 int happyid,luckid,loveid;
	 GoogleAnalyticsTracker tracker;
	 public static PendingIntent sender1;
	 String stringValue1;
	 
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_page_horoscope);
		
		
		// Analytics runs on every onCreate, with a dispatch period of 30 seconds. Because onStop
		// finishes the activity, each visit is counted as a page view.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXXX-X", 30, this);
		tracker.trackPageView("/FullpageHoroscope");
	
		FlurryAgent.logEvent("FullPageHroscope");

		Button shareButton=(Button) findViewById(R.id.fullPageShareimageButton);
		shareButton.setOnClickListener(this);
		
		
		// A statusNotification of 1 means status-bar delivery is on, so the daily alarm must be
		// registered.
		if(HoroscopeSelection.statusNotification==1)
		{
			System.out.println("comming here...in full page");
			// This builds the first trigger time as 00:01:00 tomorrow. HOUR 0 with AM gives
			// the 12 AM hour of today, then one day is added. For example, opened at 15:40 on a
			// Monday, the alarm first fires at 00:01 on Tuesday.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 1);
			calendar.set(Calendar.HOUR, 00);
			calendar.set(Calendar.AM_PM, Calendar.AM);
			calendar.add(Calendar.DATE,1);
			Intent dadIntent = new Intent(this,AlarmReceiver.class);
			// Extras do not take part in PendingIntent matching, so the cancel in the menu handler
			// finds this alarm by component and request code 1 alone.
			dadIntent.putExtra("alarm_message", "MESS");
			sender1 = PendingIntent.getBroadcast(this, 1, dadIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Each visit calls onCreate again because onStop finishes the activity. Re-registering
			// with an equal PendingIntent replaces the earlier alarm rather than adding a second one.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender1);
			}
		
		
		horoimageview=(ImageView)findViewById(R.id.fullhoroimageView);
		happyimageview=(ImageView)findViewById(R.id.happyimageView);
		luckimageview=(ImageView)findViewById(R.id.luckimageView);
		loveimageview=(ImageView)findViewById(R.id.loveimageView);
		setmsg=(TextView)findViewById(R.id.fullPageHoroText);
		// This is the same view id as the share Button above. A Button is a TextView, so the cast
		// works and the typeface is applied to the share button.
		TextView tweet=(TextView)findViewById(R.id.fullPageShareimageButton);
		TextView horoptxt=(TextView)findViewById(R.id.fullpagetextView1);
		TextView luckytxt=(TextView)findViewById(R.id.fullpagetextView2);
		TextView lovtxt=(TextView)findViewById(R.id.fullpagetextView3);

		
		sethorotext=(TextView)findViewById(R.id.fullPageHoroImageText);
		happytext=(TextView)findViewById(R.id.happytextView);
		lovetext=(TextView)findViewById(R.id.lovetextView);
		lucktext=(TextView)findViewById(R.id.lucktextView);

		Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Black.ttf");	
	    Typeface tf1=Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		sethorotext.setTypeface(boldTypeface);
		setmsg.setTypeface(tf1);
		tweet.setTypeface(boldTypeface);
		horoptxt.setTypeface(tf1);
		luckytxt.setTypeface(tf1);
		lovtxt.setTypeface(tf1);

		Calendar c = Calendar.getInstance();
		// The local date is formatted as four-digit year, two-digit month and two-digit day. That
		// string is the key used to look up today's row.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 sDate = df.format(c.getTime());
		 
		 int weekDay = c.get(Calendar.DAY_OF_WEEK);
		 System.out.println("date..."+weekDay);
		 System.out.println("sign..."+DateSelection.sign);
		 System.out.println("current date..."+sDate);

		
		try
		{
		// open must come before getDb and close after it. An exception from any of the three calls
		// skips everything up to the catch below.
		dbUser.open();
		 dbUser.getDb(sDate,String.valueOf(DateSelection.sign));//here DateSelection.sign is the value which has the zodiac sign
		 dbUser.close();
		  // getDb returns nothing used here. Its results are read from DBUserAdapter's static
		  // fields, so they must be read after the call and before any other query.
		  stringValue1=DBUserAdapter.signcontent;
		 
		 System.out.println("string content..."+stringValue1);
		 stringValue=DBUserAdapter.usersign;
		 url=DBUserAdapter.url;

		 // parseInt throws NumberFormatException if a score is null or not numeric. In that case
		 // the catch shows a toast, and the images and texts after this point keep their layout
		 // defaults.
		 happyid=happinessImage(Integer.parseInt(DBUserAdapter.happy));//fetching the image according to the happiness value
		 luckid=luckImage(Integer.parseInt(DBUserAdapter.wealth));
		 loveid=loveImage(Integer.parseInt(DBUserAdapter.love));//fetching the image according to the love value
		 
		 happyimageview.setImageResource(happyid);
		 luckimageview.setImageResource(luckid);
		 loveimageview.setImageResource(loveid);
		 sethorotext.setText(DBUserAdapter.usersign);
		 setmsg.setText(stringValue1);
		 happytext.setText(DBUserAdapter.happy);
		 lucktext.setText(DBUserAdapter.wealth);
		 lovetext.setText(DBUserAdapter.love);
		  
		 // Must run after stringValue is assigned above. If stringValue is null, the equals call
		 // throws and the catch below handles it.
		 horoscopeImage();//fetching the image of the cetrtain horoscope
			
		}catch (Exception e) {
			// Any failure in loading or display is reported only as a long toast holding the
			// exception message. The screen stays open.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		
	}
	
	@Override
	public void onBackPressed() {
		// Ends the activity directly instead of calling super.
		Log.d("CDA", "onBackPressed Called");
		this.finish();
	}

	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
	
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		 System.out.println("currentapiVersion "+currentapiVersion);
		
		 // API 8 to 10 always get the menu resource meant for devices with a hardware menu key.
		 // API 14 and later pick their resource by checking whether a permanent menu key exists;
		 // API 11 to 13 cannot ask and get the one for devices without the key.
		 if (currentapiVersion ==android.os.Build.VERSION_CODES.FROYO 
				 || currentapiVersion ==android.os.Build.VERSION_CODES.GINGERBREAD
				 ||currentapiVersion==android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			getMenuInflater().inflate(R.menu.activity_full_page_horoscope_menu, menu);
		 }else{	 
			 //phone device have both softkey and hardware key
			 if ( currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && ViewConfiguration.get( getBaseContext() ).hasPermanentMenuKey() )
			 {
				 getMenuInflater().inflate(R.menu.activity_full_page_horoscope_menu, menu);
			 }
			 else//for tab or phone that have no hardware key
			 {
				 getMenuInflater().inflate(R.menu.activity_full_page_horoscope, menu);
			 }}
				 return super.onCreateOptionsMenu(menu);
				 
		
	}

	/**
	 * Returns true for every item, including ids that no case handles.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

				// handle button activities
				case R.id.exit:
					finish();
					break;
					
				case R.id.menu_tutorial:
					
					 // The three lines of this case before the Intent only print the current time
					 // to the console.
					 DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					 Calendar cal23 = Calendar.getInstance();
					 System.out.println(dateFormat.format(cal23.getTime()));
					
				Intent nIntent = new Intent(FullPageHoroscope.this, Widget.class);
				startActivity(nIntent);
				finish();
				break;
				
				case R.id.menu_birthdate:
					 DateFormat dateFormat12 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					 Calendar cal231 = Calendar.getInstance();
					 System.out.println(dateFormat12.format(cal231.getTime()));
				// Set before the new activity starts so the flag is already 1 when DateSelection
				// opens.
				menuDate=1;
				Intent nIntent21 = new Intent(FullPageHoroscope.this, DateSelection.class);
				startActivity(nIntent21);
				finish();
				break;
				
				case R.id.menu_toggle:
					// The widget branch is checked first, so if both flags are 1 the menu switches
					// to status-bar mode. If neither flag is 1, nothing happens.
					if(HoroscopeSelection.widgetNotification== 1)
					{
						saveNotification("STATUS");
						 DateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						 Calendar cal23W = Calendar.getInstance();
						 System.out.println(dateFormat1.format(cal23W.getTime()));
						HoroscopeSelection.widgetNotification = 0;
						
						System.out.println("in status notification");
						
						Calendar calendar = Calendar.getInstance();
						// A gap of zero leaves the trigger time at now, so AlarmReceiver gets one
						// broadcast right away instead of waiting for the next daily run.
						int alarmTimeGap = 0;
						calendar.add(Calendar.MINUTE, alarmTimeGap);
						Intent dadIntent = new Intent(FullPageHoroscope.this,
								AlarmReceiver.class);
						dadIntent.putExtra("alarm_message", "MESS");
						// Request code 1 and the same receiver make this equal to the daily
						// PendingIntent from onCreate. The repeating alarm registered on the next
						// visit therefore replaces this one-shot alarm.
						PendingIntent sender = PendingIntent.getBroadcast(
								FullPageHoroscope.this,
								1 , dadIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						am.set(AlarmManager.RTC_WAKEUP,
								calendar.getTimeInMillis(), sender);
						// Set after the alarm so that the next onCreate takes the status-mode path
						// and schedules the daily repeat.
						HoroscopeSelection.statusNotification = 1;
						
						Intent intent = new Intent(FullPageHoroscope.this,WidgetRemoval.class);
						startActivity(intent);
						finish();
					}else if(HoroscopeSelection.statusNotification== 1) 
					{
						saveNotification("WIDGETS");
						saveWidgetSetup("setup");
						
						 DateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						 Calendar ca3w = Calendar.getInstance();
						 System.out.println(dateFormat1.format(ca3w.getTime()));
						HoroscopeSelection.statusNotification = 0;
						HoroscopeSelection.widgetNotification = 1;
						
						Intent intent = new Intent(FullPageHoroscope.this, AlarmReceiver.class);
						// An equal PendingIntent, with the same receiver and request code 1, is
						// rebuilt so that cancel removes the alarm registered in onCreate or in
						// the branch above.
						PendingIntent senders= PendingIntent.getBroadcast(FullPageHoroscope.this,1 ,intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						alarmManager.cancel(senders);
						
						 Intent intent1=new Intent(FullPageHoroscope.this,ComboWidgetProvider.class);
						 intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					     // The array holds the ids of placed widgets for one provider and may be
					     // empty. The update broadcast is still sent, and the provider gets an
					     // empty list.
					     int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(),ComboWidgetProvider.class));
					     intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
					     sendBroadcast(intent1);
					     
					     Intent widgetintent = new Intent(FullPageHoroscope.this,DashboardWidgetProvider.class);
							widgetintent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
							 // The same update is repeated for each provider class, reusing the
							 // ids variable. Each broadcast names only its own provider's widgets.
							 ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(),DashboardWidgetProvider.class));
							widgetintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
							sendBroadcast(widgetintent);

							Intent widgetintent2 = new Intent(FullPageHoroscope.this,OverviewWidgetProvider.class);
							widgetintent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
							  ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(),OverviewWidgetProvider.class));
							widgetintent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
							sendBroadcast(widgetintent2);
					     
					     Intent nIntent2 = new Intent(FullPageHoroscope.this, Widget.class);
							startActivity(nIntent2);
							finish();
					     
					}
				
					break;

				
		}

		return true;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// The item comes from whichever menu resource onCreateOptionsMenu inflated. Its title
		// offers the mode the user is not in now.
		MenuItem item = menu.findItem(R.id.menu_toggle);
		if (HoroscopeSelection.statusNotification == 1 ) 
		{
			item.setTitle("Get Widget Horoscopes");
		} else if(HoroscopeSelection.widgetNotification == 1) 
		{
			item.setTitle("Get Status Bar Horoscopes");
		}
		
		
		// The tutorial item, which opens Widget, is disabled while status-bar mode is on. If
		// neither flag is 1, it keeps the enabled state set in the menu resource.
		MenuItem item1 = menu.findItem(R.id.menu_tutorial);
		if(HoroscopeSelection.statusNotification == 1)
		{
		item1.setEnabled(false);
		}else if(HoroscopeSelection.widgetNotification == 1)
		{
			item1.setEnabled(true);
		}

		return true;
	}
	
/**
 * Matches the exact, case-sensitive sign name returned by the database. A name that matches none
 * of the twelve leaves the image set in the layout.
 */
public void horoscopeImage(){
		
		if(stringValue.equals("Aquarius"))
		{
			horoimageview.setImageResource(R.drawable.aquarius);//fetching the aquarius image as the horoscope sign is aquarius
		}
		else if(stringValue.equals("Aries"))
		{
			horoimageview.setImageResource(R.drawable.aries);
		}
		else if(stringValue.equals("Cancer"))
		{
			horoimageview.setImageResource(R.drawable.cancer);
		}
		else if(stringValue.equals("Capricorn"))
		{
			horoimageview.setImageResource(R.drawable.capricorn);
		}
		else if(stringValue.equals("Gemini"))
		{
			horoimageview.setImageResource(R.drawable.gemini);
		}
		else if(stringValue.equals("Leo"))
		{
			horoimageview.setImageResource(R.drawable.leo);
		}
		else if(stringValue.equals("Libra"))
		{
			horoimageview.setImageResource(R.drawable.libra);
		}
		else if(stringValue.equals("Pisces"))
		{
			horoimageview.setImageResource(R.drawable.pisces);
		}
		else if(stringValue.equals("Sagittarius"))
		{
			horoimageview.setImageResource(R.drawable.sagittarius);
		}
		else if(stringValue.equals("Scorpio"))
		{
			horoimageview.setImageResource(R.drawable.scorpio);
		}
		else if(stringValue.equals("Taurus"))
		{
			horoimageview.setImageResource(R.drawable.taurus);
		}
		else if(stringValue.equals("Virgo"))
		{
			horoimageview.setImageResource(R.drawable.virgo);
		}
	}

	/**
	 * Rounds the score to the nearest ten to pick an image: 37 falls in 35 to 44 and gives
	 * happiness_40, while 34 gives happiness_30. Any value outside 0 to 94, such as 95 or more,
	 * reaches the final branch and gives happiness_100.
	 */
	public int happinessImage(int numberhappy) {
		

		if (numberhappy >= 0 && numberhappy <= 4) {
			return R.drawable.happiness_0;
		} else if (numberhappy >= 5 && numberhappy <= 14) {
			return R.drawable.happiness_10;//here different images corresponding to the estimation of happiness is shown
		} else if (numberhappy >= 15 && numberhappy <= 24) {
			return R.drawable.happiness_20;
		} else if (numberhappy >= 25 && numberhappy <= 34) {
			return R.drawable.happiness_30;
		} else if (numberhappy >= 35 && numberhappy <= 44) {
			return R.drawable.happiness_40;
		} else if (numberhappy >= 45 && numberhappy <= 54) {
			return R.drawable.happiness_50;
		} else if (numberhappy >= 55 && numberhappy <= 64) {
			return R.drawable.happiness_60;
		} else if (numberhappy >= 65 && numberhappy <= 74) {
			return R.drawable.happiness_70;
		} else if (numberhappy >= 75 && numberhappy <= 84) {
			return R.drawable.happiness_80;
		} else if (numberhappy >= 85 && numberhappy <= 94) {
			return R.drawable.happiness_90;
		} else {
			return R.drawable.happiness_100;
		}
	}

	/**
	 * Same banding as happinessImage, applied to the wealth score: a value of 62 lies in 55 to 64
	 * and gives luck_60.
	 */
	public int luckImage(int numberluck) {

		if (numberluck >= 0 && numberluck <= 4) {
			return R.drawable.luck_0;
		} else if (numberluck >= 5 && numberluck <= 14) {
			return R.drawable.luck_10;
		} else if (numberluck >= 15 && numberluck <= 24) {
			return R.drawable.luck_20;
		} else if (numberluck >= 25 && numberluck <= 34) {
			return R.drawable.luck_30;
		} else if (numberluck >= 35 && numberluck <= 44) {
			return R.drawable.luck_40;
		} else if (numberluck >= 45 && numberluck <= 54) {
			return R.drawable.luck_50;
		} else if (numberluck >= 55 && numberluck <= 64) {
			return R.drawable.luck_60;
		} else if (numberluck >= 65 && numberluck <= 74) {
			return R.drawable.luck_70;
		} else if (numberluck >= 75 && numberluck <= 84) {
			return R.drawable.luck_80;
		} else if (numberluck >= 85 && numberluck <= 94) {
			return R.drawable.luck_90;
		} else {
			return R.drawable.luck_100;
		}
	}

	/**
	 * Same banding as the other two, applied to the love score: a value of 4 gives love_0 and 5
	 * gives love_10.
	 */
	public int loveImage(int numberlove) {
		
		if (numberlove >= 0 && numberlove <= 4) {
			return R.drawable.love_0;
		} else if (numberlove >= 5 && numberlove <= 14) {
			return R.drawable.love_10;
		} else if (numberlove >= 15 && numberlove <= 24) {
			return R.drawable.love_20;
		} else if (numberlove >= 25 && numberlove <= 34) {
			return R.drawable.love_30;
		} else if (numberlove >= 35 && numberlove <= 44) {
			return R.drawable.love_40;
		} else if (numberlove >= 45 && numberlove <= 54) {
			return R.drawable.love_50;
		} else if (numberlove >= 55 && numberlove <= 64) {
			return R.drawable.love_60;
		} else if (numberlove >= 65 && numberlove <= 74) {
			return R.drawable.love_70;
		} else if (numberlove >= 75 && numberlove <= 84) {
			return R.drawable.love_80;
		} else if (numberlove >= 85 && numberlove <= 94) {
			return R.drawable.love_90;
		} else {
			return R.drawable.love_100;
		}
	}

@Override
public void onClick(View v) {
	
switch (v.getId()) {
		
		
	case R.id.fullPageShareimageButton:
		String urll = "https://play.google.com/store/apps/details?id=com.galtetia.dad";
		   Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The shared text is the reading, then a blank line, then the store listing link.
			String shareBody = stringValue1+"\n"+"\n"+urll;
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Horoscope");
			shareIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
			
			// The chooser is shown on every share, even if the user has a default app for
			// plain-text sends.
			startActivity(Intent
					.createChooser(shareIntent, "Share via"));

			break;
	}
}

@Override
protected void onStop() {
	super.onStop();
	Log.d("Home", "MYonStop is called");
	// Closes the analytics session that onStart opened, so the two calls stay paired for each
	// visit.
	FlurryAgent.onEndSession(this);//flurry
	
	// Finishing here means the activity never lingers in the background. Leaving the screen for
	// any reason, including the share chooser, destroys it.
	finish();	
}
/**
 * Records which delivery mode the user chose. The menu handler writes STATUS or WIDGETS here.
 * commit writes synchronously, and its boolean result is ignored.
 */
public void saveNotification(String savedContent) {

	SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(FullPageHoroscope.this);
	SharedPreferences.Editor editor = prefs.edit();
	// The value is trimmed before it is stored under NOTIFICATION. saveWidgetSetup stores its value
	// as given.
	editor.putString("NOTIFICATION", savedContent.trim());
	editor.commit();
}
/**
 * Stores the widget setup marker. Only the switch to widget mode calls this, passing setup.
 */
public void saveWidgetSetup(String savedContent) {

	SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(FullPageHoroscope.this);
	SharedPreferences.Editor editor = prefs.edit();
	editor.putString("WIDGETSETUP", savedContent);
	editor.commit();
}
}
