/*
 * Runs a product search and supplier-offer screen: initViews registers a broadcast receiver, loads
 * the user's company accounts and the summary offers, and wires the search field, scanner button
 * and filter menu. A search starts a ProductSearchTask2 on a new thread, and its results return as
 * broadcasts whose receiver reads the shared SearchResult from SwiftCloudApplication and drops any
 * whose query no longer matches lastQuery. Each non-empty page makes the receiver request the next
 * one, so pageNumber, pendingReplace and the product adapter form the shared paging state. Server
 * requests built with a tag land in onResult, which branches on that tag to fill offers, expand
 * offer details or drive the filter flow. onActivityResult takes the scanner's code and the
 * results of the other screens started from here, and most of them start a fresh search.
 */
package com.mivenex.swiftcloud;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mivenex.cheshirefarm.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;

import unnamed.Article;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.DialogListener;
import unnamed.FilterOption;
import unnamed.FilterResponse;
import unnamed.FontManager;
import unnamed.ListScrollListener;
import unnamed.LoadingDialog;
import unnamed.LoadingDialogHelper;
import unnamed.OfferExpandableAdapter;
import unnamed.OptionListAdapter;
import unnamed.PermissionCompat;
import unnamed.ProductListAdapter;
import unnamed.ProductItem2;
import unnamed.ProductSearchTask2;
import unnamed.ResponseListener;
import unnamed.SearchFilter;
import unnamed.SearchResult;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.SpinnerItemAdapter;
import unnamed.Ticket;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * Implements ServiceCallback so that onResult can branch on tags that match the p_module names
 * used in the requests built here, and DialogListener for dialogs that need no action.
 */
@SuppressWarnings("deprecation")
public class SearchAndOffer extends BaseActivity implements OnFocusChangeListener, OnEditorActionListener, ServiceCallback, DialogListener {

	private static final String TAG = "SearchAndOffer";

	/**
	 * Read from the application in initViews and sent as p_usr_id in every request built in this
	 * class.
	 */
	private String userId;
	/**
	 * Holds the product name of the first visible row, set by the scroll listener. The
	 * CountFilters handler writes it back into the header when filters are switched on.
	 */
	private String selectedCompanyName;

	private Activity activity;
	private EditText searchField;
	private ImageButton searchButton;
	private ExpandableListView supplierList;
	private ListView productList;
	private TextView noDataText;
	private TextView headerCompanyText;
	private LoadingDialog loadingDialog;
	private RelativeLayout barcodeLayout;
	private RelativeLayout homeLayout;
	private RelativeLayout companyAccountLayout;
	private ImageView barcodeImage;
	private Spinner companySpinner;
	private RelativeLayout searchParentLayout;
	private int barHeight;
	private int barWidth;
	private TextView filtersText;
	private RelativeLayout filterContainer;
	/**
	 * Null until the first DisplayFilters result arrives. After that it holds the user's
	 * selections, and it reaches the search task only when filterCount is above zero.
	 */
	private ArrayList<SearchFilter> filters;
	/**
	 * Filled from the basket dialog's options each time a result with request code 220 arrives.
	 */
	private ArrayList<FilterOption> selectedOptions;
	private ListView filterList;
	private TextView emptyFilterText;
	private SlidingMenu slidingMenu;
	private OptionListAdapter filterAdapter;
	private Button filterDoneButton;
	private Button filterResetButton;
	/**
	 * Keeps the chosen company id under the key browseCmpId, so loadCompanyAccounts can select it
	 * again on a later visit.
	 */
	private LoadingDialogHelper sessionStore;
	private RelativeLayout rightMenuHeader;

	/**
	 * searchFields and searchButtons are parallel one-slot arrays filled in initViews. The text
	 * watcher pairs slot i of one with slot i of the other.
	 */
	private EditText[] searchFields = new EditText[1];
	private ImageButton[] searchButtons = new ImageButton[1];
	/**
	 * search(true) resets this to 0 and every search call adds one before it sends a request, so a
	 * fresh search asks for page 1, then 2, and so on. The receiver uses the value 1 to spot the
	 * first page.
	 */
	private int pageNumber = 0;
	/**
	 * Number of products asked for per page. It is passed as a string to the search task and the
	 * filter messages.
	 */
	private int pageSize = 15;
	/**
	 * Length of the company bar slide in milliseconds.
	 */
	private int animationDuration = 200;
	/**
	 * The query the screen is waiting on. The receiver ignores any result whose query differs from
	 * it, compared without case.
	 */
	private String lastQuery = "";
	private String lastResultMessage = "";
	/**
	 * Holds the three actions the receiver listens for. It is registered in initViews.
	 */
	private IntentFilter resultFilter = new IntentFilter();
	private OfferExpandableAdapter supplierAdapter;
	private ProductListAdapter productAdapter;
	/**
	 * Set by search(true). The next matching page then builds a fresh adapter through showProducts
	 * instead of notifying the old one, and the flag is cleared.
	 */
	private boolean pendingReplace = false;
	private boolean companyBarShown = false;
	/**
	 * True after a scan or when the screen was opened with a "scan" extra. A keyboard search sets
	 * it back to false. The value is passed to the search task and the message builders.
	 */
	private boolean scanMode = false;
	/**
	 * Taken from the "scan" extra. It is searched for once the company accounts have loaded.
	 */
	private String initialQuery = "";
	private View footerView;
	/**
	 * companyCode, companyId and companyLabel come from the selected Article's summary, title and
	 * icon. They go with every search and filter request.
	 */
	private String companyCode = "";
	private String companyId = "";
	private String companyLabel = "";
	/**
	 * Number of filters with at least one selected value. It is recomputed after a filter screen
	 * returns and set to zero by Reset.
	 */
	private int filterCount = 0;

	private boolean loadingMore = false;
	private boolean pendingNoResults = false;

	/**
	 * Shows or hides the clear button as the search text changes, and lifts the search lock on any
	 * edit.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit lifts the 500 ms lock that onEditorAction sets, so a new query can be
			// submitted at once.
			searchAllowed = true;
			for (int i = 0; i < searchFields.length; i++) {

				// Finds which field changed by comparing the hash code of the changed text with
				// that of each field's current text.
				if (s.hashCode() == searchFields[i].getText().hashCode()) {
					updateClearButton(searchFields[i], searchButtons[i], s);
					break;
				}
			}
		}
	};

	/**
	 * Shows the clear button only while the text is non-empty. It also removes any error shown on
	 * the field.
	 */
	private void updateClearButton(EditText searchField, ImageButton searchButton, CharSequence newText) {
		if (searchField != null && searchButton != null) {
			searchButton.setVisibility((newText.length() > 0) ? View.VISIBLE : View.GONE);
			searchField.setError(null);
		}
	}

	/**
	 * Makes the view square, with both sides equal to the application's action height.
	 */
	private void setSquareLayout(RelativeLayout homeLayout) {
		LayoutParams layoutParams = (LayoutParams) homeLayout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
		homeLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Gathers pages received while loadingMore is set, apart from the list that the adapter shows.
	 */
	private ArrayList<ProductItem2> pendingProducts = new ArrayList<ProductItem2>();

	/**
	 * Handles search broadcasts. The payload comes from SwiftCloudApplication.getSearchResult and
	 * not from the intent, which only supplies the action. A "No results found" result closes the
	 * progress dialog and the footer, and first, before the query check below, a matching product
	 * result is merged into the list.
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				SearchResult tempResult = SwiftCloudApplication.getInstance().getSearchResult();
				if (tempResult != null) {
					
					if (tempResult.getMessage() != null && tempResult.getMessage().equalsIgnoreCase("No results found")) {

						hideProgress();
						if (loadingMore) {
							pendingNoResults = true;
						} else {
							removeProductFooter();
						}
						// A fresh search resets pageNumber to 0 and adds one, so 1 means the first
						// page came back empty and the message is shown. On later pages only the
						// footer is removed, which ends the list.
						if(pageNumber == 1){
							new AlertDialogHelper(activity, "Search", tempResult.getMessage(), "OK", "", "", new DialogListener() {
								
								@Override
								public void onNegativeClick(String tag1, String Tag2) {
								}
								
								@Override
								public void onPositiveClick(String tag1, String Tag2) {
								}
							});
						} 
						
					}
					// Drops results of an older query. For example, after "bolt" is typed over
					// "nut", late "nut" pages fail this test.
					if (tempResult != null && tempResult.getQuery() != null && lastQuery.equalsIgnoreCase(tempResult.getQuery())) {
						hideProgress();
						// The menu action, also sent by the home button, closes this screen.
						if (intent.getAction().equalsIgnoreCase("com.swiftcloud.productsearch")) {
							lastResultMessage = tempResult.getMessage();
							ArrayList<ProductItem2> list = tempResult.getProducts();
							if (loadingMore) {
								for (ProductItem2 product : list) {
									pendingProducts.add(product);
								}
								
								search(false);
							} else {
								// Appends to the adapter's own list, so notifying the adapter is
								// enough when no new adapter is needed.
								ArrayList<ProductItem2> wholeList = null;
								if (productAdapter == null) {
									wholeList = new ArrayList<ProductItem2>();
								} else {
									wholeList = productAdapter.getProducts();
								}
								if (!lastResultMessage.equalsIgnoreCase("No results found")) {
									if (list != null && list.size() > 0) {
										
										
										for (ProductItem2 product : list) {
											wholeList.add(product);
										}
										// Sorts the whole merged list by ProductItem2's natural
										// order after every page, so new rows can land among older
										// ones.
										Collections.sort(wholeList);
										if (pendingReplace) {
											showProducts(wholeList);
											pendingReplace = false;
										} else {
											productAdapter.notifyDataSetChanged();
										}
										// Asks for the next page right away. Paging therefore goes
										// on until a page is empty or says no results. With 40
										// matches and pageSize 15, pages 1 to 3 return 15, 15 and
										// 10 items, and page 4 ends the run.
										search(false);
									}
								}
							}
						} else if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {
							activity.finish();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Sends a broadcast with only an action and no extras.
	 */
	private void sendAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	/**
	 * Builds a new adapter each time. The footer is added before setAdapter, as older platform
	 * versions need footers to be added before the adapter is set, and only when there are more
	 * than five products.
	 */
	private void showProducts(ArrayList<ProductItem2> wholeList) {
		productAdapter = new ProductListAdapter(activity, wholeList, "Search", skuCallback);
		if (wholeList.size() > 5) {
			addProductFooter();
		}
		productList.setAdapter(productAdapter);
		productList.setOnScrollListener(scrollListener);
	}

	/**
	 * Its onError puts the given string into the basket dialog's seller price. onActivityResult
	 * also calls it directly for request code 110.
	 */
	ResponseListener skuCallback = new ResponseListener() {

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(String result) {
			productAdapter.getBasketDialog().setSellerPrice(result);

		}
	};

	/**
	 * Keeps the header text equal to the product name of the first visible row as the list
	 * scrolls.
	 */
	ListScrollListener scrollListener = new ListScrollListener(1) {

		@Override
		public void onLoadMore(int arg0, int arg1) {
		}

		@Override
		public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int truecount) {
			if (productAdapter != null) {
				ArrayList<ProductItem2> temp = productAdapter.getProducts();
				// Bounds check, so a first visible position beyond the product list leaves the
				// header unchanged.
				if (temp != null && temp.size() > firstVisibleItem) {
					headerCompanyText.setVisibility(View.VISIBLE);
					filtersText.setVisibility(View.VISIBLE);
					headerCompanyText.setText(temp.get(firstVisibleItem).getProductName());
					selectedCompanyName = temp.get(firstVisibleItem).getProductName();

				}
			}

		}
	};
	Handler handler = new Handler();
	/**
	 * Lock against repeat submissions. onEditorAction clears it, and it is set again by
	 * resetSearchFlag after 500 ms, by any text change, or by a failed request.
	 */
	private boolean searchAllowed = true;

	Runnable resetSearchFlag = new Runnable() {

		@Override
		public void run() {
			searchAllowed = true;

		}
	};
	private ArrayList<Article> companyAccounts = new ArrayList<Article>();

	/**
	 * Copies the chosen account's title, summary and icon into the company fields and saves the id
	 * for later visits. Position indexes companyAccounts directly, so the spinner adapter must
	 * hold the same list.
	 */
	AdapterView.OnItemSelectedListener companySelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View twview, int position, long id) {
			if (companyAccounts != null) {
				companyId = companyAccounts.get(position).getTitle();
				companyCode = companyAccounts.get(position).getSummary();
				companyLabel = companyAccounts.get(position).getIcon();
				if (sessionStore != null) {
					sessionStore.setValue("browseCmpId", companyId);
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Builds the right-hand filter menu. It is called from the DisplayFilters handler when no menu
	 * exists yet, so filters is already filled when the adapter is made.
	 */
	private void setupSlidingMenu() {
		try {
			slidingMenu = new SlidingMenu(this);
			slidingMenu.setMode(SlidingMenu.RIGHT);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width_search);
			slidingMenu.setShadowDrawable(R.drawable.shadow);
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			slidingMenu.setFadeDegree(0.35f);
			slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

			slidingMenu.setMenu(R.layout.right_menu_layout);

			slidingMenu.setOnOpenedListener(new OnOpenedListener() {

				@Override
				public void onOpened() {

				}
			});

			slidingMenu.setOnClosedListener(new OnClosedListener() {

				@Override
				public void onClosed() {
					AppUtils.hideKeyboard(SearchAndOffer.this);

				}
			});

			if (slidingMenu != null) {
				filterList = (ListView) slidingMenu.findViewById(R.id.list_filterNames);
				emptyFilterText = (TextView) slidingMenu.findViewById(R.id.txtEmpty);
				rightMenuHeader = (RelativeLayout) slidingMenu.findViewById(R.id.relRightMenuHeader);
				filterDoneButton = (Button) slidingMenu.findViewById(R.id.btn_filterDone);
				filterResetButton = (Button) slidingMenu.findViewById(R.id.btn_filterReset);
				rightMenuHeader.setBackgroundColor(getResources().getColor(R.color.filter_header));
				filterAdapter = new OptionListAdapter(activity, filters);
				filterList.setAdapter(filterAdapter);
				filterList.setEmptyView(emptyFilterText);

				filterList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View twoview, int position, long id) {
						try {
							// Opens the options screen only if the filter has at least one value,
							// and not when its only value is blank. For example ["Red"] opens and
							// [""] does not. Request code 222 brings the choice back.
							if (filters.get(position).getValues() != null && filters.get(position).getValues().size() > 0 && !(filters.get(position).getValues().size() == 1 && TextUtils.isEmpty(filters.get(position).getValues().get(0)))) {
								Intent filterIntent = new Intent(activity, FilterOptionsList.class);
								filterIntent.putExtra("title", filters.get(position));
								startActivityForResult(filterIntent, 222);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}

					}
				});

			}

			// Tapping the header opens the filter menu.
			headerCompanyText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					slidingMenu.showMenu(true);

				}
			});

			// Done starts a fresh first-page search with the current filters and closes the menu.
			filterDoneButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					search(true);
					slidingMenu.toggle();

				}
			});

			// Reset clears the count and the list, then asks the server again. Because filters is
			// empty but not null, the DisplayFilters handler copies the new list into it with no
			// saved selections.
			filterResetButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					filterCount = 0;
					filtersText.setText("Filter");
					filters.clear();
					loadFilters();

				}
			});

			// Waits for the bar's first measure so the menu header can get the same height. The
			// listener removes itself so it runs once, and it returns true so the frame still
			// draws.
			barcodeLayout.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Remove after the first run so it doesn't fire forever
					barcodeLayout.getViewTreeObserver().removeOnPreDrawListener(this);

					barHeight = barcodeLayout.getMeasuredHeight();
					barWidth = barcodeLayout.getMeasuredWidth();
					Log.e("MainMenu", "Height: " + barHeight);
					if (slidingMenu != null) {
						if (rightMenuHeader != null) {
							Log.e("MainMenu", "relLeftMenuHeader is not null");
							LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, barHeight);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							rightMenuHeader.setLayoutParams(layoutParams);
						}
					}
					return true;
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing with two or fewer accounts. Otherwise it enables the spinner and slides the bar
	 * from 0 to one action height down, which undoes the hidden offset set in loadCompanyAccounts.
	 */
	private void showCompanyBar() {
		if (companyAccounts != null && companyAccounts.size() > 2) {
			companyBarShown = true;
			companySpinner.setEnabled(true);
			if (Build.VERSION.SDK_INT >= 11) {
				// Starts at 0 each time, so the animation runs from the bar's resting place.
				ObjectAnimator mover = ObjectAnimator.ofFloat(companyAccountLayout, "translationY", new float[] { 0, SwiftCloudApplication.getInstance().getActionHeight() });
				mover.setDuration(animationDuration);
				mover.start();

			} else {
				LayoutParams layoutParams = (LayoutParams) companyAccountLayout.getLayoutParams();
				layoutParams.topMargin = SwiftCloudApplication.getInstance().getActionHeight();
				companyAccountLayout.setLayoutParams(layoutParams);
			}
		}

	}

	/**
	 * Same guard as showCompanyBar. It disables the spinner and slides the bar up by one action
	 * height. Older versions use a fixed top margin of -200.
	 */
	private void hideCompanyBar() {
		if (companyAccounts != null && companyAccounts.size() > 2) {
			companyBarShown = false;
			companySpinner.setEnabled(false);
			if (Build.VERSION.SDK_INT >= 11) {
				ObjectAnimator mover = ObjectAnimator.ofFloat(companyAccountLayout, "translationY", new float[] { 0, -SwiftCloudApplication.getInstance().getActionHeight() });
				mover.setDuration(animationDuration);
				mover.start();
			} else {
				LayoutParams layoutParams = (LayoutParams) companyAccountLayout.getLayoutParams();
				layoutParams.topMargin = -200;
				companyAccountLayout.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * adds Loading product Footer
	 */

	@SuppressLint("InflateParams")
	private void addProductFooter() {
		// Adds at most one footer, so repeated calls keep a single loading row.
		if (productList.getFooterViewsCount() == 0) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			footerView = inflater.inflate(R.layout.product_search_footer, null);
			TextView footerText = (TextView) footerView.findViewById(R.id.txtLoading);
			footerText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			productList.addFooterView(footerView);
		}
	}

	/**
	 * removes loading product footer
	 */
	private void removeProductFooter() {
		// Removes the footer only when the list has one. footerView is the view that
		// addProductFooter inflated.
		if (productList == null) {
			return;
		}
		int count = productList.getFooterViewsCount();
		if (count != 0) {
			productList.removeFooterView(footerView);
		}

	}

	/**
	 * showProgress and hideProgress check isShowing first, so extra calls do nothing.
	 */
	private void showProgress() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void hideProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * A failed tagged request closes the progress dialog and lets the user search again.
	 */
	@Override
	public void onError(String tag, Exception e) {
		hideProgress();
		searchAllowed = true;

	}

	@Override
	public void onResult(String tag, Object result, ArrayList<?> ResultList) {

		if (tag.equals("Summaryoffers")) {
			hideProgress();
			if (ResultList != null) {
				// Summary offers arrive as a list of Ticket groups, one per expandable group.
				supplierAdapter = new OfferExpandableAdapter(activity, (List<Ticket>) ResultList, supplierList);
				supplierList.setAdapter(supplierAdapter);
				supplierList.setEmptyView(noDataText);
			}

		} else if (tag.equals("DetailOffers")) {
			hideProgress();
			if (ResultList != null) {
				if (supplierAdapter != null) {
					// Puts the detail events into the ticket of the selected group, the same group
					// loadOfferDetails read, and then expands it.
					Ticket ticket = supplierAdapter.getGroups().get(supplierAdapter.getSelectedGroup());
					ticket.setEvents((ArrayList) ResultList);
					supplierAdapter.getGroups().set(supplierAdapter.getSelectedGroup(), ticket);
					supplierAdapter.notifyDataSetChanged();
					supplierList.expandGroup(supplierAdapter.getSelectedGroup());
				}
			}
		} else if (tag.equals("CountFilters")) {
			hideProgress();
			if (result != null) {

				FilterResponse response = (FilterResponse) result;
				// If the server flag is "Y" (any case), it shows the filter header and loads the
				// filters, and the search then runs from the DisplayFilters result. Otherwise it
				// searches at once and hides the filter header.
				if (!TextUtils.isEmpty(response.getFilterFlag()) && response.getFilterFlag().equalsIgnoreCase("Y")) {
					headerCompanyText.setVisibility(View.VISIBLE);
					filtersText.setVisibility(View.VISIBLE);
					headerCompanyText.setText(selectedCompanyName);
					filtersText.setText("Filter");
					loadFilters();

				} else {
					search(true);
					handler.postDelayed(resetSearchFlag, 500);
					headerCompanyText.setVisibility(View.GONE);
					filtersText.setVisibility(View.GONE);

				}
			}

		} else if (tag.equals("DisplayFilters")) {
			hideProgress();
			// An empty or null list changes nothing and starts no search.
			if (ResultList != null && ResultList.size() > 0) {
				if (filters != null && filters.size() > 0) {
					// Copies earlier selections onto the new filters by name, without case, so a
					// refresh keeps the user's choices. For example a saved "Colour" with [Red]
					// carries over to a new "colour". The list is refilled in place, so the same
					// object stays in use.
					for (int i = 0; i < filters.size(); i++) {
						for (int j = 0; j < ResultList.size(); j++) {
							if (filters.get(i).getName().equalsIgnoreCase(((SearchFilter) ResultList.get(j)).getName())) {
								((SearchFilter) ResultList.get(j)).setSelectedValues(filters.get(i).getSelectedValues());
								((SearchFilter) ResultList.get(j)).setSelectedText(filters.get(i).getSelectedText());
							}
						}

					}
					filters.clear();
					filters.addAll((List<SearchFilter>) ResultList);

				} else {
					// First load: the server's list becomes filters.
					filters = (ArrayList<SearchFilter>) ResultList;
				}
				Log.e("MODULE_DISPLAYFILTERS", "displayFilterList.size()-->" + filters.size());
				filtersText.setVisibility(View.VISIBLE);
				// For example, two active filters give the label "Filter (2)".
				filtersText.setText((filterCount > 0) ? "Filter (" + filterCount + ")" : "Filter");

				// The first result builds the menu, and later ones only update its adapter. If the
				// menu exists but its list view was never found, the method returns without
				// searching.
				if (slidingMenu == null) {
					setupSlidingMenu();
				} else if (slidingMenu != null && filterList != null) {
					filterAdapter.setOptions(filters);
				} else {
					return;
				}
				// Runs a fresh search with the updated filters and lifts the search lock after 500
				// ms.
				search(true);
				handler.postDelayed(resetSearchFlag, 500);
			}

		}

	}

	@Override
	public void onPositiveClick(String tag, String tag1) {
	}

	@Override
	public void onNegativeClick(String tag, String tag1) {
	}
	
	/**
	 * Shows progress and fetches the user's company accounts. Its callback fills the spinner and
	 * restores the saved account, and if a scan query was passed in, it starts that search, which
	 * leaves the progress dialog open until results arrive.
	 */
	private void loadCompanyAccounts() {
		showProgress();
		List<NameValuePair> searchParams = new ArrayList<NameValuePair>();
		searchParams.add(new BasicNameValuePair("p_module", "ListCompanyAccountSearch"));
		searchParams.add(new BasicNameValuePair("p_usr_id", userId));
		searchParams.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBaseMessage()));

		ServiceRequestTask companiesTask = new ServiceRequestTask(activity, searchParams, "ListCompanyAccountSearch", new ServiceCallback() {

			@Override
			public void onError(String tag, Exception e) {

				hideProgress();
			}

			@Override
			public void onResult(String tag, Object object, ArrayList<?> arrayList) {
				if (arrayList != null) {
					companyAccounts = (ArrayList<Article>) arrayList;
					SpinnerItemAdapter accountAdapter = new SpinnerItemAdapter(activity, R.layout.custom_row_spinner, companyAccounts);
					companySpinner.setAdapter(accountAdapter);
					String savedCompanyAccount = sessionStore.getValue("browseCmpId");

					if (savedCompanyAccount != null && !savedCompanyAccount.equalsIgnoreCase("")) {
						try {
							int index = 0;
							// If the loop finds the saved id, index stops at it. For example,
							// saved "C2" with accounts [C1, C2, C3] gives index 1. If nothing
							// matches, index ends equal to the size and the next block falls back
							// to entry 0.
							for (index = 0; index < companyAccounts.size(); index++) {
								if (companyAccounts.get(index).getTitle().equalsIgnoreCase(savedCompanyAccount)) {
									companyId = companyAccounts.get(index).getTitle();
									companyCode = companyAccounts.get(index).getSummary();
									companyLabel = companyAccounts.get(index).getIcon();
									break;
								}
							}
							// no saved account matched: fall back to the first entry
							if (index >= companyAccounts.size() && companyAccounts.size() > 0) {
								index = 0;
								companyId = companyAccounts.get(0).getTitle();
								companyCode = companyAccounts.get(0).getSummary();
								companyLabel = companyAccounts.get(0).getIcon();
							}
							companySpinner.setSelection(index, false);

						} catch (Exception e) {
							companySpinner.setSelection(0, false);
							companyId = companyAccounts.get(0).getTitle();
							companyCode = companyAccounts.get(0).getSummary();
							companyLabel = companyAccounts.get(0).getIcon();
						}
					} else if (companyAccounts.size() > 0) {
						companySpinner.setSelection(0, false);
						companyId = companyAccounts.get(0).getTitle();
						companyCode = companyAccounts.get(0).getSummary();
						companyLabel = companyAccounts.get(0).getIcon();
					}
					// The listener is attached only after the saved selection is restored.
					companySpinner.setOnItemSelectedListener(companySelectedListener);
					// With more than two accounts, the bar is moved up out of view at once
					// (duration 0), so it appears only when the search field gains focus.
					if (companyAccounts != null && companyAccounts.size() > 2) {

						if (Build.VERSION.SDK_INT >= 11) {
							ObjectAnimator mover = ObjectAnimator.ofFloat(companyAccountLayout, "translationY", new float[] { 0, -SwiftCloudApplication.getInstance().getActionHeight() });
							mover.setDuration(0);
							mover.start();
						} else {
							LayoutParams layoutParams = (LayoutParams) companyAccountLayout.getLayoutParams();
							layoutParams.topMargin = -200;
							companyAccountLayout.setLayoutParams(layoutParams);
						}
					}

					// Searches for the scanned code passed in. Otherwise it just closes the
					// progress dialog.
					if (initialQuery != null && !initialQuery.equalsIgnoreCase("")) {
						lastQuery = initialQuery;
						searchField.setText(initialQuery);
						searchField.setSelection(searchField.getText().length());
						search(true);
					} else {
						hideProgress();
					}
				}
			}
		});
		companiesTask.execute();
	}

	/**
	 * Asks for the camera with request code 1, which onRequestPermissionsResult checks. When the
	 * platform says to explain first, a dialog is shown and the request is sent only from its OK
	 * button.
	 */
	private void requestCameraPermission() {
		try {
			Log.i(TAG, "Camera permission has NOT been granted. Requesting permission.");

			if (PermissionCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				Log.i(TAG, "Requesting SDCard permission");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.permission_title));
				builder.setMessage(getString(R.string.camera_permission));
				builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionCompat.requestPermissions(SearchAndOffer.this, new String[] { Manifest.permission.CAMERA }, 1);

					}
				});
				builder.show();
			} else {
				PermissionCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
			}
		} catch (Throwable ee) {
			ee.printStackTrace();
		}

	}

	/**
	 * Runs from onCreate only when AppUtils.checkAppState passes. It finds and styles the views,
	 * registers the receiver and starts the company-account and summary-offer requests side by
	 * side.
	 */
	@Override
	protected void initViews() {
		activity = this;
		sessionStore = new LoadingDialogHelper(activity);
		userId = SwiftCloudApplication.getInstance().getNameField();
		loadingDialog = new LoadingDialog(activity);

		resultFilter.addAction("com.swiftcloud.productsearch");
		resultFilter.addAction("com.swiftcloud.menu");
		resultFilter.addAction("com.swiftcloud.search");
		// Registered here and unregistered in onDestroy only when activity was set, which happens
		// only if this method ran.
		registerReceiver(resultReceiver, resultFilter);

		searchField = (EditText) findViewById(R.id.edtSearch);
		searchButton = (ImageButton) findViewById(R.id.ibtnSearch);
		supplierList = (ExpandableListView) findViewById(R.id.listSuppliers);
		productList = (ListView) findViewById(R.id.listProducts);
		noDataText = (TextView) findViewById(R.id.txtNoDataFound);
		headerCompanyText = (TextView) findViewById(R.id.txtHeaderCompany);
		barcodeLayout = (RelativeLayout) findViewById(R.id.relBarcode);
		homeLayout = (RelativeLayout) findViewById(R.id.relHome);
		companyAccountLayout = (RelativeLayout) findViewById(R.id.relCompanyAccount);
		barcodeImage = (ImageView) findViewById(R.id.imgBarcode);
		companySpinner = (Spinner) findViewById(R.id.spnCompanyAccount);
		searchParentLayout = (RelativeLayout) findViewById(R.id.rlsearchparent);
		filtersText = (TextView) findViewById(R.id.txtFilters);
		filterContainer = (RelativeLayout) findViewById(R.id.rl_filtercontainer);

		searchField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		noDataText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		headerCompanyText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		filtersText.setTypeface(FontManager.getInstance().getDefaultTypeface());

		barcodeLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		companyAccountLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		searchField.setOnEditorActionListener(this);
		// Fills the single slot used by the text watcher.
		searchFields[0] = searchField;
		searchButtons[0] = searchButton;
		searchField.addTextChangedListener(searchTextWatcher);

		// A text colour of "W" switches to the white barcode icon.
		if (SwiftCloudApplication.getInstance().textColor.equalsIgnoreCase("W")) {
			barcodeImage.setImageResource(R.drawable.offer_barcode_white);
		}

		// Sets the bar's height to the application's action height.
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) barcodeLayout.getLayoutParams();
		layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
		barcodeLayout.setLayoutParams(layoutParams);

		searchField.setOnFocusChangeListener(this);
		companySpinner.setEnabled(false);

		filterContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (slidingMenu != null) {
					slidingMenu.toggle();
				}
			}
		});

		setSquareLayout(homeLayout);
		loadCompanyAccounts();
		List<NameValuePair> offerParams = new ArrayList<NameValuePair>();
		offerParams.add(new BasicNameValuePair("p_module", "Summaryoffers"));
		offerParams.add(new BasicNameValuePair("p_usr_id", userId));
		offerParams.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBaseMessage()));
		new ServiceRequestTask(activity, offerParams, "Summaryoffers").execute();
		// A "scan" extra marks the screen as scan-driven and gives the query to search once the
		// accounts arrive.
		if (getIntent().hasExtra("scan")) {
			scanMode = true;
			initialQuery = getIntent().getStringExtra("scan");
		}
	}

	/**
	 * With showProgress true it starts a new search: it hides the company bar and keyboard, clears
	 * the products, resets pageNumber and sets pendingReplace. With false it asks for the next
	 * page. Either way the page number goes up and a ProductSearchTask2 runs on a new thread, and
	 * its results come back through the receiver.
	 */
	public void search(boolean showProgress) {
		if (showProgress) {
			if (companyBarShown) {
				hideCompanyBar();
			}
			if (searchField != null && searchField.hasFocus()) {
				searchField.clearFocus();
			}
			pageNumber = 0;
			AppUtils.hideKeyboard(activity);
			showProgress();
			if (productAdapter != null) {
				productAdapter.clearProducts();
			}
			headerCompanyText.setVisibility(View.GONE);
			pendingReplace = true;
			removeProductFooter();
		}

		pageNumber++;
		Thread searchThread = null;
		// Filters are sent only when at least one has a selection. Otherwise null goes in their
		// place.
		if (filterCount > 0) {
			searchThread = new Thread(new ProductSearchTask2(activity, userId, searchField.getText().toString().trim(), String.valueOf(pageNumber), String
					.valueOf(pageSize), companyCode, companyId, companyLabel, scanMode,filters));
			searchThread.start();
		} else {
			searchThread = new Thread(new ProductSearchTask2(activity, userId, searchField.getText().toString().trim(), String.valueOf(pageNumber), String
					.valueOf(pageSize), companyCode, companyId, companyLabel, scanMode,null));
			searchThread.start();
		}

	}

	/**
	 * Asks for the details of the selected offer group. The DetailOffers branch of onResult puts
	 * them into that group.
	 */
	public void loadOfferDetails() {
		if (supplierAdapter != null) {
			showProgress();
			loadingDialog.setMessage("Getting Offer Details....");
			Ticket ticket = supplierAdapter.getGroups().get(supplierAdapter.getSelectedGroup());
			String serviceTicketId = ticket.getTicketId();

			List<NameValuePair> searchParams = new ArrayList<NameValuePair>();
			searchParams.add(new BasicNameValuePair("p_module", "DetailOffers"));
			searchParams.add(new BasicNameValuePair("p_usr_id", userId));
			searchParams.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSupplierMessage(serviceTicketId)));
			new ServiceRequestTask(activity, searchParams, "DetailOffers").execute();
		}
	}

	/**
	 * Sends the current query and company values with the current page number to learn whether
	 * filters apply. The CountFilters branch of onResult acts on the answer.
	 */
	public void loadFilterCount() {
		try {
			showProgress();

			List<NameValuePair> searchParams = new ArrayList<NameValuePair>();
			searchParams.add(new BasicNameValuePair("p_module", "CountFilters"));
			searchParams.add(new BasicNameValuePair("p_usr_id", userId));
			searchParams.add(new BasicNameValuePair("p_msg", MessageEncoder.buildProductSearchXml(searchField.getText().toString().trim(), String.valueOf(pageNumber), String
					.valueOf(pageSize), companyCode, companyId, companyLabel, scanMode)));
			new ServiceRequestTask(activity, searchParams, "CountFilters").execute();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * ibtnSearch clears the text, and the watcher then hides the button. imgBarcode needs API 15
	 * or higher and, from API 23, the camera permission. The slide transition runs even when no
	 * scan starts. relHome broadcasts the menu action and closes this screen.
	 */
	public void click(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.ibtnSearch:
				searchField.setText("");
				break;
			case R.id.imgBarcode:

				if (Build.VERSION.SDK_INT >= 15) {
					boolean run = true;
					if (Build.VERSION.SDK_INT >= 23) {
						// Check if the Camera permission is already available.
						if (PermissionCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							// Camera permission has not been granted.
							requestCameraPermission();
							run = false;
						}
					}
					if (run) {
						startBarcodeScan();
					}
				}

				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.relHome:

				sendAction("com.swiftcloud.menu");
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;
		}

	}

	/**
	 * Sends the query with the current filters, so the server's list can reflect them. The
	 * DisplayFilters branch merges the reply and searches again.
	 */
	public void loadFilters() {
		try {
			showProgress();

			List<NameValuePair> searchParams = new ArrayList<NameValuePair>();
			searchParams.add(new BasicNameValuePair("p_module", "DisplayFilters"));
			searchParams.add(new BasicNameValuePair("p_usr_id", userId));
			searchParams.add(new BasicNameValuePair("p_msg", MessageEncoder.buildFilteredProductSearchXml(searchField.getText().toString().trim(), String.valueOf(pageNumber), String
					.valueOf(pageSize), companyCode, companyId, companyLabel, scanMode, filters)));
			new ServiceRequestTask(activity, searchParams, "DisplayFilters").execute();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears focus from the field, hides the soft keyboard using the search layout's window token,
	 * and then calls AppUtils.hideKeyboard as well.
	 */
	public void dismissKeyboard() {
		try {
			if (searchField != null && searchField.hasFocus()) {
				searchField.clearFocus();
			}
			if (searchParentLayout != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchParentLayout.getWindowToken(), 0);
			}
			AppUtils.hideKeyboard(activity);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the activities that handle the scan action. If a handler's package name contains this
	 * app's package name, the intent is pinned to it, and the last such match wins. Otherwise the
	 * platform resolves the intent. If nothing handles it, the error is caught and printed.
	 */
	public void startBarcodeScan() {
		try {
			PackageManager manager = getPackageManager();
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
			String title = "Scan Code";
			Intent.createChooser(intent, title);
			List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(intent, 0);
			for (int i = 0; i < resolveInfoList.size(); ++i) {
				String packageName = resolveInfoList.get(i).activityInfo.packageName;

				if (packageName.contains(this.getPackageName())) {
					intent.setPackage(packageName);
				}
			}
			startActivityForResult(intent, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 0 is the scanner started by startBarcodeScan. Codes 110, 1, 111, 220, 222 and
		// 223 come from the other screens started for result.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					return;
				}
				// A scan without a result shows the intent's text in a dialog and stops. A
				// cancelled scan returns before scanMode changes.
				String result = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				if (result == null) {
					new AlertDialogHelper(activity, "Scan failed", intent.toString(), "OK", "", "", new DialogListener() {
						
						@Override
						public void onPositiveClick(String arg0, String arg1) {
						}
						
						@Override
						public void onNegativeClick(String arg0, String arg1) {
						}
					});
					return;
				}
				lastQuery = result;
				searchField.setText(lastQuery);
			} else {
				return;
			}
			// Searches the scanned code as a new query in scan mode.
			scanMode = true;
			search(true);
		} else if (requestCode == 110) {
			if (resultCode == RESULT_OK) {
				// Passes the returned value to skuCallback, which writes it as the basket dialog's
				// seller price.
				String result = intent.getStringExtra("result");
				skuCallback.onError(result);
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (intent == null) {
				return;
			}
			// Code 1 returns a barcode that becomes the query for a fresh scan-mode search.
			lastQuery = intent.getStringExtra("barcode");
			searchField.setText(lastQuery);
			scanMode = true;
			search(true);

		} else if (requestCode == 111 && resultCode == RESULT_OK) {
			if (intent == null) {
				return;
			}

			// Code 111 needs both an "sku" extra and an existing product adapter, and passes the
			// value to the adapter.
			if (!intent.hasExtra("sku")) {
				return;
			}
			if (productAdapter == null) {
				return;
			}
			productAdapter.onResult(intent.getStringExtra("sku"));

		} else if (requestCode == 220 && resultCode == RESULT_OK) {
			FilterOption option = (FilterOption) intent.getSerializableExtra("selected_option");
			// The selected options are taken from the adapter's current basket dialog each time.
			selectedOptions = productAdapter.getBasketDialog().getProductOptions();
			// Options before the matching name are kept, the match gets the new value (or null for
			// "No Selection"), and all later options are cleared. For example, with [Size, Colour,
			// Fit] and Colour picked, tempOptions holds two, so Fit is reset. With no match,
			// nothing is cleared.
			ArrayList<FilterOption> tempOptions = new ArrayList<FilterOption>();
			if (option != null) {
				for (int i = 0; i < selectedOptions.size(); i++) {
					if (selectedOptions.get(i).getName().equalsIgnoreCase(option.getName())) {
						if (option.getValue().equalsIgnoreCase("No Selection")) {
							selectedOptions.get(i).setValue(null);
						} else {
							selectedOptions.get(i).setValue(option.getValue());
						}
						selectedOptions.get(i).setSelected(false);
						tempOptions.add(selectedOptions.get(i));
						break;
					}
					tempOptions.add(selectedOptions.get(i));
				}
				for (int i = tempOptions.size(); i < selectedOptions.size(); i++) {
					selectedOptions.get(i).setValue(null);
					selectedOptions.get(i).setSelected(false);
				}
				productAdapter.getBasketDialog().setProductOptions(selectedOptions);
			}
		} else if (requestCode == 222 && resultCode == RESULT_OK) {
			// Code 222 updates the filter with the same name. "Any" becomes its text, other values
			// are joined with commas (for example [S, M] gives "S,M"), and an empty or null choice
			// clears the text. The count and label are then redone and the filters reloaded, which
			// also searches again.
			SearchFilter filter2 = (SearchFilter) intent.getSerializableExtra("selected_filter");
			if (filter2 != null) {
				for (int i = 0; i < filters.size(); i++) {
					if (filters.get(i).getName().equalsIgnoreCase(filter2.getName())) {
						filters.get(i).setSelectedValues(filter2.getSelectedValues());
						if (filter2.getSelectedValues() != null && filter2.getSelectedValues().contains("Any")) {
							filters.get(i).setSelectedText("Any");
							break;
						}
						if (filter2.getSelectedValues() != null && !filter2.getSelectedValues().isEmpty()) {
							StringBuilder builder = new StringBuilder();
							for (int j = 0; j < filter2.getSelectedValues().size(); j++) {
								builder.append((j != filter2.getSelectedValues().size() - 1) ? filter2.getSelectedValues().get(j) + "," : filter2.getSelectedValues()
										.get(j));
								// Rewritten on each pass, so it ends as the full joined string.
								filters.get(i).setSelectedText(builder.toString());

							}
							break;
						} else {
							filters.get(i).setSelectedText((String) null);
						}
					}
				}

				filterAdapter.setOptions(filters);
				filterCount = 0;
				// Counts filters with any selected value, "Any" included. For example, filters
				// chosen as [Red], [] and [Any] give 2.
				for (int k = 0; k < filters.size(); k++) {
					if (filters.get(k).getSelectedValues() != null) {
						if (filters.get(k).getSelectedValues().size() > 0) {
							filterCount++;
						}
					}
				}

				filtersText.setText((filterCount > 0) ? "Filter (" + filterCount + ")" : "Filter");
				loadFilters();
			}
		} else if (requestCode == 223 && resultCode == RESULT_OK) {
			// The stock check changed the collection depot: the search runs again, as ProductSearch's does.
			search(true);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse slide after the platform's back handling.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which the platform
		// requires. The screen is also kept on while this activity shows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.serach_and_offer);
		if (AppUtils.checkAppState(this)) {
			initViews();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activity != null) {
			unregisterReceiver(resultReceiver);
		}
	}

	@Override
	public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {

		// Runs for any editor action, ignoring which one. While locked it does nothing but still
		// consumes the event. When the user's showFilter setting is "Y" and no filter is active,
		// it asks the server whether filters apply before searching. Otherwise it searches at once
		// and unlocks after 500 ms.
		if (searchAllowed) {
			scanMode = false;
			searchAllowed = false;
			lastQuery = searchField.getText().toString().trim();
			if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getShowFilter()) && SwiftCloudApplication.getInstance().userData.getShowFilter().equalsIgnoreCase(
					"Y") && filterCount < 1) {
				loadFilterCount();
			} else {
				search(true);
				handler.postDelayed(resetSearchFlag, 500);
			}

		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Shows the company bar the first time the field gains focus after the bar was hidden.
		if (hasFocus && !companyBarShown) {
			showCompanyBar();
		}
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 matches the request made in requestCameraPermission. A grant shows a dialog whose
		// OK starts the scanner, and a refusal shows a message only.
		if (requestCode == 1) {
			Log.i(TAG, "Received response for Camera permission request.");
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				Log.i(TAG, "Camera permission has now been granted. Showing preview.");
				new AlertDialogHelper(activity, getString(R.string.permission_title), getString(R.string.camera_permission_granted), getString(R.string.button_ok), "",
						"", new DialogListener() {

							@Override
							public void onPositiveClick(String arg0, String arg1) {
								startBarcodeScan();
								
							}

							@Override
							public void onNegativeClick(String arg0, String arg1) {
							}
						});

			} else {
				Log.i(TAG, "Camera permission was NOT granted.");
				new AlertDialogHelper(activity, getString(R.string.permission_title), getString(R.string.camera_permission_refused), getString(R.string.button_ok), "",
						"");

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
