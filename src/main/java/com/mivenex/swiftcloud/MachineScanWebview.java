/*
 * Displays a web page in a WebView and builds that page's address from a scanned QR code. The
 * address comes either from the "url" extra or from the stored company id followed by the code
 * that an external scanner returns under request code 2. When no prefix is stored, fetchScanUrl
 * asks the server for one under module "FetchMSURL". onResult stores the reply's status text as
 * the company id and starts a new scan if the camera permission is held. Camera permission
 * requests use code 3, and a granted result leads through a confirmation dialog back to
 * startBarcodeScan. initialize must run before anything else uses the fields, and a
 * "com.swiftcloud.menu" broadcast finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.PermissionCompat;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.XmlMessageBuilder;

@SuppressLint("SetJavaScriptEnabled")
public class MachineScanWebview extends Activity implements ServiceCallback {
    private static final String logTag = MachineScanWebview.class
            .getSimpleName();
    private Activity activity;
    private WebView webView;
    /**
     * Holds the company id read just before a scanned code is appended to it in onActivityResult.
     */
    private String urlPrefix;
    /**
     * Page address taken from the "url" extra or built as prefix plus scanned code; initialize
     * loads it only when it is non-empty.
     */
    private String url;
 
    private LoadingDialog progressDialog;
    private TextView basketText;
    private TextView machineScanLabel;
    private RelativeLayout backButtonLayout, basketCountLayout, headerLayout;

    private SwiftCloudApplication app;
    private IntentFilter filter = new IntentFilter();
    /**
     * Finishes this screen when the "com.swiftcloud.menu" broadcast arrives; activity is only set
     * in initialize, which is also where the receiver is registered.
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
     * Makes the layout a square whose side is the application's action height, so the back and
     * basket areas share one size; the cast requires the layout to sit inside a RelativeLayout.
     */
    private void resizeToScreen(RelativeLayout layout) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout
                .getLayoutParams();
        lp.height = app.getActionHeight();
        lp.width = app.getActionHeight();
        layout.setLayoutParams(lp);
    }

    /**
     * Shared by page loads and the service call; it does nothing before initialize creates the
     * dialog or when the dialog is already showing, so repeated page-start events open only one
     * dialog.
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
     * On API 23 and up a missing camera permission starts the request flow instead of the scan. In
     * that case scanning resumes only from the OK button of the dialog in
     * onRequestPermissionsResult. Between API 15 and 22 the scan starts straight away, below 15 no
     * scan starts, and the slide transition is applied in every case.
     */
    private void startScanIfPermitted() {
        try {

            if (Build.VERSION.SDK_INT >= 15) {
                // Check if the Camera permission has been granted
                boolean SDCardPermissionAvailable = true;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (PermissionCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is missing and must be requested.

                        SDCardPermissionAvailable = false;
                        requestCameraPermission();
                    }
                }
                if (SDCardPermissionAvailable) {
                    // Permission has already been granted
                    startBarcodeScan();
                }
            }
            overridePendingTransition(R.anim.right_in, R.anim.left_out); 
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private void requestCameraPermission() {
        try {
            Log.i(logTag,
                    "Camera permission has NOT been granted. Requesting permission.");
            // Request code 3 here must match the check in onRequestPermissionsResult.
            final String[] PERMISSIONS_STORAGE = {

                    Manifest.permission.CAMERA };
            // When a rationale is due, the system request waits until the user taps OK in the
            // explanation dialog; otherwise it is made at once.
            if (PermissionCompat.shouldShowRequestPermissionRationale(MachineScanWebview.this,
                    Manifest.permission.CAMERA)) {
                // Provide an additional rationale to the user. This would
                // happen if the user denied the request previously, but didn't
                // check the "Dont ask again" checkbox.

                Log.i(logTag, "Requesting SDCard permission");

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.permission_title));
                builder.setMessage(getString(R.string.camera_permission));
                builder.setPositiveButton(getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Camera permission has not been granted.

                                PermissionCompat.requestPermissions(activity,
                                        PERMISSIONS_STORAGE, 3);
                            }
                        });

                builder.show();
            } else {

                // Camera permission has not been granted yet. Request it
                // directly.

                PermissionCompat.requestPermissions(MachineScanWebview.this, PERMISSIONS_STORAGE,
                        3);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server for the scan URL prefix under module "FetchMSURL". The same name is passed
     * as the task tag so onResult can pick out its reply. The progress dialog shown here is hidden
     * in onResult or onError.
     */
    private void fetchScanUrl() {
        showProgress();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "FetchMSURL"));
        params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));

        params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                .buildFlagDefaultMessage()));
        ServiceRequestTask task = new ServiceRequestTask(activity, params,
                "FetchMSURL");
        task.execute();

    }

    /**
     * Must run before any other member uses activity, app, progressDialog or the views; onCreate
     * skips it when the app state check fails.
     */
    public void initialize() {
        activity = MachineScanWebview.this;
        app = (SwiftCloudApplication) getApplication();
        progressDialog = new LoadingDialog(activity);
         

        filter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, filter);

        webView = (WebView) findViewById(R.id.webView);
        basketText = (TextView) findViewById(R.id.txtBasket);
        machineScanLabel = (TextView) findViewById(R.id.txtMachineScan);
        backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        machineScanLabel.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        // Color.parseColor throws on a string it cannot read, so headerColor must hold a valid
        // color such as "#RRGGBB".
        headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));

        // Hiding the basket area also removes the tap target that starts a scan, because click
        // maps relBasketCount to startScanIfPermitted.
        if (getIntent().hasExtra("from")) {
            basketCountLayout.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("url")) {

            url = getIntent().getStringExtra("url");
        }
        resizeToScreen(backButtonLayout);
        resizeToScreen(basketCountLayout);
        // With no usable url the WebView stays blank until a scan result loads one.
        if (!TextUtils.isEmpty(url)) {
            // A PDF address is trimmed and appended as the url parameter of the Google Docs
            // embedded viewer address, so the WebView loads the viewer page rather than the raw
            // file.
            if (url.endsWith(".pdf")) {
                url = "http://docs.google.com/gview?embedded=true&url="
                        + url.trim();
            }
            // The client below keeps link navigation inside this WebView and drives the progress
            // dialog.
            webView.setWebViewClient(new ScanWebViewClient());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(
                    WebSettings.PluginState.ON);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            Log.e("mUrl", "-->" + url);
            webView.loadUrl(url);
        }
        // The basket count refresh runs on its own thread rather than on the UI thread that runs
        // this setup.
        new Thread(new BasketCountTask(activity)).start();
    }

    /**
     * Routes every navigation back into the same WebView, wraps PDF links the same way initialize
     * does, and ties the progress dialog to page start and finish.
     */
    class ScanWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            showProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The contains check stops a link that already points at the viewer from being wrapped
            // twice. For example, a link ending in report.pdf becomes the viewer address followed
            // by that link, and loading that result again leaves it unchanged.
            if (url.endsWith(".pdf")
                    && !url.contains("docs.google.com/gview?embedded=true")) {
                url = "http://docs.google.com/gview?embedded=true&url="
                        + url.trim();
            }
            view.loadUrl(url);
            // Returning true tells the WebView the load was handled here, since it was started on
            // the line above.
            return true;
        }
    }

    /**
     * Only hides the progress dialog; no message is shown and the scan flow stops.
     */
    @Override
    public void onError(String moduleName, Exception e) {
        hideProgress();
    }

    @Override
    public void onResult(String moduleName, Object response,
                         ArrayList<?> responseList) {
        // Handles the reply to fetchScanUrl. The response's status text carries the URL prefix and
        // is stored as the company id, which onActivityResult later puts in front of scanned
        // codes. The progress dialog is hidden only when a response object arrived.
        if (moduleName.equalsIgnoreCase("FetchMSURL")) {
            if (response != null) {
                hideProgress();
                ApiResponse webResponse = (ApiResponse) response;
                String status = webResponse.getStatusText();
                if (!TextUtils.isEmpty(status)) {
                    SwiftCloudApplication.getInstance().setCompanyId(status);

                    // Open the camera and start scanner.
                    boolean result = false;
                    // Permission is only checked here, never requested, so without it no scan
                    // starts; startScanIfPermitted is the path that requests it.
                    if (Build.VERSION.SDK_INT >= 15) {
                        // Check if the Camera permission has been granted
                        boolean SDCardPermissionAvailable = true;
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (PermissionCompat.checkSelfPermission(this,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // Permission is missing and must be requested.

                                SDCardPermissionAvailable = false;
                            }
                        }
                        result = SDCardPermissionAvailable;
                    }
                    if (result) {

                        // A fresh scan is started; the code scanned while the prefix was missing
                        // is not reused.
                        startBarcodeScan();
                    }

                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }
            }
        }
    }

    /**
     * Launches an external scanner through the SCAN action in QR mode, and its reply comes back to
     * onActivityResult under request code 2. Any failure, such as no app handling the action, is
     * caught and printed.
     */
    public void startBarcodeScan() {
        try {

            PackageManager packageManager = getPackageManager();
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE",
                    "QR_CODE_MODE");
            Intent.createChooser(intent, "Scan Code");

            List<ResolveInfo> list = packageManager.queryIntentActivities(
                    intent, 0);

            // If a resolving activity's package name contains this app's package name, the intent
            // is pinned to that package. With several matches the last one wins, and with none any
            // installed handler may answer.
            for (int j = 0; j < list.size(); j++) {
                String packageName = list.get(j).activityInfo.packageName;
                if (packageName.contains(getPackageName())) {
                    intent.setPackage(packageName);
                }
            }

            startActivityForResult(intent, 2);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Target for view clicks: the back area navigates back and the basket area starts the scan
     * flow.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.relBackButton:
                onBackPressed();
                break;
            case R.id.relBasketCount:

                startScanIfPermitted();
            default:
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 reads the code from a "barcode" extra, while code 2 reads the scanner's
        // "SCAN_RESULT" extra; both then build the page address the same way.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    String barcode = data.getStringExtra("barcode");
                    if (barcode != null) {

                        // For example, prefix "abc/" and code "M42" give "abc/M42". An empty
                        // prefix triggers fetchScanUrl instead, and onResult starts a new scan
                        // once the prefix arrives.
                        urlPrefix = SwiftCloudApplication.getInstance()
                                .getCompanyId();
                        if (!TextUtils.isEmpty(urlPrefix)) {
                            url = urlPrefix + barcode;
                            webView.loadUrl(url);
                        } else {
                            fetchScanUrl();
                        }
                    }
                }
            }
        } else if (requestCode == 2) {// Machine Scan.

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.getStringExtra("barcode");
                    String barcode = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (barcode != null) {

                        // Same prefix handling as for request code 1.
                        urlPrefix = SwiftCloudApplication.getInstance()
                                .getCompanyId();
                        if (!TextUtils.isEmpty(urlPrefix)) {
                            url = urlPrefix + barcode;
                            webView.loadUrl(url);                         
                        } else {
                            fetchScanUrl();
                        }
                    } else {

                        // With no SCAN_RESULT the dialog shows the returned intent in text form,
                        // and both of its listeners are empty.
                        new AlertDialogHelper(activity, "Scan failed",data.toString(), "OK", "", "",
                                new DialogListener() {

                                    @Override
                                    public void onPositiveClick(String referenceCode,
                                                                String tag) {

                                    }

                                    @Override
                                    public void onNegativeClick(String referenceCode,
                                                                String tag) {

                                    }
                                });
                    }
                }
            }
        }

    }

    // Catering for default back navigation
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide mirrors the right_in/left_out transition used when moving forward.
        this.overridePendingTransition(R.anim.left_in,

                R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen stays on while this activity is in the foreground.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.machine_scan);
        // Setup is skipped when the app state check fails, so the receiver is not registered.
        if (AppUtils.checkAppState(this)) {
            initialize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // activity is only set by initialize, where the receiver is registered, so this guard
        // keeps unregister paired with register.
        if (activity != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only request code 3, which requestCameraPermission uses, is handled.
        if (requestCode == 3) {

            Log.i(logTag,
                    "Received response for Camera permission request.");

            // Exactly one result is expected because only CAMERA was requested; an empty array
            // counts as refused.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.i(logTag,
                        "Camera permission has now been granted. Showing preview.");
                new AlertDialogHelper(activity,
                        getString(R.string.permission_title),
                        getString(R.string.camera_permission_granted),
                        getString(R.string.button_ok), "", "",
                        new DialogListener() {

                            @Override
                            public void onPositiveClick(String arg0, String arg1) {

                                // The scan begins only after the user confirms the grant dialog.
                                startBarcodeScan();

                            }

                            @Override
                            public void onNegativeClick(String requestName,
                                                        String tag) {

                            }
                        });

            } else {
                Log.i(logTag, "Camera permission was NOT granted.");

                new AlertDialogHelper(activity,
                        getString(R.string.permission_title),
                        getString(R.string.camera_permission_refused),
                        getString(R.string.button_ok), "", "");

            }

        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
