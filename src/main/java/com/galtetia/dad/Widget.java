/*
 * Walks the user through widget setup using a ViewPager of fragments with a row of dot indicators,
 * a caption that changes per page, and a skip button that moves on to FullPageHoroscope. The dots
 * are built once from the adapter's page count, and the page listener keeps the current page's dot
 * blue and the rest white. The options menu resource depends on the API level and whether the
 * device has a hardware menu key. Back asks for confirmation before finishing.
 */
package com.galtetia.dad;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetia.dad.ui.FullPageHoroscope;

@SuppressWarnings("deprecation")
public class Widget extends FragmentActivity implements View.OnClickListener

{

	/**
	 * setmsg1 is the page caption; setmsg2 ends up bound to the skip button itself, since a Button
	 * is a TextView.
	 */
	TextView setmsg1, setmsg2;
	private int mDotsCount;

	private LinearLayout mDotsLayout;

	/**
	 * Static, so all instances share one array; each onCreate replaces it with one dot per page.
	 */
	static TextView[] mDotsText;

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget);
		System.out.println("in widget");

		Typeface typeface1 = Typeface.createFromAsset(getAssets(),
				"Roboto-Black.ttf");
		Typeface typeface2 = Typeface.createFromAsset(getAssets(),
				"Roboto-Regular.ttf");

		Button Skip = (Button) findViewById(R.id.widgetsetupskipbutton1);
		Skip.setOnClickListener(this);

		setmsg1 = (TextView) findViewById(R.id.widgetsetuptextView1);
		// Same id as Skip above, so this styles the skip button's label with the regular font.
		setmsg2 = (TextView) findViewById(R.id.widgetsetupskipbutton1);

		setmsg1.setTypeface(typeface1);
		setmsg2.setTypeface(typeface2);

		///////////Dots image //////////////////
		
		/* Getting a reference to ViewPager class from the layout file */
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		System.out.println("in widget 7 ");
		FragmentManager fm = getSupportFragmentManager();
		System.out.println("in widget 8 ");
		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fm);
		System.out.println("in widget 9 ");
		pager.setAdapter(pagerAdapter);
		System.out.println("in widget 10 ");
		
		
		mDotsLayout = (LinearLayout) findViewById(R.id.image_count);
		// The dot count follows the adapter, so new pages get dots automatically, but captions
		// below exist only for positions 0 to 2.
		mDotsCount=pager.getAdapter().getCount();
		mDotsText = new TextView[mDotsCount];
		for (int i = 0; i < mDotsCount; i++) 
			{
				mDotsText[i] = new TextView(this);
				mDotsText[i].setText(".");
				mDotsText[i].setTextSize(65);
				mDotsText[i].setTypeface(null, Typeface.BOLD);

				// Only the first dot starts blue because the pager opens on page 0, and
				// onPageSelected is not called for that initial page.
				if (i == 0)
					mDotsText[i].setTextColor(getResources().getColor(
							R.color.blue));
				else
					mDotsText[i].setTextColor(Color.WHITE);
				mDotsLayout.addView(mDotsText[i]);
			}
	
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			

			@Override
			public void onPageScrollStateChanged(int position)
				{

				}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
				{

				}

			@Override
			public void onPageSelected(int position) 
				{
				
				switch (position) 
					{
					case 0:
							{
							setmsg1.setText(getResources().getString(R.string.text5));
							
							// Recolors every dot so only the selected one is blue; for position 1,
							// dot 1 turns blue and dots 0 and 2 turn white.
							for (int i = 0; i < mDotsCount; i++) 
								{
									if(position==i)
										mDotsText[i].setTextColor(getResources().getColor(R.color.blue));
									else
										mDotsText[i].setTextColor(Color.WHITE);
								}
							}
						break;

					case 1:
						
							{
							setmsg1.setText(getResources().getString(R.string.text10));
							
							for (int i = 0; i < mDotsCount; i++) 
								{
									if(position==i)
										mDotsText[i].setTextColor(getResources().getColor(R.color.blue));
									else
										mDotsText[i].setTextColor(Color.WHITE);
								}
							}
						
						break;

					case 2:
						{
							setmsg1.setText(getResources().getString(R.string.text22));
						
						for (int i = 0; i < mDotsCount; i++) 
							{
								if(position==i)
									mDotsText[i].setTextColor(getResources().getColor(R.color.blue));
								else
									mDotsText[i].setTextColor(Color.WHITE);
							}
						}
					break;
					// Any position past 2 leaves the caption and dot colors as they were.
					default:
						break;
					}
				}
		});
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		 int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		    System.out.println("currentapiVersion "+currentapiVersion);    
		   
		     // API 8, 9 and 10 always get activity_widget_menu. Later versions get it only when a
		     // hardware menu key exists, and get activity_widget otherwise.
		     if(currentapiVersion==Build.VERSION_CODES.FROYO || currentapiVersion==Build.VERSION_CODES.GINGERBREAD|| currentapiVersion==Build.VERSION_CODES.GINGERBREAD_MR1)
		    	    	{
		    		getMenuInflater().inflate(
							R.menu.activity_widget_menu,
							menu);
		            	}
		            else
		            	{
		        if(ViewConfiguration.get(getBaseContext()).hasPermanentMenuKey())
	            	{
	            		 getMenuInflater().inflate(
                 			 R.menu.activity_widget_menu,
	                         menu);
	            	}
	            	 
	            else
	            	{
	            	  getMenuInflater().inflate(
	                		  R.menu.activity_widget,
	                          menu);
	            	}
		            
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		switch (item.getItemId()) 
			{
			case R.id.exit:
					finish();
				break;
				
			default:
				break;
			}
		// Returns true for every item, so every selection counts as handled even though only exit
		// does anything.
		return true;
	}

	@Override
	public void onBackPressed() 
		{
		Log.d("CDA", "onBackPressed Called");
		// Back does not finish directly; the dialog decides, with YES finishing the activity and
		// NO just dismissing the dialog.
		exitAlert();
	}

	public void exitAlert() 
		{

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Widget.this);
		// Setting Dialog Title
		alertDialog.setTitle("Exit Application");
		// Setting Dialog Message
		alertDialog.setMessage("Are you sure you want to exit application?");
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() 
					{
					public void onClick(DialogInterface dialog, int which)
						{
						Widget.this.finish();
					}
				});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int which)
						{

						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	@Override
	public void onClick(View v)
		{
		switch (v.getId()) 
			{

			case R.id.widgetsetupskipbutton1:
					{
					Intent i = new Intent(Widget.this, FullPageHoroscope.class);
					startActivity(i);
					// Finishing here takes this screen off the back stack, so Back from
					// FullPageHoroscope does not return to setup.
					finish();
					}

				break;
			
			default:
					break;
			}
	}

}
