/*
 * Shows the details of the supplier held in the application object and lets the user send an
 * account code to connect with that supplier. onCreate sets the layout and runs initialize only
 * when AppUtils.checkAppState passes. initialize binds and styles the views, fills in the supplier
 * fields, registers a receiver that finishes the screen on the "com.swiftcloud.menu" broadcast,
 * and starts a basket-count thread. The connect button checks the supplier, user id, token and
 * typed code, then posts the request through ServiceRequestTask. onResult stores the response
 * action in lastStatus and opens a dialog, and onPositiveClick reads lastStatus to decide whether
 * to leave the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import unnamed.DialogListener;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.Supplier;
import unnamed.XmlMessageBuilder;

public class YouMayKnowSupplierDetail extends Activity implements ServiceCallback, DialogListener {

	/**
	 * Set to this activity in initialize, in the same method that registers finishReceiver, so
	 * onDestroy can use a non-null value as the sign that the receiver needs unregistering.
	 */
	private Activity activity;

	private TextView companyNameView, companyAddressView, companyNumberView, sicTypeView, telephoneView, vatNumberView, websiteView, supplierDetailView, basketCountView, youMayKnowLabel;
	private EditText accountCodeEdit;
	private ImageButton clearAccountButton;
	private Button connectButton;
	private ImageView companyProfileImage;
	/**
	 * lastStatus starts as "" so onPositiveClick can call equalsIgnoreCase on it before any
	 * response has arrived.
	 */
	private String campId, userId, lastStatus = "";
	private LoadingDialog progressDialog;
	private Supplier supplier;

	/**
	 * Each account field is paired with its clear button by array index, and the text watcher
	 * scans these arrays to find which field changed; both arrays are filled in initialize.
	 */
	private EditText accountCodeFields[] = new EditText[1];
	private ImageButton clearButtons[] = new ImageButton[1];

	private RelativeLayout backButtonLayout;
	private RelativeLayout  basketCountLayout;
	private RelativeLayout headerLayout;

	/**
	 * Holds the session's company id. connectWithSupplier treats a null or empty value as not
	 * logged in.
	 */
	private String authToken;

	private void initialize() {
		this.activity = this;
		progressDialog = new LoadingDialog(activity);
		// The intentFilter field is created during construction, before onCreate runs, so it
		// already exists when the action is added here.
		intentFilter.addAction("com.swiftcloud.menu");
		registerReceiver(finishReceiver, intentFilter);
		
		// campId is null if the extra is missing, and it is passed unchanged into the request
		// message.
		campId = getIntent().getStringExtra("campID");

		youMayKnowLabel = (TextView)findViewById(R.id.txtYouMayKnow);
		companyNameView = (TextView)findViewById(R.id.txtCompanyName);
		companyAddressView = (TextView)findViewById(R.id.txtCompanyAddress);
		companyNumberView = (TextView)findViewById(R.id.txtCompanyNo);
		sicTypeView = (TextView)findViewById(R.id.txtSICType);
		telephoneView = (TextView)findViewById(R.id.txtTelephone);
		vatNumberView = (TextView)findViewById(R.id.txtVATNo);
		websiteView = (TextView)findViewById(R.id.txtWebsite);
		supplierDetailView = (TextView)findViewById(R.id.txtSupplierDetail);
		basketCountView = (TextView)findViewById(R.id.txtBasket);
		connectButton = (Button)findViewById(R.id.btnConnectWithSupplier);
		companyProfileImage = (ImageView)findViewById(R.id.imgCompanyProfile);
		accountCodeEdit = (EditText)findViewById(R.id.edtAccountCode);
		clearAccountButton = (ImageButton)findViewById(R.id.ibtnAccountNumber);
		backButtonLayout = (RelativeLayout)findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout)findViewById(R.id.relHeader);

		youMayKnowLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNameView.setTypeface(FontManager.getInstance().getDefaultTypeface(),Typeface.BOLD);
		companyAddressView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNumberView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		sicTypeView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		telephoneView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		vatNumberView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		websiteView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		supplierDetailView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		connectButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		accountCodeEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		// Color.parseColor throws IllegalArgumentException for an unparseable colour string, which
		// would abort initialize at this point.
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		connectButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		//Set the account field and clear button here also
		accountCodeFields[0] = accountCodeEdit;
		clearButtons[0] = clearAccountButton;

		accountCodeEdit.addTextChangedListener(textWatcher);

		userId = SwiftCloudApplication.getInstance().getNameField();
		supplier = SwiftCloudApplication.getInstance().getSupplierInfo();
		// With no session info, authToken stays null, and every later connect attempt then shows
		// the re-login dialog.
		if(SwiftCloudApplication.getInstance().getSessionInfo() != null) {
			authToken = SwiftCloudApplication.getInstance().getSessionInfo().getCompanyId();
		}
		if(supplier != null) {
			companyNameView.setText(supplier.getName());

			String address = "";
			if(!supplier.getAddressLine1().equalsIgnoreCase("")) {
				address = supplier.getAddressLine1()+"\n";
			}
			if(!supplier.getAddressLine2().equalsIgnoreCase("")) {
				address = address + supplier.getAddressLine2()+"\n";
			}
			if(!supplier.getAddressLine3().equalsIgnoreCase("")) {
				address = address + supplier.getAddressLine3()+"\n";
			}
			if(!supplier.getAddressLine4().equalsIgnoreCase("")) {
				address = address + supplier.getAddressLine4();
			}


			companyAddressView.setText(address);

			String imageUrl = supplier.getImageUrl();

			// The image is requested only for a non-null, non-empty URL; otherwise the image view
			// keeps whatever the layout gives it.
			if(imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
				ImageLoader.getInstance().displayImage(imageUrl, companyProfileImage,SwiftCloudApplication.getInstance().getImageOptions(),SwiftCloudApplication.getInstance().getImageLoaderConfig());
			}

			// The bold labels are padded with &nbsp; runs of different lengths so the values
			// roughly line up.
			companyNumberView.setText(Html.fromHtml("<b>Company&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+supplier.getCompanyNo()));
			vatNumberView.setText(Html.fromHtml("<b>VAT No&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+supplier.getVatNo()));
			sicTypeView.setText(Html.fromHtml("<b>SIC Type&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+supplier.getSicType()));
			websiteView.setText(Html.fromHtml("<b>Web Site&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+supplier.getWebsite()));
			telephoneView.setText(Html.fromHtml("<b>Telephone&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+supplier.getTelephone()));
		}


		// Makes both header touch areas square, with each side set to the application's action
		// height.
		resizeLayout(backButtonLayout);
		resizeLayout(basketCountLayout);		
		// The basket count is fetched on a background thread. The badge itself is drawn by
		// refreshBasketCount in onResume from the application's stored count.
		new Thread(new BasketCountTask(activity)).start();

	}

	/**
	 * Watches the account field so its clear button appears only while the field holds text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Find the field whose text changed and update its clear button
			for(int i = 0; i < accountCodeFields.length; i++) {

				// Matches the changed text to a field by comparing the hash code of s with that of
				// each field's current text. Only one field is registered, so there is a single
				// candidate.
				if(s.hashCode() == accountCodeFields[i].getText().hashCode()) {

					updateClearButton(accountCodeFields[i], clearButtons[i],s);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void updateClearButton(EditText editText, ImageButton clearButton, CharSequence s) {

		if(editText != null && clearButton != null) {
			// With one or more characters the button is shown; an empty field sets it to GONE so
			// it takes no space.
			clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			// Removes any error set by connectWithSupplier, so the warning disappears as soon as
			// the user edits the code.
			editText.setError(null);
		}
	}

	private void resizeLayout(RelativeLayout layout) {
		// The cast requires the layout's parent to be a RelativeLayout, since only then are its
		// params of this type.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		params.width = SwiftCloudApplication.getInstance().getActionHeight();
		layout.setLayoutParams(params);
	}

	/**
	 * Despite the variable name, the badge text comes from getBasketCount(). The badge is hidden when
	 * that value is null or "0".
	 */
	private void refreshBasketCount() {
		String count = SwiftCloudApplication.getInstance().getBasketCount();
		if(count != null && !count.equalsIgnoreCase("0")) {
			basketCountView.setVisibility(View.VISIBLE);
			basketCountView.setText(count);
			try{
				// Recolouring happens only when a badge colour string is set. A background that is
				// not a GradientDrawable, or an invalid colour, is caught and logged, and the
				// badge stays visible with its existing colour.
				if(SwiftCloudApplication.getInstance().badgeColor  != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)){
					GradientDrawable drawable = (GradientDrawable)basketCountView.getBackground();
					drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			}catch(Throwable tr){tr.printStackTrace();}
		} else {
			basketCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the checks in order and stops at the first one that fails. A missing supplier, user id
	 * or token shows the same re-login dialog, and an empty code marks the field with an error.
	 * For example, a typed "  " trims to "" and takes the field-error branch.
	 */
	private void connectWithSupplier() {
		String accountNumber = accountCodeEdit.getText().toString().trim();

		if(supplier == null) {
			new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
		} else if(userId == null) {
			new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");
		}else if(userId.equals("")) {
			new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");	
		}else if(authToken == null) {
			new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");	
		}else if(authToken.equals("")) {
			new AlertDialogHelper(activity, "Authentification Issue", "Please login again to getting started", "Ok", "", "");	
		} else if(accountNumber.equalsIgnoreCase("")) {
			accountCodeEdit.setError(getResources().getString(R.string.enter_number_code));
			accountCodeEdit.requestFocus();
		}else {
			// The progress dialog is shown before the request is sent, and onResult or onError
			// dismisses it.
			showProgress();
			progressDialog.setMessage("Connecting....");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module","ConnectWithSupplier1"));
			params.add(new BasicNameValuePair("p_usr_id",userId));
			params.add(new BasicNameValuePair("p_msg",XmlMessageBuilder.buildAccountRequest(campId, supplier.getSupplierId(), accountNumber)));
			// The module name given here must match the one onResult checks, or the response is
			// ignored.
			new ServiceRequestTask(activity, params, "ConnectWithSupplier1").execute();
		}
	}

	private void showProgress() {
		// Guards against showing the dialog a second time while a request is already running.
		if(progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Initialised at construction, so the filter exists before initialize adds its action.
	 */
	private IntentFilter intentFilter = new IntentFilter();

	// Closes this screen when the menu broadcast is sent
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {

			try {

				if(activity != null) {
					activity.finish();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	};

	/**
	 * Only dismisses the progress dialog; the user sees no error message.
	 */
	@Override
	public void onError(String module, Exception e) {
		hideProgress();
	}

	@Override
	public void onResult(String module, Object objects,
			ArrayList<?> filterCriteria) {
		hideProgress();
		if(module.equalsIgnoreCase("ConnectWithSupplier1")) {
			if(objects != null) {
				// The result object is cast directly to ApiResponse; its action is kept so the
				// dialog's positive click can act on it.
				ApiResponse serviceResponse = (ApiResponse)objects;

				lastStatus = serviceResponse.getAction();

				// The dialog's title, message and button labels all come from the response, and
				// module is passed on so the click callbacks receive it.
				new AlertDialogHelper(activity, serviceResponse.getMessageTitle(), serviceResponse.getMessage(), serviceResponse.getButton1Label(), serviceResponse.getButton2Label(), module);
			}
		}
	}

	@Override
	public void onPositiveClick(String moduleName, String message) {
		// When the last response action is "Authenticate" (ignoring case), confirming the dialog
		// leaves the screen; in every other case no action follows.
		if(lastStatus.equalsIgnoreCase("Authenticate")) {
			onBackPressed();
		} else {
			if(message.equalsIgnoreCase("This account code is already in use")) {

			} else if(message.equalsIgnoreCase("Unknown customer account code")) {

			}
		}
	}

	@Override
	public void onNegativeClick(String moduleName, String message) {

	}

	/**
	 * Handles clicks by view id. A layout onClick attribute can bind to it only because it is
	 * public, returns void and takes a single View.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btnConnectWithSupplier:
			connectWithSupplier();
			break;	
		case R.id.ibtnAccountNumber:
			// Setting the text to "" triggers the watcher, which hides the clear button and clears
			// any error.
			accountCodeEdit.setText("");
			break;
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relBackButton:
			onBackPressed();
			break;
		default:
			break;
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
		setContentView(R.layout.you_may_know_supplier_detail);
		if(AppUtils.checkAppState(this)) {
			initialize();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// activity is non-null only if initialize ran, and only then was the receiver registered.
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		if(activity != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The basket badge is redrawn each time the screen returns to the foreground, so the count
		// stays current after a visit to the basket.
		refreshBasketCount();
	}
}
