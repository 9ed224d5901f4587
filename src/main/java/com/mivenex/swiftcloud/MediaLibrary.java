/*
 * Shows the document library as an expandable list of named groups. onCreate runs initViews only
 * when AppUtils.checkAppState passes. initViews styles the header, registers the close receiver
 * and sends one DisplayDocLibrary request. onResult takes the reply's object as a list of Address
 * items, groups them with groupByCategory and hands the groups to MediaLibraryAdapter. The basket
 * badge is refreshed on every resume, while the documents load once per creation.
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
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.Address;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.Category;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.MediaLibraryAdapter;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.XmlMessageBuilder;

public class MediaLibrary extends Activity implements ServiceCallback, DialogListener {

	private RelativeLayout headerLayout;
	private RelativeLayout basketCountLayout;
	private RelativeLayout homeButtonLayout;
	private TextView basketText;
	private TextView mediaLibraryText;
	private TextView noDataText;
	private ExpandableListView mediaList;

	private Activity activity;
	/**
	 * Assigned in initViews and read by resizeLayout, updateBasketBadge and click.
	 */
	private SwiftCloudApplication app;
	private IntentFilter filter = new IntentFilter();
	private LoadingDialog loadingDialog;
	private String userId = "";
	/**
	 * Group name used for items whose street value is empty or null.
	 */
	private String defaultCategory = "Uncategorized";
	private MediaLibraryAdapter mediaAdapter;

	/**
	 * Finishes this screen when the 'com.swiftcloud.menu' action registered in initViews is
	 * broadcast; any exception is only printed.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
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
	 * Makes the layout a square whose side is the application's action height.
	 */
	private void resizeLayout(RelativeLayout layout) {
		RelativeLayout.LayoutParams params = (LayoutParams) layout.getLayoutParams();
		params.height = app.getActionHeight();
		params.width = app.getActionHeight();
		layout.setLayoutParams(params);
	}

	private void updateBasketBadge() {
		String basketSize = app.getBasketCount();
		if (basketSize != null
				&& !basketSize.equalsIgnoreCase("0")) {
			basketText.setVisibility(View.VISIBLE);
			basketText.setText(basketSize);
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					// Background Color
					int color1 = Color.parseColor(SwiftCloudApplication.getInstance().badgeColor);
					((GradientDrawable) basketText.getBackground()).setColor(color1);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			basketText.setVisibility(View.GONE);
		}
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

	/**
	 * Groups addresses by their getStreet value, matching names case-insensitively and keeping
	 * groups in first-seen order. A group keeps the spelling of its first item; for example,
	 * streets 'A', '', 'a', 'B' give 'A' with two items, then 'Uncategorized', then 'B'. A null
	 * list or any exception is caught, and the groups built so far are returned.
	 */
	public ArrayList<Category> groupByCategory(ArrayList<Address> addresses) {
		ArrayList<Category> addressCategory = new ArrayList<>();
		Category mCat;
		try {

	for (int i = 0; i < addresses.size(); i++) {
				// Items without a category are grouped under the default name
				String categoryName = TextUtils.isEmpty(addresses.get(i).getStreet()) ? defaultCategory : addresses.get(i).getStreet();
				
				if(!addressCategory.isEmpty()){
					boolean found = false;
					for (int j = 0; j < addressCategory.size(); j++) {
						if(addressCategory.get(j).getName().equalsIgnoreCase(categoryName)){
							// Creates the item list for the matched group when it has none yet.
							if(addressCategory.get(j).getItems() == null){

								ArrayList<Address> mList = new ArrayList<>();
								addressCategory.get(j).setItems(mList);
								
							}
							addressCategory.get(j).getItems().add(addresses.get(i));
							found = true;
							break;
						}
					}
					// No group matched, so a new one is appended holding this item.
					if(!found){
						mCat = new Category();
						mCat.setName(categoryName);
						ArrayList<Address> mList = new ArrayList<>();
						mList.add(addresses.get(i));
						mCat.setItems(mList);
						addressCategory.add(mCat);
					}
				}else{
					// The first item opens the first group, giving the same result as the
					// not-found branch.
					mCat = new Category();
					mCat.setName(TextUtils.isEmpty(addresses.get(i).getStreet()) ? defaultCategory : addresses.get(i).getStreet());
					ArrayList<Address> mList = new ArrayList<>();
					mList.add(addresses.get(i));
					mCat.setItems(mList);
					addressCategory.add(mCat);
				}
								
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return addressCategory;
	}

	public void initViews() {
		activity = MediaLibrary.this;
		loadingDialog = new LoadingDialog(activity);
		// Registering receiver to finsh activity
		filter.addAction("com.swiftcloud.menu");
		registerReceiver(closeReceiver, filter);
		// resizeLayout reads app, so this assignment must stay before the resize calls below.
		app = (SwiftCloudApplication) getApplication();
		userId = app.getNameField();
		basketText = (TextView) findViewById(R.id.txtBasket);
		mediaLibraryText = (TextView) findViewById(R.id.txtMediaLibrary);
		noDataText = (TextView) findViewById(R.id.txtNoDataFound);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
		mediaList = (ExpandableListView) findViewById(R.id.listMedia);
		// The no-data view is shown whenever the list has no adapter or an empty one.
		mediaList.setEmptyView(findViewById(R.id.txtNoDataFound));
		mediaLibraryText.setTypeface(FontManager.getInstance().getTypeface());
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		resizeLayout(homeButtonLayout);
		resizeLayout(basketCountLayout);
		// The layout's own title stays unless user data supplies a non-empty one.
		if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getMediaLibraryTitle())) {
			mediaLibraryText.setText(SwiftCloudApplication.getInstance().userData.getMediaLibraryTitle());
		}
		loadDocuments();
		new Thread(new BasketCountTask(activity)).start();
		RelativeLayout.LayoutParams params = (LayoutParams) homeButtonLayout.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance().getActionHeight();
		homeButtonLayout.setLayoutParams(params);
		
		
	}

	@Override
	public void onError(String module, Exception error) {
		hideLoading();
	}

	@Override
	public void onResult(String module, Object object, ArrayList<?> response) {
		// The dialog is dismissed for every module before the module name is checked.
		hideLoading();
		if (module.equals("DisplayDocLibrary")) {
			try {
				// The list comes from object, not response. A null or wrongly typed object throws
				// and is caught, leaving the previous adapter in place.
				ArrayList<Address> list = (ArrayList<Address>) object;
				Log.e("MODULEDISPLAYDOCLIBRARY", ""+list.size());
				ArrayList<Category> categories = groupByCategory(list);
				
				Log.e("MODULEDISPLAYDOCLIBRARY", ""+categories.size());
				mediaAdapter = new MediaLibraryAdapter(activity, categories);
				mediaList.setAdapter(mediaAdapter);
				mediaList.setDivider(null);
				mediaList.setChildDivider(null);
				// The listener is never removed, so after each layout pass the group indicator is
				// placed from 80 to 30 pixels before the end edge; for example, a width of 1080
				// gives bounds 1000 to 1050.
				mediaList.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
							mediaList.setIndicatorBoundsRelative(mediaList.getMeasuredWidth()-80, mediaList.getMeasuredWidth()-30);
						
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onPositiveClick(String message, String metaData) {
	}

	/**
	 * Shows the dialog and sends DisplayDocLibrary for userId; onResult picks up the reply under
	 * that module name.
	 */
	public void loadDocuments() {
		try {
			
			showLoading();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("p_module", "DisplayDocLibrary"));
			parameters.add(new BasicNameValuePair("p_usr_id", userId));
			parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildFlagDefaultMessage()));
			new ServiceRequestTask(activity, parameters, "DisplayDocLibrary").execute();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNegativeClick(String message, String metaData) {

	}

	/**
	 * Back and home both act as the back key; basket clears the from-basket flag and opens Basket.
	 */
	public void click(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.relBack:
		case R.id.relHomeButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			app.setFromBasket(false);
			intent = new Intent(activity, Basket.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_medialibrary);
		if (AppUtils.checkAppState(this)) {
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If initViews never ran, the receiver was never registered, so it is not unregistered
		// here.
		if (activity != null)
			unregisterReceiver(closeReceiver);
	}

	@Override
	protected void onResume() {
		// Only the badge is refreshed here; the document list is not reloaded on resume.
		super.onResume();
		updateBasketBadge();
	}
}
