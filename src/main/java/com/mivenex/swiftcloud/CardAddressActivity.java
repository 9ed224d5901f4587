/*
 * Collects a cardholder name and billing address, fills the address from a postcode lookup, and
 * sends it to a payment service before opening the payment screen. onCreate calls initViews, which
 * binds the views, prefills them from an intent Record and requests the country list. The search
 * button runs searchPostcode, which fills the fields or offers a picker. The Next button runs
 * submitForm, which validates, packs a Wrapper and calls submitPayment. An "ok" reply starts
 * PaymentScreen for request 101, and onActivityResult passes its result on. The country adapter
 * and the field views are shared state read by several of these steps.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.mivenex.cheshirefarm.R;

import unnamed.AddressListDialog;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.CloudInsertBean;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.MessageEncoder;
import unnamed.PaymentResponse;
import unnamed.PostcodeAddress;
import unnamed.Record;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.SpinnerAdapter;
import unnamed.Wrapper;
import unnamed.XmlMessageBuilder;

@SuppressWarnings("deprecation")
public class CardAddressActivity extends Activity implements View.OnClickListener {

	/**
	 * Containers from the layout; some are resized or recolored in initViews, and the field
	 * containers switch between normal and red backgrounds in updateClearButton.
	 */
	private RelativeLayout relHomeButton, relBasketCount, relHeader, relContactDetails, relFirstName, relLastName, relContactEmail, relDeliveryAddressParent,
			relDeliveryAddress, relCountries, relDeliveryOthers, relDeliveryDateParent, relAddressLine1, relAddressLine2, relTown, relNameNumber,
			relSearchBtn, relCompanyName, relPostCode;

	private TextView txtCardAddressTitle, txtBasket, txtContactDetails, txtDeliveryAddress, txtSearch;

	private EditText edtFirstName, edtLastName, edtContactEmail, edtPostcodeSearch, edtNmNbr, edtCompanyName, edtAddressLine1, edtAddressLine2, edtTown;
	private ImageButton ibtnFirstName, ibtnLastName, ibtnContactEmail, ibtnPostcodeSearch, ibtnNameNumber, ibtnCompanyName, ibtnAddressLine1,
			ibtnAddressLine2, ibtnTown;

	private ImageView imgCountries, imgArrow;
	private Button btnNext;

	private Spinner spnCountries;
	/**
	 * Set only when the country list request returns records; selectCountry and submitForm use it
	 * to turn a spinner position into a country code and name, and it stays null until then.
	 */
	private SpinnerAdapter mAdapter;

	/**
	 * Prefill record from the "paymentaddress" extra; initViews copies its getters into the fields
	 * using the same slots submitForm writes.
	 */
	private Record paymentAddress;
	private LoadingDialog loadingDialog;
	/**
	 * Set to this activity in initViews and used as the context for requests, dialogs and intents.
	 */
	private Activity activity;

	private IntentFilter intent_filter = new IntentFilter();
	/**
	 * Read from the "insertintocloud" extra and handed to PaymentScreen unchanged under the key
	 * "insertIntoCloudbean".
	 */
	private CloudInsertBean insertIntoCloudbean;

	/**
	 * Makes the view square, with each side equal to the app's action height; the view's layout
	 * params must be RelativeLayout.LayoutParams, so its parent must be a RelativeLayout or the
	 * cast throws.
	 */
	private void setSquareSize(RelativeLayout rel) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rel.getLayoutParams();
		lp.height = SwiftCloudApplication.getInstance().getActionHeight();
		lp.width = SwiftCloudApplication.getInstance().getActionHeight();
		rel.setLayoutParams(lp);
	}

	/**
	 * Posts a CountryList request; the result path and the error path both end in selectCountry,
	 * so a preselection is always attempted, using whatever adapter exists at that moment.
	 */
	private void loadCountries(final String countryCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "CountryList"));
		ServiceRequestTask serviceRequestTask = new ServiceRequestTask(activity, params, "CountryList", new ServiceCallback() {

			@Override
			public void onResult(String data, Object errorOb, ArrayList<?> records) {
				if (records != null) {
					if (spnCountries != null) {
						mAdapter = new SpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList) records);
						spnCountries.setAdapter(mAdapter);
					}
				}
				// Runs after the new adapter is attached, so the code is matched against the
				// freshly loaded list.
				selectCountry(countryCode);
			}

			@Override
			public void onError(String data, Exception exception) {
				selectCountry(countryCode);
			}
		});
		serviceRequestTask.execute();

	}

	/**
	 * Shows the loader, then posts the user id and an encoded message built from both inputs.
	 * Exactly one match fills the fields at once, several matches open a picker, and a null list
	 * shows "No address found". An empty list only hides the loader, and so does a failed request.
	 */
	private void searchPostcode(String postCode, String nameOrNumber) {
		showLoading();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "PostCodeSearch"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildPostcodeRequest(postCode, nameOrNumber)));
		ServiceRequestTask serviceRequestTask = new ServiceRequestTask(activity, params, "PostCodeSearch", new ServiceCallback() {

			@Override
			public void onResult(String data, Object errorOb, final ArrayList<?> records) {
				hideLoading();
				if (records != null) {
					if (records.size() == 1) {
						final PostcodeAddress address = (PostcodeAddress) records.get(0);
						if (address != null) {
							String line1 = address.getAddressLine1();
							String line2 = address.getAddressLine2();
							String city = address.getTown();
							address.getCountry();
							String postcode = address.getPostcode();
							// Each field is overwritten only when the lookup returned a value for
							// it, so text already typed survives for parts the service left out;
							// the country spinner is not changed here.
							if (line1 != null) {
								edtAddressLine1.setText(line1);
							}
							if (line2 != null) {
								edtAddressLine2.setText(line2);
							}
							if (city != null) {
								edtTown.setText(city);
							}
							if (postcode != null) {
								edtPostcodeSearch.setText(postcode);
							}
						}
					} else if (records.size() > 1) {
						final AddressListDialog dialog = new AddressListDialog(activity, (ArrayList) records);
						dialog.show();
						// The listener acts only when the dialog reports a confirmed choice;
						// selectedIndex indexes the same records list shown in the dialog, and the
						// fields are filled with the same null checks as the single-match case.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								if (dialog.confirmed) {
									final PostcodeAddress address = (PostcodeAddress) records.get(dialog.selectedIndex);
									if (address != null) {
										String line1 = address.getAddressLine1();
										String line2 = address.getAddressLine2();
										String city = address.getTown();
										address.getCountry();
										String postcode = address.getPostcode();
										if (line1 != null) {
											edtAddressLine1.setText(line1);
										}
										if (line2 != null) {
											edtAddressLine2.setText(line2);
										}
										if (city != null) {
											edtTown.setText(city);
										}
										if (postcode != null) {
											edtPostcodeSearch.setText(postcode);
										}
									}
								}
							}
						});
					}
				} else {
					// Both button callbacks are empty, so dismissing the alert just returns the
					// user to the form.
					AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity, "Search", "No address found", "Ok", "", "",
							new DialogListener() {

								@Override
								public void onPositiveClick(String ok, String tag) {
								}

								@Override
								public void onNegativeClick(String cancel, String tag) {
								}
							});
				}
			}

			@Override
			public void onError(String data, Exception exception) {
				hideLoading();
			}
		});
		serviceRequestTask.execute();
	}

	/**
	 * Turns the Wrapper into XML and posts it as a PaymentAPI request. The reply arrives in the
	 * callback's errorOb parameter as a PaymentResponse. A status of "ok", compared ignoring case,
	 * opens PaymentScreen with the vendor, key, crypt and API URL from its details. Any other
	 * status shows "Something went wrong", and a null reply only hides the loader.
	 */
	private void submitPayment(Wrapper bean) {
		showLoading();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "PaymentAPI"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildAddressXml(bean)));
		ServiceRequestTask serviceRequestTask = new ServiceRequestTask(activity, params, "PaymentAPI", new ServiceCallback() {

			@Override
			public void onResult(String data, Object errorOb, final ArrayList<?> records) {
				hideLoading();
				if (errorOb != null) {
					PaymentResponse response = (PaymentResponse) errorOb;
					if (response.getStatus().equalsIgnoreCase("ok")) {
						Intent intent = new Intent(activity, PaymentScreen.class);
						intent.putExtra("VENDOR_NAME", response.getDetails().getVendorName());
						intent.putExtra("ENC_KEY", response.getDetails().getEncKey());
						intent.putExtra("CRYPT", response.getDetails().getCrypt());
						intent.putExtra("API_URL", response.getDetails().getApiUrl());
						intent.putExtra("insertIntoCloudbean", insertIntoCloudbean);
						// Request code 101 is the one onActivityResult matches to decide whether
						// to close this screen.
						startActivityForResult(intent, 101);
					}else{
						
						AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity, getString(R.string.app_name), "Something went wrong", "Ok", "", "",
								new DialogListener() {

									@Override
									public void onPositiveClick(String ok, String tag) {
									}

									@Override
									public void onNegativeClick(String cancel, String tag) {
									}
								});
					}
				}
			}

			@Override
			public void onError(String data, Exception exception) {
				hideLoading();
			}
		});
		serviceRequestTask.execute();
	}

	/**
	 * Scans the adapter in order and selects the first item whose code equals countryCode ignoring
	 * case; for example "gb" matches an item coded "GB" at position 5, giving setSelection(5).
	 * With no match the selection is left alone; a null adapter or a null item code throws, which
	 * is printed and ignored.
	 */
	private void selectCountry(String countryCode) {
		try {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (mAdapter.itemAt(i).getCode().equalsIgnoreCase(countryCode)) {
					spnCountries.setSelection(i);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The badge shows the value from getBasketCount. It is hidden when that value is null or "0".
	 */
	private void updateBasketCount() {
		String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
		if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
			txtBasket.setVisibility(View.VISIBLE);
			txtBasket.setText(basketCount);
			try {
				// The badge color is applied only when a non-empty color string is set; if the
				// background is not a GradientDrawable or the string cannot be parsed, the
				// Throwable is printed and the badge keeps its default color.
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					GradientDrawable drawable = (GradientDrawable) txtBasket.getBackground();
					drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			txtBasket.setVisibility(View.GONE);
		}
	}

	private void submitForm() {
		boolean haveError = false;
		try {
			if (TextUtils.isEmpty(edtFirstName.getText().toString())) {
				edtFirstName.setError(getString(R.string.enter_contact_first_name));
				haveError = true;

			}
			if (TextUtils.isEmpty(edtLastName.getText().toString())) {
				edtLastName.setError(getString(R.string.enter_contact_last_name));
				haveError = true;
			}
			if (TextUtils.isEmpty(edtPostcodeSearch.getText().toString())) {
				edtPostcodeSearch.setError(getString(R.string.enter_post_code));
				haveError = true;
			}
			if (TextUtils.isEmpty(edtAddressLine1.getText().toString())) {
				edtAddressLine1.setError(getString(R.string.enter_address_line_1));
				haveError = true;
			}
			if (TextUtils.isEmpty(edtTown.getText().toString())) {
				edtTown.setError(getString(R.string.enter_city));
				haveError = true;
			}
			if (!haveError) {
				Record record = new Record();
				Wrapper wrapper = new Wrapper();
				record.setFirstName(edtFirstName.getText().toString());
				record.setLastName(edtLastName.getText().toString());
				record.setCountry(edtContactEmail.getText().toString());
				record.setCity(edtPostcodeSearch.getText().toString());
				record.setNotes(edtCompanyName.getText().toString());
				record.setEmail(edtAddressLine1.getText().toString());
				record.setPhone(edtAddressLine2.getText().toString());
				// Needs mAdapter; if the country list never loaded, this throws and the catch
				// below stops the submit.
				record.setZip(mAdapter.itemAt(spnCountries.getSelectedItemPosition()).getCode());
				wrapper.setRecord(record);
				wrapper.setSubtitle(mAdapter.itemAt(spnCountries.getSelectedItemPosition()).getName());
				wrapper.setTitle(edtTown.getText().toString());
				submitPayment(wrapper);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		// activity and loadingDialog are set first because the request and dialog helpers read
		// them.
		activity = CardAddressActivity.this;
		loadingDialog = new LoadingDialog(activity);
		relHomeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
		relBasketCount = (RelativeLayout) findViewById(R.id.relBasketCount);
		relHeader = (RelativeLayout) findViewById(R.id.relHeader);
		relContactDetails = (RelativeLayout) findViewById(R.id.relContactDetails);
		relFirstName = (RelativeLayout) findViewById(R.id.relFirstName);
		relLastName = (RelativeLayout) findViewById(R.id.relLastName);
		relContactEmail = (RelativeLayout) findViewById(R.id.relContactEmail);
		relDeliveryAddressParent = (RelativeLayout) findViewById(R.id.relDeliveryAddressParent);
		relDeliveryAddress = (RelativeLayout) findViewById(R.id.relDeliveryAddress);
		relCountries = (RelativeLayout) findViewById(R.id.relCountries);
		relDeliveryOthers = (RelativeLayout) findViewById(R.id.relDeliveryOthers);
		relDeliveryDateParent = (RelativeLayout) findViewById(R.id.relDeliveryDateParent);
		relAddressLine1 = (RelativeLayout) findViewById(R.id.relAddressLine1);
		relAddressLine2 = (RelativeLayout) findViewById(R.id.relAddressLine2);
		relTown = (RelativeLayout) findViewById(R.id.relTown);
		relNameNumber = (RelativeLayout) findViewById(R.id.relNameNumber);
		relSearchBtn = (RelativeLayout) findViewById(R.id.relSearchBtn);
		relCompanyName = (RelativeLayout) findViewById(R.id.relCompanyName);
		relPostCode = (RelativeLayout) findViewById(R.id.relPostCode);
		txtCardAddressTitle = (TextView) findViewById(R.id.txtCardAddressTitle);
		txtBasket = (TextView) findViewById(R.id.txtBasket);
		txtContactDetails = (TextView) findViewById(R.id.txtContactDetails);
		txtDeliveryAddress = (TextView) findViewById(R.id.txtDeliveryAddress);
		txtSearch = (TextView) findViewById(R.id.txtSearch);
		edtFirstName = (EditText) findViewById(R.id.edtFirstName);
		edtLastName = (EditText) findViewById(R.id.edtLastName);
		edtContactEmail = (EditText) findViewById(R.id.edtContactEmail);
		edtPostcodeSearch = (EditText) findViewById(R.id.edtPostcodeSearch);
		edtNmNbr = (EditText) findViewById(R.id.edtNmNbr);
		edtCompanyName = (EditText) findViewById(R.id.edtCompanyName);
		edtAddressLine1 = (EditText) findViewById(R.id.edtAddressLine1);
		edtAddressLine2 = (EditText) findViewById(R.id.edtAddressLine2);
		edtTown = (EditText) findViewById(R.id.edtTown);
		imgCountries = (ImageView) findViewById(R.id.imgCountries);
		imgArrow = (ImageView) findViewById(R.id.imgArrow);
		ibtnFirstName = (ImageButton) findViewById(R.id.ibtnFirstName);
		ibtnLastName = (ImageButton) findViewById(R.id.ibtnLastName);
		ibtnContactEmail = (ImageButton) findViewById(R.id.ibtnContactEmail);
		ibtnPostcodeSearch = (ImageButton) findViewById(R.id.ibtnPostcodeSearch);
		ibtnNameNumber = (ImageButton) findViewById(R.id.ibtnNameNumber);
		ibtnCompanyName = (ImageButton) findViewById(R.id.ibtnCompanyName);
		ibtnAddressLine1 = (ImageButton) findViewById(R.id.ibtnAddressLine1);
		ibtnAddressLine2 = (ImageButton) findViewById(R.id.ibtnAddressLine2);
		ibtnTown = (ImageButton) findViewById(R.id.ibtnTown);
		spnCountries = (Spinner) findViewById(R.id.spnCountries);
		btnNext = (Button) findViewById(R.id.btnNext);

		txtBasket.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtCardAddressTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtContactDetails.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtDeliveryAddress.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtSearch.setTypeface(FontManager.getInstance().getDefaultTypeface());
		btnNext.setTypeface(FontManager.getInstance().getDefaultTypeface());
		// Color.parseColor throws IllegalArgumentException on a malformed header color, which
		// would stop initViews here.
		relHeader.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		relSearchBtn.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		// Gives the search button the intrinsic height of the text box drawable so it lines up
		// with the fields; its parent must be a LinearLayout for this cast.
		int height = getResources().getDrawable(R.drawable.contact_detail_textbox).getIntrinsicHeight();
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) relSearchBtn.getLayoutParams();
		lp.height = height;
		relSearchBtn.setLayoutParams(lp);

		setSquareSize(relHomeButton);
		setSquareSize(relBasketCount);

		// editTexts and clearButtons are filled at matching indices; the text watcher relies on
		// index i pairing a field with its own clear button.
		editTexts[0] = edtFirstName;
		editTexts[1] = edtLastName;
		editTexts[2] = edtPostcodeSearch;
		editTexts[3] = edtNmNbr;
		editTexts[4] = edtCompanyName;
		editTexts[5] = edtAddressLine1;
		editTexts[6] = edtAddressLine2;
		editTexts[7] = edtTown;
		editTexts[8] = edtContactEmail;

		clearButtons[0] = ibtnFirstName;
		clearButtons[1] = ibtnLastName;
		clearButtons[2] = ibtnPostcodeSearch;
		clearButtons[3] = ibtnNameNumber;
		clearButtons[4] = ibtnCompanyName;
		clearButtons[5] = ibtnAddressLine1;
		clearButtons[6] = ibtnAddressLine2;
		clearButtons[7] = ibtnTown;
		clearButtons[8] = ibtnContactEmail;

		// One shared watcher serves all nine fields and works out which one changed.
		for (EditText editText : editTexts) {
			editText.addTextChangedListener(textWatcher);
		}

		relSearchBtn.setOnClickListener(CardAddressActivity.this);
		btnNext.setOnClickListener(CardAddressActivity.this);
		ibtnFirstName.setOnClickListener(CardAddressActivity.this);
		ibtnLastName.setOnClickListener(CardAddressActivity.this);
		ibtnPostcodeSearch.setOnClickListener(CardAddressActivity.this);
		ibtnNameNumber.setOnClickListener(CardAddressActivity.this);
		ibtnCompanyName.setOnClickListener(CardAddressActivity.this);
		ibtnAddressLine1.setOnClickListener(CardAddressActivity.this);
		ibtnAddressLine2.setOnClickListener(CardAddressActivity.this);
		ibtnTown.setOnClickListener(CardAddressActivity.this);
		ibtnContactEmail.setOnClickListener(CardAddressActivity.this);
		relCountries.setOnClickListener(CardAddressActivity.this);
		relDeliveryAddress.setOnClickListener(CardAddressActivity.this);
		imgCountries.setOnClickListener(CardAddressActivity.this);

		// Both extras may be absent; then the fields start empty and the cloud bean passed on to
		// PaymentScreen is null.
		paymentAddress = (Record) getIntent().getSerializableExtra("paymentaddress");
		insertIntoCloudbean = (CloudInsertBean) getIntent().getSerializableExtra("insertintocloud");

		// Setting text here fires the text watcher, so clear buttons and backgrounds match the
		// prefilled values. loadCountries is called only here, so the country list is requested
		// only when a prefill record arrived; its zip is the code preselected once the list loads.
		if (paymentAddress != null) {
			edtFirstName.setText(paymentAddress.getFirstName());
			edtLastName.setText(paymentAddress.getLastName());
			edtContactEmail.setText(paymentAddress.getCountry());
			edtPostcodeSearch.setText(paymentAddress.getCity());
			edtLastName.setText(paymentAddress.getLastName());
			edtAddressLine1.setText(paymentAddress.getEmail());
			edtAddressLine2.setText(paymentAddress.getPhone());
			edtTown.setText(paymentAddress.getAddress());
			loadCountries(paymentAddress.getZip());
		}

	}

	public void showLoading() {
		// The state checks make repeated show or hide calls harmless, and nothing happens before
		// initViews creates the dialog.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The basket header opens Basket with a slide transition after clearing the from-basket flag,
	 * and the home button behaves like the back key.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relHomeButton:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the screen returns to the foreground, for example after
		// visiting Basket.
		updateBasketCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 101 from submitPayment is handled. RESULT_OK and result code 3 are passed
		// up with setResult and this screen finishes; any other code keeps the user here to edit
		// the address.
		switch (requestCode) {
			case 101 :
				switch (resultCode) {
					case RESULT_OK :
						setResult(RESULT_OK);
						finish();
						break;
					case 3 :
						setResult(3);
						finish();
						break;
	
					default :
						break;
				}
				break;
	
			default :
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relSearchBtn:
			// A search runs if either input is non-blank after trimming; for example an empty
			// postcode with name or number "12" still searches, while two blank inputs do nothing.
			String postCode = edtPostcodeSearch.getText().toString().trim();
			String nameOrNumber = edtNmNbr.getText().toString().trim();
			if (!postCode.equalsIgnoreCase("") || !nameOrNumber.equalsIgnoreCase("")) {
				searchPostcode(postCode, nameOrNumber);
			}
			break;
		case R.id.btnNext:
			submitForm();
			break;
		// Each clear button empties its field, which fires the watcher, so required fields switch
		// to their red error look.
		case R.id.ibtnFirstName:
			edtFirstName.setText("");
			break;
		case R.id.ibtnLastName:
			edtLastName.setText("");
			break;
		case R.id.ibtnPostcodeSearch:
			edtPostcodeSearch.setText("");
			break;
		case R.id.ibtnNameNumber:
			edtNmNbr.setText("");
			break;
		case R.id.ibtnCompanyName:
			edtCompanyName.setText("");
			break;
		case R.id.ibtnAddressLine1:
			edtAddressLine1.setText("");
			break;
		case R.id.ibtnAddressLine2:
			edtAddressLine2.setText("");
			break;
		case R.id.ibtnTown:
			edtTown.setText("");
			break;
		case R.id.ibtnContactEmail:
			edtContactEmail.setText("");
			break;
		// The countries container and its image both open the spinner's dropdown through
		// performClick.
		case R.id.relCountries:
			if (spnCountries != null) {
				spnCountries.performClick();
			}
			break;
		case R.id.imgCountries:
			if (spnCountries != null) {
				spnCountries.performClick();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.card_address_activity);
		// initViews runs only when AppUtils.checkAppState returns true; otherwise the view fields
		// stay null, though onResume still calls updateBasketCount.
		if (AppUtils.checkAppState(CardAddressActivity.this)) {
			initViews();
		}
	}

	/**
	 * Both arrays hold nine entries, filled at matching positions in initViews.
	 */
	private EditText[] editTexts = new EditText[9];
	private ImageButton clearButtons[] = new ImageButton[9];

	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Picks the changed field by comparing the hash code of the changed text with each
			// field's current text, stopping at the first index that matches, and updates that
			// index's clear button.
			for (int i = 0; i < editTexts.length; i++) {
				if (s.hashCode() == editTexts[i].getText().hashCode()) {
					updateClearButton(editTexts[i], clearButtons[i], s);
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

	private void updateClearButton(EditText editText, ImageButton clearButton, CharSequence s) {

		// Returns before touching any view when either argument is null.
		if (editText == null || clearButton == null)
			return;
		
		if (s.length() > 0) {

			clearButton.setVisibility(View.VISIBLE);

			if (editText == edtFirstName && s.length() == 1) {
				relFirstName.setBackgroundResource(R.drawable.contact_detail_textbox);
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
			}
			if (editText == edtLastName && s.length() == 1) {
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
				relLastName.setBackgroundResource(R.drawable.contact_detail_textbox);
			}
			if (editText == edtContactEmail && s.length() == 1) {
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
				relContactEmail.setBackgroundResource(R.drawable.contact_detail_textbox);
			}

			if (editText == edtAddressLine1 && s.length() > 0) {
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
				relAddressLine1.setBackgroundResource(R.drawable.contact_detail_textbox);
			}

			if (editText == edtTown && s.length() > 0) {
				clearButton.setBackgroundResource(R.drawable.remove_entry_button);
				relTown.setBackgroundResource(R.drawable.contact_detail_textbox);
			}

		} else {
			clearButton.setVisibility(View.GONE);

			if (editText == edtFirstName) {
				clearButton.setVisibility(View.VISIBLE);
				edtFirstName.setHint(getString(R.string.first_name));
				relFirstName.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}
			if (editText == edtLastName) {
				clearButton.setVisibility(View.VISIBLE);
				edtLastName.setHint(getString(R.string.your_phone));
				relLastName.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}

			if (editText == edtContactEmail) {
				clearButton.setVisibility(View.VISIBLE);
				edtContactEmail.setHint(getString(R.string.your_email));
				relContactEmail.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}

			if (editText == edtAddressLine1) {
				clearButton.setVisibility(View.VISIBLE);
				edtAddressLine1.setHint(getString(R.string.address_line_1));
				relAddressLine1.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}

			if (editText == edtTown) {
				clearButton.setVisibility(View.VISIBLE);
				edtTown.setHint(getString(R.string.town));
				relTown.setBackgroundResource(R.drawable.red_rounded_bg);
				clearButton.setBackgroundResource(R.drawable.indicator_input_error);
			}
		}

		// Any edit clears the error message submitForm may have set on this field.
		editText.setError(null);
	}
}
