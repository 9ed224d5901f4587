package com.mivenex.swiftcloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import dbservices.DbServicesStub;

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
