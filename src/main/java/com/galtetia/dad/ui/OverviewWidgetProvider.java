/*
 * Keeps a home-screen widget showing the current day's sign content while a subscription end date
 * has not passed. On each update it asks DBUserAdapter.getDb for the current day and
 * DateSelection.sign, then reads the results from DBUserAdapter's static fields. It compares today
 * with BillingReceiver.enddate. Past that date it clears the default shared preferences and shows
 * a subscribe prompt that opens Splashscreen. Otherwise it shows the sign image and text, opens
 * FullPageHoroscope on tap, and schedules a daily alarm that triggers this update again. Any
 * exception that escapes the loop opens WidgetDailog instead.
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

public class OverviewWidgetProvider extends AppWidgetProvider {
	private static final String ACTION_CLICK = "ACTION_CLICK";
	/**
	 * Set to 1 on every pass of the widget loop; nothing in this class reads it.
	 */
	public static int overviewWid=0;
	/**
	 * These instance fields pass values between onUpdate and horoscopeImage, so stringValue must
	 * be assigned before horoscopeImage is called.
	 */
	String sDate,stringValue,stringValue1;
	int horoid,happyid;
	Date dtt,end;

	 @Override
	 public void onUpdate(Context context,AppWidgetManager appWidgetManager
	 ,int[] appWidgetIds) {
	 try
	 {
		 	ComponentName thisWidget = new ComponentName(context, OverviewWidgetProvider.class);
			 DBUserAdapter db=new DBUserAdapter(context);
			 // Uses every id registered for this provider rather than the appWidgetIds argument,
			 // so all instances are redrawn whichever ids triggered the update.
			 int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			 DateFormat tms=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			 Calendar cal_alrm = Calendar.getInstance();
			 System.out.println(tms.format(cal_alrm.getTime()));
			 for (int widgetId : allWidgetIds) {
				 AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				 Calendar calendar = Calendar.getInstance();
				 calendar.setTimeInMillis(System.currentTimeMillis());
				 // These steps give 00:01:00 on the next day in local time, for example 15:40
				 // today becomes 00:01 tomorrow; milliseconds keep their current value.
				 calendar.set(Calendar.SECOND, 0);
				 calendar.set(Calendar.MINUTE, 1);
				 calendar.set(Calendar.HOUR, 0);
				 calendar.set(Calendar.AM_PM, Calendar.AM);
				 calendar.add(Calendar.DATE, 1);
				 Calendar c= Calendar.getInstance();
				 SimpleDateFormat dateFormat_yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");
				 sDate = dateFormat_yyyy_mm_dd.format(c.getTime());
				 int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
				 System.out.println("date..."+dayOfWeek);
				 overviewWid=1;
				 // A failure is swallowed after closing the adapter, so the loop carries on with
				 // whatever the DBUserAdapter static fields already hold.
				 try
					{
						db.open();
						db.getDb(sDate,String.valueOf(DateSelection.sign));
						db.close();
					}
					catch(Exception e)
					{db.close();}
				
				 
				 Calendar c1= Calendar.getInstance();

					SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
					sDate = todayFormat.format(c1.getTime());
					       // Both dates are parsed with the same day-only pattern, so the
					       // comparison below ignores the time of day. If either parse fails, the
					       // exception is only printed and dtt or end keeps its earlier value; a
					       // null there makes getTime throw, which ends in the outer catch.
					       try {
							dtt =  todayFormat.parse(sDate);
							System.out.println("date...."+dtt);
							System.out.println("BillingReceiver.enddate...."+BillingReceiver.enddate);
							end = todayFormat.parse(BillingReceiver.enddate);
							 System.out.println("end...."+end);
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("Exception...e."+e);
						}
						      long date = dtt.getTime();
							    long enddate=end.getTime();
							    System.out.println("date..123."+date+"..."+enddate);
							    int dayOfWeek11 = c1.get(Calendar.DAY_OF_WEEK);
								System.out.println("date..123."+dayOfWeek11);
							    // The test is strict, so on the end date itself date equals
							    // enddate and the widget still shows content.
							    if (date > enddate)
					 			{
					 				System.out.println("inside last date");
					 				SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
					 				 SharedPreferences.Editor editor = preferences.edit();
					 			     // Removes every key in the default preferences, not only
					 			     // subscription keys.
					 			     editor.clear();
					 			     editor.commit();
					 			}
					 			stringValue=DBUserAdapter.usersign;	
					 				stringValue1=DBUserAdapter.signcontent;
					 				horoid=horoscopeImage();		
					 			    // parseInt throws NumberFormatException for a null or
					 			    // non-numeric value, which ends in the outer catch and skips
					 			    // this and any later widgets.
					 			    happyid = Integer.parseInt(DBUserAdapter.happy);
									System.out.println("after DB");
									if (date > enddate)
						 			{
									RemoteViews view = new RemoteViews(context.getPackageName(),R.layout.overview_widget_layout);
									view.setImageViewResource(R.id.OverviewWidgetimageView1,R.drawable.aquarius);
									view.setTextViewText(R.id.OverviewWidgettextView1,"To subscribe to Daily Astrology Dashboard, please open the app and select your birthday.");
									view.setTextViewText(R.id.OverviewWidgetdots,"");
									Intent configIntent = new Intent(context, Splashscreen.class);
									// Request code 0 and no flags are used, so any existing
									// matching PendingIntent is reused unchanged.
									PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0,configIntent, 0);
									view.setOnClickPendingIntent(R.id.overview_widget_layout, configPendingIntent);
			
									// Tell the widget manager
									appWidgetManager.updateAppWidget(widgetId,view);
						 			}
									else
									{
				
									RemoteViews view = new RemoteViews(context.getPackageName(),R.layout.overview_widget_layout);
									view.setImageViewResource(R.id.OverviewWidgetimageView1,horoid);
									view.setTextViewText(R.id.OverviewWidgettextView1,stringValue1);
									view.setTextViewText(R.id.OverviewWidgetdots,"...");
									// WidgetID to update
									Intent intent = new Intent(context,OverviewWidgetProvider.class);
									// An explicit component with ACTION_APPWIDGET_UPDATE and the
									// id array is what AppWidgetProvider's onReceive turns back
									// into an onUpdate call.
									intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
									intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,allWidgetIds);
									PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
									Intent configIntent = new Intent(context, FullPageHoroscope.class);
									PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0,configIntent, 0);
									view.setOnClickPendingIntent(R.id.overview_widget_layout, configPendingIntent);
									// Tell the widget manager
									appWidgetManager.updateAppWidget(widgetId,view);
									// The alarm repeats every day and wakes the device. It
									// broadcasts ACTION_APPWIDGET_UPDATE back to this provider, so
									// onUpdate runs again. Request code 0 with FLAG_UPDATE_CURRENT
									// gives every widget the same PendingIntent, so each call
									// replaces the alarm rather than adding one. It is only
									// scheduled while the subscription is active.
									alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
									}
			 	}

		
	 }
catch(Exception e)
{
	System.out.println("in dashboardWidgetProvider..."+e);
	// FLAG_ACTIVITY_NEW_TASK is required because a BroadcastReceiver context is not an activity
	// and cannot start one without a task.
	Intent in2=new Intent(context,WidgetDailog.class);
	in2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(in2);
}
	 }
	 
	 


	 /**
	  * Exact, case-sensitive match against twelve sign names. Any other text returns 0, and a null
	  * stringValue throws NullPointerException.
	  */
	 public int horoscopeImage() {
				int id = 0;
				if (stringValue.equals("Aquarius")) {
					id = R.drawable.aquarius;
				}
				 else if (stringValue.equals("Aries")) {
					id = R.drawable.aries;
				} else if (stringValue.equals("Cancer")) {
					id = R.drawable.cancer;
				} else if (stringValue.equals("Capricorn")) {
					id = R.drawable.capricorn;
				} else if (stringValue.equals("Gemini")) {
					id = R.drawable.gemini;
				} else if (stringValue.equals("Leo")) {
					id = R.drawable.leo;
				} else if (stringValue.equals("Libra")) {
					id = R.drawable.libra;
				} else if (stringValue.equals("Pisces")) {
					id = R.drawable.pisces;
				} else if (stringValue.equals("Sagittarius")) {
					id = R.drawable.sagittarius;
				} else if (stringValue.equals("Scorpio")) {
					id = R.drawable.scorpio;
				} else if (stringValue.equals("Taurus")) {
					id = R.drawable.taurus;
				} else if (stringValue.equals("Virgo")) {
					id = R.drawable.virgo;
				} 

				return id;
			}
	 
	}
