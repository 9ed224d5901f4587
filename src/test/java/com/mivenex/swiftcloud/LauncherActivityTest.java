/*
 * Checks that the activity declared as the launcher in the manifest is Splash, and that it starts
 * without finishing at once, while a stub service started by hand is running.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import dbservices.DbServicesStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void manifestsLauncherActivityStarts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With no Server rule here, the stub is started before the activity and stopped by hand at
		// the end.
		DbServicesStub stub = StubHost.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The launcher is resolved through the package manager, so the test follows whatever the
		// manifest declares.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);

		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

		assertEquals(Splash.class, activity.getClass());
		assertFalse(activity.isFinishing());
		stub.stop();
	}
}
