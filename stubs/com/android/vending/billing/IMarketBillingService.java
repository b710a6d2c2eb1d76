package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in: the Play Store's in-app billing interface (billing API v2) that the app binds to,
 * written as plain Java in place of the store's AIDL. The binder is handed over in-process.
 */
public interface IMarketBillingService {

	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {

		public static IMarketBillingService asInterface(IBinder obj) {
			return (IMarketBillingService) obj;
		}
	}
}
