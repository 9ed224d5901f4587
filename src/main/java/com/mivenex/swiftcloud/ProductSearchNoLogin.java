/*
 * A product search screen that loads results page by page and keeps them in one sorted list.
 * initViews registers a broadcast receiver and calls performSearch(true), which starts
 * ProductSearchNoLoginTask on a new thread. Replies come either as a
 * "com.swiftcloud.productsearchlogin" broadcast, whose SearchResult is read from the application
 * singleton, or through onResult. The broadcast path appends each page and asks for the next one,
 * so pages keep loading until a reply has no products. pageNumber and the adapter's product list
 * are shared by both paths and by performSearch.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.ListScrollListener;
import unnamed.LoadingDialog;
import unnamed.ProductItem2;
import unnamed.ProductSearchAdapter;
import unnamed.ProductSearchNoLoginTask;
import unnamed.SearchResult;
import unnamed.ServiceCallback;

public class ProductSearchNoLogin extends Activity implements TextView.OnEditorActionListener,
		ServiceCallback, DialogListener {

	private Activity activity;
	private LoadingDialog loadingDialog;

	private EditText searchBox;
	private ImageButton searchButton;

	/**
	 * These are parallel arrays: index i pairs a search box with its button. The text watcher uses
	 * them to find the button that belongs to the box that changed.
	 */
	private EditText searchBoxes[] = new EditText[1];
	private ImageButton searchButtons[] = new ImageButton[1];

	private RelativeLayout homeLayout, barcodeLayout, searchContainerLayout;
	private TextView noDataText;
	private ListView productList;
	private ProductSearchAdapter adapter;

	Handler handler = new Handler();
	/**
	 * This starts as true and is set again on every text change. onEditorAction searches only
	 * while it is true, so repeated editor actions without an edit do not send a new request.
	 */
	private boolean searchPending = true;

	private String userId;

	/**
	 * pageNumber is raised before each request, so the first request sends page "1". Both values
	 * go to the task as strings.
	 */
	private int pageNumber = 0, pageSize = 15;
	private String lastMessage = "";
	private View footerView;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Any edit makes the next editor action run a fresh search.
			searchPending = true;

			// Find the search box whose text changed
			for (int i = 0; i < searchBoxes.length; i++)
				if (s.hashCode() == searchBoxes[i].getText().hashCode()) {
					updateSearchButton(searchBoxes[i], searchButtons[i], s);
					break;
				}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);
		// The window feature has to be requested before setContentView. Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.productsearchnologin);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registerReceiver call made in initViews.
		unregisterReceiver(receiver);
	}

	private void initViews() {

		activity = this;
		loadingDialog = new LoadingDialog(activity);
		// For "com.swiftcloud.search" only the "No results found" check at the top of onReceive
		// applies, because neither action branch matches it.
		filter.addAction("com.swiftcloud.productsearchlogin");
		filter.addAction("com.swiftcloud.menu");
		filter.addAction("com.swiftcloud.search");
		registerReceiver(receiver, filter);

		noDataText = (TextView) findViewById(R.id.txtNoDataFound);
		productList = (ListView) findViewById(R.id.listProducts);
		homeLayout = (RelativeLayout) findViewById(R.id.relHome);
		barcodeLayout = (RelativeLayout) findViewById(R.id.relBarcode);
		searchContainerLayout = (RelativeLayout) findViewById(R.id.relSearchContainer);
		searchBox = (EditText) findViewById(R.id.edtSearch);
		searchButton = (ImageButton) findViewById(R.id.ibtnSearch);

		noDataText.setTypeface(FontManager.getInstance().getDefaultTypeface());

		// Color.parseColor throws IllegalArgumentException if the header colour string is not a
		// valid colour.
		barcodeLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		searchBox.setOnEditorActionListener(this);

		// The arrays are filled before the watcher is attached so that its lookup can find this
		// box.
		searchBoxes[0] = searchBox;
		searchButtons[0] = searchButton;

		searchBox.addTextChangedListener(textWatcher);

		userId = getIntent().getStringExtra("userid");

		sizeLayout(homeLayout);

		// The first search starts straight away as a direct search, using whatever text the box
		// holds.
		performSearch(true);
	}

	private void updateSearchButton(EditText searchBox, ImageButton searchButton,
			CharSequence charSequence) {

		if (searchBox != null && searchButton != null) {
			// The button shows only while the text is non-empty. Clearing the error removes any
			// earlier validation mark.
			searchButton.setVisibility((((charSequence.length() > 0)) ? View.VISIBLE : View.GONE));
			searchBox.setError(null);
		}
	}

	private void sizeLayout(RelativeLayout relHome2) {

		// The cast needs the view's parent to be a RelativeLayout. Width and height both take the
		// icon size, which makes the view square.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relHome2.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getIconSize();
		layoutParams.width = SwiftCloudApplication.getInstance().getIconSize();
		relHome2.setLayoutParams(layoutParams);
	}

	private IntentFilter filter = new IntentFilter();
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The result is read from the application singleton, not from the intent, so this
			// check runs for every action this receiver gets.
			SearchResult s = SwiftCloudApplication.getInstance().getSearchResult();
			if (s != null && s.getMessage() != null
					&& s.getMessage().equalsIgnoreCase("No results found")) {
				hideLoading();
				removeFooter();
				// The dialog appears only when the first page is empty. An empty later page just
				// removes the footer and ends the paging.
				if (pageNumber == 1) {
					new AlertDialogHelper(activity, "Search", s.getMessage(),
							"OK", "", "", new DialogListener() {

								@Override
								public void onNegativeClick(String message, String title) {
								}

								@Override
								public void onPositiveClick(String message, String title) {
								}
							});
				}
			}

			if (intent.getAction().equalsIgnoreCase("com.swiftcloud.productsearchlogin")) {
				hideLoading();

				SearchResult searchResult = SwiftCloudApplication.getInstance().getSearchResult();

				if (searchResult != null) {
					lastMessage = searchResult.getMessage();
					// && binds tighter than ||. The block runs if the adapter already holds
					// products, or if this reply carries products.
					if (adapter != null && adapter.getProducts().size() > 0 || //
							(searchResult.getProducts() != null && searchResult.getProducts().size() > 0)) {

						ArrayList<ProductItem2> productList;

						// The first page starts a new list. Later pages append to the adapter's
						// own list, so notifyDataSetChanged is enough.
						if (adapter == null)
							productList = new ArrayList<ProductItem2>();
						else
							productList = adapter.getProducts();

						if (!lastMessage.equalsIgnoreCase("No results found")
								&& searchResult.getProducts() != null && searchResult.getProducts().size() > 0) {

							for (ProductItem2 product : searchResult.getProducts())
								productList.add(product);

							// The whole accumulated list is sorted again, so new items can land
							// between older ones. ProductItem2 has to be Comparable.
							Collections.sort(productList);

							if (adapter != null)
								adapter.notifyDataSetChanged();
							else
								setupAdapter(productList);

							// This raises pageNumber and asks for the next page. For example, with
							// 40 matches and a page size of 15, pages 1 to 3 return 15, 15 and 10
							// items. Page 4 returns none, which fails the inner check and ends the
							// chain.
							performSearch(false);
						}
					}
				}
			} else if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {

				// The menu broadcast closes this screen.
				try {
					if (activity != null)
						activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void setupAdapter(ArrayList<ProductItem2> value) {

		adapter = new ProductSearchAdapter(activity, value);

		// The footer is added only when the first page has more than 5 items. A first page of 15
		// gets one; a first page of 3 does not.
		if (value.size() > 5)
			addFooter();

		productList.setAdapter(adapter);
		productList.setOnScrollListener(scrollListener);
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

	@SuppressLint("InflateParams")
	private void addFooter() {

		// This guard keeps a second footer from being stacked.
		if (productList.getFooterViewsCount() == 0) {
			footerView = LayoutInflater.from(activity).inflate(R.layout.product_search_footer, null);
			((TextView) footerView.findViewById(R.id.txtLoading)).setTypeface(FontManager
					.getInstance().getDefaultTypeface());
			productList.addFooterView(footerView);
		}
	}

	private void removeFooter() {

		if (productList != null && productList.getFooterViewsCount() != 0) {
			// removeFooterView needs the same view instance that addFooter inflated.
			productList.removeFooterView(footerView);
		}
	}

	ListScrollListener scrollListener = new ListScrollListener(1) {

		@Override
		public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

			if (adapter != null) {
				adapter.getProducts();
			}
		}

		@Override
		public void onLoadMore(int position, int total) {

		}
	};

	/**
	 * The listener for the error dialog raised in onError. Its buttons need no follow-up.
	 */
	@Override
	public void onPositiveClick(String message, String title) {

	}

	@Override
	public void onNegativeClick(String message, String title) {

	}

	@Override
	public void onError(String servicecall, Exception ex) {

		// Other service names are ignored, so errors from unrelated calls leave the dialog and the
		// footer alone.
		if (servicecall.equals("ProductSearchNoLogin")) {
			hideLoading();
			removeFooter();
			new AlertDialogHelper(activity, getString(R.string.error_title),
					getString(R.string.error_message), "OK", "", "", this);
		}
	}

	@Override
	public void onResult(String servicecall, Object value, ArrayList<?> valueArray) {

		// Unlike the broadcast path, this path does not ask for a further page.
		if (servicecall.equals("ProductSearchNoLogin")) {

			hideLoading();
			removeFooter();

			SearchResult searchResult = (SearchResult) value;

			if (searchResult != null) {
				lastMessage = searchResult.getMessage();
				if (adapter != null && adapter.getProducts().size() > 0 || //
						(searchResult.getProducts() != null && searchResult.getProducts().size() > 0)) {

					ArrayList<ProductItem2> productList;

					if (adapter == null)
						productList = new ArrayList<ProductItem2>();
					else
						productList = adapter.getProducts();

					if (!lastMessage.equalsIgnoreCase("No results found")
							&& searchResult.getProducts() != null && searchResult.getProducts().size() > 0) {

						for (ProductItem2 product : searchResult.getProducts())
							productList.add(product);

						Collections.sort(productList);

						if (adapter != null)
							adapter.notifyDataSetChanged();
						else
							setupAdapter(productList);
					}
				} else {

					// This is reached when there are no products, either held already or in this
					// reply. The screen returns RESULT_OK and closes.
					Intent mIntent = new Intent();
					mIntent.putExtra("message", "failed");
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	/**
	 * A direct search resets pageNumber to 0 and clears the list, so it always sends page 1. A
	 * non-direct call sends the page after the last one, for example 2 after 1.
	 */
	public void performSearch(boolean direct) {

		if (direct) {
			showLoading();
			pageNumber = 0;
		}

		if (direct && adapter != null) {
			adapter.clearProducts();
		}

		pageNumber += 1;

		// The request runs on a plain background thread. Its result comes back through the
		// broadcast or onResult.
		new Thread(new ProductSearchNoLoginTask(activity,userId , String.valueOf(pageNumber),
				String.valueOf(pageSize), searchBox.getText().toString())).start();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The flag is cleared first, so a second editor action with no edit in between starts no
		// second search.
		if (searchPending) {
			searchPending = false;
			performSearch(true);
		}

		// Returning true marks the editor action as handled.
		return true;
	}

	public void click(View v) {

		switch (v.getId()) {
		case R.id.ibtnSearch:
			// Clearing the text fires the watcher, which hides this button and marks a search as
			// pending.
			searchBox.setText("");
			break;
		case R.id.relHome:
			finish();
			break;
		}
	}
}
