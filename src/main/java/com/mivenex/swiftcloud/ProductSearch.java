/*
 * Shows product search results page by page, with an optional filter menu that slides in from the
 * right. onCreate calls initViews, which reads the search criteria from the launching intent and
 * registers two broadcast receivers. It then either asks the service whether filters apply
 * ("CountFilters") or starts a search at once. refreshProducts starts a ProductSearchTask thread
 * for one page, and searchReceiver takes each SearchResult from the application singleton, appends
 * and sorts it, then asks for the next page. Filter definitions arrive through onResult and are
 * kept in the shared filters list, which the menu adapter, the requests and onActivityResult all
 * read and change.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FilterOption;
import unnamed.FilterResponse;
import unnamed.FontManager;
import unnamed.ListScrollListener;
import unnamed.LoadingDialog;
import unnamed.OptionListAdapter;
import unnamed.ProductListAdapter;
import unnamed.ProductItem2;
import unnamed.ProductSearchTask;
import unnamed.SearchFilter;
import unnamed.SearchResult;
import unnamed.ResponseListener;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.AppUtils;
import unnamed.MessageEncoder;

/**
 * Acts as the ServiceCallback for ServiceRequestTask replies through onResult and onError. Its own
 * DialogListener methods do nothing.
 */
public class ProductSearch extends Activity implements ServiceCallback,
        DialogListener {

    private TextView browseText, headerCompanyText, noDataText, basketCountText;
    private Activity activity;
    private ListView productList;
    private ProductListAdapter productAdapter;
    private LoadingDialog loadingDialog;
    private View footerView;
    /**
     * Name of the product at the top of the visible list, kept up to date by scrollListener and
     * reused as the header text when CountFilters turns filters on.
     */
    private String selectedProductName;

    // Filters
    private int filterCount = 0;
    private TextView filtersText;

    // Pagination
    private int searchPage = 0, pageSize = 15;
    private RelativeLayout homeLayout, basketCountLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout filterContainer;

    /**
     * Search criteria sent with every request. initViews overwrites them from intent extras, and
     * getStringExtra returns null for a missing key, so the empty-string defaults do not survive a
     * missing extra.
     */
    private String searchQuery = "", category = "", subCategory = "",
            subCategory2 = "", subCategory3 = "", priceRange = "",
            brand = "", supplierId = "", companyId = "", accountRef = "",
            userId, bSupplierId = "";

    // Right menu
    private Button filterDoneButton, filterResetButton;
    private ListView filterNamesList;
    private TextView filterEmptyText;
    private RelativeLayout rightMenuHeader;
    private OptionListAdapter filterAdapter;
    private SlidingMenu slidingMenu;
    /**
     * Measured from headerLayout in a one-time pre-draw listener, so that the right menu header
     * gets the same height as the screen header.
     */
    private int menuHeaderHeight, menuHeaderWidth;
    /**
     * Replaced by the intent's "categoryList" extra, which may be null. It goes into requests only
     * when the user's category tree flag is "Y".
     */
    private ArrayList<String> categoryList = new ArrayList<String>();

    /**
     * Built empty here. initViews adds the actions just before registering the receivers.
     */
    private IntentFilter menuFilter = new IntentFilter(),
            searchFilter = new IntentFilter();

    /**
     * Product options of the adapter's basket dialog, read again from the dialog on each request
     * 220 result.
     */
    private ArrayList<FilterOption> filterOptions;
    /**
     * Filter definitions shown in the right menu, with the user's selections. The field is null
     * until the first DisplayFilters reply assigns it. Later non-empty replies refill this same
     * list in place when it already holds entries.
     */
    private ArrayList<SearchFilter> filters;

    /**
     * Message of the latest search result. The code compares it with "No results found" to decide
     * whether to append rows and chain the next page.
     */
    private String lastResultMessage = "";
    /**
     * List position to scroll to after request 223, or -1 for none. It is applied only once the
     * adapter holds more rows than the position. For example, position 20 waits while 15 rows are
     * loaded and is applied when page 2 brings the count to 30.
     */
    private int pendingScrollPosition = -1;

    /**
     * Makes the header button square at the application's action height. The cast requires the
     * view's parent to be a RelativeLayout.
     */
    private void setSquareSize(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
                .getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getActionHeight();
        params.width = SwiftCloudApplication.getInstance().getActionHeight();
        layout.setLayoutParams(params);
    }

    /**
     * Creates the adapter for the first page of rows, labelled "Browse", with
     * productActionListener receiving basket action results.
     */
    private void setupProductList(ArrayList<ProductItem2> arrProducts) {
        productAdapter = new ProductListAdapter(activity, arrProducts, "Browse",
                productActionListener);

        // The loading footer is added only for more than five rows. It goes in before setAdapter,
        // which older ListView versions require for footers.
        if (arrProducts.size() > 5) {
            showLoadingFooter();
        }
        productList.setAdapter(productAdapter);
        // If the pending position is not loaded yet, the progress dialog stays open and
        // searchReceiver repeats the same check after each later page.
        if (pendingScrollPosition != -1) {
            showProgress();
            if (pendingScrollPosition < productAdapter.getCount()) {
                productList.setSelection(pendingScrollPosition);
                pendingScrollPosition = -1;
                hideProgress();
            }
        }
        productList.setOnScrollListener(scrollListener);
    }

    /**
     * Handles both the com.swiftcloud.menu and com.swiftcloud.search actions. Either action first
     * checks the stored search result for "No results found". Only the menu action then closes the
     * screen.
     */
    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SearchResult tracker = SwiftCloudApplication.getInstance()
                    .getSearchResult();
            if (tracker != null && tracker.getMessage() != null
                    && tracker.getMessage().equalsIgnoreCase("No results found")) {
                hideProgress();
                removeLoadingFooter();
                // Page 1 with no results means the search found nothing at all, so the user gets
                // an alert. On a later page the end of the results only removes the footer.
                if (searchPage == 1) {
                    new AlertDialogHelper(activity, "Search", tracker.getMessage(),
                            "OK", "", "", new DialogListener() {

                        @Override
                        public void onPositiveClick(String tag,
                                                    String selectedOption) {
                        }

                        @Override
                        public void onNegativeClick(String tag,
                                                    String selectedOption) {
                        }
                    });
                }
            }
            if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {
                try {
                    if (ProductSearch.this != null) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs for each page delivered as a SearchResult on the application singleton. New rows are
     * appended to the adapter's own list, the whole list is re-sorted and the next page is
     * requested. A "No results found" message, or an empty page, stops that chain.
     */
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    "com.swiftcloud.productsearch")) {
                hideProgress();
                Log.e("productSearchReceiver", "productSearchReceiver called");
                SearchResult tracker = SwiftCloudApplication.getInstance()
                        .getSearchResult();
                if (tracker != null) {
                    lastResultMessage = tracker.getMessage();
                    ArrayList<ProductItem2> list = tracker.getProducts();
                    // Enters this branch when rows are already shown or new rows arrived. For
                    // example, if page 3 returns "No results found" while 30 rows are listed, the
                    // branch is entered but the check below fails, so nothing is added and no page
                    // 4 is requested.
                    if ((productAdapter != null
                            && productAdapter.getProducts().size() > 0)
                            || (list != null && list.size() > 0)) {
                        ArrayList<ProductItem2> searchList;
                        // The adapter's own list is extended in place, so notifyDataSetChanged is
                        // enough once an adapter exists.
                        if (productAdapter == null) {
                            searchList = new ArrayList<ProductItem2>();
                        } else {
                            searchList = productAdapter.getProducts();
                        }
                        if (!lastResultMessage
                                .equalsIgnoreCase("No results found")
                                && list != null && list.size() > 0) {
                            for (ProductItem2 searchItem : list) {
                                searchList.add(searchItem);
                            }
                            // Sorts all loaded rows, not only the new page, so rows from later
                            // pages can move above earlier ones. ProductItem2 must be Comparable.
                            Collections.sort(searchList);
                            if (productAdapter != null) {
                                productAdapter.notifyDataSetChanged();
                            } else {
                                setupProductList(searchList);
                            }
                            if (pendingScrollPosition != -1) {
                                showProgress();
                                if (pendingScrollPosition < productAdapter
                                        .getCount()) {
                                    productList
                                            .setSelection(pendingScrollPosition);
                                    pendingScrollPosition = -1;
                                    hideProgress();
                                }
                            }
                            // Requests the next page straight away. Pages keep loading back to
                            // back until a reply stops the chain.
                            refreshProducts(false);
                        }
                    } else if (filters != null && filterCount < 1) {
                        Intent resIntent = new Intent();
                        resIntent.putExtra("message", "failed");
                        ProductSearch.this.setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }
    };

    /**
     * onSuccess refreshes the basket badge. onError writes the given text into the adapter's
     * basket dialog, so the adapter and its dialog must already exist.
     */
    ResponseListener productActionListener = new ResponseListener() {

        @Override
        public void onSuccess() {
            updateBasketCount();
        }

        @Override
        public void onError(String errorMessage) {
            productAdapter.getBasketDialog().setSellerPrice(errorMessage);
        }
    };

    /**
     * Sets activity first, because the loading dialog, adapters and requests all take it as their
     * Context. Both receivers are registered before any request is started.
     */
    private void initViews() {
        activity = this;

        loadingDialog = new LoadingDialog(activity);

        searchFilter.addAction("com.swiftcloud.productsearch");
        menuFilter.addAction("com.swiftcloud.menu");
        menuFilter.addAction("com.swiftcloud.search");

        registerReceiver(menuReceiver, menuFilter);
        registerReceiver(searchReceiver, searchFilter);

        browseText = (TextView) findViewById(R.id.txtBrowse);
        headerCompanyText = (TextView) findViewById(R.id.txtHeaderCompany);
        noDataText = (TextView) findViewById(R.id.txtNoDataFound);
        basketCountText = (TextView) findViewById(R.id.txtBasket);
        productList = (ListView) findViewById(R.id.listProducts);
        homeLayout = (RelativeLayout) findViewById(R.id.relHome);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        filtersText = (TextView) findViewById(R.id.txtFilters);
        filterContainer = (RelativeLayout) findViewById(R.id.rl_filtercontainer);


        filtersText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        browseText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        headerCompanyText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        noDataText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketCountText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());

        userId = SwiftCloudApplication.getInstance().getNameField();

        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
                .getInstance().getHeaderColor()));

        Intent intent = getIntent();
        // Extra keys are read exactly as the launching screen sends them.
        searchQuery = intent.getStringExtra("serach");
        category = intent.getStringExtra("cat");
        subCategory = intent.getStringExtra("subcat");
        subCategory2 = intent.getStringExtra("subcat2");
        subCategory3 = intent.getStringExtra("subcat3");
        priceRange = intent.getStringExtra("range");
        brand = intent.getStringExtra("brand");
        supplierId = intent.getStringExtra("suppID");
        companyId = intent.getStringExtra("cmpID");
        accountRef = intent.getStringExtra("accountRef");
        bSupplierId = intent.getStringExtra("bSuppId");
        categoryList = intent.getStringArrayListExtra("categoryList");


        setSquareSize(homeLayout);
        setSquareSize(basketCountLayout);

        // When the user's ShowFilter flag is "Y" and no filter is selected, the service is asked
        // first whether filters apply, and the first search starts from onResult. Otherwise the
        // search starts here.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getShowFilter()) && SwiftCloudApplication.getInstance().userData.getShowFilter().equalsIgnoreCase("Y") && filterCount < 1) {
            fetchFilterCount();
        } else {
            refreshProducts(true);
        }
    }

    /**
     * Builds the right-hand filter menu. It is called only from a DisplayFilters reply while
     * slidingMenu is still null, so it runs once per screen. Any error while building it is caught
     * and printed.
     */
    private void initSlidingMenu() {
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
            slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                @Override
                public void onOpened() {

                }
            });
            // Closing the menu hides the keyboard.
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    AppUtils.hideKeyboard(ProductSearch.this);
                }
            });

            if (slidingMenu != null) {
                filterNamesList = (ListView) slidingMenu
                        .findViewById(R.id.list_filterNames);
                filterEmptyText = (TextView) slidingMenu
                        .findViewById(R.id.txtEmpty);
                rightMenuHeader = (RelativeLayout) slidingMenu
                        .findViewById(R.id.relRightMenuHeader);

                filterDoneButton = (Button) slidingMenu
                        .findViewById(R.id.btn_filterDone);
                filterResetButton = (Button) slidingMenu
                        .findViewById(R.id.btn_filterReset);
                rightMenuHeader.setBackgroundColor(getResources().getColor(
                        R.color.filter_header));

                // The adapter gets the same filters list object that the DisplayFilters merge and
                // request 222 modify.
                filterAdapter = new OptionListAdapter(activity, filters);
                filterNamesList.setAdapter(filterAdapter);
                filterNamesList.setEmptyView(filterEmptyText);

                filterNamesList
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                try {
                                    // Opens the option picker only when the filter has a usable
                                    // value. For example, values [""] count as empty, and the tap
                                    // does nothing. The picker's result returns as request 222.
                                    if (filters.get(position).getValues() != null
                                            && filters.get(position).getValues().size() > 0
                                            && !(filters.get(position).getValues().size() == 1 && TextUtils.isEmpty(filters.get(position).getValues().get(0)))) {
                                        Intent intent = new Intent(activity,
                                                FilterOptionsList.class);
                                        intent.putExtra("title", filters.get(position));
                                        startActivityForResult(intent, 222);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }

            // Tapping the product-name header or the filter area opens the menu.
            headerCompanyText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slidingMenu.showMenu(true);
                }
            });

            filterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slidingMenu != null) {
                        slidingMenu.showMenu(true);
                    }
                }
            });
            // Done runs a new search from page 1 with the current selections and then closes the
            // menu.
            filterDoneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshProducts(true);
                    slidingMenu.toggle();

                }
            });
            // Reset clears the count, the label and the shared list in place, then asks for the
            // definitions again. Because the list is now empty, the reply replaces filters with a
            // new list object. The search is not rerun until Done is pressed.
            filterResetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    filterCount = 0;
                    filtersText.setText("Filter");
                    filters.clear();
                    fetchDisplayFilters();

                }
            });

            // Runs once, after layout has measured the header. The listener removes itself first,
            // and returning true lets the frame draw.
            headerLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            headerLayout.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);

                            menuHeaderHeight = headerLayout.getMeasuredHeight();
                            menuHeaderWidth = headerLayout.getMeasuredWidth();
                            Log.e("MainMenu", "Height: " + menuHeaderHeight);
                            if (slidingMenu != null
                                    && rightMenuHeader != null) {
                                Log.e("MainMenu", "relLeftMenuHeader is not null");

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        menuHeaderHeight);
                                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                rightMenuHeader.setLayoutParams(params);
                            }
                            return true;
                        }

                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the basket count as a badge. The badge is recoloured only when the application has a
     * badgeColor.
     */
    private void updateBasketCount() {
        String currency = SwiftCloudApplication.getInstance().getBasketCount();
        // The count comes from getBasketCount. Null or "0" hides the badge.
        if (currency != null && !currency.equalsIgnoreCase("0")) {
            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(currency);
            try {

                // The background must be a GradientDrawable and the colour string must be
                // parseable by Color.parseColor. A failure in either is caught, and the badge
                // keeps its old colour.
                if (SwiftCloudApplication.getInstance().badgeColor != null
                        && !TextUtils
                        .isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    ((GradientDrawable) basketCountText.getBackground())
                            .setColor(Color.parseColor(SwiftCloudApplication
                                    .getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            basketCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Adds at most one footer to the list. The layout is inflated without a parent, which is why
     * the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private void showLoadingFooter() {
        if (productList.getFooterViewsCount() == 0) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            footerView = inflater.inflate(R.layout.product_search_footer, null);
            TextView loadingFooterText = (TextView) footerView
                    .findViewById(R.id.txtLoading);
            loadingFooterText.setTypeface(FontManager.getInstance()
                    .getDefaultTypeface());
            productList.addFooterView(footerView);
        }
    }

    /**
     * Removes the stored footerView when any footer is present.
     */
    private void removeLoadingFooter() {
        if (productList != null && productList.getFooterViewsCount() != 0) {
            productList.removeFooterView(footerView);
        }
    }

    /**
     * onLoadMore is empty, because paging is driven by searchReceiver requesting each next page.
     * onScrolled only updates the header text.
     */
    ListScrollListener scrollListener = new ListScrollListener(1) {

        @Override
        public void onLoadMore(int currentPage, int totalItemCount) {
        }

        @Override
        public void onScrolled(AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount) {

            if (productAdapter != null) {
                ArrayList<ProductItem2> searchList = productAdapter.getProducts();
                if (searchList != null
                        && searchList.size() > firstVisibleItem) {
                    headerCompanyText.setVisibility(View.VISIBLE);
                    selectedProductName = searchList.get(firstVisibleItem)
                            .getProductName();
                    headerCompanyText.setText(searchList
                            .get(firstVisibleItem).getProductName());
                }
            }

        }

    };

    /**
     * The guards make repeated show or hide calls harmless, so the receivers and onResult can call
     * them without tracking state.
     */
    private void showProgress() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * Dismisses only a dialog that is showing.
     */
    private void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * This method used for getting count of filters from services list, this
     * reponse will be booleans which it reponds either yes or no.
     */

    public void fetchFilterCount() {
        // Sends the module name, the user id and an XML message built from the criteria, with no
        // filters, as the current page number and page size. The reply arrives in onResult under
        // "CountFilters".
        try {
            showProgress();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module",
                    "CountFilters"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
            nameValuePairs.add(new BasicNameValuePair("p_msg", MessageEncoder
                    .buildProductSearchXml(searchQuery, bSupplierId, category, subCategory,
                            subCategory2, subCategory3, priceRange, brand,
                            String.valueOf(searchPage), String.valueOf(pageSize), companyId,
                            accountRef, bSupplierId, null, categoryList)));

            new ServiceRequestTask(activity, nameValuePairs,
                    "CountFilters").execute();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failed request only closes the progress dialog. There is no retry and no message.
     */
    @Override
    public void onError(String module, Exception ex) {
        hideProgress();

    }

    @Override
    public void onResult(String module, Object serviceResult,
                         ArrayList<?> serviceResultList) {
        // A filter flag of "Y" shows the filter label and fetches the definitions, and the first
        // search then starts from the DisplayFilters reply. Any other flag searches at once and
        // hides the header and the label. A null result hides progress and does neither.
        if (module.equals("CountFilters")) {
            try {
                hideProgress();
                if (serviceResult != null) {
                    FilterResponse filterResponse = (FilterResponse) serviceResult;
                    if (!TextUtils.isEmpty(filterResponse.getFilterFlag()) && filterResponse.getFilterFlag().equalsIgnoreCase("Y")) {
                        headerCompanyText.setVisibility(View.VISIBLE);
                        filtersText.setVisibility(View.VISIBLE);
                        headerCompanyText.setText(selectedProductName);
                        filtersText.setText("Filter");
                        fetchDisplayFilters();
                    } else {
                        refreshProducts(true);
                        headerCompanyText.setVisibility(View.GONE);
                        filtersText.setVisibility(View.GONE);
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (module.equals("DisplayFilters")) {
            hideProgress();
            if (serviceResultList != null && serviceResultList.size() > 0) {
                ArrayList<SearchFilter> displayFilterList = (ArrayList<SearchFilter>) serviceResultList;
                if (filters != null && filters.size() > 0) {
                    for (int i = 0; i < filters.size(); i++) {
                        for (int j = 0; j < displayFilterList.size(); j++) {
                            if (filters.get(i).getName().equalsIgnoreCase(
                                    displayFilterList.get(j).getName())) {
                                displayFilterList.get(j).setSelectedValues(filters.get(i).getSelectedValues());
                                displayFilterList.get(j).setSelectedText(filters.get(i).getSelectedText());
                            }
                        }
                    }
                    filters.clear();
                    filters.addAll(displayFilterList);
                } else {
                    filters = displayFilterList;
                }

                Log.e("MODULE_DISPLAYFILTERS",
                        "displayFilterList.size()-->" + filters.size());

                filtersText.setVisibility(View.VISIBLE);

                if (filterCount > 0) {
                    filtersText.setText("Filter (" + filterCount + ")");
                } else {
                    filtersText.setText("Filter");
                }

                // The first reply builds the menu and starts the first search. Later replies only
                // refresh the adapter. An empty or null reply leaves the filters and the menu
                // unchanged.
                if (slidingMenu == null) {
                    initSlidingMenu();
                    refreshProducts(true);
                } else if (slidingMenu != null && filterNamesList != null) {
                    filterAdapter.setOptions(filters);
                }

            }
        }

    }

    @Override
    public void onPositiveClick(String tag, String selectedOption) {

    }

    @Override
    public void onNegativeClick(String tag, String selectedOption) {

    }

    /**
     * For a new search the page is reset to 0 and the rows are cleared, so the increment below
     * asks for page 1. Otherwise it asks for the page after the last one, for example page 3 after
     * page 2, with 15 rows per page.
     */
    public void refreshProducts(boolean newSearch) {
        if (newSearch) {
            showProgress();
            searchPage = 0;
        }
        if (newSearch && productAdapter != null) {
            productAdapter.clearProducts();
        }
        searchPage = searchPage + 1;

        Thread searchThread;
        // Chooses between four argument sets. Filters are passed only when at least one is
        // selected, and categoryList only when the category tree flag is "Y".
        if (filterCount > 0) {
            if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag()) && SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag().equalsIgnoreCase("Y")) {
                searchThread = new Thread(new ProductSearchTask(activity,
                        userId, String.valueOf(searchPage),
                        String.valueOf(pageSize), searchQuery, supplierId,
                        category, subCategory, subCategory2, subCategory3,
                        priceRange, brand, companyId, accountRef,
                        bSupplierId, filters, categoryList));
            } else {
                searchThread = new Thread(new ProductSearchTask(activity,
                        userId, String.valueOf(searchPage),
                        String.valueOf(pageSize), searchQuery, supplierId,
                        category, subCategory, subCategory2, subCategory3,
                        priceRange, brand, companyId, accountRef,
                        bSupplierId, filters, null));
            }
        } else {
            if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag()) && SwiftCloudApplication.getInstance().userData.getCategoryTreeFlag().equalsIgnoreCase("Y")) {
                searchThread = new Thread(new ProductSearchTask(activity,
                        userId, String.valueOf(searchPage),
                        String.valueOf(pageSize), searchQuery, supplierId,
                        category, subCategory, subCategory2, subCategory3,
                        priceRange, brand, companyId, accountRef,
                        bSupplierId, null, categoryList));
            } else {
                searchThread = new Thread(new ProductSearchTask(activity,
                        userId, String.valueOf(searchPage),
                        String.valueOf(pageSize), searchQuery, supplierId,
                        category, subCategory, subCategory2, subCategory3,
                        priceRange, brand, companyId, accountRef, bSupplierId, null, null));
            }
        }
        // Each call starts a new plain thread. Results come back only through searchReceiver.
        searchThread.start();
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, and that error is caught and
     * printed here.
     */
    public void unregisterSearchReceiver() {
        try {
            unregisterReceiver(searchReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the list of filters shown in the right menu.
     */

    public void fetchDisplayFilters() {
        // Unlike fetchFilterCount, this puts the current filters into the XML message. The reply
        // is merged in onResult under "DisplayFilters".
        try {
            showProgress();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module",
                    "DisplayFilters"));
            nameValuePairs.add(new BasicNameValuePair("p_usr_id", userId));
            nameValuePairs.add(new BasicNameValuePair("p_msg", MessageEncoder
                    .buildProductSearchXml(searchQuery, bSupplierId, category, subCategory,
                            subCategory2, subCategory3, priceRange, brand,
                            String.valueOf(searchPage), String.valueOf(pageSize), companyId,
                            accountRef, bSupplierId, filters, categoryList)));
            new ServiceRequestTask(activity, nameValuePairs,
                    "DisplayFilters").execute();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles clicks on the header views by id. Home behaves like Back, and the basket opens with
     * a slide-in animation.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.relHome:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                Intent basketIntent = new Intent(activity, Basket.class);
                startActivity(basketIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateBasketCount();
        // Request 110 passes the returned text to the adapter's basket dialog, through the same
        // path used for action errors.
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                // Assumes an OK result always carries data.
                String result = (String) data
                        .getStringExtra("result");
                productActionListener.onError(result);
            }
        } else if (requestCode == 220) {
            if (resultCode == RESULT_OK) {
                FilterOption filterOption = (FilterOption) data
                        .getSerializableExtra("selected_option");
                // Request 220 takes its options from the adapter's basket dialog each time. It then
                // sets the matching option's value, where "No Selection" stores null, and clears
                // every option after it. For example, with options A, B and C and a change to A,
                // the options B and C are reset.
                filterOptions = productAdapter.getBasketDialog().getProductOptions();
                ArrayList<FilterOption> filterOptionsList = new ArrayList<FilterOption>();
                if (filterOption != null) {
                    for (int i = 0; i < filterOptions.size(); i++) {
                        if (filterOptions.get(i).getName()
                                .equalsIgnoreCase(filterOption.getName())) {
                            // The returned option must carry a non-null value.
                            if (filterOption.getValue().equalsIgnoreCase(
                                    "No Selection")) {
                                filterOptions.get(i).setValue(null);
                            } else {
                                filterOptions.get(i).setValue(filterOption.getValue());
                            }
                            filterOptions.get(i).setSelected(false);
                            filterOptionsList.add(filterOptions.get(i));
                            break;
                        } else {
                            filterOptionsList.add(filterOptions.get(i));
                        }
                    }

                    for (int i = filterOptionsList.size(); i < filterOptions
                            .size(); i++) {
                        filterOptions.get(i).setValue(null);
                        filterOptions.get(i).setSelected(false);
                    }
                    productAdapter.getBasketDialog().setProductOptions(filterOptions);
                }
            }
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                // Request 222 returns one filter from the option picker. Its selected values
                // replace those of the same-named filter, and the label becomes "Any" or the
                // values joined by commas. For example, [Red, Blue] gives "Red,Blue".
                SearchFilter filter = (SearchFilter) data.getSerializableExtra("selected_filter");
                if (filter != null) {
                    for (int i = 0; i < filters.size(); i++) {
                        if (filters.get(i).getName()
                                .equalsIgnoreCase(filter.getName())) {
                            filters.get(i).setSelectedValues(filter.getSelectedValues());

                            if (filter.getSelectedValues().contains("Any")) {
                                filters.get(i).setSelectedText("Any");
                                break;
                            } else if (filter.getSelectedValues() != null && !filter.getSelectedValues().isEmpty()) {
                                StringBuilder builder = new StringBuilder();
                                for (int j = 0; j < filter.getSelectedValues().size(); j++) {
                                    builder.append(j != filter.getSelectedValues().size() - 1 ? filter.getSelectedValues().get(j) + "," : filter.getSelectedValues().get(j));
                                    filters.get(i).setSelectedText(builder.toString());
                                }
                                break;
                            } else {
                                filters.get(i).setSelectedText((String) null);
                            }
                        }
                    }

                    filterAdapter.setOptions(filters);

                    // Recounts the filters that have at least one selected value. For example,
                    // Brand [X] and Colour [] give a count of 1 and the label "Filter (1)". The
                    // definitions are fetched again, but the search waits for Done.
                    filterCount = 0;
                    for (int i = 0; i < filters.size(); i++) {
                        if (filters.get(i).getSelectedValues() != null
                                && filters.get(i).getSelectedValues().size() > 0) {
                            filterCount++;
                        }
                    }

                    if (filterCount > 0) {
                        filtersText.setText("Filter (" + filterCount + ")");
                    } else {
                        filtersText.setText("Filter");
                    }
                    fetchDisplayFilters();
                }
            }
        }


        // Request 223 empties the list, pauses 200 ms on the main thread, and restarts from page 1
        // or from the filter check. It then registers searchReceiver again and stores the returned
        // itemPosition, which defaults to 0. Receivers run on the main thread, so the position is
        // stored before any reply is handled.
        if (requestCode == 223
                && resultCode == RESULT_OK) {
            try {
                productAdapter.clearProducts();
                productAdapter.notifyDataSetChanged();
                Thread.sleep(200);
                searchPage = 0;

                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getShowFilter()) && SwiftCloudApplication.getInstance().userData.getShowFilter().equalsIgnoreCase("Y") && filterCount < 1 && slidingMenu == null) {
                    fetchFilterCount();
                } else {
                    refreshProducts(true);
                }

                registerReceiver(searchReceiver, searchFilter);
                if (data != null) {
                    int itemPositon = data.getIntExtra("itemPosition", 0);
                    Log.e("Utils.STOCKCHECK_SCREEN", "itemPosition -->"
                            + itemPositon);
                    pendingScrollPosition = itemPositon;
                }
                Log.e("Utils.STOCKCHECK_SCREEN", "searchCurrentPage -->"
                        + searchPage);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Request 111 reaches the adapter only with an OK result, non-null data, an "sku" extra
        // and an existing adapter. Each of the guards below ends the method quietly.
        if (requestCode != 111) {
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if (!data.hasExtra("sku")) {
            return;
        }

        if (productAdapter == null) {
            return;
        }

        productAdapter.onResult(data.getStringExtra("sku"));
    }

    /**
     * Leaves the screen with the reverse of the opening slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * The no-title feature is requested before setContentView, as Android requires. The screen is
     * kept on while this activity is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.productsearch);
        // When checkAppState returns false, initViews never runs. In that case activity stays null
        // and no receivers are registered.
        if (AppUtils.checkAppState(this)) {
            initViews();
        }
    }

    /**
     * Unregisters menuReceiver only when initViews ran, which a non-null activity shows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            unregisterReceiver(menuReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the basket badge on every return to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateBasketCount();
    }
}
