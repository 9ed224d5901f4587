/*
 * Collects a quantity, a selling unit, an optional override price and either product features,
 * chained "extra" choices or product options, then posts an add-to-basket request. The constructor
 * only stores the item's sku, name, group, type, callbacks and extra mode; onCreate binds the
 * views, and initViews starts the loads. Each network call is a ServiceRequestTask carrying
 * p_module, p_usr_id and p_msg pairs. Its callback fills shared fields such as productInfo,
 * selectedSku, selectedExtras and the override values. The OK button reads these fields, builds
 * the basket message and dismisses the dialog once the server answers OK.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Calculator;
import com.mivenex.swiftcloud.ProductOptionsList;
import com.mivenex.swiftcloud.SearchAndOffer;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for its own buttons. It must be given an Activity, because the
 * calculator and options screens are started from that activity and their results go back to it.
 */
public class MultiBasketDialog extends Dialog implements View.OnClickListener {

    private ImageButton sellerPriceClearButton;
    private ImageButton sellerPriceCalcButton;
    private Spinner pricePercentageSpinner;
    private EditText sellerPriceEdit;
    private LinearLayout overridePriceLayout;
    private TextView quantityLabel, cancelButton, okButton;
    private EditText quantityEdit;
    private Spinner unitSpinner;
    private ImageButton clearQuantityButton;
    private RelativeLayout dropdownLayout;
    private ImageView arrowImage;
    private View separatorView;
    private ListView featuresList;
    private LoadingDialog progressDialog;
    private OrderSortAdapter unitAdapter;
    private Handler handler;
    private FieldDefinitionResponse productInfo;
    private FreeTextAdapter plainAdapter;
    private MultibasketAdapter mixedAdapter;
    private ProductFeatureAdapter listAdapter;
    /**
     * Paired by index with clearButtons: slot 0 is the quantity field and slot 1 the seller price
     * field, both filled in initViews. The text watcher relies on this pairing to toggle the right
     * clear button.
     */
    private EditText[] editTexts = new EditText[2];
    private ImageButton[] clearButtons = new ImageButton[2];
    /**
     * Set by applyProductDetails: false when the details response has an empty type, true
     * otherwise. The OK handler collects feature values only when it is true.
     */
    public boolean hasDetails = false;
    /**
     * listMode and mixedMode together tell the OK handler which adapter to read: MIXED sets only
     * mixedMode, LIST sets only listMode, and any other type clears both, so the free-text adapter
     * is read.
     */
    private boolean listMode = false;
    private boolean mixedMode = false;
    /**
     * Switched by adapters through selectionListener.onStateChanged. When true, OK requires every
     * feature to be complete. When false, only the first feature must be filled and footers are
     * sent.
     */
    private boolean requireAllSelected = false;
    private String sku = "";
    private String itemName = "";
    private String itemGroup = "";
    private String itemType = "";
    /**
     * Set from a CheckForExistingSku reply. When non-empty, it replaces sku in the basket message
     * and in the selling-units request.
     */
    private String selectedSku = "";
    private String secondaryText = "";
    private String tertiaryText = "";
    private String extraSku = "";
    /**
     * Fixed in the constructor. When true and product options are off, initViews starts the extras
     * chain before product details are loaded.
     */
    private boolean extraMode;
    /**
     * Raised after a successful add and read through isRefreshNeeded, so the caller can tell
     * whether the basket changed.
     */
    private boolean refreshNeeded = false;
    private boolean extraEnabled = true;
    private LinearLayout extraContainer;
    private String userId = "";
    /**
     * Both are written into the basket message. The type comes from the override spinner's
     * selected pair and the value from the seller price field.
     */
    private String selectedOverrideType = "";
    private String overrideValue = "";
    /**
     * Set to true on an OK tap (even if validation then stops it) and to false on Cancel, so the
     * caller can read how the dialog was closed.
     */
    public boolean confirmed = false;
    /**
     * The extra values chosen in the spinner chain. It is set only when the chain ends (four
     * choices, an empty next level or a failed request) and is passed to addToBasket, so it can be
     * null.
     */
    private ArrayList<String> selectedExtras;

    /**
     * Handed to the MIXED and LIST adapters. Loaded selections trigger the existing-SKU check, and
     * state changes set requireAllSelected.
     */
    LoadCallback selectionListener = new LoadCallback() {
        @Override
        public void onItemsLoaded(ArrayList<String> selectedItems) {
            checkExistingSku(selectedItems);
        }

        @Override
        public void onStateChanged(boolean active) {
            requireAllSelected = active;
        }
    };

    /**
     * Notified after the server accepts the item. skuCallback then receives the dialog's sku
     * field.
     */
    private ResponseListener addedCallback;
	private MessageListener skuCallback;

    Activity
    activity;

    /**
     * Shared by both edit fields. onTextChanged finds which field fired by comparing the changed
     * text's hash code with each field's current text, then updates that field's clear button.
     */
    private TextWatcher quantityWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            for (int i = 0; i < editTexts.length; i++) {
                if (s.hashCode() == editTexts[i].getText().hashCode()) {
                    updateClearButton(editTexts[i], clearButtons[i], s);
                    break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Acts only for the seller price field. overrideValue always takes the new text, but
            // the app's menu setup is updated only when the text is non-empty and a setup exists,
            // so clearing the field leaves the old price there.
            if (sellerPriceEdit.getText().hashCode() == s.hashCode()) {

                if (!sellerPriceEdit.getText().toString().equalsIgnoreCase("") && SwiftCloudApplication.getInstance().getMenuSetup() != null)
                    SwiftCloudApplication.getInstance().getMenuSetup().setOverridePrice(s.toString());

                overrideValue = s.toString();
            }
        }

    };

    /**
     * Any failure is printed and swallowed, so hiding the keyboard never interrupts the caller.
     */
    private void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the clear button only while there is text, and removes any error shown on the field,
     * such as the missing-quantity error.
     */
    private void updateClearButton(EditText editText, ImageButton clearButton, CharSequence ss) {
        if (editText != null && clearButton != null) {
            clearButton.setVisibility((ss.length() > 0) ? View.VISIBLE : View.GONE);
            editText.setError(null);
        }
    }

    /**
     * initViews checks this list to choose between requesting option counts and building the
     * options adapter from productOptions.
     */
    private ArrayList<FilterOption> options;

    ProductOptionAdapter optionsAdapter;

    /**
     * Asks the server for the child SKU that matches the chosen options. The message is built from
     * the dialog's current sku field with the options. The sku parameter itself is not read.
     */
    private void fetchChildSkus(String sku, ArrayList<FilterOption> options) {

        showProgress();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("p_module", "FetchChildSKu"));
        pairs.add(new BasicNameValuePair("p_usr_id", userId));
        pairs.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSkuWithOptionsMessage(this.sku, options)));

        ServiceRequestTask task = new ServiceRequestTask(activity, pairs, "FetchChildSKu", new ServiceCallback() {
            @Override
            public void onResult(String module, Object result, ArrayList<?> items) {
                hideProgress();

                // Replies for any other module, or with no result, only close the progress dialog.
                if (module.equalsIgnoreCase("FetchChildSKu") && result != null) {

                    hideProgress();

                    try {

                        // The cast sits inside the try, so a reply of another type is printed and
                        // ignored. On success the reply's last-name value becomes the new sku and
                        // its street value goes into extraSku.
                        DeliveryAddress response = (DeliveryAddress) result;

                        if (response != null) {
                            MultiBasketDialog.this.sku = response.getLastName();
                            setSku(MultiBasketDialog.this.sku);

                            extraSku = response.getStreet();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String module, Exception e) {
                hideProgress();
            }
        });

        task.execute();
    }


    /**
     * Closes the progress dialog and shows the reply's subtitle and title in an alert with an Ok
     * label. Both button handlers are empty, so the basket dialog stays open.
     */
    private void showExistingSkuError(BookInfo response) {
        hideProgress();
        AlertDialogHelper helper = new AlertDialogHelper(activity, response.getSubtitle(), response.getTitle(), "Ok", "", "FEATURES", new DialogListener() {
            @Override
            public void onPositiveClick(String module, String data) {

            }

            @Override
            public void onNegativeClick(String module, String data) {

            }
        });

    }


    /**
     * Applies a PrePlus1 reply. The call and secondaryText parameters receive the item group and
     * type from loadProductDetails. An empty type hides the feature list. Any other type shows the
     * list, places the separator under it and picks an adapter by type.
     */
    private void applyProductDetails(FieldDefinitionResponse response, String sku, String productName, String call, String secondaryText, final ResponseListener listener) {

        try {
            quantityLabel.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
            cancelButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
            okButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
            quantityEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
            QuantityFocusListener quantityFocusListener = new QuantityFocusListener();
            quantityEdit.setOnFocusChangeListener(quantityFocusListener);

            if (response.getType().equalsIgnoreCase("")) {
                hasDetails = false;
                featuresList.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (LayoutParams) separatorView.getLayoutParams();

                // The separator goes under the lowest visible control: the override price row
                // first, then the unit dropdown, and otherwise the quantity row.
                if (overridePriceLayout.getVisibility() == View.VISIBLE)
                    params.addRule(RelativeLayout.BELOW, R.id.mbd_llOverridePrice);
                else if (dropdownLayout.getVisibility() == View.VISIBLE)
                    params.addRule(RelativeLayout.BELOW, R.id.relDropdown);
                else params.addRule(RelativeLayout.BELOW, R.id.relQuantity);

                separatorView.setLayoutParams(params);

            } else {
                hasDetails = true;
                featuresList.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (LayoutParams) separatorView.getLayoutParams();

                params.addRule(RelativeLayout.BELOW, R.id.lstProdutFeatures);

                separatorView.setLayoutParams(params);

                if (response.getType().equalsIgnoreCase("MIXED")) {

                    listMode = false;
                    mixedMode = true;

                    // Only a locked flag of "Y" locks the features. With no feature list the
                    // method returns early, keeping whatever adapter the list already has.
                    boolean isLocked = response.getLockedFlag().equalsIgnoreCase("Y");
                    if (response.getFeatures() == null)
                        return;
                    // When first-only is set and the features are unlocked, only the first feature
                    // starts visible. For example, three features become visible, hidden, hidden.
                    if (response.isFirstOnly() && response.getFeatures().size() > 0 && !isLocked) {

                        for (int i = 0; i < response.getFeatures().size(); i++) {
                            if (i == 0)
                                response.getFeatures().get(i).setVisible(true);
                            else
                                response.getFeatures().get(i).setVisible(false);
                        }
                    }

                    // Each form gets a selected value equal to its footer. An existing selection
                    // has its value overwritten, so the adapter starts from the footers.
                    for (Form form : response.getFeatures()) {
                        if (form.getSelected() == null) {
                            FeatureValue value = new FeatureValue();
                            value.setValue(form.getFooter());
                            form.setSelected(value);
                        } else {
                            form.getSelected().setValue(form.getFooter());
                        }
                    }

                    mixedAdapter = new MultibasketAdapter(activity, response.getFeatures(), false, sku, productName, selectionListener, isLocked);

                    featuresList.setAdapter(mixedAdapter);

                    // With more than three features the list is capped by fitListHeight to about
                    // four rows. Shorter lists keep their layout height.
                    if (response.getFeatures().size() > 3)
                        fitListHeight(featuresList);
                } else if (response.getType().equalsIgnoreCase("LIST")) {

                    listMode = true;
                    mixedMode = false;
                    boolean isLocked = response.getLockedFlag().equalsIgnoreCase("Y");
                    if (response.getFeatures() == null)
                        return;
                    // Same first-only rule as the MIXED branch, applied before the LIST adapter is
                    // built.
                    if (response.isFirstOnly() && !isLocked && response.getFeatures().size() > 0) {

                        for (int i = 0; i < response.getFeatures().size(); i++) {
                            if (i == 0)
                                response.getFeatures().get(i).setVisible(true);
                            else
                                response.getFeatures().get(i).setVisible(false);
                        }
                    }

                    listAdapter = new ProductFeatureAdapter(activity, response.getFeatures(), false, sku, productName, selectionListener, isLocked);

                    featuresList.setAdapter(listAdapter);

                    if (response.getFeatures().size() > 3)
                        fitListHeight(featuresList);

                } else {

                    listMode = false;
                    mixedMode = false;

                    // Free-text features: OK is enabled here only when a feature list came back.
                    if (response.getFeatures() != null) {
                        plainAdapter = new FreeTextAdapter(activity, response.getFeatures(), false);

                        featuresList.setAdapter(plainAdapter);
                        okButton.setEnabled(true);
                    }
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Picks selectedSku when it is set, else sku. The quantity is trimmed text, the unit code
     * comes from productInfo (empty when absent), and the unit id comes from the spinner. For
     * example, selectedSku "" and sku "A1" send "A1".
     */
    private String buildBasketMessage(ArrayList<String> features, ArrayList<String> extras) {

        String sku = (selectedSku != null && !selectedSku.equalsIgnoreCase("")) ? selectedSku : this.sku;
        String quantity = quantityEdit.getText().toString().trim();

        String unit = productInfo != null && productInfo.getCode() != null ? productInfo.getCode() : "";
        String msg = MessageEncoder.buildAddToBasketXml(itemName, itemGroup, sku, quantity, getSelectedUnit(), itemType, unit, features, extras, selectedOverrideType, overrideValue);

        return msg;
    }

    /**
     * Requests the product's options under module CountProductOptions1. Returned options are added
     * to productOptions, and the options list is rebound with a new adapter and the shared click
     * listener.
     */
    private void countProductOptions(String sku) {

        showProgress();

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("p_module", "CountProductOptions1"));
        pairs.add(new BasicNameValuePair("p_usr_id", userId));
        pairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuRequest(sku)));

        ServiceRequestTask task = new ServiceRequestTask(activity, pairs, "CountProductOptions1", new ServiceCallback() {
            @Override
            public void onResult(String module, Object result, ArrayList<?> items) {
                hideProgress();

                if (module.equalsIgnoreCase("CountProductOptions1") && result != null) {

                    hideProgress();

                    try {
                        OptionsResponse response = (OptionsResponse) result;

                        if (response != null && response.getOptions().size() > 0) {
                            // A null or empty list is replaced. A list that already has entries
                            // keeps them, and the reply's options are appended after them.
                            if (productOptions == null || productOptions.isEmpty())
                                productOptions = new ArrayList<FilterOption>();

                            productOptions.addAll(response.getOptions());

                            optionsAdapter = new ProductOptionAdapter(activity, productOptions);
                            newFeaturesList.setAdapter(optionsAdapter);
                            newFeaturesList.setOnItemClickListener(optionClickListener);
                        }

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String module, Exception e) {
                hideProgress();
            }
        });

        task.execute();

    }

    /**
     * productOptions is shared with OptionCountCallback and the options screen. newFeaturesList is
     * the list shown instead of the feature list when product options are on.
     */
    ArrayList<FilterOption> productOptions;
    ListView newFeaturesList;

    /**
     * Must run after setContentView, since every view is looked up by id. It also decides the
     * layout from user and cart flags and starts the first requests.
     */
    private void initViews() {

        quantityLabel = (TextView) findViewById(R.id.txtQuantity);
        cancelButton = (TextView) findViewById(R.id.txtCancel);
        okButton = (TextView) findViewById(R.id.txtOk);
        quantityEdit = (EditText) findViewById(R.id.edtQuantity);
        unitSpinner = (Spinner) findViewById(R.id.spnQuantityUnits);
        dropdownLayout = (RelativeLayout) findViewById(R.id.relDropdown);
        arrowImage = (ImageView) findViewById(R.id.imgArrow);
        clearQuantityButton = (ImageButton) findViewById(R.id.ibtnQuantity);
        separatorView = findViewById(R.id.view);
        featuresList = (ListView) findViewById(R.id.lstProdutFeatures);
        overridePriceLayout = (LinearLayout) findViewById(R.id.mbd_llOverridePrice);
        pricePercentageSpinner = (Spinner) findViewById(R.id.mbd_spnPricePercentage);
        sellerPriceClearButton = (ImageButton) findViewById(R.id.mbd_ibtnSellerPrice);
        sellerPriceEdit = (EditText) findViewById(R.id.mbd_edtSellerPrice);
        sellerPriceCalcButton = (ImageButton) findViewById(R.id.mbd_ibtnSellerPriceCalc);
        newFeaturesList = (ListView) findViewById(R.id.lstNewProductFeatures);

        // The inflated header holds extraContainer, so the extra spinners scroll at the top of the
        // feature list.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.multidialog_header, null);
        extraContainer = (LinearLayout) headerView.findViewById(R.id.llListExtraParent);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        dropdownLayout.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        // OK stays disabled until the selling units load (after a delay), fitListHeight runs, or
        // free-text details arrive.
        okButton.setEnabled(false);

        // An empty adapter is set so the header shows before details load. Header views have to be
        // added before setAdapter on older Android releases.
        ArrayList<Form> forms = new ArrayList<Form>();
        mixedAdapter = new MultibasketAdapter(activity, forms, false, sku, itemName, null, false);
        headerView.setMinimumHeight(10);
        featuresList.addHeaderView(headerView);
        featuresList.setAdapter(mixedAdapter);
        featuresList.setVisibility(View.VISIBLE);

        progressDialog = new LoadingDialog(activity);

        userId = SwiftCloudApplication.getInstance().getNameField();

        loadSellingUnits();

        // The default quantity of 1 is set before the watchers are attached, so this text does not
        // change the clear button's visibility.
        quantityEdit.setText("1");

        clearQuantityButton.setOnClickListener(this);
        sellerPriceClearButton.setOnClickListener(this);
        sellerPriceCalcButton.setOnClickListener(this);

        editTexts[0] = quantityEdit;
        editTexts[1] = sellerPriceEdit;
        clearButtons[0] = clearQuantityButton;
        clearButtons[1] = sellerPriceClearButton;

        for (EditText editText : editTexts) {
            editText.addTextChangedListener(quantityWatcher);
        }


        // When units are shown, the override row is placed under the unit dropdown. Otherwise it
        // goes under the quantity row, with the same top margin in both cases.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getShowUnits()) && SwiftCloudApplication.getInstance().userData.getShowUnits().equalsIgnoreCase("Y")) {
            dropdownLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) overridePriceLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.relDropdown);
            layoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top), 0, 0);
            overridePriceLayout.setLayoutParams(layoutParams);

        } else {
            dropdownLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) overridePriceLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.relQuantity);
            layoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top), 0, 0);
            overridePriceLayout.setLayoutParams(layoutParams);
        }

        // The override price row appears only when the cart's override flag is "Y". Override types
        // are then loaded, and both lists are moved below the row.
        if (SwiftCloudApplication.getInstance().getCartInfo() != null && SwiftCloudApplication.getInstance().getCartInfo().getOverridePriceFlag() != null && SwiftCloudApplication.getInstance().getCartInfo().getOverridePriceFlag().equalsIgnoreCase("Y")) {
            overridePriceLayout.setVisibility(View.VISIBLE);

            loadOverrideTypes();

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) featuresList.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.mbd_llOverridePrice);
            layoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top), 0, 0);
            featuresList.setLayoutParams(layoutParams);
            newFeaturesList.setLayoutParams(layoutParams);

        } else {
            overridePriceLayout.setVisibility(View.GONE);

        }

        // With the product-options flag set to "Y", the options list replaces the feature list and
        // the extras header. Option counts are requested unless options already exist.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getProductOptionsFlag()) && SwiftCloudApplication.getInstance().userData.getProductOptionsFlag().equalsIgnoreCase("Y")) {
            newFeaturesList.setVisibility(View.VISIBLE);
            extraContainer.setVisibility(View.GONE);
            featuresList.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) separatorView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.lstNewProductFeatures);

            separatorView.setLayoutParams(layoutParams);

            if (options == null || options.isEmpty()) {
                countProductOptions(sku);

            } else {
                optionsAdapter = new ProductOptionAdapter(activity, productOptions);
                newFeaturesList.setAdapter(optionsAdapter);
                newFeaturesList.setOnItemClickListener(optionClickListener);
            }

        } else {
            newFeaturesList.setVisibility(View.GONE);
            extraContainer.setVisibility(View.VISIBLE);
            featuresList.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) separatorView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.lstProdutFeatures);

            separatorView.setLayoutParams(layoutParams);

            // In extra mode the chain starts at level one with no selections, and product details
            // load when it ends. Otherwise the details load at once.
            if (extraMode) {
                loadExtras((ArrayList<String>) null);
            } else loadProductDetails(sku, itemName, itemGroup, itemType);
        }
    }

    /**
     * Fills the override-type spinner from the reply's pairs. It shows no progress dialog itself,
     * but closes any that is showing when it finishes.
     */
    private void loadOverrideTypes() {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("p_module", "OverrideTypes"));
        pairs.add(new BasicNameValuePair("p_usr_id", userId));
        pairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildFlagBaseMessage()));

        ServiceRequestTask task = new ServiceRequestTask(activity, pairs, "OverrideTypes", new ServiceCallback() {
            @Override
            public void onResult(String module, Object result, ArrayList<?> items) {
                hideProgress();

                if (result != null) {

                    final Bundle2 bundle = (Bundle2) result;

                    if (bundle != null) {

                        if (bundle.getPairs() != null && bundle.getPairs().size() > 0) {
                            CustomSpinnerAdapter optionsAdapter = new CustomSpinnerAdapter(activity, R.layout.custom_row_spinner, bundle.getPairs());
                            pricePercentageSpinner.setAdapter(optionsAdapter);
                            pricePercentageSpinner.setEnabled(true);

                            // A spinner also reports its first selection after layout, so the
                            // first pair becomes selectedOverrideType without a tap. The menu
                            // setup is updated only when a seller price has been typed.
                            pricePercentageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    if (SwiftCloudApplication.getInstance().getMenuSetup() != null && !TextUtils.isEmpty(sellerPriceEdit.getText().toString())) {
                                        SwiftCloudApplication.getInstance().getMenuSetup().setSlCode(bundle.getPairs().get(position).getFirst());
                                        SwiftCloudApplication.getInstance().getMenuSetup().setOverridePrice(sellerPriceEdit.getText().toString());
                                    }

                                    selectedOverrideType = bundle.getPairs().get(position).getFirst();
                                    overrideValue = sellerPriceEdit.getText().toString();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(String module, Exception e) {
                hideProgress();
            }
        });
        task.execute();
    }

    /**
     * Requests the units for selectedSku, or sku when that is empty, and rebinds the unit spinner.
     * It runs again after an existing-SKU check, so the units follow the resolved SKU.
     */
    private void loadSellingUnits() {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("p_module", "ListSellingUnits"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));

        String sku = (selectedSku != null && !selectedSku.equalsIgnoreCase("")) ? selectedSku : this.sku;

        pairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuSupplierMessage(sku, itemName)));

        ServiceRequestTask task = new ServiceRequestTask(activity, pairs, "ListSellingUnits", new ServiceCallback() {
            @Override
            public void onResult(String module, Object result, ArrayList<?> items) {
                hideProgress();

                if (items != null) {
                    unitAdapter = new OrderSortAdapter(activity, R.layout.custom_row_spinner, (ArrayList<SellingUnit>) items);
                    unitSpinner.setAdapter(unitAdapter);

                    // OK is enabled one second after the units arrive. A reply without items
                    // leaves OK as it was.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            okButton.setEnabled(true);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onError(String module, Exception e) {
                hideProgress();
            }
        });

        task.execute();

    }

    /**
     * Returns the selected unit's id, or an empty string when nothing is selected.
     */
    private String getSelectedUnit() {

        SellingUnit unit = (SellingUnit) unitSpinner.getSelectedItem();

        return unitSpinner != null && unit != null ? unit.getId() : "";
    }

    /**
     * Arguments map by position: userData becomes sku, secondaryData itemName, secondaryText
     * itemGroup and tertiaryText itemType. The fields named secondaryText and tertiaryText are
     * left untouched.
     */
    public MultiBasketDialog(Activity context, String userData, String secondaryData, String secondaryText, String tertiaryText, ResponseListener callback, final MessageListener skuCallback, boolean extraMode) {

        super(context);
        activity = context;
        sku = userData;
        itemName = secondaryData;
        itemGroup = secondaryText;
        itemType = tertiaryText;
        addedCallback = callback;
        this.skuCallback = skuCallback;
        this.extraMode = extraMode;

        progressDialog = new LoadingDialog(activity);
        // The Handler binds to the looper of the thread running the constructor, which the delayed
        // OK enabling in loadSellingUnits uses.
        handler = new Handler();

    }

    /**
     * When a progress dialog is already showing, a fresh one replaces the reference. hideProgress
     * then dismisses only the newest one.
     */
    private void showProgress() {
        if (progressDialog == null || progressDialog.isShowing())
            progressDialog = new LoadingDialog(activity);

        progressDialog.show();
    }

    /**
     * Package-private so OptionCountCallback can close the dialog's progress indicator.
     */
    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before content is set, so this call must stay
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_basket_dialog);
        initViews();

    }

    /**
     * Request code 110. The calculator's result goes to the hosting activity's onActivityResult,
     * not to this dialog.
     */
    public void openCalculator() {
        Intent intent = new Intent(activity, Calculator.class);

        activity.startActivityForResult(intent, 110);
    }

    // Sizes the list to about four average rows, or to the header height if that is taller.
    public void fitListHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int desiredWidth = MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.UNSPECIFIED);

        View tmpView = null;
        int totalHeight = 0;
        int footerHeight = 0;

        // Index 0 is the header, so its height comes from extraContainer instead of being
        // measured. Later rows are measured one by one with a recycled view.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == 0) {
                footerHeight = extraContainer.getHeight();
            } else {
                tmpView = adapter.getView(i, tmpView, list);

                // Only the first measured row gets explicit width params. Later rows reuse the
                // same view and keep them.
                if (i == 1)
                    tmpView.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                tmpView.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
                totalHeight += tmpView.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();


        // The average is total row height divided by a count that includes the header. Example:
        // header plus four rows of 100 px and a 2 px divider give 400/5*4 + 2*4 = 328, so a 350 px
        // header wins.
        if (footerHeight > (((totalHeight / adapter.getCount()) * 4) + list.getDividerHeight() * (adapter.getCount() - 1))) {
            params.height = footerHeight;
        } else
            params.height = ((totalHeight / adapter.getCount()) * 4) + list.getDividerHeight() * (adapter.getCount() - 1);

        list.setLayoutParams(params);
        list.requestLayout();

        // Scrolls to position 1, the first row after the header.
        list.setSelection(1);

        okButton.setEnabled(true);
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Loads field definitions (module PrePlus1) and keeps the reply in productInfo. The basket
     * message and the existing-SKU check later read its code.
     */
    public void loadProductDetails(final String sku, final String name, final String group, final String type) {

        AppUtils.hideKeyboard(activity);
        showProgress();

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("p_module", "PrePlus1"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        pairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBasketSkuMessage(sku, name, "")));

        ServiceRequestTask task = new ServiceRequestTask(activity, pairs, "PrePlus1", new ServiceCallback() {
            @Override
            public void onResult(String module, Object result, ArrayList<?> items) {
                hideProgress();

                if (result != null) {
                    productInfo = (FieldDefinitionResponse) result;
                    applyProductDetails(productInfo, sku, name, group, type, addedCallback);
                }
            }

            @Override
            public void onError(String module, Exception e) {
                hideProgress();
            }
        });

        task.execute();
    }

    /**
     * Replaces the options and rebinds the list. When no option is left empty or at "Select", the
     * child SKU is fetched. For example, [Red, Select] waits, while [Red, M] fetches.
     */
    public void setProductOptions(ArrayList<FilterOption> options) {
        try {
            this.productOptions = options;

            if (productOptions != null && !productOptions.isEmpty()) {
                optionsAdapter = new ProductOptionAdapter(activity, productOptions);
                newFeaturesList.setAdapter(optionsAdapter);
                newFeaturesList.setOnItemClickListener(optionClickListener);

                int visibleCount = 0;

                for (int i = 0; i < productOptions.size(); i++) {
                    if (!TextUtils.isEmpty(productOptions.get(i).getValue()) && !productOptions.get(i).getValue().equalsIgnoreCase("Select"))
                        continue;

                    visibleCount++;
                }

                if (visibleCount == 0)
                    fetchChildSkus(sku, productOptions);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Options must be chosen in order. The first option with an empty value marks the limit, and
     * taps past it are ignored; 1000 means none are empty. Example: values [Red, "", ""] allow
     * positions 0 and 1.
     */
    AdapterView.OnItemClickListener optionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            int visibleCount = 1000;

            for (int i = 0; i < optionsAdapter.getCount(); i++) {
                if (TextUtils.isEmpty(((FilterOption) optionsAdapter.getItem(i)).getValue())) {
                    visibleCount = i;
                    break;
                }
            }

            if (position > visibleCount) {
                return;
            }

            // Opens the options screen with the full list, the sku and the tapped option. Request
            // code 220 returns the result to the hosting activity.
            Intent intent = new Intent(activity, ProductOptionsList.class);
            intent.putExtra("options", productOptions);
            intent.putExtra("sku", sku);

            intent.putExtra("title", (Serializable) productOptions.get(position));

            activity.startActivityForResult(intent, 220);
        }
    };

    /**
     * Posts the MultiBasket request. Only an OK status updates the basket, notifies callers and
     * closes the dialog. A Fail status shows the server's message with its button labels, and any
     * other status does nothing.
     */
    public void addToBasket(ArrayList<String> features, ArrayList<String> extras) {

        showProgress();

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("p_module", "MultiBasket"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        pairs.add(new BasicNameValuePair("p_msg", buildBasketMessage(features, extras)));

        ServiceRequestTask task = new ServiceRequestTask(activity, pairs, "MultiBasket", new ServiceCallback() {
            @Override
            public void onResult(String module, Object result, ArrayList<?> items) {
                hideProgress();

                if (result == null)
                    return;

                ApiResponse response = (ApiResponse) result;

                if (response.getReturnStatus().equalsIgnoreCase("OK")) {

                    String orderId = response.getExtra();

                    // The reply's extra value is stored as the app's basket count.
                    SwiftCloudApplication.getInstance().setBasketCount(orderId);
                    setRefreshNeeded(true);

                    new CustomToast(activity, activity.getResources().getString(R.string.basket_item_added));
                    
					if (addedCallback != null)
						addedCallback.onSuccess();
						
					if(skuCallback != null)
					skuCallback.onResult(sku);

                    dismiss();

                } else if (response.getReturnStatus().equalsIgnoreCase("Fail")) {

                    AlertDialogHelper helper = new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), module, new DialogListener() {
                        @Override
                        public void onPositiveClick(String module, String data) {

                        }

                        @Override
                        public void onNegativeClick(String module, String data) {

                        }
                    });
                }
            }

            @Override
            public void onError(String module, Exception e) {
                progressDialog.hide();
            }
        });

        task.execute();

    }

    public void setRefreshNeeded(boolean needed) {
        refreshNeeded = needed;
    }

    /**
     * Setting the text fires the watcher, which updates overrideValue and the menu setup. The null
     * checks skip the call before the views are bound.
     */
    public void setSellerPrice(String value) {

        if (overridePriceLayout != null && sellerPriceEdit != null) {
            sellerPriceEdit.setText(value);
        }
    }

    /**
     * Called through selectionListener once features are chosen. productInfo must already be
     * loaded, because its code is read while the message is built.
     */
    public void checkExistingSku(ArrayList<String> selectedItems) {
        showProgress();

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("p_module", "CheckForExistingSku"));
        pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        pairs.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSkuFieldValuesXml(selectedItems, sku, itemName, productInfo.getCode(), getSelectedUnit())));


        ServiceRequestTask task = new ServiceRequestTask(activity, pairs, "CheckForExistingSku", new ServiceCallback() {
            @Override
            public void onResult(String module, Object result, ArrayList<?> items) {

                if (result == null) {
                    hideProgress();
                    return;
                }

                BookInfo response = (BookInfo) result;

                // A publisher value of "Fail" ends the check with an alert and keeps the previous
                // selectedSku.
                if (response.getPublisher() != null && response.getPublisher().equalsIgnoreCase("Fail")) {
                    progressDialog.hide();
                    showExistingSkuError(response);
                    return;
                }

                // The reply's isbn becomes selectedSku. Units are then reloaded for it, and that
                // request's reply closes the progress dialog.
                selectedSku = response.getIsbn();

                loadSellingUnits();
            }

            @Override
            public void onError(String module, Exception e) {
                hideProgress();
            }
        });

        task.execute();
    }

    public boolean isRefreshNeeded() {

        return refreshNeeded;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Loads one level of the extras chain. The module number is the count of selections plus one:
     * null or empty gives ListExtra1, and two selections give ListExtra3. Each level with values
     * adds a spinner row to extraContainer.
     */
    public void loadExtras(final ArrayList<String> selections) {
        try {

            final LayoutInflater inflater = LayoutInflater.from(activity);
            String ext = "1";

            if (selections != null && selections.size() > 0)
                ext = (selections.size() + 1) + "";

            AppUtils.hideKeyboardFromView(activity, quantityEdit);
            showProgress();

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            pairs.add(new BasicNameValuePair("p_module", "ListExtra" + ext));
            pairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
            pairs.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSkuOptionsMessage(itemName, sku, selections)));

            ServiceRequestTask task = new ServiceRequestTask(activity, pairs, "ListExtra" + ext, new ServiceCallback() {
                @Override
                public void onResult(String module, Object result, ArrayList<?> items) {

                    hideProgress();

                    if (result != null) {

                        final Playlist pairs = (Playlist) result;

                        final ArrayList<String> list = pairs.getTracks();

                        // An empty next level ends the chain: the selections are kept and product
                        // details are loaded.
                        if (list == null || list.isEmpty()) {
                            selectedExtras = selections;
                            loadProductDetails(MultiBasketDialog.this.sku, itemName, itemGroup, itemType);
                            return;
                        }
                        View view = inflater.inflate(R.layout.list_extra_layout, null);
                        final RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.relListExtraParent);
                        final Spinner spinner = (Spinner) view.findViewById(R.id.spnListExtraSpinner);
                        final String defValue = pairs.getUrl();
                        // The reply's default value is inserted at index 0 as a placeholder. The
                        // spinner reports it on first layout, and onItemSelected then returns
                        // early.
                        list.add(0, defValue);
                        spinner.setAdapter(new StringSpinnerAdapter(activity, R.layout.custom_row_spinner, list));
                        extraEnabled = true;

                        // Tapping anywhere on the row opens the spinner.
                        parent.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                spinner.performClick();
                            }
                        });

                        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top) / 2, 0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top) / 2);

                        view.setLayoutParams(layoutParams);

                        parent.setVisibility(View.VISIBLE);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parents, View view, int position, long id) {

                                String item = list.get(spinner.getSelectedItemPosition());

                                AppUtils.hideKeyboard(activity);
                                // The row's index tells which spinners come after this one.
                                // Changing an earlier spinner rebuilds the chain from that point.
                                int index = extraContainer.indexOfChild((ViewGroup) spinner.getParent());
                                int count = extraContainer.getChildCount();

                                // Drop the spinners that follow the changed one, with their selections
                                if (index + 1 < count) {
                                    // Rows are removed from the last back to the changed one, each
                                    // taking the last selection with it. Example: with three rows,
                                    // changing row 0 removes rows 2 and 1 and two selections.
                                    for (int i = count - 1; i > index; i--) {
                                        Log.e("i", "i -----> " + i);
                                        extraContainer.removeViewAt(i);
                                        extraContainer.invalidate();

                                        if (selections != null)
                                            selections.remove(selections.size() - 1);
                                    }

                                }

                                // The placeholder is not a choice, so it only clears extraEnabled
                                // and stops.
                                if (item.equalsIgnoreCase(defValue)) {
                                    extraEnabled = false;
                                    return;
                                }

                                hideProgress();

                                // At level one there is no list yet, so a new one is started with
                                // this item and the next level is requested.
                                if (selections == null) {
                                    ArrayList<String> newSelection = new ArrayList<String>();
                                    newSelection.add(item);

                                    if (newSelection.size() >= 4) {
                                        selectedExtras = newSelection;
                                        loadProductDetails(sku, itemName, itemGroup, itemType);
                                    } else
                                        loadExtras(newSelection);

                                } else {

                                    // selections is the same list object handed down the chain, so
                                    // every level appends to and trims one list. Four choices end
                                    // the chain and load details.
                                    selections.add(item);

                                    if (selections.size() >= 4) {
                                        selectedExtras = selections;
                                        loadProductDetails(sku, itemName, itemGroup, itemType);
                                    } else
                                        loadExtras(selections);

                                }

                                Log.e("index", "index ---> " + index);
                                Log.e("childCount", "childCount ---> " + count);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                        extraContainer.addView(view, layoutParams);
                        extraContainer.invalidate();
                        featuresList.invalidate();
                    }
                }

                // A failed level ends the chain with what has been chosen so far and still loads
                // product details.
                @Override
                public void onError(String module, Exception e) {
                    hideProgress();
                    selectedExtras = selections;
                    loadProductDetails(sku, itemName, itemGroup, itemType);
                }
            });

            task.execute();

        } catch (Throwable t) {
            hideProgress();
            t.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard whenever the watched view loses focus, through both the input
     * manager and the app helper.
     */
    class QuantityFocusListener implements View.OnFocusChangeListener {

        private QuantityFocusListener() {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v.getId() == R.id.edtQuantity && !hasFocus) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            if (!hasFocus)
                AppUtils.hideKeyboardFromView(activity, quantityEdit);
        }

    }

    public ArrayList<FilterOption> getProductOptions() {
        return productOptions;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtOk:

                confirmed = true;
                hideProgress();

                // An empty or blank quantity shows an error on the field and stops before any
                // feature check.
                if (quantityEdit.getText().toString().trim().equalsIgnoreCase("")) {
                    quantityEdit.setError("Please Enter Quantity");
                    quantityEdit.requestFocus();
                    return;
                }

                ArrayList<String> features = new ArrayList<String>();

                ArrayList<String> extras = new ArrayList<String>();

                // Options that are still empty or at "Select" are flagged as selected so the
                // adapter can mark them. The count only decides whether the adapter is refreshed.
                if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getProductOptionsFlag()) && SwiftCloudApplication.getInstance().userData.getProductOptionsFlag().equalsIgnoreCase("Y") && productOptions != null) {

                    int invalidFields = 0;

                    for (int i = 0; i < productOptions.size(); i++) {
                        if (TextUtils.isEmpty(productOptions.get(i).getValue()) || productOptions.get(i).getValue().equalsIgnoreCase("Select")) {
                            productOptions.get(i).setSelected(true);
                            invalidFields++;
                        } else {
                            productOptions.get(i).setSelected(false);
                        }
                    }

                    if (invalidFields > 0)
                        optionsAdapter.setOptions(productOptions);

                }

                if (hasDetails) {

                    if (!listMode && mixedMode) {

                        // With all-selected required, every form must be complete. A LIST form
                        // whose chosen value equals its hint sends an empty string, for example a
                        // hint "Choose" with "Choose" selected. Every other form sends its value.
                        if (requireAllSelected) {
                            if (!mixedAdapter.isComplete()) {
                                new CustomToast(activity, activity.getString(R.string.fill_all_details));
                                return;
                            }

                            features = new ArrayList<String>();

                            for (Form form : mixedAdapter.getItems()) {

                                if (form.getSelected() == null) {
                                    FeatureValue value = new FeatureValue();
                                    value.setValue(form.getFooter());
                                    form.setSelected(value);
                                }

                                features.add(form.getCaption().equalsIgnoreCase("LIST")
                                             && (form.getSelected() != null
                                                 && form.getSelected().getValue() != null
                                                 && !TextUtils.isEmpty(form.getSelected().getValue())
                                                 && form.getSelected().getValue().equalsIgnoreCase(form.getHint())) ? "" : form.getSelected().getValue());

                            }
                        } else {
                            // Without that requirement only the first feature must be filled, and
                            // each form's footer is sent.
                            if (!mixedAdapter.isFirstFilled()) {
                                new CustomToast(activity, activity.getString(R.string.fill_all_details));
                                return;
                            }

                            features = new ArrayList<String>();

                            for (Form form : mixedAdapter.getItems()) {
                                features.add(form.getFooter());
                            }
                        }

                    } else if (listMode && listAdapter != null) {
                        // LIST mode follows the same two rules as MIXED, using the list adapter's
                        // completeness checks.
                        if (requireAllSelected) {

                            if (!listAdapter.isComplete()) {
                                new CustomToast(activity, activity.getString(R.string.fill_all_details));
                                return;
                            }

                            features = new ArrayList<String>();

                            for (Form form : listAdapter.getFeatures()) {
                                if (form.getSelected() == null) {
                                    FeatureValue value = new FeatureValue();
                                    value.setValue(form.getFooter());
                                    form.setSelected(value);
                                }

                                features.add(form.getCaption().equalsIgnoreCase("LIST")
                                             && (form.getSelected() != null
                                                 && form.getSelected().getValue() != null
                                                 && !TextUtils.isEmpty(form.getSelected().getValue())
                                                 && form.getSelected().getValue().equalsIgnoreCase(form.getHint())) ? "" : form.getSelected().getValue());
                            }
                        } else {
                            if (!listAdapter.hasFirstValue()) {
                                new CustomToast(activity, activity.getString(R.string.fill_all_details));
                                return;
                            }
                            features = new ArrayList<String>();

                            for (Form form : listAdapter.getFeatures()) {
                                features.add(form.getFooter());
                            }
                        }

                    } else if (plainAdapter != null) {
                        featuresList.clearFocus();

                        if (!plainAdapter.isComplete()) {
                            new CustomToast(activity, activity.getString(R.string.fill_all_details));
                            return;
                        }

                        features = new ArrayList<String>();

                        // Free-text forms with no selected value, or an empty one, fall back to
                        // their footer before their value is sent.
                        for (Form form : plainAdapter.getItems()) {

                            if (form.getSelected() == null) {
                                FeatureValue value = new FeatureValue();
                                value.setValue(form.getFooter());
                                form.setSelected(value);
                            } else {
                                if (TextUtils.isEmpty(form.getSelected().getValue()))
                                    form.getSelected().setValue(form.getFooter());
                            }

                            features.add(form.getSelected().getValue());
                        }
                    }
                }

                hideKeyboard(v);

                // In extra mode with spinner rows shown, the add waits until the chain has ended
                // and stored selectedExtras.
                if (extraMode && extraContainer.getChildCount() > 0) {

                    if (selectedExtras == null || selectedExtras.isEmpty()) {
                        new CustomToast(activity, activity.getString(R.string.please_select_all_items));
                        return;

                    }
                }

                // features stays empty when the product has no details, and selectedExtras may be
                // null.
                addToBasket(features, selectedExtras);

                break;

            case R.id.txtCancel:

                confirmed = false;
                hideProgress();

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
                if (quantityEdit != null)
                    imm.hideSoftInputFromWindow(quantityEdit.getWindowToken(), 0);

                // Besides hiding the keyboard from the quantity field, the search screen is asked
                // to dismiss its own keyboard.
                if (activity instanceof SearchAndOffer) {
                    ((SearchAndOffer) activity).dismissKeyboard();
                }

                dismiss();
                break;

            // The dropdown row and its arrow both open the unit spinner.
            case R.id.relDropdown:
            case R.id.imgArrow:
                unitSpinner.performClick();
                break;

            case R.id.ibtnQuantity:
                // Clearing the text fires the watcher, which hides the clear button. The keyboard
                // is then requested so a new quantity can be typed.
                quantityEdit.setText("");

                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(quantityEdit, InputMethodManager.SHOW_IMPLICIT);
                }
                break;

            case R.id.mbd_ibtnSellerPrice:

                // Clearing the field fires the watcher, which sets overrideValue to an empty
                // string.
                sellerPriceEdit.setText("");
                break;

            case R.id.mbd_ibtnSellerPriceCalc:
                openCalculator();
                break;

            case R.id.mbd_relPricePercentage:
                pricePercentageSpinner.performClick();
                break;
        }
    }
}
