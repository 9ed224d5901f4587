/*
 * Shows the first image of the application's history list and moves between preview screens on
 * swipes. loadFirstImage registers a receiver that finishes the screen on the launch-screens
 * broadcast, creates the SwipeDetector and loads entry 0 through ImageLoader. dispatchTouchEvent
 * passes every touch to the detector, which calls onNavigate to open SecondImageUrl or to go back.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.SwipeDetector;

public class FirstImageUrl extends Activity implements SwipeDetector.SwipeListener{
    private ImageView previewImage;
    /**
     * Created only in loadFirstImage; dispatchTouchEvent uses it for every touch.
     */
    private SwipeDetector touchHandler;
    private ArrayList<String> imageUrls;
    private IntentFilter intentFilter = new IntentFilter("com.swiftcloud.launchscreens");

    /**
     * Event 3 opens SecondImageUrl with a forward slide and event 4 goes back; the screen ignores
     * any other code.
     */
    @Override
    public void onNavigate(int event) {
        switch (event) {
            case 3:
              startActivity(new Intent(FirstImageUrl.this, SecondImageUrl.class));
                this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case 4:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    public void loadFirstImage(){
        registerReceiver(closeReceiver, intentFilter);
        previewImage = (ImageView) findViewById(R.id.imgPreviewUrl);
        touchHandler = new SwipeDetector(FirstImageUrl.this, this);
        imageUrls = SwiftCloudApplication.getInstance().getHistory();
        // Loads nothing unless the history has a non-empty first entry, which leaves the view
        // blank.
        if (imageUrls!=null && imageUrls.size() > 0
                && imageUrls.get(0) != null
                && !imageUrls.get(0).equalsIgnoreCase("")) {
            ImageLoader.getInstance().displayImage(imageUrls.get(0), previewImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
        }
    }

    /**
     * Gives each touch to the detector first, then lets normal dispatch go on so taps still reach
     * the views.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        touchHandler.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    };

    @Override
    public void onFinished() {
    }

    /**
     * Finishes on any broadcast that matches the launch-screens filter, so this screen closes
     * together with the other preview screens that register the same filter.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.first_image_url);
        if(AppUtils.checkAppState(FirstImageUrl.this)) {
            loadFirstImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when loadFirstImage registered the receiver.
        if (touchHandler != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
