/*
 * Shows the company from getCartSettings: its name, address lines and logo, plus registration,
 * VAT, web site and telephone lines. It also lets the user ask to link to that company. The
 * Connect button sends a LinkToACompany request with the stored company id. onResult shows the
 * server's reply in a dialog, and onError only hides the progress dialog. The header buttons go
 * back or open the Basket screen, the badge is refreshed on each resume, and a menu broadcast
 * finishes the screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.CompanyInfo;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.XmlMessageBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CompanyDetail extends Activity implements ServiceCallback,DialogListener {
	private TextView  companyAddressText, companyNoText, vatNoText, telephoneText, websiteText, connectText, basketCountText,companyNameText;
	/**
	 * Set only in initViews, so onDestroy can tell whether the receiver was registered.
	 */
	private Activity activity;
	private LoadingDialog progressDialog;
	private ImageView profileImage;
	private RelativeLayout headerLayout, backLayout, basketCountLayout;
	/**
	 * companyId is set only when cart settings exist; linkToCompany sends whatever it holds.
	 */
	private String userId,companyId;
	private IntentFilter filter = new IntentFilter();
	private Button connectButton;
	
	/**
	 * Finishes on any broadcast it receives; the filter holds only the menu action.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(activity!=null){
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initViews() {
		activity = this;
		progressDialog = new LoadingDialog(activity);
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(menuReceiver, filter);

		
		userId = SwiftCloudApplication.getInstance().getNameField();
		CompanyInfo cInfo =SwiftCloudApplication.getInstance().getCartSettings();
		connectText =(TextView) findViewById(R.id.txtConnect);
		companyNameText =(TextView) findViewById(R.id.txtCompanyName);
		companyAddressText =(TextView) findViewById(R.id.txtCompanyAddress);
		companyNoText =(TextView) findViewById(R.id.txtCompanyNo);
		telephoneText =(TextView) findViewById(R.id.txtTelephone);
		vatNoText =(TextView) findViewById(R.id.txtVATNo);
		websiteText =(TextView) findViewById(R.id.txtWebsite);
		basketCountText= (TextView) findViewById(R.id.txtBasket);
		
		connectButton = (Button) findViewById(R.id.btnConnectWithCompany);
		
		profileImage  = (ImageView) findViewById(R.id.imgCompanyProfile);
		backLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout  = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		
		connectText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNameText.setTypeface(FontManager.getInstance().getDefaultTypeface(),Typeface.BOLD);
		companyAddressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		companyNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		telephoneText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		vatNoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		websiteText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		connectButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		connectButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		// Without cart settings every text stays as laid out, and the square sizing and basket
		// count task are skipped too.
		if(cInfo!=null){
			companyNameText.setText(cInfo.getName());
				String address = "";
				// Empty address lines are skipped, and each kept line but the fourth ends in a
				// newline. Lines "1 High St", "", "Leeds", "" give "1 High St\nLeeds\n".
				if (!cInfo.getAddressLine1().equalsIgnoreCase("")) {
					address = cInfo.getAddressLine1() + "\n";
				}
				if (!cInfo.getAddressLine2().equalsIgnoreCase("")) {
					address +=  cInfo.getAddressLine2() + "\n";
				}
				if (!cInfo.getAddressLine3().equalsIgnoreCase("")) {
					address +=  cInfo.getAddressLine3() + "\n";
				}
				if (!cInfo.getAddressLine4().equalsIgnoreCase("")) {
					address +=  cInfo.getAddressLine4();
				}
				companyAddressText.setText(address);
				String logoUrl = cInfo.getLogoUrl();				
				// The logo loads only for a non-empty URL, through ImageLoader with the app's
				// image options and loader config.
				if (logoUrl != null && !logoUrl.equalsIgnoreCase("")) {
					ImageLoader.getInstance().displayImage(logoUrl, profileImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
				}
				// The labels are padded with &nbsp; so that values line up in the HTML-rendered
				// text.
				companyNoText.setText(Html.fromHtml("<b>Company/Branch No&nbsp;&nbsp;&nbsp;</b>" + cInfo.getRegistrationNumber()));
				vatNoText.setText(Html.fromHtml("<b>VAT No&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + cInfo.getVatNumber()));
				websiteText.setText(Html.fromHtml("<b>Web Site&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + cInfo.getWebsite()));
				telephoneText.setText(Html.fromHtml("<b>Telephone&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>" + cInfo.getTelephone()));
				
				companyId = cInfo.getCompanyId();
				
				setSquareSize(backLayout);
				setSquareSize(basketCountLayout);
				new Thread(new BasketCountTask(activity)).start();
		}
	}
	
	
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
	
	/**
	 * Shows the progress dialog and sends LinkToACompany for userId with the company id built into
	 * the message.
	 */
	private void linkToCompany() {
		showProgress();
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("p_module", "LinkToACompany"));
		map.add(new BasicNameValuePair("p_usr_id", userId));
		map.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCompanyMessage2(companyId)));
		// No callback object is passed here; onResult below matches the reply by the name
		// LinkToACompany.
		new ServiceRequestTask(activity, map, "LinkToACompany").execute();
	}
	
	@Override
	public void onResult(String serviceName, Object result, ArrayList<?> list) {
		hideProgress();
		// Only LinkToACompany replies are handled; a null result hides the progress dialog and
		// shows nothing more.
		if(serviceName.equalsIgnoreCase("LinkToACompany")){
			if(result!=null){
				ApiResponse response = (ApiResponse) result;
				// The dialog takes the reply's title, message and two button labels, and gets
				// serviceName as its last argument.
				new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), serviceName);
			}
		}
	};
	
	private void showProgress(){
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
	/**
	 * On error the progress dialog is hidden; ServiceRequestTask shows the error message.
	 */
	@Override
	public void onError(String serviceName, Exception error) {
		hideProgress();
	}
	
	private void hideProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Connect sends the link request, back leaves the screen, and the basket button clears the
	 * from-basket flag before opening Basket.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btnConnectWithCompany:
			linkToCompany();
			break;
		case R.id.relBackButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Plays the reverse of the slide used when opening the Basket screen.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.company_detail);
		// Views and the receiver are set up only when the app state check passes, and onDestroy
		// unregisters only when they were.
		if (AppUtils.checkAppState(CompanyDetail.this)) {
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
