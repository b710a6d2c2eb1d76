/*
 * Screen telling the user to remove the widget. Its Done button opens FullPageHoroscope and closes
 * this screen, and the back key does nothing. The options menu resource is chosen by API level and
 * by whether the device has a hardware menu key, and its exit item finishes the activity.
 */
package com.galtetia.dad.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.galtetia.dad.R;

public class WidgetRemoval extends Activity implements View.OnClickListener {
	
	private Button mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_removal);

		Typeface roboto = Typeface.createFromAsset(getAssets(),"Roboto-Black.ttf");
		Typeface robotoReg = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
		
		TextView setmsg1 = (TextView) findViewById(R.id.widgetRemovaltextView1);
		TextView setmsg2 = (TextView) findViewById(R.id.widgetRemovaltextView2);
		// The Done button is fetched as a TextView here just to set its typeface; Button extends
		// TextView, so the cast holds.
		TextView setmsg3 = (TextView) findViewById(R.id.widgetRemovalDonebutton);
		
		
		setmsg1.setTypeface(roboto);
		setmsg2.setTypeface(robotoReg);
		setmsg3.setTypeface(robotoReg);
		
		mDone = (Button) findViewById(R.id.widgetRemovalDonebutton);
		mDone.setOnClickListener(this);
	}


	/**
	 * Returns true for every item, so selections never fall through to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.exit:
		{
			finish();
		}
		break;

		default:
			break;
		}
	
		return true;
	}

	
	
	
	
	
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		
		int currentapiVersion =  Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion "+currentapiVersion);
		// On API 8, 9 and 10 the _menu resource is always used; on later versions it is used only
		// with a hardware menu key, and activity_widget_removal is used otherwise.
		if ( currentapiVersion == Build.VERSION_CODES.FROYO	||  
			 currentapiVersion == Build.VERSION_CODES.GINGERBREAD  || 
			 currentapiVersion == Build.VERSION_CODES.GINGERBREAD_MR1) 
		{
			getMenuInflater().inflate(R.menu.activity_widget_removal_menu, menu);
		}
		else
		{
				if (ViewConfiguration.get(getBaseContext()).hasPermanentMenuKey()) 
				{
			    
			        getMenuInflater().inflate(R.menu.activity_widget_removal_menu, menu);
				}
				else
				{
					getMenuInflater().inflate(R.menu.activity_widget_removal, menu);
				}
		}	
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			
			// Starts FullPageHoroscope, then finishes so that back from there does not return
			// here.
			case R.id.widgetRemovalDonebutton:
			{
				Intent people = new Intent(this, FullPageHoroscope.class);
				startActivity(people);
				finish();
			}
			break;
		
		}
		
		
	}

	/**
	 * super is not called, so back never closes this screen; Done or the exit menu item must be
	 * used.
	 */
	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		
	}
}
