package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store's billing service, which cannot be had here. It answers
 * CHECK_BILLING_SUPPORTED with RESULT_OK; a purchase request returns a purchase intent that, when
 * started, broadcasts RESPONSE_CODE to the app: RESULT_USER_CANCELED (unpaid) unless a test has
 * called setPaying(true), then RESULT_OK, with IN_APP_NOTIFY and, on GET_PURCHASE_INFORMATION, a
 * PURCHASE_STATE_CHANGED signed with the stand-in's own key. It holds no developer key, so
 * nothing it signs verifies in the app.
 */
public class MarketBillingService extends IMarketBillingService.Stub {

	private static boolean paying = false;

	private final Context context;
	private KeyPair key;
	private long lastRequestId = 0;

	public MarketBillingService(Context context) {
		this.context = context;
	}

	/** For tests only: whether the next purchases are paid. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		if ("REQUEST_PURCHASE".equals(method)) {
			long requestId = ++lastRequestId;
			String itemId = request.getString("ITEM_ID");
			Intent result = new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
					.putExtra("request_id", requestId).putExtra("response_code", paying ? 0 : 1);
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) requestId,
					result, PendingIntent.FLAG_ONE_SHOT));
			response.putLong("REQUEST_ID", requestId);
			if (paying) {
				context.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY")
						.setPackage(packageName).putExtra("notification_id", itemId + ":" + requestId));
			}
		} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
			try {
				JSONArray orders = new JSONArray();
				for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
					orders.put(new JSONObject().put("notificationId", notifyId).put("orderId", notifyId)
							.put("packageName", packageName).put("productId", notifyId.split(":")[0])
							.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
				}
				String signedData = new JSONObject().put("nonce", request.getLong("NONCE"))
						.put("orders", orders).toString();
				if (key == null) {
					key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
				}
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(key.getPrivate());
				signer.update(signedData.getBytes());
				context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
						.setPackage(packageName).putExtra("inapp_signed_data", signedData)
						.putExtra("inapp_signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
			} catch (Exception e) {
				response.putInt("RESPONSE_CODE", 6);
			}
		}
		return response;
	}
}
