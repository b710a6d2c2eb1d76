/*
 * Runs when the daily alarm fires and decides between ending the subscription and sending today's
 * horoscope. It compares today with the subscription end date in BillingReceiver.enddate. Past
 * that date it cancels the repeating alarms and clears the default shared preferences. Otherwise
 * it loads today's row for DateSelection.sign through DBUserAdapter and posts a notification with
 * that row's content. All of this works through static fields shared with BillingReceiver,
 * GCMIntentService, FullPageHoroscope, DateSelection and DBUserAdapter.
 */
package com.galtetia.dad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.FullPageHoroscope;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver 
{
	String stringValue;
	String stringValue1;
	String sDate;
	Date dtt;
	Date end;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{

		Bundle bundle = intent.getExtras();
		DBUserAdapter dbUser=new DBUserAdapter(context);

		String message= bundle.getString("alarm_message");

		 Calendar calendar = Calendar.getInstance();
		 final SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

		 // Formatting to yyyy-MM-dd and then parsing back drops the time of day, so a 14:30 run
		 // compares as midnight of that day.
		 sDate = dateFormat1.format(calendar.getTime());
		 
		 try
		 {
			 	
			 dtt = dateFormat1.parse(sDate); 
			System.out.println("date...." + dtt);
			System.out.println("BillingReceiver.enddate...."
					+ BillingReceiver.enddate);
			 end = dateFormat1.parse(BillingReceiver.enddate); 
			System.out.println("end...." + end);

		 }
		 catch(Exception e1)
		 {
			 e1.printStackTrace();
			 System.out.println("Exception...e." + e1);
		 }

		long firstday = dtt.getTime();
		long lastday = end.getTime();
		System.out.println("date..123." + firstday + "..." + lastday);

		int day = calendar.get(Calendar.DAY_OF_WEEK);

		System.out.println("date..123." + day);

		// The test is strictly greater, so on the end date itself firstday equals lastday and the
		// else branch still sends that day's notification.
		if (firstday > lastday) {
			// Last subscription date completed.
			System.out.println("inside last date in alarm recevier");
			// When GCMIntentService.checkStatus is 1, its alarm is cancelled as well and the flag
			// is reset to 0. The FullPageHoroscope alarm is cancelled in both branches.
			if (GCMIntentService.checkStatus == 1) {
				GCMIntentService.am.cancel(GCMIntentService.sender);
				FullPageHoroscope.alarmManager.cancel(FullPageHoroscope.sender1);
				GCMIntentService.checkStatus = 0;
				System.out.println("inside last date in alarm recevier 1");
			}
			else
			{
				System.out.println("inside last date in alarm recevier 2");
				FullPageHoroscope.alarmManager.cancel(FullPageHoroscope.sender1);
			}
			// delete old data.
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			// This removes every key in the default preferences, including PAYMENT, GCMID,
			// HOROTYPE and ENDDATE, which BillingReceiver writes.
			editor.clear();
			editor.commit();
		}
		else
		{
			//call query to get data and send notifaction.
			try 
			{
				dbUser.open();
				// getDb fills DBUserAdapter's static fields and count, which are read right after
				// this block.
				dbUser.getDb(sDate,String.valueOf(DateSelection.sign));
				dbUser.close();
	
			} 
			catch (Exception e) 
			{
		 		   Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();	
		 		   dbUser.close();
		 		   // Resetting count to 0 keeps the notification from going out after a failed
		 		   // query.
		 		   DBUserAdapter.count = 0;
			}
	
			   stringValue1=DBUserAdapter.signcontent;
			  
	
			   stringValue=DBUserAdapter.usersign;
			
			   // Without a row for today there is nothing new to tell.
			   if (DBUserAdapter.count > 0)
			   	   NotifierHelper.sendNotification(context,FullPageHoroscope.class,"Daily Astrology Dashboard",
		                   stringValue1,2,true, true);
		}
		
	}

}
