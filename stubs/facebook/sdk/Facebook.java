package facebook.sdk;

import android.content.Context;
import android.os.Bundle;

import facebook.BaseDialogListener;

/**
 * Stand-in for the Facebook SDK's session, a sign-in service that is not rebuilt here: no
 * session is ever signed in and no dialog is shown.
 */
public class Facebook {

	public Facebook(String appId) {
	}

	public void dialog(Context context, String action, Bundle parameters, BaseDialogListener listener) {
	}

	public String logout(Context context) {
		return "true";
	}
}
