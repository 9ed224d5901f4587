/*
 * Runs a form screen where a user enters company details, can look up an address by postcode and
 * pick a logo image, then submits the company to a remote service. onCreate calls initViews, which
 * binds the views, registers a broadcast receiver, starts the country list request and starts a
 * basket count thread. Taps reach click(), and each request goes out through ServiceRequestTask
 * with a module name ("CountryList", "CreateCompany" or "PostCodeSearch"); the reply comes back to
 * onResult under that same action string. When a logo was chosen, a successful create first
 * uploads the logo and only then passes the saved dialog texts on. onPositiveClick closes the
 * screen with RESULT_OK only after a "CompanyRegistrationComplete" status.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.mivenex.cheshirefarm.R;

import unnamed.AddressListDialog;
import unnamed.AlertDialogHelper;
import unnamed.ApiResponse;
import unnamed.BasketCountTask;
import unnamed.AppUtils;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.MessageEncoder;
import unnamed.PostcodeAddress;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.SpinnerAdapter;

public class YourCompanySetupCreate extends Activity implements OnEditorActionListener, ServiceCallback, DialogListener {
    private Activity activity;
    private LoadingDialog progressDialog;
    private SwiftCloudApplication application;
    private String userId;

    private RelativeLayout backButtonLayout;
    private RelativeLayout basketCountLayout;
    private RelativeLayout companyNameLayout;
    private RelativeLayout headerLayout;

    private EditText nameInput;
    private EditText registrationNumberInput;
    private EditText vatNumberInput;
    private EditText telephoneInput;
    private EditText mobileInput;
    private EditText faxInput;
    private EditText postcode1Input;
    private EditText nameNumberInput;
    private EditText addressLine1Input;
    private EditText addressLine2Input;
    private EditText townInput;
    private EditText countryInput;
    private EditText postcode2Input;
    private EditText pdfInput;
    private EditText websiteInput;

    private ImageButton nameButton;
    private ImageButton registrationNumberButton;
    private ImageButton vatNumberButton;
    private ImageButton telephoneButton;
    private ImageButton mobileButton;
    private ImageButton faxButton;
    private ImageButton postcode1Button;
    private ImageButton nameNumberButton;
    private ImageButton addressLine1Button;
    private ImageButton addressLine2Button;
    private ImageButton townButton;
    private ImageButton countryButton;
    private ImageButton postcode2Button;
    private ImageButton pdfButton;
    private ImageButton websiteButton;

    /**
     * Parallel to textButtons: index i of both arrays belongs to the same form field, so the
     * watcher can find a field's clear button from its position.
     */
    private EditText[] textFields;
    private ImageButton[] textButtons;

    private Spinner countrySpinner;

    private ImageView logoImage;

    private Button uploadButton;
    private Button searchButton;
    private Button createCompanyButton;

    private TextView companyLogoText;
    private TextView connectText;
    private TextView basketText;

    /**
     * Empty until onActivityResult stores a picked image path; a non-empty value makes a
     * successful create upload the logo before any dialog is passed on.
     */
    private String logoPath = "";

    /**
     * These four fields carry the create reply across the async logo upload. Despite their names,
     * onResult fills them in order with the reply's message title, message, button 1 label and
     * button 2 label.
     */
    private String createdCompanyId = "";
    private String createdCompanyMessage = "";
    private String createdCompanyLabel = "";
    private String createdCompanyToken = "";
    /**
     * Set from the create reply's action; onPositiveClick compares it with
     * "CompanyRegistrationComplete" to decide whether to close the screen.
     */
    private String lastStatus = "";

    private IntentFilter actionFilter;
    
    public YourCompanySetupCreate() {
	// Both arrays have 15 slots, matching the 15 inputs and 15 clear buttons that initViews stores
	// at indexes 0 to 14.
	textFields = new EditText[15];
	textButtons = new ImageButton[15];
	createdCompanyId = "";
	createdCompanyMessage = "";
	createdCompanyLabel = "";
	createdCompanyToken = "";
	actionFilter = new IntentFilter();
	lastStatus = "";
    }
    
    private void initViews() {
	activity = this;
	application = (SwiftCloudApplication) getApplication();
	progressDialog = new LoadingDialog(activity);

	actionFilter.addAction("com.swiftcloud.menu");
	// Registered here and unregistered in onDestroy only when activity is non-null, which holds
	// only once this method has run.
	registerReceiver(closeReceiver, actionFilter);

	nameInput = (EditText) findViewById(R.id.edtName);
	registrationNumberInput = (EditText) findViewById(R.id.edtRegistrationNumber);
	vatNumberInput = (EditText) findViewById(R.id.edtVATNumber);
	telephoneInput = (EditText) findViewById(R.id.edtTelephone);
	mobileInput = (EditText) findViewById(R.id.edtMobile);
	faxInput = (EditText) findViewById(R.id.edtFax);
	postcode1Input = (EditText) findViewById(R.id.edtPostcode1);
	nameNumberInput = (EditText) findViewById(R.id.edtNameNumber);
	addressLine1Input = (EditText) findViewById(R.id.edtAddressLine1);
	addressLine2Input = (EditText) findViewById(R.id.edtAddressLine2);
	townInput = (EditText) findViewById(R.id.edtTown);
	countryInput = (EditText) findViewById(R.id.edtCountry);
	postcode2Input = (EditText) findViewById(R.id.edtPostcode2);
	pdfInput = (EditText) findViewById(R.id.edtPdf);
	websiteInput = (EditText) findViewById(R.id.edtWebsite);

	nameButton = (ImageButton) findViewById(R.id.ibtnName);
	registrationNumberButton = (ImageButton) findViewById(R.id.ibtnRegistrationNumber);
	vatNumberButton = (ImageButton) findViewById(R.id.ibtnVATNumber);
	telephoneButton = (ImageButton) findViewById(R.id.ibtnTelephone);
	mobileButton = (ImageButton) findViewById(R.id.ibtnMobile);
	faxButton = (ImageButton) findViewById(R.id.ibtnFax);
	postcode1Button = (ImageButton) findViewById(R.id.ibtnPostcode1);
	nameNumberButton = (ImageButton) findViewById(R.id.ibtnNameNumber);
	addressLine1Button = (ImageButton) findViewById(R.id.ibtnAddressLine1);
	addressLine2Button = (ImageButton) findViewById(R.id.ibtnAddressLine2);
	townButton = (ImageButton) findViewById(R.id.ibtnTown);
	countryButton = (ImageButton) findViewById(R.id.ibtnCountry);
	postcode2Button = (ImageButton) findViewById(R.id.ibtnPostcode2);
	pdfButton = (ImageButton) findViewById(R.id.ibtnPdf);
	websiteButton = (ImageButton) findViewById(R.id.ibtnWebsite);

	uploadButton = (Button) findViewById(R.id.btnUpload);
	searchButton = (Button) findViewById(R.id.btnSearch);
	createCompanyButton = (Button) findViewById(R.id.btnCreateCompany);

	companyLogoText = (TextView) findViewById(R.id.txtCompanyLogoText);
	connectText = (TextView) findViewById(R.id.txtConnect);
	basketText = (TextView) findViewById(R.id.txtBasket);

	countrySpinner = (Spinner) findViewById(R.id.spnCountry);

	logoImage = (ImageView) findViewById(R.id.imgLogo);

	companyNameLayout = (RelativeLayout) findViewById(R.id.relCompanyName);
	backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
	basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
	headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

	basketCountLayout.setVisibility(View.VISIBLE);

	nameInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	registrationNumberInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	vatNumberInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	telephoneInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	mobileInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	faxInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	postcode1Input.setTypeface(FontManager.getInstance().getDefaultTypeface());
	nameNumberInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	addressLine1Input.setTypeface(FontManager.getInstance().getDefaultTypeface());
	addressLine2Input.setTypeface(FontManager.getInstance().getDefaultTypeface());
	townInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	countryInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	postcode2Input.setTypeface(FontManager.getInstance().getDefaultTypeface());
	pdfInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
	websiteInput.setTypeface(FontManager.getInstance().getDefaultTypeface());

	uploadButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
	searchButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
	createCompanyButton.setTypeface(FontManager.getInstance().getDefaultTypeface());

	companyLogoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
	connectText.setTypeface(FontManager.getInstance().getDefaultTypeface());
	basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());

	// headerColor must be a string Color.parseColor accepts, such as "#RRGGBB"; any other value
	// throws here.
	headerLayout.setBackgroundColor(Color.parseColor(application.headerColor));
	uploadButton.setBackgroundColor(Color.parseColor(application.headerColor));
	searchButton.setBackgroundColor(Color.parseColor(application.headerColor));
	createCompanyButton.setBackgroundColor(Color.parseColor(application.headerColor));

	textFields[0] = nameInput;
	textFields[1] = registrationNumberInput;
	textFields[2] = vatNumberInput;
	textFields[3] = telephoneInput;
	textFields[4] = mobileInput;
	textFields[5] = faxInput;
	textFields[6] = postcode1Input;
	textFields[7] = nameNumberInput;
	textFields[8] = addressLine1Input;
	textFields[9] = addressLine2Input;
	textFields[10] = townInput;
	textFields[11] = countryInput;
	textFields[12] = postcode2Input;
	textFields[13] = pdfInput;
	textFields[14] = websiteInput;

	textButtons[0] = nameButton;
	textButtons[1] = registrationNumberButton;
	textButtons[2] = vatNumberButton;
	textButtons[3] = telephoneButton;
	textButtons[4] = mobileButton;
	textButtons[5] = faxButton;
	textButtons[6] = postcode1Button;
	textButtons[7] = nameNumberButton;
	textButtons[8] = addressLine1Button;
	textButtons[9] = addressLine2Button;
	textButtons[10] = townButton;
	textButtons[11] = countryButton;
	textButtons[12] = postcode2Button;
	textButtons[13] = pdfButton;
	textButtons[14] = websiteButton;

	// A single watcher serves all fields; it finds which field changed by comparing the changed
	// text with each entry of textFields.
	for (EditText etText : textFields) {
	    etText.addTextChangedListener(textWatcher);
	}

	// Makes the back and basket areas square, with each side equal to the application's action
	// height.
	sizeToScreen(backButtonLayout);
	sizeToScreen(basketCountLayout);

	// Sent as p_usr_id with the create and postcode requests.
	userId = application.getNameField();

	// Shows the loading dialog; onResult or onError hides it when the country list reply arrives.
	loadCountries();

	// Update the basket count
	new Thread(new BasketCountTask(activity)).start();
    }
    
    private TextWatcher textWatcher = new TextWatcher() {

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    // Find the field whose text changed and update its clear button
	    for (int i = 0; i < textFields.length; i++) {
		// Matches by hash code against each field's current text, and the first match in array
		// order gets its clear button updated.
		if (s.hashCode() == textFields[i].getText().hashCode()) {
		    updateClearButton(textFields[i], textButtons[i], s);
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
     * Finishes this screen whenever the "com.swiftcloud.menu" broadcast arrives, so another part
     * of the app can close it.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
		if (activity != null) 
		    activity.finish();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    };
    
    /**
     * Shows the clear button only while the text is non-empty. Clearing the error means a
     * validation message from createCompany disappears as soon as the user edits that field.
     */
    private void updateClearButton(EditText editText, ImageButton clearText, CharSequence s) {
	if (editText != null && clearText != null) {
	    clearText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	    editText.setError(null);
	}
    }

    /**
     * Width and height both take getActionHeight(), so a value of 96 gives a 96 by 96 box.
     */
    private void sizeToScreen(RelativeLayout layout) {
	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
	params.height = application.getActionHeight();
	params.width = application.getActionHeight();
	layout.setLayoutParams(params);
    }

    /**
     * The badge hides when the count is null or exactly "0" (case-insensitive). A count of "3"
     * shows the text "3" and, when a badge colour is set, tints the badge's GradientDrawable
     * background.
     */
    private void updateBasketText() {
	String txt = application.getBasketCount();
	if (txt != null && !txt.equalsIgnoreCase("0")) {
	    basketText.setVisibility(View.VISIBLE);
	    basketText.setText(txt);
	    try {
		if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
		    GradientDrawable gd = (GradientDrawable) basketText.getBackground();
		    gd.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
		}
	    } catch (Throwable t) {
		t.printStackTrace();
	    }
	} else {
	    basketText.setVisibility(View.GONE);
	}
    }

    /**
     * Request code 1 is the value onActivityResult checks before it reads the picked image.
     */
    private void pickImage() {
	try {
	    //use standard intent to pick an image from the gallery
	    Intent captureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    //we will handle the returned data in onActivityResult
	    startActivityForResult(captureIntent, 1);
	} catch (ActivityNotFoundException anfe) {
	    //display an error message
	    String errorMessage = "Whoops - your device doesn't support capturing images!";
	    Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
	    toast.show();
	}
    }

    /**
     * Method for handling image uploading
     */
    private void uploadLogo(final String logoPath, final String logoName) {
	// Progress shows in onPreExecute on the UI thread, the upload runs in doInBackground and
	// onPostExecute hides the progress. The file goes up under the name passed as logoName, which
	// onResult takes from the create reply's getCampId().
	new AsyncTask<Void, Void, String>() {

	    protected String upload(Void...params) {
		return AppUtils.uploadImage(logoPath, logoName);
	    }
	    @Override 
	    protected String doInBackground(Void... params) {
		return upload(params);
	    }
	    protected void showResult(String result) {
		hideProgress();
		// The success dialog appears only when the upload reply contains "Ok", "ok" or "OK". On a
		// null or any other reply a short failure message is shown instead.
		if (result != null && (result.contains("Ok") || result.contains("ok") || result.contains("OK"))) {
		    // Passes on the create reply texts saved before the upload, with action
		    // "CreateCompany" so onPositiveClick can recognise this dialog.
		    AlertDialogHelper alert = new AlertDialogHelper(activity, 
			    createdCompanyId, createdCompanyMessage, createdCompanyLabel, createdCompanyToken, "CreateCompany");
		} else {
		    Toast.makeText(activity, "Logo upload failed", Toast.LENGTH_SHORT).show();
		}
	    }
	    @Override
	    protected void onPostExecute(String result) {
		showResult(result);
	    }
	    @Override
	    protected void onPreExecute() {
		showProgress();
		progressDialog.setLoadingText("Creating Company....");
	    }	    
	}.execute();
    }
    
    private void loadCountries() {
	showProgress();
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("p_module", "CountryList"));
	new ServiceRequestTask(activity, params, "CountryList").execute();
    }
    
    private void createCompany() {
	String nameCompany = nameInput.getText().toString().trim();
	String registrationNumberCompany = registrationNumberInput.getText().toString().trim();
	String vatCompany = vatNumberInput.getText().toString().trim();
	String telCompany = telephoneInput.getText().toString().trim();
	String mobileCompany = mobileInput.getText().toString().trim();
	String faxCompany = faxInput.getText().toString().trim();
	String companyAddress1 = addressLine1Input.getText().toString().trim();
	String companyAddress2 = addressLine2Input.getText().toString().trim();
	String companyTown = townInput.getText().toString().trim();
	String companyCountry = countryInput.getText().toString().trim();
	String companyPostCode = postcode2Input.getText().toString().trim();
	String companyPDFEmail = pdfInput.getText().toString().trim();
	String companyWebsite = websiteInput.getText().toString().trim();

	// equalsIgnoreCase("") is true only for an empty string, so each check only tests whether the
	// trimmed value is non-empty.
	if (!nameCompany.equalsIgnoreCase("")) {
	    if (!companyAddress1.equalsIgnoreCase("")) {
		if (!companyPostCode.equalsIgnoreCase("")) {
		    if (!companyPDFEmail.equalsIgnoreCase("")) {
			if (AppUtils.isValidEmail(companyPDFEmail)) {
			    // The progress dialog shown here is hidden in onResult or onError when the
			    // "CreateCompany" reply arrives.
			    showProgress();
			    progressDialog.setLoadingText("Creating Company....");
			    List<NameValuePair> params = new ArrayList<NameValuePair>();
			    params.add(new BasicNameValuePair("p_module", "CreateCompany"));
			    params.add(new BasicNameValuePair("p_usr_id", userId));

			    // The thirteen trimmed values go into one XML message sent as p_msg; empty
			    // optional fields are still passed as empty strings.
			    String xmlData = MessageEncoder.buildCompanyXml(
				    nameCompany, 
				    registrationNumberCompany, 
				    vatCompany, 
				    telCompany, 
				    mobileCompany, 
				    faxCompany, 
				    companyAddress1, 
				    companyAddress2, 
				    companyTown, 
				    companyCountry, 
				    companyPostCode, 
				    companyPDFEmail, 
				    companyWebsite);
			    params.add(new BasicNameValuePair("p_msg", xmlData));

			    new ServiceRequestTask(activity, params, "CreateCompany").execute();
			} else {
			    pdfInput.setError(getResources().getString(R.string.invalid_email));
			    pdfInput.requestFocus();
			}
		    } else {
			pdfInput.setError(getResources().getString(R.string.enter_email_pdf));
			pdfInput.requestFocus();
		    }
		} else {
		    postcode2Input.setError(getResources().getString(R.string.enter_post_code));
		    postcode2Input.requestFocus();
		}
	    } else {
		addressLine1Input.setError(getResources().getString(R.string.enter_address_line_1));
		addressLine1Input.requestFocus();
	    }
	} else {
	    nameInput.setError(getResources().getString(R.string.enter_company_name));
	    nameInput.requestFocus();
	}
    }
    
    /**
     * Sends both search inputs trimmed and without any check, so empty values are sent as they
     * are; results arrive in onResult under "PostCodeSearch".
     */
    private void searchPostcode() {
	showProgress();
	String p1 = postcode1Input.getText().toString().trim();
	String p2 = nameNumberInput.getText().toString().trim();

	List<NameValuePair> searchParams = new ArrayList<NameValuePair>();
	searchParams.add(new BasicNameValuePair("p_module", "PostCodeSearch"));
	searchParams.add(new BasicNameValuePair("p_usr_id", userId));
	String xmlData = MessageEncoder.buildPostcodeRequest(p1, p2);
	searchParams.add(new BasicNameValuePair("p_msg", xmlData));
	new ServiceRequestTask(activity, searchParams, "PostCodeSearch").execute();
    }
    
    /**
     * Method for showing the loading dialog
     */
    private void showProgress() {
	// The isShowing checks make repeated calls harmless, because several requests share one
	// loading dialog.
	if (progressDialog != null) {
	    if (!progressDialog.isShowing()) {
		progressDialog.show();
	    }
	}
    }
    
    /**
     * Method for dismissing the loading dialog
     */
    private void hideProgress() {
	if (progressDialog != null) {
	    if (progressDialog.isShowing()) {
		progressDialog.dismiss();
	    }
	}
    }
    
    /**
     * Only hides the progress, whatever the action, so a failed request shows the user no message.
     */
    @Override
    public void onError(String action, Exception error) {
	hideProgress();
    }

    @Override
    public void onResult(String action, Object result, ArrayList<?> objects) {
	// Progress is hidden first for every action, even when the reply goes on to start a logo
	// upload that shows it again.
	hideProgress();

	if (action.equalsIgnoreCase("CountryList")) {
	    // A null list leaves the spinner without an adapter.
	    if (objects != null) {
		SpinnerAdapter adapter = new SpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList) objects);
		countrySpinner.setAdapter(adapter);
	    }
	} else if (action.equalsIgnoreCase("CreateCompany")) {
	    if (result != null) {
		ApiResponse response = (ApiResponse) result;
		// Saved before any branch so that onPositiveClick can check it later, after the dialog has
		// been answered.
		lastStatus = response.getAction();
		// Compared without regard to case. This reply is passed to the dialog with the action but
		// leaves the form unchanged for the user to edit.
		if (response.getMessage().equalsIgnoreCase("This company already exists")) {
		    AlertDialogHelper alert = new AlertDialogHelper(activity, 
			    response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), 
			    action);
		} else {
		    // With a logo chosen, the dialog waits until uploadLogo finishes; without one, the
		    // reply goes straight to the dialog.
		    if (logoPath != null && !logoPath.equalsIgnoreCase("")) {
			// Keep the dialog texts for after the logo upload
			createdCompanyId = response.getMessageTitle();
			createdCompanyMessage = response.getMessage();
			createdCompanyLabel = response.getButton1Label();
			createdCompanyToken = response.getButton2Label();
			uploadLogo(logoPath, response.getCampId());
		    } else {
			AlertDialogHelper alert = new AlertDialogHelper(activity, 
				response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), 
				action);
		    }
		}
	    }
	} else if (action.equalsIgnoreCase("PostCodeSearch")) {
	    // A null list gives the "No address found" dialog. A non-null empty list matches no
	    // branch, so nothing happens.
	    if (objects == null) {
		AlertDialogHelper alert = new AlertDialogHelper(activity, 
			"Search", "No address found", "Ok", "", "");
	    } else if (objects.size() == 1) {
		PostcodeAddress address = (PostcodeAddress) objects.get(0);
		if (address != null) {
		    String a1 = address.getAddressLine1();
		    String a2 = address.getAddressLine2();
		    String a3 = address.getTown();
		    String a4 = address.getCountry();
		    String a5 = address.getPostcode();
		    // Each part is set only when non-null, so a missing part keeps whatever the user
		    // already typed in that field.
		    if (a1 != null)
			addressLine1Input.setText(a1);
		    if (a2 != null)
			addressLine2Input.setText(a2);
		    if (a3 != null)
			townInput.setText(a3);
		    if (a4 != null)
			countryInput.setText(a4);
		    if (a5 != null)
			postcode2Input.setText(a5);
		}
	    } else if (objects.size() > 1) {
		// Two or more matches open a chooser. The form is filled only after it closes, and only if
		// it was confirmed, using the address at the chosen index.
		final AddressListDialog dialog = new AddressListDialog(activity, (ArrayList<PostcodeAddress>) objects);
		dialog.show();
		final ArrayList<PostcodeAddress> addresses = (ArrayList<PostcodeAddress>) objects;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    @Override
		    public void onDismiss(DialogInterface dialogInterface) {
			if (dialog.confirmed) {
			    PostcodeAddress address = addresses.get(dialog.selectedIndex);
			    if (address != null) {
				String a1 = address.getAddressLine1();
				String a2 = address.getAddressLine2();
				String a3 = address.getTown();
				String a4 = address.getCountry();
				String a5 = address.getPostcode();
				if (a1 != null)
				    addressLine1Input.setText(a1);
				if (a2 != null)
				    addressLine2Input.setText(a2);
				if (a3 != null)
				    townInput.setText(a3);
				if (a4 != null)
				    countryInput.setText(a4);
				if (a5 != null)
				    postcode2Input.setText(a5);
			    }
			}
		    }
		});
	    }
	}
    }

    @Override
    public void onPositiveClick(String string, String action) {
	// Both tests must hold, so a reply such as "This company already exists" leaves the screen
	// open. Success returns isCompanySetup=true to the caller.
	if (string.equalsIgnoreCase("CreateCompany") && 
		lastStatus.equalsIgnoreCase("CompanyRegistrationComplete")) {
	    Intent i = new Intent();
	    i.putExtra("isCompanySetup", true);
	    setResult(RESULT_OK, i);
	    finish();
	    overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
    }

    @Override
    public void onNegativeClick(String string, String action) {
    }

    /**
     * Method for handling button clicks
     * @param v the clicked view
     */
    public void click(View v) {
	EditText editText;
	switch (v.getId()) {
	case R.id.btnCreateCompany:
	    createCompany();
	    break;
	case R.id.btnSearch:
	    searchPostcode();
	    break;
	case R.id.btnUpload:
	    pickImage();
	    break;
	case R.id.relBasketCount:
	    application.setFromBasket(false);
	    Intent intent = new Intent(activity, Basket.class);
	    startActivity(intent);
	    overridePendingTransition(R.anim.right_in, R.anim.left_out);
	    break;
	case R.id.relBackButton:
	    onBackPressed();
	    break;
	case R.id.ibtnName:
	    editText = nameInput;
	    editText.setText("");
	    break;
	case R.id.ibtnRegistrationNumber:
	    editText = registrationNumberInput;
	    editText.setText("");
	    break;
	case R.id.ibtnVATNumber:
	    editText = vatNumberInput;
	    editText.setText("");
	    break;
	case R.id.ibtnTelephone:
	    editText = telephoneInput;
	    editText.setText("");
	    break;
	case R.id.ibtnMobile:
	    editText = mobileInput;
	    editText.setText("");
	    break;
	case R.id.ibtnFax:
	    editText = faxInput;
	    editText.setText("");
	    break;
	case R.id.ibtnPostcode1:
	    editText = postcode1Input;
	    editText.setText("");
	    break;
	case R.id.ibtnNameNumber:
	    editText = nameNumberInput;
	    editText.setText("");
	    break;
	case R.id.ibtnAddressLine1:
	    editText = addressLine1Input;
	    editText.setText("");
	    break;
	case R.id.ibtnAddressLine2:
	    editText = addressLine2Input;
	    editText.setText("");
	    break;
	case R.id.ibtnTown:
	    editText = townInput;
	    editText.setText("");
	    break;
	case R.id.ibtnCountry:
	    editText = countryInput;
	    editText.setText("");
	    break;
	case R.id.ibtnPostcode2:
	    editText = postcode2Input;
	    editText.setText("");
	    break;
	case R.id.ibtnPdf:
	    editText = pdfInput;
	    editText.setText("");
	    break;
	case R.id.ibtnWebsite:
	    editText = websiteInput;
	    editText.setText("");
	    break;
	case R.id.relDropdown:
	    try {
		// Opens the country spinner's list when the dropdown row is tapped; any exception from it
		// is caught and ignored.
		countrySpinner.performClick();
	    } catch (Exception e) {

	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only a successful result for request 1, the gallery pick, is handled; a cancelled pick
	// leaves logoPath and the preview unchanged.
	if (resultCode == Activity.RESULT_OK) {
	    if (requestCode == 1) {
		//user is returning from picking an image from the gallery
		if (data != null) {
		    Uri contentPath = data.getData();
		    String selectedImagePath = AppUtils.readImagePath(this, contentPath, "");
		    logoPath = selectedImagePath;

		    // Show the chosen image as the logo
		    Bitmap logoImageBmp = BitmapFactory.decodeFile(logoPath);
		    logoImage.setImageBitmap(logoImageBmp);
		    companyLogoText.setVisibility(View.GONE);
		}
	    }
	}
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
	// Plays the reverse slide animation when leaving.
	overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must come before setContentView, because Android rejects window feature requests once
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	setContentView(R.layout.company_setup);
	// initViews runs only when checkAppState returns true; otherwise no views are bound and no
	// receiver is registered.
	if (AppUtils.checkAppState(this)) {
	    initViews();
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// activity is set only in initViews, which is also where the receiver is registered, so this
	// check avoids unregistering a receiver that was never registered.
	if (activity != null)
	    unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	// Either the Enter key or the IME Done action submits the form. Returning false lets the
	// default editor handling go ahead as well.
	if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
	    createCompany();
	}
	return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
	super.onResume();
	try {
	    ViewTreeObserver vto = companyNameLayout.getViewTreeObserver();
	    // Waits for layout so the company name row has a real height, then gives search, upload
	    // and create that same height. The listener removes itself after its first run, and each
	    // onResume adds a new one.
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
		    int h = companyNameLayout.getHeight();
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
		    params.height = h;
		    searchButton.setLayoutParams(params);
		    params = (LinearLayout.LayoutParams) uploadButton.getLayoutParams();
		    params.height = h;
		    uploadButton.setLayoutParams(params);
		    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) createCompanyButton.getLayoutParams();
		    params3.height = h;
		    createCompanyButton.setLayoutParams(params3);

		    companyNameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	    });
	} catch (Exception e) {

	}

	// Update the basket info
	updateBasketText();
    }
}
