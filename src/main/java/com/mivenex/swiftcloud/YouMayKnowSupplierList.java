/*
 * Lists the suppliers the service suggests for a camp. The header gives access to the basket and a
 * way back. onCreate runs initialize only when AppUtils.checkAppState passes. initialize reads the
 * "campID" and "count" extras, binds and styles views, registers a receiver that finishes the
 * screen on the menu broadcast, and either shows an empty list or calls loadSuppliers.
 * loadSuppliers posts a "SuppliersYouMayKnow" request, and onResult passes the returned supplier
 * list to a new YouMayKnowAdapter. onResume redraws the basket badge.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Supplier;
import unnamed.XmlMessageBuilder;
import unnamed.YouMayKnowAdapter;

public class YouMayKnowSupplierList extends Activity implements ServiceCallback, DialogListener {

	private ListView supplierListView;
	private RelativeLayout homeButton, basketCountLayout;
	private TextView emptyTextView, titleView,basketCountView;
	private Activity activity;
	/**
	 * These defaults are replaced in initialize by the intent extras and the application's name
	 * field.
	 */
	private String userId = "", campId = "", countText = "";
	private SwiftCloudApplication app;
	private YouMayKnowAdapter adapter;
	private LoadingDialog progressDialog;
	private RelativeLayout headerLayout;
	/**
	 * Static, so every instance and other classes share one flag. It is set true when the request
	 * is sent and set false when the result for that module arrives.
	 */
	public static boolean isLoading = false;

	private void initialize() {

		activity = this;
		progressDialog = new LoadingDialog(activity);
		campId = getIntent().getStringExtra("campID");
		countText = getIntent().getStringExtra("count");

		app = (SwiftCloudApplication)getApplication();
		userId = app.getNameField();
		intentFilter.addAction("com.swiftcloud.menu");
		registerReceiver(finishReceiver, intentFilter);
		supplierListView = (ListView)findViewById(R.id.lstYouMayKnow);
		homeButton = (RelativeLayout)findViewById(R.id.relHomeButton);
		titleView = (TextView)findViewById(R.id.txtYouMayKnow);
		emptyTextView = (TextView)findViewById(R.id.txtNoRecordFound);
		basketCountView = (TextView)findViewById(R.id.txtBasket);
		basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout)findViewById(R.id.relHeader);

		titleView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		emptyTextView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
		// The title is replaced only when the user data provides a non-empty one; otherwise the
		// layout's text stays.
		if(SwiftCloudApplication.getInstance().userData != null && SwiftCloudApplication.getInstance().userData.getSuppliersYouMayKnowTitle() != null && !SwiftCloudApplication.getInstance().userData.getSuppliersYouMayKnowTitle().equalsIgnoreCase("")) {
			titleView.setText(SwiftCloudApplication.getInstance().userData.getSuppliersYouMayKnowTitle());
		}
		// An empty count extra skips the network call and shows an empty list, so the empty view
		// appears at once. Any other value starts a load.
		if(countText.equalsIgnoreCase("")) {
			showSuppliers(new ArrayList<Supplier>());
		} else {		
			loadSuppliers();
		}

		resizeLayout(homeButton);
		resizeLayout(basketCountLayout);	
		new Thread(new BasketCountTask(activity)).start();
	}

	private void resizeLayout(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = app.getActionHeight();
		params.width = app.getActionHeight();
		layout.setLayoutParams(params);
	}	
	
	/**
	 * Each call builds a new adapter, replacing the list contents. The empty view is shown
	 * whenever the adapter has no rows.
	 */
	private void showSuppliers(ArrayList<Supplier> supplierList) {
		adapter = new YouMayKnowAdapter(activity, supplierList);
		supplierListView.setAdapter(adapter);
		supplierListView.setEmptyView(emptyTextView);
	}
	
	/**
	 * The badge text comes from getBasketCount(). It is hidden on null or "0", and recolouring
	 * failures are only logged.
	 */
	private void refreshBasketCount() {
		// The badge is hidden when the count is null or "0"; otherwise it shows the stored text.
		String count = app.getBasketCount();
		if(count != null && !count.equalsIgnoreCase("0")) {
			basketCountView.setVisibility(View.VISIBLE);
			basketCountView.setText(count);
			try{
				// A background that is not a GradientDrawable, or an invalid colour, is caught and
				// logged, so the badge still shows with its existing colour.
				if(SwiftCloudApplication.getInstance().badgeColor  != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)){
					GradientDrawable drawable = (GradientDrawable)basketCountView.getBackground();
					drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			}catch(Throwable tr){tr.printStackTrace();}
		} else {
			basketCountView.setVisibility(View.GONE);
		}
	}	
	
	private void loadSuppliers() {
		showProgress();
		isLoading = true;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module","SuppliersYouMayKnow"));
		params.add(new BasicNameValuePair("p_usr_id",userId));
		params.add(new BasicNameValuePair("p_msg",XmlMessageBuilder.buildCompanyMessage2(campId)));
		// The module name given here must match the string onResult compares against, which is
		// case-sensitive here.
		new ServiceRequestTask(activity, params, "SuppliersYouMayKnow").execute();
	}

	private void showProgress() {
		if(progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	@Override
	public void onError(String module, Exception e) {

		// Only dismisses the progress dialog; isLoading is not changed here.
		hideProgress();
	}

	@Override
	public void onResult(String module, Object objects,
			ArrayList<?> filterCriteria) {

		hideProgress();
		if(module.equals("SuppliersYouMayKnow")) {
			isLoading = false;
			// The supplier list arrives in filterCriteria, and objects is ignored. A null list
			// leaves the current contents in place, and the cast is unchecked.
			if(filterCriteria != null) {
				showSuppliers((ArrayList<Supplier>)filterCriteria);
			}
		} 
	}

	@Override
	public void onPositiveClick(String moduleName, String message) {

	}

	@Override
	public void onNegativeClick(String moduleName, String message) {

	}

	/**
	 * Dispatches clicks by view id: the home area goes back, and the basket area opens Basket with
	 * a slide transition.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.relHomeButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			app.setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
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
		setContentView(R.layout.you_may_know_suppliers_list);
		if(AppUtils.checkAppState(this)) {
			initialize();
		}
	}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// activity is set only when initialize ran and registered the receiver, so this check
		// avoids unregistering a receiver that was never registered.
		if(activity != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBasketCount();
	}
}
