/*
 * Shows the product variants for one display SKU as a list or a grid, and lets the user narrow
 * them through a right-hand sliding filter menu. initViews reads the passed OrderRecord and SKU
 * from the intent, binds a ProductAdapter2 and, unless the related-items extra is set, sends a
 * ListFilterVariants request. Replies arrive in onResult. The first filter reply builds the
 * sliding menu and then sends showVariantSkus with those filters, and that reply swaps the
 * adapter's products. Choices made in FilterOptionsList come back through onActivityResult, which
 * updates the shared filters, recounts selections and reloads the filters; the Done button reloads
 * the variants.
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppUtils;
import unnamed.DialogListener;
import unnamed.LoadingDialog;
import unnamed.OptionListAdapter;
import unnamed.OrderRecord;
import unnamed.ProductAdapter2;
import unnamed.ResponseListener;
import unnamed.SearchFilter;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.MessageEncoder;

public class VariantListActivity extends Activity implements ServiceCallback, DialogListener {
    /**
     * Set to this activity at the very start of initViews; onDestroy treats a non-null value as
     * proof that the receiver was registered.
     */
    private Activity activity;
    private LoadingDialog loadingDialog;
    private SwiftCloudApplication app;
    /**
     * OrderRecord passed in the intent; its items, date, status and note seed the adapter, and a
     * note of "3" selects the grid instead of the list.
     */
    private OrderRecord variantListBean;
    private ProductAdapter2 variantAdapter;
    private RelativeLayout headerLayout;
    private RelativeLayout homeButtonLayout;
    private RelativeLayout basketCountLayout;
    private TextView activeText;
    private TextView basketCountText;
    private TextView filterTextView;
    private TextView headerCompanyText;
    private TextView emptyText;
    private RelativeLayout filterLayout;
    private String fromRelatedItems;
    private String screenTitle;
    /**
     * Filter definitions with the user's selections. It is null until the first ListFilterVariants
     * reply, then feeds the menu adapter, the selection count and every later request.
     */
    private ArrayList<SearchFilter> filters;
    /**
     * Number of filters with at least one selected value, shown in the label as, for example,
     * "Filter (2)"; recomputed in onActivityResult and zeroed by Reset.
     */
    private int selectedFilterCount = 0;
    /**
     * Request code that ties a FilterOptionsList result back to the filter branch of
     * onActivityResult.
     */
    private static final int VIEW_FILTER_REQUEST = 222;
    private ListView filterList;
    private TextView filterEmptyText;
    private OptionListAdapter filterAdapter;
    /**
     * Display SKU from the intent, sent with every filter and variant request.
     */
    private String displaySkuBean;
    private ListView variantList;
    private RelativeLayout rightMenuHeader;
    private Button filterDoneButton;
    private Button filterResetButton;
    private GridView variantGrid;
    private SlidingMenu slidingMenu;
    /**
     * Header size captured once by the pre-draw listener so the menu header can be given the same
     * height.
     */
    private int measuredHeight;
    private int measuredWidth;
    /**
     * Any broadcast with this action finishes the activity through finishReceiver.
     */
    private IntentFilter menuIntentFilter = new IntentFilter(
            "com.swiftcloud.menu");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.variant_list_activity);
        // Views are set up only when AppUtils.checkAppState passes; otherwise activity stays null,
        // which onDestroy checks before unregistering.
        if (AppUtils.checkAppState(this)) {
            initViews();
        }
    }

    public void initViews() {
        activity = VariantListActivity.this;
        loadingDialog = new LoadingDialog(activity);
        app = (SwiftCloudApplication) getApplication();
        // Registered here and unregistered in onDestroy only when activity is set, so registration
        // and unregistration always come in pairs.
        registerReceiver(finishReceiver, menuIntentFilter);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        homeButtonLayout = (RelativeLayout) findViewById(R.id.relHomeButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        activeText = (TextView) findViewById(R.id.txtActive);
        basketCountText = (TextView) findViewById(R.id.txtBasket);
        emptyText = (TextView) findViewById(R.id.txtNoRecordFound);
        filterTextView = (TextView) findViewById(R.id.txtFilters);
        headerCompanyText = (TextView) findViewById(R.id.txtHeaderCompany);
        filterLayout = (RelativeLayout) findViewById(R.id.rl_filtercontainer);
        variantList = (ListView) findViewById(R.id.lstVariantList);
        variantGrid = (GridView) findViewById(R.id.gridVariantList);
        rightMenuHeader = (RelativeLayout) findViewById(R.id.relRightMenuHeader);
        headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
        getIntent();
        String badgeTextColor = SwiftCloudApplication.getInstance().userData.getMenuTextColour();
        // A null or empty menu text colour leaves the title and the empty-state text in their
        // default colours.
        if (badgeTextColor != null && !badgeTextColor.equalsIgnoreCase("")) {
            activeText.setTextColor(Color.parseColor(badgeTextColor));
            emptyText.setTextColor(Color.parseColor(badgeTextColor));
        }
        variantListBean = (OrderRecord) getIntent().getSerializableExtra("VariantListbean");
        displaySkuBean = getIntent().getStringExtra("display_sku");
        fromRelatedItems = getIntent().getStringExtra("from_related_items");
        screenTitle = getIntent().getStringExtra("screen_title");
        // The home and basket buttons become squares whose sides equal the application's action
        // height.
        resizeLayout(homeButtonLayout);
        resizeLayout(basketCountLayout);
        if (!TextUtils.isEmpty(screenTitle))
            activeText.setText(screenTitle);
        // When from_related_items is set, no filter request is sent, so the sliding menu is never
        // built and only the passed items show. On this first request filters is still null.
        if (TextUtils.isEmpty(fromRelatedItems))
            loadFilters(displaySkuBean, filters);
        // The adapter receives refreshListener, so a success it reports refreshes the basket
        // badge.
        variantAdapter = new ProductAdapter2(activity,
                variantListBean.getItems(), variantListBean.getDate(),
                variantListBean.getStatus(), refreshListener,
                variantListBean.getNote());
        // A note of "3" shows the variants in the grid and any other note shows them in the list;
        // the hidden view gets no adapter.
        if (variantListBean.getNote().equals("3")) {
            variantGrid.setVisibility(View.VISIBLE);
            variantList.setVisibility(View.GONE);
            variantGrid.setEmptyView(emptyText);
            variantGrid.setAdapter(variantAdapter);
        } else {
            variantGrid.setVisibility(View.GONE);
            variantList.setVisibility(View.VISIBLE);
            variantList.setEmptyView(emptyText);
            variantList.setAdapter(variantAdapter);
        }
    }

    /**
     * Handed to the adapter. A reported success re-reads the basket count into the badge; errors
     * are ignored.
     */
    ResponseListener refreshListener = new ResponseListener() {

        @Override
        public void onSuccess() {
            updateBasketBadge();
        }

        @Override
        public void onError(String text) {

        }

    };

    /**
     * Resizes the layout's own params in place, so its other layout rules stay as they are.
     */
    private void resizeLayout(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
                .getLayoutParams();
        params.height = app.getActionHeight();
        params.width = app.getActionHeight();
        layout.setLayoutParams(params);
    }

    private void updateBasketBadge() {
        // The basket count is read through getBasketCount. A value of "0" or null hides the badge.
        String basketOrderCount = app.getBasketCount();
        if (basketOrderCount != null && !basketOrderCount.equalsIgnoreCase("0")) {
            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(basketOrderCount);
            // The catch covers a malformed badge colour from Color.parseColor and a background
            // that is not a GradientDrawable; in either case the count text is still shown.
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    ((GradientDrawable)basketCountText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        } else {
            basketCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the view id. Home goes back, basket opens the Basket screen with a right-in,
     * left-out slide, and other ids are ignored.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.relHomeButton:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                Intent i = new Intent(activity, Basket.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    /**
     * Both progress helpers check isShowing, so overlapping requests neither stack dialogs nor
     * dismiss one twice.
     */
    public void showProgress() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends a showVariantSkus request whose p_msg is the SKU plus the filters as encoded by
     * MessageEncoder. The reply comes back through onResult under the same module name, and the
     * dialog shown here is hidden there or in onError.
     */
    public void loadVariantSkus(String displaySku, ArrayList<SearchFilter> mAlSearchFilters) {
        try {
            showProgress();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "showVariantSkus"));
            params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
            params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildDisplaySkuRequest(displaySku, mAlSearchFilters)));
            new ServiceRequestTask(activity, params, "showVariantSkus").execute();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Receives ServiceRequestTask replies keyed by module name; any exception is caught and
     * printed, so a malformed reply leaves the screen as it was.
     */
    @Override
    public void onResult(String module, Object bean,
                         ArrayList<?> beans) {
        try {
            // Hides the dialog that either request type showed before it was sent.
            hideProgress();
            if (module.equals("ListFilterVariants")) {
                if (beans != null && beans.size() > 0) {
                    // Selections survive a reload by matching names without regard to case. For
                    // example, if the old "Size" filter held ["M"] and the reply contains "size",
                    // the new filter takes ["M"] and its text before the old list is replaced.
                    if (filters != null && filters.size() > 0) {
                        // carry the current selections over to the freshly loaded filters
                        for (int i = 0; i < filters.size(); i++) {
                            for (int j = 0; j < beans.size(); j++) {
                                if (filters.get(i).getName().equalsIgnoreCase(((SearchFilter)beans.get(j)).getName())) {
                                    ((SearchFilter)beans.get(j)).setSelectedValues(filters.get(i).getSelectedValues());
                                    ((SearchFilter)beans.get(j)).setSelectedText(filters.get(i).getSelectedText());
                                }
                            }
                        }
                        filters.clear();
                        filters.addAll((ArrayList<SearchFilter>) beans);
                    }else
                        filters = (ArrayList<SearchFilter>) beans;

                    Log.e("MODULE_DISPLAYFILTERS", "displayFilterList.size()-->" + filters.size());
                    filterTextView.setVisibility(View.VISIBLE);
                    if(selectedFilterCount > 0)
                        filterTextView.setText("Filter "+"("+selectedFilterCount+")");
                    else
                        filterTextView.setText("Filter");
                    // The first filter reply builds the menu and only then fetches variants. Later
                    // replies just pass the filters to the menu adapter and rebind the visible
                    // view, without fetching variants again.
                    if (slidingMenu == null) {
                        setupSlidingMenu();
                        loadVariantSkus(displaySkuBean, filters);
                    } else {
                        if (slidingMenu != null && filterList != null) {
                            filterAdapter.setOptions(filters);
                            if (variantList.getVisibility() == View.VISIBLE) {
                                variantList.setAdapter(variantAdapter);
                                variantList.setEmptyView(emptyText);
                            } else {
                                variantGrid.setAdapter(variantAdapter);
                                variantGrid.setEmptyView(emptyText);
                            }
                        }
                    }
                } else {
                    // An empty filter reply only rebinds the visible view, and only once the
                    // adapter exists.
                    if (variantAdapter == null)
                        return;
                    if (variantList.getVisibility() == View.VISIBLE) {
                        variantList.setAdapter(variantAdapter);
                        variantList.setEmptyView(emptyText);
                    } else {
                        variantGrid.setAdapter(variantAdapter);
                        variantGrid.setEmptyView(emptyText);
                    }
                }
            }
            else if (module.equals("showVariantSkus")) {
                hideProgress();
                if (bean != null) {
                    OrderRecord orderRecordBean = (OrderRecord) bean;
                    Log.e("VariantListbean", "size-->" + orderRecordBean.getItems().size());
                    // The note of each reply decides again between grid and list, so the layout
                    // can switch after filtering.
                    if (orderRecordBean.getNote().equals("3")) {
                        variantGrid.setVisibility(View.VISIBLE);
                        variantList.setVisibility(View.GONE);
                        variantGrid.setEmptyView(emptyText);
                    } else {
                        variantGrid.setVisibility(View.GONE);
                        variantList.setVisibility(View.VISIBLE);
                        variantList.setEmptyView(emptyText);
                    }
                    if (orderRecordBean.getItems() != null && orderRecordBean.getItems().size() > 0) {
                        // A reply with items replaces the adapter's products before the adapter is
                        // attached to the chosen view.
                        variantAdapter.setProducts(orderRecordBean.getItems());
                        if (orderRecordBean.getNote().equals("3"))
                            variantGrid.setAdapter(variantAdapter);
                        else
                            variantList.setAdapter(variantAdapter);
                    } else if (orderRecordBean.getNote().equals("3"))
                        variantGrid.setAdapter(variantAdapter);
                    else
                        variantList.setAdapter(variantAdapter);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds the right-hand filter menu over the content, binds the filter list to filters and
     * wires the header, Done and Reset controls. It is called only from the first non-empty filter
     * reply, so filters is already set.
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
            slidingMenu.attachToActivity(this,
                    SlidingMenu.SLIDING_CONTENT);
            slidingMenu.setMenu(R.layout.right_menu_layout);
            slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                @Override
                public void onOpened() {
                }
            });
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    // Closing the menu hides the soft keyboard.
                    AppUtils.hideKeyboard(VariantListActivity.this);
                }
            });
            if (slidingMenu != null) {
                filterList = (ListView) slidingMenu.findViewById(R.id.list_filterNames);
                filterEmptyText = (TextView) slidingMenu.findViewById(R.id.txtEmpty);
                rightMenuHeader = (RelativeLayout) slidingMenu.findViewById(R.id.relRightMenuHeader);
                filterDoneButton = (Button) slidingMenu.findViewById(R.id.btn_filterDone);
                filterResetButton = (Button) slidingMenu.findViewById(R.id.btn_filterReset);
                rightMenuHeader.setBackgroundColor(getResources().getColor(R.color.filter_header));
                filterAdapter = new OptionListAdapter(activity, filters);
                filterList.setAdapter(filterAdapter);
                filterList.setEmptyView(filterEmptyText);
                filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
                        try {
                            // A filter opens FilterOptionsList only if it has values and those
                            // values are not a single empty string; for example, a filter whose
                            // values are [""] does nothing when tapped.
                            if (filters.get(index).getValues() != null &&
                                    filters.get(index).getValues().size() > 0 &&
                                    !(filters.get(index).getValues().size() == 1 &&
                                            TextUtils.isEmpty(filters.get(index).getValues().get(0)))) {
                                Intent intent = new Intent(activity, FilterOptionsList.class);
                                intent.putExtra("title", filters.get(index));
                                startActivityForResult(intent, VIEW_FILTER_REQUEST);
                            }
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                    }
                });
            }
            // Both the company text and the filter bar open the same menu.
            headerCompanyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingMenu.showMenu(true);
                }
            });
            filterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slidingMenu != null)
                        slidingMenu.showMenu(true);
                }
            });
            filterDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done applies the current selections by requesting variants, then closes the
                    // menu.
                    loadVariantSkus(displaySkuBean, filters);
                    slidingMenu.toggle();
                }
            });
            filterResetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset drops all filters and selections and asks for fresh filters; the reply
                    // finds filters empty and adopts the new list as it is.
                    selectedFilterCount = 0;
                    filterTextView.setText("Filter");
                    filters.clear();
                    loadFilters(displaySkuBean, filters);
                }
            });
            // Runs before the next draw to give the menu header the measured header height. The
            // listener removes itself first, so later frames do not resize the header again.
            headerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    headerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    measuredHeight = headerLayout.getMeasuredHeight();
                    measuredWidth = headerLayout.getMeasuredWidth();
                    Log.e("MainMenu", "Height: " + measuredHeight);
                    if (slidingMenu != null && rightMenuHeader != null) {
                        Log.e("MainMenu", "relLeftMenuHeader is not null");
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, measuredHeight);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rightMenuHeader.setLayoutParams(layoutParams);
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Sends a ListFilterVariants request with the same SKU and filter encoding as loadVariantSkus;
     * onResult merges the reply with the current selections by name.
     */
    public void loadFilters(String displaySku, ArrayList<SearchFilter> mAlSearchFilters) {
        try {
            showProgress();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "ListFilterVariants"));
            params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
            params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildDisplaySkuRequest(displaySku, mAlSearchFilters)));
            new ServiceRequestTask(activity, params, "ListFilterVariants").execute();
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIEW_FILTER_REQUEST) {
            if (resultCode == RESULT_OK) {
                SearchFilter bean = (SearchFilter) data.getSerializableExtra("selected_filter");
                if (bean != null) {
                    // Finds the returned filter by name, ignoring case, and copies its selected
                    // values. The selected text becomes "Any" when that choice is among them,
                    // otherwise the values joined by commas, so ["Red","Blue"] gives "Red,Blue".
                    for (int i = 0; i < filters.size(); i++) {
                        if (filters.get(i).getName().equalsIgnoreCase(bean.getName())) {
                            filters.get(i).setSelectedValues(bean.getSelectedValues());
                            if (bean.getSelectedValues().contains("Any")) {
                                filters.get(i).setSelectedText("Any");
                                break;
                            } else if (bean.getSelectedValues() != null && !bean.getSelectedValues().isEmpty()) {
                                StringBuilder builder = new StringBuilder();
                                for (int j = 0; j < bean.getSelectedValues().size(); j++) {
                                    String str = j == (bean.getSelectedValues().size() - 1) ? bean
                                            .getSelectedValues().get(j) : bean.getSelectedValues().get(j)
                                            + ",";
                                    builder.append(str);
                                    // The text is rewritten on every pass, and the last pass
                                    // leaves the fully joined string.
                                    filters.get(i).setSelectedText(builder.toString());
                                }
                                break;
                            } else {
                                filters.get(i).setSelectedText((String) null);
                            }
                        }
                    }
                    filterAdapter.setOptions(filters);
                    // Counts every filter with any selected value; for example, Size and Colour
                    // both chosen gives "Filter (2)".
                    selectedFilterCount = 0;
                    for(int i = 0; i < filters.size(); i++)
                        if(filters.get(i).getSelectedValues() != null && filters.get(i).getSelectedValues().size() > 0)
                            selectedFilterCount = selectedFilterCount+1;
                    if(selectedFilterCount > 0)
                        filterTextView.setText("Filter "+"("+selectedFilterCount+")");
                    else
                        filterTextView.setText("Filter");
                    // Filters are reloaded with the new selections, which onResult carries over.
                    // Because the menu already exists, the variants themselves are fetched again
                    // only when Done is pressed.
                    loadFilters(displaySkuBean, filters);
                }
            }
        } else if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                String productId = data.getStringExtra("result");
                int position = data.getIntExtra("position", 0);
                variantAdapter.getProduct(position).setType(productId);
                variantAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPositiveClick(String message, String tag) {
    }

    @Override
    public void onNegativeClick(String message, String tag) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // activity is set only when initViews ran, which is also when the receiver was registered;
        // unregisterReceiver throws for a receiver that was never registered.
        if (activity != null)
            unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns, for example after the user leaves
        // Basket.
        updateBasketBadge();
    }

    @Override
    public void onError(String module, Exception ex) {
        hideProgress();
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
