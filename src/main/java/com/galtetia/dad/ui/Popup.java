/*
 * Shows a subscription offer in a centred PopupWindow over this activity. OK sets
 * HoroscopeSelection flags and requests the "dad_subscription" purchase through BillingHelper, or
 * shows an alert when billing is unsupported. Cancel clears the notification flags and finishes.
 * Dismissing the popup any other way returns to HoroscopeSelection, with pop telling the cases
 * apart. ServerConnection fills the shared request with form fields and calls responseData, which
 * sends it, collects the reply, and may open OnetimeHoroscope with GCMIntentService.signContent.
 * showProgressbar shows a spinner that a background thread may close depending on
 * HoroscopeSelection.statusclose.
 */
package com.galtetia.dad.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtetia.dad.BillingService;
import com.galtetia.dad.GCMIntentService;
import com.galtetia.dad.R;
import com.galtetia.dad.Splashscreen;
import com.galtetia.dad.utils.BillingHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Popup extends Activity implements View.OnClickListener { 
	
	
 private Managed mManagedType;
 public static ProgressDialog progressBar=null;
 private String mSku;
 private String mPayloadContents = null;
 /**
  * Static and never cleared here, so each successful response is appended after the text of
  * earlier ones.
  */
 public static StringBuilder builder= new StringBuilder();
static Context c;
private BillingService mBillingService;
public static Popup instance=null;
final String url = "https://www.appserver.example/manage_appusers/add_user";
/**
 * One client and one request per activity; ServerConnection must set the entity and header before
 * responseData executes the request, or the POST goes out with no body.
 */
HttpClient client = new DefaultHttpClient();
HttpPost request = new HttpPost(url);

HoroscopeSelection horo=null;
private int progressBarStatus=0;
public static int fromPopup=0;
private PopupWindow mpopup;
/**
 * Stays 0 until a button is pressed; the dismiss listener reads it to tell a button press from an
 * outside touch or back press.
 */
private int pop=0;
private Handler progressBarHandler = new Handler();

 protected void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 // Static references to the newest Popup; each onCreate overwrites them.
 c=this;
 instance=this;
 setContentView(R.layout.activity_popup);
  horo=new HoroscopeSelection();
 showPopup();
 
 }

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@Override
 public boolean onCreateOptionsMenu(Menu menu) {
 int currentVersion = android.os.Build.VERSION.SDK_INT;
 System.out.println("currentapiVersion "+currentVersion);
		// Froyo, Gingerbread and devices with a hardware menu key get activity_popup_menu; all
		// others get activity_popup.
		if ((currentVersion == android.os.Build.VERSION_CODES.GINGERBREAD)|| (currentVersion == android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		|| (currentVersion == android.os.Build.VERSION_CODES.FROYO)) {
			
			getMenuInflater().inflate(R.menu.activity_popup_menu, menu);
		}else
        if (ViewConfiguration.get(getBaseContext()).hasPermanentMenuKey()) {
        	getMenuInflater().inflate(R.menu.activity_popup_menu, menu);
        }else{

        
         getMenuInflater().inflate(R.menu.activity_popup, menu);
        }
 return super.onCreateOptionsMenu(menu);
 }

 public void showPopup() {
	 final View popUpView = ((LayoutInflater)(getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.popupwindow,null);
	 // The last argument makes the popup focusable, so it receives key events such as back.
	 mpopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	 mpopup.setTouchable(true);
	 Typeface black=Typeface.createFromAsset(getAssets(),"Roboto-Black.ttf");
	 Typeface regular=Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
	 TextView setmsg1=(TextView)popUpView.findViewById(R.id.textView1);
	 TextView setmsg2=(TextView)popUpView.findViewById(R.id.textView2);
	 TextView setmsg3=(TextView)popUpView.findViewById(R.id.okButton);
	 TextView setmsg4=(TextView)popUpView.findViewById(R.id.cancelButton);
	 setmsg1.setTypeface(black);
	 setmsg2.setTypeface(regular);
	 setmsg3.setTypeface(regular);
	 setmsg4.setTypeface(regular);
	 
	 // A non-null background lets the PopupWindow close on touches outside it and on back, which
	 // fires the dismiss listener.
	 mpopup.setBackgroundDrawable(new BitmapDrawable());
	 // Showing is posted until this activity's window is attached. Calling showAtLocation directly
	 // in onCreate fails because the window has no token yet.
	 final View anchor = getWindow().getDecorView();
	 anchor.post(new Runnable() {
	 public void run() {
	 mpopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	 }
	 });
	 mpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
	 public void onDismiss() {
		 System.out.println("inside listener");
	 // The popup is already dismissed when onDismiss runs, so this call has no further effect.
	 mpopup.dismiss();
	 if(pop==0)
	 {
	        	 popupBack();
	    }
	 }
	 });
	 
	 Button btnOk=(Button) popUpView.findViewById(R.id.okButton);
	 btnOk.setOnClickListener(new View.OnClickListener() {
		 
		public void onClick(View v) {
		// Must be set before mpopup.dismiss below, otherwise the dismiss listener would also call
		// popupBack.
		pop=1;
		HoroscopeSelection.onetimeHoro=0;
			// Either flag alone marks the paid version; when both are true, both notification
			// flags are set.
			if(HoroscopeSelection.statusbool) {
		System.out.println("here");
		HoroscopeSelection.paidversion =1;
		HoroscopeSelection.statusNotification = 1;
		}
		if(HoroscopeSelection.widgetbool) {
			System.out.println("or there");
		HoroscopeSelection.paidversion =1;
		HoroscopeSelection.widgetNotification = 1;
		}
		System.out.println("111");
		if(BillingHelper.isBillingSupported()){
		BillingHelper.requestPurchase(c,"dad_subscription");
		}
		else if (!BillingHelper.isBillingSupported()) {
		// Returns before mpopup.dismiss and finish, so the popup and this activity stay open
		// behind the alert.
		billAlert();
		
		Log.i("Horo", "Can't purchase on this device");
		return;
		} else {
			BillingHelper.requestPurchase(c,"android.test.refunded");	
			}
		// pop is already 1 here, so this dismiss closes quietly and finish ends the activity after
		// the purchase request.
		mpopup.dismiss();
		finish();
		}
		 });
	 Button btnCancel = (Button)popUpView.findViewById(R.id.cancelButton);
	 btnCancel.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		// Setting pop first keeps the dismiss below from also sending the user to
		// HoroscopeSelection.
		pop=1;
		HoroscopeSelection.statusNotification = 0;
		HoroscopeSelection.widgetNotification = 0;
		mpopup.dismiss();
		noThanksWindow();
		}
		 });
	 }
	 
	 public void popupBack()
	 {
		 // startActivity still works after finish because the activity context stays valid until
		 // it is destroyed.
		 finish();
			Intent i=new Intent(this,HoroscopeSelection.class);
			startActivity(i);
	}
	 
	 /**
	  * "Try now" clears OnetimeHoroscope.token and opens the app named in the call if it is
	  * installed; getLaunchIntentForPackage returns null otherwise, and nothing opens. "Try Later"
	  * only closes the dialog.
	  */
	 public void billAlert(){
		    
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 
		        // Setting Dialog Title
		        alertDialog.setTitle("info");
		        alertDialog.setMessage("Please ensure gmail account has been configured in your device and try again.");
		        alertDialog.setPositiveButton("Try now", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	OnetimeHoroscope.token=0;
		            	 Intent LaunchIntent=Popup.this.getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
		            	if (LaunchIntent != null) {
		            	startActivity(LaunchIntent);
		            	}
		            }
		        });
		 
		        // Setting Negative Button
		        alertDialog.setNegativeButton("Try Later", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.cancel();
		            }
		        });
		 
		        // Showing Alert Message
		        alertDialog.show();
		    }


	/**
	 * Required by View.OnClickListener; the buttons use their own anonymous listeners instead.
	 */
	public void onClick(View v) {
}


public void noThanksWindow(){
	finish();
}

  private static class CatalogEntry
   {
       public String sku;
       public int nameId;
       public Managed managed;

      public CatalogEntry(String sku, int nameId, Managed managed) 
       {
           this.sku = sku;
           this.nameId = nameId;
           this.managed = managed;
       }
    
   }

   private enum Managed { MANAGED, UNMANAGED, SUBSCRIPTION }

  
  public void responseData() 
 {
 HttpResponse response;
 try
 
	{ 
	 System.out.println("response..."+request);
	 // execute blocks. On Android 3.0 and later, calling it on the main thread throws
	 // NetworkOnMainThreadException, which the generic catch below logs before it returns.
	 response = client.execute(request);
	 Log.d("url", "try4");
	 final StatusLine statusline = response.getStatusLine();
	 final int statusCode = statusline.getStatusCode();
	 System.out.println("response code.."+statusCode);
	 // Only a 200 reply has its body read; any other status is logged, and the method still goes
	 // on to the wait and content check.
	 if (statusCode == 200)
	 {
		 final HttpEntity entity = response.getEntity();
		 final InputStream in = entity.getContent();
		 BufferedReader inputStream = new BufferedReader(new InputStreamReader(in));
		 String data = null;
		 // readLine drops line breaks, so a multi-line body is stored as one joined string.
		 while( ( data = inputStream.readLine() ) != null )
		 {
		 builder.append( data );
		 }
		 inputStream.close();
	 }
	 else
	 {
		 System.out.println("in else...");
	 }
	}
catch (SocketException sE)
	{
	System.out.println("in SocketException ..."+sE);
	// Any network or other failure returns at once and skips the content check below.
	return;

	}
	catch (SocketTimeoutException stE)
	{
	System.out.println("in SocketTimeoutException ..."+stE);
	return;

	}
	 catch (Exception e)
	{
	System.out.println("in exception ..."+e);
	return;
	 }
	 System.out.println("respone..."+builder.toString());
	try {
				// Blocks the calling thread for 2000 ms before GCMIntentService.signContent is
				// read.
				Thread.sleep(2000);
				} catch (InterruptedException e1) {
				e1.printStackTrace();
				}
				final String content=GCMIntentService.signContent;
				 System.out.println("ssss...."+content);
				// Opens the horoscope only when statusbar is not 1, signContent is non-empty, and
				// neither alert flag is 1; both alert flags are then set to 0.
				if(HoroscopeSelection.statusbar!=1 && content!=null && !content.equals(""))
				{
		
				System.out.println("two conditions..."+HoroscopeSelection.displayAlert+"...."+HoroscopeSelection.trylaterAlert);
				if(HoroscopeSelection.displayAlert!=1 && HoroscopeSelection.trylaterAlert!=1)
					{
					getHoroscope(content);
					HoroscopeSelection.displayAlert=0;
					HoroscopeSelection.trylaterAlert=0;
					}
				}
}
	                                                   

public void getHoroscope(String horo)
        {
             System.out.println("string...."+horo);
                // The content travels as the "onetime" extra, and this activity then finishes.
                Intent i=new Intent(Popup.this,OnetimeHoroscope.class).putExtra("onetime",horo);
                startActivity(i);
                finish();
        }

 /**
  * regid.trim() and endDate.trim() throw NullPointerException if either is null, and only
  * IOException is caught here. The UrlEncodedFormEntity constructor's UnsupportedEncodingException
  * is an IOException.
  */
 public void ServerConnection(String endDate)
 {
  String ua = "My Custom UA Header String";

  try
 {
		 Log.d("url123",GCMIntentService.regid + DateSelection.todayDate);
 
 List<NameValuePair> post = new ArrayList<NameValuePair>();
 post.add(new BasicNameValuePair("gcm_regid",GCMIntentService.regid.trim()));
 post.add(new BasicNameValuePair("device_id",Splashscreen.deviceID));
 // campaign and subscription_type are always sent as "1"; start_date comes from
 // DateSelection.todayDate.
 post.add(new BasicNameValuePair("campaign","1"));
 post.add(new BasicNameValuePair("subscription_type","1"));
 post.add(new BasicNameValuePair("start_date",DateSelection.todayDate));
 post.add(new BasicNameValuePair("end_date",endDate.trim()));


 Log.d("url", "try1");
 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(post);
 Log.d("url", "try2");
 // setEntity replaces any earlier body and setHeader replaces any User-Agent header already set,
 // so repeated calls do not pile up on the shared request.
 request.setEntity(entity);
 request.setHeader("User-Agent", ua);
 Log.d("url", "try3");
 responseData();


 }
 catch (IOException e)
 {
System.out.println("exception...."+e);
 }
 }
 public void showProgressbar() {
		// prepare for a progress bar dialog
		progressBar = new ProgressDialog(this);
		// Not cancelable, so back cannot close it; only dismiss calls can.
		progressBar.setCancelable(false);
		System.out.println("valueee..123."+GCMIntentService.msgStatus);
		progressBar.setMessage("");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		//reset progress bar status
		progressBarStatus = 0;
		try { 
		// Update the progress and close the dialog from a background thread
		new Thread(new Runnable() {
		// The thread posts one progress update to the main thread, then checks statusclose only
		// once, right away. If the value is not 2 at that moment, this method leaves the dialog
		// showing.
		public void run() {
			progressBarHandler.post(new Runnable() {
			public void run() {
				progressBar.setProgress(progressBarStatus);
			}
			});
		System.out.println("valueee..."+HoroscopeSelection.statusclose);
		if(HoroscopeSelection.statusclose==2){
			progressBar.dismiss();
		}
		}
		}).start();
		}catch(Exception e)
		{
			// Clears the static dialog reference and resets statusclose if starting the thread
			// throws.
			progressBar=null;
			HoroscopeSelection.statusclose=0;
		}
		}

}
