/*
 * Shows a registered user's status in a company. initViews fills the header from the session
 * company's logo, name and address, takes that company's id as companyId, and asks the server for
 * the user's companies to fill the spinner. onResume then asks for the status list of the current
 * companyId. Both replies come back through onResult and are told apart by module name. A spinner
 * selection after the first one replaces companyId and asks for the status again. A
 * "com.swiftcloud.menu" broadcast finishes the screen.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.CompanyInfo;
import unnamed.CompanyItem;
import unnamed.CompanySpinnerAdapter;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.UserStatusListAdapter;
import unnamed.XmlMessageBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The Class UserAuthentification is to display user status of a registered user
 * in a company.
 */
public class UserAuthentification extends Activity implements AdapterView.OnItemSelectedListener, ServiceCallback, DialogListener {

	/** The activity. */
	private Activity activity;

	/** The loading dialog. */
	private LoadingDialog loadingDialog;

	/** The skip first selection. */
	private boolean skipFirstSelection;

	/** The user id. */
	private String userId = "";

	/** The company id. */
	private String companyId = "";

	/** The status text. */
	private TextView statusText, companyNameText, companyAddressText, basketText;

	/** The company logo. */
	private ImageView companyLogo;

	/** The company adapter. */
	private CompanySpinnerAdapter companyAdapter;

	/** The user status adapter. */
	private UserStatusListAdapter userStatusAdapter;

	/** The company spinner. */
	private Spinner companySpinner;

	/** The user details list. */
	private ListView userDetailsList;

	/** The back layout. */
	private RelativeLayout backLayout, basketCountLayout, headerLayout;

	/** The filter. */
	private IntentFilter filter = new IntentFilter();

	/**
	 * The Broadcast Receiver called from home screen if this screen is opened
	 * as a menu item.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Any exception thrown while finishing is printed and swallowed, so the broadcast
			// never crashes the app.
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
	 * Inits the views.
	 */
	private void initViews() {
		activity = this;
		loadingDialog = new LoadingDialog(activity);
		// A Spinner reports its initial selection once an adapter is set. This flag makes that
		// first callback do nothing, which leaves the first status request to onResume.
		skipFirstSelection = true;
		// The same id is sent as p_usr_id in both the company-list request and the status request.
		userId = SwiftCloudApplication.getInstance().getNameField();
		statusText = (TextView) findViewById(R.id.txtUserStatus);
		companyNameText = (TextView) findViewById(R.id.txtCompanyName);
		companyAddressText = (TextView) findViewById(R.id.txtCompanyAddress);
		basketText = (TextView) findViewById(R.id.txtBasket);
		companyLogo = (ImageView) findViewById(R.id.imgCompanyProfile);
		companySpinner = (Spinner) findViewById(R.id.spnCompnies);
		userDetailsList = (ListView) findViewById(R.id.lstUserDetails);
		backLayout = (RelativeLayout) findViewById(R.id.relBack);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		statusText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNameText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		companyAddressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		companySpinner.setOnItemSelectedListener(this);
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(menuReceiver, filter);
		// This has to run before onResume, because it sets companyId from the session company, and
		// onResume's loadUserStatus sends that id straight away.
		showCompanyDetails();
		loadCompanies();
		resizeLayout(backLayout);
		resizeLayout(basketCountLayout);
		// Runs on a separate thread, so the basket count is fetched without blocking onCreate.
		new Thread(new BasketCountTask(activity)).start();
	}

	/**
	 * Resize layout.
	 *
	 * @param layout
	 *            the layout
	 */
	private void resizeLayout(RelativeLayout layout) {
		// The cast requires both header layouts to sit directly inside a RelativeLayout. Width and
		// height both get the action height, so each button area is a square.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		params.width = SwiftCloudApplication.getInstance().getActionHeight();
		layout.setLayoutParams(params);
	}

	/**
	 * Update basket text.
	 */
	private void updateBasketText() {
		String size = SwiftCloudApplication.getInstance().getBasketCount();
		// The badge is hidden when the count is null or the string "0", and shown with the count
		// text otherwise.
		if (size != null && !size.equalsIgnoreCase("0")) {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(size);
			// Catching Throwable means an unparsable badge color, or a background that isn't a
			// GradientDrawable, leaves the badge in its layout color instead of failing.
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					((GradientDrawable) basketText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		} else {
			basketText.setVisibility(View.GONE);
		}

	}

	/**
	 * Load companies using web service to show current user's all company
	 * membership.
	 */
	private void loadCompanies() {
		showProgress();
		// The text is set after show(). If the dialog was already showing, only its text changes.
		loadingDialog.setLoadingText("Getting Companies....");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "ListUserCompaniesAdmin"));
		parameters.add(new BasicNameValuePair("p_usr_id", userId));
		// p_msg carries an XML message built by XmlMessageBuilder. The status request builds its
		// own message from companyId.
		parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildFlaggedMessage()));
		new ServiceRequestTask(activity, parameters, "ListUserCompaniesAdmin").execute();
	}

	/**
	 * Loads selected user status in selected company using remote client.
	 */
	private void loadUserStatus() {
		// Does nothing if the dialog from loadCompanies is still up, so one dialog covers both
		// requests.
		showProgress();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "UserStatusByCmp"));
		parameters.add(new BasicNameValuePair("p_usr_id", userId));
		parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCompanyOnlyMessage(companyId)));
		new ServiceRequestTask(activity, parameters, "UserStatusByCmp").execute();
	}

	/**
	 * Shows current selected company's details.
	 */
	private void showCompanyDetails() {

		CompanyInfo info = SwiftCloudApplication.getInstance().getSessionInfo();
		if (info != null) {

			companyId = info.getCompanyId();
			String url = info.getLogoUrl();
			if (url != null && !url.equalsIgnoreCase("")) {
				ImageLoader.getInstance().displayImage(url, companyLogo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
			}

			String name = info.getName();
			if (name != null) {
				companyNameText.setText(name);
			}
			String address = "";
			if (info.getAddressLine1() != null && !info.getAddressLine1().equalsIgnoreCase("")) {
				address += info.getAddressLine1() + "\n";
			}
			if (info.getAddressLine2() != null && !info.getAddressLine2().equalsIgnoreCase("")) {
				address += info.getAddressLine2() + "\n";
			}
			if (info.getAddressLine3() != null && !info.getAddressLine3().equalsIgnoreCase("")) {
				address += info.getAddressLine3() + "\n";
			}
			if (info.getAddressLine4() != null && !info.getAddressLine4().equalsIgnoreCase("")) {
				address += info.getAddressLine4();
			}
			// address starts as "" and is never set to null, so the view is always set, even to an
			// empty string.
			if (address != null) {
				companyAddressText.setText(address);
			}
		}
	}

	/**
	 * Show progress.
	 */
	private void showProgress() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Hide progress.
	 */
	private void hideProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * unnamed.ServiceCallback#onError(java.lang.String,
	 * java.lang.Exception)
	 */
	@Override
	public void onError(String arg0, Exception arg1) {
		hideProgress();
	}

	/**
	 * Results are matched by the module name given to ServiceRequestTask. A reply whose list is
	 * null is ignored.
	 */
	@Override
	public void onResult(String arg0, Object arg1, ArrayList<?> arg2) {
		// The company-list branch leaves the loading dialog open. It is dismissed when the status
		// reply arrives or when onError runs.
		if (arg0.equals("ListUserCompaniesAdmin") && arg2 != null) {
			// The list is cast without a check, so the request handler must return CompanyItem
			// elements for this module.
			companyAdapter = new CompanySpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList<CompanyItem>) arg2);
			companySpinner.setAdapter(companyAdapter);
		} else if (arg0.equals("UserStatusByCmp") && arg2 != null) {
			// This is where the dialog shown by loadCompanies or loadUserStatus is closed after a
			// successful status load.
			hideProgress();
			userStatusAdapter = new UserStatusListAdapter(activity, (ArrayList) arg2);
			userDetailsList.setAdapter(userStatusAdapter);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * unnamed.DialogListener#onPositiveClick(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void onPositiveClick(String arg0, String arg1) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * unnamed.DialogListener#onNegativeClick(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void onNegativeClick(String arg0, String arg1) {

	}

	/**
	 * This method is called from XML for all widget click call backs.
	 *
	 * @param view
	 *            View on which the click is occurring.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.relBack:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent basket = new Intent(activity, Basket.class);
			startActivity(basket);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		// The dropdown area opens the spinner's list by forwarding a click to it.
		case R.id.relDropdown:
			if (companySpinner != null) {
				companySpinner.performClick();
			}
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.user_authentification);
		if (AppUtils.checkAppState(this)) {
			initViews();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only when initViews ran, which also sets activity.
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener
	 * #onItemSelected(android.widget.AdapterView, android.view.View,
	 * int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only the first callback is consumed. Every later selection, including picking the same
		// position again if the spinner reports it, goes to the else branch.
		if (skipFirstSelection) {
			skipFirstSelection = false;
		} else {
			if (companyAdapter != null) {
				ArrayList<CompanyItem> companies = companyAdapter.getItems();
				// The position is checked against the adapter's list before indexing, so a stale
				// position after the list changes is ignored.
				if (companies != null && companies.size() > arg2) {
					// This replaces the session company id taken in showCompanyDetails. Later
					// resumes reload status for the company picked here.
					companyId = companies.get(arg2).getId();
					loadUserStatus();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener
	 * #onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate and the return from Basket.
		// The status list and the basket badge are refreshed each time the screen comes back.
		loadUserStatus();
		updateBasketText();
	}
}
