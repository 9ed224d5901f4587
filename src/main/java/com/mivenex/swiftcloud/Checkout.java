package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.BasketCountTask;
import unnamed.BasketResponse;
import unnamed.CheckoutFragment;
import unnamed.DialogListener;
import unnamed.FontManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import unnamed.AppUtils;
import unnamed.LoadingDialog;
import unnamed.SearchGroup;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.XmlMessageBuilder;

/**
 * Checkout screen: loads the checkout summary, hosts CheckoutFragment and keeps the basket items
 * that the fragment edits one at a time through currentIndex.
 */
public class Checkout extends FragmentActivity{
	private Activity activity;
	private LoadingDialog progressDialog;
	
	private RelativeLayout backLayout, basketCountLayout,headerLayout;
	private TextView basketCountText;
	public TextView checkoutTitle;
	private String userId = "";
	private ArrayList<BasketResponse> items;
	private int currentIndex = 0;
	private IntentFilter filter = new IntentFilter();
	/**
	 * Inactivity timeout read in initViews; -1 means no timeout is scheduled, and that is also the
	 * value when parsing fails.
	 */
	private int inactivityMinutes = -1;

	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, so the check passes for every delivered
			// intent. intent.getAction() would throw on a null action.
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

	Handler handler = new Handler();
	// Clears the fragment back stack and leaves the screen after inactivity
	Runnable backRunnable = new Runnable() {

		@Override
		public void run() {
			FragmentManager fragmentManager = getSupportFragmentManager();
			for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
				fragmentManager.popBackStack();
			}
			// Runs after the back-stack pops are requested. Each pop is queued, and the loop bound
			// is re-read on every pass, so not every entry is always popped here.
			activity.onBackPressed();
		}
	};
	/**
	 * Makes a header button square, with its side equal to the application's action height.
	 */
	private void setSquareSize(RelativeLayout layout) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		layout.setLayoutParams(layoutParams);
	}
	/**
	 * Requests the checkout summary. The progress dialog stays up until onResult or onError.
	 */
	private void loadCheckoutSummary() {
		showProgress();
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("p_module", "CheckoutSummary"));
		map.add(new BasicNameValuePair("p_usr_id", userId));
		map.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBaseMessage()));

		ServiceCallback callback = new ServiceCallback() {

			@Override
			public void onResult(String serviceName, Object result, ArrayList<?> list) {
				hideProgress();
				if(inactivityMinutes!=-1){
					// This delay uses a factor of 10000, while restartInactivityTimer and
					// onRestart use 1000. For example, 5 gives 50000 ms here but 5000 ms after any
					// touch.
					handler.postDelayed(backRunnable, inactivityMinutes*10000);
				}
				if (result != null) {
					SearchGroup sGroup = (SearchGroup) result;
					if (sGroup != null) {
						// Only an "Ok" code stores the items and shows CheckoutFragment. Any other
						// code shows the server's title and message, and both buttons do nothing.
						if (sGroup.getCode().equalsIgnoreCase("Ok")) {
							items = sGroup.getItems();
							FragmentManager fragmentManager = getSupportFragmentManager();
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							// The fragment is added only after items is set, and it gets the
							// current item with its delivery date and option code as arguments.
							CheckoutFragment fragment = new CheckoutFragment();
							Bundle arguments = new Bundle();
							BasketResponse item = getItem(currentIndex);
							arguments.putSerializable("obj", item);
							if (item != null) {
								arguments.putString("deliveryDate", item.getDeliveryDate());
								arguments.putString("optionCode", item.getOptionCode());
							}
							fragment.setArguments(arguments);
							fragmentTransaction.add(R.id.frame, fragment);										
							fragmentTransaction.commit();

						} else {
							new AlertDialogHelper(activity, sGroup.getType(),sGroup.getName(), sGroup.getValue(),"", "", new DialogListener() {

								@Override
								public void onPositiveClick(String serviceName, String Value) {
									
								}

								@Override
								public void onNegativeClick(String serviceName, String Value) {
									
								}
							});
						}
					}
				} 
			}

			@Override
			public void onError(String serviceName, Exception error) {
				// A failed request only hides the dialog: no fragment is added and no inactivity
				// timer is posted.
				hideProgress();
			}
		};	
		new ServiceRequestTask(activity, map, "CheckoutSummary",callback).execute();
	}

	private void updateBasketBadge() {
		// The badge text comes from getCurrency(). A null value or "0" hides the badge.
		String basketCount = SwiftCloudApplication.getInstance().getCurrency();
		if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
			basketCountText.setVisibility(RelativeLayout.VISIBLE);
			basketCountText.setText(basketCount);
			try {
				// An unparseable badge colour, or a background that is not a GradientDrawable, is
				// caught and logged, and the count is still shown.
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
	 * Called on every touch. It removes the pending callback first, so at most one timeout is
	 * queued.
	 */
	private void restartInactivityTimer() {
		handler.removeCallbacks(backRunnable);
		if(inactivityMinutes!=-1){
			handler.postDelayed(backRunnable, inactivityMinutes*1000);
		}
	}
	
	/**
	 * Returns null when items has not loaded or the index is past the end. A negative index still
	 * throws.
	 */
	public BasketResponse getItem(int index){
		BasketResponse item = null;
		if(items!=null&&index<=items.size()-1){
			item = items.get(index);
		}
		return item;
	}
	
	
	public void initViews() {
		// The receiver is registered only when initViews runs, but onDestroy always unregisters
		// it. If checkAppState fails, onDestroy unregisters a receiver that was never registered.
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(menuReceiver, filter);

		backLayout = (RelativeLayout) findViewById(R.id.relBack);
		basketCountLayout  = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		checkoutTitle = (TextView) findViewById(R.id.txtCheckout);
		basketCountText = (TextView) findViewById(R.id.txtBasket);

		checkoutTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		
		// activity must be set before the dialog, the basket count task and the request use it.
		activity = this;
		progressDialog = new LoadingDialog(activity);
		userId = SwiftCloudApplication.getInstance().getNameField();
		try{
			inactivityMinutes = Integer.parseInt(SwiftCloudApplication.getInstance().getCurrencySymbol());
			Log.e("userInActivityMinutes", "userInActivityMinutes -->"+inactivityMinutes);
		}catch(Exception e){
			inactivityMinutes  = -1;
		}		
		setSquareSize(backLayout);
		setSquareSize(basketCountLayout);
		new Thread(new BasketCountTask(activity)).start();
		
		loadCheckoutSummary();
	}
	/**
	 * All setCurrentItem* methods write into items at currentIndex. They throw if items is null or
	 * the index is out of range.
	 */
	public void setCurrentItemQuantity(String quantity){
		items.get(currentIndex).setCustomerAddress(quantity);
	}
	/**
	 * A null or empty list is ignored, so the previous items are kept.
	 */
	public void setItems(ArrayList<BasketResponse> items){
		if(items!=null&&items.size()>0){
			this.items = items;
		}
	}
	public void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	public void setCurrentItemPrice(String price){
		items.get(currentIndex).setPoNumber(price);
	}
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	public void setCurrentItemDiscount(String discount){
		items.get(currentIndex).setInstructions(discount);
	}
	public LoadingDialog getProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			return progressDialog;
		}
		return null;
	}
	public void setCurrentItemTax(String tax){
		items.get(currentIndex).setContactName(tax);
	}
	public int getCurrentIndex(){
		return currentIndex;
	}
	public void setCurrentItemNote(String note){
		items.get(currentIndex).setConsEmail(note);
	}
	public void incrementIndex(){
		currentIndex++;
	}
	public void setCurrentItemCode(String code){
		items.get(currentIndex).setContactPhone(code);
	}
	/**
	 * No lower bound: this can go below zero, and the item setters then throw.
	 */
	public void decrementIndex(){
		currentIndex--;
	}
	public void setCurrentItemStatus(String status){
		items.get(currentIndex).setAddressLine1(status);
	}
	public String getNameField(){
		return userId;
	}
	public void setCurrentItemMode(String mode){
		items.get(currentIndex).setAddressLine2(mode);
	}
	/**
	 * The broadcast makes every screen listening for "com.swiftcloud.menu" finish itself, and then
	 * this screen goes back.
	 */
	public void logout(){
		sendBroadcast(new Intent().setAction("com.swiftcloud.menu"));
		onBackPressed();
	}
	public void setCurrentItemDate(String date){
		items.get(currentIndex).setAddressLine3(date);
	}
	public void setCurrentItemTime(String time){
		items.get(currentIndex).setAddressLine4(time);
	}
	public void setCurrentItemPhone(String phone){
		items.get(currentIndex).setPostcode(phone);
	}
	public void setCurrentItemAddress(String address){
		items.get(currentIndex).setCompanyName(address);
	}
	public void setCurrentItemEmail(String email){
		// An empty or null email leaves the stored value unchanged. City and postcode follow the
		// same rule.
		if (email == null||email.equalsIgnoreCase("")) {
		} else {
			items.get(currentIndex).setDeliveryDate(email);
		}
	}
	public void setCurrentItemCity(String city){
		if (city == null|| city.equalsIgnoreCase("")) {
			
		} else {
			items.get(currentIndex).setDeliveryMessageText(city);
		}
	}
	public void setCurrentItemPostcode(String postcode){
		
		if (postcode == null|| postcode.equalsIgnoreCase("")) {
		} else {
			items.get(currentIndex).setOptionCode(postcode);
		}
	}
	public void click(View view){
		switch (view.getId()) {
		case R.id.relBack:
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		// Stops a second transition when the inactivity runnable or the broadcast has already
		// started finishing.
		if(!isFinishing()){
			super.onBackPressed();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.checkout);

		if (AppUtils.checkAppState((Context) this)) {
			initViews();
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(menuReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timeout is cancelled while paused and posted again in onRestart, so the screen never
		// closes while it is in the background.
		if(handler!=null){
			handler.removeCallbacks(backRunnable);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(handler!=null){
			if(inactivityMinutes!=-1){
				handler.postDelayed(backRunnable, inactivityMinutes*1000);
			}
		}
	}	

	@Override
	public void onResume() {
		super.onResume();
		updateBasketBadge();
	}
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		restartInactivityTimer();
	}
}
