package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;

/**
 * The Class TermsAndConditions is the activity class to display terms and
 * conditions of the selected company.
 */
public class TermsAndConditions extends Activity implements ServiceCallback {

	/** The activity. */
	private Activity activity;

	/** The app. */
	private SwiftCloudApplication app;

	/** The terms text. */
	private TextView termsText, basketText; 

	/** The back button layout. */
	private RelativeLayout backButtonLayout,basketCountLayout,headerLayout;

	/** The loading dialog. */
	private LoadingDialog loadingDialog;

	/** The web view. */
	private WebView webView;

	/** The terms url. */
	private String termsUrl;

	/** The filter. */
	private IntentFilter filter = new IntentFilter();

	/**
	 * The Broadcast Receiver called from home screen if this screen is opened
	 * as a menu item.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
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
	 * Resize layout.
	 *
	 * @param layout
	 *            The layout to be resized.
	 */
	private void resizeLayout(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		// The back and basket buttons are made square, both sides set to the application's action
		// height.
		params.height = app.getActionHeight();
		params.width = app.getActionHeight();
		layout.setLayoutParams(params);
	}

	/**
	 * Change numbers of items in the basket every time they are added or
	 * removed.
	 */
	private void updateBasketText() {
		String size = app.getBasketCount();
		// The badge is hidden when the value is null or exactly "0"; any other string, including
		// an empty one, is shown as is.
		if (size != null && !size.equalsIgnoreCase("0")) {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(size);
			try{
				// A badge colour that fails to parse, or a background that is not a
				// GradientDrawable, is caught here so the count still shows in its default colour.
				if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)){
					((GradientDrawable) basketText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			}catch(Throwable th){
				th.printStackTrace();
			}
		} else {
			basketText.setVisibility(View.GONE);
		}

	}

	/**
	 * Calling remote web service to load terms and conditions.
	 */
	private void loadTerms() {
		showProgress();

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("p_module", "DisplayTc"));
		new ServiceRequestTask(activity, parameters, "DisplayTc").execute();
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

	/**
	 * Inits the views.
	 */
	public void initViews() {

		// These fields must be set before the receiver is registered and before any request
		// starts, because the receiver and the result callbacks read them.
		activity = this;
		app = (SwiftCloudApplication) getApplication();
		loadingDialog = new LoadingDialog(activity);
		filter.addAction("com.swiftcloud.menu");
		// Registered only when initViews runs, yet onDestroy always unregisters, so the two must
		// stay paired if checkAppState can skip initViews.
		registerReceiver(menuReceiver, filter);

		webView = (WebView) findViewById(R.id.webView);
		basketText = (TextView) findViewById(R.id.txtBasket);
		termsText = (TextView) findViewById(R.id.txtTermsAndConditions);
		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		termsText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
		if(getIntent().hasExtra("from")){
			basketCountLayout.setVisibility(View.GONE);
		}
		// The progress dialog shown here is closed by onError, by an empty URL in onResult, or by
		// onPageFinished once the page loads.
		loadTerms();
		resizeLayout(backButtonLayout);
		resizeLayout(basketCountLayout);
		new Thread(new BasketCountTask(activity)).start();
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

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onResult(String arg0, Object arg1, ArrayList<?> arg2) {
		// Results for other request names, or a null result, leave the progress dialog open.
		if (arg0.equalsIgnoreCase("DisplayTc") && arg1 != null) {
			termsUrl = (String) arg1;
			// An empty URL closes the dialog here, since no page load will follow to close it.
			if (termsUrl != null && !termsUrl.equalsIgnoreCase("")) {
				// The client must be set before loadUrl so that links stay inside this WebView and
				// onPageFinished can close the dialog.
				webView.setWebViewClient(new TermsWebViewClient());
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.loadUrl(termsUrl);
			} else {
				hideProgress();
			}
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

	/**
	 * Click.
	 *
	 * @param view
	 *            the view
	 */
	@SuppressLint("CutPasteId")
	public void click(View view) {
		switch (view.getId()) {
		case R.id.relBackButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			app.setFromBasket(false);
			Intent basket = new Intent(activity, Basket.class);
			startActivity(basket);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		}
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
		setContentView(R.layout.terms_and_conditions);
		// Views are only set up when the app state check passes; otherwise the screen stays blank.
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
		// Unregistered only when initViews set the activity and registered the receiver.
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		updateBasketText();
	}

	/**
	 * The Class TermsWebViewClient is web view's client class for TermsAndConditions.
	 */
	class TermsWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same view, and returning true stops the default
			// handling.
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			hideProgress();
		}

		public void onLoadResource(WebView view, String url) {

		}

	}

}
