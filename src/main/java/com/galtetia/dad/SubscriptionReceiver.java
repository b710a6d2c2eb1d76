/*
 * For any broadcast it receives, sets OnetimeHoroscope.token to 1 and posts a subscribe
 * notification through NotifierHelper, with DateSelection as the class passed in.
 */
package com.galtetia.dad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.OnetimeHoroscope;

public class SubscriptionReceiver extends BroadcastReceiver 
	{

	@Override
	public void onReceive(Context context, Intent intent)
		{
		
		OnetimeHoroscope.token=1;
		NotifierHelper.sendNotification(context, DateSelection.class, "Daily Astrology Dashboard",
                "For your horoscope, please subscribe", 2, true, true);
        
		
		}

}
