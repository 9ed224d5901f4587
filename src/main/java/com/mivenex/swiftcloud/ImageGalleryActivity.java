/*
 * Displays one image and lets the user share it as a downloaded file. The image URL arrives in the
 * intent extra "imageurl" and is loaded with ImageLoader. A share tap enqueues a download and
 * stores its id in downloadIds. downloadReceiver removes each finished id, and once the list is
 * empty it opens a share chooser for the file in the public Downloads directory. A
 * "com.swiftcloud.menu" broadcast closes the screen, and the header shows a basket-count badge
 * refreshed on every resume. initViews runs only when AppUtils.checkAppState passes, and onDestroy
 * uses the activity field to tell whether the receivers were registered.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.common.ScaleImageView;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the image passed in the intent and lets the user share it.
 */
public class ImageGalleryActivity extends Activity {
    private RelativeLayout homeButtonLayout, basketCountLayout, headerLayout;
    private TextView titleText, basketCountText;
    private ScaleImageView productImage;
    private String imageUrl;
    private Activity activity;
    private ImageView shareButton;
    private boolean started = false;
    /**
     * Holds the ids returned by AppUtils.enqueueDownload for share taps whose downloads have not
     * finished yet. The share chooser opens only when this list becomes empty.
     */
    private ArrayList<Long> downloadIds = new ArrayList<>();
    private IntentFilter menuFilter = new IntentFilter();
    private SwiftCloudApplication application;

    private Handler handler;

    /*
     * Resize a header button layout to the action height
     */
    private void resizeLayout(RelativeLayout relative) {

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative.getLayoutParams();
        layoutParams1.height = application.getActionHeight();
        layoutParams1.width = application.getActionHeight();
        relative.setLayoutParams(layoutParams1);

    }

    /*
     * Update basket count number
     */
    private void updateBasketBadge() {
        // The badge shows the string from getBasketCount as it is, and is hidden when that string is
        // null or "0". If the badge colour fails to parse, or the background is not a
        // GradientDrawable, the error is caught and the badge keeps its default colour.
        String basket = application.getBasketCount();
        if (basket != null && !basket.equalsIgnoreCase("0")) {
            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(basket);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
                    ((GradientDrawable) basketCountText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else
            basketCountText.setVisibility(View.GONE);
    }

    /**
     * Initialize all views and variable then assign all values for default use
     */
    public void initViews() {
        // Set before anything else, because onDestroy treats a non-null activity as proof that
        // both receivers below were registered.
        activity = this;
        handler = new Handler();
        menuFilter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, menuFilter);
        this.application = (SwiftCloudApplication) getApplication();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        this.basketCountText = (TextView) findViewById(R.id.txtBasket);
        this.titleText = (TextView) findViewById(R.id.txtImageGallery);
        this.headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        this.basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        this.homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
        this.productImage = (ScaleImageView) findViewById(R.id.imgProductImage);
        shareButton = (ImageView) findViewById(R.id.ivShare);
        titleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse, and
        // nothing here catches it.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        resizeLayout(homeButtonLayout);
        resizeLayout(basketCountLayout);
        imageUrl = getIntent().getStringExtra("imageurl");
        // A null or empty URL leaves the image view blank, and no load is started.
        if (imageUrl != null && !imageUrl.equalsIgnoreCase(""))
            ImageLoader.getInstance().displayImage(imageUrl, productImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
        new Thread(new BasketCountTask(activity)).start();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeButtonLayout.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
        homeButtonLayout.setLayoutParams(layoutParams);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long downloadId = AppUtils.enqueueDownload(activity, imageUrl, imageUrl.substring(imageUrl.lastIndexOf("/")));
                downloadIds.add(downloadId);
            }
        });

    }

    /**
     * Click event to handle all screen buttons
     *
     * @param view clicked on button/view
     */
    public void click(View view) {
        // The home and back buttons both go back. The basket button clears the from-basket flag
        // and opens Basket with a forward slide.
        switch (view.getId()) {
            case R.id.relHomeButton:
            case R.id.relBack:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                application.setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    /**
     * Goes on previous Activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide animation must be set after super.onBackPressed(), so it applies to
        // the closing transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.image_gallery);
        // When the app-state check fails, initViews is skipped and the view fields and receivers
        // stay unset. onResume still calls updateBasketBadge.
        if (AppUtils.checkAppState(this))
            initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // activity is non-null only after initViews has run, and initViews registers both
        // receivers, so this check avoids unregistering a receiver that was never registered.
        if (activity != null && finishReceiver != null)
            unregisterReceiver(finishReceiver);
        if (activity != null && downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBasketBadge();
    }

    /**
     * Finishes this screen on any broadcast with the "com.swiftcloud.menu" action, which initViews
     * registers it for.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (activity != null)
                    activity.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the extra is missing. The long is boxed to Long, so remove
            // deletes by value, not by index, and an id not in the list leaves it unchanged.
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            downloadIds.remove(downloadId);
            // share the file once every pending download has finished
            if (downloadIds.isEmpty()) {
                Log.e("INSIDE", "" + downloadId);
                // The path must match the name given to enqueueDownload: the Downloads directory
                // plus the URL's last segment with its leading slash.
                java.io.File toInstall = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), imageUrl.substring(imageUrl.lastIndexOf("/")));

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);

                // FileProvider.getUriForFile throws IllegalArgumentException if the authority does
                // not match a declared provider, or if the file lies outside that provider's
                // configured paths.
                Uri fileUri = FileProvider.getUriForFile(activity, getString(R.string.file_provider_authority), toInstall);

                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                share.setType("*/*");
                startActivity(Intent.createChooser(share, getResources().getText(R.string.send_to)));
            }
        }
    };

}
