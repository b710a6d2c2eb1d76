/*
 * Shows a progress spinner while a billing request runs on a background thread, then decides when
 * to close or report failure by polling static flags once a second. The flags belong to other
 * classes: GCMIntentService.progressbill marks success, and BillingReceiver.exceptionCase marks
 * failure. Each Timer tick is posted to a main-thread Handler, so all UI changes happen on the UI
 * thread. If neither flag is set after 30 ticks, the poll gives up and sets exceptionCase itself.
 * showToast opens one of two alert dialogs, and exitAlert's retry button restarts both the poll
 * and the request.
 */
package com.galtetia.dad.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.galtetia.dad.BillingReceiver;
import com.galtetia.dad.GCMIntentService;
import com.galtetia.dad.R;
import com.galtetia.dad.Splashscreen;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressActivity extends Activity 
{
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();
	/**
	 * Shared static value that starts at 5; repeatConnection sets it to 1 before each server
	 * request.
	 */
	public static int storeCode = 5;
	public static ProgressDialog progressBar = null;

	String enddate;
	/**
	 * Points at the most recently created instance (set in onCreate); timer and dialog callbacks
	 * finish the activity and pass it as context through this field.
	 */
	public static ProgressActivity processinstace = null;

	ProgressBar mProgress;
	BillingReceiver billing = new BillingReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.progressactivity);
		
		processinstace = this;

		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		
		// The request starts only when Splashscreen.billing is 1; the timer below runs either way,
		// so the screen still ends by a flag set elsewhere or by the 30-tick limit.
		if(Splashscreen.billing == 1)
		{
			repeatConnection();
		}

		// Created on the main thread, so the runnables posted to it run on the UI thread even
		// though Timer calls run() on its own background thread.
		final Handler h = new Handler();
		final Timer timer = new Timer();

		TimerTask timerTask = new TimerTask(){    
			// Counts ticks; it is only changed inside the posted runnable, so it is only touched
			// on the UI thread.
			private int times = 0;
			@Override
			public void run()
			{
				h.post(new Runnable(){
					@Override
					public void run() 
					{
						// With a 1000 ms period and zero delay, ticks 1 through 30 cover about 30
						// seconds; tick 31 is the first to reach the timeout branch.
						if(++times <= 30)
						{
							System.out.println("I'm alive...");
							// Either flag ends polling: failure hides the spinner and shows a
							// dialog, success finishes the activity.
							if(GCMIntentService.progressbill == 1 || BillingReceiver.exceptionCase == 1)
							{
								System.out.println("finished timer...");

								if(BillingReceiver.exceptionCase == 1)
								{
									mProgress.setVisibility(View.INVISIBLE);

									showToast("Server busy", processinstace);
								}

								timer.cancel();

								if(GCMIntentService.progressbill == 1)
								{
									processinstace.finish();

									// Cleared so the next ProgressActivity does not see a stale
									// success and finish on its first tick.
									GCMIntentService.progressbill = 0;
								}
							}
						}
						else
						{
							if(GCMIntentService.progressbill != 1)
							{
								System.out.println("Timer stops 12...");

								mProgress.setVisibility(View.INVISIBLE);

								System.out.println("Timer stops now...");

								timer.cancel();

								showToast("No response from server. Please try later", processinstace);

								// Marks the timeout as a failure in the same shared flag that
								// server errors use.
								BillingReceiver.exceptionCase = 1;
							}
						}
					}
				});
			}
		};

		// calling the timer  
		timer.schedule(timerTask, 0, 1000);

	}





	/**
	 * Clears both failure flags before the new request, so the poll does not stop at once on an
	 * earlier failure. It then stores today's date as yyyy-MM-dd in DateSelection.todayDate,
	 * computes an end date 30 days later, and hands that to BillingReceiver.ServerConnection on a
	 * new thread.
	 */
	public void repeatConnection()
	{
		BillingReceiver.exceptionCase = 0;
		BillingReceiver.SocketException = 0;
		storeCode = 1;

		final  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance(); 
		System.out.println(dateFormat.format(cal.getTime()));
		DateSelection.todayDate = dateFormat.format(cal.getTime()); 

		enddate = DateSelection.todayDate;

		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();

		try 
		{
			// Parsing the formatted string back sets the time of day to midnight; if parsing ever
			// failed, c1 would keep the current time, which is still the same day.
			c1.setTime(simpledateformat.parse(enddate));
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		// Calendar.add carries into the next month, so the 15th of a 31-day month becomes the 14th
		// of the following month (15 + 30 − 31).
		c1.add(Calendar.DAY_OF_MONTH, 30);
		enddate = simpledateformat.format(c1.getTime()); 

		System.out.println("7th day..." + enddate);
		System.out.println("1st day..." + DateSelection.todayDate);
		// The network call runs on its own thread so it does not block the UI thread.
		new Thread(new Runnable()
		{ 
			public void run()
			{
				billing.ServerConnection(enddate);
			}

		}).start();
	}




	/**
	 * Despite its name it shows a dialog, not a toast. run() picks the dialog from
	 * BillingReceiver.SocketException alone: 1 gives exceptionCaseAlert, and any other value gives
	 * exitAlert.
	 */
	private class DisplayToast implements Runnable 
	{
		String mText;
		Context mContext;

		public DisplayToast(String text, Context context) 
		{
			mText = text;
			mContext = context;
		}

		public void run()
		{
			if(BillingReceiver.SocketException == 1)
			{
				exceptionCaseAlert();
			}
			else
			{
				exitAlert();
			}
		}
	}


	/**
	 * Posting to the main looper lets this be called from any thread, because the dialogs must be
	 * built on the UI thread.
	 */
	public void showToast(String msg, Context context) 
	{ 
		Handler handler = new Handler(Looper.getMainLooper());  
		handler.post( new DisplayToast(msg, context));
	}





	/**
	 * Offers a retry. "Try Again" shows the spinner and starts a fresh 30-tick poll, then runs
	 * repeatConnection on another thread. "Try Later" finishes the activity.
	 */
	public void exitAlert() 
	{  
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle("Info");  
		alertDialog.setMessage("Daily Astrology Dashboard cannot connect to server.");  

		alertDialog.setPositiveButton("Try Again", new DialogInterface.OnClickListener() 
		{  
			public void onClick(DialogInterface dialog, int which) 
			{  
				dialog.cancel();

				mProgress.setVisibility(View.VISIBLE);
				// onClick runs on the UI thread, so this Handler also delivers ticks to the UI
				// thread.
				final Handler h = new Handler();
				final Timer timer = new Timer();

				TimerTask timerTask = new TimerTask(){    
					private int times = 0;
					@Override
					public void run()
					{
						h.post(new Runnable(){
							public void run() 
							{
								if(++times <= 30)
								{
									System.out.println("I'm alive...");
									if(GCMIntentService.progressbill == 1 || BillingReceiver.exceptionCase == 1)
									{
										System.out.println("finished timer...");

										if(BillingReceiver.exceptionCase == 1)
										{
											mProgress.setVisibility(View.INVISIBLE);

											showToast("Server busy", processinstace);
										}

										timer.cancel();

										if(GCMIntentService.progressbill == 1)
										{
											processinstace.finish();
										}
									}
								}
								else
								{
									if(GCMIntentService.progressbill != 1)
									{
										System.out.println("Timer stops 12...");

										mProgress.setVisibility(View.INVISIBLE);

										System.out.println("Timer stops now...");

										timer.cancel();

										showToast("No response from server. Please try later",  processinstace);

										BillingReceiver.exceptionCase = 1;
									}
								}
							}
						});
					}
				};

				// calling the timer  
				timer.schedule(timerTask, 0, 1000); 

				// repeatConnection starts its own thread for the network call; this outer thread
				// only runs the flag reset and the date setup.
				new Thread(new Runnable()
				{ 
					public void run()
					{
						repeatConnection(); 
					}

				}).start();

			}  
		});  

		alertDialog.setNegativeButton("Try Later",new DialogInterface.OnClickListener() 
		{  
			public void onClick(DialogInterface dialog, int which) 
			{  
				dialog.cancel();

				processinstace.finish();
			}  
		});

		// Non-cancelable, so the back key cannot dismiss the dialog and the user must pick a
		// button.
		alertDialog.setCancelable(false);

		alertDialog.show();
	}     




	/**
	 * Shown when SocketException is 1; its only button closes the dialog and finishes the
	 * activity.
	 */
	public void exceptionCaseAlert() 
	{  
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
		alertDialog.setTitle("Info");  
		alertDialog.setMessage("Server busy, Try later.");  

		alertDialog.setNegativeButton("OK",new DialogInterface.OnClickListener() 
		{  
			public void onClick(DialogInterface dialog, int which) 
			{  
				dialog.cancel();

				processinstace.finish();
			}  
		});

		alertDialog.setCancelable(false);

		alertDialog.show();
	}
}
