/*
 * Lists the pending suppliers of one campaign, whose id and item count arrive as intent extras.
 * initViews sets up the views, the application reference and the menu receiver; onResume then
 * either shows an empty list or posts a ListSuppliersByStatus request, and onResult hands the
 * returned list to a new PendingSuppliersAdapter. The header colour, the button sizes and the
 * basket badge all come from the application object, and a "com.swiftcloud.menu" broadcast
 * finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout.LayoutParams;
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
import unnamed.PendingSuppliersAdapter;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Supplier;
import unnamed.XmlMessageBuilder;

/**
 * Pending Suppliers List Class
 */
public class PendingSuppliersList extends Activity implements ServiceCallback, DialogListener {

	private ListView suppliersList;

	private TextView noRecordsView;
	private TextView pendingView;
	private TextView basketCountView;

	private RelativeLayout homeButtonLayout;
	private RelativeLayout basketCountLayout;
	private RelativeLayout headerLayout;

	private Activity activity;
	/**
	 * Declared as ProgressDialog but assigned a LoadingDialog in initViews, so LoadingDialog has
	 * to extend ProgressDialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Filled in initViews; in onResume, itemCount decides whether a request is made at all.
	 */
	private String userId = "";
	private String campaignId = "";
	private String itemCount = "";

	/**
	 * Set in initViews and read by resizeLayout and updateBasketBadge, so both need initViews to
	 * have run first.
	 */
	private SwiftCloudApplication app;

	private PendingSuppliersAdapter suppliersAdapter;

	// Intent filter for back on the menu///
	private IntentFilter menuFilter = new IntentFilter();

	// if this intent filter is called then the activity will be finished///
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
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
	private void initViews() 
	{
		activity = this;
		progressDialog = new LoadingDialog(activity);

		// register receiver
		menuFilter.addAction("com.swiftcloud.menu");
		registerReceiver(this.menuReceiver, menuFilter);

		// The keys "campID" and "count" must match the extras the starting activity puts in its
		// Intent.
		campaignId = getIntent().getStringExtra("campID");
		itemCount = getIntent().getStringExtra("count");

		app = (SwiftCloudApplication) getApplication();
		userId = app.getNameField();

		suppliersList = (ListView) findViewById(R.id.lstPendingSuppliers);

		// Layouts
		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		// TextViews
		pendingView = (TextView) findViewById(R.id.txtPending);
		noRecordsView = (TextView) findViewById(R.id.txtNoRecordFound);
		basketCountView = (TextView) findViewById(R.id.txtBasket);

		// Set Type Face
		pendingView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		noRecordsView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountView.setTypeface(FontManager.getInstance().getDefaultTypeface());

		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));

		resizeLayout(homeButtonLayout);
		resizeLayout(basketCountLayout);

		new Thread(new BasketCountTask(activity)).start();
	}

	/**
	 * Resize Layout
	 */
	private void resizeLayout(RelativeLayout linearLayout) {
		LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
		params.height = app.getActionHeight();
		params.width = app.getActionHeight();

		linearLayout.setLayoutParams(params);
	}

	/**
	 * Show Suppliers
	 */
	private void showSuppliers(ArrayList<Supplier> result) {
		// Each call replaces the adapter, so the list shows only the latest result; setEmptyView
		// shows noRecordsView whenever that adapter has no rows.
		suppliersAdapter = new PendingSuppliersAdapter(activity, result);
		suppliersList.setAdapter(suppliersAdapter);
		suppliersList.setEmptyView(noRecordsView);
	}

	/**
	 * Update Basket Badge
	 */
	private void updateBasketBadge() {
		// The badge text comes from getBasketCount. Null or "0" hides the badge.
		String basketCount = app.getBasketCount();
		if (basketCount == null || basketCount.equalsIgnoreCase("0")) {
			basketCountView.setVisibility(View.GONE);
		} else {
			basketCountView.setVisibility(View.VISIBLE);
			basketCountView.setText(basketCount);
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
	 * Fetch Suppliers
	 */
	private void fetchSuppliers() {
		showProgress();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "ListSuppliersByStatus"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		// The campaign id and status "P" select the rows, and the tag "ListSuppliersByStatus"
		// routes the answer back to onResult.
		params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildStatusMessage(campaignId, "P")));

		new ServiceRequestTask(activity, params, "ListSuppliersByStatus").execute();
	}

	/**
	 * Show Progress
	 */
	private void showProgress() {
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

	//////////////////////// OVERRIDE METHODS/////////////////////////

	@Override
	public void onError(String func, Exception e) {
		// A failed fetch only closes the spinner and leaves the previous list on screen.
		hideProgress();
	}

	@Override
	public void onResult(String func, Object obj, ArrayList<?> list) {
		hideProgress();

		if (func.equals("ListSuppliersByStatus")) {

			// A null list keeps the current adapter; an empty one shows noRecordsView. The
			// unchecked cast relies on the request task returning Supplier items for this module.
			if (list != null) {
				showSuppliers((ArrayList<Supplier>) list);
			}

		}
	}

	@Override
	public void onPositiveClick(String fragmentTag, String message) {

	}

	@Override
	public void onNegativeClick(String fragmentTag, String message) {

	}

	//////////////////////// EVENTS //////////////////////////////////

	/**
	 * Handle Clicks
	 */
	public void click(View v) {
		// Only the home and basket views are handled; the home button simply goes back.
		switch (v.getId()) {
			case R.id.relHomeButton:
				onBackPressed();
				break;

			case R.id.relBasketCount:
				app.setFromBasket(false);
				startActivity(new Intent(activity, Basket.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide used when Basket is opened.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.pending_suppliers_list);

		if (AppUtils.checkAppState(this)) {
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the receiver is only registered once the views were initialized
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An empty count skips the network and shows noRecordsView through an empty adapter. Any
		// other value fetches again on every resume, for example after returning from Basket, so
		// the list stays current.
		if (itemCount.equalsIgnoreCase("")) {
			showSuppliers(new ArrayList<Supplier>());
		} else {
			fetchSuppliers();
		}

		// Run on every resume so the badge follows the stored basket count.
		updateBasketBadge();
	}

}
