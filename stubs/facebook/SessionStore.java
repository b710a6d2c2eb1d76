package facebook;

import android.content.Context;

import facebook.sdk.Facebook;

/**
 * Stand-in for the Facebook SDK sample's session store: no session is ever saved, so none is
 * restored.
 */
public class SessionStore {

	public static boolean restore(Facebook session, Context context) {
		return false;
	}
}
