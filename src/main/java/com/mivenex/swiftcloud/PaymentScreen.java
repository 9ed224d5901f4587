/*
 * Runs a card payment in a WebView and records the order once the payment succeeds. init reads the
 * vendor, key, plain crypt text, optional gateway address and order bean from the launching
 * intent, then startPayment encrypts the crypt text and loads the gateway form. PaymentPageClient
 * watches each finished page for a /success or /failure address and decrypts the transaction text
 * after its '@'. A failure sets result 3 and closes the screen. A success with Status=OK sends the
 * order bean to the backend through submitOrder, whose reply dialog either opens the main menu,
 * goes back or resends.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.CryptHelper;
import unnamed.ServiceRequestTask;
import unnamed.ServiceCallback;
import unnamed.CloudInsertBean;
import unnamed.ApiResponse;
import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.LoadingDialogHelper;
import unnamed.AppUtils;
import unnamed.XmlMessageBuilder;

public class PaymentScreen extends Activity {
	
	private static final String TAG = PaymentScreen.class.getSimpleName();
	private String url = "";
	private WebView webView;
	private ProgressBar progressBar;
	
	private String vendorName;
	/**
	 * Used both to encrypt the outgoing crypt text and to decrypt the result that the gateway
	 * returns, so both directions need the same key from the intent.
	 */
	private String encKey; 
	private String cryptParam;
	
	private Activity activity;
	private RelativeLayout headerLayout, homeButton, basketCountLayout;
	private TextView basketText, paymentText;
	private LoadingDialog progressDialog;
	String paymentRequestUrl;
	
	/**
	 * Order details sent to the backend after a successful payment; also reused when the backend's
	 * reply dialog asks to resend.
	 */
	private CloudInsertBean orderBean;
	
	/**
	 * Base gateway address read by buildPaymentUrl; init replaces it from the API_URL extra, and
	 * because it is static the new value stays for later screens in the same process.
	 */
	public static String paymentUrl = "https://test.sagepay.com/gateway/service/vspform-register.vsp";
	public CryptHelper crypt = new CryptHelper();
	private LoadingDialogHelper loadingDialog;
	

	public static String buildPaymentUrl(String crypt, String vendor)
	{
		String url = PaymentScreen.paymentUrl+"?VPSProtocol=3.00&TxType=PAYMENT&";
		
		url += "Vendor="+vendor+"&";
		url += "Crypt="+crypt;		
		return url;
	}
	
	/**
	 * Makes the layout a square whose side is the application's action height; the cast requires
	 * the layout to sit inside a RelativeLayout.
	 */
	private void resizeLayout(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		params.width = SwiftCloudApplication.getInstance().getActionHeight();
		layout.setLayoutParams(params);
	}
	

	/**
	 * Closes this screen on any broadcast it receives; activity is null until init runs, so an
	 * earlier broadcast does nothing.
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
	
	/**
	 * Encryption runs before the network check, so a failing encrypt is caught by the Throwable
	 * handler and no page is loaded. The progress dialog shown here is dismissed in
	 * onPageFinished.
	 */
	private void startPayment(String vendorName, String encKey, String cryptParam)
	{
		try
		{
			paymentRequestUrl = buildPaymentUrl(crypt.encrypt("UTF-8",encKey,cryptParam),vendorName);
			webView.getSettings().setJavaScriptEnabled(true);
			if (AppUtils.isNetworkConnected(activity)) {
				showProgress();
				webView.setWebViewClient(new PaymentPageClient());
				webView.setWebChromeClient(new PaymentChromeClient());
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				Log.e("link", paymentRequestUrl);
				webView.loadUrl(paymentRequestUrl);
	        } else {
	            new AlertDialogHelper(activity, activity.getResources().getString(R.string.no_internet_title),
	                    getResources().getString(R.string.no_internet_message),
	                    activity.getResources().getString(android.R.string.ok), "", "");
	        }
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The message built from these arguments goes to the InsertIntoCloudOrder module. The reply
	 * arrives in the callback's second argument as an ApiResponse rather than as an error.
	 */
	private void submitOrder(final String cloudid, final String suppid,final String basket,final String basketid,final String gridid,final String colid,final String txReturnStatus,final String totalamnt){
		showProgress();
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module", "InsertIntoCloudOrder"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCollectionRequest(cloudid, suppid, basket, basketid, gridid, colid,txReturnStatus, totalamnt)));
		
		new ServiceRequestTask(activity, nameValuePairs, "InsertIntoCloudOrder", new ServiceCallback() {
			
			@Override
			public void onResult(String origin, Object error, ArrayList<?> stack) {
				hideProgress();
				if(error!=null){
					final ApiResponse response = (ApiResponse) error;
					if(response != null){
						// A reply footed with the module name offers a resend of the same order
						// bean values; any other reply acts on its return status.
						if(response.getFooter().equalsIgnoreCase("InsertIntoCloudOrder")){
							new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(),
									response.getButton1Label(), response.getButton2Label(), "", new DialogListener() {
										
										@Override
										public void onPositiveClick(String service, String message) {
											Log.e("SubmitOrderForSupplier", "SubmitOrderForSupplier clicked");
											submitOrder(orderBean.getCloudId(), orderBean.getSuppId(), orderBean.getBasket(), orderBean.getBasketId(), orderBean.getGridId(), orderBean.getColId(), orderBean.getTxReturnStatus(), orderBean.getTotalAmount());
										}
										
										@Override
										public void onNegativeClick(String service, String message) {
											
										}
									});
						}else{
							new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(),
									response.getButton1Label(), response.getButton2Label(), "", new DialogListener() {
										
										@Override
										public void onPositiveClick(String service, String message) {
											// Ok clears the stack back to the main menu, Fail goes
											// back to the previous screen, and any other status
											// only closes the dialog.
											if(response.getReturnStatus().equalsIgnoreCase("Ok")) {
												Intent intent = new Intent(activity, MainMenu.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											} else if(response.getReturnStatus().equalsIgnoreCase("Fail")){
												activity.onBackPressed();
											}
										}
										
										@Override
										public void onNegativeClick(String service, String message) {
											
										}
									});
						}
					}
				}
			}
			
			@Override
			public void onError(String origin, Exception error) {
				hideProgress();
			}
		}).execute();
	}
	
	/**
	 * progressDialog is created only in init, so the null check keeps this from failing on a
	 * screen that never initialised.
	 */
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
	
	
	/* Client to handle payment page */
	class PaymentPageClient extends WebViewClient {

		private PaymentPageClient() {
		}

		/**
		 * Every finished page hides both the dialog and the bar before its address is checked for
		 * a result.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgress();
			progressBar.setVisibility(View.GONE);

			Log.d(TAG, "onPageStarted: " + url);

			// if url contains Failure
			if (url.contains("/failure")) {
				if (!url.contains("@"))
					return;
				// Decode the notify url part containing transaction
				// details
				// in msg
				String temp = "@" + url.split("@")[1];
				if (!temp.startsWith("@"))
					return;
				String msg;
				try
				{
					msg = crypt.decrypt("UTF-8", encKey, temp.toUpperCase());
					Log.d(TAG, "onPageFinished:fail " + msg);
					// Result 3 is returned for a failure whether or not the text decrypts cleanly,
					// because the result is set after the decrypt call only on success; a decrypt
					// exception leaves the screen open.
					setResult(3);
					finish();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			} else if (url.contains("/success") && url.contains("@")) {
				// Decode the notify url part containing transaction
				// details
				String temp = "@" + url.split("@")[1];
				if (!temp.startsWith("@"))
					return;
				try
				{
					String msg = crypt.decrypt("UTF-8", encKey, temp.toUpperCase());
					// Only a gateway result of Status=OK is a payment; any other result is a failure.
					if (!("&" + msg + "&").contains("&Status=OK&")) {
						setResult(3);
						finish();
						return;
					}
					submitOrder(orderBean.getCloudId(), orderBean.getSuppId(), orderBean.getBasket(), orderBean.getBasketId(), orderBean.getGridId(), orderBean.getColId(), orderBean.getTxReturnStatus(), orderBean.getTotalAmount());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown again for each new page, including redirects within the gateway.
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	/* Chrome client */
	class PaymentChromeClient  extends WebChromeClient{
		private PaymentChromeClient() {
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			// Progress runs from 0 to 100, matching the maximum set in init.
			progressBar.setProgress(progress);
		};
	}
	
	public void init() {
		// Set first because startPayment, the dialogs and the receiver all use activity.
		activity = this;
		progressDialog = new LoadingDialog(activity);
		loadingDialog =new LoadingDialogHelper(this);
		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setMax(100);
		progressBar.setProgress(1);
		basketText = (TextView) findViewById(R.id.txtBasket);
		paymentText = (TextView) findViewById(R.id.txtPaymentWebview);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		homeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
		paymentText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		resizeLayout(homeButton);
		resizeLayout(basketCountLayout);
		vendorName = getIntent().getStringExtra("VENDOR_NAME");
		encKey = getIntent().getStringExtra("ENC_KEY"); 
		cryptParam = getIntent().getStringExtra("CRYPT");
		// The gateway override must be in place before startPayment, since buildPaymentUrl reads
		// the static paymentUrl.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("API_URL")))
		{
			paymentUrl = getIntent().getStringExtra("API_URL");
		}
		orderBean = (CloudInsertBean) getIntent().getSerializableExtra("insertIntoCloudbean");

		startPayment(vendorName,encKey,cryptParam);
	}
	
	public void click(View view) {
		switch(view.getId()) {
		// Back and home both close this screen with the reverse slide.
		case R.id.relBack:
		case R.id.relHomeButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			// Opens the basket with the flag cleared, sliding in from the right.
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so that the closing transition uses the reverse slide.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and init only runs when
		// checkAppState allows it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.payment_webview);
		if(AppUtils.checkAppState(this))
			init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	private void updateBasketCount() {
		String tv = SwiftCloudApplication.getInstance().getBasketCount();
		// A null or "0" count hides the badge; otherwise it shows the count.
		if(tv == null || tv.equalsIgnoreCase("0")) {
			basketText.setVisibility(View.GONE);
		} else {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(tv);
			try {
				if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					// A background that is not a GradientDrawable, or a colour string that does
					// not parse, is caught, and the badge keeps its current colour.
					final GradientDrawable gradientDrawable = (GradientDrawable) basketText.getBackground();
					gradientDrawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, for example from the basket, so the badge shows the
		// current count.
		updateBasketCount();
	}
	
}
