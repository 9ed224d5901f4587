/*
 * Binds a list of Product3 items to list rows, inflating one of four row layouts chosen by
 * layoutStyle and reusing each row's child views through a ViewHolder kept in the row's tag.
 * getView fills a row from its item and from theme and user settings held by the application
 * singleton. It also wires row controls that edit the item in place (quantity, seller price,
 * favourite flag) and then call notifyDataSetChanged to redraw. Favourite and basket actions send
 * a built message as name/value pairs through ServiceRequestTask and update the item's flags in
 * the callback. The hosting context must be a VariantListActivity for basket adds and an Activity
 * for screen changes and the calculator.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Calculator;
import com.mivenex.swiftcloud.PriceInOrder;
import com.mivenex.swiftcloud.ProductDetails;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.VariantListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements MessageListener, so onResult(String) can be called from outside with a SKU to mark
 * that product as added to the basket; addToBasket calls it the same way after a successful
 * request.
 */
public class ProductAdapter2 extends BaseAdapter implements
        MessageListener {

    private LayoutInflater inflater;
    /**
     * Points at the holder of the row currently being bound; getView reassigns it on every call,
     * so it is only meaningful inside that call, and the click handlers below read the item by
     * position rather than through it.
     */
    private ViewHolder holder;
    /**
     * Taken once from the application's userData at construction; the promo and price colours and
     * styles are read from it on every bind, while other flags in getView are read from the
     * singleton directly.
     */
    private ThemeSettings settings;
    /**
     * moreOptionsText replaces the more-options button label only when non-empty;
     * maxVisibleOptions is parsed as an int on every bind, and a blank value hides the inline
     * options.
     */
    private String moreOptionsText, maxVisibleOptions;
    private Context context;
    /**
     * One dialog shared by the favourite add and remove requests; showLoading and hideLoading
     * check isShowing so overlapping requests neither show it twice nor dismiss it twice.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the caller's list itself, since the constructor and setProducts assign the reference;
     * row controls mutate these items in place, so the caller sees quantity, seller price and flag
     * changes.
     */
    private ArrayList<Product3> products = new ArrayList<Product3>();
    private ResponseListener basketChangeListener;
    /**
     * "1", "2" and "3" pick their own row layouts and any other value picks the fourth; "4" also
     * makes the price label follow the price colour and style. getView calls equals on it, so it
     * must not be null.
     */
    private String layoutStyle = "1";

    /**
     * All arguments are stored as given; basketChangeListener is called on every successful basket
     * add and maxVisibleOptions is trimmed in getView, so neither should be null.
     */
    public ProductAdapter2(Context context, ArrayList<Product3> products, String moreOptionsText, String maxVisibleOptions, ResponseListener basketChangeListener, String layoutStyle) {
        this.context = context;
        this.products = products;
        this.moreOptionsText = moreOptionsText;
        this.maxVisibleOptions = maxVisibleOptions;

        inflater = LayoutInflater.from(context);
        settings = SwiftCloudApplication.getInstance().userData;
        this.basketChangeListener = basketChangeListener;
        this.layoutStyle = layoutStyle;
        loadingDialog = new LoadingDialog(context);

    }

    /**
     * Only shows the dialog if it is not already on screen.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Only dismisses when showing, so calling it from an error path after a success path is
     * harmless.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends a DeleteFavourites request whose message is built from the product's SKU and getImage
     * value; on success the item at position gets size flag "N" and the list redraws with the
     * empty-heart icon, while on error only the dialog is hidden and the flag stays "Y".
     */
    private void removeFavourite(final Product3 product, final int position) {
        showLoading();
        String msg = MessageEncoder.buildSkuSupplierRequest(product.getSku(), product.getImage());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "DeleteFavourites"));
        // The user id sent with every request in this class comes from getNameField on the
        // application singleton.
        params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        params.add(new BasicNameValuePair("p_msg", msg));
        // The module name is passed both as the p_module parameter and to the task, which hands it
        // back to the callback as its module argument.
        ServiceRequestTask task = new ServiceRequestTask(context, params, "DeleteFavourites", new ServiceCallback() {
            @Override
            public void onResult(String module, Object result, ArrayList<?> list) {
                hideLoading();
                products.get(position).setSize("N");
                notifyDataSetChanged();

            }

            @Override
            public void onError(String e, Exception ee) {
                hideLoading();
            }
        });
        task.execute();
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public Product3 getProduct(int position) {
        return (Product3) products.get(position);
    }

    /**
     * Appends one inflated row per attachment up to the smaller of the limit and the list size,
     * showing getLabel as the label and getUrl as the value. Example: a limit of 3 with 5
     * attachments adds 3 rows, a limit of 3 with 2 attachments adds 2, and a limit of 0 or less
     * adds none. It does not clear the container first, so getView empties it before calling; any
     * exception is printed and swallowed.
     */
    public void showVariantOptions(LinearLayout optionsContainer, int maxNumberOfOptions, ArrayList<LinkItem> attachments) {
        Log.e("showVariantOptions", "showVariantOptions called");
        if (maxNumberOfOptions > 0) {
            try {
                if (attachments.size() > 0) {
                    for (int i = 0; i < (maxNumberOfOptions < attachments.size() ? maxNumberOfOptions : attachments.size()); i++) {
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with attachToRoot false so the parent's layout params apply,
                        // and the addView below is what actually attaches it.
                        View itemLayout = inflater.inflate(R.layout.variant_sku_productitem, optionsContainer, false);

                        TextView label = (TextView) itemLayout.findViewById(R.id.txtOption);
                        TextView value = (TextView) itemLayout.findViewById(R.id.txtOptionValue);
                        label.setTypeface(FontManager.getInstance().getDefaultTypeface());
                        value.setTypeface(FontManager.getInstance().getDefaultTypeface());
                        label.setText(attachments.get(i).getLabel());
                        value.setText(attachments.get(i).getUrl());
                        optionsContainer.addView(itemLayout);

                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Finds the first product whose SKU matches id case-insensitively, sets its unit to "1" so
     * getView shows the basket badge for it, and redraws; later duplicates of that SKU are left
     * untouched. An exception, such as a null SKU in an earlier item, is caught and ends the
     * search.
     */
    @Override
    public void onResult(String id) {
        try {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getSku().equalsIgnoreCase(id)) {
                    products.get(i).setUnit("1");
                    notifyDataSetChanged();
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list is ignored and the previous items stay on screen, so this cannot be
     * used to clear the adapter.
     */
    public void setProducts(ArrayList<Product3> products) {
        try {
            if (products != null && !products.isEmpty()) {
                this.products = products;
                notifyDataSetChanged();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends an AddToFavourites request; the account reference and company name come from the menu
     * setup when present, otherwise from the singleton's footer and title fields. On success a
     * dialog is built from the response texts and the item at position gets size flag "Y"; on
     * error the flag is left unchanged.
     */
    public void addFavourite(final Product3 product, final int position) {
        showLoading();
        String companyTitle = "";
        String accountRef = "";
        ProductOptions options = SwiftCloudApplication.getInstance().getMenuSetup();
        if (options != null) {
            accountRef = options.getDeliveryName();
            companyTitle = options.getCompanyName();

        } else {
            accountRef = SwiftCloudApplication.getInstance().footer;
            companyTitle = SwiftCloudApplication.getInstance().title;
        }
        // The message carries the SKU, the item's getImage value, the account reference and the
        // company name chosen above.
        String msg = XmlMessageBuilder.buildSkuAccountMessage(product.getSku(), product.getImage(), accountRef, companyTitle);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "AddToFavourites"));
        params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        params.add(new BasicNameValuePair("p_msg", msg));

        ServiceRequestTask task = new ServiceRequestTask(context, params, "AddToFavourites", new ServiceCallback() {

            @Override
            public void onResult(String module, Object result, ArrayList<?> list) {
                hideLoading();
                // The result is treated as an ApiResponse; its title, message and two button
                // labels feed the dialog, and the module name is passed along with them.
                ApiResponse response = (ApiResponse) result;
                AlertDialogHelper helper = new AlertDialogHelper(context, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), module);

                // Flipping the flag here is what makes the next tap on the heart call
                // removeFavourite instead.
                products.get(position).setSize("Y");
                notifyDataSetChanged();


            }

            @Override
            public void onError(String e, Exception ee) {
                hideLoading();

            }
        });
        task.execute();
    }

    /**
     * Sends a MultiBasket request for the product's quantity and first option value, plus the
     * seller price, which is null when the row's price field is empty. An OK status stores the
     * returned basket count, shows a toast, marks the row and tells basketChangeListener; a Fail
     * status shows the server's dialog, and any other status is ignored.
     */
    public void addToBasket(final Product3 product, final String sellerPrice) {
        try {
            // Only the value of the first option is sent, so a product with an empty options list
            // throws here, and the catch below swallows the error. The progress display is shown
            // only after the message is built.
            String msg = XmlMessageBuilder.buildRegistrationRequest(product.getImage(), SwiftCloudApplication.getInstance().title, product.getSku(), product.getQuantity(), ((ProductOption)product.getOptions().get(0)).getValue(), SwiftCloudApplication.getInstance().footer,
                    null, null, null, null, sellerPrice);
            ((VariantListActivity) context).showProgress();

            // Same parameter shape as the favourite calls: module name, user id and the XML
            // message.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p_module", "MultiBasket"));
            params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
            params.add(new BasicNameValuePair("p_msg", msg));

            ServiceRequestTask task = new ServiceRequestTask(context, params, "MultiBasket", new ServiceCallback() {

                @Override
                public void onResult(String module, Object result, ArrayList<?> list) {
                    ((VariantListActivity) context).hideProgress();
                    // Progress is hidden first, so an empty result ends the request without
                    // leaving the spinner up.
                    if (result == null) {
                        return;
                    }
                    ApiResponse response = (ApiResponse) result;
                    if (response.getReturnStatus().equalsIgnoreCase("OK")) {
                        String s = response.getExtra();
                        // The response's extra value is stored as the new basket count exactly as
                        // the server returned it.
                        SwiftCloudApplication.getInstance().setBasketCount(s);
                        CustomToast t = new CustomToast(context, context.getResources().getString(R.string.basket_item_added));
                        // Qualified because the anonymous callback declares its own onResult,
                        // which hides the adapter's onResult(String) by name; this call marks the
                        // product's unit as "1" so its row shows the basket badge.
                        ProductAdapter2.this.onResult(product.getSku());
                        basketChangeListener.onSuccess();


                    } else if (response.getReturnStatus().equalsIgnoreCase("Fail")) {

                        // Both button handlers are empty, so the dialog only reports the failure
                        // and changes nothing.
                        AlertDialogHelper helper = new AlertDialogHelper(context, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), module, new DialogListener() {

                            @Override
                            public void onPositiveClick(String module,
                                                        String returnstatus) {

                            }

                            @Override
                            public void onNegativeClick(String module,
                                                        String returnstatus) {

                            }
                        });
                    }

                }

                // On a request error only the progress display is hidden; the row and the basket
                // count are left as they were.
                @Override
                public void onError(String e, Exception ee) {
                    ((VariantListActivity) context).hideProgress();
                }
            });
            task.execute();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts the current list, which setProducts may have swapped.
     */
    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    /**
     * Binds one row. Every property that varies per item is set on every call, including listeners
     * and watchers, because a recycled view still carries the state of the item it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; the layout depends on
        // layoutStyle, which stays fixed for the adapter, so recycled rows always have the right
        // layout.
        if (convertView == null) {
            if (layoutStyle.equals("1"))
                convertView = inflater.inflate(R.layout.variant_sku_item, parent, false);
            else if (layoutStyle.equals("2")) {
                convertView = inflater.inflate(R.layout.variant_skuitem_2, parent, false);

            } else if (layoutStyle.equals("3")) {
                convertView = inflater.inflate(R.layout.variant_skuitem_3, parent, false);

            } else {
                convertView = inflater.inflate(R.layout.variant_skuitem_4, parent, false);

            }
            // Lookups and default typefaces are done once per inflated row and cached in the tag.
            // Each of the four layouts must contain every view used here without a null check,
            // such as the stock, price and seller price views.
            holder = new ViewHolder();
            holder.companyLogo = (ImageView) convertView.findViewById(R.id.imgCompanyLogo);
            holder.companyDetail = (LinearLayout) convertView.findViewById(R.id.linCompanyDetail);
            holder.productName = (TextView) convertView.findViewById(R.id.txtProductName);
            holder.supplierName = (TextView) convertView.findViewById(R.id.txtSupplierName);
            holder.skuLabel = (TextView) convertView.findViewById(R.id.txtSKU);
            holder.skuValue = (TextView) convertView.findViewById(R.id.txtSKUValue);
            holder.priceLabel = (TextView) convertView.findViewById(R.id.txtPrice);
            holder.priceValue = (TextView) convertView.findViewById(R.id.txtPriceValue);
            holder.stockLabel = (TextView) convertView.findViewById(R.id.txtStock);
            holder.stockValue = (TextView) convertView.findViewById(R.id.txtStockValue);
            holder.promoLabel = (TextView) convertView.findViewById(R.id.txtPromo);
            holder.promoValue = (TextView) convertView.findViewById(R.id.txtPromoValue);
            holder.addButton = (TextView) convertView.findViewById(R.id.txtAdd);
            holder.minusButton = (TextView) convertView.findViewById(R.id.txtMinus);
            holder.plusButton = (TextView) convertView.findViewById(R.id.txtPlus);
            holder.moreOptionsButton = (TextView) convertView.findViewById(R.id.txtMoreOptions);
            holder.quantityEdit = (EditText) convertView.findViewById(R.id.edtQuantity);
            holder.basketCountImage = (ImageView) convertView.findViewById(R.id.imgBasketCount);
            holder.basketCountContainer = (RelativeLayout) convertView.findViewById(R.id.relBasketCount);
            holder.optionContainer = (LinearLayout) convertView.findViewById(R.id.llOptionContainer);
            holder.promoContainer = (LinearLayout) convertView.findViewById(R.id.llPromoContainer);
            holder.companyRow = (RelativeLayout) convertView.findViewById(R.id.relCompanyRow);
            holder.favouriteImage = (ImageView) convertView.findViewById(R.id.imgFavourite);
            holder.overridePriceContainer = (LinearLayout) convertView.findViewById(R.id.llOverridePrice);
            holder.sellerPriceEdit = (EditText) convertView.findViewById(R.id.edtSellerPrice);
            holder.clearSellerPriceButton = (ImageButton) convertView.findViewById(R.id.ibtnSellerPrice);
            holder.calculatorButton = (ImageButton) convertView.findViewById(R.id.ibtnSellerPriceCalc);
            holder.breaksImage = (ImageView) convertView.findViewById(R.id.imgPriceAndQuantityBreaks);
            holder.imageTitle = (TextView) convertView.findViewById(R.id.txtimageTitle);
            holder.logoContainer = (LinearLayout) convertView.findViewById(R.id.llCompanyLogoContainer);
            holder.stockValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.stockLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.productName.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.supplierName.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.skuLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.skuValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.priceLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.priceValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.promoLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.promoValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.sellerPriceEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.addButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.moreOptionsButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.imageTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());

            convertView.setTag(holder);
        } else {
            // Recycled row: reuse the cached views instead of searching the tree again.
            holder = (ViewHolder) convertView.getTag();
        }


        // A null or empty offer colour falls back to dark grey; otherwise the value goes through
        // Color.parseColor, which accepts forms such as "#RRGGBB" and throws
        // IllegalArgumentException on anything it cannot read.
        if (settings.getOfferColor() != null && !settings.getOfferColor().equalsIgnoreCase("")) {
            holder.promoValue.setTextColor(Color.parseColor(settings.getOfferColor()));
        } else {
            holder.promoValue.setTextColor(context.getResources().getColor(R.color.dark_grey));
        }
        if (settings.getOfferStyle() != null && !settings.getOfferStyle().equalsIgnoreCase("")) {
            // Only a non-empty promo style enables this block, and the choice of face is made from
            // the promo style setting.
            if (settings.getOfferStyle().equalsIgnoreCase("BOLD")) {
                holder.promoValue.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);
            } else if (settings.getOfferStyle().equalsIgnoreCase("ITALIC")) {
                holder.promoValue.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.ITALIC);
            } else if (settings.getOfferStyle().equalsIgnoreCase("BOLD ITALIC")) {
                holder.promoValue.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD_ITALIC);
            }

        } else {
            holder.promoValue.setTypeface(FontManager.getInstance().getDefaultTypeface());

        }

        // getWeight picks how the logo fills its view, compared case-insensitively: "C" crops to
        // fill, "F" stretches to the exact bounds, and any other value centres it unscaled.
        if (products.get(position).getWeight().equalsIgnoreCase("C")) {
            holder.companyLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (products.get(position).getWeight().equalsIgnoreCase("F")) {
            holder.companyLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            holder.companyLogo.setScaleType(ImageView.ScaleType.CENTER);

        }

        // A non-empty thumbnail is loaded by ImageLoader with the application's image options and
        // loader config.
        if (products.get(position).getThumbnail() != null && !products.get(position).getThumbnail().equalsIgnoreCase("")) {
            ImageLoader.getInstance().displayImage(products.get(position).getThumbnail(), holder.companyLogo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());

        } else {
            // Cancelling the pending load keeps an image that was still loading for the row's
            // previous item from landing here, and the drawable is cleared so the old picture does
            // not stay.
            ImageLoader.getInstance().cancelDisplayTask(holder.companyLogo);
            holder.companyLogo.setImageDrawable(null);
        }

        holder.productName.setText(products.get(position).getName());
        // The supplier name view is hidden for every item.
        holder.supplierName.setVisibility(View.GONE);
        // The SKU line shows the first non-empty value of getColor (trimmed), getBrand and getSku.
        // Example: color "  " and brand "" fall through to the SKU; color "Red" wins even when a
        // brand is set.
        if (TextUtils.isEmpty(products.get(position).getColor().trim())) {
            if (TextUtils.isEmpty(products.get(position).getBrand())) {
                holder.skuValue.setText(products.get(position).getSku());
            } else {
                holder.skuValue.setText(products.get(position).getBrand());
            }

        } else {
            holder.skuValue.setText(products.get(position).getColor());

        }

        // getRating is rendered as HTML into the promo line; an empty value hides the whole promo
        // container.
        if (TextUtils.isEmpty(products.get(position).getRating())) {
            holder.promoContainer.setVisibility(View.GONE);
        } else {
            holder.promoContainer.setVisibility(View.VISIBLE);
            holder.promoValue.setText(Html.fromHtml(products.get(position).getRating()));
        }

        // The seller price block is shown only when the cart info exists and its override-price
        // flag is "Y", compared case-insensitively.
        if (SwiftCloudApplication.getInstance().getCartInfo() != null && SwiftCloudApplication.getInstance().getCartInfo().getOverridePriceFlag() != null && SwiftCloudApplication.getInstance().getCartInfo().getOverridePriceFlag().equalsIgnoreCase("Y")) {
            holder.overridePriceContainer.setVisibility(View.VISIBLE);
        } else {
            holder.overridePriceContainer.setVisibility(View.GONE);

        }


        holder.priceValue.setText(products.get(position).getPrice());
        // A hide-stock flag of "Y" hides the stock label and value; null, empty or any other value
        // shows them.
        if (SwiftCloudApplication.getInstance().userData.getHideStock() != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getHideStock()) && SwiftCloudApplication.getInstance().userData.getHideStock().equalsIgnoreCase("Y")) {
            holder.stockLabel.setVisibility(View.GONE);
            holder.stockValue.setVisibility(View.GONE);


        } else {
            holder.stockLabel.setVisibility(View.VISIBLE);
            holder.stockValue.setVisibility(View.VISIBLE);
        }
        holder.stockLabel.setText("Stock");
        // Two-character "\n" sequences are turned into real line breaks and written back into the
        // item, so the conversion is done once and the ProductDetails screen later receives the
        // converted text as its "stock" extra.
        products.get(position).setDescription(products.get(position).getDescription().replace("\\n", "\n"));
        holder.stockValue.setText(Html.fromHtml(products.get(position).getDescription()));
        // This block sets the breaks icon's background and enabled state from the "N" test.
        if (SwiftCloudApplication.getInstance().userData.getShowPriceBreaks().equalsIgnoreCase("N")) {
            holder.breaksImage.setBackgroundColor(Color.parseColor("#E2E2E2"));
            holder.breaksImage.setEnabled(false);
            holder.breaksImage.setVisibility(View.INVISIBLE);

        } else {
            holder.breaksImage.setBackgroundResource(R.drawable.highlight_green_button_with_color);
            holder.breaksImage.setEnabled(true);
            holder.breaksImage.setVisibility(View.VISIBLE);

        }
        // Visibility is then decided only by "Y". Example: a flag of "X" leaves the icon enabled
        // with the green background but invisible.
        if (SwiftCloudApplication.getInstance().userData.getShowPriceBreaks().equalsIgnoreCase("Y")) {
            holder.breaksImage.setVisibility(View.VISIBLE);
        } else {
            holder.breaksImage.setVisibility(View.INVISIBLE);
        }
        // Opens the price and quantity breaks screen for this row's SKU, passing the singleton's
        // footer as the account reference and the item's getImage value as the supplier id. The
        // listener is replaced on every bind so it always uses the current position.
        holder.breaksImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PriceInOrder.class).putExtra("sku", products.get(position).getSku()).putExtra("accountRef", SwiftCloudApplication.getInstance().footer).putExtra("suppID", products.get(position).getImage()));
                ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });
        // Options and favourite setup share this try block, so a maxVisibleOptions value that is
        // not a number throws NumberFormatException here and also skips the favourite icon setup
        // for this row.
        try {
            if (!TextUtils.isEmpty(maxVisibleOptions.trim())) {
                int maxNumberOVisibleOptions = Integer.parseInt(maxVisibleOptions);
                // The block is entered unless the limit is exactly 0 while the item has
                // attachments.
                if (maxNumberOVisibleOptions != 0 || products.get(position).getAttachments().size() <= 0) {
                    if (maxNumberOVisibleOptions > 0 && products.get(position).getAttachments().size() > 0) {
                        holder.optionContainer.setVisibility(View.VISIBLE);
                        // Clears option rows left from an earlier binding of this recycled view,
                        // since showVariantOptions only appends.
                        holder.optionContainer.removeAllViewsInLayout();
                        showVariantOptions(holder.optionContainer, maxNumberOVisibleOptions, products.get(position).getAttachments());
                        // The button shows only when some attachments are left out. Example: a
                        // limit of 2 with 5 attachments shows 2 rows and the button; a limit of 5
                        // with 3 attachments shows all 3 and hides it.
                        if (maxNumberOVisibleOptions > 0 && maxNumberOVisibleOptions < products.get(position).getAttachments().size()) {
                            holder.moreOptionsButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.moreOptionsButton.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        // This branch is reached when the limit is negative or there are no
                        // attachments. A negative limit with attachments hides the container; with
                        // no attachments the container and the button are hidden.
                        if (maxNumberOVisibleOptions < products.get(position).getAttachments().size()) {
                            holder.optionContainer.setVisibility(View.GONE);
                        } else {
                            holder.optionContainer.setVisibility(View.GONE);
                            holder.moreOptionsButton.setVisibility(View.INVISIBLE);

                        }

                    }

                } else {
                    // No inline options allowed, so all of them are reached through the "more options" button
                    holder.moreOptionsButton.setVisibility(View.VISIBLE);

                }
            } else {
                // A blank limit hides the inline options; the more-options button keeps whatever
                // visibility the row already had.
                holder.optionContainer.setVisibility(View.GONE);
            }
            // getSize holds the favourite flag: "Y" shows the filled heart, "N" the empty one, and
            // any other value is rewritten to "N" in the item so the click handler below can add
            // it as a favourite.
            if (products.get(position).getSize().equalsIgnoreCase("Y")) {
                holder.favouriteImage.setImageResource(R.drawable.fav);
                holder.favouriteImage.setTag("fav");
            } else if (products.get(position).getSize().equalsIgnoreCase("N")) {
                holder.favouriteImage.setImageResource(R.drawable.un_fav);
                holder.favouriteImage.setTag("unfav");
            } else {
                products.get(position).setSize("N");
                holder.favouriteImage.setImageResource(R.drawable.un_fav);
                holder.favouriteImage.setTag("unfav");
            }

            holder.favouriteImage.setVisibility(View.VISIBLE);
            // The flag is read when the heart is tapped, not when the row is bound, so a value
            // changed by a finished request is honoured: "Y" removes the favourite and "N" adds
            // it.
            holder.favouriteImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (products.get(position).getSize().equalsIgnoreCase("Y")) {
                        removeFavourite(products.get(position), position);
                    } else if (products.get(position).getSize().equalsIgnoreCase("N")) {
                        addFavourite(products.get(position), position);
                    }


                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }


        // A unit of "0" or null hides the basket badge and clears its image; any other value, such
        // as the "1" set by onResult, shows it.
        if (products.get(position).getUnit() != null && !products.get(position).getUnit().equalsIgnoreCase("0")) {
            holder.basketCountContainer.setVisibility(View.VISIBLE);
            holder.basketCountImage.setImageResource(R.drawable.product_search_basket);

        } else {
            holder.basketCountImage.setImageResource(0);
            holder.basketCountContainer.setVisibility(View.INVISIBLE);
        }
        // The add, plus and minus buttons take the singleton's header colour, which must be a
        // string Color.parseColor can read.
        holder.addButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().headerColor));
        holder.plusButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().headerColor));


        holder.minusButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().headerColor));


        // An empty image title hides that label.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getImageTitle())) {
            holder.imageTitle.setVisibility(View.VISIBLE);
            holder.imageTitle.setText(SwiftCloudApplication.getInstance().userData.getImageTitle());
        } else {
            holder.imageTitle.setVisibility(View.GONE);
        }


        // When no custom text is given the button keeps the label from the layout.
        if (!TextUtils.isEmpty(moreOptionsText)) {
            holder.moreOptionsButton.setText(moreOptionsText);
        }


        try {

            // A set price colour also colours the label in layout 4; an empty one resets only the
            // value to dark grey.
            if (settings.getPriceColor() != null && !settings.getPriceColor().equalsIgnoreCase("")) {
                holder.priceValue.setTextColor(Color.parseColor(settings.getPriceColor()));
                if (layoutStyle.equals("4")) {
                    holder.priceLabel.setTextColor(Color.parseColor(settings.getPriceColor()));
                }
            } else {
                holder.priceValue.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }
            // Price styling mirrors the promo styling, with layout 4 also styling the price label.
            if (settings.getPriceStyle() != null && !settings.getPriceStyle().equalsIgnoreCase("")) {
                if (settings.getPriceStyle().equalsIgnoreCase("BOLD")) {
                    holder.priceValue.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);
                    if (layoutStyle.equals("4")) {
                        holder.priceLabel.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);
                    }
                } else if (settings.getPriceStyle().equalsIgnoreCase("ITALIC")) {
                    holder.priceValue.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.ITALIC);
                    if (layoutStyle.equals("4")) {
                        holder.priceLabel.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.ITALIC);
                    }
                } else if (settings.getPriceStyle().equalsIgnoreCase("BOLD ITALIC")) {
                    holder.priceValue.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD_ITALIC);
                    if (layoutStyle.equals("4")) {
                        holder.priceLabel.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD_ITALIC);
                    }
                }

            } else {
                holder.priceValue.setTypeface(FontManager.getInstance().getDefaultTypeface());

            }


            // A getCode of "N" hides the quantity controls, the add button and the heart;
            // INVISIBLE rather than GONE keeps the row's layout unchanged. This runs after the
            // favourite setup, so it decides the heart's final visibility.
            if (!TextUtils.isEmpty(products.get(position).getCode()) && products.get(position).getCode().equalsIgnoreCase("N")) {
                holder.addButton.setVisibility(View.INVISIBLE);
                holder.minusButton.setVisibility(View.INVISIBLE);
                holder.quantityEdit.setVisibility(View.INVISIBLE);
                holder.plusButton.setVisibility(View.INVISIBLE);
                holder.favouriteImage.setVisibility(View.INVISIBLE);

            } else {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.minusButton.setVisibility(View.VISIBLE);
                holder.quantityEdit.setVisibility(View.VISIBLE);
                holder.plusButton.setVisibility(View.VISIBLE);
                holder.favouriteImage.setVisibility(View.VISIBLE);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The old watcher is removed before setText; otherwise setting this item's quantity would
        // fire the watcher bound to the row's previous position and overwrite that item's
        // quantity.
        if (holder.quantityWatcher != null) {
            holder.quantityEdit.removeTextChangedListener(holder.quantityWatcher);
        }
        // Writes the item's quantity string as stored, including values set by the plus and minus
        // buttons.
        holder.quantityEdit.setText(products.get(position).getQuantity());
        // The new watcher is kept on the holder so the next binding of this view can detach it.
        holder.quantityEdit.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is not stored, so clearing the box keeps the item's previous
                // quantity.
                if (!TextUtils.isEmpty(s.toString())) {
                    products.get(position).setQuantity(s.toString());
                }

            }
        });
        // Same detach, set and reattach order as the quantity field, for the same reason.
        if (holder.sellerPriceWatcher != null) {
            holder.sellerPriceEdit.removeTextChangedListener(holder.sellerPriceWatcher);
        }
        // getType holds the seller price text that addToBasket sends.
        holder.sellerPriceEdit.setText(products.get(position).getType());
        holder.sellerPriceEdit.addTextChangedListener(holder.sellerPriceWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored here; the clear button is what resets the stored seller
                // price.
                if (s.length() > 0) {
                    products.get(position).setType(s.toString());
                }

            }
        });
        // Clears the stored seller price and redraws, which sets the field to empty with its
        // watcher detached.
        holder.clearSellerPriceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                products.get(position).setType("");
                notifyDataSetChanged();
            }
        });
        // Opens the calculator for a result; the hosting Activity receives it in onActivityResult
        // under request code 110, with this row's index passed as the position extra.
        holder.calculatorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(context, Calculator.class);
                    i.putExtra("position", position);
                    ((Activity) context).startActivityForResult(i, 110);

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
        // Steps the quantity up: empty becomes "0", a positive value goes up by one, and zero or a
        // negative becomes "1". Example: "4" gives "5", "0" gives "1", "-3" gives "1". Text that
        // is not a number throws inside the try and changes nothing.
        holder.plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (TextUtils.isEmpty(products.get(position).getQuantity())) {
                        products.get(position).setQuantity("" + 0);
                    } else {
                        if (Integer.parseInt(products.get(position).getQuantity()) > 0) {
                            int quantity = Integer.parseInt(products.get(position).getQuantity());
                            quantity++;

                            products.get(position).setQuantity(quantity + "");

                        } else {
                            products.get(position).setQuantity("" + 1);

                        }

                    }
                    // Redrawing rebinds the row, which writes the new quantity into the field.
                    notifyDataSetChanged();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // Steps the quantity down without going below zero: empty becomes "0", a positive value
        // drops by one, and anything else becomes "0". Example: "1" gives "0", "0" stays "0", "-2"
        // gives "0".
        holder.minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (TextUtils.isEmpty(products.get(position).getQuantity())) {
                        products.get(position).setQuantity("" + 0);
                    } else {
                        if (Integer.parseInt(products.get(position).getQuantity()) > 0) {
                            int quantity = Integer.parseInt(products.get(position).getQuantity());
                            quantity--;

                            products.get(position).setQuantity(quantity + "");

                        } else {
                            products.get(position).setQuantity("" + 0);

                        }
                    }
                    notifyDataSetChanged();

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
        // Shows every attachment of the item through VariantOptionAdapter, not just the inline
        // subset; tapping an entry does nothing and the OK button closes the dialog.
        holder.moreOptionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Variant Options");
                    VariantOptionAdapter variantOptionAdapter = new VariantOptionAdapter(context, products.get(position).getAttachments());
                    builder.setAdapter(variantOptionAdapter,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int item) {


                                }
                            });

                    builder.setPositiveButton(context.getString(R.string.button_ok), null);
                    builder.show();

                } catch (Throwable e) {
                    e.printStackTrace();
                }


            }
        });

        // Sends the row to the basket only when its quantity parses to more than zero, otherwise
        // shows the enter-quantity dialog. Example: "3" calls addToBasket and "0" or empty shows
        // the prompt; a non-numeric quantity throws inside the try and nothing happens.
        holder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Stays null when the seller price is empty, so addToBasket sends no seller
                    // price.
                    String sellerPrice = null;
                    if (!TextUtils.isEmpty(products.get(position).getType())) {
                        sellerPrice = products.get(position).getType();
                    }

                    if (!TextUtils.isEmpty(products.get(position).getQuantity()) && Integer.parseInt(products.get(position).getQuantity()) > 0) {
                        addToBasket(products.get(position), sellerPrice);
                    } else {

                        AlertDialogHelper helper = new AlertDialogHelper(context, context.getString(R.string.app_name), context.getString(R.string.enter_quantity), context.getString(R.string.button_ok), null, null);

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the logo opens the product details screen, but only when the item has a
        // thumbnail URL. The extras carry the name, SKU, image URL, stock text, price and the
        // getImage value as "id", with "displaysku" added only for a non-empty SKU.
        holder.companyLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String imgPath = products.get(position).getThumbnail();
                if (imgPath != null && !imgPath.equalsIgnoreCase("")) {
                    Intent i = new Intent(context, ProductDetails.class);
                    i.putExtra("name", products.get(position).getName());
                    if (!TextUtils.isEmpty(products.get(position).getSku())) {
                        i.putExtra("displaysku", products.get(position).getSku());
                    }
                    i.putExtra("url", products.get(position).getThumbnail());
                    i.putExtra("stock", products.get(position).getDescription());
                    i.putExtra("bPrice", products.get(position).getPrice());
                    i.putExtra("sku", products.get(position).getSku());
                    i.putExtra("id", products.get(position).getImage());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }

            }
        });
        // Gives the logo's container the same action as the logo, so a tap anywhere in that area
        // opens the details screen.
        holder.logoContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String imgPath = products.get(position).getThumbnail();
                if (imgPath != null && !imgPath.equalsIgnoreCase("")) {
                    Intent i = new Intent(context, ProductDetails.class);
                    i.putExtra("name", products.get(position).getName());
                    if (!TextUtils.isEmpty(products.get(position).getSku())) {
                        i.putExtra("displaysku", products.get(position).getSku());
                    }
                    i.putExtra("url", products.get(position).getThumbnail());
                    i.putExtra("stock", products.get(position).getDescription());
                    i.putExtra("bPrice", products.get(position).getPrice());
                    i.putExtra("sku", products.get(position).getSku());
                    i.putExtra("id", products.get(position).getImage());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }

            }
        });


        return convertView;
    }

    /**
     * Caches one row's child views and the text watchers currently attached to its two fields, so
     * a later binding can detach them before setting new text.
     */
    class ViewHolder {
        private ImageView companyLogo;
        private LinearLayout companyDetail;
        private TextView productName, skuLabel, skuValue, priceLabel, priceValue, promoLabel, promoValue, addButton, plusButton, minusButton, moreOptionsButton, stockLabel, stockValue, supplierName, imageTitle;
        private RelativeLayout companyRow, basketCountContainer;
        private EditText quantityEdit, sellerPriceEdit;
        private ImageButton clearSellerPriceButton, calculatorButton;
        private LinearLayout optionContainer, promoContainer, overridePriceContainer, logoContainer;
        private ImageView favouriteImage, basketCountImage, breaksImage;
        /**
         * Kept so getView can remove the previous item's watchers before setting text for the next
         * item.
         */
        private TextWatcher quantityWatcher, sellerPriceWatcher;

    }
}
