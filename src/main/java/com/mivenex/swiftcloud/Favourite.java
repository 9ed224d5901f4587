/*
 * Shows the user's favourite products and lets them delete one. initViews styles the header,
 * registers a receiver that closes the screen on the menu broadcast, and starts both the
 * FavouriteDetail request and a basket-count thread. Both ServiceRequestTask replies come back
 * through onResult, which fills the ProductListAdapter or removes the deleted row. A deletion runs
 * confirmDelete, then onPositiveClick, then deleteSelectedFavourite, and needs the adapter's
 * selected position to stay the same until the DeleteFavourites reply arrives. onActivityResult
 * passes price and option results into the adapter's dialog.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.FilterOption;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ProductItem;
import unnamed.ProductListAdapter;
import unnamed.ResponseListener;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * Acts as the ServiceCallback for both requests, which it tells apart by the apiMethod string, and
 * as the DialogListener for the confirm alert and the result alert.
 */
public class Favourite extends Activity implements ServiceCallback,
		DialogListener {
	private TextView titleView, noDataView, basketView;
	private ListView favouritesList;
	private Activity activity;
	private RelativeLayout homeLayout, basketCountLayout, headerLayout;
	/**
	 * Sent as p_usr_id on both requests; initViews reads it from the application.
	 */
	private String userId;
	/**
	 * Stays null until the first FavouriteDetail reply that carries a list.
	 */
	private ProductListAdapter favouritesAdapter;
	private IntentFilter intentFilter = new IntentFilter();
	/**
	 * Shared by the fetch and the delete; showProgress and hideProgress check isShowing, so
	 * calling either twice does nothing more.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Option list taken from the adapter's dialog and rewritten in place when an option result
	 * returns.
	 */
	private ArrayList<FilterOption> selectedOptions;

	/**
	 * Sets width and height to the application's icon size so the header button is square; the
	 * view must carry RelativeLayout params or the cast fails.
	 */
	private void squareLayout(RelativeLayout relativeLayout) {
		RelativeLayout.LayoutParams homeParams = (RelativeLayout.LayoutParams) relativeLayout
				.getLayoutParams();
		homeParams.height = SwiftCloudApplication.getInstance().getIconSize();
		homeParams.width = SwiftCloudApplication.getInstance().getIconSize();
		relativeLayout.setLayoutParams(homeParams);
	}

	/**
	 * Builds a new adapter for each reply, and shows noDataView while the list is empty.
	 */
	private void setFavouritesList(List<ProductItem> favourites) {
		favouritesAdapter = new ProductListAdapter(favourites, activity,
				clickListener);
		favouritesList.setAdapter(favouritesAdapter);
		favouritesList.setEmptyView(noDataView);
	}

	private void initViews() {
		activity = this;
		progressDialog = new LoadingDialog(activity);
		intentFilter.addAction("com.swiftcloud.menu");
		intentFilter.addAction("com.swiftcloud.search");
		this.registerReceiver(menuReceiver, intentFilter);
		titleView = (TextView) findViewById(R.id.txtFavourites);
		noDataView = (TextView) findViewById(R.id.txtNoDataFound);
		basketView = (TextView) findViewById(R.id.txtBasket);
		favouritesList = (ListView) findViewById(R.id.listFavourites);
		homeLayout = (RelativeLayout) findViewById(R.id.relHome);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		userId = SwiftCloudApplication.getInstance().getNameField();
		titleView.setTypeface(FontManager.getInstance().getTypeface());
		noDataView.setTypeface(FontManager.getInstance().getTypeface());
		basketView.setTypeface(FontManager.getInstance().getTypeface());
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		// The fetch is started before the basket count thread; either may finish first, and the
		// badge is refreshed through clickListener.onSuccess and onResume.
		loadFavourites();
		squareLayout(homeLayout);
		squareLayout(basketCountLayout);
		Thread basketCountTask = new Thread(new BasketCountTask(activity));
		basketCountTask.start();
	}

	/**
	 * Hides the badge when the stored count is null or "0"; otherwise shows the count and tints
	 * its GradientDrawable background with badgeColor. A colour that won't parse, or a different
	 * background type, is only logged.
	 */
	private void updateBasketBadge() {
		String basketCount = SwiftCloudApplication.getInstance().getBasketCount();
		if (basketCount == null || basketCount.equalsIgnoreCase("0")) {
			basketView.setVisibility(View.GONE);
		} else {
			basketView.setVisibility(View.VISIBLE);
			basketView.setText(basketCount);
			try {
				if(SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					((GradientDrawable) basketView.getBackground())
							.setColor(Color.parseColor(SwiftCloudApplication
									.getInstance().badgeColor));
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Reads the sku and id of the row at the adapter's selected position and posts
	 * DeleteFavourites; the row itself is removed later, in onResult.
	 */
	private void deleteSelectedFavourite() {
		if (favouritesAdapter != null) {
			showProgress();
			int selectedPosition = favouritesAdapter.getSelectedPosition();
			List<ProductItem> favourites = favouritesAdapter.getItems();
			String sku = favourites.get(selectedPosition).getSku();
			String supplierId = favourites.get(selectedPosition).getId();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module", "DeleteFavourites"));
			params.add(new BasicNameValuePair("p_usr_id", userId));
			params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSkuSupplierRequest(sku,
					supplierId)));
			ServiceRequestTask task = new ServiceRequestTask(activity, params,
					"DeleteFavourites");
			task.execute();
		}
	}

	private void showProgress() {
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Posts FavouriteDetail with the application's record count; initViews creates progressDialog
	 * before calling this.
	 */
	public void loadFavourites() {
		showProgress();
		progressDialog.setMessage("Getting Favourite Details....");
		final String numberOfRecords = SwiftCloudApplication.getInstance().numberOfRecords;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "FavouriteDetail"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSupplierMessage(numberOfRecords)));
		ServiceRequestTask task = new ServiceRequestTask(activity, params,
				"FavouriteDetail");
		task.execute();
	}

	/**
	 * Hides the dialog and leaves whatever list is shown.
	 */
	@Override
	public void onError(String apiMehtod, Exception ex) {
		hideProgress();
	}

	@Override
	public void onResult(String apiMethod, Object response,
			ArrayList<?> responseList) {
		if (apiMethod.equals("FavouriteDetail")) {
			hideProgress();
			if (responseList != null) {
				List<ProductItem> favourites = (List<ProductItem>) responseList;
				setFavouritesList(favourites);
			}
		} else if (apiMethod.equals("DeleteFavourites")) {
			// A null reply leaves the list untouched.
			if (response != null) {
				hideProgress();
				ApiResponse serviceResponse = (ApiResponse) response;
				String message = serviceResponse.getMessage();
				if (message.contains("")) {
					if (favouritesAdapter != null) {
						try {
							// Reads the selected position again when the reply arrives, so it must
							// still point at the row whose sku was sent; an index out of range is
							// caught and logged.
							int selectedPosition = favouritesAdapter
									.getSelectedPosition();
							favouritesAdapter.getItems().remove(
									selectedPosition);
							favouritesAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Shows the server's title, message and button labels, tagged "DeleteFavourites";
				// onPositiveClick acts only on "DELETE", so tapping this alert's buttons does
				// nothing here.
				new AlertDialogHelper(activity,
						serviceResponse.getMessageTitle(),
						serviceResponse.getMessage(),
						serviceResponse.getButton1Label(),
						serviceResponse.getButton2Label(), apiMethod);
			}
		}
	}

	@Override
	public void onPositiveClick(String value1, String value2) {
		// Matches the "DELETE" tag that confirmDelete passes, so only the confirmation alert
		// starts a deletion.
		if (value1.equalsIgnoreCase("DELETE")) {
			deleteSelectedFavourite();
		}
	}

	public void confirmDelete() {
		new AlertDialogHelper(activity, getResources().getString(
				R.string.are_you_sure), getResources().getString(
				R.string.about_to_delete), "Ok", "Cancel", "DELETE");
	}

	@Override
	public void onNegativeClick(String value1, String value2) {
	}

	/**
	 * Header taps: home goes back, and the basket button clears the from-basket flag and then
	 * opens Basket with a forward slide.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.relHome:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			SwiftCloudApplication.getInstance().setFromBasket(false);
			Intent basketIntent = new Intent(activity, Basket.class);
			startActivity(basketIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 110 returns a price string in "result", which clickListener.onError hands to the
		// adapter's option dialog.
		if (requestCode == 110) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				clickListener.onError(result);
			}
		} else if (requestCode == 220) {
			if (resultCode == Activity.RESULT_OK) {
				FilterOption option = (FilterOption) data
						.getSerializableExtra("selected_option");
				// favouritesAdapter must be non-null here, because its dialog holds the options
				// being edited.
				selectedOptions = favouritesAdapter.getDialog().getProductOptions();
				ArrayList<FilterOption> tmpList = new ArrayList<FilterOption>();
				if (option != null) {
					// keep the options up to the changed one, then clear the ones after it
					for (int j = 0; j < selectedOptions.size(); j++) {
						if (!selectedOptions.get(j).getName()
								.equalsIgnoreCase(option.getName())) {
							tmpList.add(selectedOptions.get(j));
						} else {
							// "No Selection" clears the value instead of storing that text.
							if (option.getValue().equalsIgnoreCase("No Selection")) {
								selectedOptions.get(j).setValue(null);
							} else {
								selectedOptions.get(j).setValue(option.getValue());
							}
							selectedOptions.get(j).setSelected(false);
							tmpList.add(selectedOptions.get(j));
							break;
						}
					}
					// Example: with options Size, Colour, Fit and Colour changed, tmpList has size
					// 2, so index 2 (Fit) is reset. If no name matches, tmpList holds every option
					// and nothing is reset.
					for (int i = tmpList.size(); i < selectedOptions.size(); i++) {
						selectedOptions.get(i).setValue(null);
						selectedOptions.get(i).setSelected(false);
					}
					favouritesAdapter.getDialog().setProductOptions(selectedOptions);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handed to each ProductListAdapter; onSuccess redraws the basket badge, and onError writes a
	 * price message into the adapter's dialog.
	 */
	ResponseListener clickListener = new ResponseListener() {
		@Override
		public void onSuccess() {
			updateBasketBadge();
		}

		@Override
		public void onError(String message) {
			favouritesAdapter.getDialog().setSellerPrice(message);
		}
	};

	/**
	 * Finishes the screen only for the menu action; the search action is registered too but closes
	 * nothing here.
	 */
	private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.swiftcloud.menu")) {
				try {
					if (activity != null) {
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Plays the reverse of the right_in/left_out slide used when screens open.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.favorites);
		// initViews runs only when AppUtils.checkAppState accepts the activity; otherwise the
		// views, dialog and receiver stay unset.
		if(AppUtils.checkAppState(Favourite.this)) {
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity is set only in initViews, where the receiver is registered, so this skips
		// unregistering a receiver that was never added.
		if (activity != null) {
			unregisterReceiver(menuReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the badge from the stored count each time the screen returns, for example after
		// leaving Basket.
		updateBasketBadge();
	}
}
