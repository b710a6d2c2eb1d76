/*
 * Dialog-style activity that offers to launch the app or cancel; it records the choice in static
 * flags that other classes can read. onCreate starts BillingService and registers
 * mTransactionHandler with BillingHelper. onStop uses the flags to tell a button press from the
 * user simply leaving, and it always finishes the activity.
 */
package com.galtetia.dad.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetia.dad.BillingService;
import com.galtetia.dad.R;
import com.galtetia.dad.Splashscreen;
import com.galtetia.dad.utils.BillingHelper;

public class WidgetDailog extends Activity implements View.OnClickListener
{

	/**
	 * 1 while this dialog is up; set back to 0 by Cancel, or by onStop when no button caused the
	 * stop.
	 */
	public static int widgetpop = 0;
	public static int lanuch = 0;
	public static int cancel = 0;
	
	private Button mLaunch, mCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailogactivity);
		
		mLaunch = (Button) findViewById(R.id.launch);
		mCancel = (Button) findViewById(R.id.cancel);
		TextView setmsg1 = (TextView) findViewById(R.id.subView);
		TextView setmsg2 = (TextView) findViewById(R.id.subView1);
		Typeface robotoBlack = Typeface.createFromAsset(getAssets(),"Roboto-Black.ttf");
		Typeface robotoReg = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
		setmsg1.setTypeface(robotoBlack);
		setmsg2.setTypeface(robotoBlack);
		mLaunch.setTypeface(robotoReg);
		mCancel.setTypeface(robotoReg);
		
		widgetpop = 1;
		
		// The billing service is started each time the dialog is created, before the purchase
		// handler is attached.
		startService(new Intent(this, BillingService.class));
		
		// Attach our single purchase transaction receiver to our billing helper
			BillingHelper.setCompletedHandler(mTransactionHandler);
			
			mLaunch.setOnClickListener(this);
			mCancel.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.launch:
			{
				Intent intent = new Intent(this, Splashscreen.class);
				
				startActivity(intent);
				
				// Set before finish() so onStop treats this stop as button-driven and leaves
				// widgetpop at 1.
				lanuch = 1;
				
				finish();
			}
			break;
			
			case R.id.cancel:
			{
				// Cancel clears widgetpop and sets cancel, so onStop only resets the two button
				// flags.
				widgetpop = 0;
				
				cancel = 1;
				
				Toast.makeText(this, "Please remove widget from Homescreen", Toast.LENGTH_LONG).show();
				
				finish();
			}
			
			default:
				break;
		}
	}
	
	/* Our transaction handler - runs on the main UI thread */
	public Handler mTransactionHandler = new Handler()
	{
		// Reads BillingHelper.latestPurchase without a null check, so it must be set before
		// BillingHelper sends the completion message.
		public void handleMessage(Message m) 
		{

			Log.i("Horo", "Transaction complete");
			Log.i("Horo", "Transaction status: "+ BillingHelper.latestPurchase.purchaseState);

			Log.i("Horo", "Item purchased is: "+ BillingHelper.latestPurchase.productId);
			if (BillingHelper.latestPurchase.isPurchased()) 
			{
				Log.i("Horo", "Transaction Visable");
			}
		}
	};
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		System.out.println("inside stop");
		
		Log.d("Home", "MYonStop is called");
		
		// When a button caused the stop, only the button flags are reset. In any other case,
		// widgetpop is also cleared and the removal toast is shown.
		if(lanuch == 1 || cancel == 1)
		{
			lanuch = 0;
			
			cancel = 0;
		}
		else
		{
			lanuch = 0;
			
			cancel = 0;
			
			widgetpop = 0;
			
			Toast.makeText(this, "Please remove widget from Homescreen", Toast.LENGTH_LONG).show();
			
		}
		// Finishing on every stop means the dialog never stays in the back stack.
		finish();
	}

}
