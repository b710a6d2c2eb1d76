/*
 * Runs when a broadcast arrives. For a boot-completed broadcast it copies saved values from the
 * default shared preferences into static fields of other classes, and raises paid, notification
 * and billing flags from three stored strings. Then, for any broadcast, it starts LocalService.
 */
package com.galtetia.dad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.HoroscopeSelection;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the preference restore depends on the boot action; the service start at the end
		// runs for every intent this receiver gets.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			System.out.println("before...");

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);

			// Missing string keys default to an empty string and SignImage to 0, and each string
			// is trimmed before use.
			String notificationMode = prefs.getString("NOTIFICATION", "").trim();
			System.out.println("before..123.");

			System.out.println("name..." + notificationMode);

			DateSelection.sign = prefs.getString("DATESIGN", "").trim();

			BillingReceiver.enddate = prefs.getString("ENDDATE", "").trim();

			DateSelection.signImage = prefs.getInt("SignImage", 0);

			String paid = prefs.getString("PAYMENT", "").trim();

			GCMIntentService.regid = prefs.getString("GCMID", "").trim();

			String horotype = prefs.getString("HOROTYPE", "").trim();

			if (notificationMode != "") {
				System.out.println("entering...");
				
				// Mode matching ignores case. Each branch sets paidversion and one notification
				// flag to 1 and never resets the other flag, so flags are only ever raised here.
				if (notificationMode.equalsIgnoreCase("WIDGETS")) {

					HoroscopeSelection.paidversion=1;
					HoroscopeSelection.widgetNotification = 1;
					System.out
							.println("HoroscopeSelection.statusNotification.."
									+ HoroscopeSelection.statusNotification);
					System.out
							.println("HoroscopeSelection.widgetNotification..."
									+ HoroscopeSelection.widgetNotification);
				} else if (notificationMode.equalsIgnoreCase("STATUS")) {
					
					HoroscopeSelection.paidversion=1;
					HoroscopeSelection.statusNotification = 1;
					System.out
							.println("HoroscopeSelection.statusNotification.."
									+ HoroscopeSelection.statusNotification);
					System.out
							.println("HoroscopeSelection.widgetNotification..."
									+ HoroscopeSelection.widgetNotification);
				}
			}
			if (paid != "") {
				// A PAYMENT value of payMent, in any case, sets the billing flag to 1; any other
				// value leaves it as it was.
				if (paid.equalsIgnoreCase("payMent")) {

					BillingReceiver.billing = 1;

					System.out.println("BillingReceiver.billing..." + BillingReceiver.billing);
				}
			}
			if (horotype != "") {

				// HOROTYPE payStatus and payWidget raise the same flags as the STATUS and WIDGETS
				// modes, so the two keys together can leave both notification flags at 1.
				if (horotype.equalsIgnoreCase("payStatus")) {

					HoroscopeSelection.paidversion=1;
					HoroscopeSelection.statusNotification = 1;

					System.out
							.println("horoType.statusNotification.."
									+ HoroscopeSelection.statusNotification);
					System.out
							.println("horoType.widgetNotification..."
									+ HoroscopeSelection.widgetNotification);

				} else if ((horotype.equalsIgnoreCase("payWidget"))) {
			
					HoroscopeSelection.paidversion=1;
					HoroscopeSelection.widgetNotification = 1;

					System.out
							.println("horoType.statusNotification.."
									+ HoroscopeSelection.statusNotification);
					System.out
							.println("horoType.widgetNotification..."
									+ HoroscopeSelection.widgetNotification);
				}
			}
		}

		Intent pushIntent = new Intent(context, LocalService.class);
		context.startService(pushIntent);
	}
}
