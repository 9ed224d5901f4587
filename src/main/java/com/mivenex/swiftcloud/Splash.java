/*
 * Starts the app: it clears the stored session, asks the server for the default theme, applies the
 * theme's colour and logo, checks the Play Store version, and opens Login after a delay. The steps
 * run in a fixed chain: onCreate calls requestDefaultScheme, the GetDefaultScheme result in
 * onResult sets the layout and starts StoreVersionCheckTask, and that task's onPostExecute posts
 * openLoginTask. The newVersion extra passed to Login comes from the version check.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.DialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.jsoup.Jsoup;
import unnamed.LoadingDialogHelper;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ThemeSettings;
import unnamed.XmlMessageBuilder;

public class Splash extends Activity implements ServiceCallback, DialogListener {
	/**
	 * Delay in milliseconds between the end of the version check and the opening of Login.
	 */
	private static int SPLASH_DELAY = 1000;
	/**
	 * Set in onCreate and cleared in onDestroy; openLoginTask checks it, so a delayed run after
	 * destruction does not open Login.
	 */
	private Context context;
	private RelativeLayout relMain;
	private LoadingDialogHelper defaultSettings;
	/**
	 * Set only by the version check and handed to Login as the newVersion extra.
	 */
	private boolean newVersionAvailable = false;
	private Handler handler;
	private ImageView imgSplashLogo;

	/**
	 * request default theme for application
	 */
	private void requestDefaultScheme() {
		// Builds the GetDefaultScheme request from the module name and a status request XML; the
		// tag returns to onResult.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "GetDefaultScheme"));
		params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildStatusRequest()));
		new ServiceRequestTask(this,params,"GetDefaultScheme").execute();
	}
	
	private Runnable openLoginTask = new Runnable() {
		@Override
		public void run() {
			// A null context means onDestroy has already run, so Login is not started.
			if (context != null) {
				startActivity(new Intent(Splash.this, Login.class).putExtra("newVersion", newVersionAvailable));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	};

	/**
	 * Runs off the main thread. It reads the installed version name and scrapes the version text
	 * from the app's Play Store page, and it returns any exception instead of throwing, so
	 * onPostExecute still continues.
	 */
	class StoreVersionCheckTask extends AsyncTask<Void, Void, Exception>{
		private PackageInfo pinfo;
		private String installedVersion, storeVersion;
		
		@Override
		protected Exception doInBackground(Void... params) {
			try {
				pinfo = getPackageManager().getPackageInfo(Splash.this.getPackageName(), 0);
				 // If the page has no matching element, first() returns null, ownText throws, and
				 // the exception is caught and returned.
				 storeVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + pinfo.packageName + "&hl=en")
						.timeout(30000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get().select("div[itemprop=softwareVersion]").first().ownText();
				 installedVersion = String.valueOf(pinfo.versionName);
				return null;
			}
			catch(Exception e) {
				return e;
			}
		}
		
		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			// Versions are compared only when the scrape succeeded, the two strings differ, and
			// the newUpdate setting is enabled.
			if (result == null && !storeVersion.equalsIgnoreCase(installedVersion)) {
				if (defaultSettings.isEnabled("newUpdate")) {
					try {
						// Example: store "2.1" and installed "2.0" parse to 2.1 > 2.0, so the flag
						// becomes true; "2.1.3" does not parse, and the flag stays false.
						Double store = Double.parseDouble(storeVersion);
						Double installed = Double.parseDouble(installedVersion);
						AppUtils.logDebug(store + " - " + installed);
						if (store > installed) {
							newVersionAvailable = true;
						}
					}
					catch(Exception ex) {
						// versions that are not plain numbers are not compared
					}
				}
			}
			// Login is scheduled on every outcome of the check, success or failure, SPLASH_DELAY
			// after it finishes.
			handler=new Handler();
			handler.postDelayed(openLoginTask, SPLASH_DELAY);
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Clears the user details, company info and user id, so nothing from an earlier session
		// carries over.
		SwiftCloudApplication.getInstance().setUserDetails(null);
		SwiftCloudApplication.getInstance().setCompanyInfo(null);
		SwiftCloudApplication.getInstance().setUserId("");

		// The header drawable's intrinsic height is stored as the icon size.
		Drawable actionDrawable = getResources().getDrawable(R.drawable.header_blue);
		int width = actionDrawable.getIntrinsicHeight();
		SwiftCloudApplication.getInstance().setIconSize(width);
		defaultSettings = new LoadingDialogHelper(this);
		// No content view is set here; the layout is only set in onResult, once the theme request
		// has answered.
		requestDefaultScheme();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		context = null;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
	    // On request code 0, a single granted result shows a dialog and requests the theme again;
	    // any other result only shows a dialog.
	    case 0: { 
	    	Log.i("Splash", "Received response for Camera permission request.");
	            // Check if the only required permission has been granted
	        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                // SDCard permission has been granted
	                Log.i("Splash", "SDCard permission has now been granted. Showing preview.");
	                new AlertDialogHelper(context, 
							getString(R.string.permission_title),
							getString(R.string.sdcard_permission_granted),
							getString(R.string.button_ok),
							"", "");
	    		requestDefaultScheme();
	        } 
	        else {
	                Log.i("Splash", "SDCard permission was NOT granted.");
	                new AlertDialogHelper(context, 
							getString(R.string.permission_title),
							getString(R.string.sdcard_permission_refused),
							getString(R.string.button_ok),
							"", "");
	        }
	    }
	    break;
	    }
	}
	
	@Override
	public void onPositiveClick(String callerTag, String params) {
	}
	
	@Override
	public void onNegativeClick(String callerTag, String params) {
	}

	@Override
	public void onError(String callerTag, Exception e) {
		
	}

	@Override
	public void onResult(String callerTag, Object result, ArrayList<?> result_array) {
		if(callerTag.equals("GetDefaultScheme")) {
			if(result != null) {
				// Copies theme fields into application-wide values; primaryColor receives the
				// splash logo value, which is later used as an image URL.
				ThemeSettings resultAction = (ThemeSettings)result;
				SwiftCloudApplication.getInstance().userData = resultAction;
				SwiftCloudApplication.getInstance().headerColor = resultAction.getDefaultColor();
				SwiftCloudApplication.getInstance().primaryColor = resultAction.getSplashLogo();
				SwiftCloudApplication.getInstance().secondaryColor = resultAction.getAppLogo();
				SwiftCloudApplication.getInstance().accentColor = resultAction.getLoginButtonText();
				SwiftCloudApplication.getInstance().textColor = resultAction.getBarcodeColour();
				SwiftCloudApplication.getInstance().badgeColor = resultAction.getBasketCountColour();
			}
			// The layout is set whether or not a theme came back, and it must be set before the
			// findViewById calls below.
			setContentView(R.layout.splash);
			relMain = (RelativeLayout) findViewById(R.id.relMain);
			imgSplashLogo = (ImageView) findViewById(R.id.imgSplashLogo);
			// The splash colour falls back to the default colour when it is null or empty.
			String splash_color = SwiftCloudApplication.getInstance().userData.getSplashColor();
			if(splash_color == null) {
				splash_color = SwiftCloudApplication.getInstance().userData.getDefaultColor();
			}
			if(splash_color.equalsIgnoreCase("")) {
				splash_color = SwiftCloudApplication.getInstance().userData.getDefaultColor();
			}
			relMain.setBackgroundColor(Color.parseColor(splash_color));
			// A null or empty logo value shows the bundled splash_logo; otherwise ImageLoader
			// loads that value into the view.
			if(SwiftCloudApplication.getInstance().primaryColor == null || SwiftCloudApplication.getInstance().primaryColor.equalsIgnoreCase("")) {
				imgSplashLogo.setBackgroundResource(R.drawable.splash_logo);
			} else {
				Drawable logoDrawable = getResources().getDrawable(R.drawable.splash_logo);
				int width = logoDrawable.getIntrinsicHeight();
				if (SwiftCloudApplication.getInstance().primaryColor != null && !SwiftCloudApplication.getInstance().primaryColor.equalsIgnoreCase("")) {
					ImageLoader.getInstance().displayImage(SwiftCloudApplication.getInstance().primaryColor, imgSplashLogo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
				}
			}
			// The version check starts only after the theme is applied, so Login opens only after
			// this result has arrived.
			new StoreVersionCheckTask().execute();
		}
	}
}
