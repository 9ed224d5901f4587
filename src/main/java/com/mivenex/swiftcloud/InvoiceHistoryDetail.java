/*
 * Shows the lines of one invoice, named by the "orderNO" extra, under a header holding the
 * supplier's name, address, logo and, depending on the session's price setting, the price from the
 * "price" extra. initialize sends the InvoiceHistoryDetails request and starts a BasketCountTask.
 * The reply in onResult fills the header from the first list item and builds an
 * OrderHistoryDetailAdapter that is given listener. The listener and onActivityResult pass basket
 * refreshes and calculator results back through that adapter. The basket badge is redrawn from the
 * application's count on each resume and on each listener success. The menu broadcast closes the
 * screen.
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
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.OrderHistoryDetailAdapter;
import unnamed.ResponseListener;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Settings;
import unnamed.XmlMessageBuilder;

public class InvoiceHistoryDetail extends Activity implements ServiceCallback, DialogListener {
    private TextView detailText, supplierNameView, addressView, priceView, basketView;
    private ImageView logoView, plusMinusView;
    private ListView detailList;
    private RelativeLayout backLayout, basketCountLayout, headerLayout, supplierRowLayout;
    private Activity activity;
    private OrderHistoryDetailAdapter adapter;
    private LoadingDialog progress;
    /**
     * These empty defaults are overwritten in initialize by getStringExtra, which gives null for a
     * missing extra.
     */
    private String orderNo = "", price = "", userId = "";
    /**
     * true goes with the plus icon and a hidden list, false with the minus icon and a shown list;
     * click flips it.
     */
    private boolean expanded = true;
    private IntentFilter filter = new IntentFilter();
    /**
     * Given to the adapter. A success refreshes the basket badge, and a message (the calculator
     * result) goes into the seller price of the adapter's dialog, so the adapter must exist first.
     */
    ResponseListener listener = new ResponseListener() {

        @Override
        public void onSuccess() {
            updateBasketView();
        }

        @Override
        public void onError(String errorMsg) {
            adapter.getDialog().setSellerPrice(errorMsg);
        }
    };
    // Closes this screen when the menu broadcast arrives
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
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
     * Must run before any request, since it creates the progress dialog and reads the userId that
     * loadDetails sends.
     */
    private void initialize() {
        activity = this;
        progress = new LoadingDialog(activity);
        userId = SwiftCloudApplication.getInstance().getNameField();
        filter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, filter);
        detailText = (TextView) findViewById(R.id.txtDetail);
        supplierNameView = (TextView) findViewById(R.id.txtSupplierName);
        addressView = (TextView) findViewById(R.id.txtAddressLine3);
        priceView = (TextView) findViewById(R.id.txtPrice);
        basketView = (TextView) findViewById(R.id.txtBasket);
        logoView = (ImageView) findViewById(R.id.imgCompanyLogo);
        plusMinusView = (ImageView) findViewById(R.id.imgPlusMinus);
        detailList = (ListView) findViewById(R.id.listOrderDetails);
        backLayout = (RelativeLayout) findViewById(R.id.relBack);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        supplierRowLayout = (RelativeLayout) findViewById(R.id.relSupplierRow);
        detailText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        supplierNameView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addressView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        priceView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance()
                .getHeaderColor()));
        // Read before loadDetails, which puts orderNo into the request message.
        orderNo = getIntent().getStringExtra("orderNO");
        price = getIntent().getStringExtra("price");
        loadDetails();
        // The list starts visible and the supplier row hidden; only the plus/minus toggle changes
        // the list's visibility afterwards.
        detailList.setVisibility(View.VISIBLE);
        supplierRowLayout.setVisibility(View.GONE);
        squareLayout(backLayout);
        squareLayout(basketCountLayout);
        // Runs on its own thread rather than the main thread. The badge itself is only redrawn,
        // from the application's count, in updateBasketView.
        new Thread(new BasketCountTask(activity)).start();
    }

    private void squareLayout(RelativeLayout rel) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel
                .getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getActionHeight();
        params.width = SwiftCloudApplication.getInstance().getActionHeight();
        rel.setLayoutParams(params);
    }

    /**
     * Hides the badge when the count is null or "0". Otherwise it shows the count and tints the
     * background with badgeColor when one is set.
     */
    private void updateBasketView() {
        String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
        if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
            basketView.setVisibility(View.VISIBLE);
            basketView.setText(basketCount);
            // Catching Throwable covers a background that is not a GradientDrawable and a
            // badgeColor that Color.parseColor rejects. In either case the badge keeps its current
            // color.
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    ((GradientDrawable) basketView.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            basketView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the lines of orderNo; the reply reaches onResult under the same type string.
     */
    private void loadDetails() {
        showProgress();
        List<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("p_module", "InvoiceHistoryDetails"));
        valuePair.add(new BasicNameValuePair("p_usr_id", userId));
        valuePair.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                .buildOrderStatusMessage(orderNo)));
        new ServiceRequestTask(activity, valuePair, "InvoiceHistoryDetails").execute();
    }

    private void showProgress() {
        if (progress != null && !progress.isShowing()) {
            progress.show();
        }
    }

    private void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onResult(String type, Object result, ArrayList<?> list) {
        if (type.equals("InvoiceHistoryDetails") && list != null) {
            hideProgress();
            // An empty list hides the dialog but fills neither the header nor the list, so no
            // adapter is created.
            if (list.size() > 0) {
                // Only the first item is read for the header; the whole list, including this item,
                // goes to the adapter.
                Settings supplieri = (Settings) list.get(0);
                supplierNameView.setText(supplieri.getZoom());
                addressView.setText(supplieri.getAlignment());
                // "Y" shows the order price, "N" hides it, anything else is shown as the price text
                if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()
                        .equalsIgnoreCase("Y")) {
                    priceView.setVisibility(View.VISIBLE);
                    priceView.setText(price);
                } else if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()
                        .equalsIgnoreCase("N")) {
                    priceView.setVisibility(View.GONE);
                } else {
                    priceView.setVisibility(View.VISIBLE);
                    priceView.setText(SwiftCloudApplication.getInstance().getSessionInfo()
                            .getPriceDisplay());
                }
                // Starts on the plus icon with the header color, matching expanded's initial true.
                plusMinusView.setImageResource(R.drawable.offer_plus_transparent);
                plusMinusView.setBackgroundColor(Color.parseColor(SwiftCloudApplication
                        .getInstance().getHeaderColor()));
                // A null or empty image URI skips loading and leaves the logo view as laid out.
                if (supplieri.getNumberFormat() != null
                        && !supplieri.getNumberFormat().equalsIgnoreCase("")) {
                    ImageLoader.getInstance().displayImage(supplieri.getNumberFormat(), logoView,
                            SwiftCloudApplication.getInstance().getImageOptions(),
                            SwiftCloudApplication.getInstance().getImageLoaderConfig());
                }
                adapter = new OrderHistoryDetailAdapter(activity, (ArrayList) list, listener);
                detailList.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onError(String type, Exception e) {
        hideProgress();
    }

    @Override
    public void onPositiveClick(String type, String msg) {

    }

    @Override
    public void onNegativeClick(String type, String msg) {

    }

    /**
     * Dispatches taps by view id. The plus/minus icon toggles the list, back finishes with the
     * reverse slide, and the basket badge opens Basket with a forward slide.
     */
    @SuppressWarnings("deprecation")
    public void click(View v) {
        switch (v.getId()) {
            case R.id.imgPlusMinus:
                expanded = !expanded;
                if (expanded) {
                    plusMinusView.setImageResource(R.drawable.offer_plus_transparent);
                    plusMinusView.setBackgroundColor(Color.parseColor(SwiftCloudApplication
                            .getInstance().getHeaderColor()));
                    detailList.setVisibility(View.INVISIBLE);
                } else {
                    plusMinusView.setImageResource(R.drawable.offer_minus);
                    plusMinusView.setBackgroundColor(Color.WHITE);
                    detailList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relBack:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 110 returns the calculator result in "result", which goes through the
        // listener into the adapter's dialog. This needs the adapter to exist.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            String message = data.getStringExtra("result");
            listener.onError(message);
        }
        // The superclass call runs for every request code, after the calculator case is handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.invoice_historydetail);
        // When the check fails nothing is bound, activity stays null, and onDestroy does not
        // unregister.
        if (AppUtils.checkAppState(this)) {
            initialize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // activity is set only by initialize, which is also where the receiver is registered.
        if (activity != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected void onResume() {
        // Redraws the badge every time the screen comes back, so a count that changed while the
        // user was away shows here.
        super.onResume();
        updateBasketView();
    }
}
