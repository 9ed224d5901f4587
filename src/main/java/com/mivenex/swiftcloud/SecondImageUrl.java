/*
 * Shows the second image of the application's history list and moves between preview screens by
 * swipe. Every touch goes to a SwipeDetector before normal dispatch, and the detector reports
 * gestures back through onNavigate, which opens ThirdImageUrl or goes back. A receiver for the
 * launch-screens broadcast finishes this screen.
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

public class SecondImageUrl extends Activity implements SwipeDetector.SwipeListener {
    private ImageView previewImage;
    private SwipeDetector touchHandler;
    private ArrayList<String> imageUrls;
    private IntentFilter filter = new IntentFilter("com.swiftcloud.launchscreens");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.first_image_url);
        if (AppUtils.checkAppState(this)) {
            loadPreview();
        }
    }
    
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            finish();
        }
    };
    
    /**
     * Load the preview page 
     */
    public void loadPreview() {
        registerReceiver(finishReceiver, filter);
        previewImage = (ImageView) findViewById(R.id.imgPreviewUrl);
        touchHandler = new SwipeDetector(this, this);
        
        imageUrls = SwiftCloudApplication.getInstance().getHistory();
        // Index 1 is displayed only when the list has at least two entries and that entry is
        // non-null and non-empty; otherwise the image view keeps what the layout gives it.
        if (imageUrls != null && imageUrls.size() > 1 && imageUrls.get(1) != null && !imageUrls.get(1).equalsIgnoreCase("")) {
            ImageLoader.getInstance().displayImage(imageUrls.get(1), previewImage, SwiftCloudApplication.getInstance().getImageOptions(),
                    SwiftCloudApplication.getInstance().getImageLoaderConfig());
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each event first, and the result of normal dispatch is still returned,
        // so child views keep receiving touches.
        touchHandler.handleTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onNavigate(int action) {
        // Action 3 opens the next preview page, action 4 goes back
        switch (action) {
            case 3:
                Intent productList = new Intent(this, ThirdImageUrl.class);
                startActivity(productList);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case 4:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (touchHandler != null) {
            // touchHandler is set only in loadPreview, right after the receiver is registered, so
            // a non-null value means there is a registration to undo.
            unregisterReceiver(finishReceiver);
        }
    }
}
