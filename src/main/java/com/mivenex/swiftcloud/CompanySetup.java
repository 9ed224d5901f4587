/*
 * Runs a form screen that registers a company with a remote service, and optionally attaches a
 * logo image and looks up addresses by postcode. onCreate binds the views through initViews only
 * when AppUtils.checkAppState passes, and that step also requests the country list. Each request
 * goes through ServiceRequestTask with a module name, and the answer comes back to onResult under
 * the same name, which decides what to do next. The shared state is the progress dialog (shown
 * before each request and hidden in the callbacks), logoPath, the pending* fields and
 * companyStatus. A positive dialog click after a completed registration returns RESULT_OK to the
 * caller.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.SpinnerAdapter;
import unnamed.ServiceRequestTask;
import unnamed.ServiceCallback;
import unnamed.PostcodeAddress;
import unnamed.ApiResponse;
import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.SwipeDetector;
import unnamed.AppUtils;
import unnamed.MessageEncoder;
import unnamed.AddressListDialog;

public class CompanySetup extends Activity implements TextView.OnEditorActionListener,
        ServiceCallback, DialogListener, SwipeDetector.SwipeListener {

    /**
     * Set to this activity in initViews and passed to dialogs, adapters and service tasks.
     */
    private Context context;
    /**
     * Read from the application in initViews and sent as p_usr_id with the company and postcode
     * requests.
     */
    private String userId;
    /**
     * One loading dialog shared by every request; the show and hide helpers guard against showing
     * it twice or dismissing it when it is already hidden.
     */
    private LoadingDialog progressDialog;
    /**
     * Receives every touch event from dispatchTouchEvent and reports swipes back through
     * onNavigate.
     */
    private SwipeDetector touchHandler;
    private SwiftCloudApplication application;
    private EditText nameEdit, registrationNumberEdit, vatNumberEdit,
            telephoneEdit, mobileEdit, faxEdit, postcode1Edit, nameNumberEdit,
            addressLine1Edit, addressLine2Edit, townEdit, countryEdit,
            postcode2Edit, pdfEdit, websiteEdit;
    private ImageButton clearNameButton, clearRegistrationNumberButton,
            clearVatNumberButton, clearTelephoneButton, clearMobileButton,
            clearFaxButton, clearPostcode1Button, clearNameNumberButton,
            clearAddressLine1Button, clearAddressLine2Button, clearTownButton,
            clearCountryButton, clearPostcode2Button, clearPdfButton,
            clearWebsiteButton;
    private Button uploadButton, searchButton, createCompanyButton;
    private TextView logoText, connectText;
    private ImageView logoImage;
    private RelativeLayout companyNameLayout, backButtonLayout;
    /**
     * Empty means no logo was chosen; onActivityResult sets it to the picked image's file path,
     * and onResult uploads the logo only when it is non-empty.
     */
    private String logoPath = "";
    private Spinner countrySpinner;
    /**
     * Index-aligned with clearButtons: the field at position i owns the clear button at position
     * i, and fieldWatcher depends on that pairing.
     */
    private EditText[] editTexts = new EditText[15];
    private ImageButton[] clearButtons = new ImageButton[15];

    /**
     * The four pending fields hold the CreateCompany response's title, message and two button
     * labels while the logo uploads, and onUploadComplete replays them into the success dialog.
     */
    private String pendingCompanyId = "";
    private String pendingCompanyName = "";
    private String pendingRegistration = "";
    private String pendingVatNumber = "";

    /**
     * Action string from the last CreateCompany response; onPositiveClick closes the screen only
     * when it equals CompletedRegistration's value "CompanyRegistrationComplete", ignoring case.
     */
    private String companyStatus = "";

    /**
     * Must run after setContentView, because every findViewById here depends on the company_setup
     * layout being inflated.
     */
    private void initViews() {
        context = this;
        progressDialog = new LoadingDialog(context);
        touchHandler = new SwipeDetector(this, this);
        application = (SwiftCloudApplication) getApplication();

        // Initialize EditText
        this.nameEdit = (EditText) findViewById(R.id.edtName);
        this.registrationNumberEdit = (EditText) findViewById(R.id.edtRegistrationNumber);
        this.vatNumberEdit = (EditText) findViewById(R.id.edtVATNumber);
        this.telephoneEdit = (EditText) findViewById(R.id.edtTelephone);
        this.mobileEdit = (EditText) findViewById(R.id.edtMobile);
        this.faxEdit = (EditText) findViewById(R.id.edtFax);
        this.postcode1Edit = (EditText) findViewById(R.id.edtPostcode1);
        this.nameNumberEdit = (EditText) findViewById(R.id.edtNameNumber);
        this.addressLine1Edit = (EditText) findViewById(R.id.edtAddressLine1);
        this.addressLine2Edit = (EditText) findViewById(R.id.edtAddressLine2);
        this.townEdit = (EditText) findViewById(R.id.edtTown);
        this.countryEdit = (EditText) findViewById(R.id.edtCountry);
        this.postcode2Edit = (EditText) findViewById(R.id.edtPostcode2);
        this.pdfEdit = (EditText) findViewById(R.id.edtPdf);
        this.websiteEdit = (EditText) findViewById(R.id.edtWebsite);

        // Initialize Image button
        this.clearNameButton = (ImageButton) findViewById(R.id.ibtnName);
        this.clearRegistrationNumberButton = (ImageButton) findViewById(R.id.ibtnRegistrationNumber);
        this.clearVatNumberButton = (ImageButton) findViewById(R.id.ibtnVATNumber);
        this.clearTelephoneButton = (ImageButton) findViewById(R.id.ibtnTelephone);
        this.clearMobileButton = (ImageButton) findViewById(R.id.ibtnMobile);
        this.clearFaxButton = (ImageButton) findViewById(R.id.ibtnFax);
        this.clearPostcode1Button = (ImageButton) findViewById(R.id.ibtnPostcode1);
        this.clearNameNumberButton = (ImageButton) findViewById(R.id.ibtnNameNumber);
        this.clearAddressLine1Button = (ImageButton) findViewById(R.id.ibtnAddressLine1);
        this.clearAddressLine2Button = (ImageButton) findViewById(R.id.ibtnAddressLine2);
        this.clearTownButton = (ImageButton) findViewById(R.id.ibtnTown);
        this.clearCountryButton = (ImageButton) findViewById(R.id.ibtnCountry);
        this.clearPostcode2Button = (ImageButton) findViewById(R.id.ibtnPostcode2);
        this.clearPdfButton = (ImageButton) findViewById(R.id.ibtnPdf);
        this.clearWebsiteButton = (ImageButton) findViewById(R.id.ibtnWebsite);

        // Initialize Buttons
        this.uploadButton = (Button) findViewById(R.id.btnUpload);
        this.searchButton = (Button) findViewById(R.id.btnSearch);
        this.createCompanyButton = (Button) findViewById(R.id.btnCreateCompany);

        // Initialize TextViews
        this.logoText = (TextView) findViewById(R.id.txtCompanyLogoText);
        this.connectText = (TextView) findViewById(R.id.txtConnect);

        // Spinner
        this.countrySpinner = (Spinner) findViewById(R.id.spnCountry);

        // ImageView
        this.logoImage = (ImageView) findViewById(R.id.imgLogo);
        this.companyNameLayout = (RelativeLayout) findViewById(R.id.relCompanyName);

        this.backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);

        // Set Fonts
        this.nameEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.registrationNumberEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.vatNumberEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.telephoneEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.mobileEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.faxEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.postcode1Edit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.nameNumberEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.addressLine1Edit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.addressLine2Edit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.townEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.countryEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.postcode2Edit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.pdfEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.websiteEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.uploadButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.searchButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.createCompanyButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.logoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.connectText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // The order of these slots must match clearButtons below, because fieldWatcher pairs them
        // by index.
        editTexts[0] = nameEdit;
        editTexts[1] = registrationNumberEdit;
        editTexts[2] = vatNumberEdit;
        editTexts[3] = telephoneEdit;
        editTexts[4] = mobileEdit;
        editTexts[5] = faxEdit;
        editTexts[6] = postcode1Edit;
        editTexts[7] = nameNumberEdit;
        editTexts[8] = addressLine1Edit;
        editTexts[9] = addressLine2Edit;
        editTexts[10] = townEdit;
        editTexts[11] = countryEdit;
        editTexts[12] = postcode2Edit;
        editTexts[13] = pdfEdit;
        editTexts[14] = websiteEdit;

        clearButtons[0] = clearNameButton;
        clearButtons[1] = clearRegistrationNumberButton;
        clearButtons[2] = clearVatNumberButton;
        clearButtons[3] = clearTelephoneButton;
        clearButtons[4] = clearMobileButton;
        clearButtons[5] = clearFaxButton;
        clearButtons[6] = clearPostcode1Button;
        clearButtons[7] = clearNameNumberButton;
        clearButtons[8] = clearAddressLine1Button;
        clearButtons[9] = clearAddressLine2Button;
        clearButtons[10] = clearTownButton;
        clearButtons[11] = clearCountryButton;
        clearButtons[12] = clearPostcode2Button;
        clearButtons[13] = clearPdfButton;
        clearButtons[14] = clearWebsiteButton;

        // One shared watcher serves all 15 fields; it finds out which field changed inside
        // onTextChanged.
        for (EditText edit : editTexts) {
            edit.addTextChangedListener(fieldWatcher);
        }

        // Read again from the application instead of the application field set above; it is the
        // same object.
        userId = ((SwiftCloudApplication) getApplication()).getNameField();

        // Shows the progress dialog and starts the country request; onResult fills the spinner
        // when the list arrives.
        loadCountries();
        // Squaring action bar
        setSquareSize(backButtonLayout);
        setSquareSize(backButtonLayout);
    }

    /**
     * Shows the clear button while the field has text and hides it when the field is empty. Any
     * edit also removes an error left by submitCompany's validation, so the error vanishes as soon
     * as the user types.
     */
    private void toggleClearButton(EditText edit, ImageButton clrButton, CharSequence text) {
        if (edit != null && clrButton != null) {
            // text comes from onTextChanged and is not null there.
            if (text.length() > 0)
                clrButton.setVisibility(View.VISIBLE);
            else
                clrButton.setVisibility(View.GONE);
            edit.setError(null);
        }
    }

    /**
     * Listener attached to every field in initViews.
     */
    private TextWatcher fieldWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The changed text is matched to its field by comparing hash codes with each field's
            // current text, and the first match in array order is used. For example, typing into
            // townEdit matches at index 10 and toggles clearTownButton.
            for (int i = 0; i < editTexts.length; i++) {
                if (s.hashCode() == editTexts[i].getText().hashCode()) {
                    toggleClearButton(editTexts[i], clearButtons[i], s);
                    break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Makes the layout a square whose side is the application's action bar height. The layout's
     * parent must supply RelativeLayout.LayoutParams, or the cast throws ClassCastException.
     */
    private void setSquareSize(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = application.getActionHeight();
        layoutParams.width = application.getActionHeight();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Opens the gallery picker with request code 1, which onActivityResult checks. If no app can
     * handle the pick, a toast is shown instead.
     */
    private void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(i, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Whoops - your device doesn't support capturing images!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the logo upload off the main thread: onPreExecute shows the dialog on the UI thread,
     * doInBackground uploads the file under campId, and onPostExecute hands the returned text to
     * onUploadComplete.
     */
    private void uploadLogoAndCreateCompany(final String logoPath, final String campId) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                AppUtils.logDebug(campId);
                return AppUtils.uploadImage(logoPath, campId);
            }

            @Override
            protected void onPreExecute() {
                showProgressDialog();
                progressDialog.setMessage("Creating Company....");
            }

            @Override
            protected void onPostExecute(String result) {
                onUploadComplete(result);
            }

        }.execute();
    }

    /**
     * Called on the UI thread once the upload finishes, and only after onResult has stored the
     * pending fields.
     */
    private void onUploadComplete(String result) {
        hideProgressDialog();
        // Success is detected by an "Ok" substring in any of three casings. Any other text, or
        // null, shows a short failure message instead of the dialog.
        if (result != null && (result.contains("Ok") || result.contains("ok") || result.contains("OK"))) {
            // Passes the stored response values and the "CreateCompany" action, so a positive
            // click reaches onPositiveClick with the same action as the direct path in onResult.
            AlertDialogHelper createComp = new AlertDialogHelper(
                    context, pendingCompanyId, pendingCompanyName,
                    pendingRegistration, pendingVatNumber, "CreateCompany");
        } else {
            Toast.makeText(context, "Logo upload failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "CountryList" tag routes the reply to the matching branch of onResult.
     */
    private void loadCountries() {
        showProgressDialog();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "CountryList"));
        new ServiceRequestTask(context, params, "CountryList").execute();
    }

    private void submitCompany() {
        String companyName = nameEdit.getText().toString().trim();
        String regNumber = registrationNumberEdit.getText().toString().trim();
        String vatNumber = vatNumberEdit.getText().toString().trim();
        String telephone = telephoneEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String fax = faxEdit.getText().toString().trim();
        String addressLine1 = addressLine1Edit.getText().toString().trim();
        String addressLine2 = addressLine2Edit.getText().toString().trim();
        String town = townEdit.getText().toString().trim();
        String country = countryEdit.getText().toString().trim();
        String postcode = postcode2Edit.getText().toString().trim();
        String pdfEmail = pdfEdit.getText().toString().trim();
        String website = websiteEdit.getText().toString().trim();

        if (companyName.equalsIgnoreCase("")) {
            nameEdit.setError(getResources().getString(R.string.enter_company_name));
            nameEdit.requestFocus();
        } else if (addressLine1.equalsIgnoreCase("")) {
            addressLine1Edit.setError(getResources().getString(R.string.enter_address_line_1));
            addressLine1Edit.requestFocus();
        } else if (postcode.equalsIgnoreCase("")) {
            postcode2Edit.setError(getResources().getString(R.string.enter_post_code));
            postcode2Edit.requestFocus();
        } else if (pdfEmail.equalsIgnoreCase("")) {
            pdfEdit.setError(getResources().getString(R.string.enter_email_pdf));
            pdfEdit.requestFocus();
        } else if (!(AppUtils.isValidEmail(pdfEmail))) {
            pdfEdit.setError(getResources().getString(R.string.invalid_email));
            pdfEdit.requestFocus();
        } else {
            // The dialog is dismissed in onResult or onError when ServiceRequestTask reports back.
            showProgressDialog();
            progressDialog.setMessage("Creating Company....");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "CreateCompany"));
            params.add(new BasicNameValuePair("p_usr_id", userId));
            // All company details travel as one XML string in p_msg; only the module and user id
            // are sent as separate parameters.
            String xmlString = MessageEncoder.buildCompanyXml(companyName,
                    regNumber, vatNumber, telephone, mobile, fax, addressLine1,
                    addressLine2, town, country, postcode, pdfEmail,
                    website);
            params.add(new BasicNameValuePair("p_msg", xmlString));
            new ServiceRequestTask(context, params, "CreateCompany").execute();
        }
    }

    /**
     * Sends the first postcode and the name or number to the service without checking them, so
     * empty values are also sent. The reply fills the address fields in onResult.
     */
    private void searchPostcode() {
        String postcode1 = postcode1Edit.getText().toString().trim();
        String nameNumber = nameNumberEdit.getText().toString().trim();
        showProgressDialog();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "PostCodeSearch"));
        params.add(new BasicNameValuePair("p_usr_id", userId));
        String xmlString = MessageEncoder.buildPostcodeRequest(postcode1, nameNumber);
        params.add(new BasicNameValuePair("p_msg", xmlString));
        new ServiceRequestTask(context, params, "PostCodeSearch").execute();
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Code 3 opens CompanySearch, but only when launchCount is 2. Code 4 acts like the back
     * button, but only when launchCount is 1. Any other code, or a different count, does nothing.
     */
    @Override
    public void onNavigate(int actionCode) {
        switch (actionCode) {
            case 3:
                if (SwiftCloudApplication.launchCount == 2) {
                    Intent i = new Intent(context, CompanySearch.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case 4:
                if (SwiftCloudApplication.launchCount == 1) {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The swipe detector sees every event before normal dispatch, so swipes are detected even over
     * child views; the return value is still the framework's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchHandler.handleTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    // Service response callback
    @Override
    public void onError(String message, Exception e) {
        hideProgressDialog();
    }

    /**
     * Routes each reply by the module tag given when its ServiceRequestTask was created. The tags
     * are compared ignoring case, and the progress dialog is hidden first in every case.
     */
    @Override
    public void onResult(String module, Object result, final ArrayList<?> list) {
        hideProgressDialog();
        if (module.equalsIgnoreCase("CountryList")) {
            // A null list leaves the spinner without an adapter, so it has no countries to choose
            // from.
            if (list != null) {
                SpinnerAdapter adapter = new SpinnerAdapter(context, R.layout.custom_row_spinner,
                        (ArrayList) list);
                countrySpinner.setAdapter(adapter);
            }
        } else if (module.equalsIgnoreCase("CreateCompany")) {
            // A null result only hides the dialog; companyStatus keeps its previous value.
            if (result != null) {
                ApiResponse serviceResponse = (ApiResponse) result;
                companyStatus = serviceResponse.getAction();
                // if same company already registered
                if (serviceResponse.getMessage().equalsIgnoreCase("This company already exists")) {
                    AlertDialogHelper dialog = new AlertDialogHelper(context,
                            serviceResponse.getMessageTitle(),
                            serviceResponse.getMessage(),
                            serviceResponse.getButton1Label(),
                            serviceResponse.getButton2Label(),
                            module);
                } else {
                    // With a logo chosen, the success dialog waits for the upload. The response
                    // values are stored for onUploadComplete, and campId tells the upload where
                    // the logo belongs.
                    if (logoPath != null && !logoPath.equalsIgnoreCase("")) {
                        pendingCompanyId = serviceResponse.getMessageTitle();
                        pendingCompanyName = serviceResponse.getMessage();
                        pendingRegistration = serviceResponse.getButton1Label();
                        pendingVatNumber = serviceResponse.getButton2Label();
                        uploadLogoAndCreateCompany(logoPath, serviceResponse.getCampId());
                    } else {
                        AlertDialogHelper dialog = new AlertDialogHelper(context,
                                serviceResponse.getMessageTitle(),
                                serviceResponse.getMessage(),
                                serviceResponse.getButton1Label(),
                                serviceResponse.getButton2Label(),
                                module);
                    }
                }
            }
        } else if (module.equalsIgnoreCase("PostCodeSearch")) {
            // A null list means nothing was found. An empty non-null list matches none of the
            // branches and changes nothing.
            if (list == null) {
                AlertDialogHelper dialog = new AlertDialogHelper(context, "Search",
                        "No address found", "Ok", "", "");
            } else if (list.size() == 1) {
                PostcodeAddress address = (PostcodeAddress) list.get(0);
                if (address != null) {
                    String line1 = address.getAddressLine1();
                    String line2 = address.getAddressLine2();
                    String town = address.getTown();
                    String country = address.getCountry();
                    String postcode = address.getPostcode();
                    if (line1 != null)
                        addressLine1Edit.setText(line1);
                    if (line2 != null)
                        addressLine2Edit.setText(line2);
                    if (town != null)
                        townEdit.setText(town);
                    if (country != null)
                        countryEdit.setText(country);
                    if (postcode != null)
                        postcode2Edit.setText(postcode);
                }
            } else if (list.size() > 1) {
                // Launch a dialog and ask to choose
                final AddressListDialog dialog = new AddressListDialog(context, (ArrayList) list);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Cancelling the dialog leaves the fields untouched; the address is
                        // applied only after the user confirms a choice, the same way as for a
                        // single match.
                        if (dialog.confirmed) {
                            PostcodeAddress address = (PostcodeAddress) list.get(dialog.selectedIndex);
                            if (address != null) {
                                String line1 = address.getAddressLine1();
                                String line2 = address.getAddressLine2();
                                String town = address.getTown();
                                String country = address.getCountry();
                                String postcode = address.getPostcode();
                                if (line1 != null)
                                    addressLine1Edit.setText(line1);
                                if (line2 != null)
                                    addressLine2Edit.setText(line2);
                                if (town != null)
                                    townEdit.setText(town);
                                if (country != null)
                                    countryEdit.setText(country);
                                if (postcode != null)
                                    postcode2Edit.setText(postcode);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFinished() {

    }

    /**
     * Finishes with RESULT_OK and isCompanySetup=true only for a CreateCompany dialog after a
     * completed registration. A duplicate-company dialog, or any other action, leaves the screen
     * open.
     */
    @Override
    public void onPositiveClick(String action, String message) {
        if (action.equalsIgnoreCase("CreateCompany") && companyStatus.equalsIgnoreCase("CompanyRegistrationComplete")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isCompanySetup", true);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    public void onNegativeClick(String action, String message) {

    }

    /**
     * Enter or the IME Done action submits the form from any field this listener is attached to.
     * Returning false lets the editor handle the action as usual as well.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
            // Perform action on key press
            submitCompany();
        }
        return false;
    }

    /**
     * Click handler for the layout's buttons. Action buttons return early. Each clear button only
     * selects its field and falls through to the setText call at the end.
     */
    public void click(View view) {
        EditText editText;
        switch (view.getId()) {
            case R.id.btnUpload:
                pickImage();
                return;
            case R.id.btnSearch:
                searchPostcode();
                return;
            case R.id.btnCreateCompany:
                submitCompany();
                return;
            case R.id.ibtnAddressLine1:
                editText = addressLine1Edit;
                break;
            case R.id.ibtnAddressLine2:
                editText = addressLine2Edit;
                break;
            case R.id.ibtnCountry:
                editText = countryEdit;
                break;
            case R.id.ibtnFax:
                editText = faxEdit;
                break;
            case R.id.ibtnMobile:
                editText = mobileEdit;
                break;
            case R.id.ibtnName:
                editText = nameEdit;
                break;
            case R.id.ibtnNameNumber:
                editText = nameNumberEdit;
                break;
            case R.id.ibtnPdf:
                editText = pdfEdit;
                break;
            case R.id.ibtnPostcode1:
                editText = postcode1Edit;
                break;
            case R.id.ibtnPostcode2:
                editText = postcode2Edit;
                break;
            case R.id.ibtnRegistrationNumber:
                editText = registrationNumberEdit;
                break;
            case R.id.ibtnTelephone:
                editText = telephoneEdit;
                break;
            case R.id.ibtnTown:
                editText = townEdit;
                break;
            case R.id.ibtnVATNumber:
                editText = vatNumberEdit;
                break;
            case R.id.ibtnWebsite:
                editText = websiteEdit;
                break;
            case R.id.relBackButton:
                onBackPressed();
                return;
            // Opening the spinner by code lets the surrounding row act as the dropdown; any
            // exception is ignored.
            case R.id.relDropdown:
                try {
                    countrySpinner.performClick();
                } catch (Exception e) {
                }
                return;
            default:
                return;
        }
        // Clearing the text fires fieldWatcher, which hides this field's clear button again.
        editText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 1 comes from pickImage; other requests, or a cancelled pick, are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                Uri selectedImage = data.getData();

                // The picked image's path becomes logoPath, which later decides whether onResult
                // uploads a logo.
                logoPath = AppUtils.readImagePath(this, selectedImage, logoPath);

                Bitmap yourSelectedImage = BitmapFactory.decodeFile(logoPath);
                logoImage.setImageBitmap(yourSelectedImage);

                // Hides the placeholder text once a preview image has been set.
                logoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * RESULT_OK with isLoginSignupDone=true.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isLoginSignupDone", true);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.company_setup);
        // When the app-state check fails, initViews is skipped and every view field stays null.
        if (AppUtils.checkAppState(this)) {
            initViews();
        }
    }

    /**
     * Registers a one-shot layout listener on each resume; it removes itself after the first
     * layout pass. The catch block absorbs failures such as a null companyNameLayout when
     * initViews did not run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            companyNameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    int height = companyNameLayout.getHeight();
                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
                    lParams.height = height;
                    searchButton.setLayoutParams(lParams);
                    lParams = (LinearLayout.LayoutParams) uploadButton.getLayoutParams();
                    lParams.height = height;
                    uploadButton.setLayoutParams(lParams);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) createCompanyButton.getLayoutParams();
                    params.height = height;
                    createCompanyButton.setLayoutParams(params);
                    companyNameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception e) {
        }
    }
}
