/*
 * Lists help videos fetched from the ShowHelpVideo service, under a header with home and basket
 * buttons. initViews registers a receiver that closes the screen on the menu broadcast, styles and
 * sizes the header, and starts both the video request and a background basket-count thread. The
 * request reports back through its own inline ServiceCallback, which fills a HelpVideoAdapter.
 * onResume redraws the basket badge from the count the application holds.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.FontManager;
import unnamed.HelpVideoAdapter;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;

public class HelpVideo extends Activity {
    private TextView helpTitle, basketView;
    private RelativeLayout homeLayout, basketCountLayout, headerLayout;
    private Activity activity;
    private ListView videoList;
    private HelpVideoAdapter videosAdapter;
    /**
     * initViews adds the menu action to it before the receiver is registered.
     */
    private IntentFilter intentFilter = new IntentFilter();

    /**
     * Makes a header button square at the application's icon size; the view needs RelativeLayout
     * params.
     */
    private void squareLayout(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams homeParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        homeParams.height = SwiftCloudApplication.getInstance().getIconSize();
        homeParams.width = SwiftCloudApplication.getInstance().getIconSize();
        relativeLayout.setLayoutParams(homeParams);
    }

    private void loadVideos(){
        // A local dialog that belongs to this request alone; both callback paths hide it.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        loadingDialog.setMessage("Please Wait....");
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "ShowHelpVideo"));
        // Sends only the module and the user id; this request has no p_msg.
        params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        ServiceRequestTask task = new ServiceRequestTask(activity, params, "ShowHelpVideo", new ServiceCallback() {
            @Override
            public void onError(String apiMethod, Exception e) {
                loadingDialog.hide();
            }
            @Override
            public void onResult(String apiMethod, Object result, ArrayList<?> responseList) {
                loadingDialog.hide();
                // A null list leaves the ListView without an adapter, so nothing is shown.
                if(responseList!=null){
                    // The raw ArrayList cast hands the task's list straight to the adapter without
                    // checking element types.
                    videosAdapter = new HelpVideoAdapter(activity,(ArrayList)responseList);
                    videoList.setAdapter(videosAdapter);
                }
            } });
        task.execute();
    }

    /**
     * Finishes the screen only for the menu action, which is the one action added to intentFilter.
     */
    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.swiftcloud.menu")) {
                try {
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows the stored basket count and hides the badge for null or "0". The optional badgeColor
     * tint needs a GradientDrawable background, and any failure there is only logged.
     */
    private void updateBasketBadge() {
        String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
        if (basketCount == null || basketCount.equalsIgnoreCase("0")) {
            basketView.setVisibility(View.GONE);
        } else {
            basketView.setVisibility(View.VISIBLE);
            basketView.setText(basketCount);
            try {
                if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    ((GradientDrawable) basketView.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets activity first, and onDestroy later reads it. The video fetch starts before the count
     * thread, and either may finish first.
     */
    public void initViews(){
        activity = this;
        intentFilter.addAction("com.swiftcloud.menu");
        this.registerReceiver(menuReceiver, intentFilter);
        homeLayout = (RelativeLayout) findViewById(R.id.relHome);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        helpTitle = (TextView) findViewById(R.id.txtHelp);
        basketView = (TextView) findViewById(R.id.txtBasket);
        videoList = (ListView) findViewById(R.id.lstVideos);
        helpTitle.setTypeface(FontManager.getInstance().getTypeface());
        basketView.setTypeface(FontManager.getInstance().getTypeface());
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        squareLayout(homeLayout);
        squareLayout(basketCountLayout);
        loadVideos();
        Thread basketCountTask = new Thread(new BasketCountTask(activity));
        basketCountTask.start();
    }

    /**
     * Header taps: home goes back, and the basket button clears the from-basket flag and then
     * opens Basket with a forward slide.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.relHome:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFromBasket(false);
                Intent basketIntent = new Intent(activity, Basket.class);
                startActivity(basketIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    /**
     * left_in/right_out reverses the slide used when screens open.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.help_video);
        // Everything past the layout depends on AppUtils.checkAppState accepting the activity.
        if(AppUtils.checkAppState(HelpVideo.this)) {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the receiver is only registered once initViews has run
        if (activity != null) {
            unregisterReceiver(menuReceiver);
        }
    }

    @Override
    protected void onResume() {
        // Redraws the badge from the application's stored count each time the screen returns to
        // the foreground.
        super.onResume();
        updateBasketBadge();
    }

}
