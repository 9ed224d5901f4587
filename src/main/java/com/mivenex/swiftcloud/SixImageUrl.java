/*
 * Shows the URL at index 5 of the application's image history as a full-screen image, and lets the
 * user move between neighbouring screens by swiping. Every touch goes to a SwipeDetector, which
 * calls onNavigate: action 3 opens SevenImageUrl and action 4 goes back. A broadcast on the
 * launch-screens action finishes this screen, so another screen can close the whole sequence.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.SwipeDetector;

public class SixImageUrl extends Activity implements SwipeDetector.SwipeListener {
	/**
	 * The receiver finishes this screen whenever a broadcast with this action arrives, whatever
	 * the extras.
	 */
	private IntentFilter finishFilter = new IntentFilter("com.swiftcloud.launchscreens");
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * history image view
	 */
	private ImageView previewImg;
	private ArrayList<String> imageHistory;
	
	private SwipeDetector touchDetector;

	@Override
	public void onNavigate(int action) {
		// Action 3 moves forward with a slide-in animation, action 4 goes back, and any other
		// value is ignored.
		switch (action) {
		case 3:
			startActivity(new Intent(this, SevenImageUrl.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case 4:
			onBackPressed();
			break;
		}

	}

	@Override
	public void onFinished() {
	}

	/**
	 * Invoked in onCreate(). Loads image using URL from history list stored in {@link SwiftCloudApplication}
	 * 
	 */
	public void loadPreviewImage() {
		// Registered here; onDestroy unregisters only when this method has run.
		registerReceiver(finishReceiver, finishFilter);
		previewImg = (ImageView) findViewById(R.id.imgPreviewUrl);
		// This activity acts as the detector's listener, so detected swipes arrive in onNavigate
		// and onFinished.
		touchDetector = new SwipeDetector(this, this);
		imageHistory = SwiftCloudApplication.getInstance().getHistory();
		// The image loads only when the list has at least six entries and index 5 holds a
		// non-empty string; otherwise the view keeps its layout content.
		if (imageHistory != null && imageHistory.size() > 5 && imageHistory.get(5) != null && !imageHistory.get(5).equalsIgnoreCase("")) {
			ImageLoader.getInstance().displayImage(imageHistory.get(5), previewImg, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch before normal dispatch, so a swipe is caught even when it
		// starts over a child view.
		touchDetector.handleTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the first_image_url layout, which must contain imgPreviewUrl.
		setContentView(R.layout.first_image_url);
		if (AppUtils.checkAppState(this)) {
			loadPreviewImage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// touchDetector is set in the same method that registers the receiver, so a non-null value
		// marks that registration took place.
		if (touchDetector != null) {
			unregisterReceiver(finishReceiver);
		}
	}
}
