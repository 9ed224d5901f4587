package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import dbservices.DbServicesStub;

import org.robolectric.Robolectric;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app against the local stand-in of its web service (DbServicesStub), for the start host
 * and the tests: starts the stand-in and points the app at it, and lets the app's requests finish.
 */
final class StubHost {

	private StubHost() {
	}

	/** A test rule that starts the stand-in before each test and stops it after. */
	static final class Server extends ExternalResource {
		private DbServicesStub stub;

		@Override
		protected void before() throws Throwable {
			stub = start();
		}

		@Override
		protected void after() {
			stub.stop();
		}

		/** The running stand-in. */
		DbServicesStub stub() {
			return stub;
		}
	}

	/** Starts the stand-in and makes it the app's server. Stop it when done. */
	static DbServicesStub start() throws IOException {
		DbServicesStub stub = DbServicesStub.start();
		// Outside https hosts (the store page that Splash reads) go to a closed local port.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		// Set after the service has started, so the app sends every request to its address.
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
		// The launcher is resolved from the manifest, so these tests follow whichever screen the
		// app starts with.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
		Intent next = settle();
		// The launcher must hand over to Login within settle's limits, or the sign-in tests cannot
		// begin.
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
		// The app's requests run on AsyncTask's pool, so its active and queued counts show whether
		// any are still in flight.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The real-time cap of a minute ends the wait even if tasks never stop.
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		// Thirty quiet rounds of 100 ms of looper clock give the three quiet seconds; a task seen
		// busy resets the count to zero.
		while (System.currentTimeMillis() < end && quiet < 30) {
			// Advancing the looper clock also fires delayed posts such as screen timers.
			looper.idleFor(Duration.ofMillis(100));
			// Each started intent is handed out once, so the first one is returned.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			// The looper clock is simulated, so a real sleep gives the request threads time to
			// run.
			Thread.sleep(20);
		}
		// Null when the time ran out or the app went quiet with no screen started, as when only an
		// alert is shown.
		return null;
	}

	/** Signs in from the launcher as the salesman, with his PIN, and opens the main menu. */
	static MainMenu salesman() throws Exception {
		Intent next = signIn(login(), "ben.carter@example.com", "Apple34");
		PinAuthentication pin = Robolectric.buildActivity(PinAuthentication.class, next).setup().get();
		// The correct PIN's intent must open the main menu; a null intent here throws.
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, enterPin(pin, "4321")).setup().get();
		// Let the main menu's own requests finish before it is used.
		settle();
		return menu;
	}

	/** Types the PIN one digit a field and sends it with the keyboard's Done; gives the activity started. */
	static Intent enterPin(PinAuthentication pin, String digits) throws Exception {
		// The digits must have at least four characters, or substring throws.
		int[] fields = {R.id.edtPinCharacter1, R.id.edtPinCharacter2, R.id.edtPinCharacter3, R.id.edtPinCharacter4};
		for (int i = 0; i < fields.length; i++) {
			((EditText) pin.findViewById(fields[i])).setText(digits.substring(i, i + 1));
		}
		((EditText) pin.findViewById(fields[3])).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done on the last field sends the PIN.
		return settle();
	}

	/** Opens the started activity, which must be of the class given, and lets its requests finish. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Clicks the view on the screen and opens the activity it starts, which must be of the class given. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) throws Exception {
		from.findViewById(viewId).performClick();
		// The click's intent is passed on, and open asserts its class; a null intent there throws.
		return open(screen, settle());
	}

	/** The list's row as its adapter gives it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Types the text into the screen's field. */
	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The text of the screen's view. */
	static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/** The text of the row's view. */
	static String text(View row, int view) {
		return ((TextView) row.findViewById(view)).getText().toString();
	}

	/** The error shown on the screen's field, or null. */
	static String error(Activity screen, int field) {
		CharSequence error = ((EditText) screen.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	/** Presses the button of the latest alert and runs the main looper. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idle so the work posted by the button runs before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses OK on the latest alert and lets the requests it sends finish. */
	static void pressOk() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Unlike press, OK here sends a request, so the wait lasts until the app is quiet.
		settle();
	}

	/** The message of the latest alert. */
	static String alertMessage() {
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		return message.getText().toString();
	}

	/** Posts a module for Anna straight to the stand-in, to read what the screens wrote. */
	static String post(DbServicesStub stub, String module, String... message) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(stub.url() + "/apex/swiftcloud/dbservices").openConnection();
		connection.setDoOutput(true);
		// The module name is not encoded, so it must already be safe in a form body; the user id
		// is fixed, so every post acts for the same user.
		String form = "p_module=" + module + "&p_usr_id=1001&p_msg="
				+ URLEncoder.encode("<Msg>" + String.join("", message) + "</Msg>", "UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// For an error status getInputStream throws, so a failing post fails the test.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
