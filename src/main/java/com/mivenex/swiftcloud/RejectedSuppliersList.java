/*
 * Shows the suppliers with status "R" for the campaign id passed in the launching intent, along
 * with a basket badge and home and basket header buttons. onCreate sets the layout and runs
 * initViews only when AppUtils.checkAppState passes. initViews reads the intent extras, styles the
 * header and registers a receiver that closes the screen on the "com.swiftcloud.menu" broadcast.
 * Each onResume either shows an empty list or sends a ListSuppliersByStatus request, whose result
 * onResult passes to the adapter; it then refreshes the badge from the count held by the
 * application.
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
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.RejectedSupplierAdapter;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Supplier;
import unnamed.XmlMessageBuilder;

public class RejectedSuppliersList extends Activity implements ServiceCallback, DialogListener{

    private ListView suppliersList;
    private RejectedSupplierAdapter supplierAdapter;
    private Activity activity;
    private TextView basketCountText;
    private TextView rejectedTitle;
    private TextView noRecordText;
    private LoadingDialog progressDialog;
    private RelativeLayout headerLayout;
    private RelativeLayout basketCountLayout;
    private RelativeLayout homeButtonLayout;
    private String userId = "";
    private String campId = "";
    private SwiftCloudApplication app;
    /**
     * Count extra from the launching intent; onResume only checks whether it is empty to decide
     * whether to query the server.
     */
    private String itemCount = "";
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Finishes this screen when the "com.swiftcloud.menu" broadcast arrives; it is registered in
     * initViews and unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (activity != null) {
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs after setContentView, so every findViewById call resolves against the
     * rejected_suppliers_list layout; setting activity first also marks for onDestroy that the
     * receiver was registered.
     */
    private void initViews() {

        activity = this;
        progressDialog = new LoadingDialog(activity);
        intentFilter.addAction("com.swiftcloud.menu");
        registerReceiver(closeReceiver, intentFilter);
        campId = getIntent().getStringExtra("campID");
        itemCount =  getIntent().getStringExtra("count");

        app = (SwiftCloudApplication)getApplication();
        userId = app.getNameField();

        suppliersList = (ListView)findViewById(R.id.lstRejectedSuppliers);
        homeButtonLayout = (RelativeLayout)findViewById(R.id.relHomeButton);
        basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout)findViewById(R.id.relHeader);
        basketCountText = (TextView)findViewById(R.id.txtBasket);
        rejectedTitle = (TextView)findViewById(R.id.txtRejected);
        noRecordText = (TextView)findViewById(R.id.txtNoRecordFound);

        rejectedTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
        noRecordText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
                // Color.parseColor throws IllegalArgumentException when headerColor is not a
                // recognised colour string, which would end initViews before the square sizing and
                // the basket thread.
                headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));

        setSquareSize(homeButtonLayout);
        setSquareSize(basketCountLayout);

        // The basket count task runs on its own thread so the UI thread is not held up.
        Thread basketThread = new Thread(new BasketCountTask(activity));
        basketThread.start();
    }


    /**
     * Gives the layout a square size whose side is the application's action height, e.g. 56 gives
     * 56 by 56; the cast requires the view's parent to be a RelativeLayout.
     */
    private void setSquareSize(RelativeLayout layout){

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        layoutParams.height = app.getActionHeight();
        layoutParams.width = app.getActionHeight();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Builds a new adapter on each call; setEmptyView makes noRecordText show whenever the list
     * has no rows, as when onResume passes an empty list.
     */
    private void showSuppliers(ArrayList<Supplier> suppliers){

        supplierAdapter = new RejectedSupplierAdapter(activity, suppliers);
        suppliersList.setAdapter(supplierAdapter);
        suppliersList.setEmptyView(noRecordText);
    }

    /**
     * Shows the badge only when getBasketCount is non-null and not "0". For example "3" is shown,
     * while "0" or null hides the badge.
     */
    private void updateBasketCount(){

        final String currency = app.getBasketCount();

        if(currency != null && !currency.equalsIgnoreCase("0")) {

            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(currency);

            /* Update badge color */
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    GradientDrawable drawable = (GradientDrawable) (basketCountText).getBackground();

                    int badgeColor = Color.parseColor(SwiftCloudApplication.getInstance().badgeColor);
                    drawable.setColor(badgeColor);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else
            basketCountText.setVisibility(View.GONE);
    }

    /**
     * Shows the loading dialog and asks for suppliers with status "R" for campId; the tag given to
     * the task is the one onResult matches, and both onResult and onError hide the dialog again.
     */
    private void loadSuppliers(){

        showProgress();
        List<NameValuePair> paramsList = new ArrayList<>();

        paramsList.add(new BasicNameValuePair("p_module", "ListSuppliersByStatus"));
        paramsList.add(new BasicNameValuePair("p_usr_id", userId));
        paramsList.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildStatusMessage(campId, "R")));

        ServiceRequestTask suppliersTask = new ServiceRequestTask(activity, paramsList, "ListSuppliersByStatus");
        suppliersTask.execute();
    }

    private void showProgress(){

        // The isShowing check keeps a second call from showing the dialog twice.
        if(progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress(){

        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String tag, Exception e) {
        hideProgress();
    }

    @Override
    public void onResult(String tag, Object o, ArrayList<?> list) {

        hideProgress();

        // Only a non-null list for this tag reaches the adapter; a null list leaves the list view
        // as it was.
        if(tag.equals("ListSuppliersByStatus") && list != null){
            showSuppliers((ArrayList<Supplier>) list);
        }
    }

    /**
     * Required by DialogListener; this screen creates no dialogs of its own, so both callbacks do
     * nothing.
     */
    @Override
    public void onPositiveClick(String tag, String token) {

    }

    @Override
    public void onNegativeClick(String tag, String token) {

    }

    /**
     * Header clicks are routed by view id; the basket button clears the from-basket flag before
     * opening Basket.
     */
    public void click(View v){

        switch (v.getId()){

            case R.id.relHomeButton:
                onBackPressed();
                break;

            case R.id.relBasketCount:
                app.setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Sets the reverse slide so leaving mirrors the right_in/left_out used when opening
        // Basket.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.rejected_suppliers_list);

        // When the app state check fails, initViews is skipped and fields such as activity and the
        // views stay unset.
        if(AppUtils.checkAppState(this)){

            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is registered only in initViews, which also sets activity, so it is
        // unregistered only when initViews ran.
        if (activity != null)
            unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // An empty count extra shows an empty list, and so the no-record text, without a server
        // call; any other value reloads the suppliers on every resume.
        if(itemCount.equalsIgnoreCase(""))
            showSuppliers(new ArrayList<Supplier>());

        else
            loadSuppliers();

        updateBasketCount();
    }
}
