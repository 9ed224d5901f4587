/*
 * Lets the user search for a supplier by name, or invite one by entering contact details. Five
 * input fields are paired by index with five clear buttons, and one shared TextWatcher shows or
 * hides each button and clears field errors. The search and invite buttons each check the stored
 * user id and company id, validate their fields, show a progress dialog, and start a
 * ServiceRequestTask whose module name ("SearchSupplier" or "InviteKeySuppliers") comes back
 * through onResult or onError. A search result fills the supplier list, while an invite result is
 * shown as a dialog built from the ApiResponse. A "com.swiftcloud.menu" broadcast finishes the
 * screen, and the basket badge refreshes on each resume.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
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
import unnamed.CompanySearchAdapter2;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.Supplier;
import unnamed.XmlMessageBuilder;

/**
 * Serves as its own ServiceCallback for the request tasks and its own DialogListener. Both dialog
 * callbacks are empty, so closing the invite-result dialog triggers nothing further here.
 */
public class InviteSupplierToSwiftcloud extends Activity implements TextView.OnEditorActionListener, ServiceCallback, DialogListener {
    private EditText supplierNameField, contactFirstNameField, contactLastNameField, contactEmailField, promotionCodeField;
    private Button searchButton, noButton;
    private TextView inviteText, inviteDetailText, questionText, basketCountText, noRecordText;
    private RelativeLayout headerLayout,basketCountLayout, backButtonLayout;
    private ListView suppliersList;
    private ImageButton clearSupplierNameButton, clearContactFirstNameButton, clearContactLastNameButton, clearContactEmailButton, clearPromotionCodeButton;
    private Activity activity;
    private CompanySearchAdapter2 suppliersAdapter;
    private SwiftCloudApplication application;
    private LoadingDialog progressDialog;
    private IntentFilter menuFilter = new IntentFilter();
    /**
     * Parallel arrays: supplierFields[i] belongs with clearButtons[i]. Both are filled in
     * initViews in the order supplier name, contact first name, contact last name, contact email,
     * promotion code.
     */
    private EditText[] supplierFields = new EditText[5];
    private ImageButton[] clearButtons = new ImageButton[5];
    /**
     * Shared by all five fields. Only onTextChanged does any work, and it has to work out which
     * field fired from the CharSequence alone.
     */
    private TextWatcher fieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            for (int i=0;i<supplierFields.length;i++){
                // Picks the first field whose current text has the same hashCode as s, updates its
                // paired button, and stops. If no field matches, no button changes.
                if(s.hashCode() == supplierFields[i].getText().hashCode()){
                    updateClearButton(supplierFields[i],clearButtons[i],s);
                    break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * This method should initialize views from layout and all other default data
     */
    private void initViews() {
        // Set first, because onDestroy treats a non-null activity as the sign that finishReceiver
        // was registered.
        activity = this;
        application = (SwiftCloudApplication) getApplication();
        progressDialog = new LoadingDialog(activity);
        menuFilter.addAction("com.swiftcloud.menu");
        registerReceiver(finishReceiver, menuFilter);
        supplierNameField = (EditText) findViewById(R.id.edtSupplierName);
        contactFirstNameField = (EditText) findViewById(R.id.edtContactFirstName);
        contactLastNameField = (EditText) findViewById(R.id.edtContactLastName);
        contactEmailField = (EditText) findViewById(R.id.edtContactEmail);
        promotionCodeField = (EditText) findViewById(R.id.edtPromotionCode);
        clearSupplierNameButton = (ImageButton) findViewById(R.id.ibtnSupplierName);
        clearContactFirstNameButton = (ImageButton) findViewById(R.id.ibtnContactFirstName);
        clearContactLastNameButton = (ImageButton) findViewById(R.id.ibtnContactLastName);
        clearContactEmailButton = (ImageButton) findViewById(R.id.ibtnContactEmail);
        clearPromotionCodeButton = (ImageButton) findViewById(R.id.ibtnPromotionCode);
        inviteDetailText = (TextView) findViewById(R.id.txtInviteSupplierDetail);
        inviteText = (TextView) findViewById(R.id.txtInvite);
        questionText = (TextView) findViewById(R.id.txtQuestion);
        noRecordText = (TextView) findViewById(R.id.txtNoRecord);
        basketCountText = (TextView) findViewById(R.id.txtBasket);
        searchButton = (Button) findViewById(R.id.btnSearch);
        noButton = (Button) findViewById(R.id.btnNo);
        backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        suppliersList = (ListView) findViewById(R.id.lstSuppliers);
        supplierNameField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        contactFirstNameField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        contactLastNameField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        contactEmailField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        promotionCodeField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        inviteText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        inviteDetailText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        questionText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        noRecordText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        searchButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        noButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        // Color.parseColor throws IllegalArgumentException on an unparseable headerColor. None of
        // these three calls catch it.
        headerLayout.setBackgroundColor(Color.parseColor(application.headerColor));
        searchButton.setBackgroundColor(Color.parseColor(application.headerColor));
        noButton.setBackgroundColor(Color.parseColor(application.headerColor));
        // The order here must match clearButtons below, since the watcher pairs a field and a
        // button by array index.
        supplierFields[0] = supplierNameField;
        supplierFields[1] = contactFirstNameField;
        supplierFields[2] = contactLastNameField;
        supplierFields[3] = contactEmailField;
        supplierFields[4] = promotionCodeField;
        clearButtons[0] = clearSupplierNameButton;
        clearButtons[1] = clearContactFirstNameButton;
        clearButtons[2] = clearContactLastNameButton;
        clearButtons[3] = clearContactEmailButton;
        clearButtons[4] = clearPromotionCodeButton;
        // Attached only after both arrays are filled, because onTextChanged reads
        // supplierFields[i] and clearButtons[i] and would hit null entries otherwise.
        for (EditText field : supplierFields)
            field.addTextChangedListener(fieldWatcher);
        resizeLayout(backButtonLayout);
        resizeLayout(basketCountLayout);
        // Starts the basket-count task on a background thread, so it does not block view setup.
        new Thread(new BasketCountTask(activity)).start();
    }
    /**
     * Shows the clear button while the field has text and hides it when the field is empty. It
     * also removes any validation error, so typing in a field flagged by searchSupplier or
     * inviteSupplier clears the flag.
     */
    private void updateClearButton(EditText editText, ImageButton clearButton,CharSequence s){
        if(editText!=null && clearButton!=null){
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            editText.setError(null);
        }
    }

    private void resizeLayout(RelativeLayout relative) {
        // Same square sizing as described for the header buttons: width and height both become
        // application.getActionHeight(), and the view must sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative.getLayoutParams();
        layoutParams1.height = application.getActionHeight();
        layoutParams1.width = application.getActionHeight();
        relative.setLayoutParams(layoutParams1);
    }

    /**
     * This will use for to show suppliers in list
     * @param supplierList a list of suppliers
     */
    private void showSuppliers(ArrayList<Supplier> supplierList) {
        // A new adapter is built for every search result. The empty view makes noRecordText appear
        // in place of the list when supplierList has no entries.
        suppliersAdapter = new CompanySearchAdapter2(activity, supplierList, "inviteSupplier");
        suppliersList.setEmptyView(noRecordText);
        suppliersList.setAdapter(suppliersAdapter);
    }

    /*
     * Update basket count number
     */
    private void updateBasketBadge() {
        String basket = application.getBasketCount();
        // The badge shows the count string unchanged and hides when it is null or "0". A colour
        // that fails to parse, or a background that is not a GradientDrawable, is caught, leaving
        // the default badge colour.
        if (basket != null && !basket.equalsIgnoreCase("0")) {
            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(basket);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
                    ((GradientDrawable) basketCountText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else
            basketCountText.setVisibility(View.GONE);

    }

    /**
     * For every searchable query, this method will call, as soon as user search thing with name this will redirect with SearchSupplier web service call
     */
    private void searchSupplier() {
        // The name is trimmed, so input made only of spaces counts as empty and fails the check
        // below.
        String supplierName = supplierNameField.getText().toString().trim();
        SwiftCloudApplication application = (SwiftCloudApplication) getApplication();
        // Both ids default to "", so when there is no application object the checks below end in
        // the login dialog rather than a null dereference.
        String userId = "", sessionId = "";
        if (application != null) {
            userId = application.getNameField();
            if (application.getSessionInfo() != null)
                sessionId = application.getSessionInfo().getCompanyId();
        }
        // Null is tested before equals on each value to avoid a NullPointerException. All four
        // failures show the same "Authentification Issue" dialog and send no request.
        if (userId == null)
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        else if (userId.equals(""))
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        else if (sessionId == null)
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        else if (sessionId.equals(""))
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        else {
            // An empty name puts an error on the field and focuses it. No progress dialog is shown
            // and no request starts.
            if (supplierName.equalsIgnoreCase("")) {
                supplierNameField.setError(getResources().getString(R.string.enter_supplier_name));
                supplierNameField.requestFocus();
            } else {
                // The progress dialog opened here is closed only by onResult or onError, when the
                // task reports back.
                showProgress();
                progressDialog.setLoadingText("Searching....");
                AppUtils.hideKeyboard(activity);
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("p_module", "SearchSupplier"));
                parameters.add(new BasicNameValuePair("p_usr_id", userId));
                // Only the company id and supplier name are filled in the request message. The
                // other three arguments are passed as empty strings.
                parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSupplierRequest(sessionId, supplierName, "", "", "")));
                // The "SearchSupplier" tag is the module string that onResult matches to route the
                // result to showSuppliers.
                new ServiceRequestTask(activity, parameters, "SearchSupplier").execute();
            }
        }
    }

    /**
     * This method should call when user has entered details like Supplier name, First name, Last name, Email and promotion code.
     * Supplier name, first name, last name and a valid email are required
     */
    private void inviteSupplier() {
        // All five values are trimmed. Validation below runs in field order and stops at the first
        // failure, so only one field shows an error at a time.
        String supplierName = supplierNameField.getText().toString().trim();
        String contactFirstName = contactFirstNameField.getText().toString().trim();
        String contactLastName = contactLastNameField.getText().toString().trim();
        String contactEmail = contactEmailField.getText().toString().trim();
        String promotionCode = promotionCodeField.getText().toString().trim();
        SwiftCloudApplication application = (SwiftCloudApplication) getApplication();
        String userId = "", sessionId = "";
        if (application != null) {
            userId = application.getNameField();
            if (application.getSessionInfo() != null)
                sessionId = application.getSessionInfo().getCompanyId();
        }
        // Same login check as searchSupplier: a null or empty user id or company id shows the
        // login dialog and sends nothing.
        if (userId == null)
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        else if (userId.equals(""))
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        else if (sessionId == null)
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        else if (sessionId.equals(""))
            new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
        else {
            // The supplier name, first name, last name and email must be non-empty. The promotion
            // code is never checked, so it may be sent as "".
            if (supplierName.equalsIgnoreCase("")) {
                supplierNameField.setError(getResources().getString(R.string.enter_supplier_name));
                supplierNameField.requestFocus();
            } else if (contactFirstName.equalsIgnoreCase("")) {
                contactFirstNameField.setError(getResources().getString(R.string.enter_contact_first_name));
                contactFirstNameField.requestFocus();
            } else if (contactLastName.equalsIgnoreCase("")) {
                contactLastNameField.setError(getResources().getString(R.string.enter_contact_last_name));
                contactLastNameField.requestFocus();
            } else if (contactEmail.equalsIgnoreCase("")) {
                contactEmailField.setError(getResources().getString(R.string.enter_contact_email));
                contactEmailField.requestFocus();
            } else {
                // Format checking comes after the empty check. A non-empty email that
                // AppUtils.isValidEmail rejects gets the invalid_email error instead of
                // enter_contact_email.
                if (AppUtils.isValidEmail(contactEmail)) {
                    showProgress();
                    AppUtils.hideKeyboard(activity);
                    List<NameValuePair> parameters = new ArrayList<>();
                    parameters.add(new BasicNameValuePair("p_module", "InviteKeySuppliers"));
                    parameters.add(new BasicNameValuePair("p_usr_id", userId));
                    // This builder takes the company id last, unlike buildSupplierRequest, which
                    // takes it first. Keep the argument order as shown.
                    parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSupplierLookupRequest(supplierName, contactFirstName, contactLastName, contactEmail, promotionCode, sessionId)));
                    // The "InviteKeySuppliers" tag routes the response in onResult to the
                    // ApiResponse dialog branch.
                    new ServiceRequestTask(activity, parameters, "InviteKeySuppliers").execute();
                } else {
                    contactEmailField.setError(getResources().getString(R.string.invalid_email));
                    contactEmailField.requestFocus();
                }
            }
        }
    }

    /**
     * The isShowing guard stops a second show when a request starts while the dialog is already
     * up.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard makes repeated or early calls harmless, because the dialog is dismissed only while
     * it is showing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onError(String module, Exception ex) {
        // A failed request only closes the progress dialog. The user sees no message, and the form
        // keeps its contents.
        hideProgress();
    }

    @Override
    public void onResult(String module, Object result, ArrayList<?> objects) {
        hideProgress();
        // Results are routed by module tag, ignoring case. A null result or list changes nothing
        // on screen except closing the progress dialog.
        if (module.equalsIgnoreCase("SearchSupplier")) {
            if (objects != null) {
                ArrayList<Supplier> supplierList = (ArrayList<Supplier>) objects;
                showSuppliers(supplierList);
            }
        } else if (module.equalsIgnoreCase("InviteKeySuppliers")) {
            if (result != null) {
                // The result is cast to ApiResponse without a check. The dialog passes the module
                // name on, which would reach onPositiveClick and onNegativeClick.
                ApiResponse response = (ApiResponse) result;
                new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), module);
            }
        }
    }

    @Override
    public void onPositiveClick(String module, String button) {

    }

    @Override
    public void onNegativeClick(String module, String button) {

    }

    /**
     * Click event to handle all screen buttons
     *
     * @param view clicked on button/view
     */
    public void click(View view) {
        // Each clear button sets its field to "", which fires fieldWatcher and hides that button
        // again. btnNo starts the invite flow, not a search.
        switch (view.getId()) {
            case R.id.relBackButton:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                application.setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.ibtnSupplierName:
                supplierNameField.setText("");
                break;
            case R.id.ibtnContactFirstName:
                contactFirstNameField.setText("");
                break;
            case R.id.ibtnContactLastName:
                contactLastNameField.setText("");
                break;
            case R.id.ibtnContactEmail:
                contactEmailField.setText("");
                break;
            case R.id.ibtnPromotionCode:
                promotionCodeField.setText("");
                break;
            case R.id.btnSearch:
                searchSupplier();
                break;
            case R.id.btnNo:
                inviteSupplier();
                break;
        }
    }

    /**
     * Goes on previous Activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.invite_supplier_to_swiftcloud);
        if (AppUtils.checkAppState(this))
            initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finishReceiver is registered only in initViews, and a non-null activity shows initViews
        // ran.
        if (activity != null)
            unregisterReceiver(finishReceiver);
    }

    /**
     * When user presses enter or done on keyboard this will redirect to searchSupplier
     *
     * @param textView  current view
     * @param actionId  button id
     * @param keyEvent  triggered event
     * @return always false
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Either an Enter key event or the IME Done action starts a search. The method returns
        // false, so the event is not consumed and default handling still runs.
        if ((keyEvent != null
                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)
            searchSupplier();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // On the next layout pass, copies the search button's measured height to noButton, so
            // both buttons end up the same height. Heights are only known after layout. A new
            // listener is added on every resume, and any exception while adding it is swallowed.
            searchButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = searchButton.getHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noButton.getLayoutParams();
                    layoutParams.height = height;
                    noButton.setLayoutParams(layoutParams);
                    noButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception ex) {
        }
        updateBasketBadge();
    }

    /**
     * Finishes this screen on any "com.swiftcloud.menu" broadcast. Exceptions from finish are
     * caught and only printed.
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
}
