/*
 * Shows entry 4 of the application's history list and, like the other preview screens, closes on
 * the launch-screens broadcast. loadImage registers that receiver, sets up the SwipeDetector and
 * loads the image. Touches go to the detector, whose onNavigate either opens SixImageUrl or goes
 * back with the reverse slide.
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

public class FiveImageUrl extends Activity implements SwipeDetector.SwipeListener{
    private ImageView previewImage;
    private SwipeDetector touchHandler;
    private ArrayList<String> imageUrls;
    private IntentFilter intentFilter = new IntentFilter("com.swiftcloud.launchscreens");

    /**
     * Event 3 moves on to SixImageUrl and event 4 goes back through onBackPressed; any other code
     * does nothing.
     */
    @Override
    public void onNavigate(int event) {
        switch (event) {
            case 3:
              startActivity(new Intent(FiveImageUrl.this, SixImageUrl.class));
                this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case 4:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    public void loadImage(){
        registerReceiver(closeReceiver, intentFilter);
        previewImage = (ImageView) findViewById(R.id.imgPreviewUrl);
        touchHandler = new SwipeDetector(FiveImageUrl.this, this);
        imageUrls = SwiftCloudApplication.getInstance().getHistory();
        // size() > 4 guarantees that index 4 exists; a null or empty entry leaves the view blank.
        if (imageUrls!=null && imageUrls.size() > 4
                && imageUrls.get(4) != null
                && !imageUrls.get(4).equalsIgnoreCase("")) {
            ImageLoader.getInstance().displayImage(imageUrls.get(4), previewImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
        }
    }

    /**
     * Passes each touch to the detector before normal dispatch, so swipes are seen and taps still
     * work.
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
     * left_in/right_out reverses the right_in/left_out slide used when moving forward.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Any broadcast matching the launch-screens filter finishes this screen.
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
        if(AppUtils.checkAppState(FiveImageUrl.this)) {
            loadImage();
        }
    }

    @Override
    protected void onDestroy() {
        // touchHandler is set only in loadImage, right after the receiver is registered, so a
        // non-null value means there is a receiver to remove.
        super.onDestroy();
        if (touchHandler != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
