/*
 * Shows one supplier's company details and lets the signed-in user either link an existing account
 * code with that supplier or ask for a new account. When started with the "signup" caller,
 * initViews searches for the supplier of the application's campaign and fills the screen from the
 * SearchSupplier reply. Otherwise the supplier already held by the application is shown at once
 * and the basket count is refreshed on a background thread. Requests go out through
 * ServiceRequestTask and come back to onResult, which matches the same module strings, stores the
 * reply's action in resultCode and raises a dialog whose positive click is routed by that stored
 * action. Everything after setContentView depends on initViews having run, which only happens when
 * a network is available at creation.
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

import unnamed.AppUtils;
import unnamed.AlertDialogHelper;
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

public class SupplierDetailWhiteLable extends Activity implements ServiceCallback, DialogListener {

    private ImageButton accountNumberButton;

    private TextView connectText;

    private TextView companyNameText;

    private TextView companyAddressText;

    private TextView companyNoText;

    private TextView vatNoText;

    private TextView websiteText;

    private TextView telephoneText;

    private TextView accountNumberText;

    private ImageView companyProfileImage;

    private ImageView accountNumberImage;

    private EditText accountCodeEdit;

    private TextView basketText;

    private TextView supplierDetailText;

    private Button requestAccountButton;

    private RelativeLayout headerLayout;

    private RelativeLayout accountNumberLayout;

    private RelativeLayout backButtonLayout;

    private RelativeLayout basketCountLayout;

    /**
     * Set only in initViews, so a null here means the views, the receiver and the ids were never
     * set up; click, the receiver and onDestroy test it.
     */
    private Activity activity;

    private LoadingDialog progressDialog;

    private String userId;

    private String campaignId;

    private String supplierId;

    /**
     * Parallel one-element arrays: index i of accountCodeEdits pairs with index i of
     * accountNumberButtons, and the text watcher relies on that pairing to find the clear button
     * for the edited field.
     */
    private EditText[] accountCodeEdits = new EditText[1];

    private ImageButton[] accountNumberButtons = new ImageButton[1];

    /**
     * Action of the last ConnectWithSupplier1 or RequestNewAccountLog reply; it starts empty, so
     * onPositiveClick takes its fallback branch until a reply arrives.
     */
    private String resultCode = "";

    /**
     * Value of the "caller" intent extra, left empty when initViews has not run; "signup" in any
     * case switches the loading path, back navigation and the Authenticate dialog path.
     */
    private String caller = "";

    /**
     * True means the account-code field is shown and submitRequest sends ConnectWithSupplier1;
     * false sends RequestNewAccountLog. The image toggle in click flips it.
     */
    private boolean connectMode = false;

    private IntentFilter intentFilter = new IntentFilter();

    private void initViews() {
        this.activity = SupplierDetailWhiteLable.this;
        this.progressDialog = new LoadingDialog(activity);

        // The receiver is registered right after activity is set, which is the condition onDestroy
        // uses to decide whether to unregister it.
        this.intentFilter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, intentFilter);

        // Null or empty ids are not rejected here but later, by searchSupplier and submitRequest.
        this.userId = SwiftCloudApplication.getInstance().getNameField();

        this.connectText = (TextView) findViewById(R.id.txtConnect);
        this.companyNameText = (TextView) findViewById(R.id.txtCompanyName);
        this.companyAddressText = (TextView) findViewById(R.id.txtCompanyAddress);
        this.companyNoText = (TextView) findViewById(R.id.txtCompanyNo);
        this.telephoneText = (TextView) findViewById(R.id.txtTelephone);
        this.vatNoText = (TextView) findViewById(R.id.txtVATNo);
        this.websiteText = (TextView) findViewById(R.id.txtWebsite);
        this.basketText = (TextView) findViewById(R.id.txtBasket);
        this.supplierDetailText = (TextView) findViewById(R.id.txtSupplierDetail);
        this.accountNumberText = (TextView) findViewById(R.id.txtAccountNumber);
        this.requestAccountButton = (Button) findViewById(R.id.btnRequestNewAccount);

        this.companyProfileImage = (ImageView) findViewById(R.id.imgCompanyProfile);
        this.accountCodeEdit = (EditText) findViewById(R.id.edtAccountCode);
        this.accountNumberButton = (ImageButton) findViewById(R.id.ibtnAccountNumber);
        this.accountNumberImage = (ImageView) findViewById(R.id.imgAccountNumber);

        this.backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
        this.basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        this.headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        this.accountNumberLayout = (RelativeLayout) findViewById(R.id.relAccountNumber);

        this.connectText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        // Style 1 is Typeface.BOLD, so the company name is drawn bold.
        this.companyNameText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight(), 1);
        this.companyAddressText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.companyNoText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.telephoneText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.vatNoText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.websiteText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.basketText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.supplierDetailText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.accountNumberText.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.requestAccountButton.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());
        this.accountCodeEdit.setTypeface(FontManager.getInstance()
                .getHelveticaNeueLight());

        // Color.parseColor throws IllegalArgumentException for a malformed colour string, which
        // would abort initViews at this point.
        this.headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        this.requestAccountButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        // The arrays are filled before the watcher is attached, so its loop never meets a null
        // entry.
        this.accountCodeEdits[0] = this.accountCodeEdit;
        this.accountNumberButtons[0] = this.accountNumberButton;
        this.accountCodeEdit.addTextChangedListener(textWatcher);

        // The back and basket buttons become squares whose side is the application's icon size.
        setSquareSize(backButtonLayout);
        setSquareSize(basketCountLayout);

        // Starts in connect mode: switch on, account field and helper text visible, button
        // labelled for connecting; the imgAccountNumber case in click repeats these steps.
        this.connectMode = true;

        this.accountNumberImage.setImageResource(R.drawable.on);
        this.accountNumberImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getDefaultColor()));
        this.supplierDetailText.setVisibility(View.VISIBLE);
        this.accountNumberLayout.setVisibility(View.VISIBLE);
        this.requestAccountButton.setText(getString(R.string.connect_with_supplier));

        this.caller = getIntent().getStringExtra("caller");

        if (caller != null && caller.equalsIgnoreCase("signup")) {
            this.basketCountLayout.setVisibility(View.GONE);
        }

        // Signup flow: the supplier is not yet known, so the campaign comes from the application
        // and searchSupplier fetches it; supplierId stays null until the SearchSupplier reply sets
        // it.
        if (caller != null && caller.equalsIgnoreCase("signup")) {
            this.campaignId = SwiftCloudApplication.getInstance().getCampaignId();
            this.basketCountLayout.setVisibility(View.GONE);
            searchSupplier();
        } else {
            // Regular flow: supplier and campaign are already known, so details are shown from
            // memory and only the basket count is fetched on a new thread.
            this.supplierId = SwiftCloudApplication.getInstance().getSupplierInfo().getSupplierId();
            this.campaignId = getIntent().getStringExtra("campID");

            Thread basketCountTask = new Thread(new BasketCountTask(activity));
            basketCountTask.start();

            showSupplierDetails(SwiftCloudApplication.getInstance().getSupplierInfo());
        }
    }

    // Shows or hides the clear button of the edit field whose text changed
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int start, int count,
                                      int after) {
        }

        // Finds the changed field by comparing the hash code of the incoming text with each
        // field's current text, then updates that field's clear button; with one entry the loop
        // only checks accountCodeEdit.
        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
            for (int i = 0; i < accountCodeEdits.length; i++) {
                if (cs.hashCode() == accountCodeEdits[i].getText().hashCode()) {
                    toggleClearButton(accountCodeEdits[i], accountNumberButtons[i], cs);
                    break;
                }
            }
        }

    };

    /**
     * Shows the clear button while the field has text and hides it when it is empty, and removes
     * any error set by submitRequest, so typing clears the "enter code" error.
     */
    private void toggleClearButton(EditText edittext, ImageButton imagebutton,
                                   CharSequence cs) {
        if (edittext != null && imagebutton != null) {
            imagebutton.setVisibility((cs.length() > 0 ? View.VISIBLE : View.GONE));
            edittext.setError(null);
        }
    }

    /**
     * The cast requires the view's parent to be a RelativeLayout; other layout params would throw
     * ClassCastException.
     */
    private void setSquareSize(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getIconSize();
        layoutParams.width = SwiftCloudApplication.getInstance().getIconSize();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Sends a broadcast carrying only the action; since finishReceiver listens for the menu
     * action, sending it also reaches this activity's own receiver.
     */
    private void sendAction(final String action) {
        sendBroadcast(new Intent().setAction(action));
    }

    /**
     * A null supplier leaves every field as it was.
     */
    private void showSupplierDetails(Supplier supplier) {
        if (supplier != null) {
            this.companyNameText.setText(supplier.getName());

            // Non-empty address lines are joined with newlines and empty ones skipped; for example
            // "1 High St", "", "Town", "" gives "1 High St\nTown\n". Each getter must return
            // non-null, since equalsIgnoreCase is called on its result.
            String address = "";

            if (!supplier.getAddressLine1().equalsIgnoreCase("")) {
                address += supplier.getAddressLine1() + "\n";
            }

            if (!supplier.getAddressLine2().equalsIgnoreCase("")) {
                address += supplier.getAddressLine2() + "\n";
            }

            if (!supplier.getAddressLine3().equalsIgnoreCase("")) {
                address += supplier.getAddressLine3() + "\n";
            }

            if (!supplier.getAddressLine4().equalsIgnoreCase("")) {
                address += supplier.getAddressLine4();
            }

            this.companyAddressText.setText(address);

            final String imageUrl = supplier.getImageUrl();

            // Without a URL the image view keeps the image it already has.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(imageUrl, companyProfileImage,
                        SwiftCloudApplication.getInstance().getImageOptions(),
                        SwiftCloudApplication.getInstance().getImageLoaderConfig());
            }

            // Each label is bold and padded with non-breaking spaces; the supplier value is
            // appended to the same HTML string, so any markup in it is parsed as well.
            this.companyNoText.setText(Html.fromHtml("<b>Company&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getCompanyNo()));
            this.vatNoText.setText(Html.fromHtml("<b>VAT No&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getVatNo()));
            this.websiteText.setText(Html.fromHtml("<b>Web Site&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getWebsite()));
            this.telephoneText.setText(Html.fromHtml("<b>Telephone&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getTelephone()));
        }
    }

    /**
     * Null is tested before equals in each pair, so the empty check never runs on null; any
     * failure shows the same login dialog and sends nothing.
     */
    private void searchSupplier() {
        if (this.userId == null) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else if (this.userId.equals("")) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else if (this.campaignId == null) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else if (this.campaignId.equals("")) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else {
            showProgress();

            this.progressDialog.setLoadingText("Searching....");
            AppUtils.hideKeyboard(activity);

            List<NameValuePair> requestParamSearch = new ArrayList<NameValuePair>();
            requestParamSearch.add(new BasicNameValuePair("p_module",
                    "SearchSupplier"));
            requestParamSearch.add(new BasicNameValuePair("p_usr_id",
                    this.userId));
            // Only the campaign id is filled into the search message; the other four fields are
            // empty strings.
            requestParamSearch.add(new BasicNameValuePair("p_msg",
                    XmlMessageBuilder.buildSupplierRequest(this.campaignId, "", "", "", "")));

            // The third argument names the request; onResult compares its requestCode with this
            // same string.
            ServiceRequestTask requestSupplier = new ServiceRequestTask(
                    activity, requestParamSearch,
                    "SearchSupplier");
            requestSupplier.execute();
        }
    }

    private void updateBasketBadge() {
        // The badge count is read from the application's getBasketCount value; a null or "0" hides
        // the badge.
        String lastBasketItemCount = SwiftCloudApplication.getInstance().getBasketCount();

        if (lastBasketItemCount != null && !lastBasketItemCount.equalsIgnoreCase("0")) {
            this.basketText.setVisibility(View.VISIBLE);
            this.basketText.setText(lastBasketItemCount);

            // The badge background is cast to GradientDrawable and the colour parsed; if either
            // fails, the error is caught and printed, and the count stays visible in its existing
            // colour.
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    GradientDrawable drawable = (GradientDrawable) this.basketText.getBackground();
                    drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            this.basketText.setVisibility(View.GONE);
        }
    }

    /**
     * supplierId is checked first: in the signup flow it is null until the search reply arrives,
     * so pressing the button earlier shows the login dialog. The trimmed account code is required
     * only in connect mode, so blank input counts as empty.
     */
    private void submitRequest() {
        String accountNumber = accountCodeEdit.getText().toString().trim();

        if (supplierId == null) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else if (userId == null) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else if (userId.equals("")) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else if (campaignId == null) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else if (campaignId.equals("")) {
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        } else if (connectMode && accountNumber.equalsIgnoreCase("")) {
            accountCodeEdit.setError(getResources().getString(R.string.enter_number_code));
            accountCodeEdit.requestFocus();
        } else {
            showProgress();

            progressDialog.setLoadingText("Connecting....");

            // Connect mode sends the typed code with the campaign and supplier ids. The other
            // branch sends only the user and campaign ids, though supplierId must still be set to
            // get this far.
            if (connectMode) {
                List<NameValuePair> requestParamSearch = new ArrayList<NameValuePair>();
                requestParamSearch.add(new BasicNameValuePair("p_module",
                        "ConnectWithSupplier1"));
                requestParamSearch.add(new BasicNameValuePair("p_usr_id",
                        userId));
                // Within this branch connectMode is true, so the typed code is the value passed.
                requestParamSearch.add(new BasicNameValuePair("p_msg",
                        XmlMessageBuilder.buildAccountRequest(this.campaignId, this.supplierId,
                                (!connectMode ? "-1" : accountNumber))));

                ServiceRequestTask requestSupplier = new ServiceRequestTask(
                        activity, requestParamSearch,
                        "ConnectWithSupplier1");
                requestSupplier.execute();
            } else {
                List<NameValuePair> requestParamSearch = new ArrayList<NameValuePair>();
                requestParamSearch.add(new BasicNameValuePair("p_module",
                        "RequestNewAccountLog"));
                requestParamSearch.add(new BasicNameValuePair("p_usr_id",
                        userId));
                requestParamSearch.add(new BasicNameValuePair("p_msg",
                        XmlMessageBuilder.buildUserCompanyMessage(this.userId, this.campaignId)));

                ServiceRequestTask requestSupplier = new ServiceRequestTask(
                        activity, requestParamSearch,
                        "RequestNewAccountLog");
                requestSupplier.execute();
            }
        }
    }

    /**
     * Both guards keep show and dismiss from running twice and allow for a missing dialog.
     */
    private void showProgress() {
        if (this.progressDialog != null && !progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void hideProgress() {
        if (this.progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * A failed request only closes the progress dialog; no message is shown.
     */
    @Override
    public void onError(String requestCode, Exception error) {
        hideProgress();
    }

    @Override
    public void onResult(String requestCode, Object generalResponse,
                         ArrayList<?> optionalResponse) {
        // The progress dialog is closed first for every reply, whether or not it matches a branch
        // below.
        hideProgress();

        // Connect and new-account replies are handled the same way: the action is saved for
        // onPositiveClick and a dialog built from the reply is shown, tagged with the request
        // code.
        if ((requestCode
                .equals("ConnectWithSupplier1"))
                && (generalResponse != null)) {
            ApiResponse result = (ApiResponse) generalResponse;

            if (result != null) {
                this.resultCode = result.getAction();

                new AlertDialogHelper(activity, result.getMessageTitle(), result.getMessage(), result.getButton1Label(), result.getButton2Label(), requestCode);
            }
        } else if ((requestCode
                .equals("SearchSupplier"))
                && (optionalResponse != null)) {
            // Only the first supplier in the list is used, and an empty list would throw
            // IndexOutOfBoundsException here; storing its id lets submitRequest pass its first
            // check.
            this.supplierId = (((Supplier) optionalResponse.get(0)).getSupplierId());

            showSupplierDetails((Supplier) optionalResponse.get(0));
        } else if ((requestCode
                .equals("RequestNewAccountLog"))
                && (generalResponse != null)) {
            ApiResponse result = (ApiResponse) generalResponse;

            if (result != null) {
                resultCode = result.getAction();

                new AlertDialogHelper(activity, result.getMessageTitle(), result.getMessage(), result.getButton1Label(), result.getButton2Label(), requestCode);
            }
        }
    }

    /**
     * Routes on the stored action. Authenticate goes back in the normal flow, or after signup
     * closes the menu listeners and opens Login. The two account-code messages return without
     * leaving, so the user can correct the code; any other case opens Login and finishes this
     * screen.
     */
    @Override
    public void onPositiveClick(String requestCode, String message) {
        Intent intent;

        if (resultCode.equalsIgnoreCase("Authenticate")) {
            if (caller == null || !caller.equalsIgnoreCase("signup")) {
                onBackPressed();
                return;
            }

            sendAction("com.swiftcloud.menu");

            intent = new Intent(activity, Login.class);
        } else if (message.equalsIgnoreCase("This account code is already in use")) {
            return;
        } else if (message.equalsIgnoreCase("Unknown customer account code")) {
            return;
        } else {
            intent = new Intent(activity, Login.class);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

        finish();
    }

    @Override
    public void onNegativeClick(String requestCode, String message) {

    }

    public void click(View view) {
        // Without a network initViews never ran, so only the back button has what it needs.
        if (this.activity == null && view.getId() != R.id.relBackButton)
            return;
        switch (view.getId()) {

            case R.id.relBackButton:
                onBackPressed();
                break;

            // Clears the application's fromBasket flag, then opens Basket with a forward
            // transition.
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.btnRequestNewAccount:
                submitRequest();
                break;

            // Clearing the text fires the text watcher, which hides this button again.
            case R.id.ibtnAccountNumber:
                accountCodeEdit.setText("");
                break;

            // Switches between connect and new-account modes, keeping the field, helper text,
            // button label and switch colour in step with connectMode, which submitRequest reads.
            // Off uses a fixed grey and on uses the user's default colour.
            case R.id.imgAccountNumber:
                if (connectMode) {
                    connectMode = false;

                    accountNumberImage.setImageResource(R.drawable.off);
                    accountNumberImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                    this.supplierDetailText.setVisibility(View.GONE);
                    this.accountNumberLayout.setVisibility(View.GONE);
                    this.requestAccountButton.setText(getString(R.string.request_new_account));
                } else {
                    connectMode = true;

                    accountNumberImage.setImageResource(R.drawable.on);
                    this.supplierDetailText.setVisibility(View.VISIBLE);
                    this.accountNumberLayout.setVisibility(View.VISIBLE);
                    accountNumberImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getDefaultColor()));
                    this.requestAccountButton.setText(getString(R.string.connect_with_supplier));
                }

                break;
        }
    }

    // Closes this screen when the menu broadcast is received
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // activity is only set in initViews, the same place this receiver is registered.
                if (SupplierDetailWhiteLable.this.activity != null) {
                    SupplierDetailWhiteLable.this.activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the rest only chooses what opens next
        // and the transition animation.
        super.onBackPressed();

        // After signup the back key leads to Login, and menu listeners are told to close first.
        // caller is only set in initViews, after activity, so activity is never null in this
        // branch.
        if (caller != null && caller.equalsIgnoreCase("signup")) {
            sendAction("com.swiftcloud.menu");

            Intent intent = new Intent(activity, Login.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);

            finish();
        } else {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.supplier_detail_white_label);
        // Without a network initViews never runs, so no views are bound and the menu receiver is
        // never registered; onResume and onDestroy still run and skip what depends on those fields.
        if (AppUtils.isNetworkConnected(SupplierDetailWhiteLable.this)) {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only when initViews ran, the sole place the receiver is registered;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (this.activity != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // basketText is null when initViews was skipped; otherwise each return to this screen
        // reads the current basket count.
        if (this.basketText != null) {
            updateBasketBadge();
        }
    }
}
