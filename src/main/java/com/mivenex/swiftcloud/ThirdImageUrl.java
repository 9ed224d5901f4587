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
import unnamed.SwipeDetector;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The Class ThirdImageUrl displays the third launch screen image.
 */
public class ThirdImageUrl extends Activity implements SwipeDetector.SwipeListener {

	/** The image preview. */
	private ImageView imagePreview;

	/** The image urls. */
	private ArrayList<String> imageUrls;

	/** The filter. */
	private IntentFilter filter = new IntentFilter("com.swiftcloud.launchscreens");

	/** The swipe detector. */
	private SwipeDetector swipeDetector;

	/** The finish receiver. */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		// Any broadcast on the launch screens action closes this screen, so the whole chain of
		// launch screens can be dismissed at once.
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see unnamed.SwipeDetector.SwipeListener#onNavigate(int)
	 */
	@Override
	public void onNavigate(int action) {
		// Action codes reported by the swipe detector.
		switch (action) {
		// Code 3 moves forward to the fourth launch screen and code 4 goes back, each with a
		// matching slide animation.
		case 3:
			Intent a = new Intent(ThirdImageUrl.this, FourImageUrl.class);
			startActivity(a);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case 4:
			onBackPressed();
			break;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * unnamed.SwipeDetector.SwipeListener#onFinished()
	 */
	@Override
	public void onFinished() {

	}

	/**
	 * Loads the preview image using image loader.
	 */
	public void loadPreview() {
		registerReceiver(finishReceiver, filter);
		imagePreview = (ImageView) findViewById(R.id.imgPreviewUrl);
		swipeDetector = new SwipeDetector(this, this);
		imageUrls = SwiftCloudApplication.getInstance().getHistory();
		// This third screen shows the third history entry, index 2, and does nothing when the list
		// has fewer than three entries or that entry is null or empty.
		if (imageUrls != null && imageUrls.size() > 2 && imageUrls.get(2) != null && !imageUrls.get(2).equalsIgnoreCase("")) {
			
			ImageLoader.getInstance().displayImage(imageUrls.get(2), imagePreview, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent arg0) {
		// Every touch is passed to the swipe detector first and still dispatched normally, so
		// swipes work over any child view.
		swipeDetector.handleTouchEvent(arg0);
		return super.dispatchTouchEvent(arg0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This screen reuses the first launch screen's layout.
		setContentView(R.layout.first_image_url);
		if (AppUtils.checkAppState(this)) {
			loadPreview();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only when loadPreview ran, which also sets the swipe detector.
		if (swipeDetector != null) {
			unregisterReceiver(finishReceiver);
		}
	}

}
