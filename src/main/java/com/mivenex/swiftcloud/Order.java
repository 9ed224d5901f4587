/*
 * Drives the screen where a user configures and orders one product. Product data arrives in the
 * launching intent, and a remote service is then queried for selling units, default delivery,
 * price, options, extras and feature definitions; each query is a ServiceRequestTask with
 * p_module, p_usr_id and p_msg parameters. A shared ProductOptions model on the application
 * instance (getMenuSetup/setBasket) collects delivery, price, unit and feature data. The responses
 * write into that model and buildBasketMessage reads it when the item is inserted. Most responses
 * arrive in onResult, keyed by module name, while the ListExtra, CheckForExistingSku and PrePlus1
 * requests use their own callbacks. initViews must run first: it binds the views and sets the
 * initializing flag, which holds back automatic recalculation for three seconds.
 */
package com.mivenex.swiftcloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.common.MySpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.AlertDialogHelper;
import unnamed.BasketCountTask;
import unnamed.ItemEntry;
import unnamed.BasketState;
import unnamed.AppUtils;
import unnamed.BookInfo;
import unnamed.Bundle2;
import unnamed.CustomSpinnerAdapter;
import unnamed.CustomToast;
import unnamed.DeliveryAddress;
import unnamed.DeliveryAddress3;
import unnamed.DialogListener;
import unnamed.EmailRequest;
import unnamed.LoadCallback;
import unnamed.FeatureValue;
import unnamed.FilterOption;
import unnamed.FontManager;
import unnamed.Form;
import unnamed.FreeTextAdapter;
import unnamed.LoadingDialog;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;
import unnamed.MultibasketAdapter;
import unnamed.OptionsResponse;
import unnamed.OrderSortAdapter;
import unnamed.TextPair;
import unnamed.Playlist;
import unnamed.FieldDefinitionResponse;
import unnamed.ProductDetails2;
import unnamed.ProductFeatureAdapter;
import unnamed.ProductOptionAdapter;
import unnamed.ProductOptions;
import unnamed.ProductOptionsCountResponse;
import unnamed.SellingUnit;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.StringSpinnerAdapter;
import unnamed.SwipeDetector;
import unnamed.TechSheet;

/**
 * The activity itself is the focus, spinner-selection, editor-action, service-result, dialog and
 * swipe listener. initViews wires the view listeners, and the request tasks created here report
 * back through onResult and onError.
 */
public class Order extends BaseActivity implements
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener,
        ServiceCallback, DialogListener, SwipeDetector.SwipeListener {
    /**
     * Containers for the back and basket icons, made square at the app-wide icon size by
     * setSquareSize.
     */
    private RelativeLayout backButtonLayout, basketCountLayout;
    /**
     * Header and totals labels. The three label/value pairs are refilled from every CalculatePrice
     * response.
     */
    private TextView productNameText, stockText, skuText, baseUnitText,
            basePriceText, companyNameText, label1Text,
            value1Text, label2Text, value2Text, label3Text, value3Text,
            basketText, imageTitleText, browseText;
    private ImageView productLogo, favouriteImage, techSheetImage,
            priceBreaksImage;
    private Button addAnotherButton;
    private EditText quantityEdit, skuPromoEdit, code1Edit, sellerPriceEdit;
    /**
     * editTexts and imageButtons are parallel arrays: 0 is quantity, 1 is promo code, 2 is seller
     * price. onTextChanged finds a field's clear button by the shared index.
     */
    private EditText[] editTexts = new EditText[3];

    private ImageButton quantityButton, skuPromoButton, sellerPriceButton,
            sellerPriceCalcButton;
    private ImageButton[] imageButtons = new ImageButton[3];

    private RelativeLayout headerLayout, quantityUnitsLayout, detailsLayout;
    private LinearLayout priceLayout, overridePriceLayout, listExtraParent;

    /**
     * The last CalculatePrice result. It stays null until the first price response arrives, and
     * the tech sheet click and applyCalculatedPrice read it.
     */
    private ProductDetails2 priceResult;
    /**
     * The first entry of the GetDefaultDelivery response, which applyDefaultDelivery copies into
     * the shared model.
     */
    private DeliveryAddress3 defaultDelivery;
    private LoadingDialog progressDialog;
    /**
     * These start as empty strings, but initViews overwrites most of them with intent extras, and
     * getStringExtra returns null for a missing key; hence the null checks before display. When
     * alternateSku is non-empty it replaces sku in the units, delivery, price and basket requests.
     * FetchChildSKu and CheckForExistingSku set it.
     */
    private String productName = "", productUrl = "", sku = "",
            alternateSku = "", supplierId = "", supplierName = "";

    private String stockLevel = "", basePrice = "", baseUnit = "";
    private String companyName = "", accountRef = "", discountCode = "",
            discountPercent = "";
    /**
     * Total value of the last price response.
     */
    private String campaignId = "", basketId = "", calcResult = "";

    /**
     * The what code of the debounced recalculation message. Removing messages with it cancels a
     * pending recalculation.
     */
    private final int MESSAGE_WHAT = 1;
    /**
     * Debounce delay in milliseconds: the recalculation fires 5 s after the last quantity or
     * promo-code edit.
     */
    private final long SEARCH_HANDLER_DELAY = 5000L;
    private Activity activity;
    private OrderSortAdapter unitsAdapter;
    private ListView productFeatureList;
    private SwipeDetector touchDispatcher;
    /**
     * Filter for the three broadcast actions that make finishReceiver close this screen.
     */
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Set after a child SKU is fetched, so that the next default delivery response also stores the
     * SKU and requests a price. applyDefaultDelivery clears it once used.
     */
    private boolean needsDefaultDelivery = false;
    /**
     * listingMode is the feature layout type returned by PrePlus1 (MIXED, LIST, another value or
     * empty). selectionKey is that response's code, sent later with CheckForExistingSku.
     */
    private String userId = "", listingMode = "", selectionKey = "",
            overrideSku = "";
    /**
     * Each PrePlus1 response creates at most one of these three feature adapters, chosen by
     * listingMode. Every recalculation path copies features from whichever adapter is non-null and
     * holds a cart.
     */
    private ProductFeatureAdapter listAdapter;
    private FreeTextAdapter basicAdapter;
    private MultibasketAdapter mixedAdapter;
    /**
     * Records that Add was pressed. The GetBasketCount response that follows a successful insert
     * uses it to decide whether to leave the screen.
     */
    private ButtonType pendingButton;
    private Spinner quantityUnitsSpinner, pricePercentageSpinner;
    private ListView newProductFeatureList;
    /**
     * Product options in service order. onActivityResult sets the value of the chosen option and
     * clears every option after it.
     */
    private ArrayList<FilterOption> productOptions;
    private ProductOptionAdapter optionsAdapter;
    /**
     * Extras chosen through the ListExtra spinner chain, sent with InsertIntoBasket.
     */
    private ArrayList<String> selectedExtras;

    /**
     * Action still to be completed once the basket count has been refreshed.
     */
    enum ButtonType {
        BUTTON_ADD_ANOTHER, BUTTON_NONE,
    }

    /**
     * Cleared when an extras spinner's placeholder entry is chosen.
     */
    private boolean autoSelectExtras = true;
    /**
     * Option values to restore from the intent. While this list is non-null, each new ListExtra
     * spinner preselects the entry at its own position.
     */
    private ArrayList<String> selectedOptions = new ArrayList<String>();
    /**
     * Counts passed in the intent. A positive extraCount starts the extras chain. When both counts
     * are "0" and the options list is hidden, the details scroll view is anchored above the
     * checkout bar.
     */
    private String extraCount, prePlusCount;
    /**
     * Seller price from the intent. It is put into the seller price field once the OverrideTypes
     * response arrives.
     */
    private String overridePrice;
    /**
     * True when PrePlus1 returned a non-empty listing type, and mirrored into the model.
     */
    private boolean hasFeatures;
    /**
     * Last enabled value passed to onFeaturesSelected.
     */
    private boolean featuresFlag;
    /**
     * True when initViews refilled the model from the cached page state. The price handler and
     * PrePlus1 then treat feature values as restored rather than fresh.
     */
    private boolean restoredFromCache;

    /**
     * Shows the field's clear button when it has text and hides it otherwise, then clears any
     * error on the field. For the seller price field the calculator button is also re-anchored. It
     * sits to the left of the clear button while that button is visible, and at the right edge
     * once the clear button is gone.
     */
    private void updateClearButton(EditText editText,
                                   ImageButton currentButton, CharSequence s) {
        // Null guards let the watcher run safely before views are bound.
        if (editText != null && currentButton != null) {

            if (s.length() > 0) {
                currentButton.setVisibility(View.VISIBLE);
                if (currentButton.getId() == R.id.ibtnSellerPrice) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sellerPriceButton
                            .getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    sellerPriceButton.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams) sellerPriceCalcButton
                            .getLayoutParams();
                    layoutParams
                            .addRule(RelativeLayout.LEFT_OF,
                                    R.id.mbd_ibtnSellerPrice);
                    layoutParams.setMargins(10, 0, 50, 0);
                    sellerPriceCalcButton.setLayoutParams(layoutParams);
                }

            } else {
                currentButton.setVisibility(View.GONE);
                if (currentButton.getId() == R.id.ibtnSellerPrice) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sellerPriceCalcButton
                            .getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.setMargins(10, 0, 10, 0);
                    sellerPriceCalcButton.setLayoutParams(layoutParams);
                }
            }
            // Any edit, including clearing, removes an error previously set on the field.
            editText.setError(null);
        }
    }

    /**
     * Stores the features reported by the feature UI in the shared model, pushes the model back to
     * the application and sets the Add button's state from the flag.
     */
    public void onFeaturesSelected(ArrayList<Form> data, boolean enabled) {
        featuresFlag = enabled;
        ProductOptions model = SwiftCloudApplication.getInstance()
                .getMenuSetup();
        model.setFeatures(data);
        SwiftCloudApplication.getInstance().setBasket(model);
        setAddEnabled(enabled);
    }

    /**
     * Binds the views, reads the intent extras, resets the shared model and starts the first
     * service requests; onCreate calls it only when AppUtils.checkAppState passes. Order matters
     * here. The model is reset before restoreBasketFromCache or saveBasketDetails fills it. The
     * units request goes out before the feature flow, because calculatePriceFor sends nothing
     * until the units spinner has a selection.
     */
    @Override
    protected void initViews() {

        // Set first because the dialog and every request task below use it as context.
        // calculatePriceFor also returns early while it is null.
        activity = this;
        progressDialog = new LoadingDialog(activity);

        userId = SwiftCloudApplication.getInstance().getNameField();
        // No navigation is pending until Add is pressed.
        pendingButton = ButtonType.BUTTON_NONE;

        // The swipe detector is fed every touch from dispatchTouchEvent and reports directions
        // back through onNavigate.
        touchDispatcher = new SwipeDetector(this, this);
        intentFilter.addAction("com.swiftcloud.menu");
        intentFilter.addAction("com.swiftcloud.search");
        intentFilter.addAction("com.swiftcloud.order");
        // Registered only here, and onDestroy unregisters only when activity is set, which also
        // happens only here, so registration and unregistration stay paired.
        registerReceiver(finishReceiver, intentFilter);

        productNameText = (TextView) findViewById(R.id.txtProductName);
        stockText = (TextView) findViewById(R.id.txtStock);
        skuText = (TextView) findViewById(R.id.txtSKU);
        baseUnitText = (TextView) findViewById(R.id.txtBaseUnit);
        basePriceText = (TextView) findViewById(R.id.txtBasePrice);
        companyNameText = (TextView) findViewById(R.id.txtCompanyName);
        basketText = (TextView) findViewById(R.id.txtBasket);
        label1Text = (TextView) findViewById(R.id.txtLabel1);
        value1Text = (TextView) findViewById(R.id.txtValue1);
        label2Text = (TextView) findViewById(R.id.txtLabel2);
        value2Text = (TextView) findViewById(R.id.txtValue2);
        label3Text = (TextView) findViewById(R.id.txtLabel3);
        value3Text = (TextView) findViewById(R.id.txtValue3);
        priceBreaksImage = (ImageView) findViewById(R.id.imgPriceAndQuantityBreaks);
        addAnotherButton = (Button) findViewById(R.id.btnAddAnother);
        quantityButton = (ImageButton) findViewById(R.id.ibtnQuantity);
        skuPromoButton = (ImageButton) findViewById(R.id.ibtnSKUPromoCode);
        quantityEdit = (EditText) findViewById(R.id.edtQuantity);
        skuPromoEdit = (EditText) findViewById(R.id.edtSKUPromoCode);
        code1Edit = (EditText) findViewById(R.id.edtCode1);
        quantityUnitsSpinner = (Spinner) findViewById(R.id.spnQuantityUnits);
        productLogo = (ImageView) findViewById(R.id.imgProductLogo);
        favouriteImage = (ImageView) findViewById(R.id.imgFavourite);
        techSheetImage = (ImageView) findViewById(R.id.imgTechSheet);
        backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        quantityUnitsLayout = (RelativeLayout) findViewById(R.id.relQuantityUnits);
        listExtraParent = (LinearLayout) findViewById(R.id.llListExtraParent);
        overridePriceLayout = (LinearLayout) findViewById(R.id.llOverridePrice);
        pricePercentageSpinner = (Spinner) findViewById(R.id.spnPricePercentage);
        newProductFeatureList = (ListView) findViewById(R.id.lstNewProductFeatureList);
        sellerPriceButton = (ImageButton) findViewById(R.id.ibtnSellerPrice);
        sellerPriceCalcButton = (ImageButton) findViewById(R.id.ibtnSellerPriceCalc);
        sellerPriceEdit = (EditText) findViewById(R.id.edtSellerPrice);
        browseText = (TextView) findViewById(R.id.txtBrowse);
        priceLayout = (LinearLayout) findViewById(R.id.linPrice);
        detailsContainer = (ScrollView) findViewById(R.id.svDetailsContainer);
        detailsLayout = (RelativeLayout) findViewById(R.id.relDetails);

        imageTitleText = (TextView) findViewById(R.id.txtimageTitle);
        productFeatureList = (ListView) findViewById(R.id.lstProductFeatureList);

        productFeatureList.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside
            // ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of
                // child view
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch-down the enclosing ScrollView is told not to intercept, so the
                        // feature list can scroll by itself. Touch-up hands scrolling back to the
                        // parent.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                    default:
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(event);
                // The event is fed to the list manually and true is returned, so the list's normal
                // dispatch does not handle it a second time.
                return true;
            }
        });
        // Starts unfavourited; the CalculatePrice response sets the real icon and the tag the
        // favourite click reads.
        favouriteImage.setBackgroundResource(R.drawable.un_fav);
        // Both arrays are filled in the same order so that index i pairs a field with its clear
        // button.
        editTexts[0] = quantityEdit;
        editTexts[1] = skuPromoEdit;
        editTexts[2] = sellerPriceEdit;
        imageButtons[0] = quantityButton;
        imageButtons[1] = skuPromoButton;
        imageButtons[2] = sellerPriceButton;
        // fieldWatcher handles clear buttons for all three fields, the promo-code debounce and the
        // immediate seller-price recalculation.
        quantityEdit.addTextChangedListener(fieldWatcher);
        skuPromoEdit.addTextChangedListener(fieldWatcher);
        sellerPriceEdit.addTextChangedListener(fieldWatcher);

        // A unit change recalculates the price through onItemSelected.
        quantityUnitsSpinner.setOnItemSelectedListener(this);
        // Setting different fonts
        companyNameText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface(), Typeface.BOLD);
        productNameText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface(), Typeface.BOLD);
        stockText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        skuText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        baseUnitText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basePriceText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        label1Text.setTypeface(FontManager.getInstance().getDefaultTypeface());
        label2Text.setTypeface(FontManager.getInstance().getDefaultTypeface());
        label3Text.setTypeface(FontManager.getInstance().getDefaultTypeface());
        value1Text.setTypeface(FontManager.getInstance().getDefaultTypeface());
        value2Text.setTypeface(FontManager.getInstance().getDefaultTypeface());
        value3Text.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addAnotherButton.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        quantityEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        skuPromoEdit.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
        code1Edit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        imageTitleText
                .setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Setting header colour
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication
                .getInstance().getHeaderColor()));
        // Leaving the quantity field, or pressing Done or Enter in it or in the promo field,
        // recalculates the price.
        quantityEdit.setOnFocusChangeListener(this);
        quantityEdit.setOnEditorActionListener(this);
        skuPromoEdit.setOnEditorActionListener(this);

        // Getting values from the intent
        productName = getIntent().getStringExtra("pName");
        // Each extra is null when the launching screen omits it. alternateSku and overrideSku are
        // not read from the intent.
        productUrl = getIntent().getStringExtra("url");
        sku = getIntent().getStringExtra("sku");
        supplierId = getIntent().getStringExtra("sID");
        basePrice = getIntent().getStringExtra("bPrice");
        baseUnit = getIntent().getStringExtra("bUnit");
        companyName = getIntent().getStringExtra("company");
        stockLevel = getIntent().getStringExtra("stock");
        accountRef = getIntent().getStringExtra("accRef");
        discountCode = getIntent().getStringExtra("dCode");
        discountPercent = getIntent().getStringExtra("dPercent");
        supplierName = getIntent().getStringExtra("suppName");
        campaignId = getIntent().getStringExtra("campID");
        basketId = getIntent().getStringExtra("basketID");
        selectedOptions = getIntent().getStringArrayListExtra("options");
        callListExtra = getIntent().getBooleanExtra("callListExtra", false);
        selectedOptions = getIntent().getStringArrayListExtra("options");
        // extraCount and prePlusCount are compared as strings below; extraCount is also parsed as
        // an integer to decide whether extras exist.
        extraCount = getIntent().getStringExtra("countextra");
        prePlusCount = getIntent().getStringExtra("countpreplus");
        overridePrice = getIntent().getStringExtra("overrideprice");

        // The quantity field carries both watchers: fieldWatcher for its clear button,
        // quantityWatcher for the debounced recalculation.
        quantityEdit.addTextChangedListener(quantityWatcher);

        // A fresh model replaces any left in the application by a previously opened product.
        ProductOptions model = new ProductOptions();
        SwiftCloudApplication.getInstance().setBasket(model);

        if (productName != null) {
            // The product name is rendered as HTML, here and wherever it is refreshed later.
            productNameText.setText(Html.fromHtml(productName));
        }
        if (productUrl != null && !productUrl.equalsIgnoreCase("")) {
            ImageLoader.getInstance().displayImage(productUrl, productLogo,
                    SwiftCloudApplication.getInstance().getImageOptions(),
                    SwiftCloudApplication.getInstance().getImageLoaderConfig());

        }
        if (sku != null) {
            // The SKU line is the user's configured SKU label in bold, two non-breaking spaces,
            // then the SKU.
            skuText.setText(Html.fromHtml("<b>"
                    + SwiftCloudApplication.getInstance().userData
                    .getSkuLabel() + "&nbsp;&nbsp;</b>" + sku));
        }
        if (!TextUtils.isEmpty(overrideSku)) {
            skuText.setText(Html.fromHtml("<b>"
                    + SwiftCloudApplication.getInstance().userData
                    .getSkuLabel() + "&nbsp;&nbsp;</b>" + overrideSku));
        }
        // Price display setting: "Y" shows the base price followed by its unit, and "N" hides it
        // while keeping its space. Any other value is shown as the text in place of the price.
        if (basePrice != null && baseUnit != null) {
            if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()
                    .equalsIgnoreCase("Y")) {
                basePriceText.setVisibility(View.VISIBLE);
                basePriceText.setText(basePrice + " " + baseUnit);
            } else if (SwiftCloudApplication.getInstance().getSessionInfo()
                    .getPriceDisplay().equalsIgnoreCase("N")) {
                basePriceText.setVisibility(View.INVISIBLE);
            } else {
                basePriceText.setVisibility(View.VISIBLE);
                basePriceText.setText(SwiftCloudApplication.getInstance()
                        .getSessionInfo().getPriceDisplay());
            }
        }
        // The units row is shown only when the user's showUnits flag is "Y". INVISIBLE keeps its
        // space in the layout.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getShowUnits())
                && SwiftCloudApplication.getInstance().userData.getShowUnits()
                .equalsIgnoreCase("Y")) {
            quantityUnitsLayout.setVisibility(View.VISIBLE);
        } else {
            quantityUnitsLayout.setVisibility(View.INVISIBLE);
        }
        if (baseUnit != null) {
            baseUnitText.setText(baseUnit);
        }
        if (companyName != null) {
            companyNameText.setText(companyName);
        }
        if (stockLevel != null) {
            stockText.setText(Html.fromHtml("<b>Stock&nbsp;&nbsp;</b>"
                    + stockLevel));
        }
        // Filling the promo field fires fieldWatcher, which schedules a debounced recalculation
        // five seconds later, after the three-second initialisation window has ended.
        if (discountCode != null && !discountCode.equalsIgnoreCase("")) {
            skuPromoEdit.setText(discountCode);
        }
        if (discountPercent != null && !discountPercent.equalsIgnoreCase("")) {
            code1Edit.setText(discountPercent);
        }

        // Add stays disabled until a price response with status Ok enables it. The shared model is
        // then reset once more before being filled from the cache or from the intent values.
        setAddEnabled(false);
        SwiftCloudApplication.getInstance().setBasket(new ProductOptions());

        setSquareSize(backButtonLayout);
        setSquareSize(basketCountLayout);

        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance()
                .userData.getImageTitle())) {
            imageTitleText.setVisibility(View.VISIBLE);
            imageTitleText.setText(SwiftCloudApplication.getInstance()
                    .userData.getImageTitle());
        } else {
            imageTitleText.setVisibility(View.GONE);
        }

        // Request basket count
        new Thread(new BasketCountTask(activity)).start();
        // Load units list
        loadSellingUnits();
        // A cached page config means an existing basket line is being reopened: the model is
        // refilled from it and no default delivery is requested. Otherwise the intent values seed
        // the model and the default delivery is fetched.
        if (SwiftCloudApplication.getInstance().getPageConfig() != null) {
            restoreBasketFromCache();
            restoredFromCache = true;
        } else {
            saveBasketDetails();
            loadDefaultDelivery();
            restoredFromCache = false;
        }
        // An empty quantity defaults to 1. Setting it fires quantityWatcher, which schedules a
        // debounced recalculation.
        if (quantityEdit.getText().toString() == null
                || TextUtils.isEmpty(quantityEdit.getText().toString())) {
            quantityEdit.setText("1");
        }
        // Reset so the first price responses treat feature values as not yet changed by the user.
        extrasChanged = false;
        // With product options switched on ("Y"), the option list replaces the extras spinners and
        // the option names for this SKU are requested. Otherwise the extras chain runs in one of
        // three ways: it restores from the intent's option list when one was passed, starts fresh
        // when extraCount is positive, or goes straight to PrePlus1.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance()
                .userData.getProductOptionsFlag())
                && SwiftCloudApplication.getInstance().userData
                .getProductOptionsFlag().equalsIgnoreCase("Y")) {
            newProductFeatureList.setVisibility(View.VISIBLE);
            listExtraParent.setVisibility(View.GONE);
            // call CountProductOptions
            countProductOptions(sku);
        } else {
            newProductFeatureList.setVisibility(View.GONE);
            listExtraParent.setVisibility(View.VISIBLE);
            if (selectedOptions != null && !selectedOptions.isEmpty()) {
                callListExtra = true;
                addListExtraSpinner(null, selectedOptions, true);
            } else {
                callListExtra = false;
                if (extraCount != null
                        && !TextUtils.isEmpty(extraCount)
                        && Integer.parseInt(extraCount) > 0) {
                    addListExtraSpinner(null, null, false);
                } else {
                    loadPrePlus();
                }
            }
        }
        // call OverrideTypes
        if (SwiftCloudApplication.getInstance().getCartInfo() != null
                && SwiftCloudApplication.getInstance().getCartInfo().getOverridePriceFlag() != null
                && SwiftCloudApplication.getInstance().getCartInfo().getOverridePriceFlag()
                .equalsIgnoreCase("Y")) {
            overridePriceLayout.setVisibility(View.VISIBLE);
            loadOverrideTypes();

            if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance()
                    .userData.getProductOptionsFlag())
                    && SwiftCloudApplication.getInstance().userData
                    .getProductOptionsFlag().equalsIgnoreCase("Y")) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newProductFeatureList
                        .getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.llOverridePrice);
                newProductFeatureList.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listExtraParent
                        .getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.llOverridePrice);
                listExtraParent.setLayoutParams(layoutParams);
            }

        } else {
            overridePriceLayout.setVisibility(View.GONE);
        }
        // With neither extras nor pre-plus items and the options list hidden, the details scroll
        // view is anchored above the checkout bar.
        if (extraCount != null && prePlusCount != null
                && extraCount.equalsIgnoreCase("0")
                && prePlusCount.equalsIgnoreCase("0")
                && newProductFeatureList.getVisibility() != View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailsContainer
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.linCheckout);
            detailsContainer.setLayoutParams(layoutParams);
        }

        // Stock is hidden only for a hide-stock flag of "Y", and INVISIBLE keeps its space.
        if (SwiftCloudApplication.getInstance().userData.getHideStock() != null
                && !TextUtils.isEmpty(SwiftCloudApplication.getInstance()
                .userData.getHideStock())
                && SwiftCloudApplication.getInstance().userData
                .getHideStock().equalsIgnoreCase("Y")) {
            stockText.setVisibility(View.INVISIBLE);
        } else {
            stockText.setVisibility(View.VISIBLE);
        }

        // Same settings as the base price, except that "N" removes the totals layout entirely
        // (GONE).
        if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()
                .equalsIgnoreCase("Y")) {
            priceLayout.setVisibility(View.VISIBLE);
        } else if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()
                .equalsIgnoreCase("N")) {
            priceLayout.setVisibility(View.GONE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
        }
        // End the initialisation phase after a short delay
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initializing = false;
            }
        }, 3000L);
    }


    /**
     * Sets a ListView's height to the full height of its rows, so it shows all rows inside the
     * surrounding ScrollView. Each row is measured at the list's width, the heights are summed and
     * one divider is added per gap between rows. For example, three 60 px rows with a 2 px divider
     * give 180 + 2 × 2 = 184 px. It must run after the adapter is set, and does nothing when there
     * is none.
     */
    public void setProductFeatures(ListView productFeatureList) {

        ListAdapter productFeatureListAdapter = productFeatureList.getAdapter();
        if (productFeatureListAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int productFeatureListWidth = View.MeasureSpec.makeMeasureSpec(
                productFeatureList.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < productFeatureListAdapter.getCount(); i++) {
            // The previous row view is passed as the convert view so the adapter may reuse it
            // while measuring.
            view = productFeatureListAdapter.getView(i, view, productFeatureList);
            if (i == 0) {
                // Layout params are set only on the first row view, which the adapter may hand
                // back again for later rows.
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        productFeatureListWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(productFeatureListWidth,
                    View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = productFeatureList.getLayoutParams();
        // The divider count is one less than the row count.
        params.height = totalHeight
                + (productFeatureList.getDividerHeight() * (productFeatureListAdapter
                .getCount() - 1));

        productFeatureList.setLayoutParams(params);
        productFeatureList.requestLayout();
    }

    /**
     * Closes this screen when any of the three filtered actions is broadcast. onBackPressed sends
     * the order action itself, and the GetBasketCount handler sends the search action, so both
     * also reach this receiver.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Order.this != null) {
                    Order.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ScrollView detailsContainer;
    /**
     * True until three seconds after initViews.
     */
    private boolean initializing = true;
    /**
     * One-shot guard: the next onItemSelected call consumes it and returns without recalculating.
     */
    private boolean skipItemSelect = false;
    /**
     * Mirrors the Add button's enabled state. The swipe-back gesture acts only while it is true.
     */
    private boolean addEnabled = false;
    /**
     * Set through extrasListener by the LIST and MIXED adapters. Once it is true, the price
     * handler requires the adapter to be complete rather than just have its first value filled.
     */
    private boolean extrasChanged = false;
    /**
     * True when the extras spinner chain is in use. Add then requires extrasComplete.
     */
    private boolean callListExtra = false;
    /**
     * Reset at the start of every addListExtraSpinner call, and set when the chain ends through an
     * error, an empty level or the fourth choice.
     */
    private boolean extrasComplete = false;

    /**
     * Passed to the LIST and MIXED adapters. Only the changed flag is used; the loaded list is
     * ignored.
     */
    LoadCallback extrasListener = new LoadCallback() {
        @Override
        public void onItemsLoaded(ArrayList<String> list) {
        }

        @Override
        public void onStateChanged(boolean changed) {
            extrasChanged = changed;
        }
    };

    /**
     * Sends a broadcast carrying only an action. Any screen registered for it can react, including
     * this one for the three filtered actions.
     */
    private void sendActionBroadcast(String intentString) {
        sendBroadcast(new Intent().setAction(intentString));
    }

    /**
     * Sets both dimensions to the app-wide icon size, making the container square. The layout must
     * already have RelativeLayout params, or the cast fails.
     */
    private void setSquareSize(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getIconSize();
        layoutParams.width = SwiftCloudApplication.getInstance().getIconSize();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Asks for the child SKU that matches the chosen option values. The FetchChildSKu branch of
     * onResult switches the product to the answer and reloads the default delivery.
     */
    private void fetchChildSkus(String sku, ArrayList<FilterOption> data) {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "FetchChildSKu"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSkuWithOptionsMessage(sku, data)));
        new ServiceRequestTask(activity, parameters, "FetchChildSKu")
                .execute();
    }

    /**
     * Keeps addEnabled and the button in step. The button gets the header colour as its background
     * whether it is enabled or not.
     */
    private void setAddEnabled(boolean b) {
        addEnabled = b;
        addAnotherButton.setEnabled(b);
        addAnotherButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
    }

    /**
     * Requests the option names for this SKU. The CountProductOptions1 branch of onResult builds
     * the options list from the answer.
     */
    private void countProductOptions(String supplierCode) {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module",
                "CountProductOptions1"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                .buildSkuRequest(supplierCode)));
        new ServiceRequestTask(activity, parameters, "CountProductOptions1")
                .execute();
    }

    // To delete favourites if user wants to remove
    private void deleteFavourites() {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "DeleteFavourites"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters
                .add(new BasicNameValuePair("p_msg", MessageEncoder.buildSkuSupplierRequest(sku,
                        supplierId)));

        // The DeleteFavourites branch switches the icon and tag back to unfavourited when any
        // result arrives.
        new ServiceRequestTask(activity, parameters, "DeleteFavourites")
                .execute();
    }

    // Request the product tech sheet
    private void displayTechSheet() {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "DisplayTechSheet"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuSupplierMessage2(sku,
                supplierId)));
        // When the answer's status is Ok, the DisplayTechSheet branch opens the first file of the
        // returned sheet.
        new ServiceRequestTask(activity, parameters, "DisplayTechSheet")
                .execute();
    }

    // To insert item(s) into basket
    private void insertIntoBasket() {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "InsertIntoBasket"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        // buildBasketMessage also writes the promo code, code 1 and the seller price into the
        // shared model before building.
        parameters.add(new BasicNameValuePair("p_msg", buildBasketMessage()));
        new ServiceRequestTask(activity, parameters, "InsertIntoBasket")
                .execute();
    }

    // Load override price list
    private void loadOverrideTypes() {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "OverrideTypes"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters
                .add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildFlagBaseMessage()));
        // The answer fills the price percentage spinner in the OverrideTypes branch.
        new ServiceRequestTask(activity, parameters, "OverrideTypes").execute();
    }

    /**
     * Builds the InsertIntoBasket payload. Quantity and selected unit come from the views (an
     * empty unit code when none is selected). Delivery, customer and price data come from the
     * shared model. The effective SKU is alternateSku when non-empty, else sku, and the extras
     * come from the ListExtra chain.
     */
    private String buildBasketMessage() {
        String qtyStr = quantityEdit.getText().toString().trim();
        SellingUnit unit = (SellingUnit) quantityUnitsSpinner
                .getSelectedItem();
        String unitCode = "";
        if (unit != null) {
            unitCode = unit.getId();
        }

        ProductOptions model = SwiftCloudApplication.getInstance()
                .getMenuSetup();
        // The on-screen promo and code values go into the model first, so the getters below read
        // them.
        model.setSkuPromo(skuPromoEdit.getText().toString().trim());
        model.setCode1(code1Edit.getText().toString().trim());

        String argDeliveryCode = model.getDeliveryCode();
        String argDeliveryName = model.getDeliveryName();
        String argCategory = model.getCategory();
        String argSupplierId = model.getSupplierId();
        String argAccountCode = model.getAccountCode();
        String argProductCode = model.getProductCode();
        String argCustomerCode = model.getCustomerCode();
        String argDeliveryPhone = model.getDeliveryPhone();
        String argDeliveryTown = model.getDeliveryTown();
        String argDeliveryPostcode = model.getDeliveryPostcode();
        String argDeliveryAddress = model.getDeliveryAddress();
        String argFirstName = model.getFirstName();
        String argLastName = model.getLastName();
        String argStreet = model.getStreet();
        String argTown = model.getTown();
        String argZip = model.getZip();
        String argPhone = model.getPhone();
        String argPricePercentage = model.getPricePercentage();
        String argSkuPromo = model.getSkuPromo();
        String argStockLevel = model.getStockLevel();
        String argCode1 = model.getCode1();
        // The price key is the override type chosen in the price percentage spinner (slCode).
        String argPriceKey = model.getSlCode();
        String argSellerPrice = sellerPriceEdit.getText().toString();
        // The seller price is also kept in the model, so later price requests built from the model
        // carry it.
        if (SwiftCloudApplication.getInstance().getMenuSetup() != null) {
            SwiftCloudApplication.getInstance().getMenuSetup().setOverridePrice(argSellerPrice);
        }

        String response = XmlMessageBuilder.buildBasketOrder(activity, false,
                basketId, qtyStr, unitCode, "", accountRef, argDeliveryCode,
                supplierId, argDeliveryName, argCategory, argSupplierId,
                argAccountCode, argProductCode, argCustomerCode,
                argDeliveryPhone, argDeliveryTown, argDeliveryPostcode,
                ((alternateSku != null && !alternateSku.equalsIgnoreCase("")) ? alternateSku
                        : sku), productName, "",
                campaignId, supplierName, "", argDeliveryAddress, argFirstName,
                "", argLastName, "", argStreet,
                argTown, argZip, argPhone, argCategory, argPricePercentage,
                argSkuPromo, argStockLevel, argCode1, argPriceKey, argSellerPrice, selectedExtras, null);

        return response;
    }

    /**
     * Refills the shared model from the first item of the cached page state when a basket line is
     * reopened, then restores the promo, code 1 and quantity fields from it. Each model slot takes
     * the cached value stored for it; the slot and getter names do not line up one-to-one. Nothing
     * happens when the cache has no items.
     */
    private void restoreBasketFromCache() {
        BasketState basketState = SwiftCloudApplication.getInstance()
                .getPageConfig();
        if (basketState != null && basketState.getItems().size() > 0) {
            ItemEntry basket = basketState.getItems().get(0);
            ProductOptions model = SwiftCloudApplication.getInstance()
                    .getMenuSetup();
            model.setDeliveryName(basket.getDeliveryDate());
            model.setDeliveryTown(basket.getAddressLine4());
            model.setDeliveryPostcode(basket.getPostcode());
            model.setDeliveryCountry(basket.getDeliveryCountry());
            model.setDeliveryAddress(basket.getNetAmount());
            model.setFirstName(basket.getPromoCode1());
            model.setZip(basket.getOptdId());
            model.setCompanyName(basket.getCompanyName());
            model.setDiscountPercent(basket.getDiscountPercent());
            model.setPricePercentage(basket.getComments());
            model.setProductCode(basket.getAddressLine1());
            model.setAccountCode(basket.getAddressName());
            model.setDeliveryPhone(basket.getAddressLine3());
            model.setUnitName(basket.getUnitName());
            // The model's basket id slot receives the cached quantity; the quantity field is set
            // from it below.
            model.setBasketId(basket.getQuantity());
            model.setStockLevel(basket.getFttCode());
            model.setCampaignId(basket.getCompanyId());
            model.setLastName(basket.getPromoPercent1());
            model.setTown(basket.getContactPhone());
            // The model's quantity slot receives the units description. The ListSellingUnits
            // handler matches it against unit names to preselect the unit.
            model.setQuantity(basket.getUnitsDescription());
            model.setUnitCode(basket.getUnitCode());
            model.setStreet(basket.getContactName());
            model.setSupplierId(basket.getDeliveryDateFlag());
            model.setPhone(basket.getPhone());
            model.setCategory(basket.getDeliveryTime());
            model.setBasePrice(basket.getBasePrice());
            model.setBaseUnit(basket.getBaseUnit());
            model.setSkuPromo(basket.getSkuPromo());
            model.setCode1(basket.getSupplierAddressRef());
            model.setCustomerCode(basket.getAddressLine2());
            model.setProductUrl(basket.getImageUrl());
            model.setOverridePrice(basket.getOverridePrice());
            model.setProductName(basket.getProductName());
            model.setPriceBreak(basket.getPriceBreak());

            // The promo field is filled from the first-name slot and code 1 from the last-name
            // slot, which were loaded from the cached promo code and percent above.
            skuPromoEdit.setText(model.getFirstName());
            code1Edit.setText(model.getLastName());
            quantityEdit.setText(model.getBasketId());
            // Puts the cursor after the restored quantity.
            quantityEdit.setSelection(quantityEdit.getText().length());
            SwiftCloudApplication.getInstance().setBasket(model);
        }
    }

    /**
     * Seeds the shared model from the intent values when nothing is cached. The sku, product name,
     * campaign and supplier name go into the street, town, zip and phone slots, which
     * buildBasketMessage later reads through the same getters.
     */
    private void saveBasketDetails() {
        ProductOptions model = SwiftCloudApplication.getInstance()
                .getMenuSetup();
        model.setBasketId(basketId);
        model.setDeliveryName(accountRef);
        model.setSupplierId(supplierId);
        model.setStreet(sku);
        model.setTown(productName);
        model.setZip(campaignId);
        model.setPhone(supplierName);
        SwiftCloudApplication.getInstance().setBasket(model);
    }

    /**
     * Requests the default delivery for the account, supplier and effective SKU without showing
     * the progress dialog. The GetDefaultDelivery branch hands the first entry to
     * applyDefaultDelivery.
     */
    public void loadDefaultDelivery() {
        String suppliedSku = ((alternateSku != null && !alternateSku
                .equalsIgnoreCase("")) ? alternateSku : sku);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters
                .add(new BasicNameValuePair("p_module", "GetDefaultDelivery"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuMessage(accountRef,
                supplierId, suppliedSku)));

        new ServiceRequestTask(activity, parameters, "GetDefaultDelivery")
                .execute();
    }

    /**
     * Copies the default delivery into the shared model; defaultDelivery must be set. After a
     * child SKU fetch it also stores the new SKU and requests a price with the updated model. The
     * flag is cleared before the request, so a later delivery response does not repeat it.
     */
    private void applyDefaultDelivery() {
        ProductOptions model = SwiftCloudApplication.getInstance()
                .getMenuSetup();

        model.setPricePercentage(defaultDelivery.getPricePercentage());
        model.setAccountCode(defaultDelivery.getName());
        model.setProductCode(defaultDelivery.getAddressLine1());
        model.setDeliveryTown(defaultDelivery.getAddressLine4());
        model.setDeliveryPostcode(defaultDelivery.getPostcode());
        model.setDeliveryCountry(defaultDelivery.getDeliveryCountry());
        model.setDeliveryAddress(defaultDelivery.getDeliveryAddress());
        model.setFirstName(defaultDelivery.getFirstName());
        model.setLastName(defaultDelivery.getLastName());
        model.setCompanyName(defaultDelivery.getCompanyName());
        model.setDiscountPercent(defaultDelivery.getDiscountPercent());
        model.setCampaignId(defaultDelivery.getCampaignId());
        model.setPricePercentage(defaultDelivery.getPricePercentage());
        model.setDeliveryPhone(defaultDelivery.getAddressLine3());
        model.setPriceBreak(defaultDelivery.getPriceBreak());
        if (needsDefaultDelivery) {
            model.setStreet(sku);
            needsDefaultDelivery = false;
            calculatePriceFor(model, true, "addDefaultDeliveryToInsertBasket()");
        }

        // The price request above was built from this same model object before it is stored back.
        SwiftCloudApplication.getInstance().setBasket(model);
    }

    /**
     * Copies the unit price, stock check flag, code and label of the last price response into the
     * model. It is called after the Add state is decided and requires priceResult to be set.
     */
    private void applyCalculatedPrice() {
        ProductOptions model = SwiftCloudApplication.getInstance()
                .getMenuSetup();

        model.setCategory(priceResult.getUnitActualUnitPrice());
        model.setStockLevel(priceResult.getStockCheckFlag());
        model.setPriceCode(priceResult.getFttCode());
        model.setPriceLabel(priceResult.getLabel());
        SwiftCloudApplication.getInstance().setBasket(model);
    }

    /**
     * Called from onPause. It keeps the current quantity, promo code, code 1 and unit id (empty
     * without a selection) in the shared model, and blanks the delivery code.
     */
    private void saveDraftBasket() {
        ProductOptions model = SwiftCloudApplication.getInstance()
                .getMenuSetup();

        SellingUnit su = (SellingUnit) quantityUnitsSpinner
                .getSelectedItem();
        model.setQuantity(quantityEdit.getText().toString().trim());
        model.setDeliveryCode("");
        model.setSkuPromo(skuPromoEdit.getText().toString().trim());
        model.setCode1(code1Edit.getText().toString().trim());
        model.setUnitCode((su != null) ? su.getId() : "");
        SwiftCloudApplication.getInstance().setBasket(model);
    }

    /**
     * Refreshes the basket count after a successful insert. Its onResult branch stores the count
     * and carries out any navigation recorded in pendingButton.
     */
    private void getBasketCount() {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "GetBasketCount"));
        parameters.add(new BasicNameValuePair("p_usr_id",
                SwiftCloudApplication.getInstance().getNameField()));
        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildVersionMessage()));

        new ServiceRequestTask(activity, parameters, "GetBasketCount")
                .execute();
    }

    /**
     * After each price response, stores the selected unit's id in the model, or an empty string
     * when nothing is selected.
     */
    private void saveSelectedUnit() {
        ProductOptions model = SwiftCloudApplication.getInstance()
                .getMenuSetup();
        SellingUnit su = (SellingUnit) quantityUnitsSpinner
                .getSelectedItem();
        model.setUnitCode((su != null) ? su.getId() : "");
        SwiftCloudApplication.getInstance().setBasket(model);
    }

    /**
     * Hides the badge when the count is null or "0"; otherwise shows the count and tints the badge
     * with the configured badge colour when one is set. A background that is not a
     * GradientDrawable, or a colour string Color.parseColor rejects, is caught and logged, and the
     * badge stays untinted.
     */
    private void updateBasketBadge() {
        String currency = SwiftCloudApplication.getInstance().getBasketCount();
        if (currency == null || currency.equalsIgnoreCase("0")) {
            basketText.setVisibility(View.GONE);
        } else {
            basketText.setVisibility(View.VISIBLE);
            basketText.setText(currency);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    GradientDrawable drawable = (GradientDrawable) basketText.getBackground();
                    drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the product details screen only when the product has an image URL.
     */
    private void openProductDetails() {
        if (productUrl != null && !productUrl.equalsIgnoreCase("")) {
            startActivity(new Intent(activity, ProductDetails.class).putExtra(
                    "name", productName).putExtra("sku", sku).putExtra("id",
                    supplierId));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Both helpers check isShowing, so one dialog serves overlapping requests and extra calls do
     * nothing. The first response that calls hideProgress closes it.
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (skipItemSelect) {
            skipItemSelect = false;
            return;
        }
        if (initializing) {
            return;
        }
        if (basicAdapter != null && basicAdapter.hasCart()) {
            ProductOptions model = SwiftCloudApplication.getInstance()
                    .getMenuSetup();
            model.setFeatures(basicAdapter.getCart().getFeatures());
            calculatePriceFor(model, true, "onItemSelected");
        }
        if (listAdapter != null && listAdapter.hasCart()) {
            ProductOptions model = SwiftCloudApplication.getInstance()
                    .getMenuSetup();
            model.setFeatures(listAdapter.getCartState().getFeatures());
            calculatePriceFor(model, true, "onItemSelected");
        }
        if (mixedAdapter != null && mixedAdapter.hasBasket()) {
            ProductOptions model = SwiftCloudApplication.getInstance()
                    .getMenuSetup();
            model.setFeatures(mixedAdapter.getBasket().getFeatures());
            calculatePriceFor(model, true, "onItemSelected");
        }
        if (basicAdapter == null && listAdapter == null && mixedAdapter == null) {
            calculatePriceFor(
                    SwiftCloudApplication.getInstance().getMenuSetup(), true,
                    "onItemSelected");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String q = quantityEdit.getText().toString().trim();
            AppUtils.hideKeyboard(this);
            if (q != null && !q.equalsIgnoreCase("") && !initializing) {
                if (basicAdapter != null && basicAdapter.hasCart()) {
                    ProductOptions model = SwiftCloudApplication.getInstance()
                            .getMenuSetup();
                    model.setFeatures(basicAdapter.getCart().getFeatures());
                    calculatePriceFor(model, true, "onFocusChange");
                }
                if (listAdapter != null && listAdapter.hasCart()) {
                    ProductOptions model = SwiftCloudApplication.getInstance()
                            .getMenuSetup();
                    model.setFeatures(listAdapter.getCartState().getFeatures());
                    calculatePriceFor(model, true, "onFocusChange");
                }
                if (mixedAdapter != null && mixedAdapter.hasBasket()) {
                    ProductOptions model = SwiftCloudApplication.getInstance()
                            .getMenuSetup();
                    model.setFeatures(mixedAdapter.getBasket().getFeatures());
                    calculatePriceFor(model, true, "onFocusChange");
                }
                if (basicAdapter == null && listAdapter == null && mixedAdapter == null) {
                    calculatePriceFor(
                            SwiftCloudApplication.getInstance().getMenuSetup(),
                            true, "onFocusChange");
                }
            }
        }
    }

    @Override
    public void onResult(String module, Object result, ArrayList<?> data) {
        if (module.equals("ListSellingUnits") && data != null) {
            hideProgress();
            if (activity == null) {
                return;
            }
            // Setting the units adapter can itself select the first unit, and that selection goes
            // through onItemSelected and its guards.
            unitsAdapter = new OrderSortAdapter(activity,
                    R.layout.custom_row_spinner, (ArrayList<SellingUnit>) data);
            quantityUnitsSpinner.setAdapter(unitsAdapter);
            ProductOptions menuSetup = SwiftCloudApplication.getInstance()
                    .getMenuSetup();
            // A model with a unit name is a restored basket line. The unit whose name matches the
            // model's quantity slot is preselected, falling back to the first, and a price is
            // requested at once. For example, a cached description "Box" with units Each and Box
            // selects position 1.
            if (menuSetup != null && menuSetup.getUnitName() != null) {
                int position = 0;
                for (int i = 0; i < data.size(); i++) {
                    if (menuSetup.getQuantity().equalsIgnoreCase(
                            ((SellingUnit) data.get(i)).getName())) {
                        position = i;
                        break;
                    }
                }
                quantityUnitsSpinner.setSelection(position);
                if (SwiftCloudApplication.getInstance().getMenuSetup() != null) {
                    calculatePriceFor(
                            SwiftCloudApplication.getInstance().getMenuSetup(),
                            true, "MODULE_LIST_SELLING_UNITS");
                }
                return;
            }
        } else if (module.equals("GetDefaultDelivery") && data != null && data.size() > 0) {
            // Only the first delivery entry is used.
            defaultDelivery = (DeliveryAddress3) data.get(0);
            if (defaultDelivery != null) {
                if (defaultDelivery.getAddress() != null
                        && !defaultDelivery.getAddress()
                        .equalsIgnoreCase("")) {
                    // Both branches apply the default delivery, whether or not it has an address.
                    applyDefaultDelivery();
                } else {
                    applyDefaultDelivery();
                }
            }
        } else if (module.equals("CalculatePrice") && data != null && data.size() > 0) {
            // Main price handler. It refreshes the base price, unit, discount, price-break,
            // favourite and tech-sheet controls, decides whether Add is enabled, stores the price
            // in the model and fills the three totals rows.
            hideProgress();
            priceResult = (ProductDetails2) data.get(0);
            if (priceResult != null) {
                calcResult = this.priceResult.getTotalValue();
                if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()
                        .equalsIgnoreCase("Y")) {
                    basePriceText.setVisibility(View.VISIBLE);
                    basePriceText.setText(priceResult.getBasePrice());
                } else if (SwiftCloudApplication.getInstance().getSessionInfo()
                        .getPriceDisplay().equalsIgnoreCase("N")) {
                    basePriceText.setVisibility(View.INVISIBLE);
                } else {
                    basePriceText.setVisibility(View.VISIBLE);
                    basePriceText.setText(SwiftCloudApplication.getInstance()
                            .getSessionInfo().getPriceDisplay());
                }
                baseUnitText.setText(priceResult.getBaseUnit());
                // The response's discount percent overwrites the code 1 field.
                code1Edit.setText(priceResult.getDiscountPercent());
                saveSelectedUnit();
                // The price breaks button is greyed and disabled when the service returns "N". It
                // is visible only while prices are displayed ("Y").
                if (priceResult.getShowPriceMatrixButton().equalsIgnoreCase("N")) {
                    priceBreaksImage.setBackgroundColor(Color.parseColor("#E2E2E2"));
                    priceBreaksImage.setEnabled(false);
                } else {
                    priceBreaksImage.setBackgroundResource(R.drawable.highlight_green_button_with_color);
                    priceBreaksImage.setEnabled(true);
                }
                if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()
                        .equalsIgnoreCase("Y")) {
                    priceBreaksImage.setVisibility(View.VISIBLE);
                } else {
                    priceBreaksImage.setVisibility(View.INVISIBLE);
                }
                // The tag mirrors the icon and decides, on click, whether the favourite is deleted
                // or added. Any value other than Y or N leaves both unchanged.
                if (priceResult.getFavourite().equalsIgnoreCase("Y")) {
                    favouriteImage
                            .setBackgroundResource(R.drawable.fav);
                    favouriteImage.setTag("fav");
                } else if (priceResult.getFavourite().equalsIgnoreCase("N")) {
                    favouriteImage
                            .setBackgroundResource(R.drawable.un_fav);
                    favouriteImage.setTag("unfav");
                }
                favouriteImage.setVisibility(View.VISIBLE);

                // A non-numeric tech sheet count is caught and logged, and the icon keeps its
                // previous state.
                try {
                    if (Integer.parseInt(priceResult.getTechSheetCount()) > 0) {
                        techSheetImage
                                .setBackgroundResource(R.drawable.highlight_orange_button_with_orange);
                        techSheetImage.setClickable(true);

                    } else {
                        techSheetImage
                                .setBackgroundColor(this.getResources().getColor(R.color.techsheet_disable));
                        techSheetImage.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With status Ok: an empty quantity disables Add, and an empty listing mode
                // enables it. MIXED and LIST consult their adapter, and any other mode uses the
                // free-text adapter's completeness. Any other status disables Add and shows the
                // service's title and message.
                if (priceResult.getStatus().equalsIgnoreCase("Ok")) {
                    if (quantityEdit.getText().toString().trim()
                            .equalsIgnoreCase("")) {
                        setAddEnabled(false);
                    } else {
                        if (listingMode != null
                                && !listingMode.equalsIgnoreCase("")) {
                            if (listingMode.equalsIgnoreCase("MIXED")) {
                                // A restored basket line enables Add only once every feature is
                                // complete.
                                if (restoredFromCache) {
                                    if (!mixedAdapter.isComplete()) {
                                        setAddEnabled(false);
                                    } else {
                                        setAddEnabled(true);
                                    }
                                } else {
                                    // Until the user changes a feature, a filled first feature is
                                    // enough. Each form's selected name is then reset to its
                                    // footer text. A LIST form whose footer equals its hint ends
                                    // with an empty name, e.g. footer and hint both "Choose" give
                                    // "".
                                    if (!extrasChanged) {
                                        if (mixedAdapter != null && mixedAdapter.isFirstFilled()) {
                                            setAddEnabled(true);
                                            for (Form f : mixedAdapter.getItems()) {
                                                if (f.getSelected() == null) {
                                                    FeatureValue fv = new FeatureValue();
                                                    fv.setName(f.getFooter());
                                                    f.setSelected(fv);
                                                } else {
                                                    f.getSelected().setName(f.getFooter());
                                                }
                                                if (f.getType()
                                                        .equalsIgnoreCase("LIST") && f.getSelected() != null && f.getSelected().getName() != null && !TextUtils.isEmpty(f.getSelected().getName()) && f.getSelected().getName().equalsIgnoreCase(f.getHint())) {
                                                    f.getSelected().setName("");
                                                }
                                            }
                                        } else {
                                            setAddEnabled(false);
                                        }
                                    } else {
                                        // After the user has changed a feature, Add requires every
                                        // feature to be complete.
                                        if (!mixedAdapter.isComplete()) {
                                            setAddEnabled(false);
                                        } else {
                                            setAddEnabled(true);
                                        }
                                    }
                                }

                            } else if (listingMode.equalsIgnoreCase("LIST")) {
                                // The same rules as MIXED, using the list adapter's first value
                                // and completeness.
                                if (restoredFromCache) {
                                    if (listAdapter.isComplete()) {
                                        setAddEnabled(true);
                                    } else {
                                        setAddEnabled(false);
                                    }
                                } else {
                                    if (!extrasChanged) {
                                        if (listAdapter != null
                                                && listAdapter.hasFirstValue()) {
                                            setAddEnabled(true);
                                            for (Form f : listAdapter.getFeatures()) {
                                                if (f.getSelected() == null) {
                                                    FeatureValue fv = new FeatureValue();
                                                    fv.setName(f.getFooter());
                                                    f.setSelected(fv);
                                                } else {
                                                    f.getSelected().setName(f.getFooter());
                                                }
                                                if (f.getType()
                                                        .equalsIgnoreCase("LIST") && f.getSelected() != null && f.getSelected().getName() != null && !TextUtils.isEmpty(f.getSelected().getName()) && f.getSelected().getName().equalsIgnoreCase(f.getHint())) {
                                                    f.getSelected().setName("");
                                                }
                                            }
                                        } else {
                                            setAddEnabled(false);
                                        }
                                    } else {
                                        if (listAdapter.isComplete()) {
                                            setAddEnabled(true);
                                        } else {
                                            setAddEnabled(false);
                                        }
                                    }
                                }

                            } else {
                                // Any other non-empty listing type uses the free-text adapter's
                                // completeness.
                                if (!basicAdapter.isComplete()) {
                                    setAddEnabled(false);
                                } else {
                                    setAddEnabled(true);
                                }
                            }
                        } else {
                            // With no feature layout, a non-empty quantity and an Ok price are
                            // enough.
                            setAddEnabled(true);
                        }
                    }
                } else {
                    setAddEnabled(false);
                    new AlertDialogHelper(activity, priceResult.getTitle(), priceResult
                            .getMessage(), "Ok", "", "");
                }
                // The model's price fields are stored whatever the status.
                applyCalculatedPrice();
                label1Text.setText(priceResult.getTotalLabel1());
                label2Text.setText(priceResult.getTotalLabel2());
                label3Text.setText(priceResult.getTotalLabel3());
                // "Y" shows the totals and "N" still fills them but hides their layout. Any other
                // setting shows the setting's text in place of every value.
                if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()
                        .equalsIgnoreCase("Y")) {
                    priceLayout.setVisibility(View.VISIBLE);
                    value1Text.setText(priceResult.getTotalValue1());
                    value2Text.setText(priceResult.getTotalValue2());
                    value3Text.setText(priceResult.getTotalValue3());
                } else if (SwiftCloudApplication.getInstance().getSessionInfo()
                        .getPriceDisplay().equalsIgnoreCase("N")) {
                    priceLayout.setVisibility(View.GONE);
                    value1Text.setText(priceResult.getTotalValue1());
                    value2Text.setText(priceResult.getTotalValue2());
                    value3Text.setText(priceResult.getTotalValue3());
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    String labelString = SwiftCloudApplication.getInstance()
                            .getSessionInfo().getPriceDisplay();
                    value1Text.setText(labelString);
                    value2Text.setText(labelString);
                    value3Text.setText(labelString);
                }
                updateBasketBadge();
            }
        } else if (module.equals("InsertIntoBasket")) {
            // On OK the basket count is refreshed, and that response completes any pending Add
            // navigation. On Fail the service's dialog is shown. A null result only hides the
            // progress.
            hideProgress();
            if (result != null) {
                ApiResponse response = (ApiResponse) result;
                if (response.getReturnStatus().equalsIgnoreCase("OK")) {
                    getBasketCount();
                    new CustomToast(activity, getResources().getString(R.string.basket_item_added));
                } else if (response.getReturnStatus().equalsIgnoreCase("Fail")) {
                    new AlertDialogHelper(activity, response.getMessageTitle(),
                            response.getMessage(), response.getButton1Label(), response.getButton2Label(),
                            module);
                }
            }
        } else if (module.equals("GetBasketCount") && result != null) {
            hideProgress();
            // The new count arrives in the response's extra field and is stored only when the
            // status is Ok.
            ApiResponse response = (ApiResponse) result;
            if (response.getReturnStatus() != null
                    && response.getReturnStatus().equalsIgnoreCase("Ok")) {
                SwiftCloudApplication.getInstance().setBasketCount(
                        response.getExtra());
            }

            // After Add, the search action is broadcast first; it is also in this screen's own
            // filter. A logged-in user is taken to the search screen. Otherwise the SKU is
            // returned to the caller and the screen goes back.
            if (pendingButton.equals(ButtonType.BUTTON_ADD_ANOTHER)) {
                sendActionBroadcast("com.swiftcloud.search");
                pendingButton = ButtonType.BUTTON_NONE;

                if (SwiftCloudApplication.getInstance().isLoggedIn()) {
                    finish();
                    startActivity(new Intent(activity, SearchAndOffer.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("sku", sku);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }

            }
        } else if (module.equals("AddToFavourites")) {
            // Shows the service's message and marks the product as favourite whenever a result
            // arrives, whatever its status.
            if (result != null) {
                hideProgress();
                ApiResponse response = (ApiResponse) result;
                new AlertDialogHelper(activity, response.getMessageTitle(), response
                        .getMessage(), response.getButton1Label(), response.getButton2Label(), module);
                favouriteImage.setBackgroundResource(R.drawable.fav);
                favouriteImage.setTag("fav");
            }
        } else if (module.equals("DeleteFavourites")) {
            if (result != null) {
                hideProgress();
                favouriteImage.setBackgroundResource(R.drawable.un_fav);
                favouriteImage.setTag("unfav");
            }
        } else if (module.equalsIgnoreCase("DisplayTechSheet")) {
            // The viewer URL is the base URL with the first file name appended directly, with no
            // separator added.
            if (result != null) {
                hideProgress();
                TechSheet techSheet = (TechSheet) result;
                if (techSheet.getStatus().equalsIgnoreCase("Ok")) {
                    activity.startActivity(new Intent(activity,
                            ProductTechSheetViewer.class)
                            .putExtra(
                                    "url",
                                    (techSheet.getBaseUrl() + ((EmailRequest) techSheet
                                            .getFiles().get(0)).getFileName())));
                    activity.overridePendingTransition(R.anim.right_in,
                            R.anim.left_out);
                }
            }
        } else if (module.equalsIgnoreCase("OverrideTypes")) {
            // Fills the price percentage spinner with the returned pairs. Choosing one stores its
            // first value as the model's price key, copies a non-empty seller price into the model
            // and recalculates. The intent's seller price is then put into its field, which
            // recalculates again through fieldWatcher.
            if (result != null) {
                hideProgress();
                final Bundle2 bundle = (Bundle2) result;
                if (bundle != null && bundle.getPairs() != null
                        && bundle.getPairs().size() > 0) {
                    CustomSpinnerAdapter groupsAdapter = new CustomSpinnerAdapter(activity, R.layout.custom_row_spinner, bundle.getPairs());
                    pricePercentageSpinner.setAdapter(groupsAdapter);
                    pricePercentageSpinner.setEnabled(true);
                    pricePercentageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            // The position indexes the same pair list the adapter was built from.
                            SwiftCloudApplication.getInstance().getMenuSetup().setSlCode(((TextPair) bundle.getPairs().get(arg2)).getFirst());
                            if (SwiftCloudApplication.getInstance().getMenuSetup() != null && !TextUtils.isEmpty(sellerPriceEdit.getText().toString())) {
                                SwiftCloudApplication.getInstance().getMenuSetup().setOverridePrice(sellerPriceEdit.getText().toString());
                            }
                            calculatePriceFor(SwiftCloudApplication.getInstance().getMenuSetup(), true, "TRIGGER_SEARCH");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
                }
                if (overridePrice != null) {
                    sellerPriceEdit.setText(overridePrice);
                }
            }
        } else if (module.equalsIgnoreCase("CountProductOptions")) {
            // Creates one option per returned name, with no value. They are appended when the list
            // already has entries, and a new list is used when it is null or empty. The list is
            // then sized to show every row.
            if (result != null) {
                hideProgress();
                try {
                    ProductOptionsCountResponse response = (ProductOptionsCountResponse) result;
                    if (response != null && response.getOptionNames().size() > 0) {

                        if (productOptions == null || productOptions.isEmpty()) {
                            productOptions = new ArrayList<FilterOption>();
                        }
                        for (int i = 0; i < response.getOptionNames().size(); i++) {
                            FilterOption option = new FilterOption();
                            option.setName((String) response.getOptionNames().get(i));
                            option.setValue(null);
                            productOptions.add(option);

                        }
                        optionsAdapter = new ProductOptionAdapter(activity, productOptions);
                        newProductFeatureList.setAdapter(optionsAdapter);
                        setProductFeatures(newProductFeatureList);
                        newProductFeatureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Rows open the option picker (request 220) only up to and
                                // including the first option without a value. With every option
                                // set, the 1000 default lets any row through. For example, with
                                // options 0 and 1 set and 2 unset, rows 0 to 2 open the picker and
                                // row 3 does not.
                                int unselectedPosition = 1000;
                                for (int i = 0; i < optionsAdapter.getCount(); i++) {
                                    if (TextUtils.isEmpty(((FilterOption) optionsAdapter.getItem(i)).getValue())) {
                                        unselectedPosition = i;
                                        break;
                                    }
                                }
                                if (position <= unselectedPosition) {
                                    startActivityForResult(new Intent(activity, ProductOptionsList.class).putExtra("options", productOptions).putExtra("sku", sku).putExtra("title", (Serializable) productOptions.get(position)), 220);
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (module.equalsIgnoreCase("CountProductOptions1")) {
            // Same as the branch above, except the service returns complete option objects, which
            // are appended.
            if (result != null) {
                hideProgress();
                try {
                    OptionsResponse response = (OptionsResponse) result;
                    if (response != null && response.getOptions().size() > 0) {

                        if (productOptions == null || productOptions.isEmpty()) {
                            productOptions = new ArrayList<FilterOption>();
                        }
                        productOptions.addAll(response.getOptions());
                        optionsAdapter = new ProductOptionAdapter(activity, productOptions);
                        newProductFeatureList.setAdapter(optionsAdapter);
                        setProductFeatures(newProductFeatureList);
                        newProductFeatureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Same gate as above: only rows up to the first unset option open
                                // the picker.
                                int unselectedPosition = 1000;
                                for (int i = 0; i < optionsAdapter.getCount(); i++) {
                                    if (TextUtils.isEmpty(((FilterOption) optionsAdapter.getItem(i)).getValue())) {
                                        unselectedPosition = i;
                                        break;
                                    }
                                }
                                if (position <= unselectedPosition) {
                                    startActivityForResult(new Intent(activity, ProductOptionsList.class).putExtra("options", productOptions).putExtra("sku", sku).putExtra("title", (Serializable) productOptions.get(position)), 220);
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (module.equalsIgnoreCase("FetchChildSKu")) {
            // Switches the screen to the child product. Its SKU, name, base price, unit and stock
            // come from the response's lastName, street, town, zip and phone slots. The default
            // delivery is then reloaded, and with needsDefaultDelivery set it recalculates the
            // price.
            if (result != null) {
                hideProgress();
                try {
                    DeliveryAddress response = (DeliveryAddress) result;
                    if (response != null) {
                        // Both sku and alternateSku take the child SKU, so every later request
                        // uses it.
                        sku = response.getLastName();
                        alternateSku = response.getLastName();
                        productName = response.getStreet();
                        basePrice = response.getTown();
                        baseUnit = response.getZip();
                        stockLevel = response.getPhone();
                        skuText.setText(Html.fromHtml("<b>"
                                + SwiftCloudApplication.getInstance()
                                .userData.getSkuLabel()
                                + "&nbsp;&nbsp;</b>" + sku));
                        productNameText.setText(Html.fromHtml(productName));
                        basePriceText.setText(basePrice + " " + baseUnit);
                        stockText.setText(Html.fromHtml("<b>Stock&nbsp;&nbsp;</b>"
                                + stockLevel));
                        needsDefaultDelivery = true;
                        loadDefaultDelivery();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPositiveClick(String module, String argument) {
    }

    @Override
    public void onNegativeClick(String module, String argument) {
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onError(String module, Exception e) {
        hideProgress();

    }

    /**
     * Requests the selling units for the effective SKU. It runs again after CheckForExistingSku
     * finds a match, so the units follow the new SKU, and the ListSellingUnits branch closes the
     * dialog opened there.
     */
    public void loadSellingUnits() {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "ListSellingUnits"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        String suppliedSku = ((alternateSku != null && !alternateSku
                .equalsIgnoreCase("")) ? alternateSku : sku);
        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuSupplierMessage(
                suppliedSku, supplierId)));
        new ServiceRequestTask(activity, parameters, "ListSellingUnits")
                .execute();
    }

    @Override
    public void onNavigate(int direction) {
        // Other swipe directions are ignored, as is direction 4 while Add is disabled.
        switch (direction) {
            // Swipe gesture that acts as "back" once the item can be added
            case 4:
                if (addEnabled) {
                    AppUtils.hideKeyboard(activity);
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchDispatcher.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        // Resizes the price-breaks and tech-sheet icons, the Add button height and the units
        // spinner height to the edit background's intrinsic height plus the dp_10 dimension. For
        // example, 40 px plus a 20 px dimension gives 60 px. A layout-params cast that does not
        // match is caught and logged.
        super.onResume();
        try {
            int size = (int) (getResources().getDrawable(R.drawable.edt_forgot_password).getIntrinsicHeight() + getResources().getDimension(R.dimen.dp_10));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) priceBreaksImage.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            priceBreaksImage.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) techSheetImage.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            techSheetImage.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) addAnotherButton.getLayoutParams();
            layoutParams1.height = size;
            addAnotherButton.setLayoutParams(layoutParams1);
            layoutParams = (RelativeLayout.LayoutParams) quantityUnitsSpinner.getLayoutParams();
            layoutParams.height = size;
            quantityUnitsSpinner.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The badge is refreshed each time the screen returns to the foreground.
        updateBasketBadge();
    }

    /**
     * Sends CalculatePrice for the effective SKU with the quantity, unit, promo code and the given
     * model's data; any pending debounced recalculation is cancelled first. An empty quantity is
     * priced as 1 with newPrice "N", otherwise "Y". Nothing is sent without a selected unit with a
     * non-empty id, or before activity is set. Exceptions are caught and logged.
     */
    public void calculatePriceFor(ProductOptions options, boolean showProgress, String tag) {
        try {
            AppUtils.logDebug("---------------------------------------" + tag);
            if (activity == null) {
                return;
            }

            if (searchHandler != null) {
                searchHandler.removeMessages(MESSAGE_WHAT);
            }

            // Default to a quantity of 1 when the field is empty
            String qtyStr = quantityEdit.getText().toString().trim();
            String skuPromoCode = skuPromoEdit.getText().toString().trim();
            String newPrice = "Y";
            if (qtyStr != null && qtyStr.equalsIgnoreCase("")) {
                qtyStr = "1";
                newPrice = "N";
            }
            // The tag only labels the debug log, except that "SELLER_PRICE" keeps the keyboard
            // open while a price is being typed.
            if (!tag.equalsIgnoreCase("SELLER_PRICE")) {
                AppUtils.hideKeyboard(this);
            }
            SellingUnit su = (SellingUnit) quantityUnitsSpinner
                    .getSelectedItem();
            if (su != null) {
                String unitCode = su.getId();
                if (qtyStr == null || unitCode == null
                        || qtyStr.equalsIgnoreCase("")
                        || unitCode.equalsIgnoreCase("")) {
                    return;
                }
                if (!showProgress) {
                    showProgress();
                }

                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("p_module",
                        "CalculatePrice"));
                parameters.add(new BasicNameValuePair("p_usr_id", userId));
                parameters
                        .add(new BasicNameValuePair("p_msg", MessageEncoder
                                .buildSkuCheckXml(((alternateSku != null && !alternateSku
                                                .equalsIgnoreCase("")) ? alternateSku
                                                : sku),
                                        accountRef, qtyStr, supplierId, unitCode,
                                        skuPromoCode, "", newPrice, options)));

                new ServiceRequestTask(activity, parameters, "CalculatePrice")
                        .execute();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant that builds the request with XmlMessageBuilder and an extra qty argument instead of
     * a model. It shows progress when showProgress is true, and uses the same quantity defaulting
     * and unit checks as calculatePriceFor.
     */
    public void calculatePrice(String qty, boolean showProgress, String tag) {

        AppUtils.logDebug("---------------------------------------" + tag);
        if (activity == null) {
            return;
        }

        if (searchHandler != null) {
            searchHandler.removeMessages(MESSAGE_WHAT);
        }

        // Default to a quantity of 1 when the field is empty
        String qtyStr = quantityEdit.getText().toString().trim();
        String skuPromoCode = skuPromoEdit.getText().toString().trim();
        String newPrice = "Y";
        if (qtyStr != null && qtyStr.equalsIgnoreCase("")) {
            qtyStr = "1";
            newPrice = "N";
        }
        AppUtils.hideKeyboard(this);
        SellingUnit su = (SellingUnit) quantityUnitsSpinner
                .getSelectedItem();
        if (su != null) {
            String unitCode = su.getId();
            if (qtyStr == null || unitCode == null
                    || qtyStr.equalsIgnoreCase("")
                    || unitCode.equalsIgnoreCase("")) {
                return;
            }
            if (showProgress) {
                showProgress();
            }

            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("p_module",
                    "CalculatePrice"));
            parameters.add(new BasicNameValuePair("p_usr_id", userId));
            parameters
                    .add(new BasicNameValuePair("p_msg", XmlMessageBuilder
                            .buildProductRequest(((alternateSku != null && !alternateSku
                                            .equalsIgnoreCase("")) ? alternateSku
                                            : sku),
                                    accountRef, qtyStr, supplierId, unitCode,
                                    skuPromoCode, "", newPrice, qty)));

            new ServiceRequestTask(activity, parameters, "CalculatePrice")
                    .execute();
        }
    }

    /**
     * One watcher for the quantity, promo and seller price fields. The changed field is identified
     * by comparing the Editable's hash code with each field's current text.
     */
    private TextWatcher fieldWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            // A non-empty promo code restarts the debounce timer, so the price follows 5 s after
            // the last edit. Clearing it blanks code 1 and cancels the pending recalculation.
            if (skuPromoEdit.getText().hashCode() == arg0.hashCode()) {
                if (arg0.toString().equalsIgnoreCase("")) {
                    code1Edit.setText("");
                    searchHandler.removeMessages(MESSAGE_WHAT);
                } else {
                    searchHandler.removeMessages(MESSAGE_WHAT);
                    searchHandler.sendEmptyMessageDelayed(MESSAGE_WHAT,
                            SEARCH_HANDLER_DELAY);
                }
            } else if (sellerPriceEdit.getText().hashCode() == arg0.hashCode()) {
                // Seller price edits store the price in the model (null when empty) and
                // recalculate at once, keeping the keyboard open through the SELLER_PRICE tag.
                if (!sellerPriceEdit.getText().toString().equalsIgnoreCase("")
                        && SwiftCloudApplication.getInstance().getMenuSetup() != null) {
                    SwiftCloudApplication.getInstance().getMenuSetup().setOverridePrice(arg0.toString());
                } else {
                    SwiftCloudApplication.getInstance().getMenuSetup().setOverridePrice(null);
                }
                calculatePriceFor(SwiftCloudApplication.getInstance().getMenuSetup(), true, "SELLER_PRICE");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Uses the same hash comparison to find the field and its clear button by shared
            // index.
            for (int i = 0; i < editTexts.length; i++) {
                if (s.hashCode() == editTexts[i].getText().hashCode()) {
                    updateClearButton(editTexts[i], imageButtons[i], s);
                    break;
                }
            }
        }
    };

    /**
     * Click dispatcher keyed on the clicked view's id.
     */
    public void click(View source) {
        switch (source.getId()) {
            case R.id.llCompanyLogoContainer:
            case R.id.imgProductLogo:
                openProductDetails();
                break;

            case R.id.relBackButton:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFlagged(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.ibtnSellerPrice:
                sellerPriceEdit.setText("");
                break;

            case R.id.ibtnSellerPriceCalc:
                openCalculator();
                break;

            case R.id.btnAddAnother:

                // In extras mode, Add needs the extras chain to be finished. With product options
                // on, options that are empty or "Select" are marked selected and the rest
                // unmarked. The insert is blocked when some but not all are unset: of three
                // options, one unset blocks, while none or all three proceed.
                if (callListExtra) {
                    // In extras mode, adding requires the extras chain to have completed.
                    if (!extrasComplete) {
                        new CustomToast(activity, activity.getString(R.string.please_select_all_items));
                        return;
                    }
                    pendingButton = ButtonType.BUTTON_ADD_ANOTHER;

                } else {
                    pendingButton = ButtonType.BUTTON_ADD_ANOTHER;
                    if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance()
                            .userData.getProductOptionsFlag())
                            && SwiftCloudApplication.getInstance().userData
                            .getProductOptionsFlag().equalsIgnoreCase("Y")
                            && productOptions != null) {
                        int unselectedCount = 0;
                        for (int i = 0; i < productOptions.size(); i++) {
                            if (TextUtils.isEmpty(productOptions.get(i).getValue()) || productOptions.get(i).getValue().equalsIgnoreCase("Select")) {
                                productOptions.get(i).setSelected(true);
                                unselectedCount++;
                            } else {
                                productOptions.get(i).setSelected(false);
                            }
                        }
                        if (unselectedCount > 0 && unselectedCount != productOptions.size()) {
                            optionsAdapter.setOptions(productOptions);
                            return;
                        }
                    }
                }
                // An OK insert refreshes the basket count, and that response performs the
                // navigation recorded in pendingButton.
                insertIntoBasket();

                break;

            case R.id.imgFavourite:
                // The tag set by the price and favourite responses decides between deleting and
                // adding.
                if (favouriteImage.getTag().toString().equals("fav")) {
                    deleteFavourites();
                } else if (favouriteImage.getTag().toString().equals("unfav")) {
                    addToFavourites();
                }

                break;
            case R.id.imgPriceAndQuantityBreaks:
                startActivity(new Intent(activity, PriceInOrder.class).putExtra(
                        "sku", sku).putExtra("accountRef", accountRef)
                        .putExtra("suppID", supplierId));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.relQuantityUnits:
                try {
                    quantityUnitsSpinner.performClick();
                } catch (Exception e) {
                }
                break;

            case R.id.relPricePercentage:
                pricePercentageSpinner.performClick();
                break;
            case R.id.imgTechSheet:
                // A single tech sheet opens directly through DisplayTechSheet. Otherwise the tech
                // sheet screen opens with the product data and the displayed price and unit.
                if (priceResult != null
                        && priceResult.getTechSheetCount().equalsIgnoreCase("1")) {
                    displayTechSheet();
                } else {
                    startActivity(new Intent(activity, ProductTechSheet.class)
                            .putExtra("pName", productName).putExtra("url",
                                    productUrl).putExtra("sku", sku).putExtra(
                                    "stock", stockLevel).putExtra("bPrice",
                                    basePriceText.getText().toString().trim())
                            .putExtra("bUnit",
                                    baseUnitText.getText().toString().trim())
                            .putExtra("sID", supplierId));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case R.id.ibtnQuantity:
                // Clearing the quantity fires quantityWatcher, which schedules a recalculation.
                // The removeMessages call at the end cancels it while the user types a new
                // quantity.
                quantityEdit.setText("");
                quantityEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.toggleSoftInput(
                            InputMethodManager.SHOW_FORCED, 0);
                }
                if (searchHandler != null) {
                    searchHandler.removeMessages(MESSAGE_WHAT);
                }
                break;

            case R.id.ibtnSKUPromoCode:
                skuPromoEdit.setText("");
                break;
            case R.id.relQuantity:
                quantityEdit.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the product to favourites with the unit and delivery country held in the model. The
     * response marks the icon as favourite.
     */
    public void addToFavourites() {
        showProgress();
        ProductOptions lastOrder = SwiftCloudApplication.getInstance()
                .getMenuSetup();
        String unitCode = lastOrder.getUnitCode();
        String countryCode = lastOrder.getDeliveryCountry();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "AddToFavourites"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSkuAccountMessage(sku,
                supplierId, unitCode, countryCode)));
        new ServiceRequestTask(activity, parameters, "AddToFavourites")
                .execute();
    }

    /**
     * Each quantity edit restarts the 5000 ms debounce, so the price is recalculated 5 s after the
     * last keystroke. Emptying the quantity disables Add immediately.
     */
    TextWatcher quantityWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable paramEditable) {
            searchHandler.removeMessages(MESSAGE_WHAT);
            searchHandler.sendEmptyMessageDelayed(MESSAGE_WHAT,
                    SEARCH_HANDLER_DELAY);
        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.toString().trim().length() <= 0) {
                setAddEnabled(false);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT) {
                if (!quantityEdit.getText().toString().trim()
                        .equalsIgnoreCase("") && !initializing) {
                    if (basicAdapter != null && basicAdapter.hasCart()) {
                        ProductOptions model = SwiftCloudApplication
                                .getInstance().getMenuSetup();
                        model.setFeatures(basicAdapter.getCart()
                                .getFeatures());
                        calculatePriceFor(model, true, "TRIGGER_SEARCH");
                    }
                    if (listAdapter != null && listAdapter.hasCart()) {
                        ProductOptions model = SwiftCloudApplication
                                .getInstance().getMenuSetup();
                        model.setFeatures(listAdapter.getCartState()
                                .getFeatures());
                        calculatePriceFor(model, true, "TRIGGER_SEARCH");
                    }

                    if (mixedAdapter != null && mixedAdapter.hasBasket()) {
                        ProductOptions model = SwiftCloudApplication
                                .getInstance().getMenuSetup();
                        model.setFeatures(mixedAdapter.getBasket()
                                .getFeatures());
                        calculatePriceFor(model, true, "TRIGGER_SEARCH");
                    }
                    if (basicAdapter == null && listAdapter == null && mixedAdapter == null) {
                        calculatePriceFor(
                                SwiftCloudApplication.getInstance().getMenuSetup(), true,
                                "TRIGGER_SEARCH");
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendActionBroadcast("com.swiftcloud.order");
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, and the screen stays on while
        // open. When checkAppState fails, initViews does not run, so views stay unbound and
        // activity stays null.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.order);

        if (AppUtils.checkAppState(this)) {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matches the registration, since only initViews registers the receiver and
        // sets activity.
        if (activity != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || (actionId == EditorInfo.IME_ACTION_DONE && !isFinishing())) {

            if (basicAdapter != null && basicAdapter.hasCart()) {
                ProductOptions model = SwiftCloudApplication.getInstance()
                        .getMenuSetup();
                model.setFeatures(basicAdapter.getCart().getFeatures());
                calculatePriceFor(model, true, "onEditorAction");
            }
            if (listAdapter != null && listAdapter.hasCart()) {
                ProductOptions model = SwiftCloudApplication.getInstance()
                        .getMenuSetup();
                model.setFeatures(listAdapter.getCartState().getFeatures());
                calculatePriceFor(model, true, "onEditorAction");
            }
            if (mixedAdapter != null && mixedAdapter.hasBasket()) {
                ProductOptions model = SwiftCloudApplication.getInstance()
                        .getMenuSetup();
                model.setFeatures(mixedAdapter.getBasket().getFeatures());
                calculatePriceFor(model, true, "onEditorAction");
            }

            if (basicAdapter == null && listAdapter == null && mixedAdapter == null) {
                calculatePriceFor(
                        SwiftCloudApplication.getInstance().getMenuSetup(), true,
                        "onEditorAction");
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the entered values into the shared model every time the screen pauses.
        saveDraftBasket();
    }

    /**
     * Builds the extras chain one spinner at a time. It requests ListExtra(n+1) for the n extras
     * chosen so far, and a non-empty answer adds a spinner whose first entry is a placeholder.
     * Choosing a real entry removes the later spinners, re-reads every selection and requests the
     * next level. The chain ends on a failed request, an empty level or the fourth choice, after
     * which PrePlus1 is loaded.
     */
    public void addListExtraSpinner(final ArrayList<String> selectedExtras, final ArrayList<String> optionsList, final boolean restore) {
        try {
            extrasComplete = false;
            final LayoutInflater inflater = LayoutInflater.from(activity);

            // The next level number: 1 with nothing chosen, otherwise one more than the count, so
            // two chosen extras request ListExtra3.
            String prepend = "1";
            if (selectedExtras != null && selectedExtras.size() > 0) {
                prepend = "" + (selectedExtras.size() + 1);
            }
            AppUtils.hideKeyboard(this);
            showProgress();

            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("p_module", "ListExtra" + prepend));
            parameters.add(new BasicNameValuePair("p_usr_id", userId));
            final String keyOption = supplierId;
            parameters.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSkuOptionsMessage(keyOption, sku, selectedExtras)));
            new ServiceRequestTask(activity, parameters, "ListExtra" + prepend, new ServiceCallback() {
                @Override
                public void onError(String module, Exception e) {
                    selectedOptions = null;
                    Order.this.selectedExtras = selectedExtras;
                    extrasComplete = true;
                    loadPrePlus();
                }

                @Override
                public void onResult(String module, Object result, ArrayList<?> data) {
                    if (result != null) {
                        // While restoring with an option list, the progress dialog stays up across
                        // levels.
                        if (!restore || selectedOptions == null)
                            hideProgress();
                        final Playlist playlist = (Playlist) result;
                        final ArrayList<String> tracks = playlist.getTracks();

                        // An empty level ends the chain the same way as a failure.
                        if (tracks == null || tracks.isEmpty()) {
                            selectedOptions = null;
                            Order.this.selectedExtras = selectedExtras;
                            extrasComplete = true;
                            loadPrePlus();
                        } else {

                            View view = inflater.inflate(R.layout.list_extra_layout, null);
                            final RelativeLayout relListExtraParent = (RelativeLayout) view.findViewById(R.id.relListExtraParent);
                            final MySpinner spinner = (MySpinner) view.findViewById(R.id.spnListExtraSpinner);
                            final String firstSelection = playlist.getUrl();
                            // The placeholder, taken from the response's url field, sits at index
                            // 0; choosing it is not treated as a choice.
                            tracks.add(0, firstSelection);
                            spinner.setAdapter(new StringSpinnerAdapter(activity, R.layout.custom_row_spinner, tracks));
                            relListExtraParent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.hideKeyboard(Order.this);
                                    spinner.performClick();
                                }
                            });
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top) / 2, 0, (int) activity.getResources().getDimension(R.dimen.textbox_margin_top) / 2);
                            view.setLayoutParams(layoutParams);
                            relListExtraParent.setVisibility(View.VISIBLE);
                            spinner
                                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {
                                            String selectedItem = tracks.get(spinner.getSelectedItemPosition());
                                            if (selectedItem.equalsIgnoreCase(firstSelection)) {
                                                autoSelectExtras = false;
                                                return;
                                            }
                                            // Spinners after this one are removed from the last
                                            // backwards, so removal does not shift the indices
                                            // still to be removed.
                                            final int parentIndex = listExtraParent
                                                    .indexOfChild((ViewGroup) spinner.getParent());
                                            int childCount = listExtraParent.getChildCount();
                                            if (parentIndex + 1 < childCount) {
                                                for (int i = childCount - 1; i > parentIndex; i--) {
                                                    Log.e("i", "i -----> " + i);
                                                    listExtraParent
                                                            .removeViewAt(i);
                                                    listExtraParent
                                                            .invalidate();
                                                    if (selectedExtras != null) {
                                                        selectedExtras.clear();
                                                    }
                                                }
                                            }
                                            // selectedExtras is rebuilt from every remaining
                                            // spinner in order, so it matches the spinners still
                                            // shown.
                                            if (selectedExtras != null) {
                                                selectedExtras.clear();
                                                for (int i = 0; i < listExtraParent.getChildCount(); i++) {
                                                    if (listExtraParent.getChildAt(i) != null) {
                                                        Spinner spnListExtraSpinner = (Spinner) listExtraParent.getChildAt(i).findViewById(R.id.spnListExtraSpinner);
                                                        String str = spnListExtraSpinner.getSelectedItem().toString();
                                                        selectedExtras.add(str);
                                                    }
                                                }
                                            }
                                            // On the first level selectedExtras is null. A
                                            // one-entry list is started, and one entry is below
                                            // four, so the next level is requested.
                                            if (selectedExtras == null) {
                                                ArrayList<String> data = new ArrayList<String>();
                                                data.add(selectedItem);
                                                if (data.size() >= 4) {
                                                    selectedOptions = null;
                                                    Order.this.selectedExtras = data;
                                                    loadPrePlus();
                                                } else
                                                    addListExtraSpinner(data, optionsList, selectedOptions != null);
                                            } else {
                                                // The fourth choice ends the chain, clears the
                                                // restore list and allows Add. Fewer choices request
                                                // the next level, still restoring while
                                                // selectedOptions is non-null.
                                                if (selectedExtras.size() >= 4) {
                                                    selectedOptions = null;
                                                    Order.this.selectedExtras = selectedExtras;
                                                    extrasComplete = true;
                                                    loadPrePlus();
                                                } else
                                                    addListExtraSpinner(selectedExtras, optionsList, selectedOptions != null);
                                            }

                                            Log.e("index", "index ---> " + parentIndex);
                                            Log.e("childCount", "childCount ---> " + childCount);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                            // The index is read after adding, so it is this spinner's position in
                            // the chain.
                            listExtraParent.addView(view, layoutParams);
                            listExtraParent.invalidate();
                            final int parentIndex = listExtraParent
                                    .indexOfChild((ViewGroup) spinner.getParent());
                            // When restoring, the spinner at position i is marked as touched and
                            // set to the entry equal to selectedOptions[i].
                            if (selectedOptions != null && selectedOptions.size() > parentIndex) {
                                final String string = selectedOptions.get(parentIndex);
                                spinner.setSpinnerTouched(true);
                                spinner.setSelection(tracks.indexOf(string), true);
                            }
                        }
                    }
                }
            }).execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether a SKU exists for the selected feature values, the selection key and the
     * selected unit; every feature form must already have a selected value. On a match, the name,
     * alternate SKU, stock and image are replaced and the units reloaded. Otherwise a dialog shows
     * the service's message.
     */
    public void checkForExistingSku() {
        showProgress();
        ArrayList<String> values = new ArrayList<String>();
        for (Form form : SwiftCloudApplication.getInstance().getMenuSetup().getFeatures()) {
            values.add(form.getSelected().getName());
        }
        String unitCode = "";
        Spinner spinner = quantityUnitsSpinner;
        if (spinner != null) {
            SellingUnit selectedItem = (SellingUnit) spinner.getSelectedItem();
            if (selectedItem != null) {
                unitCode = selectedItem.getId();
            }
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "CheckForExistingSku"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSkuFieldValuesXml(values, sku,
                supplierId, selectionKey, unitCode)));
        new ServiceRequestTask(activity, parameters, "CheckForExistingSku", new ServiceCallback() {
            @Override
            public void onError(String module, Exception e) {
                hideProgress();
            }

            @Override
            public void onResult(String module, Object result, ArrayList<?> data) {
                if (result != null) {
                    BookInfo book = (BookInfo) result;
                    if (book.getPublisher() != null
                            && !book.getPublisher().equalsIgnoreCase("FeatureNotExist")) {
                        productName = book.getProductName();
                        alternateSku = book.getIsbn();
                        stockLevel = book.getStock();
                        // An image starting with "http" is used as is; otherwise the image base
                        // URL is prefixed.
                        if (book.getImage().startsWith("http")) {
                            productUrl = book.getImage();
                        } else {
                            productUrl = book.getImageBaseUrl() + book.getImage();
                        }

                        productNameText.setText(Html.fromHtml(productName));
                        skuText.setText(Html.fromHtml("<b>"
                                + SwiftCloudApplication.getInstance()
                                .userData.getSkuLabel()
                                + "&nbsp;&nbsp;</b>" + alternateSku));
                        stockText.setText(Html.fromHtml("<b>Stock&nbsp;&nbsp;</b>"
                                + stockLevel));

                        if (productUrl != null & !productUrl.equalsIgnoreCase("")) {
                            ImageLoader.getInstance().displayImage(productUrl, productLogo,
                                    SwiftCloudApplication.getInstance().getImageOptions(),
                                    SwiftCloudApplication.getInstance().getImageLoaderConfig());
                        }

                        // The progress dialog stays open here; the ListSellingUnits response
                        // closes it.
                        loadSellingUnits();
                    } else {
                        hideProgress();
                        new AlertDialogHelper(activity, book.getSubtitle(), book.getTitle(), "Ok",
                                "", "FEATURES");
                    }
                }
            }
        }).execute();
    }

    /**
     * Loads the feature definition for this product and basket line, and picks the feature layout
     * from its type. An empty type means no features. MIXED and LIST get their adapters, with only
     * the first feature visible when flagged. Other types get a free-text adapter. A status other
     * than Ok shows the service's message.
     */
    public void loadPrePlus() {
        showProgress();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "PrePlus1"));
        parameters.add(new BasicNameValuePair("p_usr_id", userId));
        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBasketSkuMessage(sku, supplierId, basketId)));
        new ServiceRequestTask(activity, parameters, "PrePlus1", new ServiceCallback() {
            @Override
            public void onError(String module, Exception e) {
                hideProgress();
            }

            @Override
            public void onResult(String module, Object result, ArrayList<?> data) {
                if (result != null) {
                    FieldDefinitionResponse response = (FieldDefinitionResponse) result;
                    // A locked flag of "Y" reaches the LIST and MIXED adapters as defaultSelected.
                    boolean defaultSelected = response.getLockedFlag().equalsIgnoreCase("Y");
                    if (response.getReturnStatus().equalsIgnoreCase("Ok")) {
                        listingMode = response.getType();
                        // Only an empty type means no features; the model records the result in
                        // its hasFeatures flag.
                        if (listingMode != null && listingMode.equalsIgnoreCase("")) {
                            hasFeatures = false;
                            ProductOptions model = SwiftCloudApplication.getInstance().getMenuSetup();
                            model.setHasFeatures(false);
                            SwiftCloudApplication.getInstance().setBasket(model);
                        } else {
                            hasFeatures = true;
                            selectionKey = response.getCode();
                            productFeatureList.setVisibility(View.VISIBLE);
                            ArrayList<Form> forms = response.getFeatures();
                            ProductOptions model = SwiftCloudApplication.getInstance().getMenuSetup();
                            model.setHasFeatures(true);
                            model.setFttCode(selectionKey);
                            SwiftCloudApplication.getInstance().setBasket(model);
                            if (listingMode.equalsIgnoreCase("MIXED")) {
                                if (forms != null) {
                                    // For a restored line, each selected name is reset to the
                                    // form's footer, and blanked for LIST forms whose footer
                                    // matches the hint.
                                    if (restoredFromCache) {
                                        for (Form f : forms) {
                                            if (f.getSelected() == null) {
                                                FeatureValue fv = new FeatureValue();
                                                fv.setName(f.getFooter());
                                                f.setSelected(fv);
                                            } else {
                                                f.getSelected().setName(f.getFooter());
                                            }
                                            if (f.getType().equalsIgnoreCase("LIST") && f.getSelected() != null
                                                    && f.getSelected().getName() != null && !TextUtils.isEmpty(f.getSelected().getName())
                                                    && f.getSelected().getName().equalsIgnoreCase(f.getHint())) {
                                                f.getSelected().setName("");
                                            }
                                        }
                                    }
                                    // When the response asks for the first feature only and the
                                    // lock flag is not "N", only the first form is visible.
                                    if (response.isFirstOnly() && !response.getLockedFlag().equalsIgnoreCase("N") && forms.size() > 0) {
                                        for (int i = 0; i < forms.size(); i++) {
                                            if (i == 0) {
                                                forms.get(i).setVisible(true);
                                            } else {
                                                forms.get(i).setVisible(false);
                                            }
                                        }
                                    }
                                    // Each form gets a selected value named after its footer,
                                    // created when missing, before the adapter sees it.
                                    for (Form f : forms) {
                                        if (f.getSelected() == null) {
                                            FeatureValue fv = new FeatureValue();
                                            fv.setName(f.getFooter());
                                            f.setSelected(fv);
                                            continue;
                                        }
                                        f.getSelected().setName(f.getFooter());
                                    }
                                    mixedAdapter = new MultibasketAdapter(activity, forms, true, sku, supplierId,
                                            extrasListener, defaultSelected);
                                    productFeatureList.setAdapter(mixedAdapter);
                                }
                            } else if (listingMode.equalsIgnoreCase("LIST")) {
                                if (forms != null) {
                                    if (restoredFromCache) {
                                        for (Form f : forms) {
                                            if (f.getSelected() == null) {
                                                FeatureValue fv = new FeatureValue();
                                                fv.setName(f.getFooter());
                                                f.setSelected(fv);
                                            } else {
                                                f.getSelected().setName(f.getFooter());
                                            }
                                            if (f.getType().equalsIgnoreCase("LIST") && f.getSelected() != null
                                                    && f.getSelected().getName() != null && !TextUtils.isEmpty(f.getSelected().getName())
                                                    && f.getSelected().getName().equalsIgnoreCase(f.getHint())) {
                                                f.getSelected().setName("");
                                            }
                                        }
                                    }
                                    if (response.isFirstOnly() && !response.getLockedFlag().equalsIgnoreCase("N") && forms.size() > 0) {
                                        for (int i = 0; i < forms.size(); i++) {
                                            if (i == 0) {
                                                forms.get(i).setVisible(true);
                                            } else {
                                                forms.get(i).setVisible(false);
                                            }
                                        }
                                    }
                                    listAdapter = new ProductFeatureAdapter(activity, forms, true, sku, supplierId,
                                            extrasListener, defaultSelected);
                                    productFeatureList.setAdapter(listAdapter);
                                }
                            } else if (forms != null) {
                                for (Form f : forms) {
                                    if (f.getSelected() == null) {
                                        FeatureValue fv = new FeatureValue();
                                        fv.setName(f.getFooter());
                                        f.setSelected(fv);
                                        continue;
                                    }
                                    f.getSelected().setName(f.getFooter());
                                }
                                basicAdapter = new FreeTextAdapter(activity, forms, true);
                                productFeatureList.setAdapter(basicAdapter);
                            }
                            // The forms go into the model, and the list is resized to show every
                            // row.
                            model.setFeatures(forms);
                            setProductFeatures(productFeatureList);
                        }
                    } else {
                        new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(),
                                response.getButton1Label(), "", module);
                    }
                }
                // Whether or not the response succeeded, a price is requested for each adapter
                // holding a cart. With no adapter, no price is requested here.
                if (basicAdapter != null && basicAdapter.hasCart()) {
                    ProductOptions model = SwiftCloudApplication.getInstance().getMenuSetup();
                    model.setFeatures(basicAdapter.getCart().getFeatures());
                    calculatePriceFor(model, true, "preplus");
                }
                if (listAdapter != null && listAdapter.hasCart()) {
                    ProductOptions model = SwiftCloudApplication.getInstance().getMenuSetup();
                    model.setFeatures(listAdapter.getCartState().getFeatures());
                    calculatePriceFor(model, true, "preplus");
                }
                if (mixedAdapter != null && mixedAdapter.hasBasket()) {
                    ProductOptions model = SwiftCloudApplication.getInstance().getMenuSetup();
                    model.setFeatures(mixedAdapter.getBasket().getFeatures());
                    calculatePriceFor(model, true, "preplus");
                }
                if (basicAdapter == null && listAdapter == null && mixedAdapter == null) {
                }
            }
        }).execute();
    }

    /**
     * Opens the calculator under request code 110. Its "result" extra is put into the seller price
     * field, which recalculates through fieldWatcher.
     */
    public void openCalculator() {
        Intent intent = new Intent(activity, Calculator.class);
        activity.startActivityForResult(intent, 110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                String calculated = data.getStringExtra("result");
                sellerPriceEdit.setText(calculated);
            }
        } else if (requestCode == 220 && resultCode == RESULT_OK) {
            FilterOption selectedOption = (FilterOption) data.getSerializableExtra("selected_option");
            ArrayList<FilterOption> keptOptions = new ArrayList<FilterOption>();
            if (selectedOption != null) {
                int i = 0;
                // keptOptions gathers the options up to and including the match, so its size is
                // where clearing starts. Matching option 1 of 4 gives size 2 and clears options 2
                // and 3. With no match every option is kept and nothing is cleared.
                while (i < productOptions.size()) {
                    if (!productOptions.get(i).getName().equalsIgnoreCase(selectedOption.getName())) {
                        keptOptions.add(productOptions.get(i));
                        i++;
                        continue;
                    }
                    if (selectedOption.getValue().equalsIgnoreCase("No Selection")) {
                        productOptions.get(i).setValue(null);
                    } else {
                        productOptions.get(i).setValue(selectedOption.getValue());
                    }
                    productOptions.get(i).setSelected(false);
                    keptOptions.add(productOptions.get(i));
                    break;
                }
                // Options after the changed one are cleared
                for (int size = keptOptions.size(); size < productOptions.size(); size++) {
                    productOptions.get(size).setValue(null);
                    productOptions.get(size).setSelected(false);
                }
                optionsAdapter.setOptions(productOptions);
            }
            // Counts the options still unset; zero means the combination is complete.
            int unselectedCount = 0;
            for (int i = 0; i < productOptions.size(); i++) {
                if (TextUtils.isEmpty(productOptions.get(i).getValue()) || productOptions.get(i).getValue().equalsIgnoreCase("Select")) {
                    unselectedCount++;
                }
            }
            if (unselectedCount == 0) {
                fetchChildSkus(sku, productOptions);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
