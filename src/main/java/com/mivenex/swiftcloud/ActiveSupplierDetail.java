/*
 * Shows the detail of the supplier held in SwiftCloudApplication and lets the user suspend that
 * supplier or delete the link to it through the server. initViews fills the text fields from the
 * stored Supplier, loads its image and starts a basket-count task on a new thread. A button tap
 * opens a confirm dialog through confirmSuspend or confirmDelete, and onPositiveClick recognises
 * that dialog by its text, shows a progress dialog and posts the request through
 * ServiceRequestTask. onResult then shows the server's reply in a further dialog and keeps its
 * action in pendingAction, and a positive click on that reply can leave the screen. The menu
 * broadcast finishes the screen.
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
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ServiceRequestTask;
import unnamed.ServiceCallback;
import unnamed.BasketCountTask;
import unnamed.Supplier;
import unnamed.ApiResponse;
import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.AppUtils;
import unnamed.XmlMessageBuilder;

public class ActiveSupplierDetail extends Activity implements ServiceCallback,
		DialogListener {
	
	private Activity activity;
	private LoadingDialog progressDialog;

	private RelativeLayout backLayout;
	private RelativeLayout basketCountLayout;
	private RelativeLayout headerLayout;

	private Button suspendButton;
	private Button deleteAccountButton;
	private TextView basketLabel;
	private TextView activeLabel;
	private TextView companyNameText;
	private TextView companyAddressText;
	private TextView companyNoText;
	private TextView vatNoText;
	private TextView accountRefText;
	private TextView activeSinceText;
	private TextView websiteText;
	private TextView telephoneText;

	private ImageView companyImage;

	private String userId;
	private Supplier supplier;
	
	/**
	 * Action string from the last ApiResponse; it stays "" until a delete or suspend reply arrives
	 * and decides whether a later positive click leaves the screen.
	 */
	private String pendingAction  = "";
	
	private IntentFilter filter = new IntentFilter();

	// Finishes the receiving activity when the menu broadcast arrives
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes whichever Activity the context is; if the cast fails the exception is only
			// printed.
			if (context != null) {

				try {
					((Activity) context).finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Sets activity first, since the progress dialog, BasketCountTask and the dialogs here are all
	 * built with it.
	 */
	private void initViews() {
		activity = this;
		progressDialog = new LoadingDialog(activity);
		
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(menuReceiver, filter);

		activeLabel = (TextView) findViewById(R.id.txtActive);
		companyNameText = (TextView) findViewById(R.id.txtCompanyName);
		companyAddressText = (TextView) findViewById(R.id.txtCompanyAddress);
		companyNoText = (TextView) findViewById(R.id.txtCompanyNo);
		telephoneText = (TextView) findViewById(R.id.txtTelephone);
		vatNoText = (TextView) findViewById(R.id.txtVATNo);
		websiteText = (TextView) findViewById(R.id.txtWebsite);
		accountRefText = (TextView) findViewById(R.id.txtAccountRef);
		activeSinceText = (TextView) findViewById(R.id.txtActiveSince);
		basketLabel = (TextView) findViewById(R.id.txtBasket);
		companyImage = (ImageView) findViewById(R.id.imgCompanyProfile);
		deleteAccountButton = (Button) findViewById(R.id.btnDeleteAccount);
		suspendButton = (Button) findViewById(R.id.btnSuspend);
		backLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		activeLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNameText.setTypeface(FontManager.getInstance()
				.getDefaultTypeface(), Typeface.BOLD);
		companyAddressText.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		companyNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		telephoneText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		vatNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		websiteText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		accountRefText.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		activeSinceText.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		basketLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		deleteAccountButton.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		suspendButton.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());

		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getHeaderColor()));

		// userId becomes p_usr_id in both requests, and supplier is read once here; a null
		// supplier leaves the fields at their layout text and makes onPositiveClick skip both
		// requests.
		userId = SwiftCloudApplication.getInstance().getNameField();
		supplier = SwiftCloudApplication.getInstance().getSupplierInfo();

		if (supplier != null) {

			companyNameText.setText(supplier.getName());

			// Joins the non-empty address lines with newlines, so lines "1 High St", "", "Leeds",
			// "" give "1 High St\nLeeds\n". Each getter must return non-null, since
			// equalsIgnoreCase is called on its result.
			String address = "";

			if (!supplier.getAddressLine1().equalsIgnoreCase("")) {
				address = supplier.getAddressLine1() + "\n";
			}
			if (!supplier.getAddressLine2().equalsIgnoreCase("")) {
				address = address + supplier.getAddressLine2() + "\n";
			}
			if (!supplier.getAddressLine3().equalsIgnoreCase("")) {
				address = address + supplier.getAddressLine3() + "\n";
			}
			if (!supplier.getAddressLine4().equalsIgnoreCase("")) {
				address = address + supplier.getAddressLine4();
			}

			companyAddressText.setText(address);

			String photoUrl = supplier.getImageUrl();

			// Without a URL no load starts and the image view keeps its layout image.
			if (photoUrl != null && !photoUrl.equalsIgnoreCase("")) {

				ImageLoader.getInstance().displayImage(photoUrl, companyImage,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance().getImageLoaderConfig());
			}

			// Each row is a bold label padded with non-breaking spaces so the values start near
			// the same column; the value is appended as is, so a null getter result shows as the
			// text null and any markup in it is parsed as HTML.
			companyNoText.setText(Html
					.fromHtml("<b>Company&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
							+ supplier.getCompanyNo()));

			vatNoText.setText(Html
					.fromHtml("<b>VAT No&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
							+ supplier.getVatNo()));

			accountRefText
					.setText(Html
							.fromHtml("<b>Account Ref&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
									+ supplier.getAccountRef()));

			activeSinceText
					.setText(Html
							.fromHtml("<b>Active Since&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
									+ supplier.getActiveSince()));

			websiteText
					.setText(Html
							.fromHtml("<b>Web Site&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
									+ supplier.getWebsite()));

			telephoneText
					.setText(Html
							.fromHtml("<b>Telephone&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"
									+ supplier.getTelephone()));

		}

		// Both header buttons are made square with a side equal to the action height, so 96 gives
		// 96 by 96.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backLayout
				.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		backLayout.setLayoutParams(layoutParams);

		layoutParams = (RelativeLayout.LayoutParams) basketCountLayout
				.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		basketCountLayout.setLayoutParams(layoutParams);

		// The task runs on its own thread so initViews does not wait for it.
		Thread basketCountTask = new Thread(new BasketCountTask(activity));
		basketCountTask.start();
	}

	/**
	 * Shows the badge for any count but null or "0" and tints it with badgeColor when set; a bad
	 * colour string or a non-GradientDrawable background is caught and only printed.
	 */
	private void updateBasketLabel() {
		String numberOfItems = SwiftCloudApplication.getInstance().getBasketCount();

		if (numberOfItems != null && !numberOfItems.equalsIgnoreCase("0")) {
			basketLabel.setVisibility(View.VISIBLE);
			basketLabel.setText(numberOfItems);

			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null
						&& !TextUtils.isEmpty(SwiftCloudApplication
								.getInstance().badgeColor)) {
					((GradientDrawable) basketLabel.getBackground())
							.setColor(Color.parseColor(SwiftCloudApplication
									.getInstance().badgeColor));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

		} else {
			basketLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Without a network connection only an information dialog with an OK button is shown;
	 * otherwise the confirm dialog is built with the delete_link_to_supplier string, which is what
	 * onPositiveClick later matches to send the request.
	 */
	private void confirmDelete() {

		if (!AppUtils.isNetworkConnected(activity)) {
			new AlertDialogHelper(
					activity,
					getResources().getString(
							R.string.no_internet_title),
					getResources().getString(
							R.string.no_internet_message),
					getResources().getString(android.R.string.ok),
					"",
					"");

		} else {
			new AlertDialogHelper(
					activity,
					getResources().getString(R.string.are_you_sure),
					getResources().getString(
							R.string.delete_link_to_supplier),
					"Ok",
					"Cancel",
					"DELETE CONFIRMATION");
		}

	}
	
	/**
	 * Same pattern as confirmDelete, with the suspend_this_supplier string as the text
	 * onPositiveClick matches.
	 */
	private void confirmSuspend() {

		if (!AppUtils.isNetworkConnected(activity)) {
			new AlertDialogHelper(
					activity,
					getResources().getString(
							R.string.no_internet_title),
					getResources().getString(
							R.string.no_internet_message),
					getResources().getString(android.R.string.ok),
					"",
					"");

		} else {
			new AlertDialogHelper(
					activity,
					getResources().getString(R.string.are_you_sure),
					getResources().getString(
							R.string.suspend_this_supplier),
					"Ok",
					"Cancel",
					"SUSPEND CONFIRMATION");
		}

	}
	
	/**
	 * Both guards let show and hide be called repeatedly, so a second call neither shows the
	 * dialog again nor dismisses one that is not showing.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * A failed request only closes the progress dialog; no message is shown and pendingAction is
	 * left as it was.
	 */
	@Override
	public void onError(String method, Exception e) {

		hideProgress();
	}
	
	/**
	 * The method name tells which request finished, and a null object shows nothing. The reply's
	 * action is saved before its dialog opens so the positive click on that dialog can act on it.
	 */
	@Override
	public void onResult(String method, Object object, ArrayList<?> items) {
		hideProgress();

		if (method.equals("DeleteSupplierLink")) {
			if (object != null) {
				ApiResponse serviceResponse = (ApiResponse) object;
				pendingAction  = serviceResponse.getAction();
				new AlertDialogHelper(activity, serviceResponse.getMessageTitle(),
						serviceResponse.getMessage(),
						serviceResponse.getButton1Label(),
						serviceResponse.getButton2Label(), method);
			}
		} else if (method.equals("SuspendSupplier")) {
			if (object != null) {
				ApiResponse serviceResponse = (ApiResponse) object;
				pendingAction  = serviceResponse.getAction();
				new AlertDialogHelper(activity, serviceResponse.getMessageTitle(),
						serviceResponse.getMessage(),
						serviceResponse.getButton1Label(),
						serviceResponse.getButton2Label(), method);
			}
		}
	}

	@Override
	public void onPositiveClick(String key, String title) {

		ServiceRequestTask serviceRequestTask = null;
		List<NameValuePair> postParameters;

		// The dialog is recognised by comparing title with the string its confirm dialog was built
		// with; if supplier is null neither request branch runs and the else branch is taken.
		if (title.equals(getResources().getString(
				R.string.delete_link_to_supplier))
				&& supplier != null) {
			
			// The progress dialog stays up until onResult or onError hides it.
			showProgress();

			// Posts p_module naming the server operation, the user id and an XML message built
			// from the supplier's camp and supplier ids; the same name is given to the task so
			// onResult can tell the reply apart.
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("p_module",
					"DeleteSupplierLink"));
			postParameters.add(new BasicNameValuePair("p_usr_id", userId));
			postParameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
					.buildCompanySupplierMessage(supplier.getCampId(), supplier.getSupplierId())));

			serviceRequestTask = new ServiceRequestTask(activity,
					postParameters, "DeleteSupplierLink");
			
			serviceRequestTask.execute();

		} else if (title.equals(getResources().getString(
				R.string.suspend_this_supplier))
				&& supplier != null) {
			
			showProgress();

			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("p_module",
					"SuspendSupplier"));
			postParameters.add(new BasicNameValuePair("p_usr_id", userId));
			postParameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
					.buildSupplierMessage(supplier.getCampId(), supplier.getSupplierId())));

			serviceRequestTask = new ServiceRequestTask(activity,
					postParameters, "SuspendSupplier");
			
			serviceRequestTask.execute();

		} else {
			// Result dialog of a completed delete or suspend: leave the screen
			if (pendingAction.equalsIgnoreCase("SuspendSupplier") || pendingAction.equalsIgnoreCase("DeleteSupplierLink")) {
				// Goes back with the reverse slide animation from onBackPressed; while
				// pendingAction is still "", as on the no-internet dialog before any reply,
				// nothing happens.
				onBackPressed();
			}
		}
	}
	
	/**
	 * Cancelling any dialog here does nothing.
	 */
	@Override
	public void onNegativeClick(String key, String title) {

	}
	
	/**
	 * Back and basket navigate, while suspend and delete only open a confirm dialog; only the
	 * basket case sets an intent to start.
	 */
	public void click(View v) {
		Intent i = null;
		
		switch (v.getId()) {
		case R.id.relBackButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			i = new Intent(activity, Basket.class);
			break;
		case R.id.btnSuspend:
			confirmSuspend();
			break;
		case R.id.btnDeleteAccount:
			confirmDelete();
			break;
		default:
			break;
		}

		if (i != null) {
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	/**
	 * Adds the reverse slide so leaving mirrors the right_in and left_out animation used when
	 * opening screens from here.
	 */
	@Override
	public void onBackPressed() {	
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.active_supplier_detail);
		if (AppUtils.checkAppState(this)) {

			initViews();
		}
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with registerReceiver in initViews; if initViews was skipped, the receiver was
		// never registered and is not unregistered.
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		// Refreshes the badge on each return, for example after the basket screen.
		updateBasketLabel();

	}

}
