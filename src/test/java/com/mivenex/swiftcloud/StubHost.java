package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.mivenex.cheshirefarm.R;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import dbservices.DbServicesStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app against the local stand-in of its web service (DbServicesStub), for the start host
 * and the tests: starts the stand-in and points the app at it, and lets the app's requests finish.
 */
final class StubHost {

	private StubHost() {
	}

	/** Starts the stand-in and makes it the app's server. Stop it when done. */
	static DbServicesStub start() throws IOException {
		DbServicesStub stub = DbServicesStub.start();
		// Outside https hosts (the store page that Splash reads) go to a closed local port.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		SwiftCloudApplication.getInstance().setServerUrl(stub.url());
		return stub;
	}

	/**
	 * Launches the manifest's launcher activity and follows it to Login, which it gives. The user
	 * has let the app write to storage, which Login asks for before anything else.
	 */
	static Login login() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
		Intent next = settle();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Login.class, next).setup().get();
	}

	/** Types the email and password on Login, taps the sign-in button and gives the activity started. */
	static Intent signIn(Login login, String email, String password) throws Exception {
		((EditText) login.findViewById(R.id.edtEmail)).setText(email);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		return settle();
	}

	/** Signs in from the launcher as a user who goes straight to the main menu, and opens it. */
	static MainMenu mainMenu(String email, String password) throws Exception {
		Intent next = signIn(login(), email, password);
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainMenu.class, next).setup().get();
	}

	/**
	 * Runs the main looper and the clock until a new activity is started, or no background task
	 * has run for three seconds of the clock; at most a minute. Gives the started activity's
	 * intent, or null.
	 */
	static Intent settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 30) {
			looper.idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(20);
		}
		return null;
	}
}
