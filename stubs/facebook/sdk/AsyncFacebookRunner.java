package facebook.sdk;

import android.os.Bundle;

import facebook.BaseRequestListener;

/**
 * Stand-in for the Facebook SDK's request runner, a sign-in service that is not rebuilt here:
 * without a session no request is sent.
 */
public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, Bundle parameters, String httpMethod,
			BaseRequestListener listener, Object state) {
	}
}
