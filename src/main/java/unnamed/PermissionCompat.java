package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Runtime permission calls that also run below Android 6, where every permission is granted at
 * install time and nothing is asked.
 */
public class PermissionCompat {

	public static int checkSelfPermission(Context context, String permission) {
		// Works on every API level and returns PERMISSION_GRANTED or PERMISSION_DENIED for this
		// process.
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT >= 23)
			return activity.shouldShowRequestPermissionRationale(permission);
		// Below Android 6 there is never a rationale to show.
		return false;
	}

	/** The answer comes to the activity's onRequestPermissionsResult. */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Below API 23 nothing is asked, and no onRequestPermissionsResult call follows.
		if (Build.VERSION.SDK_INT >= 23)
			activity.requestPermissions(permissions, requestCode);
	}
}
