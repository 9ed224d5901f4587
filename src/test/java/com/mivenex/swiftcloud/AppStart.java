/*
 * Walks the app's first screens in one Robolectric run. The stub service is started first and
 * stopped in a finally block. Each pass resolves the current Intent to an activity, builds it
 * through setup(), lets StubHost.settle run pending work and return the next Intent, then records
 * the screen. The walk stops at the first Login, when settle returns null, when nothing resolves
 * the Intent, or after ten screens. printedDialogs lives across passes, so each dialog is reported
 * only once.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import dbservices.DbServicesStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone would, against the local stand-in of its web service (DbServicesStub):
 * launches the manifest's launcher activity, follows each activity it starts until Login is shown,
 * and for each screen prints its name and visible texts (and those of any dialog) and writes a PNG
 * to target/screens/. A host, not a test; it types nothing. Run it on its own:
 *
 *     mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
	private static final int WIDTH = 1080, HEIGHT = 1920;
	/**
	 * Holds dialogs already printed; a dialog shown on one screen that still shows on a later one
	 * is printed only under the first.
	 */
	private final List<Dialog> printedDialogs = new ArrayList<Dialog>();

	@Test
	public void start() throws Exception {
		DbServicesStub stub = StubHost.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			// The limit of ten screens ends the walk even if activities keep starting one another
			// in a cycle.
			for (int screen = 1; intent != null && screen <= 10; screen++) {
				ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
				if (info == null) {
					System.out.println("No activity handles " + intent);
					break;
				}
				Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
				// Settling before show lets the new screen finish its pending work, so its texts
				// are loaded when printed; the Intent returned, or null, picks the next screen.
				intent = StubHost.settle();
				show(screen, activity);
				// The check comes after show, so Login itself is still printed and pictured.
				if (activity instanceof Login) {
					break;
				}
			}
		} finally {
			// Runs even when a screen throws, so the stub service never outlives the run.
			stub.stop();
		}
	}

	private void show(int screen, Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== Screen " + screen + ": " + name);
		View decor = activity.getWindow().getDecorView();
		printTexts(decor, "  ");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && !printedDialogs.contains(dialog)) {
				printedDialogs.add(dialog);
				System.out.println("  -- dialog:");
				printTexts(dialog.getWindow().getDecorView(), "    ");
			}
		}
		// Measuring and laying out at exactly 1080x1920 makes the view tree match the bitmap it is
		// drawn into.
		decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Screen 3 of class Login, for example, gives target/screens/3-Login.png, relative to the
		// working directory.
		File png = new File("target/screens/" + screen + "-" + name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality value of 100 for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  (picture: " + png.getPath() + ")");
	}

	private void printTexts(View view, String indent) {
		// isShown is false if this view or any of its ancestors is not visible, so a hidden
		// subtree is skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Buttons and EditTexts are TextView subclasses too; kind prints the real class name, such
		// as EditText.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String kind = view.getClass().getSimpleName();
			if (text.getText().length() > 0) {
				System.out.println(indent + kind + ": " + text.getText());
			}
			// An empty field prints no text line, only this hint line when a hint is set.
			if (text.getHint() != null && text.getHint().length() > 0) {
				System.out.println(indent + kind + " hint: " + text.getHint());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list in tree order.
				printTexts(group.getChildAt(i), indent);
			}
		}
	}
}
