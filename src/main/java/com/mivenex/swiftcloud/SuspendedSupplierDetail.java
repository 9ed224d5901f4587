/*
 * Shows one suspended supplier, taken from the supplier that SwiftCloudApplication.getSupplierInfo
 * returns, and lets the user either delete the link to it or unsuspend it. Each button first
 * raises a confirmation dialog. A positive click on that dialog builds a request and runs a
 * ServiceRequestTask whose tag equals its p_module value. onResult matches on that tag, shows the
 * server's reply in a second dialog and keeps the reply's action in message. A positive click on
 * the reply dialog closes the screen for two of those actions, and a "com.swiftcloud.menu"
 * broadcast finishes the activity once the receiver is registered.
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

public class SuspendedSupplierDetail extends Activity implements ServiceCallback, DialogListener {
	
	/**
	 * Set only by initViews, so a non-null value also means initViews ran; onDestroy and
	 * menuReceiver test it for that reason.
	 */
	private Activity activity;
	private LoadingDialog progressDialog;
	
	private TextView activeLabel;
	private TextView companyNameLabel;
	private TextView companyAddressLabel;
	private TextView companyNoLabel;
	private TextView vatNoLabel;
	private TextView websiteLabel;
	private TextView telephoneLabel;
	private TextView accountRefLabel;
	private TextView dateLabel;
	private TextView basketCountLabel;
	private ImageView profileImage;
	
	private Button deleteButton;
	private Button unsuspendButton;
	private RelativeLayout homeButtonLayout;
	private RelativeLayout basketLayout;
	private RelativeLayout headerLayout;
	
	/**
	 * Read once in initViews, so a later setSelectedSupplier call on the application does not
	 * change this field.
	 */
	private Supplier supplier;
	
	private String userId;
	/**
	 * Action string from the last server reply, empty until onResult stores one; onPositiveClick
	 * compares it to decide whether to leave the screen.
	 */
	private String message = "";
	private IntentFilter intentFilter = new IntentFilter();
	
	/**
	 * Runs only when AppUtils.checkAppState passes in onCreate; if it fails, every field here
	 * stays null, and onDestroy then skips unregistering the receiver.
	 */
	private void initViews() {
		activity=SuspendedSupplierDetail.this;				
		progressDialog = new LoadingDialog(activity);
		
		intentFilter.addAction("com.swiftcloud.menu");
		registerReceiver(menuReceiver, intentFilter);
		
		//Application parameters
		userId=SwiftCloudApplication.getInstance().getNameField();
		supplier=SwiftCloudApplication.getInstance().getSupplierInfo();
		
		activeLabel = (TextView) findViewById(R.id.txtActive);
		companyNameLabel = (TextView) findViewById(R.id.txtCompanyName);
		companyAddressLabel = (TextView) findViewById(R.id.txtCompanyAddress);
		companyNoLabel = (TextView) findViewById(R.id.txtCompanyNo);
		telephoneLabel = (TextView) findViewById(R.id.txtTelephone);
		vatNoLabel = (TextView) findViewById(R.id.txtVATNo);
		websiteLabel = (TextView) findViewById(R.id.txtWebsite);
		accountRefLabel = (TextView) findViewById(R.id.txtAccountRef);
		dateLabel = (TextView) findViewById(R.id.txtDate);
		basketCountLabel = (TextView) findViewById(R.id.txtBasket);
		profileImage = (ImageView) findViewById(R.id.imgCompanyProfile);
		deleteButton = (Button) findViewById(R.id.btnDeleteAccount);
		unsuspendButton = (Button) findViewById(R.id.btnUnsuspend);
		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		
		//typeface
		activeLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNameLabel.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		companyAddressLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNoLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		telephoneLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		vatNoLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		websiteLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		accountRefLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		dateLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		deleteButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		unsuspendButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		//initial values
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		
		/** Setting the values */
		if (supplier != null) {
			companyNameLabel.setText(supplier.getName());
			String compAddr = "";
			if(!supplier.getAddressLine1().equalsIgnoreCase(""))
				compAddr = compAddr + supplier.getAddressLine1() +"\n";
			if(!supplier.getAddressLine2().equalsIgnoreCase(""))
				compAddr = compAddr +supplier.getAddressLine2() +"\n";
			if(!supplier.getAddressLine3().equalsIgnoreCase(""))
				compAddr = compAddr +supplier.getAddressLine3() +"\n";
			if(!supplier.getAddressLine4().equalsIgnoreCase(""))
				compAddr = compAddr +supplier.getAddressLine4();
			companyAddressLabel.setText(compAddr);
			
			// An image is requested only for a non-null, non-empty URL; the fourth argument is the
			// application's CachedImageListener, which puts the bitmap on profileImage when
			// loading completes.
			if(supplier.getImageUrl()!=null && !supplier.getImageUrl().equalsIgnoreCase("")){
				ImageLoader.getInstance().displayImage(supplier.getImageUrl(), profileImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
			}
			// Each value follows a bold label padded with &nbsp; entities, which HTML rendering
			// keeps instead of collapsing like ordinary spaces. Longer labels get fewer of them:
			// Account Ref 5, Company 9, Date 17. A null getter result is concatenated as the text
			// "null".
			companyNoLabel.setText(Html.fromHtml("<b>Company"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"</b>"+supplier.getCompanyNo()));
			vatNoLabel.setText(Html.fromHtml("<b>VAT No"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"</b>"+supplier.getVatNo()));
			accountRefLabel.setText(Html.fromHtml("<b>Account Ref"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"</b>"+supplier.getAccountRef()));
			dateLabel.setText(Html.fromHtml("<b>Date"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"</b>"+supplier.getRequestDate()));
			websiteLabel.setText(Html.fromHtml("<b>Web Site"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"</b>"+supplier.getWebsite()));
			telephoneLabel.setText(Html.fromHtml("<b>Telephone"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"</b>"+supplier.getTelephone()));
		}
		
		resizeLayout(homeButtonLayout);
		resizeLayout(basketLayout);
		
		/** Initialize Badge */
		final Thread thread = new Thread(new BasketCountTask(activity));
		// BasketCountTask runs on a new background thread, started after all views are bound;
		// nothing here waits for it to finish.
		thread.start();
		
	}
	
	/**
	 * Makes a header icon square at SwiftCloudApplication.getIconSize pixels, so 96 gives a 96×96
	 * box and 0 collapses it. The cast needs the layout's parent to be a RelativeLayout, since
	 * getLayoutParams returns the parent's params type.
	 */
	private void resizeLayout(RelativeLayout layout) {
		LayoutParams params = (LayoutParams) layout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getIconSize();
        params.width = SwiftCloudApplication.getInstance().getIconSize();
        layout.setLayoutParams(params);
	}
	
	/**
	 * getBasketCount() returns the basket count string that setBasketCount stores. The badge is
	 * hidden when that value is null or "0".
	 */
	private void updateBasketBadge() {
		String count = SwiftCloudApplication.getInstance().getBasketCount();
		// Only the exact text "0" or null hides the badge; any other string, such as "00", is
		// shown as it is.
		if (count != null && !count.equalsIgnoreCase("0")) {
			basketCountLabel.setVisibility(View.VISIBLE);
			basketCountLabel.setText(count);
			// The catch covers a background that is not a GradientDrawable and a badgeColor that
			// Color.parseColor rejects; in both cases the badge keeps its current colour and stays
			// visible.
			try {
				if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)){
					GradientDrawable d = (GradientDrawable)basketCountLabel.getBackground();		
					d.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketCountLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With no connection only an informational dialog appears and nothing is sent. Otherwise the
	 * confirmation's message is the delete_link_to_supplier string, which onPositiveClick later
	 * matches to start the delete.
	 */
	private void confirmDelete() {
		if (!AppUtils.isNetworkConnected(activity)) {
			new AlertDialogHelper(activity, getResources()
					.getString(R.string.no_internet_title), getResources()
					.getString(R.string.no_internet_message), getResources()
					.getString(android.R.string.ok), "", "");
		} else {
			new AlertDialogHelper(activity,
					getResources().getString(R.string.are_you_sure),
					getResources().getString(R.string.delete_link_to_supplier), "Ok",
					"Cancel", "DELETE CONFIRMATION");
		}
	}
	
	/**
	 * Same shape as confirmDelete, but its message is the unsuspend_this_supplier string, which
	 * onPositiveClick uses to start the unsuspend request.
	 */
	private void confirmUnsuspend() {
		if (!AppUtils.isNetworkConnected(activity)) {
			new AlertDialogHelper(activity, getResources()
					.getString(R.string.no_internet_title), getResources()
					.getString(R.string.no_internet_message), getResources()
					.getString(android.R.string.ok), "", "");
		} else {
			new AlertDialogHelper(activity,
					getResources().getString(R.string.are_you_sure),
					getResources().getString(R.string.unsuspend_this_supplier), "Ok",
					"Cancel", "UNSUSPEND CONFIRMATION");
		}
	}
	
	/**
	 * The null test covers a screen where initViews never ran; the isShowing test stops a second
	 * show while a request is still running.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * A failed request only hides the spinner: no dialog appears, message is unchanged and the
	 * screen stays open.
	 */
	@Override
	public void onError(String tag, Exception e) {
		hideProgress();
	};

	@Override
	public void onResult(String tag, Object result1, ArrayList<?> result2) {
		// result2 is not read here, and a null result1 does nothing beyond hiding the spinner.
		hideProgress();
		
		// Both branches treat result1 as an ApiResponse. Each shows its title, message and button
		// labels in a dialog tagged with the request tag, and keeps its action for
		// onPositiveClick.
		if (tag.equals("DeleteSupplierLink") && result1 != null) {
			ApiResponse response = (ApiResponse) result1;
			message = response.getAction();
			new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(),
					response.getButton1Label(), response.getButton2Label(), tag);
		}else if (tag.equals("UnsuspendSupplier") && result1 != null) {
			ApiResponse response = (ApiResponse) result1;
			message = response.getAction();
			new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(),
					response.getButton1Label(), response.getButton2Label(), tag);
		}
	};

	@Override
	public void onPositiveClick(String from, String label) {
		// The branch is chosen by comparing label with the string resources that confirmDelete and
		// confirmUnsuspend show as dialog messages; any other label falls to the last branch.
		if (label.equals(getResources().getString(R.string.delete_link_to_supplier))) {
			// Returning before showProgress means a missing supplier sends nothing and leaves no
			// spinner showing.
			if (supplier == null) return;

			showProgress();

			// The request carries the module name, the user id from getNameField and an XML body
			// built from the supplier's campaign and supplier ids. The task tag repeats the module
			// name because onResult matches on it, so the two must change together.
			List<NameValuePair> paramaters = new ArrayList<NameValuePair>();
			paramaters.add(new BasicNameValuePair("p_module", "DeleteSupplierLink"));
			paramaters.add(new BasicNameValuePair("p_usr_id", userId));
			paramaters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCompanySupplierMessage(supplier.getCampId(), supplier.getSupplierId())));

			ServiceRequestTask task = new ServiceRequestTask(activity, paramaters, "DeleteSupplierLink");
			task.execute();

		}else if (label.equals(getResources().getString(R.string.unsuspend_this_supplier))) {
			if (supplier == null) return;

			showProgress();

			// Same request shape as the delete, but the body comes from buildSupplierMessage
			// rather than buildCompanySupplierMessage.
			List<NameValuePair> paramaters = new ArrayList<NameValuePair>();
			paramaters.add(new BasicNameValuePair("p_module", "UnsuspendSupplier"));
			paramaters.add(new BasicNameValuePair("p_usr_id", userId));
			paramaters.add(new BasicNameValuePair("p_msg",XmlMessageBuilder.buildSupplierMessage(supplier.getCampId(), supplier.getSupplierId())));

			ServiceRequestTask task = new ServiceRequestTask(activity, paramaters, "UnsuspendSupplier");
			task.execute();
		}else{
			// the server's result dialog was confirmed; leave the screen for these actions
			if(message.equalsIgnoreCase("SetToPending") || message.equalsIgnoreCase("DeleteSupplierLink")){
				onBackPressed();
			}
		}
	}

	/**
	 * Cancelling any dialog here sends nothing and keeps the screen open.
	 */
	@Override
	public void onNegativeClick(String arg0, String arg1) {
		
	}

	/**
	 * Handles the screen's clickable views by id; any other id is ignored.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btnDeleteAccount:
			confirmDelete();
			break;
		case R.id.btnUnsuspend:
			confirmUnsuspend();
			break;
		case R.id.relBasketCount:
			// The application's loggedIn flag is cleared before Basket opens.
			SwiftCloudApplication.getInstance().setLoggedIn(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relHomeButton:
			onBackPressed();
			break;
		}
	}
	
	/**
	 * Plays left_in/right_out when going back, the reverse of the right_in/left_out pair used when
	 * opening Basket.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.suspended_suppliers_detail);
		// When checkAppState fails, the layout is shown but no view is bound, no request starts
		// and no receiver is registered.
		if (AppUtils.checkAppState(SuspendedSupplierDetail.this)) {
			initViews();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity is non-null only when initViews registered menuReceiver; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The badge is refreshed on every resume, so returning from Basket shows the count the
		// application holds at that moment.
		updateBasketBadge();
	}
	
	/**
	 * Any broadcast with the "com.swiftcloud.menu" action closes this screen; an exception from
	 * finish is only printed.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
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

}
