/*
 * Shows one selected user's contact details and a list of status choices, and lets the user set
 * that person's status and admin flag. After the app-state check, initViews reads the user and
 * campaign ids and the role from the intent. It then binds and styles the views, registers a
 * broadcast receiver that closes the screen, and starts two service requests plus a basket-count
 * thread. Replies come back through onResult, which tells them apart by the module name given to
 * each ServiceRequestTask. The apply button sends the chosen status key and role, and a reply to
 * that update closes the screen.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.KeyValue2;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.UserDetails2;
import unnamed.UserStatusSpinnerAdapter;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

public class UserDetails extends Activity implements AdapterView.OnItemSelectedListener, ServiceCallback, DialogListener {

	private EditText userNameInput;
	private EditText nameInput;
	private EditText addressLine1Input;
	private EditText addressLine2Input;
	private EditText townInput;
	private EditText countryInput;
	private EditText postcodeInput;
	private EditText telephoneInput;
	private EditText mobileInput;
	
	private TextView userStatusText;
	private TextView makeAdminText;
	private TextView basketText;
	private RelativeLayout backLayout;
	private RelativeLayout basketCountLayout;
	private Button applyButton;
	private Spinner companySpinner;
	private ToggleButton adminToggle;
	private RelativeLayout headerLayout;
	
	private Activity activity;
	/**
	 * userId comes from app.getNameField() and is sent as p_usr_id in every request;
	 * selectedUserId is the user being viewed and goes into each p_msg.
	 */
	private String userId = "";
	private String selectedUserId = "";
	private String campaignId = "";
	/**
	 * Starts as the roleID extra; click overwrites it with "1" or "2" from the admin toggle before
	 * an update is sent.
	 */
	private String roleId = "";
	/**
	 * Key of the spinner item chosen at the moment apply is pressed; it is empty until then.
	 */
	private String selectedStatus = "";
	
	private IntentFilter statusFilter = new IntentFilter();
	
	private SwiftCloudApplication app;
	private UserStatusSpinnerAdapter statusAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.user_details);
		
		// When the check fails initViews is skipped, so activity stays null; onDestroy and
		// finishReceiver rely on that null.
		if(AppUtils.checkAppState(this))
    		initViews();
	}

	private void initViews() {
		activity = this;
		progressDialog = new LoadingDialog(activity);
		app = (SwiftCloudApplication) getApplication();
		
		userId = app.getNameField();
		// Any of these extras may be null; a null roleId leaves the toggle at its layout default.
		selectedUserId = getIntent().getStringExtra("userID");
		campaignId = getIntent().getStringExtra("campID");
		roleId = getIntent().getStringExtra("roleID");
		
		userNameInput = (EditText) findViewById(R.id.edtUserName);
		nameInput = (EditText) findViewById(R.id.edtName);
		addressLine1Input = (EditText) findViewById(R.id.edtAddressLine1);
		addressLine2Input = (EditText) findViewById(R.id.edtAddressLine2);
		townInput = (EditText) findViewById(R.id.edtTown);
		countryInput = (EditText) findViewById(R.id.edtCountry);
		postcodeInput = (EditText) findViewById(R.id.edtPostcode);
		telephoneInput = (EditText) findViewById(R.id.edtTelephone);
		mobileInput = (EditText) findViewById(R.id.edtMobile);
		userStatusText = (TextView) findViewById(R.id.txtUserStatus);
		makeAdminText = (TextView) findViewById(R.id.txtMakeUserAdministrator);
		basketText = (TextView) findViewById(R.id.txtBasket);
		applyButton = (Button) findViewById(R.id.btnApplyChanges);
		companySpinner = (Spinner) findViewById(R.id.spnCompnies);
		adminToggle = (ToggleButton) findViewById(R.id.tglAdmin);
		backLayout = (RelativeLayout) findViewById(R.id.relBack);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		
		userNameInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		nameInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		addressLine1Input.setTypeface(FontManager.getInstance().getDefaultTypeface());
		addressLine2Input.setTypeface(FontManager.getInstance().getDefaultTypeface());
		townInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		countryInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		postcodeInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		telephoneInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		mobileInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		userStatusText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		makeAdminText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		applyButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
		// nothing here catches it.
		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
		applyButton.setBackgroundColor(Color.parseColor(app.headerColor));
		
		
		// The receiver is registered here and unregistered in onDestroy. If checkAppState fails,
		// initViews never runs and onDestroy skips the unregister.
		statusFilter.addAction("com.swiftcloud.menu");
		registerReceiver(finishReceiver, statusFilter);
		
		// Example: roleID "1" checks the toggle, "2" or any other value unchecks it, and null
		// skips both.
		if(roleId!=null){
			if(roleId.equalsIgnoreCase("1"))
				adminToggle.setChecked(true);
			else
				adminToggle.setChecked(false);
		}
		
		sizeLayout(backLayout);
		sizeLayout(basketCountLayout);
		// Both requests call showProgress, but it only shows the dialog when it is not already
		// showing, so one dialog covers both.
		loadUserDetails();
		loadCompanyStatus();
		
		// The count is fetched off the UI thread; the badge itself is drawn from
		// app.getBasketCount() in onResume.
		Thread basketCountThread = new Thread(new BasketCountTask(activity));
		basketCountThread.start();
		
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) applyButton.getLayoutParams();
		layoutparams.height = SwiftCloudApplication.getInstance().getActionHeight();
		applyButton.setLayoutParams(layoutparams);
	}
	
	/**
	 * Makes the layout a square whose sides equal the app's action-bar height.
	 */
	private void sizeLayout(RelativeLayout layout) {
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutparams.height = app.getActionHeight();
		layoutparams.width = app.getActionHeight();
		layout.setLayoutParams(layoutparams);
	}

	/**
	 * Only email, name and both phone numbers are filled; the address, town, country and postcode
	 * fields keep whatever the layout gives them.
	 */
	private void populateUser(UserDetails2 user) {
		userNameInput.setText(user.getEmail());
		nameInput.setText(user.getName());
		telephoneInput.setText(user.getTelephone());
		mobileInput.setText(user.getMobile());
	}
	
	/**
	 * The badge shows the value of app.getBasketCount() unless it is null or "0", in which case it is
	 * hidden.
	 */
	private void updateBasketBadge(){
    	String count = app.getBasketCount();
    	if(count!=null && !count.equalsIgnoreCase("0")){
	    	basketText.setVisibility(View.VISIBLE);
	    	basketText.setText(count);
	    	try{
		    	// Recolours the badge's background shape with badgeColor. The catch covers an
		    	// unparseable colour and a background that is not a GradientDrawable, which would
		    	// throw ClassCastException.
		    	if(SwiftCloudApplication.getInstance().badgeColor!=null 
		    			&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)){
		    		int colour = Color.parseColor(SwiftCloudApplication.getInstance().badgeColor);
		    		GradientDrawable background = (GradientDrawable) basketText.getBackground();
		    		background.setColor(colour);
		    	}
	    	}catch(Throwable e){
	       		e.printStackTrace();
	       	}
	    	
    	}else{
	    	basketText.setVisibility(View.GONE);
    	}
    }
	
	private void loadUserDetails() {
		showProgress();
		List<NameValuePair> params = new ArrayList <NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "ListUserDetails"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		// The p_msg body is encoded from selectedUserId alone; p_usr_id names the signed-in user.
		params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildUserMessage2(selectedUserId)));

		new ServiceRequestTask(activity, params,"ListUserDetails").execute();
	}
	
	private void loadCompanyStatus() {
		showProgress();
		List<NameValuePair> params = new ArrayList <NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "UsrCmpStatus"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		// Asks for the status choices of selectedUserId within campaignId; the reply fills the
		// spinner.
		params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildUserCompanyMessage(selectedUserId, campaignId)));

		new ServiceRequestTask(activity, params,"UsrCmpStatus").execute();
	}
	
	private void applyChanges() {
		showProgress();
		List<NameValuePair> params = new ArrayList <NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "UpdateUserStatusAndAdminFlag"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		// Sends the status key and role that click set just before this call, together with the
		// same user and campaign ids.
		params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildUserRoleMessage(selectedUserId,campaignId, selectedStatus, roleId)));

		new ServiceRequestTask(activity, params,"UpdateUserStatusAndAdminFlag").execute();
	}
	
	// handles taps on the buttons and fields of this screen
    public void click(View view){

    	switch (view.getId()) {
		case R.id.btnApplyChanges:
			// With no adapter set, for example after UsrCmpStatus returned an empty list,
			// getSelectedItem is null and no update is sent.
			if(companySpinner != null){
		    	KeyValue2 selectedKeyValue2 = (KeyValue2) companySpinner.getSelectedItem();
		    	if(selectedKeyValue2!=null){
		    		selectedStatus = selectedKeyValue2.getKey();
		    		// Maps the toggle to the role code: checked gives "1", unchecked gives "2".
		    		if(adminToggle.isChecked())
		        		roleId = "1";
		    		else
		    			roleId = "2";
		    		
		    		applyChanges();
		    	}
		    }
			break;
		// The clear buttons only empty the field on screen; none of them sends anything to the
		// service.
		case R.id.ibtnUserName:
			userNameInput.setText("");
			break;
		case R.id.ibtnName:
			nameInput.setText("");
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
		case R.id.ibtnTelephone:
			telephoneInput.setText("");
			break;
		case R.id.ibtnMobile:
			mobileInput.setText("");
			break;
		case R.id.relBack:
			this.onBackPressed();
			break;
		case R.id.relDropdown:
			if(companySpinner != null)
				companySpinner.performClick();
			break;	
		case R.id.relBasketCount:
			// Clears the app's from-basket flag before opening the Basket screen.
			app.setFromBasket(false);
            Intent basketIntent = new Intent(activity, Basket.class);
			startActivity(basketIntent);
        	overridePendingTransition(R.anim.right_in, R.anim.left_out);
        	break;
        default:
			break;
		}
    }
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the reverse slide replaces the default exit animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity is set only in initViews, which is also where the receiver is registered.
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		if(activity != null)
			unregisterReceiver(finishReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again on each return, for example back from Basket, so the
		// badge reflects the latest count.
		updateBasketBadge();
	}

	/**
	 * Any broadcast with the "com.swiftcloud.menu" action closes this screen, as long as initViews
	 * has run.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver(){
		@Override 
		public void onReceive(Context context, Intent intent){
			try{
				if(activity != null)
					activity.finish();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private LoadingDialog progressDialog;

	private void showProgress(){
    	// The isShowing check keeps overlapping requests from calling show on an already visible
    	// dialog.
    	if(progressDialog!=null && !progressDialog.isShowing()){
    		progressDialog.show();
    	}
    }

    private void hideProgress(){
    	if(progressDialog!=null && progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
    }
    
    @Override
	public void onError(String module, Exception e) {
    	// For every module, a failure only dismisses the dialog; no message is shown and the
    	// screen stays open.
    	hideProgress();
	}

	@Override
	public void onResult(String module, Object result, ArrayList<?> resultArray) {
		if(module.equals("ListUserDetails")){
			if(result != null){
				// The ListUserDetails reply arrives in result as a UserDetails2; a null result
				// leaves the fields unchanged.
				UserDetails2 user = (UserDetails2) result;
	        	populateUser(user);
			}
		}else if(module.equals("UsrCmpStatus")){
			hideProgress();
			if(resultArray != null && resultArray.size()>0){
		        // resultArray is cast without a check to a list of KeyValue2, whose keys later
		        // become selectedStatus.
		        statusAdapter = new UserStatusSpinnerAdapter(this.activity, R.layout.custom_row_spinner_user_status, (ArrayList<KeyValue2>) resultArray);
		        companySpinner.setAdapter(statusAdapter);
	        }
		}else if(module.equals("UpdateUserStatusAndAdminFlag")){
			hideProgress();
			// A reply to the update closes the screen with the same slide as the back button.
			onBackPressed();
		}
	}

	@Override
	public void onPositiveClick(String key, String value) {
		
	}

	@Override
	public void onNegativeClick(String key, String value) {
		
	}
}
