package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when a screen finds the application state lost (the app was restarted by the system while
 * in the background). It tells the user and restarts the app at Splash on a cleared task.
 */
public class ErrorReporterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below; asking for a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16 dp in pixels, used for all four sides; at density 2.0 this gives 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);

		TextView messageText = new TextView(this);
		messageText.setGravity(Gravity.CENTER);
		messageText.setText("Sorry, the app had to close. Please start again.");
		layout.addView(messageText);

		Button restartButton = new Button(this);
		restartButton.setText("Restart");
		restartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restart();
			}
		});
		layout.addView(restartButton);

		setContentView(layout);
	}

	private void restart() {
		Intent intent = new Intent(this, Splash.class);
		// CLEAR_TASK takes effect only together with NEW_TASK. Together they empty the task, so
		// Splash becomes its only activity and Back cannot return to a screen whose state was
		// lost.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
