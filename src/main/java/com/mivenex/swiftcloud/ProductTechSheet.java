/*
 * A product detail screen that shows values passed in intent extras and a list of technical-sheet
 * files fetched from the service. loadTechSheet and sendTechSheetEmail both send name/value
 * requests through ServiceRequestTask, and onResult tells their replies apart by the names
 * "DisplayTechSheet" and "EmailTechSheet". The file list adapter gets this activity as its
 * EmailListener, and onEmailUpdate turns its EmailRequest into an email request. The basket badge
 * is read from the application singleton on every resume, and a menu broadcast closes the screen.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.ApiResponse;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.EmailListener;
import unnamed.EmailRequest;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.TechSheet;
import unnamed.TechSheetAdapter;
import unnamed.DialogListener;

public class ProductTechSheet extends Activity implements ServiceCallback, EmailListener {

	/**
	 * activity is set only in initViews, so onDestroy treats a non-null value as proof that the
	 * receiver was registered.
	 */
	private Activity activity;
	private LoadingDialog loadingDialog;

	private TextView sheetTitleText, productNameText, skuText, stockText, basePriceText,
			baseUnitText, basketCountText;
	private ListView specsList;
	private ImageView productLogo;
	private RelativeLayout headerLayout, basketCountLayout, backButtonLayout;

	private TechSheetAdapter specsAdapter;

	/**
	 * These "" defaults are replaced by getStringExtra, which returns null for a missing extra.
	 * That is why the fields are null-checked before display.
	 */
	private String productName = "";
	private String productUrl = "";
	private String sku = "";
	private String stock = "";
	private String basePrice = "";
	private String baseUnit = "";

	private String storeId = "";
	private String userId = "";
	private String displaySku = "";

	@Override
	protected void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.project_tech_sheet);
		// When checkAppState fails, initViews is skipped and no receiver is registered, so
		// onDestroy does not unregister it.
		if (AppUtils.checkAppState(this)) {
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activity != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is refreshed each time the screen comes back, for example after a return from
		// Basket.
		updateBasketBadge();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This plays the reverse of the forward animation used when opening Basket.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	private void initViews() {

		activity = this;
		loadingDialog = new LoadingDialog(activity);

		// Only the menu action is registered, and the receiver closes the screen on any intent it
		// gets.
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(receiver, filter);

		userId = SwiftCloudApplication.getInstance().getNameField();

		sheetTitleText = (TextView) findViewById(R.id.txtTechSheet);
		productNameText = (TextView) findViewById(R.id.txtProductName);
		stockText = (TextView) findViewById(R.id.txtStock);
		skuText = (TextView) findViewById(R.id.txtSKU);
		baseUnitText = (TextView) findViewById(R.id.txtBaseUnit);
		basePriceText = (TextView) findViewById(R.id.txtBasePrice);
		basketCountText = (TextView) findViewById(R.id.txtBasket);
		specsList = (ListView) findViewById(R.id.lstTechSheet);
		productLogo = (ImageView) findViewById(R.id.imgProductLogo);
		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		sheetTitleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		productNameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		stockText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		skuText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		baseUnitText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basePriceText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());

		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		productName = getIntent().getStringExtra("pName");
		productUrl = getIntent().getStringExtra("url");
		storeId = getIntent().getStringExtra("sID");
		sku = getIntent().getStringExtra("sku");
		stock = getIntent().getStringExtra("stock");
		basePrice = getIntent().getStringExtra("bPrice");
		baseUnit = getIntent().getStringExtra("bUnit");

		displaySku = getIntent().getStringExtra("displaySku");

		if (productName != null)
			productNameText.setText(productName);

		// No image is requested when the URL is null or empty.
		if (productUrl != null && !productUrl.equalsIgnoreCase(""))
			ImageLoader.getInstance().displayImage(productUrl, productLogo,
					SwiftCloudApplication.getInstance().getImageOptions(),
					SwiftCloudApplication.getInstance().getImageLoaderConfig());

		// displaySku is shown in place of sku when it is present. For example, sku "A1" with no
		// displaySku shows the bold SKU label, two non-breaking spaces, then "A1".
		if (sku != null)
			skuText.setText(Html.fromHtml("<b>"
					+ SwiftCloudApplication.getInstance().userData.getSkuLabel()
					+ "&nbsp;&nbsp;</b>" + (displaySku == null ? sku : displaySku)));

		if (stock != null)
			stockText.setText(Html.fromHtml("<b>Stock&nbsp;&nbsp;</b>" + stock));

		// The price line needs both the price and the unit, although only the price appears in it.
		if (basePrice != null && baseUnit != null)
			basePriceText.setText(Html.fromHtml("<b>Price&nbsp;&nbsp;</b>" + basePrice));

		if (baseUnit != null)
			baseUnitText.setText(baseUnit);

		loadTechSheet();

		sizeLayout(backButtonLayout);
		sizeLayout(basketCountLayout);

		// BasketCountTask runs on its own thread, while the badge is painted from the singleton's
		// count in updateBasketBadge.
		new Thread(new BasketCountTask(activity)).start();
	}

	private void sizeLayout(RelativeLayout layout) {

		// The parent has to be a RelativeLayout for this cast. Both sides get the icon size.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getIconSize();
		layoutParams.width = SwiftCloudApplication.getInstance().getIconSize();
		layout.setLayoutParams(layoutParams);
	}

	private void updateBasketBadge() {
		String count = SwiftCloudApplication.getInstance().getBasketCount();

		// A null count or the string "0" hides the badge. Any other string is shown as it is.
		if (count != null && !count.equalsIgnoreCase("0")) {
			basketCountText.setVisibility(View.VISIBLE);
			basketCountText.setText(count);

			try {
				// A bad colour string (IllegalArgumentException) or a background that is not a
				// GradientDrawable (ClassCastException) is caught here, so the count stays visible
				// in its default colour.
				if (SwiftCloudApplication.getInstance().badgeColor != null
						&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					((GradientDrawable) basketCountText.getBackground()).setColor(Color
							.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			basketCountText.setVisibility(View.GONE);
		}
	}

	private IntentFilter filter = new IntentFilter();
	private BroadcastReceiver receiver = new BroadcastReceiver() {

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
	 * Sends the chosen document by email through the same ServiceRequestTask pipeline. The reply
	 * arrives in onResult as "EmailTechSheet".
	 */
	private void sendTechSheetEmail(EmailRequest value) {

		showLoading();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// p_module names the service operation, p_usr_id sends the name field taken in initViews,
		// and p_msg carries the encoded address and file name.
		nameValuePairs.add(new BasicNameValuePair("p_module", "EmailTechSheet"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", MessageEncoder
				.buildEmailFileMessage(value.getEmail(), value.getFileName())));

		new ServiceRequestTask(activity, nameValuePairs, "EmailTechSheet")
				.execute();
	}

	/**
	 * This asks for the file list of this sku at storeId. The reply reaches onResult as
	 * "DisplayTechSheet".
	 */
	private void loadTechSheet() {

		showLoading();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p_module", "DisplayTechSheet"));
		nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
		nameValuePairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
				.buildSkuSupplierMessage2(sku, storeId)));

		new ServiceRequestTask(activity, nameValuePairs, "DisplayTechSheet")
				.execute();
	}

	private void showLoading() {

		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void hideLoading() {

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onError(String servicecall, Exception exception) {
		// Every failed call only closes the loading dialog, and no message is shown.
		hideLoading();
	}

	@Override
	public void onResult(String servicecall, Object value, ArrayList<?> valueArray) {
		// The loading dialog is closed for every reply before the name is checked, because both
		// requests open it.
		hideLoading();
		if (servicecall.equalsIgnoreCase("DisplayTechSheet") && value != null) {
			TechSheet techSheet = (TechSheet) value;
			// Only a status of "Ok", in any letter case, fills the list. Otherwise the list keeps
			// its earlier contents.
			if (techSheet.getStatus().equalsIgnoreCase("Ok")) {
				specsAdapter = new TechSheetAdapter(activity, techSheet.getFiles(),
						techSheet.getBaseUrl(), this);
				specsList.setAdapter(specsAdapter);
			}
		}
		if (servicecall.equalsIgnoreCase("EmailTechSheet") && value != null) {
			ApiResponse response = (ApiResponse) value;
			// The email reply's own title and message are shown as they are, with one "Ok" button.
			new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), "Ok",
					"", null, new DialogListener() {

						@Override
						public void onPositiveClick(String message, String title) {
						}

						@Override
						public void onNegativeClick(String message, String title) {
						}
					});
		}
	}

	@Override
	public void onEmailUpdate(EmailRequest value) {

		// A null request is ignored. Anything thrown while building or sending the request is
		// printed, so it does not reach the adapter.
		if (value != null) {
			try {
				sendTechSheetEmail(value);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void click(View v) {

		switch (v.getId()) {
		case R.id.relBackButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			// fromBasket is cleared before Basket opens, and the forward slide animation matches
			// the one reversed in onBackPressed.
			SwiftCloudApplication.getInstance().setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		}
	}
}
