package unnamed;

import android.app.Activity;
import android.app.Application;

/**
 * Ends an expired session. The one instance belongs to the application.
 */
public class SessionManager {

	private static SessionManager instance;

	private final Application application;

	private SessionManager(Application application) {
		this.application = application;
	}

	/**
	 * Synchronized so that concurrent calls cannot each create their own instance.
	 */
	public static synchronized SessionManager getInstance(Application application) {
		// A call with a different Application replaces the instance, so it always belongs to the
		// application most recently passed in.
		if (instance == null || instance.application != application) {
			instance = new SessionManager(application);
		}
		return instance;
	}

	/**
	 * Closes every screen of the expired session, so the app starts again at Splash the next time
	 * it is opened.
	 */
	public void handleSessionExpired(Activity activity) {
		// Finishes this activity and the activities below it in the task that share its affinity.
		activity.finishAffinity();
	}
}
