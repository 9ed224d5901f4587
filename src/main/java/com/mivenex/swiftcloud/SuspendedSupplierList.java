/*
 * Lists the suppliers with status "S" for the campaign id passed in the "campID" extra. When the
 * "count" extra is empty the list is set empty and no request is sent. Otherwise loadSuppliers
 * sends a ListSuppliersByStatus request through ServiceRequestTask, and onResult hands the
 * returned list to a new SuspendedSupplierAdapter. initViews and onResume both run this check, so
 * the first display with a non-empty count sends the request twice and each later resume reloads
 * it. A "com.swiftcloud.menu" broadcast finishes the screen, as in SuspendedSupplierDetail.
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
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.Supplier;
import unnamed.SuspendedSupplierAdapter;
import unnamed.XmlMessageBuilder;

public class SuspendedSupplierList extends Activity implements ServiceCallback, DialogListener{
	
	/**
	 * Set only by initViews; onDestroy and menuReceiver use a non-null value as the sign that the
	 * receiver was registered.
	 */
	private Activity activity;
	/**
	 * The cast in initViews fails unless the manifest names SwiftCloudApplication as the
	 * application class.
	 */
	private SwiftCloudApplication app;
	private LoadingDialog progressDialog;
	private SuspendedSupplierAdapter adapter;
	
	private TextView suspendedLabel;
	private TextView noRecordLabel;
	private TextView basketCountLabel;
	private ListView listView;
	private RelativeLayout homeButtonLayout;
	private RelativeLayout basketLayout;
	private RelativeLayout headerLayout;
	
	private String userId = "";
	/**
	 * Both come from the launching intent. count only decides whether to fetch; its value is not
	 * otherwise used.
	 */
	private String campId = "";
	private String count = "";
	private IntentFilter intentFilter = new IntentFilter();

	private void initViews() {
		activity=SuspendedSupplierList.this;				
		progressDialog = new LoadingDialog(activity);
		
		intentFilter.addAction("com.swiftcloud.menu");
		registerReceiver(menuReceiver, intentFilter);
		
		//initial values from previous screen
		campId = getIntent().getStringExtra("campID");
		count = getIntent().getStringExtra("count");
		app=((SwiftCloudApplication) this.getApplication());
		userId=app.getNameField();
		
		listView = (ListView) findViewById(R.id.lstSuspendedSuppliers);
		suspendedLabel = (TextView) findViewById(R.id.txtSuspended);
		noRecordLabel = (TextView) findViewById(R.id.txtNoRecordFound);
		basketCountLabel = (TextView) findViewById(R.id.txtBasket);
		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		
		suspendedLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		noRecordLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		//initial values
		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
		
		// An empty count means there is nothing to fetch, so an empty adapter is set and the empty
		// view appears at once.
		if(count.equalsIgnoreCase("")){
			showList(new ArrayList<Supplier>());			
		}else{
			loadSuppliers();
		}
		
		resizeLayout(homeButtonLayout);
		resizeLayout(basketLayout);
		
		/** Initialize Badge */
		final Thread thread = new Thread(new BasketCountTask(activity));
		thread.start();
	}
	
	/**
	 * Makes the icon square at the application's icon size in pixels, as in
	 * SuspendedSupplierDetail; the parent must be a RelativeLayout for the cast.
	 */
	private void resizeLayout(RelativeLayout layout) {
		LayoutParams params = (LayoutParams) layout.getLayoutParams();
		params.height = app.getIconSize();
        params.width = app.getIconSize();
        layout.setLayoutParams(params);
	}
	
	/**
	 * Replaces the adapter on each call rather than updating the old one; setEmptyView makes the
	 * ListView show noRecordLabel whenever the adapter has no rows.
	 */
	private void showList(ArrayList<Supplier> list){
		adapter = new SuspendedSupplierAdapter(activity, list);
		listView.setAdapter(adapter);
		listView.setEmptyView(noRecordLabel);
	}
	
	private void updateBasketBadge() {
		// This local count is the basket count from the application and hides the field of the
		// same name that holds the intent's count extra.
		String count = app.getBasketCount();
		if (count != null && !count.equalsIgnoreCase("0")) {
			basketCountLabel.setVisibility(View.VISIBLE);
			basketCountLabel.setText(count);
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
	
	private void loadSuppliers(){
		showProgress();

		List<NameValuePair> paramaters = new ArrayList<NameValuePair>();
		paramaters.add(new BasicNameValuePair("p_module", "ListSuppliersByStatus"));
		paramaters.add(new BasicNameValuePair("p_usr_id", userId));
		// The XML body names the campaign and the status letter "S"; the task tag matches
		// p_module, which onResult checks.
		paramaters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildStatusMessage(campId, "S")));

		ServiceRequestTask task = new ServiceRequestTask(activity, paramaters, "ListSuppliersByStatus");
		task.execute();
	}
	
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onError(String tag, Exception e) {
		// A failed fetch leaves the list as it was and only hides the spinner.
		hideProgress();
	};

	@Override
	public void onResult(String tag, Object result1, ArrayList<?> result2) {
		hideProgress();
		
		// result2 is cast unchecked to a Supplier list; a null result2 keeps the current adapter.
		if (tag.equals("ListSuppliersByStatus") && result2 != null) {
			showList((ArrayList<Supplier>) result2);
		}
	};

	/**
	 * No dialog raised by this screen is handled, so both dialog callbacks are empty.
	 */
	@Override
	public void onPositiveClick(String arg0, String arg1) {
		
	}

	@Override
	public void onNegativeClick(String arg0, String arg1) {
		
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.relBasketCount:
			app.setLoggedIn(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relHomeButton:
			onBackPressed();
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
		setContentView(R.layout.suspended_suppliers_list);
		if (AppUtils.checkAppState(SuspendedSupplierList.this)) {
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
		// Runs after onCreate as well, so with a non-empty count the list is fetched again on each
		// return to this screen.
		if(count.equalsIgnoreCase("")){
			showList(new ArrayList<Supplier>());			
		}else{
			loadSuppliers();
		}
		updateBasketBadge();
	}
	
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
