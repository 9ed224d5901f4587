/*
 * Screen where the user adds a delivery address, either typed by hand or filled in from a postcode
 * lookup. initViews binds the fields, registers a broadcast receiver that closes the screen, and
 * starts the country list request and a basket count task. The country list, postcode search and
 * address creation requests each run through ServiceRequestTask, and their replies come back to
 * onResult keyed by action name. After a successful create, confirming the reply dialog sets
 * RESULT_OK and finishes. A loading dialog is shown when a request starts and hidden when its
 * reply or error arrives.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AddressListDialog;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.PostcodeAddress;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.SpinnerAdapter;
import unnamed.MessageEncoder;

/**
 * Receives service replies through ServiceCallback and dialog button presses through
 * DialogListener; both route on the same action strings used when the requests are sent.
 */
public class AddNewAddress extends Activity implements ServiceCallback, DialogListener {

	/**
	 * Assigned only in initViews, so a non-null value also means finishReceiver was registered;
	 * onDestroy depends on that to decide whether to unregister.
	 */
	private Activity activity;


	private LoadingDialog loadingDialog;
	/**
	 * Parallel to clearButtons: index i pairs a field with its clear button, so both arrays must
	 * list the seven fields in the same order.
	 */
	private EditText [] editTexts = new EditText[7];
	private ImageButton[] clearButtons = new ImageButton[7];
	private Spinner companySpinner;
	private String userId = "";
	private String statusText = "";

	private ImageButton postcodeSearchClearButton, nameNumberClearButton, addressLine1ClearButton,
	addressLine2ClearButton, townClearButton, countryClearButton, postcodeClearButton;
	private Button searchButton, addButton;
	/**
	 * Filled from the create reply's action value; nothing else in this class reads it.
	 */
	private String createdAddressId = "";
	private RelativeLayout postcodeSearchLayout, backLayout, basketCountLayout, headerLayout;
	private SpinnerAdapter countryAdapter;
	private EditText postcodeSearchInput, nameNumberInput, addressLine1Input, addressLine2Input, townInput, countryInput, postcodeInput;
	/**
	 * Gets its single action in initViews before the receiver is registered with it.
	 */
	private IntentFilter receiverFilter = new IntentFilter();
	private TextView basketCountText, addText;
	/**
	 * Must run after setContentView, because every findViewById here needs the inflated
	 * add_new_address layout.
	 */
	private void initViews(){
		activity = this;
		loadingDialog = new LoadingDialog(activity);
		SwiftCloudApplication app = SwiftCloudApplication.getInstance();
		userId = app.getNameField();

		// Any broadcast with this action reaches finishReceiver and closes this screen, which lets
		// other screens close it.
		receiverFilter.addAction("com.swiftcloud.menu");
		registerReceiver(finishReceiver, receiverFilter); 


		postcodeSearchInput = (EditText)findViewById(R.id.edtPostcodeSearch);
		nameNumberInput = (EditText)findViewById(R.id.edtNmNbr);
		addressLine1Input = (EditText)findViewById(R.id.edtAddressLine1);
		addressLine2Input = (EditText)findViewById(R.id.edtAddressLine2);
		townInput = (EditText)findViewById(R.id.edtTown);
		countryInput = (EditText)findViewById(R.id.edtCountry);
		postcodeInput = (EditText)findViewById(R.id.edtPostcode);

		postcodeSearchClearButton = (ImageButton)findViewById(R.id.ibtnPostcodeSearch);
		nameNumberClearButton = (ImageButton)findViewById(R.id.ibtnNameNumber);
		addressLine1ClearButton = (ImageButton)findViewById(R.id.ibtnAddressLine1);
		addressLine2ClearButton = (ImageButton)findViewById(R.id.ibtnAddressLine2);
		townClearButton = (ImageButton)findViewById(R.id.ibtnTown);
		countryClearButton = (ImageButton)findViewById(R.id.ibtnCountry);
		postcodeClearButton = (ImageButton)findViewById(R.id.ibtnPostcode);
		addText = (TextView)findViewById(R.id.txtAdd);

		basketCountText = (TextView)findViewById(R.id.txtBasket);

		searchButton = (Button)findViewById(R.id.btnSearch);
		addButton = (Button)findViewById(R.id.btnAdd);
		companySpinner = (Spinner)findViewById(R.id.spnCompnies);
		postcodeSearchLayout = (RelativeLayout)findViewById(R.id.relPostcodeSearch);
		backLayout = (RelativeLayout)findViewById(R.id.relBack);
		basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);

		headerLayout = (RelativeLayout)findViewById(R.id.relHeader);


		postcodeSearchInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		nameNumberInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		addressLine1Input.setTypeface(FontManager.getInstance().getDefaultTypeface());
		addressLine2Input.setTypeface(FontManager.getInstance().getDefaultTypeface());
		townInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		countryInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		postcodeInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		addText.setTypeface(FontManager.getInstance().getDefaultTypeface());

		basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		searchButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		addButton.setTypeface(FontManager.getInstance().getDefaultTypeface());

		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
		// nothing here catches it.
		headerLayout.setBackgroundColor(Color.parseColor(app.getHeaderColor()));
		searchButton.setBackgroundColor(Color.parseColor(app.getHeaderColor()));


		editTexts[0] = postcodeSearchInput;
		editTexts[1] = nameNumberInput;
		editTexts[2] = addressLine1Input;
		editTexts[3] = addressLine2Input;
		editTexts[4] = townInput;
		editTexts[5] = countryInput;
		editTexts[6] = postcodeInput;

		clearButtons[0] = postcodeSearchClearButton;
		clearButtons[1] = nameNumberClearButton;
		clearButtons[2] = addressLine1ClearButton;
		clearButtons[3] = addressLine2ClearButton;
		clearButtons[4] = townClearButton;
		clearButtons[5] = countryClearButton;
		clearButtons[6] = postcodeClearButton;

		// Every field shares one watcher, which works out from the changed text which field was
		// edited.
		for(EditText text : editTexts){
			text.addTextChangedListener(textWatcher);
		}

		// The country request starts the loading dialog; onResult hides it again when the list
		// arrives.
		loadCountries();

		// Makes the back and basket areas squares with a side of the action height, for example 48
		// by 48 when it is 48.
		sizeLayoutToScreen(backLayout);
		sizeLayoutToScreen(basketCountLayout);

		// The basket count task runs on its own thread; onResume reads the count through
		// updateBasketCount.
		new Thread(new BasketCountTask(activity)).start();
	}

	/**
	 * Finishes through the stored activity reference, and does nothing if initViews never set it.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(activity != null){
					AddNewAddress.this.activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Shows the clear button only while the text is non-empty, for example "AB1" shows it and ""
	 * hides it; any validation error on the field is cleared on each change.
	 */
	private void updateClearButton(EditText editText, ImageButton clearButton, CharSequence s){
		if(editText != null && clearButton != null){
			clearButton.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
			editText.setError(null);
		}
	}
	private TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// find the field whose text is being edited
			for (int i = 0; i < editTexts.length; i++) {
				// The changed CharSequence is compared by hash code with each field's current
				// Editable, and the first field whose hash matches gets its clear button updated.
				if(s.hashCode() == editTexts[i].getText().hashCode()){
					updateClearButton(editTexts[i], clearButtons[i], s);
					return;
				}
			}
		}
	};
	/**
	 * Overwrites both height and width with the same value, whatever the layout file sets.
	 */
	private void sizeLayoutToScreen(RelativeLayout layout){
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		layout.setLayoutParams(layoutParams);
	}

	private void updateBasketCount(){
		// The badge text comes from getBasketCount(); a null value or "0" hides the badge.
		String basketCount =  SwiftCloudApplication.getInstance().getBasketCount();
		if(basketCount == null || basketCount.equalsIgnoreCase("0")){
			basketCountText.setVisibility(View.GONE);
		}else{
			basketCountText.setVisibility(View.VISIBLE);
			basketCountText.setText(basketCount);
			try {
				// Any failure while tinting the badge, such as an unparsable colour or a
				// background that is not a GradientDrawable, is caught so that the count still
				// shows.
				if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)){
					GradientDrawable shape =  (GradientDrawable) basketCountText.getBackground();
					shape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	/**
	 * Sends only the module name; the reply comes back to onResult as a result list under
	 * "CountryList".
	 */
	private void loadCountries(){
		showLoading();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("p_module", "CountryList"));
		new ServiceRequestTask(activity, postData, "CountryList").execute();
	}
	/**
	 * Both postcode and name/number are trimmed before being encoded into p_msg with the user id,
	 * so surrounding spaces never reach the service.
	 */
	private void searchPostcode(){
		showLoading();
		String code = postcodeSearchInput.getText().toString().trim();
		String nameNumber = nameNumberInput.getText().toString().trim();

		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("p_module", "PostCodeSearch"));
		postData.add(new BasicNameValuePair("p_usr_id", userId));
		postData.add(new BasicNameValuePair("p_msg", MessageEncoder.buildPostcodeRequest(code, nameNumber)));

		new ServiceRequestTask(activity, postData, "PostCodeSearch")
		.execute();
	}
	private void createAddress(){
		showLoading();
		// The loading text changes after show, so the dialog already on screen displays the new
		// message.
		loadingDialog.setLoadingText("Adding Delivery Address....");
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("p_module", "CreateUserAddress"));
		postData.add(new BasicNameValuePair("p_usr_id", userId));
		postData.add(new BasicNameValuePair("p_msg", 
				MessageEncoder.buildAddressMessage(
						addressLine1Input.getText().toString().trim(), 
						addressLine2Input.getText().toString().trim(), 
						townInput.getText().toString().trim(), 
						countryInput.getText().toString().trim(), 
						postcodeInput.getText().toString(), 
						null)));
		new ServiceRequestTask(activity, postData, "CreateUserAddress").execute();
	}
	/**
	 * Does nothing when the dialog is missing or already visible, so overlapping requests do not
	 * show it twice.
	 */
	private void showLoading(){
		if(loadingDialog != null){
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
			}
		}
	}
	/**
	 * Safe to call on every reply and error because it only dismisses a dialog that is showing.
	 */
	private void hideLoading(){
		if(loadingDialog != null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}
	@Override
	public void onError(String action, Exception e) {
		hideLoading();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(final String action, Object data, final ArrayList<?> results) {
		hideLoading();
		// A null country list leaves the spinner with whatever adapter it already had.
		if(action.equalsIgnoreCase("CountryList") && results != null){
			countryAdapter = new SpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList)results);
			companySpinner.setAdapter(countryAdapter);
		}else if(action.equalsIgnoreCase("CreateUserAddress") && data != null){
			ApiResponse response = (ApiResponse)data;
			// The reply dialog is given action as its last argument, and onPositiveClick acts only
			// when the action is CreateUserAddress.
			createdAddressId = response.getAction();
			new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), action);
		}else if(action.equalsIgnoreCase("PostCodeSearch")){
			// A null result gives the "No address found" alert, while a non-null empty list
			// matches neither size branch and shows nothing.
			if(results == null){
				new AlertDialogHelper(activity, "Search", "No address found", "Ok", "", "");
			}else if(results.size() == 1){
				PostcodeAddress address = (PostcodeAddress)results.get(0);
				if(address != null){
					String line1 = address.getAddressLine1(); 
					String line2 = address.getAddressLine2();
					String town = address.getTown();
					String country = address.getCountry() ;
					String postcode = address.getPostcode();
					// Each value is written only when non-null, so a missing town, for example,
					// leaves what the user typed in the town field.
					if(line1 != null){
						addressLine1Input.setText(line1);
					}
					if(line2 != null){
						addressLine2Input.setText(line2);
					}
					if(town != null){
						townInput.setText(town);
					}
					if(country != null){
						countryInput.setText(country);
					}
					if(postcode != null){
						postcodeInput.setText(postcode);
					}
				}
			}else if(results.size() > 1){
				// With several matches the user chooses from a list, and the fields are filled
				// once the dialog is dismissed.
				final AddressListDialog addressListDialog = new AddressListDialog(activity,(ArrayList)results);
				addressListDialog.show();
				addressListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing without confirming changes nothing; when confirmed,
						// selectedIndex picks the address, so choosing index 2 of three results
						// fills from results.get(2).
						if(addressListDialog.confirmed){
							PostcodeAddress address = (PostcodeAddress)results.get(addressListDialog.selectedIndex);
							if(address != null){
								String line1 = address.getAddressLine1(); 
								String line2 = address.getAddressLine2();
								String town = address.getTown();
								String country = address.getCountry() ;
								String postcode = address.getPostcode();
								if(line1 != null){
									addressLine1Input.setText(line1);
								}
								if(line2 != null){
									addressLine2Input.setText(line2);
								}
								if(town != null){
									townInput.setText(town);
								}
								if(country != null){
									countryInput.setText(country);
								}
								if(postcode != null){
									postcodeInput.setText(postcode);
								}
							}
						}
					}
				});
			}
		}
	}
	@Override
	public void onPositiveClick(String action, String id) {
		if(action.equalsIgnoreCase("CreateUserAddress")){
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onNegativeClick(final String action, String id) {
	}
	/**
	 * Routes clicks by view id; clearing a field with setText("") fires the text watcher, which
	 * then hides that field's clear button.
	 */
	public void click(View v){
		switch (v.getId()) {
		case R.id.ibtnPostcodeSearch:
			postcodeSearchInput.setText("");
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
		case R.id.ibtnPostcode:
			postcodeInput.setText("");
			break;

		case R.id.btnSearch:
			searchPostcode();
			break;

		case R.id.btnAdd:
			createAddress();
			break;
		case R.id.relBack:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			// The fromBasket flag is set to false before the basket screen opens.
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		// Tapping the dropdown row opens the country spinner, and any exception from performClick
		// is ignored.
		case R.id.relDropdown:
			try {
				companySpinner.performClick();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// The transition is overridden after super so the slide animation replaces the default one
		// when the screen closes.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android refuses window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.add_new_address);
		// When the app state check fails, initViews is skipped, so no views are bound, no receiver
		// is registered and activity stays null.
		if(AppUtils.checkAppState(AddNewAddress.this)){
			initViews();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when initViews has run, because unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		if(activity != null){
			unregisterReceiver(finishReceiver);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Gives the add and search buttons the same height as the postcode search row once
			// layout has measured it; the listener then removes itself, as EditAddress's does, since
			// each resize lays the screen out again.
			postcodeSearchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The row's height is known only after layout, so it is read here and not in
					// initViews.
					int searchButtonHeight = postcodeSearchLayout.getHeight();
					RelativeLayout.LayoutParams addButtonParams = (android.widget.RelativeLayout.LayoutParams) addButton.getLayoutParams();

					LinearLayout.LayoutParams searchParams = (android.widget.LinearLayout.LayoutParams) searchButton.getLayoutParams();
					addButtonParams.height =searchButtonHeight;
					addButton.setLayoutParams(addButtonParams);
					searchParams.height = searchButtonHeight;
					searchButton.setLayoutParams(searchParams);
					postcodeSearchLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every resume, so a count updated while another screen was in front shows on
		// return.
		updateBasketCount();
	}
}
