/*
 * Lets the user pick an order template from a spinner, view and filter its items, delete items and
 * add them to the basket. Each server call goes through a ServiceRequestTask with a tag string,
 * and onResult branches on that tag. initViews loads the template list. Its result fills the
 * spinner, and onItemSelected then requests that template's details, which fill the item list.
 * Deletes send one DeleteFromTemplate request per item code, and each result reloads the details
 * and the list; the reloadAfterChange flag keeps the loading dialog open across that reload.
 * Confirmation dialogs report back through onPositiveClick using the tags DELETE, BASKET and
 * TEMPLATE DELETE.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.OrderDetail;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.SpinnerTextAdapter;
import unnamed.Template;
import unnamed.TemplateListAdapter;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

public class ReorderTemplates extends Activity implements AdapterView.OnItemSelectedListener, ServiceCallback, DialogListener {

    private Spinner templateSpinner;
    private SpinnerTextAdapter spinnerAdapter;
    private Activity activity;
    private LoadingDialog progressDialog;
    private String userId;
    private TextView orderTemplatesTitle;
    private ImageView backImage;
    private ImageView bottomLineImage;
    private TemplateListAdapter itemsAdapter;
    private ListView templatesList;
    private RelativeLayout dropdownLayout;
    private RelativeLayout headerLayout;
    private TextView basketCountText;
    private RelativeLayout basketCountLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout searchBarLayout;
    private EditText searchText;
    private ImageButton searchButton;
    private TextView noShoppingListText;
    private Button deleteButton;
    /**
     * Item codes taken from the adapter when the delete or add-to-basket button is pressed;
     * reassigned on each press.
     */
    private ArrayList<String> selectedIds;
    /**
     * Set after deletes are sent so the next DisplayTemplateDetails result leaves the loading
     * dialog open instead of hiding it; that result then clears the flag.
     */
    private boolean reloadAfterChange = false;
    /**
     * Item code that deleteSelectedItem sends after the DELETE confirmation.
     */
    public String selectedItemId;
    private Button addToBasketButton;
    /**
     * filterKey and filterValue are the pair loadSellingUnits passes to buildSkuSupplierMessage.
     */
    public String filterKey;
    public String filterValue;
    public String templateName;
    /**
     * Row index in the items adapter that a ListSellingUnits result updates; onResult ignores the
     * result when the index is past the end of the rows.
     */
    public int selectedPosition;
    private RelativeLayout homeLayout;
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Finishes this screen on the "com.swiftcloud.menu" broadcast; registered in initViews and
     * unregistered in onDestroy only when activity was set.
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
     * Sizes the layout as a square with the application's action height as its side; the cast
     * requires a RelativeLayout parent.
     */
    private void setSquareSize(RelativeLayout layout){

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
        layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Callers pass the template's name; the result arrives in onResult under
     * DisplayTemplateDetails and replaces the item adapter.
     */
    private void loadTemplateDetails(String id){

        showProgress();
        List<NameValuePair> paramsList = new ArrayList<>();

        paramsList.add(new BasicNameValuePair("p_module", "DisplayTemplateDetails"));
        paramsList.add(new BasicNameValuePair("p_usr_id", userId));
        paramsList.add(new BasicNameValuePair("p_msg", MessageEncoder.buildTemplateNameMessage(id)));

        ServiceRequestTask templateDetailsTask = new ServiceRequestTask(activity, paramsList, "DisplayTemplateDetails");
        templateDetailsTask.execute();
    }

    /**
     * The add-to-basket button, disabled in click, is enabled again as soon as the request is
     * sent, not when its result arrives.
     */
    private void addToBasket(ArrayList<String> selectedIds){

        showProgress();
        Log.e("ReOrderTemplates", "addToBaskets called");
        List<NameValuePair> paramsList;
        addToBasketButton.setEnabled(true);
        paramsList = new ArrayList<>();

        paramsList.add(new BasicNameValuePair("p_module", "TemplateBasketAdd"));
        paramsList.add(new BasicNameValuePair("p_usr_id", userId));
        paramsList.add(new BasicNameValuePair("p_msg", MessageEncoder.buildTemplatesMessage(selectedIds)));

        ServiceRequestTask addingToBasketTask = new ServiceRequestTask(activity, paramsList, "TemplateBasketAdd");
        addingToBasketTask.execute();
    }

    /**
     * Shows no progress dialog itself, because callers show it once and then call this once per
     * code in a loop; each call produces its own DeleteFromTemplate result.
     */
    private void deleteTemplateItem(String itemCode){

        List<NameValuePair> paramsList = new ArrayList<>();

        paramsList.add(new BasicNameValuePair("p_module", "DeleteFromTemplate"));
        paramsList.add(new BasicNameValuePair("p_usr_id", userId));
        paramsList.add(new BasicNameValuePair("p_msg", MessageEncoder.buildTemplateIdMessage(itemCode)));

        ServiceRequestTask deleteTemplateTask = new ServiceRequestTask(activity, paramsList, "DeleteFromTemplate");
        deleteTemplateTask.execute();
    }

    /**
     * activity is assigned first because the loading dialog, every request task and the basket
     * thread are built with it.
     */
    private void initViews(){

        activity = this;
        progressDialog = new LoadingDialog(activity);
        userId = SwiftCloudApplication.getInstance().getNameField();

        intentFilter.addAction("com.swiftcloud.menu");
        registerReceiver(closeReceiver, intentFilter);

        orderTemplatesTitle = (TextView)findViewById(R.id.txtOrderTemplates);
        basketCountText = (TextView)findViewById(R.id.txtBasket);
        noShoppingListText = (TextView)findViewById(R.id.txtNoShoppingList);
        templateSpinner = (Spinner)findViewById(R.id.spnTemplates);
        backImage = (ImageView)findViewById(R.id.imgBack);
        bottomLineImage = (ImageView)findViewById(R.id.imgBottomLine);
        templatesList = (ListView)findViewById(R.id.lstTemplates);
        dropdownLayout = (RelativeLayout)findViewById(R.id.relDropdown);
        homeLayout = (RelativeLayout)findViewById(R.id.relHome);
        basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout)findViewById(R.id.relHeader);
        searchLayout = (RelativeLayout)findViewById(R.id.relSearch);
        searchBarLayout = (RelativeLayout)findViewById(R.id.relShoppingListSearch);
        searchText = (EditText)findViewById(R.id.edtShoppingListSearch);
        searchButton = (ImageButton)findViewById(R.id.ibtnShoppingListSearch);
        deleteButton = (Button)findViewById(R.id.btnDelete);
        addToBasketButton = (Button)findViewById(R.id.btnAddToBasket);

        orderTemplatesTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        deleteButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addToBasketButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        noShoppingListText.setTypeface(FontManager.getInstance().getDefaultTypeface());

            // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse,
            // which would end initViews before the listener, the list load and the search watcher
            // are set up.
            headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
            addToBasketButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        // The listener is attached before the template list is requested, so a selection made
        // after the spinner adapter is set can load that template's details.
        templateSpinner.setOnItemSelectedListener(this);
        loadTemplateList();

        setSquareSize(homeLayout);
        setSquareSize(basketCountLayout);
        setSquareSize(searchLayout);

        Thread basketThread = new Thread(new BasketCountTask(activity));
        basketThread.start();

        // The watcher runs after each edit: it filters the current items by the text and shows the
        // search button only while there is text, e.g. typing "a" shows it and clearing the field
        // hides it.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(itemsAdapter != null)
                    itemsAdapter.filter(s.toString());

                if(s.toString().length() == 0)
                    searchButton.setVisibility(View.GONE);
                else
                    searchButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Swaps the title for the search field; backImage becoming visible is the marker
     * isSearchBarShown reads.
     */
    private void showSearchBar(){

        backImage.setVisibility(View.VISIBLE);
        searchBarLayout.setVisibility(View.VISIBLE);
        bottomLineImage.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        orderTemplatesTitle.setVisibility(View.GONE);

        searchText.requestFocus();
    }

    private void hideSearchBar(){

        backImage.setVisibility(View.INVISIBLE);
        searchBarLayout.setVisibility(View.INVISIBLE);
        bottomLineImage.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        // Clearing the text fires the watcher, which resets the item filter with an empty string
        // and hides the search button.
        searchText.setText("");
        orderTemplatesTitle.setVisibility(View.VISIBLE);
        AppUtils.hideKeyboard(activity);
    }

    private boolean isSearchBarShown(){

        return backImage.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the badge only when the stored count is non-null and not "0", e.g. "3" is shown while
     * "0" or null hides it; a badge colour that cannot be parsed is caught and the default colour
     * stays.
     */
    private void updateBasketCount(){

        final String currency = SwiftCloudApplication.getInstance().getBasketCount();

        if(currency != null && !currency.equalsIgnoreCase("0")) {

            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(currency);

            /* Update badge color */
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    GradientDrawable drawable = (GradientDrawable) (basketCountText).getBackground();

                    int badgeColor = Color.parseColor(SwiftCloudApplication.getInstance().badgeColor);
                    drawable.setColor(badgeColor);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else
            basketCountText.setVisibility(View.GONE);
    }

    /**
     * The result fills the spinner; the dialog shown here stays up when the list is non-empty and
     * is left for a later result, such as the details load, to hide.
     */
    private void loadTemplateList(){

        showProgress();
        List<NameValuePair> paramsList = new ArrayList<>();

        paramsList.add(new BasicNameValuePair("p_module", "DisplayTemplateList"));
        paramsList.add(new BasicNameValuePair("p_usr_id", userId));
        paramsList.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildPingMessage()));

        ServiceRequestTask templatesTask = new ServiceRequestTask(activity, paramsList, "DisplayTemplateList");
        templatesTask.execute();
    }

    /**
     * Deletes the single item held in selectedItemId; its result reloads the details and the list
     * like any other DeleteFromTemplate result.
     */
    private void deleteSelectedItem(){

        showProgress();
        List<NameValuePair> paramsList = new ArrayList<>();

        paramsList.add(new BasicNameValuePair("p_module", "DeleteFromTemplate"));
        paramsList.add(new BasicNameValuePair("p_usr_id", userId));
        paramsList.add(new BasicNameValuePair("p_msg", MessageEncoder.buildTemplateIdMessage(selectedItemId)));

        ServiceRequestTask deleteTemplateTask = new ServiceRequestTask(activity, paramsList, "DeleteFromTemplate");
        deleteTemplateTask.execute();
    }

    private void showProgress(){

        if(progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress(){

        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Sends no progress dialog of its own; the GetBasketCount branch of onResult hides any dialog
     * still open and redraws the badge.
     */
    public void loadBasketCount(){

        List<NameValuePair> paramsList = new ArrayList<>();

        paramsList.add(new BasicNameValuePair("p_module", "GetBasketCount"));
        paramsList.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        paramsList.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildVersionMessage()));

        ServiceRequestTask reminderTask = new ServiceRequestTask(activity, paramsList, "GetBasketCount");
        reminderTask.execute();
    }

    @Override
    public void onError(String tag, Exception e) {

        // Any failed request closes the loading dialog; reloadAfterChange and the button states
        // are left unchanged.
        hideProgress();
    }

    @Override
    public void onResult(String tag, Object result, ArrayList<?> list) {

        // Branches on the tag that the request methods passed to ServiceRequestTask, so each tag
        // string here has to match its request method exactly.
        if(tag.equals("DisplayTemplateList")){

            if(list != null){

                spinnerAdapter = new SpinnerTextAdapter(activity, R.layout.custom_row_spinner, (ArrayList<Template>)list);
                templateSpinner.setAdapter(spinnerAdapter);

                // An empty template list hides the dialog and shows the no-shopping-list text; a
                // non-empty one hides that text but leaves the dialog up.
                if(list.size() == 0) {
                    hideProgress();
                    noShoppingListText.setVisibility(View.VISIBLE);
                }
                else
                    noShoppingListText.setVisibility(View.GONE);
            }
            else{
                hideProgress();
            }
        }

        else if(tag.equals("DisplayTemplateDetails")) {

            // After a delete the flag is consumed here without hiding the dialog; otherwise the
            // details load ends the progress.
            if(reloadAfterChange)
                reloadAfterChange = false;
            else
                hideProgress();

            if (list != null) {

                itemsAdapter = new TemplateListAdapter(activity, (ArrayList<OrderDetail>) list);
                templatesList.setAdapter(itemsAdapter);

            }
        }

        else if(tag.equals("DeleteFromTemplate")){

            // Runs once per deleted code, so deleting 3 items reloads the details and the template
            // list 3 times; the flag is set right after the details request is sent so that load
            // keeps the dialog up.
            if(templateSpinner != null && templateSpinner.getSelectedItem() != null) {
                Template template = (Template)templateSpinner.getSelectedItem();

                if (template != null) {

                    loadTemplateDetails(template.getName());
                    reloadAfterChange = true;
                    loadTemplateList();
                }
            }
        }

        else if(tag.equals("ListSellingUnits")){

            // Marks the row at selectedPosition as editable with a pending update and gives it the
            // returned unit list; with 3 rows and selectedPosition 5 the result is dropped.
            hideProgress();

            if(itemsAdapter == null)
                return;

            ArrayList<OrderDetail> orderDetails = itemsAdapter.getItems();

            if(orderDetails == null)
                return;

            if(orderDetails.size() <= selectedPosition)
                return;

            orderDetails.get(selectedPosition).setQuantityEditable(true);
            orderDetails.get(selectedPosition).setPendingUpdate(true);
            orderDetails.get(selectedPosition).setSpinnerValues((ArrayList) list);

            itemsAdapter.notifyDataSetChanged();
        }

        else if(tag.equals("TemplateBasketAdd")){

            // A null result ends here. A redirect-to-basket value of "Y", in any case, closes this
            // screen and opens Basket; any other value refreshes the badge count and clears every
            // row's selection.
            hideProgress();

            if(result == null)
                return;

            if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserData().getRedirectToBasket()) && SwiftCloudApplication.getInstance().getUserData().getRedirectToBasket().equalsIgnoreCase("Y")) {

                finish();
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } else {

                loadBasketCount();

                // Clears selection on all rows, not only the filtered ones, using the adapter's
                // count and items.
                for (int i = 0; i < itemsAdapter.getCount(); i++) {
                    OrderDetail orderDetail = (OrderDetail)itemsAdapter.getItem(i);
                    orderDetail.setSelected(false);
                }

                itemsAdapter.notifyDataSetChanged();
            }

        }

        else if(tag.equals("GetBasketCount")) {

            // Stores the returned extra as the basket count only when the status is "Ok", in any
            // case; the badge is redrawn either way from whatever count the application holds.
            hideProgress();

            if (result != null) {

                ApiResponse response = (ApiResponse) result;

                if (response.getReturnStatus() != null && response.getReturnStatus().equalsIgnoreCase("Ok")) {
                    SwiftCloudApplication.getInstance().setBasketCount(response.getExtra());
                }
            }

            updateBasketCount();
        }
    }

    /**
     * The tags here are the ones given to AlertDialogHelper in confirmDelete and click; BASKET
     * sends every item code from the adapter.
     */
    @Override
    public void onPositiveClick(String tag, String token) {

        if(tag.equals("DELETE"))
            deleteSelectedItem();

        else if(tag.equals("BASKET")) {
            if(itemsAdapter != null)
                addToBasket(itemsAdapter.getAllCodes());
        }

        else if(tag.equalsIgnoreCase("TEMPLATE DELETE")){

            // Deletes every item code in the template, one request each, after a single
            // showProgress, then sets the flag so the reload that follows keeps the dialog up.
            ArrayList<String> selectedIds = itemsAdapter.getAllCodes();

            if(selectedIds != null && selectedIds.size() > 0) {

                showProgress();

                for (int i = 0; i < selectedIds.size(); i++) {
                    deleteTemplateItem(selectedIds.get(i));
                }

                reloadAfterChange = true;
            }
        }
    }

    /**
     * Asks for the selling units that match filterKey and filterValue; onResult applies them to
     * the row at selectedPosition.
     */
    public void loadSellingUnits(){

        showProgress();
        List<NameValuePair> paramsList = new ArrayList<>();

        paramsList.add(new BasicNameValuePair("p_module", "ListSellingUnits"));
        paramsList.add(new BasicNameValuePair("p_usr_id", userId));
        paramsList.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuSupplierMessage(filterKey, filterValue)));

        ServiceRequestTask sellingUnitsTask = new ServiceRequestTask(activity, paramsList, "ListSellingUnits");
        sellingUnitsTask.execute();
    }

    @Override
    public void onNegativeClick(String tag, String token) {

    }

    /**
     * The DELETE tag is what onPositiveClick matches to call deleteSelectedItem.
     */
    public void confirmDelete(){

        AlertDialogHelper alert = new AlertDialogHelper(activity, "Delete Template Item",
                "Are you sure you wish to delete this item ?", "Ok", "Cancel", "DELETE");

    }

    public void click(View v){

        switch (v.getId()){

            case R.id.relHome:

                // When the search bar is open, home closes it instead of leaving the screen.
                if(isSearchBarShown())
                    hideSearchBar();
                else
                    onBackPressed();

                break;

            case R.id.relDropdown:

                if(templateSpinner != null)
                    templateSpinner.performClick();
                break;

            case R.id.relBasketCount:

                SwiftCloudApplication.getInstance().setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relSearch:

                if(!isSearchBarShown())
                    showSearchBar();

                break;

            // Clearing the field lets the text watcher reset the filter and hide this button.
            case R.id.ibtnShoppingListSearch:
                AppUtils.logDebug("shopping list image button");
                searchText.setText("");
                break;

            case R.id.btnDelete:

                // With selected rows, each selected code is deleted at once; with none selected,
                // the user is asked to confirm deleting all items under the TEMPLATE DELETE tag.
                if(itemsAdapter != null) {

                    selectedIds = itemsAdapter.getSelectedCodes();

                    if(selectedIds != null && selectedIds.size() > 0) {
                        showProgress();

                        for (int i = 0; i < selectedIds.size(); i++) {
                            deleteTemplateItem(selectedIds.get(i));
                        }

                        reloadAfterChange = true;
                    }
                    else {
                        AlertDialogHelper alert = new AlertDialogHelper(activity, "Are You Sure ?",
                                "You are about to delete all items in this template.", "Ok", "Cancel", "TEMPLATE DELETE");
                    }
                }
                break;

            case R.id.btnAddToBasket:
                Log.e("ReOrderTemplates", "btnAddToBasket pressed");
                if(itemsAdapter != null) {

                    // The button is disabled to block repeat presses; addToBasket enables it
                    // again, and the no-selection path enables it right after showing the BASKET
                    // confirmation.
                    addToBasketButton.setEnabled(false);
                    selectedIds = itemsAdapter.getSelectedCodes();

                    if(selectedIds != null && selectedIds.size() > 0)
                        addToBasket(selectedIds);
                    else {
                        AlertDialogHelper alert = new AlertDialogHelper(activity, "Add To Basket",
                                "As you have not selected any items then all items will be added", "Ok", "Cancel", "BASKET");
                        addToBasketButton.setEnabled(true);
                    }
                }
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
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.reorder_template);

        // When the app state check fails, initViews is skipped and the views, the receiver and the
        // template load are not set up.
        if(AppUtils.checkAppState(this)){

            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (activity != null)
            unregisterReceiver(closeReceiver);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Reads the template from the adapter's own list and checks the position against its size
        // before loading details, so a position outside the list does nothing.
        if(spinnerAdapter != null){

            ArrayList<Template> templates = spinnerAdapter.getItems();
            if(templates == null)
                return;

            if(templates.size() <= position)
                return;

            Template template = templates.get(position);
            loadTemplateDetails(template.getName());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Matches the heights of the add-to-basket and delete buttons to the dropdown once it
            // has been laid out; the listener removes itself after the first pass, but each
            // onResume adds a new one.
            dropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    int dropDownHeight = dropdownLayout.getHeight();

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)addToBasketButton.getLayoutParams();
                    layoutParams.height = dropDownHeight;
                    addToBasketButton.setLayoutParams(layoutParams);

                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)deleteButton.getLayoutParams();
                    layoutParams2.height = dropDownHeight;
                    deleteButton.setLayoutParams(layoutParams2);

                    dropdownLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The badge is redrawn on each resume from the count the application currently holds.
        updateBasketCount();
    }
}
