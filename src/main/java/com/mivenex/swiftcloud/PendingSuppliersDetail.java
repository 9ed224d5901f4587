/*
 * Shows one pending supplier read from the application object and lets the user resend its link
 * request or delete the link. initViews fills the header, the address block and the labelled rows,
 * then starts a basket count on a separate thread; onResume redraws the basket badge. Both actions
 * post a module name, the user id and a built message through ServiceRequestTask, whose onResult
 * callback shows the server's ApiResponse in a dialog. That dialog's positive click returns to
 * onPositiveClick, which either sends the delete after confirmation or leaves the screen once a
 * success message is accepted. A "com.swiftcloud.menu" broadcast finishes the activity.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiResponse;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Supplier;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * Pending Supplier Detail Class
 */
public class PendingSuppliersDetail extends Activity implements ServiceCallback, DialogListener {

	/**
	 * Set in initViews from getNameField and sent as p_usr_id with every request this screen
	 * makes.
	 */
	private String userId;
	/**
	 * Holds this once initViews has run and stays null otherwise, which is how onDestroy tells
	 * whether the receiver was registered.
	 */
	private Activity activity;

	private LoadingDialog progressDialog;

	/**
	 * Read once in initViews; when null the detail rows stay blank and both resend and delete do
	 * nothing.
	 */
	private Supplier supplier;

	private ImageView companyProfileImage;
	private TextView pendingText;
	private TextView companyNameView;
	private TextView companyAddressView;
	private TextView companyNoView;
	private TextView vatNoView;
	private TextView websiteView;
	private TextView telephoneView;
	private TextView accountRefView;
	private TextView dateView;
	private TextView basketCountView;

	private Button deleteAccountButton;
	private Button resendButton;

	private RelativeLayout headerLayout;
	private RelativeLayout backButtonLayout;
	private RelativeLayout basketCountLayout;

	private IntentFilter menuFilter = new IntentFilter();

	// if this intent filter is called then the activity will be finished///
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		// Finishes this screen whenever the menu action registered in initViews is broadcast.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (activity != null) {
					activity.finish();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Initialize Views
	 */
	private void initViews() {
		// Must be set before the receiver is registered below, because onDestroy only unregisters
		// when this field is non-null.
		activity = this;
		userId = SwiftCloudApplication.getInstance().getNameField();
		supplier = SwiftCloudApplication.getInstance().getSupplierInfo();
		progressDialog = new LoadingDialog(activity);

		menuFilter.addAction("com.swiftcloud.menu");
		registerReceiver(this.menuReceiver, menuFilter);

		pendingText = (TextView) findViewById(R.id.txtPending);
		companyNameView = (TextView) findViewById(R.id.txtCompanyName);
		companyAddressView = (TextView) findViewById(R.id.txtCompanyAddress);
		companyNoView = (TextView) findViewById(R.id.txtCompanyNo);
		telephoneView = (TextView) findViewById(R.id.txtTelephone);
		vatNoView = (TextView) findViewById(R.id.txtVATNo);
		websiteView = (TextView) findViewById(R.id.txtWebsite);
		accountRefView = (TextView) findViewById(R.id.txtAccountRef);
		dateView = (TextView) findViewById(R.id.txtDate);
		basketCountView = (TextView) findViewById(R.id.txtBasket);

		companyProfileImage = (ImageView) findViewById(R.id.imgCompanyProfile);

		deleteAccountButton = (Button) findViewById(R.id.btnDeleteAccount);
		resendButton = (Button) findViewById(R.id.btnResend);

		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		// Set Type Face
		pendingText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNameView.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		companyAddressView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNoView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		telephoneView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		vatNoView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		websiteView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		accountRefView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		dateView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountView.setTypeface(FontManager.getInstance().getDefaultTypeface());

		deleteAccountButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		resendButton.setTypeface(FontManager.getInstance().getDefaultTypeface());

		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
		// getHeaderColor must return a form such as "#RRGGBB".
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		// Display Supplier
		if (supplier != null) {

			companyNameView.setText(supplier.getName());

			// Non-empty lines are joined with newlines and empty ones skipped; only the fourth
			// line gets no newline. Example: lines "1 High St", "", "Leeds", "" give "1 High
			// St\nLeeds\n", so a trailing newline remains when the fourth line is empty.
			String address = "";
			if (!supplier.getAddress1().equalsIgnoreCase("")) {
				address += supplier.getAddress1() + "\n";
			}
			if (!supplier.getAddress2().equalsIgnoreCase("")) {
				address += supplier.getAddress2() + "\n";
			}
			if (!supplier.getAddress3().equalsIgnoreCase("")) {
				address += supplier.getAddress3() + "\n";
			}
			if (!supplier.getAddress4().equalsIgnoreCase("")) {
				address += supplier.getAddress4();
			}

			companyAddressView.setText(address);

			String url = supplier.getImageUrl();
			// The image is requested only for a non-empty URL; otherwise the ImageView keeps what
			// the layout gives it.
			if (url != null && !url.equalsIgnoreCase("")) {
				// Download image
				ImageLoader.getInstance().displayImage(url, companyProfileImage,
						SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
			}

			// The &nbsp; runs pad each bold label so the values line up. Html.fromHtml would
			// collapse plain spaces, so changing a label means recounting its padding.
			companyNoView.setText(Html.fromHtml("<b>Company&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getCompanyNo()));
			vatNoView.setText(Html
					.fromHtml("<b>VAT No&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getVatNo()));
			accountRefView.setText(Html.fromHtml("<b>Account Ref&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getAccountRef()));
			dateView.setText(Html.fromHtml("<b>Date&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getRequestDate()));
			websiteView.setText(Html.fromHtml("<b>Web Site&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getWebsite()));
			telephoneView.setText(Html.fromHtml("<b>Telephone&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + supplier.getTelephone()));

			// The back button is sized to the action height only in this branch, while the basket
			// button below is sized whether or not a supplier was found.
			resizeLayout(backButtonLayout);
		}

		resizeLayout(basketCountLayout);
		// The count runs off the UI thread; the badge is drawn later by updateBasketBadge, which
		// reads the count from the application object.
		new Thread(new BasketCountTask(activity)).start();
	}

	/**
	 * Resize Layout
	 */
	private void resizeLayout(RelativeLayout linearLayout) {
		// The cast holds because the view sits in a RelativeLayout parent. Width and height both
		// take the action height, so a height of 96 pixels gives a 96 by 96 square.
		LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		params.width = SwiftCloudApplication.getInstance().getActionHeight();

		linearLayout.setLayoutParams(params);
	}

	/**
	 * Update Basket Badge
	 */
	private void updateBasketBadge() {
		// The badge text comes from getBasketCount. Null or "0" hides the badge.
		String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
		if (basketCount == null || basketCount.equalsIgnoreCase("0")) {
			basketCountView.setVisibility(View.GONE);
		} else {
			basketCountView.setVisibility(View.VISIBLE);
			basketCountView.setText(basketCount);
			// The catch covers a colour string that parseColor rejects and a background that is
			// not a GradientDrawable, either way leaving the badge in its layout colour.
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					GradientDrawable gd = (GradientDrawable) basketCountView.getBackground();
					gd.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Confirm before deleting link to this supplier
	 */
	private void confirmDelete() {
		// Offline, only an information dialog with one OK button is shown and nothing is sent.
		// Online, a confirmation dialog tagged "DELETE CONFIRMATION" asks first, and the delete
		// itself is sent from onPositiveClick.
		if (!AppUtils.isNetworkConnected(activity)) {
			new AlertDialogHelper(activity, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message),
					getResources().getString(android.R.string.ok), "", "");
		} else {
			new AlertDialogHelper(activity, getResources().getString(R.string.are_you_sure), getResources().getString(R.string.delete_link_to_supplier),
					"Ok", "Cancel", "DELETE CONFIRMATION");
		}
	}

	/**
	 * Resend link to supplier
	 */
	private void resendLink() {
		if (supplier != null) {
			// Closed by hideProgress in both onResult and onError, so a finished or failed request
			// clears it.
			showProgress();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module", "Resend"));
			params.add(new BasicNameValuePair("p_usr_id", userId));
			// Carries the campaign id, the supplier id and the status code "P", the same code the
			// list screen uses in its request.
			params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildStatusRequest(supplier.getCampId(), supplier.getSupplierId(), "P")));

			// The tag "Resend" comes back as func in onResult and selects the branch there.
			new ServiceRequestTask(activity, params, "Resend").execute();
		}
	}

	/**
	 * Show Progress
	 */
	private void showProgress() {
		// The guards make a repeated show or hide call do nothing.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Hide Progress
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	//////////////////////////// OVERRIDE METHODS/////////////

	@Override
	public void onError(String func, Exception e) {
		// A failure only closes the spinner; the user sees no message.
		hideProgress();
	}

	@Override
	public void onResult(String func, Object obj, ArrayList<?> list) {

		hideProgress();

		// Both branches show the server's title, message and button labels, tagged with func;
		// pressing the positive button then reaches onPositiveClick with that message.
		if (func.equals("DeleteSupplierLink")) {

			if (obj != null) {
				// show message
				ApiResponse clsResponse = (ApiResponse) obj;
				new AlertDialogHelper(activity, clsResponse.getMessageTitle(), clsResponse.getMessage(), clsResponse.getButton1Label(), clsResponse.getButton2Label(), func);
			}

		} else if (func.equals("Resend")) {

			if (obj != null) {
				ApiResponse clsResponse = (ApiResponse) obj;
				new AlertDialogHelper(activity, clsResponse.getMessageTitle(), clsResponse.getMessage(), clsResponse.getButton1Label(), clsResponse.getButton2Label(), func);
			}

		}
	}

	@Override
	public void onPositiveClick(String fragmentTag, String message) {

		// The confirmation dialog is recognised by its message text, not its tag, so confirmDelete
		// must keep passing the delete_link_to_supplier resource as the message.
		if (message.equals(getResources().getString(R.string.delete_link_to_supplier))) {

			// delete supplier
			if (supplier != null) {
				showProgress();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("p_module", "DeleteSupplierLink"));
				params.add(new BasicNameValuePair("p_usr_id", userId));
				// The delete body comes from XmlMessageBuilder, unlike resend, which uses
				// MessageEncoder.
				params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCompanySupplierMessage(supplier.getCampId(), supplier.getSupplierId())));

				new ServiceRequestTask(activity, params, "DeleteSupplierLink").execute();
			}

		} else if (message.equalsIgnoreCase("You have deleted the link with your supplier")
				|| message.equalsIgnoreCase("Request to link to your supplier has been sent")) {

			// Reached only when the accepted message matches one of the two literal English
			// phrases, compared ignoring case; any other server wording keeps the user on this
			// screen.
			onBackPressed();

		}

	}

	@Override
	public void onNegativeClick(String fragmentTag, String message) {

	}

	//////////////////// EVENTS//////////////////////////////

	/**
	 * Handle Clicks
	 */
	public void click(View v) {
		// Dispatches on the clicked view's id; ids not listed here do nothing.
		switch (v.getId()) {
			case R.id.relBackButton:
				onBackPressed();
				break;

			case R.id.btnDeleteAccount:
				confirmDelete();
				break;

			case R.id.btnResend:
				resendLink();
				break;

			case R.id.relBasketCount:
				SwiftCloudApplication.getInstance().setFromBasket(false);
				startActivity(new Intent(activity, Basket.class));
				// Basket slides in from the right, and onBackPressed plays the reverse pair when
				// leaving.
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so that the reverse slide applies to this finishing
		// activity.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView; calling it afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.pending_suppliers_detail);

		// initViews runs only when checkAppState passes; otherwise activity stays null and the
		// menu receiver is never registered.
		if (AppUtils.checkAppState(this)) {
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the receiver is only registered once the views were initialized
		if (activity != null) {
			unregisterReceiver(this.menuReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Run on every resume so the badge shows the stored count each time the screen returns to
		// the front.
		updateBasketBadge();
	}

}
