package com.google.android.gcm;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google's push service (GCM), which cannot be had here. register gives the app a
 * registration id, or the error ACCOUNT_MISSING when the phone has no Google account; send
 * delivers a message's data as intent extras. Both reach the app's GCMIntentService as the
 * phone's push service would, through startService on the main thread. An id stays routable while
 * the app is installed, also after the app unregisters.
 */
public final class PushService {

	private static final Map<String, Context> devices = new HashMap<String, Context>();

	static void register(Context context, String... senderIds) {
		Context app = context.getApplicationContext();
		Intent reply = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		if (AccountManager.get(app).getAccountsByType("com.google").length == 0) {
			reply.putExtra("error", "ACCOUNT_MISSING");
		} else {
			String regId = "APA91b" + Integer.toHexString((app.getPackageName() + Arrays.toString(senderIds)).hashCode());
			synchronized (devices) {
				devices.put(regId, app);
			}
			reply.putExtra("registration_id", regId);
		}
		deliver(app, reply);
	}

	static void unregister(Context context) {
		Context app = context.getApplicationContext();
		deliver(app, new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", app.getPackageName()));
	}

	public static boolean isRegistered(String regId) {
		synchronized (devices) {
			return devices.containsKey(regId);
		}
	}

	/** Sends a message to the app holding regId; false when no app holds it. */
	public static boolean send(String regId, Map<String, String> data) {
		Context app;
		synchronized (devices) {
			app = devices.get(regId);
		}
		if (app == null) {
			return false;
		}
		Intent message = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		for (Map.Entry<String, String> entry : data.entrySet()) {
			message.putExtra(entry.getKey(), entry.getValue());
		}
		deliver(app, message);
		return true;
	}

	private static void deliver(final Context app, final Intent intent) {
		intent.setClassName(app.getPackageName(), app.getPackageName() + ".GCMIntentService");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				app.startService(intent);
			}
		});
	}
}
