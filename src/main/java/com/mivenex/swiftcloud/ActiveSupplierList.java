/*
 * Lists the suppliers with status A for the camp id passed in the launching intent, under a header
 * with a home button and a basket badge. onCreate inflates the layout and, when
 * AppUtils.checkAppState passes, initViews reads the intent extras, binds and sizes the views,
 * registers the menu receiver and starts the basket-count task. Each onResume either shows an
 * empty list or calls loadSuppliers, which posts ListSuppliersByStatus through ServiceRequestTask.
 * onResult passes the returned items to populateList, which swaps in a new adapter.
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

import unnamed.ActiveSupplierAdapter;
import unnamed.ServiceRequestTask;
import unnamed.ServiceCallback;
import unnamed.BasketCountTask;
import unnamed.Supplier;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.AppUtils;
import unnamed.XmlMessageBuilder;

public class ActiveSupplierList extends Activity implements ServiceCallback,
		DialogListener {
	
	private Activity activity;

	private RelativeLayout homeButton;
	private RelativeLayout basketCountLayout;
	private RelativeLayout headerLayout;

	private TextView noRecordText;
	private TextView basketLabel;
	private TextView activeLabel;

	private ListView supplierListView;

	private ActiveSupplierAdapter supplierAdapter;
	
	/**
	 * initViews replaces these "" defaults with the intent extras and the stored user name field;
	 * getStringExtra gives null for a missing extra, and onResume calls equalsIgnoreCase on count,
	 * so the launching intent must carry count.
	 */
	private String userId = "";
	private String campId = "";
	private String count = "";
	
	private LoadingDialog progressDialog;
	
	/**
	 * Built with the menu action, so the receiver below needs no action check.
	 */
	private IntentFilter filter = new IntentFilter("com.swiftcloud.menu");

	// Closes this screen when the menu broadcast is received
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				ActiveSupplierList.this.finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void initViews() {
		activity = this;
		progressDialog = new LoadingDialog(activity);

		// onDestroy unregisters only when activity is set, which happens just above, so
		// registration and removal stay paired.
		registerReceiver(menuReceiver, filter);

		campId = getIntent().getStringExtra("campID");
		count = getIntent().getStringExtra("count");
		userId = SwiftCloudApplication.getInstance().getNameField();

		supplierListView = (ListView) findViewById(R.id.lstActiveSuppliers);

		homeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		activeLabel = (TextView) findViewById(R.id.txtActive);
		noRecordText = (TextView) findViewById(R.id.txtNoRecordFound);
		basketLabel = (TextView) findViewById(R.id.txtBasket);

		activeLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		noRecordText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());

		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getHeaderColor()));

		// Squares both header buttons to the action height, so 96 gives 96 by 96.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeButton
				.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		homeButton.setLayoutParams(layoutParams);

		layoutParams = (RelativeLayout.LayoutParams) basketCountLayout
				.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		basketCountLayout.setLayoutParams(layoutParams);

		// Runs on its own thread so initViews does not wait.
		Thread basketCountTask = new Thread(new BasketCountTask(activity));
		basketCountTask.start();
	}
	
	/**
	 * A fresh adapter replaces any earlier one on each call; setEmptyView makes the list show
	 * noRecordText instead whenever the adapter holds no rows.
	 */
	private void populateList(ArrayList<Supplier> items) {

		supplierAdapter = new ActiveSupplierAdapter(activity, items);

		supplierListView.setAdapter(supplierAdapter);

		supplierListView.setEmptyView(noRecordText);
	}
	
	/**
	 * Null or "0" hides the badge with GONE; any other count is shown and tinted with badgeColor
	 * when set, with colour or cast failures only printed.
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
	 * Shows progress, then asks the server for the suppliers of campId with status "A"; the task's
	 * method name is what onResult checks before using the items.
	 */
	private void loadSuppliers() {

		showProgress();

		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters
				.add(new BasicNameValuePair("p_module", "ListSuppliersByStatus"));
		postParameters.add(new BasicNameValuePair("p_usr_id", userId));
		postParameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
				.buildStatusMessage(campId, "A")));

		ServiceRequestTask serviceRequestTask = new ServiceRequestTask(activity,
				postParameters, "ListSuppliersByStatus");

		serviceRequestTask.execute();
	}
	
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
	
	@Override
	public void onError(String method, Exception e) {

		hideProgress();
	}

	/**
	 * The cast is unchecked, so the task must deliver Supplier items for this method. Null items
	 * leave the current list as it was, and progress is hidden either way.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(String method, Object object, ArrayList<?> items) {

		hideProgress();

		if (method.equals("ListSuppliersByStatus")) {
			if (items != null) {
				populateList((ArrayList<Supplier>) items);
			}
		}
	}

	/**
	 * Required by DialogListener; this screen opens no dialogs of its own, so both callbacks are
	 * empty.
	 */
	@Override
	public void onPositiveClick(String key, String title) {
		
	}

	@Override
	public void onNegativeClick(String key, String title) {
		
	}
	
	/**
	 * Only the basket tile starts an activity, and it clears the shared fromBasket flag first.
	 * Home goes back with the reverse animation from onBackPressed.
	 */
	public void click(View v) {
		Intent i = null;
		switch (v.getId()) {

		case R.id.relHomeButton:

			onBackPressed();

			break;
		case R.id.relBasketCount:

			SwiftCloudApplication.getInstance().setFromBasket(false);

			i = new Intent(activity, Basket.class);
			break;
		default:
			break;
		}

		if (i != null) {
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);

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

		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.active_supplier_list);
		if (AppUtils.checkAppState(this)) {
			
			initViews();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		// An empty count means there is nothing to fetch
		if (count.equalsIgnoreCase("")) {
			populateList(new ArrayList<Supplier>());
		} else {
			// Fetching on every resume reloads the list each time the screen returns, for example
			// from the basket.
			loadSuppliers();
		}

		updateBasketLabel();

	}

}
