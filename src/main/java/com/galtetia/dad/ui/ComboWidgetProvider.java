/*
 * Renders a home-screen widget showing happiness, luck and love scores, a star-sign icon and
 * horoscope text. Each update refreshes every widget of this provider. After a DBUserAdapter
 * lookup for today's date and DateSelection.sign, it reads the scores, sign and text from that
 * class's static fields and compares today with BillingReceiver.enddate. Past the end date, it
 * clears the default preferences and shows a placeholder that opens Splashscreen. Otherwise it
 * turns scores into images by bucket, opens FullPageHoroscope on tap, and sets a daily alarm from
 * 00:01 tomorrow that rebroadcasts the update.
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

public class ComboWidgetProvider extends AppWidgetProvider 
{

	/**
	 * Drawable ids chosen in onUpdate for the sign icon and the three score images.
	 */
	int horoid, luckid, loveid, happyid;
	/**
	 * Static flag set to 1 whenever onUpdate processes at least one widget; nothing here resets
	 * it.
	 */
	public static int combowid = 0;
	private static final String ACTION_CLICK = "ACTION_CLICK";
	/**
	 * stringValue holds the sign name that horoscopeImage reads, so it must be set before that
	 * call; stringValue1 holds the horoscope text.
	 */
	String stringValue,stringValue1;
	/**
	 * dtt is today at midnight and end is the subscription end date, both parsed as yyyy-MM-dd.
	 */
	Date end, dtt;
	String sDate;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		DBUserAdapter dbUser = new DBUserAdapter(context);

		ComponentName thisWidget = new ComponentName(context,
				ComboWidgetProvider.class);
		// Uses every id registered for this provider rather than the appWidgetIds argument, so any
		// update refreshes all instances.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		DateFormat dateFormat123 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal231 = Calendar.getInstance();
		System.out.println(dateFormat123.format(cal231.getTime()));

		try 
		{

			for (int widgetId : allWidgetIds) 
			{

				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);

				// First alarm time is 00:01 on the next day. For example, an update at 15:40
				// starts the alarm at 00:01 tomorrow. HOUR is the 12-hour field, so it must be
				// paired with AM.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 1);
				calendar.set(Calendar.HOUR, 0);
				calendar.set(Calendar.AM_PM, Calendar.AM);
				calendar.add(Calendar.DATE, 1);

				combowid = 1;

				// //////////getting current date of the mobile and day from 1 to
				// 7(1 for SUNDAY and 7 for SATURDAY)///////////

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				sDate = format.format(cal.getTime());

				int day = cal.get(Calendar.DAY_OF_WEEK);
				
				System.out.println("date..." + day);

				try {
					dbUser.open();

					// Looks up today's date with the stored sign. Any exception from open, the
					// lookup or close is ignored, and the database is closed all the same.
					dbUser.getDb(sDate, String.valueOf(DateSelection.sign));

					dbUser.close();

				} catch (Exception e) {
					dbUser.close();
				}

				Calendar cal1 = Calendar.getInstance();
				
				SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
				// Formatting and then parsing drops the time of day, so a run at 15:40 yields
				// today at 00:00, and the comparison below works on whole days.
				sDate = format1.format(cal1.getTime());
				

				try {
					
						dtt = format1.parse(sDate);
						System.out.println("date...." + dtt);
						System.out.println("BillingReceiver.enddate...." + BillingReceiver.enddate);

					
					// An empty enddate, or one not in yyyy-MM-dd form, makes this parse throw and
					// leaves end at its earlier value. If that value is null, end.getTime below
					// throws into the outer catch, which opens WidgetDailog.
					end=format1.parse(BillingReceiver.enddate);
					
					System.out.println("end...."+end);
					
						
					}

				 catch (Exception e1) {
					
					e1.printStackTrace();
					System.out.println("Exception...e."+e1);
				}

				long firstday=dtt.getTime();
				long lastday=end.getTime();

				System.out.println("date..123." +firstday+"..."+lastday);
				
				

				

				int day1 = cal1.get(Calendar.DAY_OF_WEEK);

				System.out.println("date..123." + day1);

				

				// A subscription counts as expired only after its end day: on the end date both
				// values are the same midnight, so firstday equals lastday and the widget stays
				// active.
				if(firstday > lastday)
				    {
				    System.out.println("inside last date");
				    
				    SharedPreferences.Editor editor = PreferenceManager
						    .getDefaultSharedPreferences(context).edit();

			
				    // Removes every key in the default preferences, including those restored at
				    // boot; commit writes them synchronously.
				    editor.clear();

				    editor.commit();
				}

				
				// Parsing runs before the expiry branch, so a non-numeric or null score throws
				// into the outer catch even when the subscription has expired.
				happyid = happinessImage(Integer.parseInt(DBUserAdapter.happy));

				
				luckid = luckImage(Integer.parseInt(DBUserAdapter.wealth));
				
				loveid = loveImage(Integer.parseInt(DBUserAdapter.love));
				
				stringValue = DBUserAdapter.usersign;
				
				stringValue1 =DBUserAdapter.signcontent;
				
				// Reads stringValue, which the line above has just set.
				horoid = horoscopeImage();
				
				
				// Placeholder view with zero-level images, a fixed sign icon and 00 scores; it
				// opens Splashscreen on tap and schedules no alarm.
				if (firstday> lastday) {
					/** Creating a Remote Views */
					RemoteViews remoteViews = new RemoteViews(context
							.getPackageName(), R.layout.combo_widget_layout);
					/** Setting the text to a TextView in our layout */
				
					remoteViews.setImageViewResource(R.id.combowidgetimageView3,
							R.drawable.love_0);

					remoteViews.setTextViewText(R.id.combowidgettextView1,
							"HAPPINESS");

					remoteViews.setTextViewText(R.id.combowidgettextView3,
							"LOVE");

					remoteViews.setImageViewResource(R.id.combowidgetimageView2,
							R.drawable.luck_0);

					remoteViews.setTextViewText(R.id.combowidgettextView2,
							"LUCK");

					remoteViews
							.setImageViewResource(R.id.combowidgetimageView1,
									R.drawable.happiness_0);

					remoteViews.setImageViewResource(R.id.combowidgetimageView4,
							R.drawable.aquarius);

					remoteViews
							.setTextViewText(
									R.id.combowidgettextView4,
									"To subscribe to Daily Astrology Dashboard, please open the app and select your birthday.");

					remoteViews.setTextViewText(
							R.id.combowidgethappytextView, "00");

					remoteViews.setTextViewText(
							R.id.combowidgetlucktextView, "00");

					remoteViews.setTextViewText(R.id.combowidgetlovetextView,
							"00");
					
					remoteViews.setTextViewText(R.id.combowidgetdots, "");
					
					Intent configIntent1 = new Intent(context, Splashscreen.class);
					PendingIntent configPendingIntent = PendingIntent.getActivity(
							context, 0, configIntent1, 0);
					remoteViews.setOnClickPendingIntent(R.id.combo_widget_layout,
							configPendingIntent);

					/** Updating widget with Remote Views */
					appWidgetManager.updateAppWidget(widgetId, remoteViews);

				} else {
					/** Creating a Remote Views */
					RemoteViews remoteViews = new RemoteViews(context
							.getPackageName(), R.layout.combo_widget_layout);
					/** Setting the text to a TextView in our layout */
					remoteViews.setImageViewResource(R.id.combowidgetimageView3,
							loveid);

					remoteViews.setTextViewText(R.id.combowidgettextView1,
							"HAPPINESS");

					remoteViews.setTextViewText(R.id.combowidgettextView3,
							"LOVE");

					remoteViews.setImageViewResource(R.id.combowidgetimageView2,
							luckid);

					remoteViews.setTextViewText(R.id.combowidgettextView2,
							"LUCK");

					remoteViews.setImageViewResource(R.id.combowidgetimageView1,
							happyid);

					remoteViews.setImageViewResource(R.id.combowidgetimageView4,
							horoid);

					remoteViews.setTextViewText(R.id.combowidgettextView4,
							stringValue1);

					remoteViews.setTextViewText(R.id.combowidgethappytextView,
							DBUserAdapter.happy);

					remoteViews.setTextViewText(R.id.combowidgetlucktextView,
							DBUserAdapter.wealth);

					remoteViews.setTextViewText(R.id.combowidgetlovetextView,
							DBUserAdapter.love);
					
					remoteViews.setTextViewText(R.id.combowidgetdots, "...");

					// Broadcast that reruns onUpdate for all widget ids. Request code 0 with
					// FLAG_UPDATE_CURRENT reuses one PendingIntent, so each pass replaces the
					// earlier alarm instead of adding another.
					Intent updateIntent = new Intent(context, ComboWidgetProvider.class);
					updateIntent
							.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
							allWidgetIds);
					PendingIntent pendingIntent = PendingIntent
							.getBroadcast(context, 0, updateIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);

					Intent configIntent = new Intent(context,
							FullPageHoroscope.class);
					PendingIntent configPendingIntent = PendingIntent
							.getActivity(context, 0, configIntent, 0);
					remoteViews.setOnClickPendingIntent(R.id.combo_widget_layout,
							configPendingIntent);

					/** Updating widget with Remote Views */
					appWidgetManager.updateAppWidget(widgetId, remoteViews);

					// RTC_WAKEUP wakes the device at 00:01 tomorrow and then roughly every 24
					// hours after that.
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, pendingIntent);

				}

			}
		} catch (Exception e) {
			// The catch wraps the whole loop, so a failure on one widget stops the widgets after
			// it from updating. NEW_TASK is required to start an activity from a receiver context.
			System.out.println("in dashboardWidgetProvider..." + e);
			Intent i1 = new Intent(context, WidgetDailog.class);
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i1);
		}
	}

	/**
	 * Maps a score to an image by tens: 0 to 4 gives happiness_0, 5 to 14 gives happiness_10, and
	 * so on up to 85 to 94 giving happiness_90. Anything else, including 95 and above and
	 * negatives, gives happiness_100. For example, 37 falls in 35 to 44 and yields happiness_40.
	 */
	public int happinessImage(int numberhappy) {
		return (numberhappy >= 0 && numberhappy <= 4) ? R.drawable.happiness_0
				: ((numberhappy >= 5 && numberhappy <= 14) ? R.drawable.happiness_10
						: ((numberhappy >= 15 && numberhappy <= 24) ? R.drawable.happiness_20
								: ((numberhappy >= 25 && numberhappy <= 34) ? R.drawable.happiness_30
										: ((numberhappy >= 35 && numberhappy <= 44) ? R.drawable.happiness_40
												: (((numberhappy >= 45 && numberhappy <= 54) ? R.drawable.happiness_50
														: ((numberhappy >= 55 && numberhappy <= 64) ? R.drawable.happiness_60
																: ((numberhappy >= 65 && numberhappy <= 74) ? R.drawable.happiness_70
																		: ((numberhappy >= 75 && numberhappy <= 84) ? R.drawable.happiness_80
																				: ((numberhappy >= 85 && numberhappy <= 94) ? R.drawable.happiness_90
																						: R.drawable.happiness_100))))))))));

	}

	/**
	 * Same buckets as happinessImage but returns luck drawables; 60 falls in 55 to 64 and yields
	 * luck_60.
	 */
	public int luckImage(int numberhappy) {
		return (numberhappy >= 0 && numberhappy <= 4) ? R.drawable.luck_0
				: ((numberhappy >= 5 && numberhappy <= 14) ? R.drawable.luck_10
						: ((numberhappy >= 15 && numberhappy <= 24) ? R.drawable.luck_20
								: ((numberhappy >= 25 && numberhappy <= 34) ? R.drawable.luck_30
										: ((numberhappy >= 35 && numberhappy <= 44) ? R.drawable.luck_40
												: ((numberhappy >= 45 && numberhappy <= 54) ? R.drawable.luck_50
														: ((numberhappy >= 55 && numberhappy <= 64) ? R.drawable.luck_60
																: ((numberhappy >= 65 && numberhappy <= 74) ? R.drawable.luck_70
																		: ((numberhappy >= 75 && numberhappy <= 84) ? R.drawable.luck_80
																				: ((numberhappy >= 85 && numberhappy <= 94) ? R.drawable.luck_90
																						: R.drawable.luck_100)))))))));

	}

	/**
	 * Same buckets again for love drawables; 4 yields love_0 and 95 yields love_100.
	 */
	public int loveImage(int numberhappy) {
		return (numberhappy >= 0 && numberhappy <= 4) ? R.drawable.love_0
				: ((numberhappy >= 5 && numberhappy <= 14) ? R.drawable.love_10
						: ((numberhappy >= 15 && numberhappy <= 24) ? R.drawable.love_20
								: ((numberhappy >= 25 && numberhappy <= 34) ? R.drawable.love_30
										: ((numberhappy >= 35 && numberhappy <= 44) ? R.drawable.love_40
												: ((numberhappy >= 45 && numberhappy <= 54) ? R.drawable.love_50
														: ((numberhappy >= 55 && numberhappy <= 64) ? R.drawable.love_60
																: ((numberhappy >= 65 && numberhappy <= 74) ? R.drawable.love_70
																		: ((numberhappy >= 75 && numberhappy <= 84) ? R.drawable.love_80
																				: ((numberhappy >= 85 && numberhappy <= 94) ? R.drawable.love_90
																						: R.drawable.love_100)))))))));

	}

	/**
	 * Matches stringValue exactly and case-sensitively against twelve sign names. Any other name
	 * returns 0, and a null stringValue throws NullPointerException.
	 */
	public int horoscopeImage() {

		int i = 0;
		if (stringValue.equals("Aquarius"))

			i = R.drawable.aquarius;

		else if (stringValue.equals("Aries"))

			i = R.drawable.aries;

		else if (stringValue.equals("Cancer"))

			i = R.drawable.cancer;

		else if (stringValue.equals("Capricorn"))

			i = R.drawable.capricorn;

		else if (stringValue.equals("Gemini"))

			i = R.drawable.gemini;

		else if (stringValue.equals("Leo"))

			i = R.drawable.leo;

		else if (stringValue.equals("Libra"))

			i = R.drawable.libra;

		else if (stringValue.equals("Pisces"))

			i = R.drawable.pisces;

		else if (stringValue.equals("Sagittarius"))

			i = R.drawable.sagittarius;

		else if (stringValue.equals("Scorpio"))

			i = R.drawable.scorpio;

		else if (stringValue.equals("Taurus"))

			i = R.drawable.taurus;

		else if (stringValue.equals("Virgo"))

			i = R.drawable.virgo;

		return i;

	}

}
