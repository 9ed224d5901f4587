/*
 * Lets a user view and edit a company's details and logo on one form, sending each request through
 * ServiceRequestTask and handling every reply in onResult, where a string tag picks the branch. On
 * start it asks for the country list, fetches the saved company details when a companyID extra is
 * present, and counts the basket on a background thread. Apply changes validates the form and
 * sends the update. If a logo image was picked, the logo upload runs only after that update
 * returns, and the server's dialog then lets the user close the screen with a result. A postcode
 * search fills the address fields from a single match or from an entry the user picks in a list,
 * and a broadcast on the menu action finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.mivenex.cheshirefarm.R;

import unnamed.AddressListDialog;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.CompanyInfo;
import unnamed.DialogListener;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.PostcodeAddress;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.SpinnerAdapter;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * The tag given when a request starts comes back in onResult and selects the branch that handles
 * it. Dialogs built with AlertDialogHelper also carry a tag, which onPositiveClick checks.
 */
public class UpdateCompanyDetails extends Activity implements TextView.OnEditorActionListener, ServiceCallback, DialogListener {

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

	private ImageButton nameClearButton;
	private ImageButton registrationNumberClearButton;
	private ImageButton vatNumberClearButton;
	private ImageButton telephoneClearButton;
	private ImageButton mobileClearButton;
	private ImageButton faxClearButton;
	private ImageButton postcode1ClearButton;
	private ImageButton nameNumberClearButton;
	private ImageButton addressLine1ClearButton;
	private ImageButton addressLine2ClearButton;
	private ImageButton townClearButton;
	private ImageButton countryClearButton;
	private ImageButton postcode2ClearButton;
	private ImageButton pdfClearButton;
	private ImageButton websiteClearButton;

	private Button searchButton;
	private Button applyChangesButton;
	private Button uploadButton;
	
	private Spinner countrySpinner;
	private SpinnerAdapter countryAdapter;
	
	private ImageView logoImage;

	private TextView companyLogoText;
	private TextView maintenanceText;
	private TextView basketText;

	private RelativeLayout headerLayout;
	private RelativeLayout companyNameLayout;
	private RelativeLayout backButtonLayout;
	private RelativeLayout basketCountLayout;

	private LoadingDialog loadingDialog;
	/**
	 * Path of the logo image picked from the gallery. Empty means no logo was chosen, so an update
	 * sends the details only and no upload follows.
	 */
	private String picturePath = "";
	private String userId;
	/**
	 * Replaced by the companyID intent extra in initViews, so it is null when the extra is absent.
	 * It is sent with both the details update and the logo upload.
	 */
	private String companyId = "";

	/**
	 * Parallel arrays filled in initViews. The clear button at index i belongs to the input at the
	 * same index, and the text watcher relies on that pairing; both hold 15 entries, one per input
	 * field.
	 */
	private EditText[] inputFields = new EditText[15];
	private ImageButton[] clearButtons = new ImageButton[15];

	/**
	 * Server dialog text saved by onResult when a logo upload must run first, then shown by
	 * postCompanyUpdate once the upload succeeds.
	 */
	private String dialogTitle = "";
	private String dialogMessage = "";
	private String dialogButtonText = "";
	private String dialogExtraText = "";
	
	/**
	 * Action string from the last update response. onPositiveClick closes the screen with a result
	 * only when it equals UpdateCompany.
	 */
	private String responseAction = "";
	/**
	 * Stays null when initViews is skipped; finishReceiver and onDestroy both test it before use.
	 */
	private Activity activity;

	private IntentFilter menuFilter = new IntentFilter();

	/**
	 * Binds views, applies the default font and header colour, and pairs each input with its clear
	 * button. It then starts the country list request and, when a company id is given, the details
	 * request; both run at once, so their replies can arrive in either order.
	 */
	private void initViews() {
		this.activity = this;
		loadingDialog = new LoadingDialog(activity);

		menuFilter.addAction("com.swiftcloud.menu");
		// Registered here and unregistered in onDestroy. The two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(finishReceiver, menuFilter);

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
		
		nameClearButton = (ImageButton) findViewById(R.id.ibtnName);
		registrationNumberClearButton = (ImageButton) findViewById(R.id.ibtnRegistrationNumber);
		vatNumberClearButton = (ImageButton) findViewById(R.id.ibtnVATNumber);
		telephoneClearButton = (ImageButton) findViewById(R.id.ibtnTelephone);
		mobileClearButton = (ImageButton) findViewById(R.id.ibtnMobile);
		faxClearButton = (ImageButton) findViewById(R.id.ibtnFax);
		postcode1ClearButton = (ImageButton) findViewById(R.id.ibtnPostcode1);
		nameNumberClearButton = (ImageButton) findViewById(R.id.ibtnNameNumber);
		addressLine1ClearButton = (ImageButton) findViewById(R.id.ibtnAddressLine1);
		addressLine2ClearButton = (ImageButton) findViewById(R.id.ibtnAddressLine2);
		townClearButton = (ImageButton) findViewById(R.id.ibtnTown);
		countryClearButton = (ImageButton) findViewById(R.id.ibtnCountry);
		postcode2ClearButton = (ImageButton) findViewById(R.id.ibtnPostcode2);
		pdfClearButton = (ImageButton) findViewById(R.id.ibtnPdf);
		websiteClearButton = (ImageButton) findViewById(R.id.ibtnWebsite);
		
		uploadButton = (Button) findViewById(R.id.btnUpload);
		searchButton = (Button) findViewById(R.id.btnSearch);
		applyChangesButton = (Button) findViewById(R.id.btnApplyChanges);

		companyLogoText = (TextView) findViewById(R.id.txtCompanyLogoText);
		maintenanceText = (TextView) findViewById(R.id.txtMaintenance);
		basketText = (TextView) findViewById(R.id.txtBasket);

		countrySpinner = (Spinner) findViewById(R.id.spnCountry);
		logoImage = (ImageView) findViewById(R.id.imgLogo);

		companyNameLayout = (RelativeLayout) findViewById(R.id.relCompanyName);
		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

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
		applyChangesButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyLogoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		maintenanceText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());

		// Color.parseColor throws IllegalArgumentException when the stored header colour is not a
		// valid colour string, which would stop initViews at this point.
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		uploadButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		searchButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		applyChangesButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		
		inputFields[0] = nameInput;
		inputFields[1] = registrationNumberInput;
		inputFields[2] = vatNumberInput;
		inputFields[3] = telephoneInput;
		inputFields[4] = mobileInput;
		inputFields[5] = faxInput;
		inputFields[6] = postcode1Input;
		inputFields[7] = nameNumberInput;
		inputFields[8] = addressLine1Input;
		inputFields[9] = addressLine2Input;
		inputFields[10] = townInput;
		inputFields[11] = countryInput;
		inputFields[12] = postcode2Input;
		inputFields[13] = pdfInput;
		inputFields[14] = websiteInput;
		
		clearButtons[0] = nameClearButton;
		clearButtons[1] = registrationNumberClearButton;
		clearButtons[2] = vatNumberClearButton;
		clearButtons[3] = telephoneClearButton;
		clearButtons[4] = mobileClearButton;
		clearButtons[5] = faxClearButton;
		clearButtons[6] = postcode1ClearButton;
		clearButtons[7] = nameNumberClearButton;
		clearButtons[8] = addressLine1ClearButton;
		clearButtons[9] = addressLine2ClearButton;
		clearButtons[10] = townClearButton;
		clearButtons[11] = countryClearButton;
		clearButtons[12] = postcode2ClearButton;
		clearButtons[13] = pdfClearButton;
		clearButtons[14] = websiteClearButton;
		
		// The watcher is added only after both arrays are filled, because onTextChanged reads
		// them. Later setText calls, such as when the details load, also fire it and show the
		// matching clear buttons.
		for (EditText input: inputFields) 
			input.addTextChangedListener(inputTextWatcher);
		
		userId = SwiftCloudApplication.getInstance().getNameField();
		loadCountryList();

		companyId = getIntent().getStringExtra("companyID");
		// Without the extra the form starts empty and no details request is made.
		if (companyId != null) {
			loadCompanyDetails();
		}

		setSquareLayout(backButtonLayout);
		setSquareLayout(basketCountLayout);

		// Counts the basket on a separate thread. updateBasketText in onResume shows whatever
		// count the application holds at that moment.
		BasketCountTask task = new BasketCountTask(activity);
		Thread thread = new Thread(task);
		thread.start();
	}
	
	private TextWatcher inputTextWatcher =  new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Find the field whose text changed and update its clear button
			for (int i = 0; i < inputFields.length; i++) {

				// Compares the hash code of the changed text with each field's current text to
				// find the field that fired. The first match wins, and its index also picks the
				// clear button.
				if (s.hashCode() == inputFields[i].getText().hashCode()) {

					updateClearButton(inputFields[i], clearButtons[i], s);

					break;
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Shows the clear button while the field has text and hides it once the field is empty, for
	 * example after its clear button sets empty text. Any validation error set by applyChanges is
	 * removed as soon as the field is edited.
	 */
	private void updateClearButton(EditText input, ImageButton clearButton, CharSequence s) {
		
		if (input != null && clearButton != null) {
			
			clearButton.setVisibility((s.length() > 0)? View.VISIBLE: View.GONE);
			input.setError(null);
		}
	}

	/**
	 * Sets both width and height to the application's action height, making the back and basket
	 * areas square. The cast assumes the view sits inside a RelativeLayout.
	 */
	private void setSquareLayout(RelativeLayout relativeLayout) {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();

		relativeLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Hides the badge when the count is null or "0". For a count of "3" the badge shows 3 and
	 * takes the badge colour when one is set.
	 */
	private void updateBasketText() {

		String basketCountText = SwiftCloudApplication.getInstance().getBasketCount();
		if (basketCountText != null && !basketCountText.equalsIgnoreCase("0")) {

			basketText.setVisibility(View.VISIBLE);
			basketText.setText(basketCountText);

			// The background is cast to GradientDrawable and the colour is parsed. Any failure
			// there, such as a bad colour string, is caught, so the count still shows with its
			// default tint.
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					((GradientDrawable) basketText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketText.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for the saved details of companyId, and the reply reaches onResult under the
	 * CompanyDetails tag. No loading dialog is shown here, because the one shown for the country
	 * list is already up.
	 */
	private void loadCompanyDetails() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "CompanyDetails"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCompanyMessage3(companyId)));

		new ServiceRequestTask(activity, params, "CompanyDetails").execute();
	}
	
	/**
	 * Uploads the picked logo on a background thread through AppUtils.uploadImage and receives a
	 * plain string result.
	 */
	private void postCompanyUpdate(final String selectedPath, final String companyId) {
		
		new AsyncTask<Void, Void, String>() {
			
			// Reuses the shared loading dialog with the same message that applyChanges sets.
			protected void onPreExecute() {
				showLoading();
				loadingDialog.setMessage("Updating Company Details....");
			};

			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread, so no views are touched here; the result is handled on
				// the main thread in onPostExecute.
				return AppUtils.uploadImage(selectedPath, companyId);
			}

			@Override
			protected void onPostExecute(String result) {

				hideLoading();
				// Success is judged by a substring test on the returned text, and a null result
				// counts as a failure.
				if (result != null && (result.contains("Ok") || result.contains("ok") || result.contains("OK"))) {
					
					// Tagged "UpdateCompanyDetails", so onPositiveClick takes the
					// result-and-finish path after a logo upload.
					new AlertDialogHelper(activity, dialogTitle, dialogMessage, dialogButtonText, dialogExtraText, "UpdateCompanyDetails");
				} else {
					Toast.makeText(activity, "Logo upload failed", Toast.LENGTH_SHORT).show();
				}
			};

		}.execute();
	}

	private void loadCountryList() {

		showLoading();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "CountryList"));

		new ServiceRequestTask(activity, params, "CountryList").execute();
	}

	/**
	 * Opens the gallery picker with request code 1, which onActivityResult checks. If no app can
	 * handle the pick intent, a toast is shown instead.
	 */
	private void pickImage() {

		try {
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(i, 1);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
		}
	}

	private void applyChanges() {

		EditText failedInput = null;
		Resources resources = getResources();

		// The first postcode and name/number fields are search inputs only and are not read here.
		// The country is taken from its text field, not from the spinner.
		String name = nameInput.getText().toString().trim();
		String registrationNumber = registrationNumberInput.getText().toString().trim();
		String vatNumber = vatNumberInput.getText().toString().trim();
		String telephone = telephoneInput.getText().toString().trim();
		String mobile = mobileInput.getText().toString().trim();
		String fax = faxInput.getText().toString().trim();
		String addressLine1 = addressLine1Input.getText().toString().trim();
		String addressLine2 = addressLine2Input.getText().toString().trim();
		String town = townInput.getText().toString().trim();
		String country = countryInput.getText().toString().trim();
		String postcode2 = postcode2Input.getText().toString().trim();
		// The pdf field holds an email address. It must be non-empty and must also pass
		// AppUtils.isValidEmail.
		String email = pdfInput.getText().toString().trim();
		String website = websiteInput.getText().toString().trim();

		if (name.equalsIgnoreCase("")) {
			nameInput.setError(resources.getString(R.string.enter_company_name));
			failedInput = nameInput;
		} else if (addressLine1.equalsIgnoreCase("")) {
			addressLine1Input.setError(resources.getString(R.string.enter_address_line_1));
			failedInput = addressLine1Input;
		} else if (postcode2.equalsIgnoreCase("")) {
			postcode2Input.setError(resources.getString(R.string.enter_post_code));
			failedInput = postcode2Input;
		} else if (email.equalsIgnoreCase("")) {
			pdfInput.setError(resources.getString(R.string.enter_email_pdf));
			failedInput = pdfInput;
		} else if (!AppUtils.isValidEmail(email)) {
			pdfInput.setError(resources.getString(R.string.invalid_email));
			failedInput = pdfInput;
		}

		if (failedInput != null) {
			failedInput.requestFocus();
		} else {
			
			showLoading();
			loadingDialog.setMessage("Updating Company Details....");
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module", "UpdateCompanyDetails"));
			params.add(new BasicNameValuePair("p_usr_id", userId));
			params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildCompanyUpdateXml(companyId, name, registrationNumber, vatNumber, telephone, mobile, fax, addressLine1, addressLine2, town, country, postcode2, email, website)));

			new ServiceRequestTask(activity, params, "UpdateCompanyDetails").execute();
		}
	}

	/**
	 * Sends whatever is in the first postcode and name/number fields, even when they are empty.
	 * The reply comes back under the PostCodeSearch tag.
	 */
	private void searchPostcode() {

		showLoading();

		String postcode1 = postcode1Input.getText().toString().trim();
		String nameNumber = nameNumberInput.getText().toString().trim();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "PostCodeSearch"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildPostcodeRequest(postcode1, nameNumber)));

		new ServiceRequestTask(activity, params, "PostCodeSearch").execute();
	}

	/**
	 * Both helpers check for null and for the dialog's current state. Repeated show or hide calls
	 * from overlapping requests therefore have no effect, and calls made before initViews do
	 * nothing.
	 */
	private void showLoading() {

		if (loadingDialog != null) {

			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	private void hideLoading() {

		if (loadingDialog != null) {

			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * A failed request only hides the loading dialog; no message is shown and the form stays as it
	 * was.
	 */
	@Override
	public void onError(String tag, Exception e) {
		hideLoading();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(String tag, Object result, final ArrayList<?> list) {

		// The country list request shows the loading dialog and this branch hides it.
		if (tag.equalsIgnoreCase("CountryList") && list != null) {

			hideLoading();

			countryAdapter = new SpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList) list);
			countrySpinner.setAdapter(countryAdapter);
		} else if (tag.equalsIgnoreCase("UpdateCompanyDetails") && result != null) {

			// Reached when a details update returns. The server supplies the dialog text and the
			// action that onPositiveClick later checks.
			hideLoading();
			ApiResponse serviceResponse = (ApiResponse) result;
			
			responseAction = serviceResponse.getAction();
			
			if (picturePath != null && !picturePath.equalsIgnoreCase("")) {

				dialogTitle = serviceResponse.getMessageTitle();
				dialogMessage = serviceResponse.getMessage();
				dialogButtonText = serviceResponse.getButton1Label();
				dialogExtraText = serviceResponse.getButton2Label();

				// The logo upload runs only after the details update returns, and the server's
				// dialog text is stashed in fields first because postCompanyUpdate shows it later
				// from onPostExecute. If the upload result has no "Ok" in any of the three
				// casings, a short failure message is shown instead of the dialog.
				postCompanyUpdate(picturePath, companyId);
			} else {
				// With no logo to upload, the dialog is shown straight away with the request's own
				// tag, which onPositiveClick matches.
				new AlertDialogHelper(activity, serviceResponse.getMessageTitle(), serviceResponse.getMessage(), serviceResponse.getButton1Label(), serviceResponse.getButton2Label(), tag);
			}
		} else if (tag.equalsIgnoreCase("CompanyDetails")) {

			hideLoading();

			// Only the first entry of the returned list is used.
			if (list != null && list.size() > 0) {

				CompanyInfo companyInfo = (CompanyInfo) list.get(0);

				if (companyInfo != null) {

					nameInput.setText(companyInfo.getName());
					registrationNumberInput.setText(companyInfo.getRegistrationNumber());
					vatNumberInput.setText(companyInfo.getVatNumber());
					telephoneInput.setText(companyInfo.getTelephone());
					mobileInput.setText(companyInfo.getMobile());
					faxInput.setText(companyInfo.getFax());
					addressLine1Input.setText(companyInfo.getAddressLine1());
					addressLine2Input.setText(companyInfo.getAddressLine2());
					townInput.setText(companyInfo.getAddressLine3());
					postcode2Input.setText(companyInfo.getPostcode());
					countryInput.setText(companyInfo.getAddressLine4());
					pdfInput.setText(companyInfo.getPdfEmail());
					websiteInput.setText(companyInfo.getWebsite());
					
					// The logo is loaded asynchronously by the image loader only when a URL is
					// present; otherwise the image view is left as it was.
					if (companyInfo.getLogoUrl() != null && !companyInfo.getLogoUrl().equalsIgnoreCase("")) {
						ImageLoader.getInstance().displayImage(companyInfo.getLogoUrl(), logoImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
					}
					
					// If the country list has not arrived yet, countryAdapter is null and the
					// exception is caught, leaving the spinner as it was.
					try {
						int countryPosition = countryAdapter.getItems().indexOf(companyInfo.getSelectedCountry());
						countrySpinner.setSelection(countryPosition);
					} catch (Exception e) {
					}
				}
			}
		} else if (tag.equalsIgnoreCase("PostCodeSearch")) {

			hideLoading();

			// A null list means no match. An empty list falls through every branch and changes
			// nothing.
			if (list == null) {
	
				new AlertDialogHelper(activity, "Search", "No address found", "Ok", "", "");
			} else if (list.size() == 1) {

				PostcodeAddress postcodeAddress = (PostcodeAddress) list.get(0);
				if (postcodeAddress != null) {

					String location1 = postcodeAddress.getAddressLine1();
					String location2 = postcodeAddress.getAddressLine2();
					String location3 = postcodeAddress.getTown();
					String location4 = postcodeAddress.getCountry();
					String postcode = postcodeAddress.getPostcode();

					// Each address part is written only when it is not null, so missing parts keep
					// what the user had typed.
					if (location1 != null) {
						addressLine1Input.setText(location1);
					}
					if (location2 != null) {
						addressLine2Input.setText(location2);
					}
					if (location3 != null) {
						townInput.setText(location3);
					}
					if (location4 != null) {
						countryInput.setText(location4);
					}
					if (postcode != null) {
						postcode2Input.setText(postcode);
					}
				}
			} else if (list.size() > 1) {

				// With more than one match the user picks from a list dialog. The fields are
				// filled only in the dismiss listener, and only when the dialog reports a
				// confirmed choice.
				final AddressListDialog dialog = new AddressListDialog(activity, (ArrayList) list);
				dialog.show();

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog2) {

						if (dialog.confirmed) {

							// selectedIndex indexes the same list that was handed to the dialog,
							// which the final parameter keeps reachable here.
							PostcodeAddress postcodeAddress = (PostcodeAddress) list.get(dialog.selectedIndex);

							if (postcodeAddress != null) {

								String location1 = postcodeAddress.getAddressLine1();
								String location2 = postcodeAddress.getAddressLine2();
								String location3 = postcodeAddress.getTown();
								String location4 = postcodeAddress.getCountry();
								String postcode = postcodeAddress.getPostcode();

								if (location1 != null) {
									addressLine1Input.setText(location1);
								}
								if (location2 != null) {
									addressLine2Input.setText(location2);
								}
								if (location3 != null) {
									townInput.setText(location3);
								}
								if (location4 != null) {
									countryInput.setText(location4);
								}
								if (postcode != null) {
									postcode2Input.setText(postcode);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * The Enter key and the Done action both submit the form. Returning false lets the system
	 * carry on with its own handling of the action.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			applyChanges();
		} else if (actionId == EditorInfo.IME_ACTION_DONE) {
			applyChanges();
		}

		return false;
	}

	/**
	 * Dispatches on the clicked view's id. Each clear button empties its field, which through the
	 * watcher also hides that button.
	 */
	public void click(View v) {

		switch (v.getId()) {
			
		case R.id.ibtnName:
			nameInput.setText("");
			break;

		case R.id.ibtnRegistrationNumber:
			registrationNumberInput.setText("");
			break;

		case R.id.ibtnVATNumber:
			vatNumberInput.setText("");
			break;

		case R.id.ibtnTelephone:
			telephoneInput.setText("");
			break;

		case R.id.ibtnMobile:
			mobileInput.setText("");
			break;

		case R.id.ibtnFax:
			faxInput.setText("");
			break;

		case R.id.ibtnPostcode1:
			postcode1Input.setText("");
			break;

		case R.id.ibtnNameNumber:
			nameNumberInput.setText("");
			break;

		case R.id.ibtnAddressLine1:
			addressLine1Input.setText("");
			break;

		case R.id.ibtnAddressLine2:
			addressLine2Input.setText("");
			break;

		case R.id.ibtnTown:
			townInput.setText("");
			break;

		case R.id.ibtnCountry:
			countryInput.setText("");
			break;

		case R.id.ibtnPostcode2:
			postcode2Input.setText("");
			break;

		case R.id.ibtnPdf:
			pdfInput.setText("");
			break;

		case R.id.ibtnWebsite:
			websiteInput.setText("");
			break;

		// Tapping the dropdown area opens the country spinner as if the spinner itself had been
		// tapped.
		case R.id.relDropdown:
			countrySpinner.performClick();
			break;

		case R.id.btnUpload:
			pickImage();
			break;

		case R.id.btnSearch:
			searchPostcode();
			break;

		case R.id.btnApplyChanges:
			applyChanges();
			break;

		case R.id.relBackButton:
			onBackPressed();
			break;

		// Sets the application's from-basket flag to false, then opens the basket with a slide
		// animation.
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		}
	}

	/**
	 * Handles the gallery pick started by pickImage. A cancelled pick or missing data leaves
	 * picturePath unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {

				if (data != null) {

					Uri selectedImage = data.getData();

					// The stored path is what the next applyChanges uploads. The previous path is
					// also passed to the helper.
					picturePath = AppUtils.readImagePath(this, selectedImage, picturePath);

					// decodeFile returns null when the file cannot be decoded, and setting a null
					// bitmap leaves the image view empty.
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
					logoImage.setImageBitmap(bitmap);

					// The logo caption is hidden once a picture has been chosen.
					companyLogoText.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The reverse slide matches the forward slide used when the basket screen is opened.
		super.onBackPressed();

		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.update_company_details);

		// initViews, which also registers finishReceiver, runs only when the app state check
		// passes. onDestroy unregisters only when initViews ran, and onResume reads views that
		// initViews assigns.
		if (AppUtils.checkAppState(this)) {

			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (activity != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// The button heights depend on the measured company name row, which is known only
			// after layout, so the sizing waits for a global layout pass.
			companyNameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					int companyNameHeight = companyNameLayout.getHeight();

					LinearLayout.LayoutParams searchLayoutParams = (android.widget.LinearLayout.LayoutParams) searchButton.getLayoutParams();
					searchLayoutParams.height = companyNameHeight;
					searchButton.setLayoutParams(searchLayoutParams);

					LinearLayout.LayoutParams uploadLayoutParams = (android.widget.LinearLayout.LayoutParams) uploadButton.getLayoutParams();
					uploadLayoutParams.height = companyNameHeight;
					uploadButton.setLayoutParams(uploadLayoutParams);

					RelativeLayout.LayoutParams applyChangesLayoutParams = (android.widget.RelativeLayout.LayoutParams) applyChangesButton.getLayoutParams();
					applyChangesLayoutParams.height = companyNameHeight;
					applyChangesButton.setLayoutParams(applyChangesLayoutParams);

					// Removing the listener after its first pass stops resizing on every later
					// layout; each onResume adds a fresh one.
					companyNameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		} catch (Exception e) {

		}

		// Runs on every resume, so the badge shows the latest count the application holds.
		updateBasketText();
	}

	/**
	 * Finishes this screen when a broadcast on the menu action registered in initViews arrives.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			try {

				if (activity != null)
					activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only the update dialog reacts. When the server's action is UpdateCompany, the screen returns
	 * RESULT_OK with isCompanySetup set to true and closes; any other tag or action leaves it
	 * open.
	 */
	@Override
	public void onPositiveClick(String tag, String details) {

		if(tag.equalsIgnoreCase("UpdateCompanyDetails")) {
			
			if(responseAction.equalsIgnoreCase("UpdateCompany")) {
				
				Intent companySetup = new Intent();
				companySetup.putExtra("isCompanySetup", true);
				
				setResult(RESULT_OK, companySetup);
				finish();
				
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
			
		}
		
	}

	/**
	 * Declining a dialog needs no handling.
	 */
	@Override
	public void onNegativeClick(String tag, String details) {}
}
