/*
 * Shows the signed-in user's companies in two views: a spinner for choosing the default company
 * and a list of companies the user administers. init reads the user id, registers a finish
 * receiver, styles the views and starts two ServiceRequestTask requests, tagged
 * "ListUserCompanies" and "ListUserCompaniesAdmin". onResult tells the replies apart by tag and
 * fills the spinner or the list. Once the spinner has its default selection, each new choice sends
 * a "SetDefaultCompany" request, and the reply is shown in a dialog. All requests share one
 * progress dialog, and onResume refetches the admin list and refreshes the basket badge.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.CompanyItem;
import unnamed.CompanyListAdapter;
import unnamed.CompanyNameSpinnerAdapter;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * The tag string given to each ServiceRequestTask is the same string that onResult and the dialog
 * helper compare against, so a new request needs a matching branch in onResult.
 */
public class YourCompanySetup extends Activity implements
		AdapterView.OnItemSelectedListener, ServiceCallback, DialogListener {
	private TextView txtCompany, txtDefaultSetup, txtCompanyMaintenance,txtBasket;
	private Button btnAddNewCompany, btnLinkToExistingCompany;
	private Spinner spnUserCompanies;
	private ListView listUserCompanies;

	/**
	 * Set only in init, so it stays null when checkAppState fails in onCreate; the finish receiver
	 * and onDestroy both test it before acting.
	 */
	private Activity activity;
	private LoadingDialog progressDialog;
	private SwiftCloudApplication application;
	private CompanyNameSpinnerAdapter companyAdapter;
	private CompanyListAdapter adminCompanyAdapter;

	private String userId;
	private RelativeLayout relBack,relBasketCount,relHeader;

	private IntentFilter intentFilter = new IntentFilter();

	/**
	 * Runs from the spinner's message queue after onResult has set the adapter and the default
	 * selection, so the listener is only attached once that selection is in place; later user
	 * choices then reach onItemSelected and send SetDefaultCompany.
	 */
	Runnable selectionListener = new Runnable() {

		@Override
		public void run() {

			spnUserCompanies.setOnItemSelectedListener(YourCompanySetup.this);
		}

	};

	/** Method used to initialize objects and put them in default state **/
	private void init() {

		activity = this;
		// Created before any request is started, because showProgressDialog and hideProgressDialog
		// do nothing while it is null.
		progressDialog = new LoadingDialog(activity);

		application = (SwiftCloudApplication) getApplication();
		// Sent as p_usr_id in all three requests this screen makes.
		userId = application.getNameField();

		// Any broadcast with the action "com.swiftcloud.menu" makes finishReceiver close this
		// screen.
		intentFilter.addAction("com.swiftcloud.menu");
		registerReceiver(finishReceiver, intentFilter);

		txtCompany = (TextView) findViewById(R.id.txtCompany);
		txtCompanyMaintenance = (TextView) findViewById(R.id.txtComapnyMaintenance);
		txtDefaultSetup = (TextView) findViewById(R.id.txtDefaultSetup);
		txtBasket = (TextView) findViewById(R.id.txtBasket);

		btnAddNewCompany = (Button) findViewById(R.id.btnAddNewCompany);
		btnLinkToExistingCompany = (Button) findViewById(R.id.btnLinkToExistingCompany);

		spnUserCompanies = (Spinner) findViewById(R.id.spnUserCompnies);
		listUserCompanies = (ListView) findViewById(R.id.listUserCompaniesAdmin);
		relBack=(RelativeLayout)findViewById(R.id.relBack);
		relBasketCount=(RelativeLayout)findViewById(R.id.relBasketCount);
		relHeader=(RelativeLayout)findViewById(R.id.relHeader);
		
		txtCompany.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtDefaultSetup.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtCompanyMaintenance.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txtBasket.setTypeface(FontManager.getInstance().getDefaultTypeface());
		btnAddNewCompany.setTypeface(FontManager.getInstance().getDefaultTypeface());
		btnLinkToExistingCompany.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		// Color.parseColor throws IllegalArgumentException if headerColor is not a colour string
		// such as "#RRGGBB", which would stop init here.
		relHeader.setBackgroundColor(Color.parseColor(application.headerColor));
		btnAddNewCompany.setBackgroundColor(Color.parseColor(application.headerColor));
		
		// Both header buttons become squares whose side is the action height, e.g. 96 gives 96 by
		// 96.
		resizeLayout(relBack);
		resizeLayout(relBasketCount);
		

		// The two list requests start back to back; both call showProgressDialog, but the dialog
		// is only shown once because it checks isShowing.
		loadUserCompanies();

		loadAdminCompanies();
		
		// Show basket count.
		new Thread(new BasketCountTask(activity)).start();

	}
	
	/** Method used to update layout sizes according to device **/
	private void resizeLayout(RelativeLayout layout) {

		// The cast requires the layout's parent to be a RelativeLayout; any other parent gives a
		// ClassCastException.
		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = application.getActionHeight();
		params.width = application.getActionHeight();

		layout.setLayoutParams(params);
		
	}

	/** Method used to set  default company **/
	private void setDefaultCompany(String companyId) {

		showProgressDialog();
		// The loading text is changed after show, so a dialog already open for another request
		// just gets the new text.
		progressDialog.setLoadingText("Setting Default Company....");

		List<NameValuePair> networkRequestObjects = new ArrayList<NameValuePair>();
		networkRequestObjects.add(new BasicNameValuePair("p_module", "SetDefaultCompany"));
		networkRequestObjects.add(new BasicNameValuePair("p_usr_id",userId));
		// The chosen company id goes to the server inside the message built by XmlMessageBuilder,
		// not as its own parameter.
		networkRequestObjects.add(new BasicNameValuePair("p_msg",XmlMessageBuilder.buildCompanyFlagMessage(companyId)));
	
		ServiceRequestTask companyUserFlag = new ServiceRequestTask(activity,networkRequestObjects, "SetDefaultCompany");
		companyUserFlag.execute();
	}
	
	/** Method used to show number of items in basket**/
	private void showBasketCount(){
		
		// The basket count is read from getBasketCount. A null value or the string "0" hides the
		// badge.
		String basket = application.getBasketCount();

		// Only the exact text "0" hides the badge; for example "3" shows "3" and "00" would still
		// be shown.
		if (basket != null && !basket.equalsIgnoreCase("0")) {
			
			txtBasket.setVisibility(View.VISIBLE);
			txtBasket.setText(basket);
			
			try {
				// if we have been set badge color then set it here.
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					// A background that is not a GradientDrawable, or a badge colour that cannot
					// be parsed, throws here; the catch below logs it and leaves the badge with
					// its current colour.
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
	
	/** Method used to list user companies  **/
	private void loadUserCompanies() {

		showProgressDialog();

		List<NameValuePair> networkRequestObjects = new ArrayList<NameValuePair>();
		networkRequestObjects.add(new BasicNameValuePair("p_module", "ListUserCompanies"));
		networkRequestObjects.add(new BasicNameValuePair("p_usr_id", userId));
		networkRequestObjects.add(new BasicNameValuePair("p_msg", MessageEncoder.buildVersionRequest()));

		ServiceRequestTask serviceTask = new ServiceRequestTask(activity, networkRequestObjects, "ListUserCompanies");
		serviceTask.execute();
	}

	/** Method used to list admin companies  **/
	private void loadAdminCompanies() {

		showProgressDialog();
		progressDialog.setLoadingText("Getting Companies....");

		List<NameValuePair> networkRequestObjects = new ArrayList<NameValuePair>();
		networkRequestObjects.add(new BasicNameValuePair("p_module", "ListUserCompaniesAdmin"));
		networkRequestObjects.add(new BasicNameValuePair("p_usr_id", userId));
		networkRequestObjects.add(new BasicNameValuePair("p_msg", MessageEncoder.buildVersionRequest()));

		ServiceRequestTask serviceTask = new ServiceRequestTask(activity, networkRequestObjects, "ListUserCompaniesAdmin");
		serviceTask.execute();
	}

	/** Method used to get default company index  **/
	private int getDefaultCompanyIndex() {

		// Defaults to 0, so the first item is selected when there is no adapter yet or no item is
		// flagged "Y". Only the first "Y" counts: flags N, Y, Y give 1.
		int index = 0;

		if (companyAdapter != null) {

			ArrayList<CompanyItem> items = companyAdapter.getItems();

			for (int i = 0; i < items.size(); i++) {

				CompanyItem item = items.get(i);

				// check if company item is default company
				if (item.getDefaultFlag().equalsIgnoreCase("Y")) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/** Method used to show progress dialog  **/
	private void showProgressDialog(){
		
		// Showing only when not already visible lets overlapping requests share the single dialog.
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

		// The dialog is hidden for a failure of any request, whatever its tag.
		hideProgressDialog();
	}

	/** Method called with response data to update UI **/
	@Override
	public void onResult(String tag, Object result, ArrayList<?> list) {

		// A reply with the right tag but a null list matches no branch and is ignored.
		if (tag.equals("ListUserCompanies") && list != null) {

			companyAdapter = new CompanyNameSpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList<CompanyItem>) list);
			spnUserCompanies.setAdapter(companyAdapter);
			// The selection is set before the listener is attached, so choosing the stored default
			// here does not itself send SetDefaultCompany.
			spnUserCompanies.setSelection(getDefaultCompanyIndex());

			spnUserCompanies.post(selectionListener);

		} else if (tag.equals("ListUserCompaniesAdmin") && list != null) {

			// The progress dialog is closed by this reply, the SetDefaultCompany reply or an
			// error.
			hideProgressDialog();

			adminCompanyAdapter = new CompanyListAdapter(activity, (ArrayList) list);
			listUserCompanies.setAdapter(adminCompanyAdapter);

		} else if (tag.equals("SetDefaultCompany") && result != null) {

			hideProgressDialog();

			ApiResponse response = (ApiResponse) result;

			// The dialog is given the tag "SetDefaultCompany"; both click handlers below are
			// empty, so pressing either button leads to no further action on this screen.
			new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(),response.getButton2Label(), tag);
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
		Intent intent = null;

		switch (v.getId()) {

		case R.id.btnAddNewCompany:

			// The "getDetails" extra is set to true for the create screen.
			intent = new Intent(activity, YourCompanySetupCreate.class).putExtra("getDetails", true);
			startActivity(intent);
			
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.btnLinkToExistingCompany:

			intent = new Intent(activity, YourCompanySetupSearch.class);
			startActivity(intent);
			
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.relDropdown:

			try {
				// Opens the spinner's dropdown when its surrounding layout is tapped; any
				// exception is swallowed and the tap does nothing.
				spnUserCompanies.performClick();
			} catch (Exception e) {

			}
			break;

		/** Back button clicked then invoke onBackpressed **/
		case R.id.relBack:
			
			onBackPressed();
			break;
			
			/** Basket cliked then move to Customer Basket screen  **/
			case R.id.relBasketCount:

				// The basket flag is cleared before the basket screen opens.
				application.setFromBasket(false);

				intent = new Intent(activity, Basket.class);
				startActivity(intent);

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
		// Plays the reverse of the right_in/left_out animation used when moving forward.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/** Method called at activity creation process **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.your_company_setup);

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

		// The receiver is registered in init, which also sets activity.
		if (activity != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	/** Item selected is spinner get the ID and call setDefaultCompany method. **/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

		// Guards against a selection before the adapter exists and against a position past the end
		// of its items.
		if (companyAdapter != null) {

			ArrayList<CompanyItem> items = companyAdapter.getItems();

			if (position < items.size()) {

				CompanyItem item = items.get(position);
				setDefaultCompany(item.getId());
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/** Receiver used to finish activity **/
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {

				if (activity != null) {
					// Uses the activity field rather than the context argument; before init has
					// run it is null and nothing happens.
					activity.finish();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/** Method invoked when this activity comes back to the foreground **/
	@Override
	protected void onResume() {

		super.onResume();

		// onResume also runs right after onCreate, so on first start the admin list is requested
		// twice, once from init and once here.
		loadAdminCompanies();
		
		// Reads the stored count each time the screen comes back, so a basket changed elsewhere
		// shows its new count.
		showBasketCount();
	}

}
