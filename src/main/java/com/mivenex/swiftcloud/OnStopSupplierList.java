/*
 * Shows the suppliers with status "O" for the campaign id passed in the intent, plus a basket
 * badge, a home button and a basket button. On every resume it either shows an empty list, when
 * the "count" extra is empty, or starts a ListSuppliersByStatus request through
 * ServiceRequestTask. That request reports back through onResult or onError, which hide the
 * loading dialog, and onResult binds the returned suppliers to the list. The activity finishes
 * when a "com.swiftcloud.menu" broadcast arrives. init fills the views, ids and app reference that
 * onResume and its helpers then read.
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

public class OnStopSupplierList extends Activity implements ServiceCallback, DialogListener{
	private Activity activity;
	private ListView suppliersList;
	private ActiveSupplierAdapter adapter;
	private TextView onStopText, noRecordText, basketText;
	private String usrId = "", campId = "", count = "";
	private RelativeLayout headerLayout, homeButton, basketCountLayout;
	private SwiftCloudApplication app;
	private IntentFilter filter = new IntentFilter();
	private LoadingDialog progressDialog;
	
	/**
	 * A new adapter replaces the old one on each call, and noRecordText becomes the empty view, so
	 * an empty list shows the no-record text instead.
	 */
	private void showSuppliers(ArrayList<Supplier> suppliers) {
		adapter = new ActiveSupplierAdapter(activity, suppliers);
		suppliersList.setAdapter(adapter);
		suppliersList.setEmptyView(noRecordText);
	}
	
	/**
	 * The badge is hidden when the count is null or "0". Otherwise it shows the count and tints
	 * its background with badgeColor. The Throwable catch covers a background that is not a
	 * GradientDrawable and a color string that Color.parseColor rejects; in those cases the badge
	 * keeps its default color.
	 */
	private void updateBasketCount() {
		String tv = app.getBasketCount();
		if(tv == null || tv.equalsIgnoreCase("0")) {
			basketText.setVisibility(View.GONE);
		} else {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(tv);
			try {
				if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					final GradientDrawable gradientDrawable = (GradientDrawable) basketText.getBackground();
					gradientDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Makes the layout square, with each side equal to the app's action height.
	 */
	private void resizeLayout(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = app.getActionHeight();
		params.width = app.getActionHeight();
		layout.setLayoutParams(params);
	}
	
	/**
	 * Finishes this activity on any broadcast that matches filter. It is registered in init and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(activity != null)
					activity.finish();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void init() {
		activity = this;
		progressDialog = new LoadingDialog(activity);
		// The action must be added before registerReceiver, because the receiver only matches
		// actions already in the filter.
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(finishReceiver, filter);
		campId = getIntent().getStringExtra("campID");
		// An empty count makes onResume skip the service call and show the empty view.
		count = getIntent().getStringExtra("count");
		app = (SwiftCloudApplication) getApplication();
		usrId = app.getNameField();
		suppliersList = (ListView) findViewById(R.id.lstOnStopSuppliers);
		homeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		onStopText = (TextView) findViewById(R.id.txtOnStop);
		noRecordText = (TextView) findViewById(R.id.txtNoRecordFound);
		basketText = (TextView) findViewById(R.id.txtBasket);
		onStopText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		noRecordText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
		resizeLayout(homeButton);
		resizeLayout(basketCountLayout);
		// Runs on its own thread, so the UI thread is not held while the task works.
		new Thread(new BasketCountTask(activity)).start();
	}
	
	private void loadSuppliers() {
		showProgress();
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module", "ListSuppliersByStatus"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", usrId));
		// The campaign id and status "O" are wrapped into the XML message sent as p_msg.
		nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildStatusMessage(campId, "O")));
		// The tag passed here must equal the one onResult checks, or the results are dropped.
		new ServiceRequestTask(activity, nameValuePairs, "ListSuppliersByStatus").execute();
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
	public void onError(String tag, Exception e) {
		hideProgress();
	}

	@Override
	public void onResult(String tag, Object result, ArrayList<?> list) {
		hideProgress();
		// Results under other tags, or with a null list, leave the current list unchanged.
		if(tag.equals("ListSuppliersByStatus") && list != null) {
			showSuppliers((ArrayList<Supplier>) list);
		}
	}
	
	@Override
	public void onPositiveClick(String service, String message) {
		
	}

	@Override
	public void onNegativeClick(String service, String message) {
		
	}
	
	/**
	 * Chooses the action by view id: the home button acts as back, and the basket button clears
	 * the fromBasket flag and opens Basket with a slide-in animation.
	 */
	public void click(View view) {
		switch(view.getId()) {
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
		// Applied after super so the slide animation is used when this activity closes.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.on_stop_supplier_list);
		// When checkAppState returns false, init is skipped and no views or receiver are set up.
		if(AppUtils.checkAppState(this))
			init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity is set only in init, so this unregisters the receiver only when init registered
		// it.
		if(activity != null)
			unregisterReceiver(finishReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including a return from Basket, so the list and badge are refreshed
		// every time.
		if(count.equalsIgnoreCase("")) {
			showSuppliers(new ArrayList<Supplier>());
		} else {
			loadSuppliers();
		}
		updateBasketCount();
	}
	
}
