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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import unnamed.CompanyInfo;
import unnamed.CompanySearchAdapter;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.MessageEncoder;

/**
 * Search screen for linking to an existing company. The user fills at least one of four fields and
 * results are listed below them.
 */
public class YourCompanySetupSearch extends Activity implements
		ServiceCallback, DialogListener {

	/**
	 * Parallel arrays: index i pairs an input field with its clear button, in the order name,
	 * registration, VAT, website.
	 */
	private EditText[] editTexts = new EditText[4];
	private ImageButton[] clearButtons = new ImageButton[4];

	private EditText companyNameEdit, registrationNumberEdit, vatNumberEdit,
			websiteEdit;
	private ImageButton clearCompanyNameButton,
			clearRegistrationNumberButton,
			clearVatNumberButton, clearWebsiteButton;

	private TextView txtConnect, txtCompanyFields, txtNoRecordFound,txtBasket;
	private Button searchButton;
	private ListView companyList;
	private Activity activity;
	private SwiftCloudApplication application;
	private LoadingDialog progressDialog;
	private String companyName, registrationNumber, vatNumber, website;
	private CompanySearchAdapter companyAdapter;
	private RelativeLayout backButtonLayout,basketCountLayout,headerLayout;
	
	private IntentFilter intentFilter = new IntentFilter();
	
	/** Method used to initialize objects and put them in default state **/
	private void init() {

		activity = this;
		progressDialog = new LoadingDialog(activity);

		application = (SwiftCloudApplication) getApplication();

		intentFilter.addAction("com.swiftcloud.menu");
		// Any "com.swiftcloud.menu" broadcast finishes this screen through finishReceiver.
		registerReceiver(finishReceiver, intentFilter);
		
		companyNameEdit = (EditText) findViewById(R.id.edtCompanyName);

		registrationNumberEdit = (EditText) findViewById(R.id.edtRegistrationNumber);

		vatNumberEdit = (EditText) findViewById(R.id.edtVATNumber);

		websiteEdit = (EditText) findViewById(R.id.edtCompanyWebsite);

		txtConnect = (TextView) findViewById(R.id.txtConnect);

		txtCompanyFields = (TextView) findViewById(R.id.txtComanyFields);

		txtNoRecordFound = (TextView) findViewById(R.id.txtNoRecordFound);

		txtBasket = (TextView) findViewById(R.id.txtBasket);
		
		searchButton = (Button) findViewById(R.id.btnSerach);

		companyList = (ListView) findViewById(R.id.lstCompany);

		clearCompanyNameButton = (ImageButton) findViewById(R.id.ibtnCompanyName);

		clearRegistrationNumberButton = (ImageButton) findViewById(R.id.ibtnRegistrationNumber);

		clearVatNumberButton = (ImageButton) findViewById(R.id.ibtnVATNumber);

		clearWebsiteButton = (ImageButton) findViewById(R.id.ibtnWebsite);

		backButtonLayout=(RelativeLayout)findViewById(R.id.relBackButton);
		
		basketCountLayout=(RelativeLayout)findViewById(R.id.relBasketCount);
		
		headerLayout=(RelativeLayout)findViewById(R.id.relHeader);
		
		companyNameEdit.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());

		registrationNumberEdit.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());

		vatNumberEdit.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());

		websiteEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());

		txtConnect.setTypeface(FontManager.getInstance().getDefaultTypeface());

		txtCompanyFields.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());

		txtNoRecordFound.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());

		searchButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		txtBasket.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		// set header color
		headerLayout.setBackgroundColor(Color.parseColor(application.headerColor));
		searchButton.setBackgroundColor(Color.parseColor(application.headerColor));
		
		editTexts[0] = companyNameEdit;
		editTexts[1] = registrationNumberEdit;
		editTexts[2] = vatNumberEdit;
		editTexts[3] = websiteEdit;

		clearButtons[0] = clearCompanyNameButton;
		clearButtons[1] = clearRegistrationNumberButton;
		clearButtons[2] = clearVatNumberButton;
		clearButtons[3] = clearWebsiteButton;

		companyNameEdit.addTextChangedListener(textWatcher);
		registrationNumberEdit.addTextChangedListener(textWatcher);
		vatNumberEdit.addTextChangedListener(textWatcher);
		websiteEdit.addTextChangedListener(textWatcher);

		resizeLayout(backButtonLayout);
		resizeLayout(basketCountLayout);
		
		// Show basket count.
		new Thread(new BasketCountTask(activity)).start();
		
	}

	/** TextWatcher used to update clearButton status **/
	private TextWatcher textWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			for (int i = 0; i < editTexts.length; i++) {

				// Finds the field by comparing the hash of the changed text with each field's
				// current text. The first match wins, so two fields holding equal text both map to
				// the earlier one.
				if (s.hashCode() == editTexts[i].getText().hashCode()) {

					updateClearButton(editTexts[i], clearButtons[i], s);
					break;
				}
			}
		}
	};

	/** Method used to update clearButton status  **/
	private void updateClearButton(EditText editText, ImageButton clearButton,CharSequence value) {

		if (editText != null && clearButton != null) {

			// The button shows only while its field is non-empty. Editing a field also clears any
			// error shown on it.
			clearButton.setVisibility(value.length() > 0 ? View.VISIBLE: View.GONE);
			editText.setError(null);
		}
	}
	
	/** Method used to update layout sizes according to device **/
	private void resizeLayout(RelativeLayout layout) {

		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = application.getActionHeight();
		params.width = application.getActionHeight();

		layout.setLayoutParams(params);
		
	}
	
	/** Method used to show search results**/
	private void showResults(ArrayList<CompanyInfo> compies) {

		companyAdapter = new CompanySearchAdapter(activity, compies);
		companyList.setEmptyView(txtNoRecordFound);
		companyList.setAdapter(companyAdapter);
	}

	/** Method used to show number of items in basket**/
	private void showBasketCount(){
		
		// The basket count is read from getBasketCount. A null value or the string "0" hides the
		// badge.
		String basket = application.getBasketCount();

		if (basket != null && !basket.equalsIgnoreCase("0")) {
			
			txtBasket.setVisibility(View.VISIBLE);
			txtBasket.setText(basket);
			
			// A failed cast of the background to GradientDrawable or an unparsable badgeColor is
			// only logged. The badge keeps its layout colour.
			try {
				// if we have been set badge color then set it here.
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					GradientDrawable shape =  (GradientDrawable) txtBasket.getBackground();
					shape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
		} else {
			
			txtBasket.setVisibility(View.GONE);
		}
		
	}
	
	/** Method used to search companies on server by specifying parameters **/
	private void searchCompanies() {

		// Values are trimmed, so a field holding only spaces counts as empty and is sent trimmed.
		companyName = companyNameEdit.getText().toString().trim();
		registrationNumber = registrationNumberEdit.getText().toString().trim();
		vatNumber = vatNumberEdit.getText().toString().trim();
		website = websiteEdit.getText().toString().trim();

		// At least one field must be non-empty; otherwise a prompt is shown and no request is
		// sent.
		if (companyName.equalsIgnoreCase("")
				&& registrationNumber.equalsIgnoreCase("")
				&& vatNumber.equalsIgnoreCase("")
				&& website.equalsIgnoreCase("")) {

			// An empty second label is passed for a single Ok button. The tag reaches the dialog
			// callbacks, which do nothing.
			new AlertDialogHelper(activity, "Enter details",
					"Complete one or more of the fields", "Ok", "",
					"CompanySearch");

		} else {

			showProgressDialog();
			progressDialog.setLoadingText("Searching....");

			// hide virtual keyboard
			AppUtils.hideKeyboard(activity);

			// Unlike the setup screen's requests, this one carries no p_usr_id; the four criteria
			// travel only inside the p_msg XML.
			List<NameValuePair> networkRequestObjects = new ArrayList<NameValuePair>();
			networkRequestObjects.add(new BasicNameValuePair(
					"p_module", "CompanySearch"));
			networkRequestObjects.add(new BasicNameValuePair(
					"p_msg", MessageEncoder
							.buildCompanyDetailsMessage(companyName,
									registrationNumber, vatNumber, website)));

			ServiceRequestTask companySearch = new ServiceRequestTask(activity,networkRequestObjects, "CompanySearch");
			companySearch.execute();

		}
	}
	
	/** Method used to show progress dialog  **/
	private void showProgressDialog(){
		
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}
	
	/** Method used to hide progress dialog  **/
	private void hideProgressDialog(){
		
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onError(String tag, Exception exception) {

		// A failed search only dismisses the dialog. The previous results stay listed.
		hideProgressDialog();
	}
	
	/** Method called with response data to update UI **/
	@Override
	public void onResult(String tag, Object result, ArrayList<?> list) {

		// The dialog is dismissed for every result, before the tag is checked.
		hideProgressDialog();

		// Matched ignoring case. A null list leaves the previous results unchanged.
		if (tag.equalsIgnoreCase("CompanySearch") && list != null) {
			
			showResults((ArrayList<CompanyInfo>) list);

		}
	}

	@Override
	public void onPositiveClick(String tag, String buttonLabel) {

	}

	@Override
	public void onNegativeClick(String tag, String buttonLabel) {

	}

	/** Method used to handle all the clicks performed in activity **/
	public void click(View v) {

		switch (v.getId()) {

		case R.id.btnSerach:
			
			searchCompanies();
			break;
		
		/** Clear button is clicked company name field will be reset  **/
		case R.id.ibtnCompanyName:

			// Setting empty text fires the watcher, which hides this clear button and clears the
			// field error.
			companyNameEdit.setText("");
			break;
			
		/** Clear button is clicked registration number field will be reset  **/
		case R.id.ibtnRegistrationNumber:

			registrationNumberEdit.setText("");
			break;
			
		/** Clear button is clicked vat number field will be reset  **/
		case R.id.ibtnVATNumber:

			vatNumberEdit.setText("");
			break;
			
		/** Clear button is clicked website field will be reset  **/
		case R.id.ibtnWebsite:
			
			websiteEdit.setText("");
			break;
			
		/** Back button clicked then invoke onBackpressed **/
		case R.id.relBackButton:
			
			// The back area has the id relBackButton here, not relBack as on the setup screen.
			onBackPressed();
			break;
			
		/** Basket cliked then move to Customer Basket screen  **/
		case R.id.relBasketCount:

			// Cleared before opening Basket; the flag is read elsewhere.
			application.setFromBasket(false);

			Intent basketIntent = new Intent(activity, Basket.class);
			startActivity(basketIntent);

			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			
			break;
			
		default:
			break;
		}
	}
	
	/** Method called when back button pressed **/
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// Called after super so that the reverse slide replaces the default close animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/** Method called at activity creation process **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.company_search);

		// check application state
		if (AppUtils.checkAppState(this)) {

			// application is working fine. so now lets do some work
			init();
		}
	}

	/** Method called at final stage destroying activity from memory **/
	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (activity != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	/** Method invoked when this activity comes back to the foreground **/
	@Override
	protected void onResume() {

		super.onResume();

		// Only the basket badge is refreshed on return. Search results and field contents are kept
		// as they were.
		showBasketCount();
	}

	/** Receiver used to finish activity **/
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {

				// activity is null only when init did not run.
				if (activity != null) {
					activity.finish();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

}
