/*
 * Shows a form for creating a customer account: ten text fields, four dropdowns filled from the
 * server, and a submit button. initViews pairs each field with its clear button through one shared
 * TextWatcher, then fires four list requests for countries, depots, price lists and currencies,
 * each calling showProgress on the shared loading dialog. Every request is a ServiceRequestTask
 * tagged with an action string, and onResult dispatches on that same string to hide the dialog and
 * fill the matching spinner with a prompt row at index 0. submitForm checks the required fields
 * and the dropdowns, then createAccount posts the values, and an Ok reply shows a dialog whose
 * positive click finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.common.MySpinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.Country;
import unnamed.CurrencyListResponse;
import unnamed.Currency;
import unnamed.DepotListResponse;
import unnamed.Depot;
import unnamed.DialogListener;
import unnamed.AppUtils;
import unnamed.LabelSpinnerAdapter;
import unnamed.LoadingDialog;
import unnamed.PriceList;
import unnamed.PriceListResponse;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.SpinnerAdapter;
import unnamed.TextSpinnerAdapter;
import unnamed.TextSpinnerAdapter2;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * Acts as the ServiceCallback for its own requests and as the DialogListener for the
 * account-created dialog, so results and dialog clicks both come back into this instance.
 */
public class AddNewContactActivity extends BaseActivity implements ServiceCallback, DialogListener {
	// declaring views
	private Activity activity;
	private RelativeLayout headerLayout, homeButtonLayout, basketCountLayout,
			contactNameLayout, emailLayout, telephoneLayout, priceListLayout;
	private TextView addNewContactTextView, basketTextView, accountInfoTextView,
			contactTextView;
	private LinearLayout accountInfoLayout, contactInfoLayout;
	private EditText accountRefEditText, customerNameEditText,
			addressLine1EditText, addressLine2EditText, addressLine3EditText,
			addressLine4EditText, postcodeEditText, contactNameEditText,
			emailEditText, telephoneEditText;
	private ImageButton accountRefButton, customerNameButton,
			addressLine1Button, addressLine2Button, addressLine3Button,
			addressLine4Button, postcodeButton, contactNameButton,
			emailButton, telephoneButton;
	private MySpinner countrySpinner, currencySpinner, depotSpinner,
			priceListSpinner;
	private Button submitButton;

	// variable for loading dialog
	private LoadingDialog progressDialog;

	// storing user id
	private String userId;

	// declaring form values
	private String accountRefValue, customerNameValue, addressLine1Value,
			addressLine2Value, addressLine3Value, addressLine4Value,
			postcodeValue, countryValue, contactNameValue, emailValue,
			currencyValue, depotValue, priceListValue, telephoneValue;

	// declaring/initializing arrays/lists required
	private EditText editTexts[] = new EditText[10];

	/**
	 * Parallel to editTexts: index i holds the clear button of the field at index i, so both
	 * arrays must be filled in the same order, as initViews does.
	 */
	private ImageButton clearButtons[] = new ImageButton[10];

	/**
	 * These lists are replaced by the lists from the service responses in onResult, which then get
	 * a prompt row inserted at index 0 before being handed to the spinner adapters.
	 */
	private ArrayList<Depot> depots = new ArrayList<Depot>();
	private ArrayList<PriceList> priceLists = new ArrayList<PriceList>();
	private ArrayList<Currency> currencies = new ArrayList<Currency>();

	/**
	 * One watcher serves all ten fields, so onTextChanged has to work out which field fired before
	 * it can update the matching clear button.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			for (int i = 0; i < editTexts.length; i++) {
				// Compares the changed text's hash code with each field's current text and stops
				// at the first match, using the shared index to pick the clear button.
				if (s.hashCode() == editTexts[i].getText().hashCode()) {
					updateClearButton(editTexts[i], clearButtons[i], s);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * requestWindowFeature must run before setContentView, since Android only accepts window
	 * features before content is set; initViews comes last because it looks up views in the
	 * inflated layout, and it runs only when AppUtils.checkAppState returns true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hiding application title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// application window is always on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// setting the contentview
		setContentView(R.layout.add_new_contact);

		// calling method to initialize views
		if (AppUtils.checkAppState(this))
			initViews();
	}

	/**
	 * Refreshes the basket badge each time the screen comes back to the front, so it shows the
	 * count currently held by SwiftCloudApplication.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateBasketCount();
	}

	/**
	 * The transition override comes after super.onBackPressed, which finishes this activity, so
	 * the slide animations apply to leaving this screen; the home button reuses this path to get
	 * the same animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// performing animation for back navigation
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Shows the clear button only while the field has text: typing "A" makes it visible, and
	 * deleting back to an empty field hides it with GONE so it takes no space. Any edit also
	 * clears an error message that submitForm may have set on the field.
	 */
	private void updateClearButton(EditText editText, ImageButton button,
			CharSequence value) {
		if (editText == null || button == null) {
			return;
		}
		if (value.length() > 0) {
			button.setVisibility(View.VISIBLE);
			// keeping the clear button above the edit text
			button.bringToFront();
		} else {
			button.setVisibility(View.GONE);
		}
		editText.setError(null);
	}

	/**
	 * Sets both width and height to the application's action height so the header buttons become
	 * squares; the cast needs RelativeLayout.LayoutParams, so the view must sit inside a
	 * RelativeLayout or it throws ClassCastException.
	 */
	private void makeSquare(RelativeLayout button) {
		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) button
				.getLayoutParams();
		lp.height = SwiftCloudApplication.getInstance()
				.getActionHeight();
		lp.width = SwiftCloudApplication.getInstance()
				.getActionHeight();
		button.setLayoutParams(lp);
	}

	/**
	 * Shows the badge only for a non-null count other than "0"; for example "3" makes the badge
	 * visible with text 3, while null or "0" hides it with GONE.
	 */
	private void updateBasketCount() {
		String currency = SwiftCloudApplication.getInstance().getBasketCount();
		if (currency != null && !currency.equalsIgnoreCase("0")) {
			basketTextView.setVisibility(View.VISIBLE);
			basketTextView.setText(currency);
			try {
				// Tinting is optional: a missing or empty badgeColor keeps the drawable's own
				// color, and a malformed color string or a background that is not a
				// GradientDrawable is caught and printed, so the count text set above still shows.
				if (SwiftCloudApplication.getInstance().badgeColor != null
						&& !TextUtils.isEmpty(SwiftCloudApplication
								.getInstance().badgeColor)) {
					GradientDrawable gradientDrawable = (GradientDrawable) basketTextView
							.getBackground();
					gradientDrawable.setColor(Color
							.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * One dialog serves every request: the isShowing check keeps the four start-up calls from
	 * showing it more than once.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * The first result or error to arrive dismisses the shared dialog, and later calls do nothing
	 * while it is hidden.
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Order matters here: activity and userId are set first because every request below reads
	 * them, and the text fields and clear buttons must be found before they are put in the
	 * parallel arrays and given the watcher.
	 */
	@Override
	protected void initViews() {
		activity = this;
		progressDialog = new LoadingDialog(activity);

		// reading user id from the application
		userId = SwiftCloudApplication.getInstance().getNameField();

		// initializing header layout
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		// initializing relative layouts
		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		contactNameLayout = (RelativeLayout) findViewById(R.id.relContactName);
		emailLayout = (RelativeLayout) findViewById(R.id.relEmail);
		telephoneLayout = (RelativeLayout) findViewById(R.id.relTelephone);
		priceListLayout = (RelativeLayout) findViewById(R.id.relDropdownPriceList);

		// initializing text views
		basketTextView = (TextView) findViewById(R.id.txtBasket);
		addNewContactTextView = (TextView) findViewById(R.id.txtAddNewContact);
		contactTextView = (TextView) findViewById(R.id.txtContact);
		accountInfoTextView = (TextView) findViewById(R.id.txtAccountInfo);

		// initializing linear layouts
		accountInfoLayout = (LinearLayout) findViewById(R.id.llAccountInfo);
		contactInfoLayout = (LinearLayout) findViewById(R.id.llContactInfo);

		// initializing edit texts
		accountRefEditText = (EditText) findViewById(R.id.edtAccountRef);
		customerNameEditText = (EditText) findViewById(R.id.edtCustomerName);
		addressLine1EditText = (EditText) findViewById(R.id.edtAddressLine1);
		addressLine2EditText = (EditText) findViewById(R.id.edtAddressLine2);
		addressLine3EditText = (EditText) findViewById(R.id.edtAddressLine3);
		addressLine4EditText = (EditText) findViewById(R.id.edtAddressLine4);
		postcodeEditText = (EditText) findViewById(R.id.edtPostcode);
		contactNameEditText = (EditText) findViewById(R.id.edtContactName);
		emailEditText = (EditText) findViewById(R.id.edtEmail);
		telephoneEditText = (EditText) findViewById(R.id.edtTelephone);

		// initializing buttons
		accountRefButton = (ImageButton) findViewById(R.id.ibtnAccountRef);
		customerNameButton = (ImageButton) findViewById(R.id.ibtnCustomerName);
		addressLine1Button = (ImageButton) findViewById(R.id.ibtnAddressLine1);
		addressLine2Button = (ImageButton) findViewById(R.id.ibtnAddressLine2);
		addressLine3Button = (ImageButton) findViewById(R.id.ibtnAddressLine3);
		addressLine4Button = (ImageButton) findViewById(R.id.ibtnAddressLine4);
		postcodeButton = (ImageButton) findViewById(R.id.ibtnPostcode);
		contactNameButton = (ImageButton) findViewById(R.id.ibtnContactName);
		emailButton = (ImageButton) findViewById(R.id.ibtnEmail);
		telephoneButton = (ImageButton) findViewById(R.id.ibtnTelephone);

		priceListSpinner = (MySpinner) findViewById(R.id.spnPriceList);
		currencySpinner = (MySpinner) findViewById(R.id.spnCurrency);
		depotSpinner = (MySpinner) findViewById(R.id.spnDepot);
		countrySpinner = (MySpinner) findViewById(R.id.spnCountry);

		// initializing submit button
		submitButton = (Button) findViewById(R.id.btnSubmit);

		// applying client's preffered colors
		headerLayout.setBackgroundColor(Color
				.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		// The header bar and the submit button both take the header color string, which
		// Color.parseColor reads in forms such as "#RRGGBB".
		submitButton.setBackgroundColor(Color
				.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		// Index order must match clearButtons below: index 0 is the account reference and index 9
		// the telephone, and the watcher relies on that pairing.
		editTexts[0] = accountRefEditText;
		editTexts[1] = customerNameEditText;
		editTexts[2] = addressLine1EditText;
		editTexts[3] = addressLine2EditText;
		editTexts[4] = addressLine3EditText;
		editTexts[5] = addressLine4EditText;
		editTexts[6] = postcodeEditText;
		editTexts[7] = contactNameEditText;
		editTexts[8] = emailEditText;
		editTexts[9] = telephoneEditText;

		clearButtons[0] = accountRefButton;
		clearButtons[1] = customerNameButton;
		clearButtons[2] = addressLine1Button;
		clearButtons[3] = addressLine2Button;
		clearButtons[4] = addressLine3Button;
		clearButtons[5] = addressLine4Button;
		clearButtons[6] = postcodeButton;
		clearButtons[7] = contactNameButton;
		clearButtons[8] = emailButton;
		clearButtons[9] = telephoneButton;

		// The watcher is attached only after both arrays are filled, because onTextChanged reads
		// them on every edit.
		accountRefEditText.addTextChangedListener(textWatcher);
		customerNameEditText.addTextChangedListener(textWatcher);
		addressLine1EditText.addTextChangedListener(textWatcher);
		addressLine2EditText.addTextChangedListener(textWatcher);
		addressLine3EditText.addTextChangedListener(textWatcher);
		addressLine4EditText.addTextChangedListener(textWatcher);
		postcodeEditText.addTextChangedListener(textWatcher);
		contactNameEditText.addTextChangedListener(textWatcher);
		emailEditText.addTextChangedListener(textWatcher);
		telephoneEditText.addTextChangedListener(textWatcher);

		// Only the height changes, so the submit button matches the header action height while
		// keeping the width from the layout.
		RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) submitButton
				.getLayoutParams();
		param.height = SwiftCloudApplication.getInstance()
				.getActionHeight();
		submitButton.setLayoutParams(param);

		makeSquare(homeButtonLayout);
		makeSquare(basketCountLayout);

		// Four requests start back to back and each calls showProgress; each reply is matched in
		// onResult by the action string passed here, not by the order the requests were sent.
		loadCountries();

		loadDepots();

		loadPriceLists();

		loadCurrencies();
	}

	/**
	 * Method to make a call to the service to create account
	 */
	public void createAccount(String accountRefValue, String customerNameValue,
			String addressLine1Value, String addressLine2Value,
			String addressLine3Value, String addressLine4Value,
			String postcodeValue, String countryValue, String contactNameValue,
			String emailValue, String currencyValue, String depotValue,
			String priceListValue, String telephoneValue) {
		// Builds three form fields: p_module names the operation, p_usr_id carries the userId read
		// in initViews, and p_msg carries all fourteen form values packed by
		// MessageEncoder.buildCustomerMessage. The "CreateAccount" tag given to ServiceRequestTask
		// is the string onResult later matches.
		try {
			showProgress();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// adding name value pairs
			nameValuePairs.add(new BasicNameValuePair(
					"p_module", "CreateAccount"));
			nameValuePairs
					.add(new BasicNameValuePair("p_usr_id",
							userId));
			nameValuePairs.add(new BasicNameValuePair(
					"p_msg", MessageEncoder
							.buildCustomerMessage(accountRefValue,
									customerNameValue, addressLine1Value,
									addressLine2Value, addressLine3Value,
									addressLine4Value, postcodeValue,
									countryValue, contactNameValue, emailValue,
									currencyValue, depotValue, priceListValue,
									telephoneValue)));

			// making the service call
			new ServiceRequestTask(activity, nameValuePairs,
					"CreateAccount").execute();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to display or hide contact info section
	 */
	public void toggleContactInfo() {
		try {
			// The header label mirrors the section state: the plus string while the section is
			// hidden and the minus string while it is shown, so tapping flips both together.
			if (contactInfoLayout.getVisibility() == View.VISIBLE) {
				contactInfoLayout.setVisibility(View.GONE);
				contactTextView
						.setText(getString(R.string.contact_plus));
			} else {
				contactInfoLayout.setVisibility(View.VISIBLE);
				contactTextView
						.setText(getString(R.string.contact_minus));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to display or hide account info section
	 */
	public void toggleAccountInfo() {
		try {
			// Same toggle as the contact section, applied to the account info section and its own
			// plus and minus strings.
			if (accountInfoLayout.getVisibility() == View.VISIBLE) {
				accountInfoLayout.setVisibility(View.GONE);
				accountInfoTextView
						.setText(getString(R.string.account_info_plus));
			} else {
				accountInfoLayout.setVisibility(View.VISIBLE);
				accountInfoTextView
						.setText(getString(R.string.account_info_minus));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to handle button clicks
	 */
	public void click(View v) {
		switch (v.getId()) {
		// Going home uses onBackPressed so it gets the same slide-out animation as the Back key.
		case R.id.relHomeButton:
			onBackPressed();
			break;

		case R.id.btnSubmit:
			submitForm();
			break;

		case R.id.txtContact:
			toggleContactInfo();
			break;

		case R.id.txtAccountInfo:
			toggleAccountInfo();
			break;

		// Each clear button empties only its own field; setting the text to "" fires the watcher,
		// which hides that button again.
		case R.id.ibtnAccountRef:
			accountRefEditText.setText("");
			break;

		case R.id.ibtnCustomerName:
			customerNameEditText.setText("");
			break;

		case R.id.ibtnAddressLine1:
			addressLine1EditText.setText("");
			break;

		case R.id.ibtnAddressLine2:
			addressLine2EditText.setText("");
			break;

		case R.id.ibtnAddressLine3:
			addressLine3EditText.setText("");
			break;

		case R.id.ibtnAddressLine4:
			addressLine4EditText.setText("");
			break;

		case R.id.ibtnContactName:
			contactNameEditText.setText("");
			break;

		case R.id.ibtnEmail:
			emailEditText.setText("");
			break;

		case R.id.ibtnPostcode:
			postcodeEditText.setText("");
			break;

		case R.id.ibtnTelephone:
			telephoneEditText.setText("");
			break;

		}
	}

	/**
	 * Method to load available countries
	 */
	public void loadCountries() {
		// Same request shape as the other list loaders: only the module name and the action tag
		// differ, and p_msg is the default flag message from XmlMessageBuilder.
		try {
			showProgress();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// adding name value pairs
			nameValuePairs.add(new BasicNameValuePair(
					"p_module",
					"CountryList"));
			nameValuePairs
					.add(new BasicNameValuePair("p_usr_id",
							userId));
			nameValuePairs.add(new BasicNameValuePair(
					"p_msg", XmlMessageBuilder
							.buildFlagDefaultMessage()));

			// making the service call
			new ServiceRequestTask(activity, nameValuePairs,
					"CountryList").execute();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to load available depots
	 */
	public void loadDepots() {
		// Asks for depot codes; the reply arrives in onResult under "ListDepotCodes" and fills
		// depotSpinner.
		try {
			showProgress();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// adding name value pairs
			nameValuePairs.add(new BasicNameValuePair(
					"p_module",
					"ListDepotCodes"));
			nameValuePairs
					.add(new BasicNameValuePair("p_usr_id",
							userId));
			nameValuePairs.add(new BasicNameValuePair(
					"p_msg", XmlMessageBuilder
							.buildFlagDefaultMessage()));

			// making the service call
			new ServiceRequestTask(activity, nameValuePairs,
					"ListDepotCodes").execute();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to load available price lists
	 */
	public void loadPriceLists() {
		// Asks for price list codes; the reply arrives in onResult under "ListPriceListCodes" and
		// fills priceListSpinner.
		try {
			showProgress();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// adding name value pairs
			nameValuePairs.add(new BasicNameValuePair(
					"p_module",
					"ListPriceListCodes"));
			nameValuePairs
					.add(new BasicNameValuePair("p_usr_id",
							userId));
			nameValuePairs.add(new BasicNameValuePair(
					"p_msg", XmlMessageBuilder
							.buildFlagDefaultMessage()));

			// making the service call
			new ServiceRequestTask(activity, nameValuePairs,
					"ListPriceListCodes").execute();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to load available currencies
	 */
	public void loadCurrencies() {
		// Asks for currency codes; the reply arrives in onResult under "ListCurrencyCodes" and
		// fills currencySpinner.
		try {
			showProgress();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// adding name value pairs
			nameValuePairs.add(new BasicNameValuePair(
					"p_module",
					"ListCurrencyCodes"));
			nameValuePairs
					.add(new BasicNameValuePair("p_usr_id",
							userId));
			nameValuePairs.add(new BasicNameValuePair(
					"p_msg", XmlMessageBuilder
							.buildFlagDefaultMessage()));

			// making the service call
			new ServiceRequestTask(activity, nameValuePairs,
					"ListCurrencyCodes").execute();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to perform checks on submit
	 */
	public void submitForm() {
		// match turns true on any failed check. The two text checks run independently, so both
		// fields can show their errors at once, but the dropdown checks form an if/else chain, so
		// only the first dropdown still on its prompt row gets a dialog.
		try {
			boolean match = false;
			if (TextUtils.isEmpty(customerNameEditText.getText().toString())) {
				customerNameEditText
						.setError(getString(R.string.enter_customer_name));
				match = true;
			}
			if (TextUtils.isEmpty(addressLine1EditText.getText().toString())) {
				addressLine1EditText
						.setError(getString(R.string.enter_address_line_1));
				match = true;
			}
			// A dropdown counts as unselected when the selected item's name equals the prompt
			// text, compared ignoring case. If a list never loaded, getSelectedItem returns null,
			// the call throws, and the outer catch leaves the form unsubmitted.
			if (((PriceList) priceListSpinner.getSelectedItem()).getName()
					.equalsIgnoreCase("Select Price List")) {
				new AlertDialogHelper(activity,
						getString(R.string.app_name),
						getString(R.string.select_pricelist),
						"Ok", null, null);
				match = true;
			} else if (((Depot) depotSpinner.getSelectedItem()).getName()
					.equalsIgnoreCase("Select Depot")) {
				new AlertDialogHelper(activity,
						getString(R.string.app_name),
						getString(R.string.select_depot),
						"Ok", null, null);
				match = true;
			} else if (((Currency) currencySpinner.getSelectedItem()).getName()
					.equalsIgnoreCase("Select Currency")) {
				new AlertDialogHelper(activity,
						getString(R.string.app_name),
						getString(R.string.select_currency),
						"Ok", null, null);
				match = true;
			}
			// Values are copied into the fields only when every check passed; the country sends
			// its name, while currency, depot and price list send their codes.
			if (!match) {
				accountRefValue = accountRefEditText.getText().toString();
				customerNameValue = customerNameEditText.getText().toString();
				addressLine1Value = addressLine1EditText.getText().toString();
				addressLine2Value = addressLine2EditText.getText().toString();
				addressLine3Value = addressLine3EditText.getText().toString();
				addressLine4Value = addressLine4EditText.getText().toString();
				postcodeValue = postcodeEditText.getText().toString();
				contactNameValue = contactNameEditText.getText().toString();
				emailValue = emailEditText.getText().toString();
				telephoneValue = telephoneEditText.getText().toString();

				countryValue = ((Country) countrySpinner.getSelectedItem()).getName();
				currencyValue = ((Currency) currencySpinner.getSelectedItem()).getCode();
				depotValue = ((Depot) depotSpinner.getSelectedItem()).getCode();
				priceListValue = ((PriceList) priceListSpinner.getSelectedItem()).getCode();

				createAccount(accountRefValue, customerNameValue,
						addressLine1Value, addressLine2Value,
						addressLine3Value, addressLine4Value, postcodeValue,
						countryValue, contactNameValue, emailValue,
						currencyValue, depotValue, priceListValue,
						telephoneValue);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the action tag given to ServiceRequestTask, and every branch hides the loading
	 * dialog first. The three code lists arrive as typed response objects in result, while
	 * countries arrive as the raw list argument.
	 */
	@Override
	public void onResult(String action, Object result, ArrayList<?> list) {
		if (action.equals("ListDepotCodes")) {
			try {
				hideProgress();

				DepotListResponse mDepotListResponse = (DepotListResponse) result;
				// A null or empty list leaves the spinner without a new adapter, so it keeps
				// whatever it showed before.
				if (mDepotListResponse != null
						&& mDepotListResponse.getDepots() != null
						&& !mDepotListResponse.getDepots().isEmpty()) {
					// The response list itself becomes the adapter data and gets a prompt Depot at
					// index 0, so real depots start at position 1; for example three depots become
					// four rows.
					depots = mDepotListResponse.getDepots();
					// adding default value for spinner
					Depot depot = new Depot();
					depot.setDepotName("Select Depot");
					depots.add(0, depot);

					TextSpinnerAdapter adapter = new TextSpinnerAdapter(
							activity, R.layout.custom_row_spinner, depots);
					depotSpinner.setAdapter(adapter);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (action.equals("ListPriceListCodes")) {
			try {
				hideProgress();

				PriceListResponse mPriceListResponse = (PriceListResponse) result;
				if (mPriceListResponse != null
						&& mPriceListResponse.getPriceLists() != null
						&& !mPriceListResponse.getPriceLists().isEmpty()) {
					// Same pattern as depots: the prompt PriceList goes in at index 0 before the
					// list is handed to TextSpinnerAdapter2.
					priceLists = mPriceListResponse.getPriceLists();
					// adding default value for spinner
					PriceList priceList = new PriceList();
					priceList.setDescription("Select Price List");
					priceLists.add(0, priceList);

					TextSpinnerAdapter2 adapter = new TextSpinnerAdapter2(
							activity, R.layout.custom_row_spinner,
							priceLists);
					priceListSpinner.setAdapter(adapter);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (action.equals("ListCurrencyCodes")) {
			try {
				hideProgress();

				CurrencyListResponse mCurrencyListResponse = (CurrencyListResponse) result;
				if (mCurrencyListResponse != null
						&& mCurrencyListResponse.getCurrencies() != null
						&& !mCurrencyListResponse.getCurrencies().isEmpty()) {
					// Same pattern again: the prompt Currency goes in at index 0, shown through
					// LabelSpinnerAdapter.
					currencies = mCurrencyListResponse.getCurrencies();
					// adding default value for spinner
					Currency currency = new Currency();
					currency.setDescription("Select Currency");
					currencies.add(0, currency);

					LabelSpinnerAdapter adapter = new LabelSpinnerAdapter(
							activity, R.layout.custom_row_spinner,
							currencies);
					currencySpinner.setAdapter(adapter);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (action.equals("CreateAccount")) {
			try {
				hideProgress();

				// The title falls back to the app name when the service sends none, and the
				// success message falls back to "Account Created".
				ApiResponse mServiceResponse = (ApiResponse) result;

				// getting message title and body from service response
				String title = TextUtils.isEmpty(mServiceResponse
						.getMessageTitle()) ? getString(R.string.app_name)
						: mServiceResponse.getMessageTitle();
				String message = TextUtils.isEmpty(mServiceResponse
						.getMessage()) ? "Account Created"
						: mServiceResponse.getMessage();

				// An "Ok" status shows a closing dialog. Other statuses show the service message, and
				// a null status throws into the catch.
				if (mServiceResponse.getReturnStatus().equalsIgnoreCase(
						"Ok")) {
					// show positive dialog with custom title
					@SuppressWarnings("unused")
					AlertDialogHelper dialog = new AlertDialogHelper(
							activity, title, message,
							"ok", null,
							"CreateAccount", this);
				} else {
					// The failure dialog shows the raw service message and passes no tag or
					// listener, so the screen stays open with the entered values for the user to
					// correct.
					new AlertDialogHelper(activity, title,
							mServiceResponse.getMessage(), "Ok", null, null);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (action.equals("CountryList")) {
			try {
				hideProgress();

				@SuppressWarnings("unchecked")
				ArrayList<Country> mCountryListResponse = (ArrayList<Country>) list;
				if (mCountryListResponse != null
						&& countrySpinner != null) {
					// adding default value for spinner
					Country country = new Country();
					country.setCountryName("Select Country");
					mCountryListResponse.add(0, country);

					SpinnerAdapter adapter = new SpinnerAdapter(activity,
							R.layout.custom_row_spinner,
							mCountryListResponse);
					countrySpinner.setAdapter(adapter);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Errors hide the progress dialog; ServiceRequestTask shows the error message.
	 */
	@Override
	public void onError(String action, Exception e) {
		// Only the loading dialog is handled here, so the form stays as it was for another try.
		hideProgress();
	}

	@Override
	public void onPositiveClick(String tag, String flag) {
		// In this file only the success dialog is created with the "CreateAccount" tag, so the
		// screen finishes only after an account is created; other tags are ignored.
		if (tag != null
				&& tag.equalsIgnoreCase("CreateAccount")) {
			// result finish activity
			finish();
		}
	}

	@Override
	public void onNegativeClick(String tag, String flag) {
	}
}
