/*
 * Shows offers grouped by supplier, with a home button, a basket shortcut and a basket count
 * badge. onCreate builds the window and runs setUp only when AppUtils.checkAppState passes. setUp
 * binds and styles the views, registers the menu broadcast receiver and sends a
 * "DisplayOffersBySupplier" request. onResult fills the list from the reply. onResume redraws the
 * basket badge each time the screen returns to the front, and a "com.swiftcloud.menu" broadcast
 * closes the screen.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.BasketCountTask;
import unnamed.AppUtils;
import unnamed.ServiceRequestTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.XmlMessageBuilder;
import unnamed.OffersSupplierAdapter;
import unnamed.ServiceCallback;

public class Offers extends Activity implements ServiceCallback, DialogListener {

    private ListView offersList;

    private RelativeLayout homeLayout, basketLayout, headerLayout;

    private TextView titleText, basketText, emptyText;

    private OffersSupplierAdapter offersAdapter;

    /**
     * Filled in setUp from the application's getNameField and sent as p_usr_id with the offers
     * request.
     */
    private String userId = "";

    /**
     * Assigned only in setUp, so a non-null value also tells onDestroy that the receiver was
     * registered.
     */
    private Activity activity;

    private LoadingDialog progressDialog;

    private void setUp() {
        activity = this;
        progressDialog = new LoadingDialog(activity);
        userId = SwiftCloudApplication.getInstance().getNameField();

        intentFilter.addAction("com.swiftcloud.menu");
        intentFilter.addAction("com.swiftcloud.search");
        // The receiver is registered here rather than in onCreate, so onDestroy
        // unregisters it only when setUp has run.
        registerReceiver(menuReceiver, intentFilter);

        homeLayout = findViewById(R.id.relHome);
        basketLayout = findViewById(R.id.relBasketCount);
        headerLayout = findViewById(R.id.relHeader);

        offersList = findViewById(R.id.lstOffers);

        titleText = findViewById(R.id.txtOffers);
        basketText = findViewById(R.id.txtBasket);
        emptyText = findViewById(R.id.txtNoOffers);

        titleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        emptyText.setTypeface(FontManager.getInstance().getDefaultTypeface());


        // A missing or empty configured title falls back to the offers string resource.
        if (SwiftCloudApplication.getInstance().userData != null && SwiftCloudApplication.getInstance().userData.getOffersTitle() != null
                && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getOffersTitle())) {
            titleText.setText(SwiftCloudApplication.getInstance().userData.getOffersTitle());
        } else {
            titleText.setText(getString(R.string.offers));
        }

        // Color.parseColor throws IllegalArgumentException if the configured header colour is not
        // a valid colour string.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
                .getInstance().getHeaderColor()));
        sizeLayout(homeLayout);
        sizeLayout(basketLayout);

        loadOffers();

        // Fetches the basket count on a background thread. The badge itself is drawn in onResume
        // from getBasketCount.
        new Thread(new BasketCountTask(activity)).start();

    }

    /**
     * Makes the layout a square as wide and high as the action height: with an action height of
     * 120 it becomes 120 by 120. The cast requires the view to sit inside a RelativeLayout.
     */
    private void sizeLayout(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
                .getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getActionHeight();
        params.width = SwiftCloudApplication.getInstance().getActionHeight();
        layout.setLayoutParams(params);
    }

    private void loadOffers() {
        // The dialog is shown before the request starts and is hidden by onResult or onError,
        // whichever the task calls.
        showProgress();
        progressDialog.setMessage("Please wait....");
        ArrayList<NameValuePair> requestList = new ArrayList<>();
        requestList.add(new BasicNameValuePair("p_module",
                "DisplayOffersBySupplier"));
        requestList.add(new BasicNameValuePair("p_usr_id", userId));
        requestList.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                .buildStatusRequest()));
        // The task id must equal the string onResult checks, or the reply is ignored.
        new ServiceRequestTask(activity, requestList, "DisplayOffersBySupplier")
                .execute();
    }

    /**
     * Field initialisers run before onCreate, so this filter and the receiver below already exist
     * when setUp adds actions and registers.
     */
    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the menu action closes the screen; "com.swiftcloud.search" is in the filter but
            // has no effect here.
            if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {
                try {
                    if (Offers.this != null) {
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private void refreshBasketBadge() {
        String count = SwiftCloudApplication.getInstance().getBasketCount();
        // A null count or "0" hides the badge; a count such as "3" shows the text "3".
        if (count != null && !count.equalsIgnoreCase("0")) {
            basketText.setVisibility(View.VISIBLE);
            basketText.setText(count);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null
                        && !TextUtils
                        .isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    // The cast requires txtBasket's background to be a GradientDrawable; if the
                    // cast or the colour parse fails, the error is printed and the badge keeps its
                    // existing colour.
                    GradientDrawable drawable = (GradientDrawable) basketText
                            .getBackground();
                    int color = Color
                            .parseColor(SwiftCloudApplication.getInstance().badgeColor);
                    drawable.setColor(color);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            basketText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPositiveClick(String taskName, String selection) {

    }

    @Override
    public void onNegativeClick(String taskName, String selection) {

    }

    @Override
    public void onResult(String taskId, Object object,
                         ArrayList<?> resultsList) {
        hideProgress();
        // A null reply leaves the list without an adapter or empty view, so nothing is shown.
        if (taskId.equalsIgnoreCase("DisplayOffersBySupplier") && object != null) {
            ArrayList offerslist = (ArrayList) object;
            offersAdapter = new OffersSupplierAdapter(activity,
                    offerslist);
            // The empty view is attached together with the adapter, so the no-offers text only
            // appears after a reply has arrived.
            offersList.setEmptyView(emptyText);
            offersList.setAdapter(offersAdapter);
        }
    }

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String taskId, Exception object) {
        hideProgress();
    }

    public void click(View view) {
        // Dispatches on the id of the tapped view; any other id does nothing.
        switch (view.getId()) {
            case R.id.relHome:
                onBackPressed();
                break;

            case R.id.relBasketCount:
                // Clears the from-basket flag before opening Basket, which reads it from the
                // application.
                SwiftCloudApplication.getInstance().setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed so the reverse slide replaces the default exit
        // animation, mirroring the forward pair used for Basket.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.offers);
        // When the check fails, setUp is skipped and no views are bound or requests sent.
        if (AppUtils.checkAppState(this))
            setUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the guard.
        if (activity != null)
            unregisterReceiver(menuReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from Basket, so the badge shows whatever count
        // the application holds at that moment.
        refreshBasketBadge();
    }
}
