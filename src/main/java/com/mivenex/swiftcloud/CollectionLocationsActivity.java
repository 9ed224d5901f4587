/*
 * Lists the collection locations passed in the DeliveryAddress extra. Before the list goes to a
 * CollectionLocationAdapter, exactly one entry is left marked through its gift flag. The product
 * header is hidden and a basket count task is started, and the badge is refreshed on each resume.
 * The header buttons go back or open the Basket screen, and a menu broadcast finishes the screen.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.BasketResponse;
import unnamed.CollectionLocationAdapter;
import unnamed.CustomerOrder;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;

public class CollectionLocationsActivity extends Activity implements DialogListener {
	private TextView basketCountText, addressLine3Text, totalText, noDataText;
	private RelativeLayout homeLayout, basketCountLayout, headerLayout;
	/**
	 * Set only in initViews, so onDestroy can tell whether the receiver was registered.
	 */
	private Activity activity;
	private LoadingDialog progressDialog;
	private ListView locationsList;
	private ImageView productLogo;
	private TextView productName;
	private String userId;
	private IntentFilter filter = new IntentFilter();
	private BasketResponse supplier;
	private ArrayList<CustomerOrder> deliveryAddresses = new ArrayList<CustomerOrder>(); 
	
	/**
	 * Only the menu action finishes the screen; the search action is also in the filter, so those
	 * broadcasts arrive and are ignored.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {
				try {
					if(activity!=null){
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Squares a header button to the app's action height; the view must sit inside a
	 * RelativeLayout for the cast.
	 */
	private void setSquareSize(RelativeLayout layout) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		layout.setLayoutParams(layoutParams);
	}
	private void initViews() {
		activity = this;
		progressDialog = new LoadingDialog(activity);
		filter.addAction("com.swiftcloud.menu");
		filter.addAction("com.swiftcloud.search");
		registerReceiver(menuReceiver, filter);
		
		noDataText = (TextView) findViewById(R.id.txtNoDataFound);
		basketCountText = (TextView) findViewById(R.id.txtBasket);
		
		locationsList = (ListView) findViewById(R.id.listCollectionLocations);
		
		homeLayout = (RelativeLayout) findViewById(R.id.relHome);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		
		productLogo = (ImageView) findViewById(R.id.imgProductLogo);
		productName = (TextView) findViewById(R.id.txtProductName);
		addressLine3Text = (TextView) findViewById(R.id.txtSuppAddressLine3);
		totalText = (TextView) findViewById(R.id.txtSuppTotal);
		
		userId = SwiftCloudApplication.getInstance().getNameField();
		
		noDataText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		
		supplier = (BasketResponse) getIntent().getSerializableExtra("SupplierDetail");
		// An unchecked cast of the extra; the loop below calls size on it, so a missing extra
		// throws there.
		deliveryAddresses = (ArrayList<CustomerOrder>) getIntent().getSerializableExtra("DeliveryAddress");
		Log.e("onActivityCreated", "onActivityCreated called");
		
		// The product header is not shown on this screen.
		findViewById(R.id.relProduct).setVisibility(View.GONE);
		setSquareSize(homeLayout);
		setSquareSize(basketCountLayout);
		
		// The first entry stays selected unless a later one already is
		for(int i =0 ;i< deliveryAddresses.size();i++) {
			// Example with flags false, false, true: at i 0 and i 1 entry 0 is set true, and at i
			// 2 entry 0 is cleared and the loop stops, leaving only entry 2 marked. If entry 0 is
			// already marked, the loop stops at once with no change.
			if(!deliveryAddresses.get(i).isGift()){
				deliveryAddresses.get(0).setGift(true);
			} else {
				if(i!=0)
					deliveryAddresses.get(0).setGift(false);
				 break;
			}
		}
		locationsList.setAdapter(new CollectionLocationAdapter(activity, deliveryAddresses));
		new Thread(new BasketCountTask(activity)).start();
	}
	/**
	 * A null count or "0" hides the badge; otherwise the count is shown, tinted with badgeColor
	 * when one is set.
	 */
	private void updateBasketBadge() {
		String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
		if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
			basketCountText.setVisibility(RelativeLayout.VISIBLE);
			basketCountText.setText(basketCount);
			// A malformed colour or a background that is not a GradientDrawable is caught, so the
			// count still shows.
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					GradientDrawable background = (GradientDrawable) basketCountText.getBackground();
					background.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketCountText.setVisibility(RelativeLayout.GONE);
		}
	}
	
	public void showProgress(){
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	/**
	 * Required by DialogListener; neither dialog button does anything on this screen.
	 */
	@Override
	public void onPositiveClick(String serviceName, String Value) {
	}
	@Override
	public void onNegativeClick(String serviceName, String Value) {
	}
	public void hideProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Returns the dialog only while it is showing; otherwise returns null.
	 */
	public LoadingDialog getProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			return progressDialog;
		}
		return null;
	}
	
	/**
	 * The home button goes back; the basket button clears the from-basket flag before opening
	 * Basket with a slide.
	 */
	public void click(View view) {
		int id = view.getId();
		if (id == R.id.relHome) {
			onBackPressed();
		} else if (id == R.id.relBasketCount) {
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.collectionlocation_activity);
		// Views, the receiver and the list are set up only if the app state check passes, and
		// onDestroy unregisters only when they were.
		if (AppUtils.checkAppState(CollectionLocationsActivity.this)) {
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
		// Refreshes the badge each time the screen returns, for example from Basket.
		updateBasketBadge();
	}
}
