/*
 * Lists the price matrix for one product. init reads the SKU, account reference and supplier id
 * from the launching intent and sends a PriceMatrix request. onResult binds the first returned
 * product's entries to the list through PriceInOrderAdapter. Each init also starts a
 * BasketCountTask on a new thread, and onResume redraws the basket badge from the count the
 * application object holds. A receiver for the menu action finishes this screen, so broadcasting
 * that action closes it from elsewhere.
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
import android.view.ViewGroup;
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

import unnamed.BasketCountTask;
import unnamed.AppUtils;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.MatrixEntry;
import unnamed.MatrixProduct;
import unnamed.MessageEncoder;
import unnamed.PriceInOrderAdapter;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;

public class PriceInOrder extends Activity implements ServiceCallback {

    private ListView priceList;

    private TextView priceView;
    private TextView noRecordView;
    private TextView basketCountView;

    private RelativeLayout backLayout;
    private RelativeLayout basketLayout;
    private RelativeLayout headerLayout;

    private Activity activity;
    private PriceInOrderAdapter adapter;
    private LoadingDialog progress;
    private SwiftCloudApplication app;

    /**
     * Filled from the application's company id and sent as p_usr_id.
     */
    private String userId;
    private String sku;
    private String accountRef;
    private String supplierId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.price);
        if(AppUtils.checkAppState(this)){
            init();
        }
    }

    /**
     * Makes the area square, with each side equal to the application's action height (96 gives 96
     * by 96). Used for both the back area and the basket area.
     */
    private void fitLayout(RelativeLayout button) {
        ViewGroup.LayoutParams params = button.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
        lp.height = app.getActionHeight();
        lp.width = app.getActionHeight();
        button.setLayoutParams(lp);;
    }

    /**
     * The menu action is added in init, just before registration.
     */
    private IntentFilter filter = new IntentFilter();
    /**
     * Finishes this activity whenever the menu action is broadcast. activity is null until init
     * runs, and any exception from finish is printed rather than thrown.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            try{
                if(activity != null){
                    activity.finish();
                }
            } catch( Exception e){
                e.printStackTrace();
            }
        }
    };

    private void init() {
        activity = this;
        progress = new LoadingDialog(activity);
        filter.addAction("com.swiftcloud.menu");
        // Registered in init and unregistered in onDestroy. If the app state check fails, init
        // never runs and onDestroy skips the unregister call.
        registerReceiver(closeReceiver, filter);

        app = (SwiftCloudApplication) activity.getApplication();
        userId = app.getCompanyId();
        sku = getIntent().getStringExtra("sku");
        accountRef = getIntent().getStringExtra("accountRef");
        supplierId = getIntent().getStringExtra("suppID");

        priceList = (ListView) findViewById(R.id.lstPrice);

        priceView = (TextView) findViewById(R.id.txtPrice);
        noRecordView = (TextView) findViewById(R.id.txtNoRecord);
        basketCountView = (TextView) findViewById(R.id.txtBasket);

        backLayout = (RelativeLayout) findViewById(R.id.relBackButton);
        basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

        priceView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketCountView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        noRecordView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));

        loadPrices();
        fitLayout(backLayout);
        fitLayout(basketLayout);

        // Runs on its own thread. The badge itself is drawn from the application's stored count in
        // refreshBasketCount.
        new Thread(new BasketCountTask(activity)).start();
    }

    /**
     * A null or 0 count hides the badge. Any other count is shown, and the badge's
     * GradientDrawable is tinted with badgeColor when one is set. If the background is not a
     * GradientDrawable, or Color.parseColor rejects the color, the error is printed and the count
     * stays shown with its original background.
     */
    private void refreshBasketCount(){
        String count = app.getBasketCount();
        if (count == null || count.equalsIgnoreCase("0")) {
            basketCountView.setVisibility(View.GONE);
        } else {
            basketCountView.setVisibility(View.VISIBLE);
            basketCountView.setText(count);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    ((GradientDrawable)basketCountView.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            }catch(Throwable t){
                t.printStackTrace();
            }

        }
    }

    private void showProgress() {
        if (progress != null) {
            if (!progress.isShowing()) {
                progress.show();
            }
        }
    }

    private void hideProgress() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }
    
    /**
     * Sends the SKU, account reference and supplier id through buildPromoRequest, with two empty
     * trailing values. The PriceMatrix tag ties the reply to onResult.
     */
    public void loadPrices(){
        showProgress();
        List<NameValuePair> args = new ArrayList<NameValuePair>();
        args.add(new BasicNameValuePair("p_module", "PriceMatrix"));
        args.add(new BasicNameValuePair("p_usr_id", userId));
        args.add(new BasicNameValuePair("p_msg", MessageEncoder.buildPromoRequest(sku, accountRef, supplierId, "", "")));
        new ServiceRequestTask(activity,args,"PriceMatrix").execute();
    }

    /**
     * Only hides the spinner; the list is left as laid out.
     */
    @Override
    public void onError(String endpoint, Exception exception) {
        hideProgress();
    }

    /**
     * Only the first element of data is used. It is cast to a MatrixProduct, and its entries
     * become the rows. The empty view is attached in the same step, so the no-record text can
     * appear only after a reply holding at least one product, for instance one with no entries.
     */
    @Override
    public void onResult(String endpoint, Object result, ArrayList<?> data) {
        hideProgress();
        if(endpoint.equals("PriceMatrix")){
            if(data != null){
                if(data.size()>0){
                    MatrixProduct product = (MatrixProduct)data.get(0);
                    ArrayList<MatrixEntry> entries = product.getEntries();
                    adapter = new PriceInOrderAdapter(activity,entries,product);
                    priceList.setEmptyView(noRecordView);
                    priceList.setAdapter(adapter);
                }
            }

        }
    }

    /**
     * The back area reuses onBackPressed for its slide-out. The basket area clears the from-basket
     * flag before opening Basket.
     */
    public void click(View view){
        int id = view.getId();
        switch (id){
            case R.id.relBackButton:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                app.setFromBasket(false);
                Intent intent = new Intent(activity,Basket.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in,R.anim.left_out);
                break;
        }
    }

    /**
     * Plays the reverse slide, mirroring the right-in entry used when screens open.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    /**
     * Runs on first display and on every return to the foreground, so the badge is redrawn from
     * the application's count each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBasketCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
