/*
 * Shows the signed-in user's customer account as HTML in a WebView. onCreate sets the layout and
 * runs initViews only if AppUtils.checkAppState passes. initViews wires the header, registers a
 * receiver that finishes the screen on the menu action, starts a basket count thread and calls
 * loadAccountInfo. That method sends a DisplayCustAccountInfo request with its own inline
 * callback, which hides the loading dialog and loads the returned HTML into the WebView. onResume
 * refreshes the basket badge.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountResponse;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.XmlMessageBuilder;

/**
 * Implements no callback interface itself; loadAccountInfo passes an inline ServiceCallback to the
 * task instead.
 */
public class CustomerAccount extends FragmentActivity {
	private RelativeLayout backLayout, basketLayout, headerLayout;
	private TextView titleLabel, basketCountView;
	private Activity activity;
	private String userId;
	private SwiftCloudApplication app;
	/**
	 * Declared as a ProgressDialog but assigned a LoadingDialog, so LoadingDialog must be a
	 * ProgressDialog subtype.
	 */
	private ProgressDialog loadingDialog;
	private float density;
	private WebView wvMain;
	private IntentFilter f = new IntentFilter();
	/**
	 * Holds the last HTML received from the service, and stays empty until a result arrives.
	 */
	private String accountHtml = "";

	private void setSquareSize(RelativeLayout layout) {
		RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		vp.height = app.getIconSize();
		vp.width = app.getIconSize();
		layout.setLayoutParams(vp);
	}

	/**
	 * Must follow setContentView. The receiver registered here is unregistered in onDestroy, and
	 * userId is read from the application before the request uses it.
	 */
	private void initViews() {
		activity = this;
		loadingDialog = new LoadingDialog(activity);
		app = (SwiftCloudApplication) getApplication();
		userId = app.getNameField();
		f.addAction("com.swiftcloud.menu");
		registerReceiver(mReceiver, f);
		basketLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		backLayout = (RelativeLayout) findViewById(R.id.relBack);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		titleLabel = (TextView) findViewById(R.id.txtCustomerAccountTitle);
		basketCountView = (TextView) findViewById(R.id.txtBasket);
		wvMain = (WebView) findViewById(R.id.wvMain);
		titleLabel.setTypeface(FontManager.getInstance().getTypeface(), Typeface.BOLD);
		basketCountView.setTypeface(FontManager.getInstance().getTypeface());
		// Color.parseColor throws if headerColor is not a recognised colour string.
		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
		setSquareSize(basketLayout);
		setSquareSize(backLayout);
		userId = SwiftCloudApplication.getInstance().getNameField();
		new Thread(new BasketCountTask(activity)).start();
		density = getResources().getDisplayMetrics().density;

		loadAccountInfo();
	}

	/**
	 * Finishes the screen on any broadcast that matches the filter, which holds only the menu
	 * action.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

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

	/**
	 * Hides the badge for a null count or "0". Otherwise it shows the count and tints the badge
	 * with badgeColor when set; a failed tint is logged and skipped.
	 */
	private void updateBasketCount() {
		String basketCount = app.getBasketCount();
		if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
			basketCountView.setVisibility(View.VISIBLE);
			basketCountView.setText(basketCount);
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor))
					((GradientDrawable) basketCountView.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			basketCountView.setVisibility(View.GONE);
		}
	}

	private void showLoading() {
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Sends the user's name field both as p_usr_id and inside the XML message. Exceptions while
	 * building or starting the task are logged.
	 */
	public void loadAccountInfo() {
		try {
			showLoading();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("p_module", "DisplayCustAccountInfo"));
			nameValuePairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
			nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildUserRequest2(userId)));

			ServiceRequestTask task = new ServiceRequestTask(activity, nameValuePairs, "DisplayCustAccountInfo", new ServiceCallback() {
				@Override
				public void onError(String flag, Exception e) {
					// A failed request only hides the dialog; the WebView keeps whatever it was
					// showing.
					hideLoading();
				}

				@Override
				public void onResult(String flag, Object object, ArrayList<?> aObject) {
					// The dialog is hidden before the response is checked, so even a null object
					// closes it.
					hideLoading();
					if (object != null) {
						AccountResponse mAccount = (AccountResponse) object;

						if (mAccount != null) {
							// getAccount and getHtml must both be non-null here; a null
							// from either throws inside the callback.
							accountHtml = mAccount.getAccount().getHtml().getDisplayHtml();
							// JavaScript is enabled so that scripts in the returned HTML run, and
							// the text is drawn at the smallest size.
							wvMain.getSettings().setJavaScriptEnabled(true);
							wvMain.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
							// loadDataWithBaseURL takes the HTML as inline content rather than a URL, with
							// UTF-8 as the encoding.
							wvMain.loadDataWithBaseURL(null, accountHtml, "text/html", "UTF-8", null);
						}
					}
				}
			});
			task.execute();

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Handles the basket and back areas; any other id does nothing.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.relBack:
			onBackPressed();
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.customer_account_layout);
		// If the check fails, initViews is skipped, so no request is sent and no receiver is
		// registered.
		if (AppUtils.checkAppState(this)) {
			initViews();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered only in initViews, which also sets activity.
		if (activity != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the badge whenever the screen returns, for example after leaving the basket
		// screen.
		updateBasketCount();
	}

}
