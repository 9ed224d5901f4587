/*
 * Shows one supplier's company details, read from the application singleton, and lets the user
 * send an account code to connect with that supplier. onCreate runs initLayout only when the app
 * state check passes. initLayout binds the views, styles them, picks the user id and session key,
 * fills the detail fields, registers a receiver for the menu action and starts a basket count
 * task. The connect button builds a request tagged "ConnectWithSupplier1". onResult shows the
 * reply in a dialog and keeps its action in authStatus, which onPositiveClick reads when the user
 * confirms. A "from" extra equal to "signup" changes where the session key comes from, hides the
 * basket and routes a successful connection to Login instead of going back.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.Supplier;
import unnamed.XmlMessageBuilder;

/**
 * Implements ServiceCallback to get the connect request's outcome in onResult or onError, and
 * DialogListener to get the button clicks of dialogs built with this activity.
 */
public class SupplierDetail extends Activity implements ServiceCallback, unnamed.DialogListener {
    private ImageView profileImage;

    private RelativeLayout backButtonLayout;
    private RelativeLayout basketCountLayout;
    private RelativeLayout headerLayout;

    private Button connectButton;

    private TextView websiteText;
    private TextView vatNoText;
    private TextView sicTypeText;
    private TextView companyNoText;
    private TextView telephoneText;
    private TextView companyAddressText;
    private TextView basketText;
    private EditText accountCodeInput;
    private ImageButton accountNumberButton;
    private TextView companyNameText;
    private TextView connectLabel;

    /**
     * inputFields and clearButtons are parallel arrays. Index i pairs an input with the button
     * that clears it, and the text watcher uses that pairing to find which button to toggle.
     */
    private EditText[] inputFields = new EditText[1];
    private ImageButton[] clearButtons = new ImageButton[1];
    private Activity activity;

    private LoadingDialog progressDialog;
    private String userId;
    private String sessionKey;
    /**
     * Starts empty, not null, so onPositiveClick can compare it before any response has set it.
     */
    private String authStatus = "";
    private Supplier supplier;
    /**
     * Replaced in initLayout by the "from" extra. Only "signup", in any case, selects the token
     * session key and the Login path after authentication.
     */
    private String fromScreen = "";
    private IntentFilter intentFilter = new IntentFilter();

    /**
     * Must run after setContentView, because every findViewById below depends on the inflated
     * layout.
     */
    private void initLayout() {
        activity = this;
        progressDialog = new LoadingDialog(activity);

        // Once registered, any broadcast of "com.swiftcloud.menu" finishes this activity through
        // finishReceiver. That includes the one this screen sends itself in onPositiveClick.
        intentFilter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, intentFilter);

        userId = SwiftCloudApplication.getInstance().getNameField();
        supplier = SwiftCloudApplication.getInstance().getSupplierInfo();

        connectLabel = (TextView) findViewById(R.id.txtConnect);
        companyNameText = (TextView) findViewById(R.id.txtCompanyName);
        companyAddressText = (TextView) findViewById(R.id.txtCompanyAddress);
        companyNoText = (TextView) findViewById(R.id.txtCompanyNo);
        sicTypeText = (TextView) findViewById(R.id.txtSICType);
        telephoneText = (TextView) findViewById(R.id.txtTelephone);
        vatNoText = (TextView) findViewById(R.id.txtVATNo);
        websiteText = (TextView) findViewById(R.id.txtWebsite);
        basketText = (TextView) findViewById(R.id.txtBasket);
        connectButton = (Button) findViewById(R.id.btnConnectWithSupplier);
        profileImage = (ImageView) findViewById(R.id.imgCompanyProfile);
        accountCodeInput = (EditText) findViewById(R.id.edtAccountCode);
        accountNumberButton = (ImageButton) findViewById(R.id.ibtnAccountNumber);
        backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

        connectLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
        companyNameText.setTypeface(FontManager.getInstance().getDefaultTypeface(),
                Typeface.BOLD);
        companyAddressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        companyNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        sicTypeText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        telephoneText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        vatNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        websiteText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        connectButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        accountCodeInput.setTypeface(FontManager.getInstance().getDefaultTypeface());

		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
		// header color from the application must be a valid color string. The connect button
		// reuses the same color.
		headerLayout.setBackgroundColor(Color.parseColor(
                SwiftCloudApplication.getInstance().getHeaderColor()));
		connectButton.setBackgroundColor(Color.parseColor(
                SwiftCloudApplication.getInstance().getHeaderColor()));

        // Filling both arrays at the same index is what lets the watcher map the account code text
        // to its clear button.
        inputFields[0] = accountCodeInput;

        clearButtons[0] = accountNumberButton;

        accountCodeInput.addTextChangedListener(accountCodeWatcher);

        // Both header action areas become squares whose side is the application's action height.
        setSquareLayout(backButtonLayout);
        setSquareLayout(basketCountLayout);

        fromScreen = getIntent().getStringExtra("from");
        if (fromScreen != null) {
            if (fromScreen.equalsIgnoreCase("signup")) {
                basketCountLayout.setVisibility(View.GONE);
            }
        }

        // A launch without the "from" extra takes the else branch here. The block above only
        // hides the basket, while this one also picks the signup session key.
        if ("signup".equalsIgnoreCase(fromScreen)) {
            // With no signup extra and no session info, sessionKey stays null, and submitConnect
            // will then show the re-login dialog instead of sending.
            sessionKey = SwiftCloudApplication.getInstance().getToken();
            basketCountLayout.setVisibility(View.GONE);
        } else if (SwiftCloudApplication.getInstance().getSessionInfo() != null)
            sessionKey = SwiftCloudApplication.getInstance().getSessionInfo().getCompanyId();

        String addressText;

        if (supplier != null) {
            companyNameText.setText(supplier.getName());

            addressText = "";
            if (!supplier.getAddressLine1().equalsIgnoreCase(""))
                addressText = addressText + supplier.getAddressLine1() + "\n";
            if (!supplier.getAddressLine2().equalsIgnoreCase(""))
                addressText = addressText + supplier.getAddressLine2() + "\n";
            if (!supplier.getAddressLine3().equalsIgnoreCase(""))
                addressText = addressText + supplier.getAddressLine3() + "\n";
            if (!supplier.getAddressLine4().equalsIgnoreCase(""))
                addressText = addressText + supplier.getAddressLine4();

            companyAddressText.setText(addressText);

            // The logo is requested only for a non-null, non-empty URL. Otherwise the image view
            // keeps whatever the layout gives it.
            String companyLogoUrl = supplier.getLogoUrl();
            if (companyLogoUrl != null) {
                if (!companyLogoUrl.equalsIgnoreCase("")) {
                    ImageLoader.getInstance().displayImage(companyLogoUrl, profileImage,
                            SwiftCloudApplication.getInstance().getImageOptions(),
                            SwiftCloudApplication.getInstance().getImageLoaderConfig());
                }
            }

            // The runs of &nbsp; pad each bold label so the values line up in a column. A null
            // field from the supplier appears as the text "null".
            companyNoText.setText(Html.fromHtml("<b>Company&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getCompanyNo()));
            vatNoText.setText(Html.fromHtml("<b>VAT No&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getVatNo()));
            sicTypeText.setText(Html.fromHtml("<b>SIC Type&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getSicType()));
            websiteText.setText(Html.fromHtml("<b>Web Site&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getWebsite()));
            telephoneText.setText(Html.fromHtml("<b>Telephone&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getTelephone()));

        }

        // start basket count task on separate thread
        new Thread (new BasketCountTask(activity)).start();

    }

    /**
     * sets the button height and width to the same values, make a square
     */
    private void setSquareLayout(RelativeLayout relativeLayout) {
        // Edits the view's existing LayoutParams and sets them back so the change takes effect.
        // The cast requires the view's params to be RelativeLayout.LayoutParams, otherwise it
        // throws ClassCastException.
        RelativeLayout.LayoutParams params;

        params = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getActionHeight();
        params.width = SwiftCloudApplication.getInstance().getActionHeight();
        relativeLayout.setLayoutParams(params);
    }

    /**
     * Sends an intent that carries only the action, so it reaches every receiver registered for
     * that action, including this class's finishReceiver.
     */
    private void sendAction(String action) {
        sendBroadcast(new Intent().setAction(action));
    }

    /**
     * The badge is hidden for a null count or "0". Any other string, such as "3", is shown
     * verbatim. The Throwable catch covers a background that is not a GradientDrawable or an
     * unparsable badge color, and leaves the default badge colors.
     */
    private void updateBasketBadge() {

        String amount = SwiftCloudApplication.getInstance().getBasketCount();
        if (amount == null || amount.equalsIgnoreCase("0")) {
            basketText.setVisibility(View.GONE);
        } else {
            basketText.setVisibility(View.VISIBLE);
            basketText.setText(amount);

            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null &&
                        !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    GradientDrawable drawable = (GradientDrawable) basketText.getBackground();
                    drawable.setColor(Color.parseColor(
                            SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * The checks run in order: supplier, then user id, then session key. A null or empty value in
     * any of them shows the same re-login dialog with an empty request id and stops. The code is
     * trimmed first, so an input of "  " counts as empty and gets the field error.
     */
    private void submitConnect() {

        String code = accountCodeInput.getText().toString().trim();

        if (supplier == null) {
            new AlertDialogHelper(activity, "Authentification Issue",
                    "Please login again to getting started", "Ok", "", "");
            return;
        }

        if (userId == null) {
            new AlertDialogHelper(activity, "Authentification Issue",
                    "Please login again to getting started", "Ok", "", "");
            return;
        }

        if (userId.equals("")) {
            new AlertDialogHelper(activity, "Authentification Issue",
                    "Please login again to getting started", "Ok", "", "");
            return;
        }

        if (sessionKey == null) {
            new AlertDialogHelper(activity, "Authentification Issue",
                    "Please login again to getting started", "Ok", "", "");
            return;
        }

        if (sessionKey.equals("")) {
            new AlertDialogHelper(activity, "Authentification Issue",
                    "Please login again to getting started", "Ok", "", "");
            return;
        }

        if (code.equalsIgnoreCase("")) {

            accountCodeInput.setError(getString(R.string.enter_number_code));
            accountCodeInput.requestFocus();
            return;

        }

        showProgress();
        progressDialog.setLoadingText("Connecting....");

        // The module name doubles as the task's request id, and onResult compares against that
        // same string, so the two must stay identical.
        List<NameValuePair> mValuePairs = new ArrayList<NameValuePair>();

        mValuePairs.add(new BasicNameValuePair("p_module", "ConnectWithSupplier1"));
        mValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
        mValuePairs.add(new BasicNameValuePair("p_msg",
                XmlMessageBuilder.buildAccountRequest(sessionKey, supplier.getSupplierId(), code)));

        ServiceRequestTask asyncTask = new ServiceRequestTask(activity, mValuePairs,
                "ConnectWithSupplier1");
        asyncTask.execute();

    }

    /**
     * Both helpers tolerate a null dialog and skip showing a dialog that is already visible, or
     * dismissing one that is not.
     */
    private void showProgress() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }


    /**
     * A failed request only removes the progress dialog. No message is shown to the user.
     */
    @Override
    public void onError(String requestId, Exception error) {
        hideProgress();
    }

    @Override
    public void onResult(String requestId, Object responseObject, ArrayList<?> arrayList) {
        hideProgress();

        // Results for any other request id are ignored after the progress dialog is hidden.
        if (requestId.equals("ConnectWithSupplier1")) {
            if (responseObject != null) {
                // The response is assumed to be a ApiResponse. Its action is saved for
                // onPositiveClick, and the dialog carries the request id back to that callback.
                ApiResponse response = (ApiResponse) responseObject;
                if (response != null) {
                    // Each response overwrites authStatus, so a click always acts on the most
                    // recent reply.
                    authStatus = response.getAction();
                    new AlertDialogHelper(activity, response.getMessageTitle(),
                            response.getMessage(), response.getButton1Label(),
                            response.getButton2Label(), requestId);
                }
            }
        }

    }

    /**
     * Only an "Authenticate" action changes screens. In the signup flow, the broadcast finishes
     * listening screens, including this one, before Login opens. Outside signup, the user simply
     * goes back.
     */
    @Override
    public void onPositiveClick(String requestId, String message) {
        if (authStatus.equalsIgnoreCase("Authenticate")) {
            if (fromScreen.equalsIgnoreCase("signup")) {
                // close the screens listening for the menu action
                sendAction("com.swiftcloud.menu");

                startActivity(new Intent(activity, Login.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
            } else {
                onBackPressed();
            }
        } else if (message.equalsIgnoreCase("This account code is already in use")) {

        } else if (message.equalsIgnoreCase("Unknown customer account code")) {

        }


    }

    @Override
    public void onNegativeClick(String requestId, String message) {

    }

    /**
     * Dispatches on the clicked view's id. The basket case clears the fromBasket flag before
     * opening Basket. The clear case empties the field, and the watcher then hides the clear
     * button again.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btnConnectWithSupplier:
                submitConnect();
                break;

            case R.id.relBackButton:
                onBackPressed();

                break;

            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;

            case R.id.ibtnAccountNumber:
                accountCodeInput.setText("");
                break;
        }
    }

    /**
     * The transition is set after super, so the finishing screen animates left_in/right_out, the
     * same pair used when leaving for Login.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }


    private TextWatcher accountCodeWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        // Looks for the field whose current text has the same hash code as s, toggles that field's
        // clear button and stops at the first match.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            for (int i = 0; i < inputFields.length; i++) {

                if (s.hashCode() == inputFields[i].getText().hashCode())
                {
                    updateClearButton(inputFields[i], clearButtons[i], s);
                    break;
                }
            }
        }
    };

    /**
     * The button is visible only while the text is non-empty. Clearing the error on each edit
     * removes the message that submitConnect set once the user starts typing.
     */
    private void updateClearButton(EditText input, ImageButton button, CharSequence s) {
        if (input != null && button != null) {
            button.setVisibility(s.length() >
                    0 ? View.VISIBLE : View.GONE);
            input.setError(null);
        }

    }

    /**
     * The title feature is requested before setContentView, which Android requires. If
     * checkAppState returns false, initLayout never runs and all view fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.supplier_detail);

        boolean result;
        result = AppUtils.checkAppState(this);
        if (result)
            initLayout();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Registration only happens in initLayout, which also sets activity. If checkAppState
        // returned false, the receiver was never registered and unregistering is skipped.
        if (activity != null)
            unregisterReceiver(finishReceiver);
    }

    /**
     * Finishes this activity whenever the menu action broadcast arrives. Any exception is only
     * printed.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (activity != null) {
                    activity.finish();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    };

    /**
     * Refreshing on each resume updates the badge when the user returns, for example from Basket.
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateBasketBadge();
    }


}
