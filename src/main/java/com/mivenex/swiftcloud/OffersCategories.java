/*
 * Shows the offer categories for one supplier, whose id arrives as the "sid" intent extra.
 * onCreate builds the window and runs setUp only when AppUtils.checkAppState passes. setUp binds
 * the views, registers the menu broadcast receiver, sends an "OffersCategory" request carrying
 * that id and starts the basket count thread. onResult fills the list from the reply. onResume
 * redraws the basket badge from the count held by the application.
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
import unnamed.MessageEncoder;
import unnamed.OfferCategoriesAdapter;
import unnamed.ServiceCallback;

public class OffersCategories extends Activity implements ServiceCallback,
        DialogListener {

    private ListView categoriesList;

    private TextView titleText, basketText;

    private OfferCategoriesAdapter categoriesAdapter;

    private RelativeLayout homeLayout, basketLayout, headerLayout;

    private String userId = "";
    /**
     * Overwritten in setUp by the "sid" extra, which is null when the intent lacks it; it is then
     * passed to MessageEncoder as the request body's supplier value.
     */
    private String categoryId = "";

    /**
     * Assigned only in setUp; onDestroy uses it to know whether the receiver was registered.
     */
    private Activity activity;

    private LoadingDialog progressDialog;

    /**
     * The same application object that SwiftCloudApplication.getInstance returns elsewhere in this
     * class is read here through getApplication.
     */
    private SwiftCloudApplication app;

    private void setUp() {
        activity = this;

        progressDialog = new LoadingDialog(activity);

        // Must be assigned before sizeLayout and refreshBasketBadge run, since both read it.
        app = (SwiftCloudApplication) getApplication();
        userId = app.getNameField();

        intentFilter.addAction("com.swiftcloud.menu");
        intentFilter.addAction("com.swiftcloud.search");
        // Registered only inside setUp. If checkAppState fails, onDestroy skips the unregister
        // call.
        registerReceiver(menuReceiver, intentFilter);

        homeLayout = findViewById(R.id.relHome);
        basketLayout = findViewById(R.id.relBasketCount);
        headerLayout = findViewById(R.id.relHeader);

        categoriesList = findViewById(R.id.lstCategories);

        titleText = findViewById(R.id.txtCategories);
        basketText = findViewById(R.id.txtBasket);

        // Reads the headerColor field directly; parseColor throws on a value that is not a valid
        // colour string.
        headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));

        titleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());


        categoryId = getIntent().getStringExtra("sid");

        // A missing or empty configured title falls back to the offers string resource.
        if (SwiftCloudApplication.getInstance().userData != null && SwiftCloudApplication.getInstance().userData.getOffersTitle() != null
                && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getOffersTitle())) {
            titleText.setText(SwiftCloudApplication.getInstance().userData.getOffersTitle());
        } else {
            titleText.setText(getString(R.string.offers));
        }

        sizeLayout(homeLayout);
        sizeLayout(basketLayout);

        // Set before the request, so the no-data view can appear as soon as an adapter with no
        // rows is attached.
        categoriesList.setEmptyView(findViewById(R.id.txtNoDataFound));

        loadCategories();

        // Fetches the basket count off the main thread; the badge is drawn later by onResume.
        new Thread(new BasketCountTask(activity)).start();

    }

    /**
     * Makes the layout a square of the action height: an action height of 96 gives 96 by 96. The
     * cast requires the view's parent to be a RelativeLayout.
     */
    private void sizeLayout(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
                .getLayoutParams();
        params.height = app.getActionHeight();
        params.width = app.getActionHeight();
        layout.setLayoutParams(params);
    }

    private void loadCategories() {
        // Shown before the request and hidden in onResult or onError.
        showProgress();
        progressDialog.setMessage("Please wait....");
        ArrayList<NameValuePair> requestList = new ArrayList<>();
        requestList.add(new BasicNameValuePair("p_module", "OffersCategory"));
        requestList.add(new BasicNameValuePair("p_usr_id", userId));
        requestList.add(new BasicNameValuePair("p_msg", MessageEncoder
                .buildSupplierMessage2(categoryId)));
        // The task id has to match the string checked in onResult, or the reply is dropped.
        new ServiceRequestTask(activity, requestList, "OffersCategory").execute();
    }

    /**
     * Field initialisers run before onCreate, so this filter and the receiver below exist when
     * setUp registers them.
     */
    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the menu action closes this screen; the search action is received but ignored.
            if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {
                try {
                    if (OffersCategories.this != null) {
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private void refreshBasketBadge() {
        String count = app.getBasketCount();
        // A null count or "0" hides the badge; "5" shows the text "5".
        if (count != null && !count.equalsIgnoreCase("0")) {
            basketText.setVisibility(View.VISIBLE);
            basketText.setText(count);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null
                        && !TextUtils
                        .isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    // The cast requires txtBasket's background to be a GradientDrawable; any
                    // failure is printed and the badge keeps its colour.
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
        // A null reply leaves the list empty with no adapter attached.
        if (taskId.equalsIgnoreCase("OffersCategory") && object != null) {
            ArrayList list = (ArrayList) object;
            categoriesAdapter = new OfferCategoriesAdapter(activity, list);
            categoriesList.setAdapter(categoriesAdapter);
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
        // Dispatches on the tapped view's id; other ids are ignored.
        switch (view.getId()) {
            case R.id.relHome:
                onBackPressed();
                break;

            case R.id.relBasketCount:
                // Clears the from-basket flag before Basket opens.
                app.setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Follows super.onBackPressed so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.menu_offers_categories);
        // If the check fails, setUp is skipped and nothing is bound or requested.
        if (AppUtils.checkAppState(this))
            setUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        if (activity != null) {
            unregisterReceiver(menuReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after creation and on each return to this screen, so the badge follows the
        // application's current count.
        refreshBasketBadge();
    }
}
