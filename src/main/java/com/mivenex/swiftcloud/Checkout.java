/*
 * Runs a checkout in which the basket is split by supplier. It asks the server for a
 * CheckoutSummary, keeps the returned items, shows a CheckoutFragment for the item at currentIndex
 * and sets the on-account and pay-by-card buttons from that item's flags. An order placed on
 * account through InsertIntoCloudOrder, or by card through CardAddressActivity, leads to
 * nextBasket. nextBasket reloads the summary for the next supplier, or broadcasts the menu action
 * after the last one. The public setters and index methods all write into the same items list at
 * currentIndex. An optional inactivity timer, restarted on each user interaction, clears the back
 * stack and leaves the screen.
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
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.ApiResponse;
import unnamed.BasketCountTask;
import unnamed.BasketResponse;
import unnamed.CheckoutFragment;
import unnamed.CloudInsertBean;
import unnamed.CustomerOrder;
import unnamed.DialogListener;
import unnamed.FontManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import unnamed.AppUtils;
import unnamed.LoadingDialog;
import unnamed.Record;
import unnamed.SearchGroup;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.XmlMessageBuilder;

public class Checkout extends FragmentActivity{
	/**
	 * Set to this in initViews and so stays null when the app state check fails; onDestroy and the
	 * receiver test it before use.
	 */
	private Activity activity;
	private LoadingDialog progressDialog;
	
	private RelativeLayout backLayout, basketCountLayout,headerLayout;
	private TextView basketCountText;
	private Button accountButton, payButton;
	public TextView checkoutTitle;
	/**
	 * Sent as p_usr_id with every request made here; filled from getNameField in initViews.
	 */
	private String userId = "";
	private ArrayList<BasketResponse> items;
	/**
	 * Position in items of the basket being checked out; getItem and every setCurrentItem method
	 * read it.
	 */
	private int currentIndex = 0;
	private IntentFilter filter = new IntentFilter();
	/**
	 * Parsed in initViews; while it is -1 no inactivity run is ever posted.
	 */
	private int inactivityMinutes = -1;

	/**
	 * Finishes this screen when the menu action arrives. logout sends that action itself, so this
	 * screen closes along with any other receiver registered for it.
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

	Handler handler = new Handler();
	// Clears the fragment back stack and leaves the screen after inactivity
	Runnable backRunnable = new Runnable() {

		@Override
		public void run() {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// popBackStack is asynchronous, so the count in the condition does not drop during the
			// loop and one pop is queued for each entry.
			for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
				fragmentManager.popBackStack();
			}
			activity.onBackPressed();
		}
	};
	/**
	 * Makes a header button a square whose side is the app's action height; the cast requires the
	 * view to sit inside a RelativeLayout.
	 */
	private void setSquareSize(RelativeLayout layout) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		layout.setLayoutParams(layoutParams);
	}
	/**
	 * Shows the progress dialog and requests the CheckoutSummary for userId. Until the callback
	 * below sets items, getItem returns null and the buttons keep their layout state.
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
				// The inactivity timer is first started only once the summary reply has come back.
				if(inactivityMinutes!=-1){
					handler.postDelayed(backRunnable, inactivityMinutes*10000);
				}
				if (result != null) {
					SearchGroup sGroup = (SearchGroup) result;
					if (sGroup != null) {
						// Only a code of Ok, in any letter case, shows the fragment; any other
						// code shows the server's message in a dialog whose buttons do nothing.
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
							// Passes the caller's fromCollection extra on unchanged, which may be
							// null.
							arguments.putString("fromCollection", getIntent().getStringExtra("fromCollection"));
							fragment.setArguments(arguments);
							// On the back stack, so that the fragment's update pops it off again.
							fragmentTransaction.add(R.id.frame, fragment).addToBackStack(null);
							fragmentTransaction.commit();
							showOrderButtons();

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
				hideProgress();
			}
		};	
		new ServiceRequestTask(activity, map, "CheckoutSummary",callback).execute();
	}

	/**
	 * The summary's flags of the current supplier's basket show the ways to place it, with the
	 * summary's words on them: SUBMIT_BTN on account, NEXT_BTN by card.
	 */
	private void showOrderButtons() {
		BasketResponse item = getItem(currentIndex);
		if (item != null) {
			accountButton.setText(item.getSubmitBtn());
			accountButton.setVisibility("Y".equalsIgnoreCase(item.getShowAcctBtn()) ? View.VISIBLE : View.GONE);
			payButton.setText(item.getNextBtn());
			payButton.setVisibility("Y".equalsIgnoreCase(item.getShowPayBtn()) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The current supplier's basket as InsertIntoCloudOrder sends it; a click and collect order
	 * also names the depot, its time slot and the collection time chosen.
	 */
	private CloudInsertBean currentOrder() {
		BasketResponse item = getItem(currentIndex);
		CustomerOrder depot = (CustomerOrder) getIntent().getSerializableExtra("CheckOutAddress");
		return depot == null ? new CloudInsertBean(item.getSupplierId(), item.getAccountRef(), null, null, null, null, null, null)
				: new CloudInsertBean(item.getSupplierId(), item.getAccountRef(), null, null, depot.getOrderId(), depot.getQuantity(), depot.getNotes(), null);
	}

	/**
	 * Sends the current basket as an InsertIntoCloudOrder message, with the CloudInsertBean fields
	 * in the order buildCollectionRequest takes them. A null reply shows nothing, and an error
	 * only hides the progress dialog.
	 */
	private void placeOnAccount() {
		showProgress();
		CloudInsertBean order = currentOrder();
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("p_module", "InsertIntoCloudOrder"));
		map.add(new BasicNameValuePair("p_usr_id", userId));
		map.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildCollectionRequest(order.getCloudId(), order.getSuppId(), order.getBasket(),
				order.getBasketId(), order.getGridId(), order.getColId(), order.getTxReturnStatus(), order.getTotalAmount())));
		new ServiceRequestTask(activity, map, "InsertIntoCloudOrder", new ServiceCallback() {

			@Override
			public void onResult(String serviceName, Object result, ArrayList<?> list) {
				hideProgress();
				final ApiResponse response = (ApiResponse) result;
				if (response != null) {
					new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(),
							response.getButton2Label(), "", new DialogListener() {

								@Override
								public void onPositiveClick(String serviceName, String Value) {
									// As in the basket, a submitted order goes on.
									if (response.getAction().contains("OrderSubmitted")) {
										nextBasket();
									}
								}

								@Override
								public void onNegativeClick(String serviceName, String Value) {

								}
							});
				}
			}

			@Override
			public void onError(String serviceName, Exception error) {
				hideProgress();
			}
		}).execute();
	}

	/**
	 * Opens the card address screen with the current basket's contact and delivery address, in the
	 * Record fields that it reads them from, and the order to place once the card is paid.
	 */
	private void payByCard() {
		BasketResponse item = getItem(currentIndex);
		// The name is split once at the first space: "Jane Ann Smith" gives first name Jane and
		// last name "Ann Smith", while "Cher" gives one part and an empty last name.
		String[] name = String.valueOf(item.getContactName()).trim().split(" ", 2);
		Record address = new Record();
		address.setFirstName(name[0]);
		address.setLastName(name.length > 1 ? name[1] : "");
		address.setCountry(item.getContactEmail());
		address.setCity(item.getPostcode());
		address.setEmail(item.getAddressLine1());
		address.setPhone(item.getAddressLine2());
		address.setAddress(item.getTown());
		// Request code 101 is the one onActivityResult waits for.
		startActivityForResult(new Intent(activity, CardAddressActivity.class).putExtra("paymentaddress", address)
				.putExtra("insertintocloud", currentOrder()), 101);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * After an order is placed: the summary again, for the next supplier's basket (the placed one
	 * has left it), or back to the menu after the last.
	 */
	private void nextBasket() {
		// Starts a fresh basket count on its own thread before moving on.
		new Thread(new BasketCountTask(activity)).start();
		// An item after currentIndex means another supplier remains; the current fragment is
		// popped so that the reloaded summary adds a fresh one.
		if (getItem(currentIndex + 1) != null) {
			getSupportFragmentManager().popBackStack();
			loadCheckoutSummary();
		} else {
			logout();
		}
	}

	private void updateBasketBadge() {
		// The badge text comes from getBasketCount(). A null value or "0" hides the badge.
		String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
		if (basketCount != null && !basketCount.equalsIgnoreCase("0")) {
			basketCountText.setVisibility(RelativeLayout.VISIBLE);
			basketCountText.setText(basketCount);
			// parseColor throws on a malformed colour and the cast fails if the background is not
			// a GradientDrawable; either is caught so that the count still shows.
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
	 * Runs on each user interaction; removing the pending run first keeps at most one queued. For
	 * a value of 5 the delay is 5 * 1000 = 5000 ms.
	 */
	private void restartInactivityTimer() {
		handler.removeCallbacks(backRunnable);
		if(inactivityMinutes!=-1){
			handler.postDelayed(backRunnable, inactivityMinutes*1000);
		}
	}
	
	/**
	 * Returns null instead of throwing when items is not loaded or the index is past the end: with
	 * two items, index 2 fails 2 <= 1 and gives null.
	 */
	public BasketResponse getItem(int index){
		BasketResponse item = null;
		if(items!=null&&index<=items.size()-1){
			item = items.get(index);
		}
		return item;
	}
	
	
	public void initViews() {
		// The receiver is registered only when initViews runs; onDestroy unregisters it only when
		// initViews set activity.
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(menuReceiver, filter);

		backLayout = (RelativeLayout) findViewById(R.id.relBack);
		basketCountLayout  = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		checkoutTitle = (TextView) findViewById(R.id.txtCheckout);
		basketCountText = (TextView) findViewById(R.id.txtBasket);
		accountButton = (Button) findViewById(R.id.btnOnAccount);
		payButton = (Button) findViewById(R.id.btnPayByCard);

		checkoutTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		
		activity = this;
		progressDialog = new LoadingDialog(activity);
		userId = SwiftCloudApplication.getInstance().getNameField();
		try{
			// The timer value is read from getCurrencySymbol; any text that is not an integer
			// leaves -1, so no timer runs.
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
	 * Each setCurrentItem method writes straight into the item at currentIndex. items must be
	 * loaded and the index in range, or List.get throws.
	 */
	public void setCurrentItemQuantity(String quantity){
		items.get(currentIndex).setCustomerAddress(quantity);
	}
	/**
	 * A null or empty list is ignored and the current one is kept; otherwise the buttons are
	 * refreshed for the new list.
	 */
	public void setItems(ArrayList<BasketResponse> items){
		if(items!=null&&items.size()>0){
			this.items = items;
			showOrderButtons();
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
	/**
	 * Returns the dialog only while it is showing; otherwise returns null.
	 */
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
	/**
	 * No bound is checked here; getItem turns an index past the end into null.
	 */
	public void incrementIndex(){
		currentIndex++;
	}
	public void setCurrentItemCode(String code){
		items.get(currentIndex).setContactPhone(code);
	}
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
	 * Broadcasts the menu action, which finishes every screen listening for it, this one included,
	 * and also goes back at once. The isFinishing check in onBackPressed stops a back once finish
	 * has begun.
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
		// A null or empty value is ignored and the previous one stays; the city and postcode
		// setters below follow the same rule.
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
	/**
	 * Dispatches header and order buttons by view id; the basket button clears the from-basket
	 * flag before opening Basket.
	 */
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
		case R.id.btnOnAccount:
			placeOnAccount();
			break;
		case R.id.btnPayByCard:
			payByCard();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The card address screen's result: RESULT_OK once the paid order is placed, 3 when the
		// payment page failed and the basket stays.
		if (requestCode == 101 && (resultCode == RESULT_OK || resultCode == 3)) {
			// Any other request or result code shows no dialog at all.
			final boolean placed = resultCode == RESULT_OK;
			new AlertDialogHelper(activity, getString(R.string.payment_title), getString(placed ? R.string.payment_order_placed : R.string.payment_failed),
					"OK", "", "", new DialogListener() {

						@Override
						public void onPositiveClick(String serviceName, String Value) {
							if (placed) {
								nextBasket();
							}
						}

						@Override
						public void onNegativeClick(String serviceName, String Value) {

						}
					});
		}
	}
	@Override
	public void onBackPressed() {
		// Once the activity is finishing, back does nothing, so no second transition is played.
		if(!isFinishing()){
			super.onBackPressed();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which the framework enforces by
		// throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.checkout);

		// initViews, and with it the receiver, the timer value and the summary request, runs only
		// when the app state check passes.
		if (AppUtils.checkAppState(this)) {
			initViews();
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(handler!=null){
			// Stops the inactivity timer while the screen is not in front.
			handler.removeCallbacks(backRunnable);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(handler!=null){
			if(inactivityMinutes!=-1){
				// Posts the timer again on return; onPause has already removed any earlier run.
				handler.postDelayed(backRunnable, inactivityMinutes*1000);
			}
		}
	}	

	@Override
	public void onResume() {
		super.onResume();
		// The badge is refreshed each time the screen comes back, for example from the Basket
		// screen.
		updateBasketBadge();
	}
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		restartInactivityTimer();
	}
}
