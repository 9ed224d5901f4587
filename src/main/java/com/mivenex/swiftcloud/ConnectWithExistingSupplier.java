/*
 * Lets a user search for supplier companies by name, registration number, VAT number or website,
 * and lists the matches. onCreate inflates the layout and runs initViews only if
 * AppUtils.checkAppState passes. initViews wires the views, registers a receiver that closes the
 * screen on the menu broadcast, and picks the customer key from the caller extra. A tap on the
 * search button goes through click to searchCompanies, which validates the input, shows the
 * loading dialog and starts a ServiceRequestTask flagged SearchSupplier. onResult and onError both
 * hide that dialog, onResult fills the list, and onResume refreshes the basket badge.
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
import unnamed.CompanySearchAdapter2;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Supplier;
import unnamed.XmlMessageBuilder;

/**
 * Passes itself to ServiceRequestTask and, as a ServiceCallback, handles the SearchSupplier result
 * in onResult; the DialogListener methods are left empty.
 */
public class ConnectWithExistingSupplier extends Activity implements
		ServiceCallback, DialogListener {
	/**
	 * Set to this in initViews and also used by the receiver to finish the screen; it stays null
	 * when checkAppState fails.
	 */
	private Activity activity;
	private EditText edtName, edtRegistrationNumber, edtVATNumber, edtWebsite;
	private TextView txtConnect, txtComanyFields, txtNoRecordFound, txtBasket;
	private Button btnSerach;
	private ImageButton ibtnName, ibtnRegistrationNumber, ibtnVATNumber,
			ibtnWebsite;
	private CompanySearchAdapter2 mAdapter;
	private ListView lstCompany;
	private SwiftCloudApplication app;
	private RelativeLayout relBackButton, relBasketCount, relHeader;
	/**
	 * searchCompanies refuses to run while mUserID or mCustomerKey is null or empty. The four
	 * search strings are refilled from the fields, trimmed, on every search.
	 */
	private String mUserID = "", mCustomerKey = "", name, registrationNumber,
			vatNumber, website, caller = "";
	private LoadingDialog pd;
	/**
	 * edtList and ibtnList are parallel arrays: index 0 is name, 1 registration number, 2 VAT
	 * number and 3 website, so each field's clear button shares its index.
	 */
	private EditText[] edtList = new EditText[4];
	private ImageButton[] ibtnList = new ImageButton[4];
	private IntentFilter f = new IntentFilter();

	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * layout.
	 */
	private void initViews() {
		activity = this;
		app = (SwiftCloudApplication) getApplication();
		pd = new LoadingDialog(activity);
		f.addAction("com.swiftcloud.menu");
		registerReceiver(mReceiver, f);
		mUserID = app.getNameField();
		edtName = (EditText) findViewById(R.id.edtName);
		edtRegistrationNumber = (EditText) findViewById(R.id.edtRegistrationNumber);
		edtVATNumber = (EditText) findViewById(R.id.edtVATNumber);
		edtWebsite = (EditText) findViewById(R.id.edtWebsite);
		txtConnect = (TextView) findViewById(R.id.txtConnect);
		txtComanyFields = (TextView) findViewById(R.id.txtComanyFields);
		txtNoRecordFound = (TextView) findViewById(R.id.txtNoRecordFound);
		txtBasket = (TextView) findViewById(R.id.txtBasket);
		btnSerach = (Button) findViewById(R.id.btnSerach);
		lstCompany = (ListView) findViewById(R.id.lstCompany);
		ibtnName = (ImageButton) findViewById(R.id.ibtnName);
		ibtnRegistrationNumber = (ImageButton) findViewById(R.id.ibtnRegistrationNumber);
		ibtnVATNumber = (ImageButton) findViewById(R.id.ibtnVATNumber);
		ibtnWebsite = (ImageButton) findViewById(R.id.ibtnWebsite);
		relBackButton = (RelativeLayout) findViewById(R.id.relBackButton);
		relBasketCount = (RelativeLayout) findViewById(R.id.relBasketCount);
		relHeader = (RelativeLayout) findViewById(R.id.relHeader);
		txtConnect.setTypeface(FontManager.getInstance().getTypeface());
		txtComanyFields.setTypeface(FontManager.getInstance().getTypeface());
		txtNoRecordFound.setTypeface(FontManager.getInstance().getTypeface());
		txtBasket.setTypeface(FontManager.getInstance().getTypeface());
		btnSerach.setTypeface(FontManager.getInstance().getTypeface());
		// Color.parseColor throws IllegalArgumentException if headerColor is not a recognised
		// colour string.
		relHeader.setBackgroundColor(Color.parseColor(app.headerColor));
		btnSerach.setBackgroundColor(Color.parseColor(app.headerColor));
		edtList[0] = edtName;
		edtList[1] = edtRegistrationNumber;
		edtList[2] = edtVATNumber;
		edtList[3] = edtWebsite;
		ibtnList[0] = ibtnName;
		ibtnList[1] = ibtnRegistrationNumber;
		ibtnList[2] = ibtnVATNumber;
		ibtnList[3] = ibtnWebsite;
		// Each field gets its own watcher, but all the watchers use the same lookup to find which
		// clear button to toggle.
		for (EditText edt : edtList) {
			edt.setTypeface(FontManager.getInstance().getTypeface());
			edt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// find the field whose text changed and toggle its clear button
					for (int i = 0; i < edtList.length; i++) {
						// Finds the changed field by comparing the hash code of the changed text
						// with each field's current text, and the first match wins. For example,
						// typing in the VAT field matches at index 2 and toggles ibtnVATNumber.
						if (s.hashCode() == edtList[i].getText().hashCode()) {
							updateClearButton(edtList[i], ibtnList[i], s);
							break;
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
		// Makes the back and basket areas square at the application's icon size.
		setSquareSize(relBackButton);
		setSquareSize(relBasketCount);
		// The launching intent must carry a caller extra, because the value is compared directly
		// on the next line.
		caller = getIntent().getStringExtra("caller");
		// When opened from signup, the signup customer key is used and the basket button is
		// hidden; otherwise the signed-in user's company is searched for.
		if (caller.equalsIgnoreCase("signup")) {
			// Broadcasts the signup action string as given, so registered receivers hear that this
			// screen was opened from signup.
			broadcastAction("com.swiftcloiud.signup");
			mCustomerKey = app.getToken();
			relBasketCount.setVisibility(View.GONE);
		} else {
			mCustomerKey = app.getCompanyId();
		}

		// Fetches the basket count off the main thread; the badge is redrawn only by
		// updateBasketCount in onResume.
		new Thread(new BasketCountTask(activity)).start();

	}

	/**
	 * Shows the clear button only while the field has text: a length of 3 gives VISIBLE and a
	 * length of 0 gives GONE. It also clears any error on the field, and does nothing if either
	 * view is null.
	 */
	private void updateClearButton(EditText edt, ImageButton btnClear,
			CharSequence s) {
		if (edt != null && btnClear != null) {
			int visibility = View.GONE;
			if (s.length() > 0) {
				visibility = View.VISIBLE;
			}
			btnClear.setVisibility(visibility);
			edt.setError(null);
		}
	}

	/**
	 * The cast requires the layout's parent to be a RelativeLayout.
	 */
	private void setSquareSize(RelativeLayout layout) {
		RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		vp.height = app.getIconSize();
		vp.width = app.getIconSize();
		layout.setLayoutParams(vp);
	}

	private void broadcastAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);

	}

	/**
	 * Replaces the adapter on every result instead of updating it. Through the empty view,
	 * txtNoRecordFound appears when no suppliers come back.
	 */
	private void showCompanies(ArrayList<Supplier> responces) {
		mAdapter = new CompanySearchAdapter2(activity, responces, caller);
		lstCompany.setEmptyView(txtNoRecordFound);
		lstCompany.setAdapter(mAdapter);
	}

	/**
	 * Hides the badge when the stored count is null or the string "0". Otherwise it shows the
	 * count, such as "3", and tints the badge with badgeColor when one is set.
	 */
	private void updateBasketCount() {
		String basketCount = app.getBasketCount();
		if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
			txtBasket.setVisibility(View.VISIBLE);
			txtBasket.setText(basketCount);
			// A background that is not a GradientDrawable, or a badgeColor that cannot be parsed,
			// throws here; the catch keeps the count visible without the tint.
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
					((GradientDrawable) txtBasket.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			txtBasket.setVisibility(View.GONE);
		}
	}

	/**
	 * The checks run in order: user id, customer key, then the four fields. Each failure shows an
	 * alert and returns before any loading dialog or request.
	 */
	private void searchCompanies() {
		name = edtName.getText().toString().trim();
		registrationNumber = edtRegistrationNumber.getText().toString().trim();
		vatNumber = edtVATNumber.getText().toString().trim();
		website = edtWebsite.getText().toString().trim();

		if (mUserID == null) {
			new AlertDialogHelper(activity, "Authentification Issue",
					"Please login again to getting started", "Ok", "", "");
			return;
		}
		if (mUserID.equals("")) {
			new AlertDialogHelper(activity, "Authentification Issue",
					"Please login again to getting started", "Ok", "", "");
			return;
		}
		if (mCustomerKey == null) {
			new AlertDialogHelper(activity, "Authentification Issue",
					"Please login again to getting started", "Ok", "", "");
			return;
		}
		if (mCustomerKey.equals("")) {
			new AlertDialogHelper(activity, "Authentification Issue",
					"Please login again to getting started", "Ok", "", "");
			return;
		}
		// At least one field must be non-blank after trimming; a website alone, for example, is
		// enough to search.
		if (name.equalsIgnoreCase("")
				&& registrationNumber.equalsIgnoreCase("")
				&& vatNumber.equalsIgnoreCase("")
				&& website.equalsIgnoreCase("")) {
			new AlertDialogHelper(activity, "Enter details",
					"Complete one or more of the fields", "Ok", "",
					"CompanySearch");
			return;
		}

		// The dialog is shown before the request starts and is dismissed in onResult or onError.
		showLoading();
		pd.setLoadingText("Searching....");

		AppUtils.hideKeyboard(activity);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module", "SearchSupplier"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", mUserID));
		// The XML message carries the customer key and all four terms, including empty ones.
		nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
				.buildSupplierRequest(mCustomerKey, name, registrationNumber, vatNumber, website)));
		new ServiceRequestTask(activity, nameValuePairs, "SearchSupplier")
				.execute();
	}

	/**
	 * Any broadcast that matches the filter closes this screen, and the filter holds only the menu
	 * action.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (activity != null) {
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * The isShowing guard means repeated calls never show the dialog twice, and hideLoading
	 * likewise never dismisses a closed one.
	 */
	private void showLoading() {
		if (pd != null) {
			if (!pd.isShowing()) {
				pd.show();
			}
		}
	}

	private void hideLoading() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	@Override
	public void onError(String flag, Exception ex) {
		hideLoading();
	}

	@Override
	public void onResult(String flag, Object obj, ArrayList<?> aList) {
		hideLoading();
		// Only the SearchSupplier flag is handled; a null list leaves the previous results on
		// screen.
		if (flag.equalsIgnoreCase("SearchSupplier")) {
			if (aList != null)
				showCompanies((ArrayList<Supplier>) aList);
		}
	}

	@Override
	public void onPositiveClick(String action, String name) {

	}

	@Override
	public void onNegativeClick(String action, String name) {

	}

	/**
	 * Shared click handler for the header, search and clear buttons. A clear button empties its
	 * field, which fires that field's watcher and hides the button again.
	 */
	public void click(View view) {
		EditText edt = null;
		switch (view.getId()) {
		case R.id.relBackButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			app.setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.btnSerach:
			searchCompanies();
			break;
		case R.id.ibtnName:
			edt = edtName;
			break;
		case R.id.ibtnRegistrationNumber:
			edt = edtRegistrationNumber;
			break;
		case R.id.ibtnVATNumber:
			edt = edtVATNumber;
			break;
		case R.id.ibtnWebsite:
			edt = edtWebsite;
			break;
		}
		if (edt != null) {
			edt.setText("");
		}
	}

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
		// The layout is set before checkAppState, so the views exist if initViews runs. When the
		// check fails, nothing is wired and no receiver is registered.
		setContentView(R.layout.connect_with_existing_supplier);
		if (AppUtils.checkAppState(this)) {
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if initViews ran, because otherwise the receiver was never registered.
		if (activity != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the badge each time the screen comes back, for example after returning from the
		// basket screen.
		updateBasketCount();
	}

}
