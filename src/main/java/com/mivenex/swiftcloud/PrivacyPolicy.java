/*
 * Shows the privacy policy in a WebView. init registers a close receiver and sends a DisplayPp
 * request. onResult treats the reply as a URL and loads it; PolicyWebViewClient hides the
 * request's spinner when the page finishes, or onResult hides it at once if the URL is empty. The
 * header takes the application's header color, and the basket area is hidden when the launching
 * intent carries a from extra. onResume redraws the badge, and a menu broadcast finishes the
 * screen.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;

public class PrivacyPolicy extends Activity implements ServiceCallback {

    private WebView webView;

    private TextView policyView;
    private TextView basketCountView;

    private RelativeLayout backLayout;
    private RelativeLayout basketLayout;
    private RelativeLayout headerLayout;

    private LoadingDialog progress;
    private String policyUrl;

    private Activity activity;
    private SwiftCloudApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set before the app-state check, so app and progress exist even when init is
        // skipped.
        activity = this;
        app = (SwiftCloudApplication) getApplication();
        progress = new LoadingDialog(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.privacy_policy);
        if(AppUtils.checkAppState(this)){
            init();
        }
    }

    private void fitLayout(RelativeLayout button) {
        ViewGroup.LayoutParams params = button.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
        lp.height = app.getActionHeight();
        lp.width = app.getActionHeight();
        button.setLayoutParams(lp);;
    }

    /**
     * Gets its action only in init. onDestroy tests for that action to tell whether the receiver
     * was registered.
     */
    private IntentFilter filter = new IntentFilter();
    /**
     * Finishes this screen when the menu action is broadcast. Exceptions from finish are printed,
     * not rethrown.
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

    /**
     * A null or 0 count hides the badge. Any other count is shown and tinted with badgeColor when
     * one is set. A failed tint is printed and ignored.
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

    /**
     * Sends only the module name, with no user id. The spinner stays up until the page finishes
     * loading or onResult finds an empty URL.
     */
    private void loadPolicy(){
        showProgress();
        List<NameValuePair> args = new ArrayList<NameValuePair>();
        args.add(new BasicNameValuePair("p_module", "DisplayPp"));
        new ServiceRequestTask(activity, args, "DisplayPp").execute();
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

    public void init(){
        filter.addAction("com.swiftcloud.menu");

        registerReceiver(closeReceiver, filter);

        webView = (WebView) findViewById(R.id.webView);

        policyView = (TextView) findViewById(R.id.txtPrivacyPolicy);
        basketCountView = (TextView) findViewById(R.id.txtBasket);

        backLayout = (RelativeLayout) findViewById(R.id.relBackButton);
        basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

        policyView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketCountView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));

        Intent intent = getIntent();
        // Any from extra hides the basket area, whatever its value; only its presence is checked.
        if (intent.hasExtra("from")) {
            basketLayout.setVisibility(View.GONE);
        }

        loadPolicy();

        fitLayout(backLayout);
        fitLayout(basketLayout);

        // Runs on its own thread. The badge is drawn later from the application's count in
        // refreshBasketCount.
        new Thread(new BasketCountTask(activity)).start();
    }

    @Override
    public void onError(String endpoint, Exception exception) {
        hideProgress();
    }

    /**
     * Unlike the other reply handlers, this one does not hide the spinner on entry; the spinner
     * stays up while the WebView loads. The result is cast to a String URL, and images and
     * JavaScript are enabled before loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResult(final String endpoint, Object result, ArrayList<?> data) {
        if(endpoint.equalsIgnoreCase("DisplayPp")){
            if(result!=null){
                policyUrl = (String)result;
                if(policyUrl != null && !policyUrl.equalsIgnoreCase("")){
                    webView.setWebViewClient(new PolicyWebViewClient());
                    webView.getSettings().setLoadsImagesAutomatically(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    webView.loadUrl(policyUrl);
                }else{
                    hideProgress();
                }
            }
        }
    }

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    /**
     * Unregisters only when init has added the menu action, which happens only when init ran and
     * registered the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filter.hasAction("com.swiftcloud.menu")) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * Keeps followed links inside this WebView and ends the spinner when a page finishes.
     */
    class PolicyWebViewClient extends WebViewClient {
        private PolicyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }
    }

    /**
     * Redraws the badge each time the screen comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBasketCount();
    }
}
