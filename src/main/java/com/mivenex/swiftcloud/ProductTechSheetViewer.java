/*
 * Shows a product tech sheet inside a WebView by passing the intent's "url" extra to the Google
 * Docs embedded viewer. When the screen is opened with the "fromMedia" extra, it also offers a
 * share button that downloads the document and hands it to a share chooser. onCreate sets the
 * layout and calls loadTechSheet only if AppUtils.checkAppState passes; loadTechSheet binds the
 * views, registers downloadReceiver and starts the load. The two inner clients drive the loading
 * dialog and progress bar while pages load. The share button and downloadReceiver share
 * downloadIds: each tap adds an id, each completion removes one, and the chooser opens once the
 * list is empty.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.FontManager;
import unnamed.LoadingDialog;

/**
 * Suppresses the lint warning raised by the setJavaScriptEnabled(true) call in loadTechSheet.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProductTechSheetViewer extends Activity {
	
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Document address from the intent. It is appended unencoded to the viewer URL, and its last
	 * path segment, slash included, names the downloaded file.
	 */
	private String url = "";
	private boolean fromMedia = false;
	
	private RelativeLayout headerLayout;
	private RelativeLayout homeButton;
	private RelativeLayout basketCountLayout;

	private TextView basketText;
	private TextView techSheetText;
	private ImageView shareButton;
	
	/**
	 * Ids of downloads started by the share button that have not yet reported completion;
	 * downloadReceiver opens the chooser only when this list is empty.
	 */
	private ArrayList<Long> downloadIds = new ArrayList<>();
	private LoadingDialog loadingDialog;
	/**
	 * Set to this at the start of loadTechSheet; onDestroy treats a non-null value as the sign
	 * that downloadReceiver was registered.
	 */
	private Activity activity;

	/**
	 * Makes the view a square whose side is the application's action height; the cast requires the
	 * view's parent to be a RelativeLayout.
	 */
	private void setSquareSize(RelativeLayout relativeLayout) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		relativeLayout.setLayoutParams(layoutParams);
	}
	
	/**
	 * Does nothing before loadTechSheet creates the dialog, and skips show() when the dialog is
	 * already visible, so repeated page starts are harmless.
	 */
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



	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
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
	 * Shows the basket badge unless the stored count is null or "0". A failure while tinting, such
	 * as an unparsable colour string or a background that is not a GradientDrawable, is caught and
	 * leaves the badge's current colour.
	 */
	private void updateBasketBadge() {
		String badge = SwiftCloudApplication.getInstance().getBasketCount();
		if (badge != null && !badge.equalsIgnoreCase("0")) {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(badge);
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					GradientDrawable bgShape = (GradientDrawable) basketText.getBackground();
					bgShape.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketText.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the inflated layout.
	 */
	public void loadTechSheet() {
		activity = this;
		loadingDialog = new LoadingDialog(activity);
		url = getIntent().getStringExtra("url");
		fromMedia = getIntent().getBooleanExtra("fromMedia", false);

		// Registered before any share tap so completions of enqueued downloads reach
		// downloadReceiver; onDestroy unregisters it.
		registerReceiver(downloadReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setMax(100);
		// Starts just above zero on a 0 to 100 scale, the same scale as the percentage
		// WebChromeClient reports.
		progressBar.setProgress(1);

		basketText = (TextView) findViewById(R.id.txtBasket);
		techSheetText = (TextView) findViewById(R.id.txtTechSheet);

		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		homeButton = (RelativeLayout) findViewById(R.id.relHomeButton);
		shareButton = (ImageView) findViewById(R.id.ivShare);

		techSheetText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
				.getInstance().getHeaderColor()));


		setSquareSize(homeButton);
		setSquareSize(basketCountLayout);
		if (fromMedia) {
			shareButton.setVisibility(View.VISIBLE);
		} else {
			shareButton.setVisibility(View.GONE);
		}

		// From Lollipop on, the document is shown in place; older versions hand the viewer URL to
		// another app and close this screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (AppUtils.isNetworkConnected(activity)) {
				showLoading();
				webView.setWebViewClient(new TechSheetWebViewClient());
				webView.setWebChromeClient(new TechSheetChromeClient());
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

				webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
			} else {
				// Without a connection only this dialog is shown; no page is loaded and the
				// loading dialog stays hidden.
				new AlertDialogHelper(activity, activity.getResources().getString(R.string.no_internet_title), getResources()
						.getString(R.string.no_internet_message), activity
						.getResources().getString(android.R.string.ok), "", "");
			}
		} else {
			// older devices open the document viewer externally
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://docs.google.com/gview?embedded=true&url=" + url)));
			finish();
		}

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long downloadId = AppUtils.enqueueDownload(activity, url,url.substring(url.lastIndexOf("/")));
				downloadIds.add(downloadId);
			}
		});
	}

	/**
	 * Dispatches by view id. Home and back both go back with the slide animation; the basket view
	 * clears the from-basket flag before opening Basket.
	 */
	public void click(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.relHomeButton:
			case R.id.relBack:
				onBackPressed();
				break;
			case R.id.relBasketCount:
				SwiftCloudApplication.getInstance().setFromBasket(false);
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
		// Called after super so the reverse slide replaces the default exit animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	setContentView(R.layout.product_tech_sheet_viewr);
    	// When the check fails, loadTechSheet is skipped, activity stays null, and onDestroy does
    	// not unregister a receiver that was never registered.
    	if (AppUtils.checkAppState(this)) {
	        loadTechSheet();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (activity != null) {
    		unregisterReceiver(downloadReceiver);
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every return to the foreground, so the badge is re-read from the application
    	// singleton each time.
    	updateBasketBadge();
    }
    
    class TechSheetWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        	// Ends the loading state begun in onPageStarted, hiding both the dialog and the bar.
        	hideLoading();
			progressBar.setVisibility(View.GONE);
         }
        
        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoading();
			progressBar.setVisibility(View.VISIBLE);
			Log.e("MyBrowserMyBrowser", "url->" + url);
		}
        
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView and returns true, so navigation stays inside
			// this screen.
			view.loadUrl(url);
			Log.e("MyBrowserMyBrowser", "url->" + url);
			return true;
		}
    }
    
    class TechSheetChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
             super.onProgressChanged(view, progress);
             // progress runs from 0 to 100, matching setMax(100) in loadTechSheet.
             progressBar.setProgress(progress);
        }
    }

	// shares the downloaded PDF once no started downloads are pending
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the fallback when the broadcast carries no id.
			long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Long.valueOf selects remove(Object); passing the primitive would call remove(int
			// index). An id not in the list, such as one from another app's download, leaves the
			// list unchanged, so the chooser opens whenever the list is empty after this call.
			downloadIds.remove(Long.valueOf(downloadID));
			if (downloadIds.isEmpty()) {
				Log.e("INSIDE", "" + downloadID);

				// Rebuilds the file name from url the same way the share button does; with
				// /sheet.pdf, this is the Downloads folder path plus /sheet.pdf.
				File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS,url.substring(url.lastIndexOf("/")));
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The file is exposed through the FileProvider authority from resources, and the
				// read and write grant flags pass access to whichever app is chosen.
				Uri uri = FileProvider.getUriForFile(activity, getString(R.string.file_provider_authority), file);
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				sendIntent.setType("application/pdf");
				startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
			}
		}
	};
}
