/*
 * The store's billing binder is held in static state that BillingService sets and clears. Each
 * request is a Bundle naming its method, API version 1 and this package. sendRequest returns null
 * when no service is connected or the remote call fails. getPurchaseInformation records a random
 * nonce. verifyPurchase accepts signed order data only if its RSA signature matches the app key
 * and its nonce was recorded. It then stores each order in latestPurchase, confirms the order's
 * notification and signals the completed handler.
 */
package com.galtetia.dad.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the Play Store's billing service that BillingService connected.
 */
public class BillingHelper {

	private static final String TAG = "BillingService";

	// The app's licence key from the Play publisher console, base64 encoded.
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * Null until BillingService connects and again after stopService; the public requests return
	 * early while it is null.
	 */
	private static IMarketBillingService mService;
	/**
	 * Set together with mService but not cleared by stopService; makeRequestBundle reads its
	 * package name, so it must be set before any request bundle is built.
	 */
	private static Context mContext;
	private static Handler mCompletedHandler;
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Holds nonces that were sent and not yet matched. verifyPurchase removes each one on its
	 * first match, so a second response carrying the same nonce fails the check.
	 */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	/**
	 * Overwritten by each order verifyPurchase reads; when a response has several orders, only the
	 * last one remains.
	 */
	public static Purchase latestPurchase;

	public static class Purchase {
		public C.PurchaseState purchaseState;
		public String productId;

		Purchase(C.PurchaseState purchaseState, String productId) {
			this.purchaseState = purchaseState;
			this.productId = productId;
		}

		public boolean isPurchased() {
			return purchaseState == C.PurchaseState.PURCHASED;
		}
	}

	public static void instantiateHelper(Context context, IMarketBillingService service) {
		mService = service;
		mContext = context;
	}

	public static void stopService() {
		mService = null;
	}

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	private static Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString(C.BILLING_REQUEST, method);
		// Every request this class builds declares API version 1.
		request.putInt(C.API_VERSION, 1);
		request.putString(C.PACKAGE_NAME, mContext.getPackageName());
		return request;
	}

	private static Bundle sendRequest(Bundle request) {
		if (mService == null) {
			Log.e(TAG, "Billing service not connected: " + request.getString(C.BILLING_REQUEST));
			return null;
		}
		try {
			return mService.sendBillingRequest(request);
		} catch (RemoteException e) {
			Log.e(TAG, "Billing request failed: " + e);
			return null;
		}
	}

	public static boolean isBillingSupported() {
		if (mService == null) {
			return false;
		}
		Bundle response = sendRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
		// valueOf maps any unknown index to RESULT_ERROR, so only code 0 (RESULT_OK) counts as
		// supported.
		return response != null
				&& C.ResponseCode.valueOf(response.getInt(C.RESPONSE_CODE)) == C.ResponseCode.RESULT_OK;
	}

	public static void requestPurchase(Context activityContext, String itemId) {
		if (mService == null) {
			return;
		}
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString(C.ITEM_ID, itemId);
		Bundle response = sendRequest(request);
		if (response == null) {
			return;
		}
		// The store answers with a PendingIntent for its checkout. Without one, the response code
		// is logged; for example, index 4 logs RESULT_ITEM_UNAVAILABLE.
		PendingIntent purchaseIntent = response.getParcelable(C.PURCHASE_INTENT);
		if (purchaseIntent == null) {
			Log.e(TAG, "No purchase intent for " + itemId + ": "
					+ C.ResponseCode.valueOf(response.getInt(C.RESPONSE_CODE)));
			return;
		}
		try {
			// Sending only starts the checkout; nothing here waits for its outcome.
			purchaseIntent.send(activityContext, 0, new Intent());
		} catch (PendingIntent.CanceledException e) {
			Log.e(TAG, "Purchase intent cancelled: " + e);
		}
	}

	public static void getPurchaseInformation(String[] notifyIds) {
		if (mService == null) {
			return;
		}
		// The nonce is recorded before sending, so that verifyPurchase can later match the signed
		// reply to this request.
		long nonce = RANDOM.nextLong();
		knownNonces.add(nonce);
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong(C.NONCE, nonce);
		request.putStringArray(C.NOTIFY_IDS, notifyIds);
		// The returned Bundle is ignored; purchase data is only checked when verifyPurchase is
		// called with it.
		sendRequest(request);
	}

	public static void verifyPurchase(String signedData, String signature) throws Exception {
		if (!isSignedByPublisher(signedData, signature)) {
			Log.w(TAG, "Purchase signature does not match the app's public key");
			return;
		}
		JSONObject json = new JSONObject(signedData);
		// A missing nonce reads as 0 and matches only if 0 itself was recorded; remove both checks
		// the nonce and consumes it.
		if (!knownNonces.remove(json.optLong("nonce"))) {
			Log.w(TAG, "Unknown nonce in purchase data");
			return;
		}
		JSONArray orders = json.optJSONArray("orders");
		// A null or empty orders array loops zero times, leaving latestPurchase unchanged and the
		// handler unsignalled.
		for (int i = 0; orders != null && i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			// The state is an index into PurchaseState: 0 is PURCHASED, 1 CANCELED and 2 REFUNDED.
			// Any other index throws ArrayIndexOutOfBoundsException out of verifyPurchase, after
			// any earlier orders have already been stored.
			latestPurchase = new Purchase(C.PurchaseState.values()[order.getInt("purchaseState")],
					order.getString("productId"));
			if (order.has("notificationId")) {
				Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
				// Each order that has a notification id is confirmed in a request of its own.
				request.putStringArray(C.NOTIFY_IDS, new String[] { order.getString("notificationId") });
				sendRequest(request);
			}
			if (mCompletedHandler != null) {
				// One empty message with what 0 goes out per order.
				mCompletedHandler.sendEmptyMessage(0);
			}
		}
	}

	private static boolean isSignedByPublisher(String signedData, String signature) {
		if (signedData == null || signature == null) {
			return false;
		}
		try {
			// The key is decoded and parsed on every call; a key that fails either step is caught
			// below and counts as not signed.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			sig.update(signedData.getBytes());
			// The signature arrives base64 encoded and is checked as SHA1withRSA over the exact
			// signed string.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase signature check failed: " + e);
			return false;
		}
	}
}
