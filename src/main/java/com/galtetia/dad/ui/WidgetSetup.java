/*
 * Static widget setup screen with no buttons. The only ways out are the exit menu item, which
 * calls finish(), and leaving the app. onCreateOptionsMenu picks activity_widget_setup_menu on API
 * 8–10 or when a hardware menu key exists, and activity_widget_setup otherwise.
 */
package com.galtetia.dad.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.galtetia.dad.R;

public class WidgetSetup extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_setup);
	}
	
	
	
	
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The SDK level is compared to the exact FROYO and GINGERBREAD constants, so levels below
		// 8 take the hasPermanentMenuKey branch.
		int currentapiVersion =  Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion "+currentapiVersion);
		if ( currentapiVersion == Build.VERSION_CODES.FROYO	||  
			 currentapiVersion == Build.VERSION_CODES.GINGERBREAD  || 
			 currentapiVersion == Build.VERSION_CODES.GINGERBREAD_MR1) 
		{
			getMenuInflater().inflate(R.menu.activity_widget_setup_menu, menu);
		}
		else
		{
				if (ViewConfiguration.get(getBaseContext()).hasPermanentMenuKey()) 
				{
			    
			        getMenuInflater().inflate(R.menu.activity_widget_setup_menu, menu);
				}
				else
				{
					getMenuInflater().inflate(R.menu.activity_widget_setup, menu);
				}
		}	
		return super.onCreateOptionsMenu(menu);
	}
	
	
	
	/**
	 * Returns true for every item, so only the exit item acts.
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
	

	/**
	 * super is not called, so the back key never finishes this screen.
	 */
	@Override
	public void onBackPressed() 
	{
		Log.d("CDA", "onBackPressed Called");
	}
}
