package com.galtetia.dad;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.galtetia.dad.ui.ComboWidgetProvider;
import com.galtetia.dad.ui.DashboardWidgetProvider;
import com.galtetia.dad.ui.HoroscopeSelection;
import com.galtetia.dad.ui.OverviewWidgetProvider;

import java.util.Calendar;

public class LocalService extends Service {
	
    private NotificationManager mNM;

    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
       LocalService getService() {
            return LocalService.this;
        }
    }
    @Override
    public void onCreate() {
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	if (HoroscopeSelection.statusNotification == 1) {
			System.out.println("in status notification");
			Calendar cal = Calendar.getInstance();

			cal.add(Calendar.MINUTE,0);

			Intent i = new Intent(this,
					AlarmReceiver.class);
			i.putExtra("alarm_message", "MESS");
			PendingIntent	sender = PendingIntent.getBroadcast(this, 1,
					i, PendingIntent.FLAG_UPDATE_CURRENT);

			// Get the AlarmManager service
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

			am.set(AlarmManager.RTC_WAKEUP,
					cal.getTimeInMillis(), sender);

		}
    	else if (HoroscopeSelection.widgetNotification == 1) {
    		Intent intent = new Intent(this, ComboWidgetProvider.class);
			  intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

					  // Get all ids
					  int [] ids = AppWidgetManager.getInstance(getApplication())
					    .getAppWidgetIds(new ComponentName(getApplication(), ComboWidgetProvider.class));
					  
					  intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
					  
					  // Update the widgets
					  sendBroadcast(intent);
					  
					  Intent intent1 = new Intent(this, DashboardWidgetProvider.class);
					  intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

							  // Get all ids
							  int [] ids1 = AppWidgetManager.getInstance(getApplication())
							    .getAppWidgetIds(new ComponentName(getApplication(), DashboardWidgetProvider.class));
							  
							  intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids1);
							  
							  // Update the widgets
							  sendBroadcast(intent1);
							  
							  Intent intent2 = new Intent(this, OverviewWidgetProvider.class);
							  intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

									  // Get all ids
									  int [] ids2 = AppWidgetManager.getInstance(getApplication())
									    .getAppWidgetIds(new ComponentName(getApplication(), OverviewWidgetProvider.class));
									  
									  intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
									  
									  // Update the widgets
									  sendBroadcast(intent2);
		}

    }

    @Override
    public void onDestroy() {
        // Cancel the persistent notification.
        mNM.cancel("", 0);

        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();


    /**
     * Show a notification.
     */
    private void showNotification() {
        // Set the icon, scrolling text and timestamp
          Notification	notification = new Notification(	R.drawable.ic_launcher,"Message.....",         System.currentTimeMillis());

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
        	    new Intent(this, HoroscopeSelection.class), 0);

        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(this,"Android", "Message",
        		contentIntent);
       
        // Send the notification.
        mNM.notify(10001, notification);
    }
    
}
