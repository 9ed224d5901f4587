/*
 * Runs a company search screen with four optional query fields (name, registration number, VAT
 * number, website), each paired with a clear button that is shown only while its field has text.
 * Pressing search trims the fields and rejects an all-empty query with an alert; otherwise it
 * shows a loading dialog and starts a "CompanySearch" service request. The results come back
 * through the ServiceCallback methods, which dismiss the dialog and fill the list. Swipes detected
 * from every touch can move forward to company setup or go back, depending on the application's
 * launch count.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import unnamed.CompanyInfo;
import unnamed.CompanySearchAdapter;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.SwipeDetector;
import unnamed.MessageEncoder;

public class CompanySearch extends Activity implements ServiceCallback, DialogListener, SwipeDetector.SwipeListener {
	private Context context;

	private EditText companyNameInput;

	private EditText registrationNumberInput;

	private EditText vatNumberInput;

	private EditText websiteInput;

	private TextView connectText;

	private TextView companyFieldsText;

	private TextView noRecordFoundText;

	private Button searchButton;

	private ListView companyListView;

	private ImageButton companyNameClearButton;

	private ImageButton registrationNumberClearButton;

	private ImageButton vatNumberClearButton;

	private ImageButton websiteClearButton;

	private RelativeLayout backButtonLayout;

	/**
	 * Index-aligned with clearButtons: slot i holds the field whose clear button is
	 * clearButtons[i], in the order name, registration, VAT, website.
	 */
	private EditText inputFields[] = new EditText[4];

	private ImageButton clearButtons[] = new ImageButton[4];

	private CompanySearchAdapter companyAdapter;

	private SwipeDetector touchTracker;

	/**
	 * The four query strings hold the trimmed field values from the most recent search attempt.
	 */
	private String companyNameQuery;

	private String registrationNumberQuery;

	private String vatNumberQuery;

	private String websiteQuery;

	private LoadingDialog progressDialog;

	private SwiftCloudApplication application;

	/**
	 * One shared watcher serves all four fields, so it finds the changed field by comparing the
	 * changed text's hash code with each field's current text and updates only the first match.
	 */
	private TextWatcher inputTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			for (int i = 0; i < inputFields.length; i++) {
				if (s.hashCode() == inputFields[i].getText().hashCode()) {
					updateClearButton(inputFields[i], clearButtons[i], s);
					break;
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Shows the clear button while the text is non-empty and hides it when empty; for example
	 * typing "A" gives length 1 and VISIBLE, and a clear click sets "" which gives length 0 and
	 * GONE. It also removes any error shown on the field.
	 */
	private void updateClearButton(EditText inputField, ImageButton clearButton,
			CharSequence s) {
		if (inputField != null && clearButton != null) {
			clearButton.setVisibility(s.length() > 0 ? View.VISIBLE
					: View.GONE);
			inputField.setError(null);
		}
	}

	/**
	 * Makes the back button square, using the application's action height for both sides, so
	 * application must already be set when this runs.
	 */
	private void sizeBackButton(RelativeLayout backButtonLayout) {
		android.widget.RelativeLayout.LayoutParams backButtonParams = (android.widget.RelativeLayout.LayoutParams) backButtonLayout
				.getLayoutParams();
		backButtonParams.height = application.getActionHeight();
		backButtonParams.width = application.getActionHeight();
		backButtonLayout.setLayoutParams(backButtonParams);
	}

	/**
	 * Each result replaces the adapter rather than updating it, and the empty view makes the "no
	 * record" text appear when the list holds no companies.
	 */
	private void showCompanies(ArrayList<CompanyInfo> companies) {
		companyAdapter = new CompanySearchAdapter(
				(Activity) context, companies);
		companyListView.setEmptyView(noRecordFoundText);
		companyListView.setAdapter(companyAdapter);
	}

	/**
	 * Looks up every view and sets up the helpers; the field and button arrays are filled before
	 * the watcher is attached, because the watcher reads every array slot on each change.
	 */
	private void initViews() {
		this.context = this;

		progressDialog = new LoadingDialog(context);
		touchTracker = new SwipeDetector(this, this);

		application = (SwiftCloudApplication) getApplication();
		companyNameInput = (EditText) findViewById(R.id.edtCompanyName);
		registrationNumberInput = (EditText) findViewById(R.id.edtRegistrationNumber);
		vatNumberInput = (EditText) findViewById(R.id.edtVATNumber);
		websiteInput = (EditText) findViewById(R.id.edtCompanyWebsite);
		connectText = (TextView) findViewById(R.id.txtConnect);
		companyFieldsText = (TextView) findViewById(R.id.txtComanyFields);
		noRecordFoundText = (TextView) findViewById(R.id.txtNoRecordFound);
		searchButton = (Button) findViewById(R.id.btnSerach);
		companyListView = (ListView) findViewById(R.id.lstCompany);
		companyNameClearButton = (ImageButton) findViewById(R.id.ibtnCompanyName);
		registrationNumberClearButton = (ImageButton) findViewById(R.id.ibtnRegistrationNumber);
		vatNumberClearButton = (ImageButton) findViewById(R.id.ibtnVATNumber);
		websiteClearButton = (ImageButton) findViewById(R.id.ibtnWebsite);
		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);

		companyNameInput.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		companyNameInput.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		registrationNumberInput.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		vatNumberInput.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		websiteInput.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		connectText
				.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyFieldsText.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		noRecordFoundText.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		searchButton
				.setTypeface(FontManager.getInstance().getDefaultTypeface());

		inputFields[0] = companyNameInput;
		inputFields[1] = registrationNumberInput;
		inputFields[2] = vatNumberInput;
		inputFields[3] = websiteInput;

		clearButtons[0] = companyNameClearButton;
		clearButtons[1] = registrationNumberClearButton;
		clearButtons[2] = vatNumberClearButton;
		clearButtons[3] = websiteClearButton;

		companyNameInput.addTextChangedListener(inputTextWatcher);
		registrationNumberInput.addTextChangedListener(inputTextWatcher);
		vatNumberInput.addTextChangedListener(inputTextWatcher);
		websiteInput.addTextChangedListener(inputTextWatcher);

		sizeBackButton(backButtonLayout);

	}

	/**
	 * A search needs at least one non-blank field: fields " Acme ", "", "", "" trim to "Acme" and
	 * proceed, while four whitespace-only fields trim to empty and only raise the alert.
	 */
	private void searchCompanies() {
		companyNameQuery = companyNameInput.getText().toString().trim();
		registrationNumberQuery = registrationNumberInput.getText().toString()
				.trim();
		vatNumberQuery = vatNumberInput.getText().toString().trim();
		websiteQuery = websiteInput.getText().toString().trim();

		if (companyNameQuery.equalsIgnoreCase("")
				&& registrationNumberQuery.equalsIgnoreCase("")
				&& vatNumberQuery.equalsIgnoreCase("")
				&& websiteQuery.equalsIgnoreCase("")) {
			new AlertDialogHelper(context,
					"Enter details", "Complete one or more of the fields",
					"Ok", "", "CompanySearch");
		} else {
			showProgress();
			progressDialog.setLoadingText("Searching....");
			AppUtils.hideKeyboard((Activity) context);
			// The request carries the module name and an encoded message built from all four
			// queries, empty ones included; "CompanySearch" is also the module name that onResult
			// checks.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module",
					"CompanySearch"));
			params.add(new BasicNameValuePair(
					"p_msg", MessageEncoder
							.buildCompanyDetailsMessage(companyNameQuery,
									registrationNumberQuery, vatNumberQuery,
									websiteQuery)));
			new ServiceRequestTask(context, params,
					"CompanySearch").execute();
		}
	}

	/**
	 * Show progress dialog
	 */
	private void showProgress() {
		// The null and isShowing checks stop a second show or dismiss, and they also cover
		// initViews not having run.
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onNavigate(int swipeType) {
		// 3 moves forward to company setup, 4 goes back
		switch (swipeType) {
		case 3:
			// Moving forward happens only when launchCount is 1, going back only when it is 2; any
			// other swipe type or count does nothing.
			if (SwiftCloudApplication.launchCount == 1) {
				startActivity(new Intent(context, CompanySetup.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		case 4:
			if (SwiftCloudApplication.launchCount == 2) {
				onBackPressed();
			}
			break;
		}

	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onError(String module, Exception e) {
		// A failed request only closes the loading dialog, so the list keeps whatever it showed
		// before.
		hideProgress();
	}

	@Override
	public void onResult(String module, Object result,
			ArrayList<?> dataList) {
		hideProgress();

		// Only results tagged "CompanySearch" (in any case) are used; a null list leaves the
		// current results on screen. The list is cast to CompanyInfo items without a check.
		if (module.equalsIgnoreCase("CompanySearch")) {
			if (dataList != null)
				showCompanies((ArrayList<CompanyInfo>) dataList);
		}
	}

	@Override
	public void onPositiveClick(String module, String message) {
	}

	@Override
	public void onNegativeClick(String module, String message) {
	}

	/**
	 * Handles clicks for the search, clear and back views by their ids; clearing sets the text to
	 * "", which makes the watcher hide that field's clear button.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btnSerach:
			searchCompanies();
			break;
		case R.id.ibtnCompanyName:
			companyNameInput.setText("");
			break;
		case R.id.ibtnRegistrationNumber:
			registrationNumberInput.setText("");
			break;
		case R.id.ibtnVATNumber:
			vatNumberInput.setText("");
			break;
		case R.id.ibtnWebsite:
			websiteInput.setText("");
			break;
		case R.id.relBackButton:
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch goes to the swipe detector before normal dispatch, so swipes are seen even
		// over the list and input fields.
		touchTracker.handleTouchEvent(event);
		// Always call the superclass so it can handle the gestures
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it; swipe-back reaches here too, so it returns the same result.
		Intent i = new Intent();
		i.putExtra("isLoginSignupDone", true);
		setResult(Activity.RESULT_OK, i);
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so the title bar is removed
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.company_search);
		// When checkAppState returns false, none of the views, arrays or helpers are set up.
		if (AppUtils.checkAppState(this))
			initViews();

	}

}
