/*
 * Shows one preview image in an untitled screen: the entry at index 6 of the application's history
 * list, loaded through ImageLoader. All setup in loadPreviewImage runs only when
 * AppUtils.checkAppState passes. A non-null idleTimer therefore means the finish receiver was
 * registered, and onDestroy relies on that. Touches are fed to the SwipeDetector, which calls back
 * onNavigate with an action code. A broadcast on the launch-screens action closes the screen.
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

public class SevenImageUrl extends Activity implements SwipeDetector.SwipeListener{

	private SwipeDetector idleTimer;
	private ImageView previewImage;
	
	private ArrayList<String> imageUrls;
	
	private IntentFilter launchFilter = new IntentFilter("com.swiftcloud.launchscreens");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_image_url);
		if(AppUtils.checkAppState(this)){
			loadPreviewImage();
		}
		
	}
	
	public void loadPreviewImage(){
		// The receiver is registered only when checkAppState passes, and onDestroy
		// unregisters it only in that case.
		registerReceiver(finishReceiver, launchFilter);
		
		previewImage = (ImageView)findViewById(R.id.imgPreviewUrl);
		idleTimer = new SwipeDetector(this, this);
		
		
		imageUrls = SwiftCloudApplication.getInstance().getHistory();
		
		// Index 6 needs at least seven entries, so a history of six URLs leaves the image blank; a
		// null or empty URL at that slot is skipped the same way.
		if(imageUrls != null && imageUrls.size() > 6){
			if(imageUrls.get(6) != null && !imageUrls.get(6).equalsIgnoreCase("")){
				ImageLoader.getInstance().displayImage(imageUrls.get(6), previewImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
			}						
		}
		
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		if (idleTimer != null) {
			unregisterReceiver(finishReceiver);
		}
	}
	
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	finish();
        }
    };
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is passed to the detector before normal dispatch, so swipes are seen even
		// over child views that consume the event.
		idleTimer.handleTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onNavigate(int action) {
		// Action 3 opens Login with the forward slide animation; action 4 goes through
		// onBackPressed so it gets the reverse animation; other codes are ignored.
		switch (action) {
			case 3: {
				startActivity(new Intent(this, Login.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			}
			case 4: {
				onBackPressed();
				break;
			}
	
			default:
				break;
		}
		
	}

	@Override
	public void onFinished() {
		
	}

	
}
