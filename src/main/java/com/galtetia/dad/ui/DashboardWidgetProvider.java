/*
 * Keeps a home-screen widget showing today's horoscope sign and its happiness, luck and love
 * scores. On each update it loads today's data for the selected sign through DBUserAdapter and
 * compares today with the billing end date from BillingReceiver. It then draws either the scores
 * with banded images or a fixed zeroed placeholder. The three score-to-image methods each map a
 * score to one of eleven drawables, and horoscopeImage reads the sign left in the stringValue
 * field, so that field must be set before it is called. While the subscription is active, a daily
 * alarm sends the update back to this provider; any exception instead opens WidgetDailog.
 */
package com.galtetia.dad.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.galtetia.dad.BillingReceiver;
import com.galtetia.dad.DBUserAdapter;
import com.galtetia.dad.R;
import com.galtetia.dad.Splashscreen;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DashboardWidgetProvider extends AppWidgetProvider
{
	/**
	 * Working values for each update: stringValue holds the sign name that horoscopeImage reads,
	 * and the three ids hold drawables chosen from the scores; each onUpdate pass overwrites them.
	 */
	String stringValue;int horoid;int happyid;int luckid;int loveid;

/**
 * Today and the billing end date, both parsed with yyyy-MM-dd, so each holds the start of its day
 * and they compare day against day.
 */
Date dtt;
Date end;
/**
 * Today's date as yyyy-MM-dd, passed to getDb as the lookup key.
 */
String sDate;
private static final String ACTION_CLICK = "ACTION_CLICK";

/**
 * Set to 1 on each widget pass just before the database lookup; nothing in this class resets it.
 */
public static int dashboardWid=0;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds)
	{
		try{
		        ComponentName thisWidget = new ComponentName( context, DashboardWidgetProvider.class );
		        DBUserAdapter dbUser=new DBUserAdapter(context);
		        // Ids are fetched for every instance of this provider rather than taken from
		        // appWidgetIds, so one update redraws all of them, and the alarm below carries
		        // this full list.
		        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget); 
		        DateFormat dateFormat12 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Calendar cal231 = Calendar.getInstance();
				System.out.println(dateFormat12.format(cal231.getTime())); 

		       for (int widgetId : allWidgetIds){
		    	   
		    	   AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				     // first refresh at 00:01 of the next day
				     Calendar calendar = Calendar.getInstance();
				     calendar.setTimeInMillis(System.currentTimeMillis());
				     calendar.set(Calendar.SECOND, 0);
				     calendar.set(Calendar.MINUTE, 1);
				     // HOUR is the 12-hour field, so AM_PM is also set to AM to land on 00:01
				     // rather than 12:01 PM.
				     calendar.set(Calendar.HOUR, 0);
				     calendar.set(Calendar.AM_PM, Calendar.AM);
				     // The day is added after the time fields are set, so the trigger is always in
				     // the future; an update at 00:00:30 schedules 00:01 tomorrow, not one minute
				     // from now.
				     calendar.add(Calendar.DATE, 1);
				    
				  	Calendar cal = Calendar.getInstance();
				  	SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
				  	sDate=dateFormat1.format(cal.getTime());
				  	
				    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				    
				    System.out.println("date..."+dayOfWeek);  
				  
				  		dashboardWid=1;

		    	     // A failed lookup only closes the database; drawing then goes on with
		    	     // whatever values the static DBUserAdapter fields already hold.
		    	     try{
		    	    		dbUser.open();
		    		 		// The lines below read DBUserAdapter.usersign, happy, wealth and love,
		    		 		// so this lookup has to run before them.
		    		 		dbUser.getDb(sDate,String.valueOf(DateSelection.sign));
		    		 		dbUser.close();
		    	     }catch(Exception e){dbUser.close();}
		    
					
					//CURRENT DATE.....WEEKDAY
					Calendar cal2 = Calendar.getInstance();
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
					sDate=dateFormat2.format(cal2.getTime());
					try 
					{
						dtt = dateFormat2.parse(sDate);
						System.out.println("date...."+dtt);
						System.out.println("BillingReceiver.enddate...."+BillingReceiver.enddate);
						// If enddate cannot be parsed, the catch only logs and end keeps its
						// previous value; if it was never set, getTime below throws and control
						// passes to the outer catch.
						end = dateFormat2.parse(BillingReceiver.enddate);
						System.out.println("end...."+end);
						} 
					catch (Exception e) 
					{
						e.printStackTrace();
						System.out.println("Exception...e."+e);
					}
					
					// Both times are day starts, so on the end date itself they are equal and the
					// strict comparison below still treats the subscription as active.
					long firstday=dtt.getTime();
					long lastday=end.getTime();
					System.out.println("date..123."+firstday+"..."+lastday);
					int dayOfWeek1 = cal2.get(Calendar.DAY_OF_WEEK);
					System.out.println("date..123."+dayOfWeek1);  
					
					// subscription expired: drop stored preferences
					if(firstday>lastday)
					{
						System.out.println("inside last date ");
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					    SharedPreferences.Editor e = sharedPreferences.edit();
					    	e.clear();
					    	e.commit();
					}
		    	    
		    	    stringValue=DBUserAdapter.usersign;
		    	    	horoid=horoscopeImage();
		    	   // parseInt throws on a non-numeric score, which skips drawing and goes to the
		    	   // outer catch that opens WidgetDailog.
		    	   happyid=happinessImage(Integer.parseInt(DBUserAdapter.happy));
		    	  luckid=luckImage(Integer.parseInt(DBUserAdapter.wealth));
		    	 loveid=loveImage(Integer.parseInt(DBUserAdapter.love));
		    	
		    	 // Expired: shows the Aquarius image, zero-level images and 00 scores, makes a tap
		    	 // open Splashscreen, and sets no alarm, so this branch does not renew the daily
		    	 // refresh.
		    	 if(firstday>lastday)
					{
		    		 RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.dashboard_widget_layout);
	  				remoteViews.setImageViewResource(R.id.DashboardwidgetimageView,R.drawable.aquarius);
	  				remoteViews.setImageViewResource(R.id.DashboardwidgetimageView3, R.drawable.love_0);
	  				remoteViews.setTextViewText(R.id.DashboardwidgettextView1,"HAPPINESS");
	  				remoteViews.setTextViewText(R.id.DashboardwidgettextView3,"LOVE");
	  				remoteViews.setImageViewResource(R.id.DashboardwidgetimageView2,R.drawable.luck_0);
	  				remoteViews.setTextViewText(R.id.DashboardwidgettextView2,"LUCK");
	  				remoteViews.setImageViewResource(R.id.DashboardwidgetimageView1,R.drawable.happiness_0);
	  					
	  				remoteViews.setTextViewText(R.id.DashboardwidgethappytextView,("00"));
	  				remoteViews.setTextViewText(R.id.DashboardwidgetlucktextView,("00"));
	  				remoteViews.setTextViewText(R.id.DashboardwidgetlovetextView,("00"));
	  				remoteViews.setTextViewText(R.id.Dashboardwidgetdots,(""));
	  				 Intent intent1 = new Intent(context, Splashscreen.class);
	  				   PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, intent1,0);
	  				   remoteViews.setOnClickPendingIntent(R.id.dashboard_widget_layout, configPendingIntent);
	  				appWidgetManager.updateAppWidget(widgetId, remoteViews);
					}
		    	 else
		    	 {
		    		 
		    		    RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.dashboard_widget_layout);
		   				// Active: shows the looked-up sign and the banded score images, with the
		   				// raw score strings as text.
		   				remoteViews.setImageViewResource(R.id.DashboardwidgetimageView,horoid);
		   				remoteViews.setImageViewResource(R.id.DashboardwidgetimageView3, loveid);
		   				remoteViews.setTextViewText(R.id.DashboardwidgettextView1,"HAPPINESS");
		   				remoteViews.setTextViewText(R.id.DashboardwidgettextView3,"LOVE");
		   				remoteViews.setImageViewResource(R.id.DashboardwidgetimageView2,luckid);
		   				remoteViews.setTextViewText(R.id.DashboardwidgettextView2,"LUCK");
		   				remoteViews.setImageViewResource(R.id.DashboardwidgetimageView1,happyid);
		   				remoteViews.setTextViewText(R.id.DashboardwidgethappytextView,(DBUserAdapter.happy));
		   				remoteViews.setTextViewText(R.id.DashboardwidgetlucktextView,DBUserAdapter.wealth);
		   				remoteViews.setTextViewText(R.id.DashboardwidgetlovetextView,DBUserAdapter.love);
		   				remoteViews.setTextViewText(R.id.Dashboardwidgetdots,("..."));
		   					
		   				// This broadcast is used only by the alarm; it sends
		   				// ACTION_APPWIDGET_UPDATE with all widget ids back to this provider so
		   				// onUpdate runs again.
		   				Intent intent = new Intent(context, DashboardWidgetProvider.class);
						 intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
						
					    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					    // refreshes its extras, and setRepeating with an equal PendingIntent
					    // replaces the earlier alarm, so calling it inside the loop leaves one
					    // daily alarm rather than one per widget.
					    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					             0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					   
		   				 Intent intent11 = new Intent(context, FullPageHoroscope.class);
		   				   PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, intent11,0);
		   				   remoteViews.setOnClickPendingIntent(R.id.dashboard_widget_layout, configPendingIntent);
		   				appWidgetManager.updateAppWidget(widgetId, remoteViews);
		   				
				         // RTC_WAKEUP fires at the wall-clock time set above, waking the device if
				         // it is asleep, and INTERVAL_DAY repeats it about every 24 hours.
				         alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);

		    	 }
		    	 
		    	   }
		}catch(Exception e){System.out.println("in dashboardWidgetProvider..."+e);
		
		// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
		Intent i=new Intent(context, WidgetDailog.class);
		 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		
		}
	}
	
	/**
	 * Maps the sign name in stringValue to its drawable by an exact, case-sensitive match against
	 * twelve names; any other name returns 0.
	 */
	public int horoscopeImage()
	{
		int id=0;
		if(stringValue.equals("Aquarius"))
			id=R.drawable.aquarius;
		else
			if(stringValue.equals("Aries"))
				id=R.drawable.aries;
			else
				if(stringValue.equals("Cancer"))
					id=R.drawable.cancer;
				else
					if(stringValue.equals("Capricorn"))
						id=R.drawable.capricorn;
				else
					if(stringValue.equals("Gemini"))
						id=R.drawable.gemini;
				else
					if(stringValue.equals("Leo"))
						id=R.drawable.leo;
				else
					if(stringValue.equals("Libra"))
						id=R.drawable.libra;
			else
				if(stringValue.equals("Pisces"))
					id=R.drawable.pisces;
				else
					if(stringValue.equals("Sagittarius"))
						id=R.drawable.sagittarius;
		else
	    if(stringValue.equals("Scorpio"))
	    	id=R.drawable.scorpio;
	else
		if(stringValue.equals("Taurus"))
			id=R.drawable.taurus;
		else
		if(stringValue.equals("Virgo"))
			id=R.drawable.virgo;
		return id;
	}
/**
 * Rounds the score to the nearest ten and picks that level's drawable: 0–4 gives level 0, each
 * following ten-wide band gives the next level (37 falls in 35–44 and gives happiness_40), and 95
 * or more gives happiness_100.
 */
public int happinessImage(int numberhappy)
{
	   int id =0;
	   if (numberhappy >= 0 && numberhappy <= 4) {
			id = R.drawable.happiness_0;
		}
		else if (numberhappy >= 5 && numberhappy <= 14) {
			id = R.drawable.happiness_10;
		}
		else if (numberhappy >= 15 && numberhappy <= 24) {
			id = R.drawable.happiness_20;
		}
		else if (numberhappy >= 25 && numberhappy <= 34) {
			id = R.drawable.happiness_30;
		}
		else if (numberhappy >= 35 && numberhappy <= 44) {
			id = R.drawable.happiness_40;
		}
		else if (numberhappy >= 45 && numberhappy <= 54) {
			id = R.drawable.happiness_50;
		}
		else if (numberhappy >= 55 && numberhappy <= 64) {
			id = R.drawable.happiness_60;
		}
		else if (numberhappy >= 65 && numberhappy <= 74) {
			id = R.drawable.happiness_70;
		}
		else if (numberhappy >= 75 && numberhappy <= 84) {
			id = R.drawable.happiness_80;
		}
		else if (numberhappy >= 85 && numberhappy <= 94) {
			id = R.drawable.happiness_90;
		}
		else
			id = R.drawable.happiness_100;
	   return id;
}
/**
 * Same banding as happinessImage, applied to the wealth score: 5 gives luck_10, 94 gives luck_90,
 * and 95 or more gives luck_100.
 */
public int luckImage(int numberluck)
{
	  int id =0;
	   if (numberluck >= 0 && numberluck <= 4) {
			id = R.drawable.luck_0;
		}
		else if (numberluck >= 5 && numberluck <= 14) {
			id = R.drawable.luck_10;
		}
		else if (numberluck >= 15 && numberluck <= 24) {
			id = R.drawable.luck_20;
		}
		else if (numberluck >= 25 && numberluck <= 34) {
			id = R.drawable.luck_30;
		}
		else if (numberluck >= 35 && numberluck <= 44) {
			id = R.drawable.luck_40;
		}
		else if (numberluck >= 45 && numberluck <= 54) {
			id = R.drawable.luck_50;
		}
		else if (numberluck >= 55 && numberluck <= 64) {
			id = R.drawable.luck_60;
		}
		else if (numberluck >= 65 && numberluck <= 74) {
			id = R.drawable.luck_70;
		}
		else if (numberluck >= 75 && numberluck <= 84) {
			id = R.drawable.luck_80;
		}
		else if (numberluck >= 85 && numberluck <= 94) {
			id = R.drawable.luck_90;
		}
		else
			id = R.drawable.luck_100;
	   return id;
}
/**
 * Same banding for the love score: 0 gives love_0, the drawable the expired view also uses, and
 * 100 gives love_100.
 */
public int loveImage(int numberlove)
{
	  int id =0;
	   if (numberlove >= 0 && numberlove <= 4) {
			id = R.drawable.love_0;
		}
		else if (numberlove >= 5 && numberlove <= 14) {
			id = R.drawable.love_10;
		}
		else if (numberlove >= 15 && numberlove <= 24) {
			id = R.drawable.love_20;
		}
		else if (numberlove >= 25 && numberlove <= 34) {
			id = R.drawable.love_30;
		}
		else if (numberlove >= 35 && numberlove <= 44) {
			id = R.drawable.love_40;
		}
		else if (numberlove >= 45 && numberlove <= 54) {
			id = R.drawable.love_50;
		}
		else if (numberlove >= 55 && numberlove <= 64) {
			id = R.drawable.love_60;
		}
		else if (numberlove >= 65 && numberlove <= 74) {
			id = R.drawable.love_70;
		}
		else if (numberlove >= 75 && numberlove <= 84) {
			id = R.drawable.love_80;
		}
		else if (numberlove >= 85 && numberlove <= 94) {
			id = R.drawable.love_90;
		}
		else
			id = R.drawable.love_100;
	   return id;
}
	}
