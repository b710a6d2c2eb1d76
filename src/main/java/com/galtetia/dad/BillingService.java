/*
 * Binding starts in onCreate with BIND_AUTO_CREATE, so the store's service is started if needed.
 * Once connected, the binder is wrapped as IMarketBillingService and passed with the base context
 * to BillingHelper. Both a disconnect and onDestroy clear the helper's service, after which its
 * requests return early.
 */
package com.galtetia.dad;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.galtetia.dad.utils.BillingHelper;

/**
 * Binds to the Play Store's billing service and hands it to BillingHelper while this service runs.
 */
public class BillingService extends Service implements ServiceConnection {

	private static final String TAG = "BillingService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "Service starting with onCreate");
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		// Setting the package keeps this from being an implicit service intent, which bindService
		// rejects on Android 5.0 and later.
		bind.setPackage("com.android.vending");
		try {
			// A false return or a SecurityException is only logged; BillingHelper then never gets
			// a service.
			if (!bindService(bind, this, Context.BIND_AUTO_CREATE)) {
				Log.e(TAG, "Could not bind to the MarketBillingService");
			}
		} catch (SecurityException e) {
			Log.e(TAG, "Security exception: " + e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means no client can bind to this service; it exists only to hold the store
		// connection.
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i(TAG, "Market Billing Service Connected.");
		BillingHelper.instantiateHelper(getBaseContext(), IMarketBillingService.Stub.asInterface(service));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		BillingHelper.stopService();
	}

	@Override
	public void onDestroy() {
		// The helper is cleared before unbinding, so no request goes through a binder that is
		// being dropped.
		BillingHelper.stopService();
		unbindService(this);
		super.onDestroy();
	}
}
