/*
 * Shows the depot stock of one product passed in the launching intent: its name, SKU, message,
 * image, and a stock list through DepotStockAdapter. The screen only reads data; its service and
 * dialog callbacks are empty. When setResultChanged(true) has been called, going back returns
 * RESULT_OK with the item position. A menu broadcast closes the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import unnamed.DepotStockAdapter;
import unnamed.DepotStockResponse;
import unnamed.DialogListener;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.ProductItem2;
import unnamed.ServiceCallback;

public class StockCheckActivity extends Activity implements ServiceCallback, DialogListener {
	/**
	 * relHome is the back button area and is made square in initViews.
	 */
	private RelativeLayout headerLayout, relHome;
	private TextView txtTitle, productName, supplierName, skuTitle, skuCode, text_message;

	private ImageView logo;
	private View divider;

	private ListView freeStockList;
	
	/**
	 * Both are read from serializable intent extras in initViews.
	 */
	private ProductItem2  productItem;
	private DepotStockResponse depotStock;
	/**
	 * Read from the itemPosition extra with a default of -1 and sent back as the result.
	 */
	private int depotStockPosition;
	/**
	 * Stays false until setResultChanged is called; onBackPressed reads it.
	 */
	private boolean isStatusChanged = false;
	private LoadingDialog progressDialog;
	
	/**
	 * Starts empty; initViews adds the menu and search actions before registering.
	 */
	private IntentFilter intentFilter = new IntentFilter();
	private BroadcastReceiver zoomImgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the menu action finishes the screen; a search broadcast also reaches the
			// receiver but has no effect.
			if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {
				try {
					if (StockCheckActivity.this != null) {
						StockCheckActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Makes the given layout square, sized to the action bar height.
	 */
	private void setSquareLayout(RelativeLayout relMain) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relMain.getLayoutParams();
		// Both sides take the application's action height, which makes the area square.
		lp.height = SwiftCloudApplication.getInstance().getActionHeight();
		lp.width = SwiftCloudApplication.getInstance().getActionHeight();
		relMain.setLayoutParams(lp);
	}
	
	private void initViews() {
		// The dialog is created in the same method that registers the receiver, and onDestroy uses
		// it as the registration mark.
		progressDialog = new LoadingDialog(this);
		intentFilter.addAction("com.swiftcloud.menu");
		intentFilter.addAction("com.swiftcloud.search");
		// The receiver is registered here only when the app state check passes; onDestroy
		// unregisters it only if it was registered.
		registerReceiver(zoomImgReceiver, intentFilter);
		relHome = (RelativeLayout) findViewById(R.id.relHome);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		txtTitle = (TextView) findViewById(R.id.txtFreeStockTitle);
		logo = (ImageView) findViewById(R.id.imgCompanyLogo);
		productName = (TextView) findViewById(R.id.txtProductName);
		supplierName = (TextView) findViewById(R.id.txtSupplierName);
		skuTitle = (TextView) findViewById(R.id.txtSKU);
		skuCode = (TextView) findViewById(R.id.txtSKUValue);
		text_message = (TextView) findViewById(R.id.txtMessage);
		divider = (View) findViewById(R.id.freeStock_separator);
		freeStockList = (ListView) findViewById(R.id.lstFreeStock);

		txtTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		productName.setTypeface(FontManager.getInstance().getDefaultTypeface());
		supplierName.setTypeface(FontManager.getInstance().getDefaultTypeface());
		skuTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		skuCode.setTypeface(FontManager.getInstance().getDefaultTypeface());
		// The message is the only text set in italic.
		text_message.setTypeface(FontManager.getInstance().getDefaultTypeface(),Typeface.ITALIC);

		/*
		 * set header colors
		 */
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		divider.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		setSquareLayout(relHome);

		// The productbean and freeStockListbean extras are read straight into the views below.
		productItem = (ProductItem2) getIntent().getSerializableExtra("productbean");
		depotStock = (DepotStockResponse) getIntent().getSerializableExtra("freeStockListbean");
		depotStockPosition = getIntent().getIntExtra("itemPosition", -1);

		productName.setText(productItem.getProductName());

		// The SKU label comes from the theme data stored by Splash.
		skuTitle.setText(SwiftCloudApplication.getInstance().userData.getSkuLabel());
		skuCode.setText(productItem.getSku());
		
		text_message.setText(depotStock.getMessage());

		// A URL starting with "http" is used as is; otherwise the base URL is prefixed, so
		// "img/p1.jpg" becomes the base URL plus "img/p1.jpg".
		if(productItem.getImageUrl().startsWith("http"))
			ImageLoader.getInstance().displayImage(productItem.getImageUrl(), logo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		else
			ImageLoader.getInstance().displayImage((SwiftCloudApplication.getInstance().getImageBaseUrl() + productItem.getImageUrl()), logo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());

		// The adapter receives this activity as well as the stock list from the response.
		DepotStockAdapter stockAdapter = new DepotStockAdapter(this, depotStock.getStockList());
		freeStockList.setAdapter(stockAdapter);


	}

	/**
	 * shows progress populated by async task
	 */
	public void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * destroy progress populated by async task
	 */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void click(View v) {
		switch(v.getId()) {
		case R.id.relHome:
			onBackPressed();
			break;
		}
	}


	@Override
	public void onError(String callerTag, Exception e) {
	}

	@Override
	public void onResult(String callerTag, Object result, ArrayList<?> result_array) {
	}

	@Override
	public void onPositiveClick(String callerTag, String params) {
		
	}
	
	/**
	 * Public setter; a true value makes onBackPressed report a result.
	 */
	public void setResultChanged(boolean status) {
		isStatusChanged = status;
	}


	@Override
	public void onBackPressed() {
		if(isStatusChanged == true) {
			// The launching intent is reused as result data with itemPosition added; when the
			// status is unchanged, no result is set.
			Intent i = this.getIntent();
			i.putExtra("itemPosition", depotStockPosition);
			setResult(RESULT_OK, i);
		}
		// setResult runs before super.onBackPressed, so the result is in place when the activity
		// finishes.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}


	@Override
	public void onNegativeClick(String callerTag, String params) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.stock_check_activity);
		// initViews, and with it the receiver registration, runs only when the app state check
		// passes.
		if (AppUtils.checkAppState(this)) {
			initViews();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A non-null progressDialog means initViews ran and registered the receiver.
		if (progressDialog != null) {
			unregisterReceiver(zoomImgReceiver);
		}
	}
}
