/*
 * Shows the delivery addresses of the user id from getNameField in a list and lets the user add a
 * new one. initialize runs from onCreate only when the app state check passes. It sets up the
 * views and fires a ListUserAddresses service request, and onResult turns the returned list into a
 * CompanyAddressAdapter. A RESULT_OK from the add-address screen triggers a fresh load, each
 * resume refreshes the basket badge, and a "com.swiftcloud.menu" broadcast finishes the screen.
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
import android.widget.Button;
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
import unnamed.CompanyAddressAdapter;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.XmlMessageBuilder;

public class MaintainDeliveryAddress extends Activity implements         ServiceCallback,DialogListener{
    private Activity activity;
 
    private TextView addressText, basketText;
    private Button addAddressButton;
    private RelativeLayout backLayout, basketCountLayout, headerLayout;
    private ListView addressList;
 
    /**
     * User id from the application, sent both as p_usr_id and inside the request message.
     */
    private String userId;
    private CompanyAddressAdapter adapter;
    private LoadingDialog progressDialog;
 
    private boolean ready;
    private IntentFilter filter = new IntentFilter();
    /**
     * Closes this screen on the "com.swiftcloud.menu" broadcast; activity is set in initialize
     * before the receiver is registered.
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

    /**
     * Order matters here: progressDialog is created before loadAddresses shows it, and userId is
     * read before the request uses it.
     */
    private void initialize() {
        activity = this;
         progressDialog = new LoadingDialog(activity);

        ready = true;

        userId = SwiftCloudApplication.getInstance().getNameField();

        filter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, filter);

        addressText = (TextView) findViewById(R.id.txtAddress);
        basketText = (TextView) findViewById(R.id.txtBasket);
        addAddressButton = (Button) findViewById(R.id.btnAddNewAddress);
        addressList = (ListView) findViewById(R.id.lstAddress);
        backLayout = (RelativeLayout) findViewById(R.id.relBack);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

        addressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addAddressButton.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // The header and the add button share the application's header color; Color.parseColor
        // throws on an unreadable value.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
                .getInstance().getHeaderColor()));
        addAddressButton.setBackgroundColor(Color
                .parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        loadAddresses();
        resizeToScreen(backLayout);
        resizeToScreen(basketCountLayout);

        new Thread(new BasketCountTask(activity)).start();

        // Only the add button's height follows the action height; its width stays as laid out.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addAddressButton.getLayoutParams();
        lp.height = SwiftCloudApplication.getInstance().getActionHeight();
        addAddressButton.setLayoutParams(lp);

    }
    /**
     * Squares the layout to the action height on both sides; it must sit inside a RelativeLayout
     * for the cast.
     */
    private void resizeToScreen(RelativeLayout layout) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout
                .getLayoutParams();
        lp.height = SwiftCloudApplication.getInstance().getActionHeight();
        lp.width = SwiftCloudApplication.getInstance().getActionHeight();
        layout.setLayoutParams(lp);
    }

    /**
     * Shows the basket badge with the value from getBasketCount. It is hidden when that value is null
     * or "0".
     */
    private void updateBasketBadge() {

        String badgeValue = SwiftCloudApplication.getInstance()
                .getBasketCount();
        // For example, a count of "3" shows the badge with text 3, while "0" or null hides it.
        if (badgeValue != null && !badgeValue.equalsIgnoreCase("0")) {

            basketText.setVisibility(View.VISIBLE);
            basketText.setText(badgeValue);
            try {
                // Update the background color of the badge.
                if (SwiftCloudApplication.getInstance().badgeColor != null
                        && !TextUtils
                        .isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    // The badge background is cast to GradientDrawable; a failed cast or an
                    // unreadable color is caught, which leaves the badge visible with its previous
                    // color.
                    GradientDrawable bgShape = (GradientDrawable) basketText
                            .getBackground();
                    bgShape.setColor(Color
                            .parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {

            basketText.setVisibility(View.GONE);
        }
    }
    /**
     * Shows progress and requests the user's addresses. The reply returns to onResult under the
     * tag "ListUserAddresses", and that branch fills the list.
     */
    private void loadAddresses() {

        showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "ListUserAddresses"));
        params.add(new BasicNameValuePair("p_usr_id", userId));

        params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                .buildUserRequest(userId)));
        ServiceRequestTask task = new ServiceRequestTask(activity, params,
                "ListUserAddresses");
        task.execute();

    }

    /**
     * Does nothing when the dialog is missing or already showing.
     */
    private void showProgress() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {

                progressDialog.show();
            }
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * A failed request only closes the progress dialog; the list keeps whatever it showed before.
     */
    @Override
    public void onError(String moduleName, Exception e) {

        hideProgress();
    }

    @Override
    public void onResult(String moduleName, Object response,
                         ArrayList<?> responseList) {

        // Replies are matched by exact module name; the company-address and user-address branches
        // fill the list the same way.
        if (moduleName.equals("ListUserCompaniesAdmin")) {
            if (responseList != null) {
                // Nothing is shown for this module.
            }
        } else if (moduleName.equals("ListCompanyAddress")) {
            if (responseList != null) {
                hideProgress();
                // Each reply builds a new adapter that replaces the old one, so a reload after
                // adding an address shows the whole returned list.
                adapter = new CompanyAddressAdapter(activity, (ArrayList) responseList);
                addressList.setAdapter(adapter);
            }
        } else if (moduleName.equals("ListUserAddresses") && responseList != null) {

                hideProgress();
                adapter = new CompanyAddressAdapter(activity, (ArrayList) responseList);
                addressList.setAdapter(adapter);
        }

    }

    @Override
    public void onPositiveClick(String referenceCode, String tag) {

    }

    @Override
    public void onNegativeClick(String referenceCode, String tag) {

    }
    /**
     * Back and unknown views return early, so the forward slide below is applied only after
     * opening another screen; onBackPressed applies its own reverse slide.
     */
    public void click(View view) {
        switch (view.getId()) {

            case R.id.btnAddNewAddress:

                Intent intent = new Intent(this, AddNewAddress.class);
                // onActivityResult matches request code 2 and reloads the list.
                startActivityForResult(intent, 2);
                break;


            case R.id.relBack:
                onBackPressed();
                return;
            case R.id.relBasketCount:
                // The from-basket flag is cleared before the basket screen opens.
                SwiftCloudApplication.getInstance().setFromBasket(
                        false);
                startActivity(new Intent(activity, Basket.class));
                break;
            default:
                return;
        }
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 both reload the list on RESULT_OK; any other result leaves the list as it
        // is.
        switch (requestCode) {

            case 1:
                if (resultCode == Activity.RESULT_OK) {

                    loadAddresses();
                }
                break;
            case 2:// Add new address activity.
                if (resultCode == Activity.RESULT_OK) {
                    loadAddresses();
                }
                break;
            default:
                break;
        }
    }

    // Catering for default back navigation
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.left_in,

                R.anim.right_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.maintain_delivery_address);
        if (AppUtils.checkAppState(this)) {
            initialize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps unregister paired with the registration, which happens only in initialize.
        if (activity != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed each time the screen returns to the front, so it shows the
        // currently stored count.
        updateBasketBadge();
    }
}
