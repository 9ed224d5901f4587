/*
 * Shows a list of offer products fetched from a web service and lets the user filter it by typing
 * in a search bar. onCreate runs initViews only when AppUtils.checkAppState passes. initViews
 * reads the session and percent extras, sends an "OffersProduct" request through
 * ServiceRequestTask, and onResult builds a ProductListAdapter2 from the returned list. The
 * adapter shares the listener with this activity: a row's success refreshes the basket badge, and
 * results for request codes 110 and 220 are written back into the adapter's dialog. A broadcast
 * with the menu action closes the screen.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ProductListAdapter2;
import unnamed.ServiceRequestTask;
import unnamed.ServiceCallback;
import unnamed.BasketCountTask;
import unnamed.FilterOption;
import unnamed.DialogListener;
import unnamed.ResponseListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.AppUtils;
import unnamed.XmlMessageBuilder;

public class OffersProducts extends Activity implements ServiceCallback, DialogListener {

    private RelativeLayout headerLayout;

    private RelativeLayout homeLayout;
    private RelativeLayout basketCountLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout offersSearchLayout;

    private EditText searchEdit;
    private ImageButton searchClearButton;

    private ListView productsList;

    private ImageView bottomLineImage;
    private TextView productsText;
    private TextView basketText;

    private Activity activity;
    private LoadingDialog progressDialog;

    private ProductListAdapter2 offersAdapter;

    /**
     * Set only in onActivityResult for request 220, from the option list the adapter's dialog
     * holds at that moment.
     */
    private ArrayList<FilterOption> options;

    /**
     * The empty defaults are replaced in initViews; sessionId and percent become null if the
     * starting intent lacks the "sid" or "pct" extra.
     */
    private String userId = "";
    private String sessionId = "";
    private String percent = "";

    /**
     * Filled with two actions in initViews, so the receiver gets both the menu and the search
     * broadcasts.
     */
    private IntentFilter receiverFilter = new IntentFilter();

    /**
     * Passed to every row of the adapter. A success refreshes the basket badge, and a message (the
     * calculator result) is put into the seller price of the adapter's dialog.
     */
    ResponseListener listener = new ResponseListener() {

        @Override
        public void onSuccess() {

            updateBasketBadge();
        }

        @Override
        public void onError(String message) {

            offersAdapter.getDialog().setSellerPrice(message);
        }

    };

    /**
     * Only the menu action (compared ignoring case) finishes the activity; a search broadcast
     * reaches onReceive and does nothing.
     */
    private BroadcastReceiver menuReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.swiftcloud.menu")) {

                try {

                    if (OffersProducts.this != null) {

                        finish();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }


        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.offers_products);

        // When the check fails, no views are bound and activity stays null, which onDestroy uses
        // to skip unregistering the receiver.
        if (AppUtils.checkAppState(OffersProducts.this)) {

            initViews();
        }

    }

    private void initViews() {

        activity = OffersProducts.this;
        progressDialog = new LoadingDialog(activity);

        userId = SwiftCloudApplication.getInstance().getNameField();

        receiverFilter.addAction("com.swiftcloud.menu");
        receiverFilter.addAction("com.swiftcloud.search");

        // Paired with the unregister in onDestroy, which runs only if activity was set a few lines
        // above.
        registerReceiver(menuReceiver, receiverFilter);

        homeLayout = (RelativeLayout)findViewById(R.id.relHome);
        basketCountLayout = (RelativeLayout)findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout)findViewById(R.id.relHeader);
        searchLayout = (RelativeLayout)findViewById(R.id.relSearch);
        offersSearchLayout = (RelativeLayout)findViewById(R.id.relOffersSearch);

        productsList = (ListView)findViewById(R.id.lstProducts);
        productsText = (TextView)findViewById(R.id.txtProducts);
        basketText = (TextView)findViewById(R.id.txtBasket);

        bottomLineImage = (ImageView)findViewById(R.id.imgBottomLine);

        searchEdit = (EditText)findViewById(R.id.edtOffersSearch);
        searchClearButton = (ImageButton)findViewById(R.id.ibtnOffersSearch);

        productsText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Color.parseColor throws IllegalArgumentException for an unparseable header colour, and
        // nothing here catches it.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        sessionId = getIntent().getStringExtra("sid");
        percent = getIntent().getStringExtra("pct");

        // Makes the home, basket and search buttons square, each side equal to the action bar
        // height.
        sizeLayoutToScreen(homeLayout);
        sizeLayoutToScreen(basketCountLayout);
        sizeLayoutToScreen(searchLayout);

        // The request result arrives later in onResult; until then offersAdapter is null.
        loadOffers();

        // load basket count

        new Thread(new BasketCountTask(OffersProducts.this)).start();

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing before the offers arrive only toggles the clear button, because there is
                // no adapter to filter yet.
                if (offersAdapter != null) {

                    offersAdapter.filter(s.toString());
                }

                // The clear button shows only while the text is non-empty; deleting "a" back to ""
                // hides it.
                if (s.toString().length() == 0) {
                    searchClearButton.setVisibility(View.GONE);
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                }

            }

        });

    }

    /**
     * Sets both height and width to the same action height. The layout's params must be
     * RelativeLayout.LayoutParams, which means its parent must be a RelativeLayout, or the cast
     * throws ClassCastException.
     */
    private void sizeLayoutToScreen(RelativeLayout layout) {

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)layout.getLayoutParams();

        params.height = SwiftCloudApplication.getInstance().getActionHeight();
        params.width = SwiftCloudApplication.getInstance().getActionHeight();

        layout.setLayoutParams(params);
    }

    /**
     * Shows the progress dialog and sends three form parameters. The tag "OffersProduct" is what
     * onResult matches, ignoring case, to build the list.
     */
    private void loadOffers() {

        showProgress();

        progressDialog.setLoadingText("Please wait....");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("p_module", "OffersProduct"));

        params.add(new BasicNameValuePair("p_usr_id", userId));

        params.add(new BasicNameValuePair(
                "p_msg",
                XmlMessageBuilder.buildSupplierPctMessage(sessionId, percent)));

        new ServiceRequestTask(OffersProducts.this, params,
                "OffersProduct").execute();

    }

    /**
     * Swaps the search icon for the search bar and moves focus to the text field.
     */
    private void showSearch() {

        offersSearchLayout.setVisibility(View.VISIBLE);
        bottomLineImage.setVisibility(View.VISIBLE);

        searchLayout.setVisibility(View.INVISIBLE);
        productsText.setVisibility(View.GONE);

        searchEdit.requestFocus();
    }

    /**
     * Reverses showSearch. Clearing the text fires the TextWatcher, which resets the adapter
     * filter to "" and hides the clear button.
     */
    private void hideSearch() {

        offersSearchLayout.setVisibility(View.INVISIBLE);
        bottomLineImage.setVisibility(View.INVISIBLE);

        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.setText("");

        productsText.setVisibility(View.VISIBLE);

        AppUtils.hideKeyboard(activity);
    }

    /**
     * The search bar's visibility is the only record of search mode; click relies on it to decide
     * what the home button does.
     */
    private boolean isSearchShowing() {

        return (offersSearchLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * The basket badge text comes from getBasketCount. A null value or "0" hides the badge.
     */
    private void updateBasketBadge() {

        String items = SwiftCloudApplication.getInstance().getBasketCount();

        if (items != null && !items.equalsIgnoreCase("0")) {

            basketText.setVisibility(View.VISIBLE);

            basketText.setText(items);

            try {

                // A null or empty badge colour leaves the background colour unchanged. The
                // Throwable catch covers a background that is not a GradientDrawable and a colour
                // string that Color.parseColor rejects.
                if (SwiftCloudApplication.getInstance().badgeColor != null
                        && !TextUtils.isEmpty(SwiftCloudApplication
                        .getInstance().badgeColor)) {

                    GradientDrawable bgDrawable = (GradientDrawable) basketText.getBackground();
                    bgDrawable.setColor(Color.parseColor(
                            SwiftCloudApplication.getInstance().badgeColor));

                }

            }

            catch (Throwable e) {

                e.printStackTrace();
            }

        } else {

            basketText.setVisibility(View.GONE);
        }

    }

    /**
     * The guards prevent showing the dialog twice and dismissing one that is not shown.
     */
    private void showProgress() {

        if (progressDialog != null && !progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    private void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    /**
     * Only hides the dialog; the list stays empty and no message is shown.
     */
    @Override
    public void onError(String tag, Exception error) {

        hideProgress();

    }

    @Override
    public void onResult(String tag, Object data,
                         ArrayList<?> messageList) {

        // Results with any other tag are ignored and leave the progress dialog as it is.
        if (tag.equalsIgnoreCase("OffersProduct")) {

            hideProgress();

            if (data != null) {

                // Unchecked cast: data must be an ArrayList. Each result builds a new adapter that
                // replaces any earlier one.
                ArrayList products = (ArrayList)data;

                offersAdapter = new ProductListAdapter2(OffersProducts.this, products,
                        listener);

                productsList.setAdapter(offersAdapter);

            }
        }

    }

    @Override
    public void onPositiveClick(String tag, String item) {
    }

    @Override
    public void onNegativeClick(String tag, String item) {

    }

    /**
     * Dispatches on the tapped view's id. Home closes search if it is open, otherwise goes back.
     * Search opens the bar. The clear button empties the text. The basket opens Basket with a
     * slide animation.
     */
    public void click(View view) {

        switch (view.getId()) {

            case R.id.relHome: {

                if (isSearchShowing()) {

                    hideSearch();

                } else {

                    onBackPressed();
                }
            }

            break;

            case R.id.relSearch: {

                if (!isSearchShowing()) {

                    showSearch();
                }

            }

            break;

            case R.id.ibtnOffersSearch: {

                searchEdit.setText("");
            }

            break;

            case R.id.relBasketCount: {

                // The from-basket flag is cleared before Basket starts.
                SwiftCloudApplication.getInstance().setFromBasket(false);

                Intent intent = new Intent(activity, Basket.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result text for request 110 is routed through the listener into the seller price
        // of the adapter's dialog.
        if (requestCode == 110) {

            if (resultCode == RESULT_OK) {

                String result = data.getStringExtra("result");
                listener.onError(result);
            }

        } else if (requestCode == 220) {

            if (resultCode == RESULT_OK) {

                // With RESULT_OK, data is assumed non-null and to carry the "selected_option"
                // extra.
                FilterOption selectedOption =
                        (FilterOption) data.getSerializableExtra("selected_option");

                // The option list is taken from the current dialog each time, and the selection
                // changes its objects.
                options = offersAdapter.getDialog().getProductOptions();

                // Example: options A, B, C, D with a selection named C and value "x". A and B are
                // copied into list; C gets "x", is unselected and added, and the loop stops with
                // list size 3; the second loop then clears D. If no name matches, list holds all
                // four and nothing is cleared.
                ArrayList<FilterOption> list = new ArrayList<FilterOption>();

                if (selectedOption != null) {

                    // keep the options before the changed one, apply the selection to it
                    for (int i = 0; i < options.size(); i++) {

                        if (!options.get(i).getName().equalsIgnoreCase(selectedOption.getName())) {

                            list.add(options.get(i));

                        } else {

                            // "No Selection", compared ignoring case, clears the value instead of
                            // storing that text.
                            if (selectedOption.getValue().equalsIgnoreCase("No Selection")) {

                                options.get(i).setValue(null);

                            } else {

                                options.get(i).setValue(selectedOption.getValue());
                            }


                            options.get(i).setSelected(false);
                            list.add(options.get(i));
                            break;
                        }

                    }

                    // clear every option after the changed one
                    for (int i = list.size(); i < options.size(); i++) {

                        options.get(i).setValue(null);
                        options.get(i).setSelected(false);
                    }

                    // Runs whenever selectedOption is non-null, even if no option name matched.
                    offersAdapter.getDialog().setProductOptions(options);
                }

            }

        }

        // Called for every request code after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Uses the reverse of the animation used when opening Basket.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The receiver is only registered once initViews has run, which also sets activity.
        if (activity != null) {

            unregisterReceiver(menuReceiver);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Refreshes the badge every time the screen returns to the front, for example after
        // leaving Basket.
        updateBasketBadge();
    }

}
