/*
 * Shows the details of a supplier that rejected the user's link request, read from the supplier
 * stored on SwiftCloudApplication, and lets the user delete the link or resend the request.
 * loadDetails fills the fields, asks the server for the rejection reason and starts a basket count
 * task. Each server call goes through ServiceRequestTask with a module name, the user id and an
 * encoded message. The answer comes back to onResult or onError tagged with that same module name.
 * Dialog buttons return through onPositiveClick, which tells the delete confirmation apart from a
 * server reply dialog by its message text and by lastAction.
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

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.Message2;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.Supplier;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

public class RejectedSupplierDetail extends Activity implements ServiceCallback, DialogListener {
	
	private Activity activity;
	/**
	 * Supplier read once in loadDetails. When it is null, no supplier fields are filled and no
	 * server request is sent.
	 */
	private Supplier company;
	private String userId;
	/**
	 * Action string from the last DeleteSupplierLink or Resend reply; onPositiveClick leaves the
	 * screen when it is DeleteSupplierLink or SetToPending.
	 */
	private String lastAction = "";
	private LoadingDialog loadingDialog;
	
	private ImageView logoImage;
	private RelativeLayout backButtonLayout;
	private RelativeLayout basketCountLayout;
	private RelativeLayout headerLayout;
	private Button deleteAccountButton;
	private Button reRequestButton;
	
	private TextView rejectedText;
	private TextView companyNameText;
	private TextView addressText;
	private TextView companyNoText;
	private TextView vatNoText;
	private TextView websiteText;
	private TextView telephoneText;
	private TextView accountRefText;
	private TextView reasonText;
	private TextView requestDateText;
	private TextView rejectionDateText;
	private TextView basketText;

	/**
	 * Holds the "com.swiftcloud.menu" action; finishReceiver answers that broadcast by finishing
	 * this activity.
	 */
	private IntentFilter intentFilter = new IntentFilter();
	
	/**
	 * Registered in loadDetails and unregistered in onDestroy; any exception from finish is
	 * printed and swallowed.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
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
	 * Must run after setContentView, since it looks up views in the inflated layout. Setting
	 * activity first marks the receiver as registered for onDestroy.
	 */
	private void loadDetails() {
		activity = this;
		loadingDialog = new LoadingDialog(activity);
		intentFilter.addAction("com.swiftcloud.menu");
		registerReceiver(finishReceiver, intentFilter);
		userId = SwiftCloudApplication.getInstance().getNameField();
		company = SwiftCloudApplication.getInstance().getSupplierInfo();

		rejectedText = (TextView)findViewById(R.id.txtRejected);
		companyNameText = (TextView)findViewById(R.id.txtCompanyName);
		addressText = (TextView)findViewById(R.id.txtCompanyAddress);
		companyNoText = (TextView)findViewById(R.id.txtCompanyNo);
		telephoneText = (TextView)findViewById(R.id.txtTelephone);
		vatNoText = (TextView)findViewById(R.id.txtVATNo);
		websiteText = (TextView)findViewById(R.id.txtWebsite);
		accountRefText = (TextView)findViewById(R.id.txtAccountRef);
		reasonText = (TextView)findViewById(R.id.txtReason);
		requestDateText = (TextView)findViewById(R.id.txtRequestDate);
		rejectionDateText = (TextView)findViewById(R.id.txtRejectionDate);
		basketText = (TextView)findViewById(R.id.txtBasket);

		logoImage = (ImageView)findViewById(R.id.imgCompanyProfile);
		deleteAccountButton = (Button)findViewById(R.id.btnDeleteAccount);
		reRequestButton = (Button)findViewById(R.id.btnReRequest);
		backButtonLayout = (RelativeLayout)findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout)findViewById(R.id.relHeader);

		rejectedText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNameText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		addressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		telephoneText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		vatNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		websiteText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		accountRefText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		reasonText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		deleteAccountButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		reRequestButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		requestDateText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		rejectionDateText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		rejectedText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		
		if (company != null) {
			companyNameText.setText(company.getName());
			String address = "";
			// Joins the non-empty address lines with newlines. For lines "1 High St", "", "Leeds",
			// "" the text is "1 High St\nLeeds\n"; the trailing newline comes from line three,
			// since line four adds none. Each getter must return non-null, as equalsIgnoreCase is
			// called on it.
			if (!company.getAddress1().equalsIgnoreCase("")) {
				address = company.getAddress1() + "\n";
			}
			if (!company.getAddress2().equalsIgnoreCase("")) {
				address += company.getAddress2() + "\n";
			}
			if (!company.getAddress3().equalsIgnoreCase("")) {
				address += company.getAddress3() + "\n";
			}
			if (!company.getAddress4().equalsIgnoreCase("")) {
				address += company.getAddress4();
			}

			addressText.setText(address);
			
			String logoUrl = company.getLogoUrl();
			// The image is requested only for a non-empty logo URL; otherwise the layout's own
			// image stays.
			if (logoUrl != null && !logoUrl.equalsIgnoreCase("")) {
				ImageLoader.getInstance().displayImage(logoUrl, logoImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
			}

			// The runs of &nbsp; pad each bold label so the values roughly line up. Change them
			// together, or the column shifts.
			companyNoText.setText(Html.fromHtml("<b>Company&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+company.getCompanyNo()));
			vatNoText.setText(Html.fromHtml("<b>VAT No&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+company.getVatNo()));
			accountRefText.setText(Html.fromHtml("<b>Account Ref&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+company.getAccountRef()));
			requestDateText.setText(Html.fromHtml("<b>Request Date&nbsp;&nbsp;&nbsp;&nbsp;</b>"+company.getRequestDate()));
			websiteText.setText(Html.fromHtml("<b>Web Site&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+company.getWebsite()));
			telephoneText.setText(Html.fromHtml("<b>Telephone&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+company.getTelephone()));

			// Reason and rejection date are not on the stored supplier; the ListReason reply in
			// onResult fills them later.
			loadReasons();

			// set all the width/height for square layouts
			setSquareSize(backButtonLayout);
		}
		// set all the width/height for square layouts
		setSquareSize(basketCountLayout);
		
		// Runs the basket count task on its own thread, so loadDetails does not wait for it.
		new Thread(new BasketCountTask(activity)).start();
	}

	/**
	 * Makes the view a square whose side is the application's action height; the cast requires the
	 * view's parent to be a RelativeLayout.
	 */
	private void setSquareSize(RelativeLayout relativeLayout) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		relativeLayout.setLayoutParams(layoutParams);
	}
	
	/**
	 * Shows the badge unless the stored count is null or "0". Tinting failures, such as a bad
	 * colour string or a non-GradientDrawable background, are caught and leave the current colour.
	 */
	private void updateBasketBadge() {
		String badge = SwiftCloudApplication.getInstance().getBasketCount();
		if (badge != null && !badge.equalsIgnoreCase("0")) {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(badge);
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					GradientDrawable bgShape = (GradientDrawable) basketText.getBackground();
					bgShape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Offline, only a no-internet dialog appears. Online, the confirmation dialog's message is the
	 * delete_link_to_supplier string, and onPositiveClick matches that exact text to send the
	 * delete request, so both must use the same resource.
	 */
	private void confirmDelete() {
		if (!AppUtils.isNetworkConnected(activity)) {
			new AlertDialogHelper(activity, getResources()
					.getString(R.string.no_internet_title),
					getResources().getString(R.string.no_internet_message),
					getResources().getString(android.R.string.ok), "", "");
        }
	    else { 
    	    new AlertDialogHelper(activity, 
    	    		getResources().getString(R.string.are_you_sure), 
    	    		getResources().getString(R.string.delete_link_to_supplier), 
    	    		"Ok", "Cancel", "DELETE CONFIRMATION");
        }
	}
	
	/**
	 * Sends ListReason for this supplier with status "R". The reply arrives in onResult or
	 * onError, and either one hides the loading dialog shown here.
	 */
	private void loadReasons() {
		if (company != null) {
			showLoading();
			List<NameValuePair> parameters = new ArrayList<>();
	    	parameters.add(new BasicNameValuePair("p_module", "ListReason"));
	    	parameters.add(new BasicNameValuePair("p_usr_id", userId));
	    	parameters.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSupplierStatusMessage(company.getCampId(), company.getSupplierId(), "R")));
	    	new ServiceRequestTask(activity, parameters, "ListReason").execute();
		}
	}
	
	/**
	 * Sends Resend. The reply dialog reuses the server's title, message and button labels, and its
	 * positive click is handled through lastAction.
	 */
	private void resendRequest() {
		if (company != null) {
			showLoading();
			List<NameValuePair> parameters = new ArrayList<>();
	    	parameters.add(new BasicNameValuePair("p_module", "Resend"));
	    	parameters.add(new BasicNameValuePair("p_usr_id", userId));
	    	parameters.add(new BasicNameValuePair("p_msg", MessageEncoder.buildStatusRequest(company.getCampId(), company.getSupplierId(), "R")));
	    	new ServiceRequestTask(activity, parameters, "Resend").execute();
		}
	}
	
	private void showLoading() {
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}
	
	private void hideLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * A failed request only hides the loading dialog; the screen is left unchanged and no message
	 * is shown.
	 */
	@Override
	public void onError(String action, Exception error) {
		hideLoading();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(String action, Object value, ArrayList<?> list) {
		hideLoading();
		// value is cast to ApiResponse, so the task must deliver that type for these two modules.
		if (action.equals("DeleteSupplierLink") && value != null) {
			ApiResponse response = (ApiResponse)value;
			lastAction = response.getAction();
			new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), action);
		} else if (action.equals("Resend") && value != null) {
			ApiResponse response = (ApiResponse)value;
			lastAction = response.getAction();
			new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), action);
		} else if (action.equals("ListReason") && list != null && list.size() > 0) {
			ArrayList<Message2> messages = (ArrayList<Message2>)list;
			Message2 message = messages.get(0);
			reasonText.setText(Html.fromHtml("<b>Reason&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>"+message.getRecipient()));
			rejectionDateText.setText(Html.fromHtml("<b>Rejection Date&nbsp;&nbsp;&nbsp;</b>"+message.getBody()));
		}
	}

	@Override
	public void onPositiveClick(String title, String message) {
		// The confirmation check comes first: a click on the dialog from confirmDelete sends
		// DeleteSupplierLink. Any other positive click, such as one on a reply dialog, leaves the
		// screen only when the last reply's action was DeleteSupplierLink or SetToPending; other
		// actions keep the user here.
		if (message.equals(getResources().getString(R.string.delete_link_to_supplier))) {
			if (company != null) {
				showLoading();
				List<NameValuePair> parameters = new ArrayList<>();
		    	parameters.add(new BasicNameValuePair("p_module", "DeleteSupplierLink"));
		    	parameters.add(new BasicNameValuePair("p_usr_id", userId));
		    	parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCompanySupplierMessage(company.getCampId(), company.getSupplierId())));
		    	new ServiceRequestTask(activity, parameters, "DeleteSupplierLink").execute();
			}
		} else if (lastAction.equalsIgnoreCase("DeleteSupplierLink") || lastAction.equalsIgnoreCase("SetToPending")) {
			onBackPressed();
		}
	}

	@Override
	public void onNegativeClick(String title, String message) {
		// no action needed
	}
	
	/**
	 * Dispatches by view id. Back leaves with the slide animation, the basket opens Basket after
	 * clearing the from-basket flag, and the two buttons start the delete confirmation or the
	 * resend request.
	 */
	public void click(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.relBackButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.btnDeleteAccount:
			confirmDelete();
			break;
		case R.id.btnReRequest:
			resendRequest();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the reverse slide replaces the default exit animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.rejected_suppliers_detail);
		// If the check fails, loadDetails is skipped, activity stays null, and onDestroy skips
		// unregistering finishReceiver.
		if (AppUtils.checkAppState(this)) {
			loadDetails();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A non-null activity means loadDetails ran and registered finishReceiver.
		if (activity != null) {
			unregisterReceiver(finishReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the basket count from the application singleton on every return to the
		// foreground.
		updateBasketBadge();
	}
}
