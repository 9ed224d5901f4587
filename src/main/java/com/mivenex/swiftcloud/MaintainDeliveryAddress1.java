/*
 * Shows the cart company's logo, name and address, lets the user pick one of their companies from
 * a spinner, and lists that company's delivery addresses. onCreate runs initViews only when
 * AppUtils.checkAppState passes. initViews fills the header from the cart settings, which also set
 * companyId, and requests the company list. Each resume requests addresses for the current
 * companyId, and a later spinner selection replaces companyId and requests again. Both requests go
 * through ServiceRequestTask, come back to onResult keyed by module name, and share one loading
 * dialog; a 'com.swiftcloud.menu' broadcast finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.CompanyAddressAdapter;
import unnamed.CompanyInfo;
import unnamed.CompanyItem;
import unnamed.CompanySpinnerAdapter;
import unnamed.DialogListener;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.XmlMessageBuilder;

@SuppressLint("Registered")
public class MaintainDeliveryAddress1 extends Activity implements OnItemSelectedListener, ServiceCallback, DialogListener {
    /**
     * Set only when the company list arrives; the dropdown click and onItemSelected both check it
     * for null before use.
     */
    private CompanySpinnerAdapter companyAdapter;
    private CompanyAddressAdapter addressAdapter;
    private TextView addressText;
	private TextView companyNameText;
	private TextView companyAddressText;
	private TextView basketText;
	private RelativeLayout headerLayout;
	private RelativeLayout backLayout;
	private RelativeLayout basketCountLayout;
	private ImageView companyImage;
	private Spinner companySpinner;
	private ListView addressList;
	private Button addAddressButton;

	/**
	 * Null until initViews runs. closeReceiver checks it before finishing, and onDestroy uses it
	 * to tell whether the receiver was registered.
	 */
	private Activity activity;
	private IntentFilter filter = new IntentFilter();
	private LoadingDialog loadingDialog;
	private String userId;
	private String companyId;
	/**
	 * True from initViews until the first onItemSelected call, which is then ignored. That call
	 * includes the one the Spinner makes for its initial position once an adapter is set, so the
	 * address list loaded in onResume for the cart company is not reloaded straight away.
	 */
	private boolean skipSelection;


	/**
	 * Finishes this screen when the 'com.swiftcloud.menu' action registered in initViews is
	 * broadcast; any exception is only printed.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	try {
	    		if(activity!=null) {
	    			activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	        
	    }
	};

	/**
	 * Must run after setContentView, since every findViewById here reads the inflated layout.
	 * showCompanyInfo sets companyId from the cart settings, and the first loadCompanyAddresses in
	 * onResume uses that value.
	 */
	private void initViews() {
		activity = MaintainDeliveryAddress1.this;
		loadingDialog = new LoadingDialog(activity);
		skipSelection = true;
		userId = SwiftCloudApplication.getInstance().getNameField();
		//Registering receiver to finsh activity
		filter.addAction("com.swiftcloud.menu");
	    // Registration only happens when checkAppState passes in onCreate, and onDestroy
	    // unregisters only in that case. Keep the two paths in step when changing either one.
	    registerReceiver(closeReceiver, filter);
		
		addressText = (TextView) findViewById(R.id.txtAddress);
		companyNameText = (TextView) findViewById(R.id.txtCompanyName);
		companyAddressText = (TextView) findViewById(R.id.txtCompanyAddress);
		basketText = (TextView) findViewById(R.id.txtBasket);
		addAddressButton = (Button) findViewById(R.id.btnAddNewAddress);
		companyImage = (ImageView) findViewById(R.id.imgCompanyProfile);
		companySpinner = (Spinner) findViewById(R.id.spnCompnies);
		addressList = (ListView) findViewById(R.id.lstAddress);
		backLayout = (RelativeLayout) findViewById(R.id.relBack);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		addressText.setTypeface(FontManager.getInstance().getTypeface());
		companyNameText.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
		companyAddressText.setTypeface(FontManager.getInstance().getTypeface());
		addAddressButton.setTypeface(FontManager.getInstance().getTypeface());
		basketText.setTypeface(FontManager.getInstance().getTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		addAddressButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		// Set before loadCompanies so that the selection callbacks fired once the adapter arrives
		// reach onItemSelected.
		companySpinner.setOnItemSelectedListener(this);
		  
		showCompanyInfo();
		loadCompanies();

		resizeLayout(backLayout);
		resizeLayout(basketCountLayout);
		new Thread(new BasketCountTask(activity)).start();
		// Only the height changes, so the button keeps its layout width but takes the action
		// height.
		RelativeLayout.LayoutParams params = (LayoutParams) addAddressButton.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		addAddressButton.setLayoutParams(params);
	}
	
	/**
	 * Makes the layout a square whose side is the application's action height; for example, 96
	 * gives 96 by 96.
	 */
	private void resizeLayout(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = (LayoutParams) layout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		params.width = SwiftCloudApplication.getInstance().getActionHeight();
		layout.setLayoutParams(params);
	}
	
	private void updateBasketBadge() {
		// This value is shown as the basket count, and "0" or null hides the badge.
		String basketSize = SwiftCloudApplication.getInstance().getBasketCount();
		if(basketSize!=null && !basketSize.equalsIgnoreCase("0") ) {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(basketSize);
			
			 try {
    			 // Recolours the badge's GradientDrawable background. A malformed colour string,
    			 // or a background that is not a GradientDrawable, throws; the Throwable catch
    			 // then keeps the default look while the count still shows.
    			 if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))   {    				 
	       			 //Background Color
	       			 int color1 = Color.parseColor(SwiftCloudApplication.getInstance().badgeColor);
	       			 ((GradientDrawable) basketText.getBackground()).setColor(color1);
    			 }
    			
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
		} else {
			basketText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the loading dialog, then sends ListUserCompaniesAdmin for userId. onResult matches the
	 * reply by that module name and fills the spinner.
	 */
	private void loadCompanies() {
		showLoading();
		loadingDialog.setMessage("Getting Companies....");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "ListUserCompaniesAdmin"));
		parameters.add(new BasicNameValuePair("p_usr_id", userId));
		parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildFlaggedMessage()));
		new ServiceRequestTask(activity, parameters, "ListUserCompaniesAdmin").execute();
	}
	
	/**
	 * Requests ListCompanyAddress for the current companyId, so companyId must be set before this
	 * is called. onResult replaces the list adapter with the reply.
	 */
	private void loadCompanyAddresses() {
		showLoading();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "ListCompanyAddress"));
		parameters.add(new BasicNameValuePair("p_usr_id", userId));
		parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCompanyOnlyMessage(companyId)));
		new ServiceRequestTask(activity, parameters, "ListCompanyAddress").execute();
	}
	
	/**
	 * Reads the cart settings, stores their company id in companyId and fills the logo, name and
	 * address views. The logo loads only for a non-empty URL, and a null name leaves the text view
	 * as it was.
	 */
	private void showCompanyInfo() {
		CompanyInfo company = SwiftCloudApplication.getInstance().getCartSettings();
		companyId = company.getCompanyId();
		String url = company.getLogoUrl();
		if(url!=null && !url.equalsIgnoreCase("")) {
			ImageLoader.getInstance().displayImage(url, companyImage,
					SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		}

		String companyName = company.getName();
		if(companyName!=null) {
			companyNameText.setText(companyName);
		}

		// Joins the non-empty address lines, putting a newline after each of the first three and
		// none after the fourth. For example, only the first and third set gives 'A\nC\n', and
		// none set gives an empty string.
		String address = "";
		if(company.getAddressLine1()!=null && !company.getAddressLine1().equalsIgnoreCase("")) {
			address += company.getAddressLine1() + "\n";
		}

		if(company.getAddressLine2()!=null && !company.getAddressLine2().equalsIgnoreCase("")) {
			address += company.getAddressLine2() + "\n";
		}

		if(company.getAddressLine3()!=null && !company.getAddressLine3().equalsIgnoreCase("")) {
			address += company.getAddressLine3() + "\n";
		}

		if(company.getAddressLine4()!=null && !company.getAddressLine4().equalsIgnoreCase("")) {
			address += company.getAddressLine4();
		}

		if(address!=null) {
			companyAddressText.setText(address);
		}
	}
	
	/**
	 * Shows the dialog only if it exists and is not already showing, so calls from both requests
	 * do not conflict.
	 */
	private void showLoading() {
		if(loadingDialog!=null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	private void hideLoading() {
		if(loadingDialog!=null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onError(String module, Exception error) {
		hideLoading();
	}

	@Override
	public void onResult(String module, Object object, ArrayList<?> response) {
		// Replies are told apart by module name and ignored when response is null. Only the
		// address reply dismisses the loading dialog here.
		if (module.equals("ListUserCompaniesAdmin") && response != null ) {
			companyAdapter = new CompanySpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList<CompanyItem>)response);
			companySpinner.setAdapter(companyAdapter);
		} else if (module.equals("ListCompanyAddress") && response != null ) {
			hideLoading();
		    addressAdapter = new CompanyAddressAdapter(activity, (ArrayList) response);
			addressList.setAdapter(addressAdapter);
		}
	}
	
	/**
	 * Dispatches by view id. The basket entry clears the from-basket flag before opening Basket,
	 * and the dropdown opens the spinner only once a company adapter exists.
	 */
	public void click(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.relBack:
				onBackPressed();
				break;
			case R.id.relBasketCount:
				SwiftCloudApplication.getInstance().setFromBasket(false);
				intent = new Intent(activity,Basket.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				
				break;
				
			case R.id.relDropdown:
				if(companyAdapter!=null) {
					if(companySpinner!=null) {
						companySpinner.performClick();
					}
				}
				break;
	
			case R.id.btnAddNewAddress:
				intent = new Intent(MaintainDeliveryAddress1.this, AddNewAddress.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

		}
	}
	
	@Override
	public void onPositiveClick(String message, String metaData) {

	}

	@Override
	public void onNegativeClick(String message, String metaData) {
	}

	/**
	 * Plays left_in/right_out, the reverse of the right_in/left_out transition used when opening
	 * Basket or AddNewAddress.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.maintain_delivery_address);
		// When the app state check fails, initViews is skipped and the view fields, dialog and
		// receiver stay unset.
		if(AppUtils.checkAppState(this)) {
			initViews();
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//Unregistering Receiver
		if(activity!=null) {
			unregisterReceiver(closeReceiver);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		if(skipSelection==false) {
			if(companyAdapter!=null) {
				ArrayList<CompanyItem> list = (ArrayList<CompanyItem>) companyAdapter.getItems();
				if(list!=null && list.size() > position) {
					CompanyItem cat = list.get(position);
					if(cat!=null) {
						companyId = cat.getId();
						loadCompanyAddresses();
					}
				}
			}
		}
		skipSelection = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadCompanyAddresses();
		updateBasketBadge();
	}
}
