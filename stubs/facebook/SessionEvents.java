package facebook;

/**
 * Stand-in for the Facebook SDK sample's session events: with no sign-in here, no session event
 * ever happens, so the listeners are not kept.
 */
public class SessionEvents {

	public static void addAuthListener(AuthListener listener) {
	}

	public static void addLogoutListener(LogoutListener listener) {
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
