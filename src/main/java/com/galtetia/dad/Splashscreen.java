/*
 * Shows a splash layout at launch, forwards to one screen chosen from saved preferences and static
 * billing flags, and closes itself two seconds later. onCreate first honors a finish request in
 * the launching intent. It then reads the notification mode, widget setup flag and sign from the
 * default shared preferences and logs device details. A non-empty notification mode takes
 * precedence over the billing flag; a billing flag of 1 leads to the progress screen, and anything
 * else resets the static notification and paid flags before opening date selection. Static fields
 * of other classes are written here, so the screens started afterwards see those values.
 */
package com.galtetia.dad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.galtetia.dad.ui.DateSelection;
import com.galtetia.dad.ui.FullPageHoroscope;
import com.galtetia.dad.ui.HoroscopeSelection;
import com.galtetia.dad.ui.OnetimeHoroscope;
import com.galtetia.dad.ui.ProgressActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Splashscreen extends Activity {
    /**
     * Set to 1 only when onCreate routes to the progress screen because the receiver's billing
     * flag is 1; nothing here sets it back.
     */
    public static int billing = 0;
    /**
     * Static so other classes can read the telephony device id captured in onCreate; it stays null
     * until onCreate runs.
     */
    public static String deviceID;
    String name;
    String setup;
    /**
     * Built in a field initializer, so it receives the activity as its context before onCreate
     * runs.
     */
    DBUserAdapter DB = new DBUserAdapter(this);
    private String TAG = "** pushAndroidActivity **";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display m = getWindowManager().getDefaultDisplay();
        int width = m.getWidth();
        System.out.println("width" + width);
        Intent intent = getIntent();
        // finish() only schedules the close, so onCreate returns here and starts no other screen.
        if (intent.getBooleanExtra("finishApplication", false)) {
            finish();
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Trimming lets a value made only of spaces count as no mode, which sends the flow to the
        // billing or date branches.
        this.name = prefs.getString("NOTIFICATION", "").trim();
        this.setup = prefs.getString("WIDGETSETUP", "");
        String signName = prefs.getString("DATESIGN", "");
        System.out.println("signName..." + signName);
        TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        deviceID = tManager.getDeviceId();
        int currentapiVersion = Build.VERSION.SDK_INT;
        String myVersion = Build.VERSION.RELEASE;
        System.out.println("ver..." + currentapiVersion + ".." + myVersion);
        String devicename = Build.MODEL;
        System.out.println("name..." + this.name.length());
        System.out.println("deviceID..." + deviceID);
        System.out.println("devicename..." + devicename);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calobj = Calendar.getInstance();
        System.out.println(df.format(calobj.getTime()));
        setContentView(R.layout.splash);
        Log.d("hello6", "12.");
        // Route to the next screen depending on the saved notification mode and billing state
        try {
            // Example: NOTIFICATION "widgets" matches WIDGETS ignoring case, so with WIDGETSETUP
            // "Setup" the full page horoscope opens, and otherwise Widget opens. A mode that is
            // neither WIDGETS nor STATUS starts no screen, yet the sign and end date are still
            // copied.
            if (!this.name.equals("")) {
                Log.d("hello6", "1234." + this.name);
                DateSelection.sign = prefs.getString("DATESIGN", "").trim();
                BillingReceiver.enddate = prefs.getString("ENDDATE", "").trim();
                if (this.name.equalsIgnoreCase("WIDGETS")) {
                    HoroscopeSelection.statusNotification = 0;
                    HoroscopeSelection.widgetNotification = 1;
                    if (this.setup.equalsIgnoreCase("setup")) {
                        startActivity(new Intent(this, FullPageHoroscope.class));
                    } else {
                        startActivity(new Intent(this, Widget.class));
                    }
                } else if (this.name.equalsIgnoreCase("STATUS")) {
                    HoroscopeSelection.statusNotification = 1;
                    HoroscopeSelection.widgetNotification = 0;
                    Log.d("hello6", "126.");
                    startActivity(new Intent(this, FullPageHoroscope.class));
                }
            } else if (BillingReceiver.billing == 1) {
                Log.d("hello6", "127.");
                startActivity(new Intent(this, ProgressActivity.class));
                billing = 1;
                BillingReceiver.exceptionCase = 0;
            } else {
                Log.d("hello6", "128.");
                OnetimeHoroscope.token = 0;
                HoroscopeSelection.statusNotification = 0;
                HoroscopeSelection.widgetNotification = 0;
                HoroscopeSelection.paidversion = 0;
                startActivity(new Intent(this, DateSelection.class));
            }
        } catch (Exception ee) {
            System.out.println("exception ee" + ee);
        }
        // Close the splash screen after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("hello6", "123.");
                Log.d("hello6", "1289.");
                // Runs two seconds later on the looper of the thread that ran onCreate, after the
                // chosen screen has already been started.
                Splashscreen.this.finish();
            }
        }, 2000L);
    }

    public void AlarmStart() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, 5);
    }

    /**
     * Overwrites name, the field onCreate used for routing, with the HOROSIGN value, or an empty
     * string when it is absent.
     */
    public void retriveSign() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.name = prefs.getString("HOROSIGN", "");
        System.out.println("name..." + this.name);
    }
}
