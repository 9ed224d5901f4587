/*
 * Backs an expandable basket list in which each group is a Product and each child is one of its
 * BasketLine entries, binding rows from custom layouts through view holders. Child widgets carry a
 * "group@child" tag that the shared click, check and long-click listeners parse back into indexes.
 * Those listeners then either change the line and call notifyDataSetChanged, or push the line's
 * ids into the hosting Basket activity and ask it to reload. One-shot flags on a line, such as
 * editing quantity, show dropdown and hide spinner, are set elsewhere and consumed by the next
 * getChildView. selectedGroup and selectedChild record the last row acted on, and the quantity
 * dialog and editor listener read them later, so a row listener must run before them. filter
 * rebuilds the live groups list from a copy taken at construction.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Basket;
import com.mivenex.swiftcloud.ProductDetails;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BasketExpandableAdapter extends BaseExpandableListAdapter{
    /**
     * Copy of the groups taken in the constructor. filter always starts from this list, so lines
     * filtered out can be restored, but setGroups does not update it.
     */
    private List<Product> allGroups;
    private Activity activity;
    /**
     * Scratch reference, reassigned on every getChildView call to the holder of the row being
     * bound. It only means something within a single bind.
     */
    private ChildViewHolder childHolder;
    /**
     * Scratch reference, reassigned on every getGroupView call, in the same way as childHolder.
     */
    private GroupViewHolder groupHolder;
    /**
     * Holds the adapter created for the most recently bound child row. Each row's spinner keeps
     * its own instance.
     */
    private QuantitySpinnerAdapter spinnerAdapter;
    private ExpandableListView listView;
    private LayoutInflater inflater;
    /**
     * The list the adapter displays. It is the same object the caller passed in, so filter's clear
     * and refill change the caller's list too.
     */
    private List<Product> groups;
    /**
     * Prefix for child image paths that do not start with "http". Group images are used as given.
     */
    private String imageBaseUrl = "";
    /**
     * Latest quantity dialog, read in its dismiss callback through the outer-class reference to
     * see whether a quantity was picked.
     */
    QuantitySelectionDialog dialog;
    /**
     * Group index of the last row a listener acted on. The quantity dialog and the IME Done
     * handler use it after the click that set it.
     */
    private int selectedGroup;
    private int selectedChild;
    /**
     * Read by basketDismissListener and reset to null there. It must be assigned before that
     * listener runs, because it is read without a null check.
     */
    private BasketAmountDialog pendingUpdate;

    /**
     * Copies the incoming groups into allGroups right away, so the unfiltered set is whatever the
     * list held at construction time.
     */
    public BasketExpandableAdapter(Activity activity, List<Product> groups, ExpandableListView listView, String imageBaseUrl) {
        this.groups = groups;
        this.allGroups = new ArrayList<Product>();
        allGroups.addAll(groups);
        this.activity = activity;
        this.listView = listView;
        this.imageBaseUrl = imageBaseUrl;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Returns the position of the unit whose name matches qnty, ignoring case. If no unit matches,
     * it returns 0, so the spinner falls back to the first unit. For example, with units [Each,
     * Case], "case" gives 1 and "Box" gives 0.
     */
    private int indexOfItem(ArrayList<SellingUnit> units, String qnty) {
        for (int i = 0; i < units.size(); i++)
        {
            if (qnty.equalsIgnoreCase(units.get(i).getName()))
            {
                return i;
            }

        }

        return 0;
    }

    /**
     * Opens the quantity picker. The row's ids and selectedGroup/selectedChild must already be set
     * by dialogClickListener, because the dismiss callback acts on those stored values and not on
     * the position argument.
     */
    private void showQuantityDialog(int position){
        dialog = new QuantitySelectionDialog(activity);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Nothing happens unless the dialog reports a selection, so backing out leaves the
                // basket unchanged.
                if (BasketExpandableAdapter.this.dialog!=null&&BasketExpandableAdapter.this.dialog.selected==true){
                    if (BasketExpandableAdapter.this.dialog.selectedQuantity!=10) {
                        // Any picked quantity other than 10 is sent as text. For example, 3
                        // becomes "3", which addToBasket sends to the activity.
                        addToBasket(""+BasketExpandableAdapter.this.dialog.selectedQuantity);
                    }
                    else{
                        // Quantity 10 switches the row to manual entry
                        groups.get(selectedGroup).getVariants().get(selectedChild).setEditingQuantity(true);
                        // Rebinding lets getChildView see the editing flag and open the text box
                        // with the keyboard for that row.
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Applies a confirmed amount the same way addToBasket does: quantity override, delivery mode
     * 1, then a reload. Whatever the outcome, it drops the pending dialog and tries to close the
     * keyboard.
     */
    DialogInterface.OnDismissListener basketDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (pendingUpdate.confirmed == true) {
                String qty = pendingUpdate.amount;
                ((Basket)activity).setQuantityOverride(qty);
                ((Basket)activity).setDeliveryMode(1);
                ((Basket)activity).fetchBasket(false);

            }
            pendingUpdate = null;
            try {
                AppUtils.hideKeyboard(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends a quantity for the line whose ids were pushed into the activity earlier. The override
     * is set, delivery mode is set to 1, and fetchBasket(false) is called in that order, so the
     * reload sees the new values. It then closes the keyboard.
     */
    private void addToBasket(String qty){
        ((Basket)activity).setQuantityOverride(qty);
        ((Basket)activity).setDeliveryMode(1);
        ((Basket)activity).fetchBasket(false);

        // Any failure while hiding the keyboard is only printed, so the basket update already
        // requested still stands.
        try {
            AppUtils.hideKeyboard(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts child rows in all groups, leaving out lines whose sku is "DELIVERY" in any case.
     * Groups with null or empty variants add nothing. For example, groups holding 3 lines (one of
     * them delivery) and 2 lines give 4.
     */
    public int getVisibleChildCount(){
        int count=0;
        for(int j=0; j<groups.size(); j++) {
            ArrayList<BasketLine> prods = groups.get(j).getVariants();
            int deliveryCnt = 0;
            if (prods != null && prods.size() > 0) {
                count+=prods.size();
                for(int k = 0; k<prods.size(); k++){
                    // Assumes every line has a non-null sku, since equalsIgnoreCase is called on
                    // it directly.
                    if (prods.get(k).getSku().equalsIgnoreCase("DELIVERY"))
                    {
                        deliveryCnt++;
                    }
                }
                count = count- deliveryCnt;
            }
        }
        return count;
    }

    /**
     * Keeps lines whose name or sku contains the search text, using a case-insensitive match in
     * the default locale. An empty string restores every group. A matching product is copied into
     * a new Product that holds only its matching lines, so the originals in allGroups keep all of
     * their variants. The copy leaves out currency and price label, so group headers show those as
     * unset while a filter is active.
     */
    public void filter(String s) {
        // Lowercasing both the query and the fields with the same default locale keeps the
        // contains check case-insensitive. For example, "APP" matches a name "Apple".
        String charText = s.toLowerCase(Locale.getDefault());
        // The live list is cleared first, so every branch below rebuilds it from allGroups rather
        // than adding to the current view.
        groups.clear();
        if (charText.length() == 0) {
            groups.addAll(allGroups);
        } else {
            for (Product product : allGroups) {
                ArrayList<BasketLine> list = new ArrayList<BasketLine>();
                for (BasketLine cat : product.getVariants()) {
                    if (cat.getName().toLowerCase(Locale.getDefault()).contains(charText) || cat.getSku().toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(cat);
                    }
                }
                // Groups with no matching line are dropped entirely, so the header of an empty
                // group never shows while a filter is active.
                if (list.size() > 0) {
                    Product p = new Product();
                    p.setSupplierAddressLine3(product.getSupplierAddressLine3());
                    p.setExpanded(product.isExpanded());
                    p.setImageUrl(product.getImageUrl());
                    p.setVariants(list);
                    p.setCompanyName(product.getCompanyName());
                    p.setCode(product.getCode());
                    p.setSupplierName(product.getSupplierName());
                    p.setFormattedTotal(product.getFormattedTotal());

                    groups.add(p);
                }
            }
        }
        // A single refresh after the rebuild, so the list redraws once per call.
        notifyDataSetChanged();
    }

    /**
     * Replaces the displayed list only. allGroups keeps its copy from the constructor, so a later
     * filter call works from that copy and not from this list.
     */
    public void setGroups(List<Product> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public List<Product> getGroups() {
        return groups;
    }

    public int getSelectedGroup(){
        return this.selectedGroup;
    }

    public int getSelectedChild(){
        return this.selectedChild;
    }

    /**
     * Returns true as soon as one checked line is found in the displayed groups. Lines hidden by a
     * filter are not counted.
     */
    public boolean hasCheckedItems(){
        for(Product prod: groups){
            ArrayList<BasketLine> lines = prod.getVariants();
            for(BasketLine line: lines){
                if (line.isChecked()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one BasketTemplate per checked line, carrying only the basket id, in group-then-line
     * order. An empty list means nothing is checked.
     */
    public ArrayList<BasketTemplate> getCheckedItems(){
        ArrayList<BasketTemplate> entries = new ArrayList<>();
        for(Product prod: groups){
            ArrayList<BasketLine> lines = prod.getVariants();
            for(BasketLine line: lines){
                if (line.isChecked()){
                    AppUtils.logDebug(line.getName());
                    BasketTemplate BasketLine = new BasketTemplate();
                    BasketLine.setBasketId(line.getBasketId());
                    entries.add(BasketLine);
                }
            }
        }
        return entries;
    }

    /**
     * Like getCheckedItems, but it takes every line that is not a "DELIVERY" sku, whether checked
     * or not.
     */
    public ArrayList<BasketTemplate> getNonDeliveryItems() {
        ArrayList<BasketTemplate> entries = new ArrayList<>();
        for (Product prod : groups) {
            ArrayList<BasketLine> lines = prod.getVariants();
            for (BasketLine line : lines) {
                if (!line.getSku().equalsIgnoreCase("DELIVERY"))
                {
                    AppUtils.logDebug(line.getName());
                    BasketTemplate BasketLine = new BasketTemplate();
                    BasketLine.setBasketId(line.getBasketId());
                    entries.add(BasketLine);
                }
            }
        }

        return entries;
    }

    /**
     * Parses the "group@child" tag and stores the checkbox state on that line. getChildView sets
     * the tag before it calls setChecked, so a callback fired during a bind writes the line's own
     * value back.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String indexes =  buttonView.getTag().toString();
            String [] idxArr = indexes.split("@");
            String groupPos = idxArr[0];
            String childPos = idxArr[1];
            int gp = Integer.parseInt(groupPos);
            int cp = Integer.parseInt(childPos);


            // Storing the state on the line, not only in the widget, keeps it right when the row
            // view is recycled for another line.
            groups.get(gp).getVariants().get(cp).setChecked(isChecked);
            notifyDataSetChanged();
        }
    };

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The indexes refer to the displayed, possibly filtered, groups list.
        return groups.get(groupPosition).getVariants().get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the line object's hashCode, which hasStableIds relies on to track rows across
        // refreshes.
        return groups.get(groupPosition).getVariants().get(childPosition).hashCode();
    }

    /**
     * Handles a tap on the unit text. It records the row, hands the line's basket id, supplier id
     * (as unit name), sku (as unit code) and current quantity to the activity, then either opens
     * the unit dropdown or asks the activity to load units first.
     */
    View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String indexes =  v.getTag().toString();
            String [] idxArr = indexes.split("@");
            String groupPos = idxArr[0];
            String childPos = idxArr[1];
            int gp = Integer.parseInt(groupPos);
            int cp = Integer.parseInt(childPos);
            selectedGroup = gp;
            selectedChild = cp;

            String basketId = groups.get(gp).getVariants().get(cp).getBasketId();
            String supplierId = groups.get(gp).getVariants().get(cp).getSupplierId();
            String sku = groups.get(gp).getVariants().get(cp).getSku();
            String quantity = groups.get(gp).getVariants().get(cp).getQuantity();
            ((Basket)activity).setBasketId(basketId);
            ((Basket)activity).setUnitName(supplierId);
            ((Basket)activity).setUnitCode(sku);
            ((Basket)activity).setQuantityOverride(quantity);

            // With units already loaded, it only sets a flag. The next getChildView sees it, calls
            // performClick on the spinner to open it, and clears the flag.
            if (groups.get(gp).getVariants().get(cp).areUnitsLoaded()) {
                groups.get(gp).getVariants().get(cp).setShowUnitDropdown(true);
                notifyDataSetChanged();
            }
            else {
                ((Basket)activity).setSelectingUnits(true);
                // Marks the line as loading and tells the activity that a unit selection is in
                // progress, so the load it starts can be tied to this row.
                groups.get(gp).getVariants().get(cp).setLoadingUnits(true);
                ((Basket)activity).loadSellingUnits();
            }

        }
    };

    /**
     * Long press on a row records it, gives its basket id to the activity and asks the activity to
     * confirm a delete with argument 1.
     */
    View.OnLongClickListener selectLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // A malformed tag or a stale index is caught and printed, so a long press never
            // crashes the list.
            try {
                String indexes = v.getTag().toString();
                String[] idxArr = indexes.split("@");
                String groupPos = idxArr[0];
                String childPos = idxArr[1];
                int gp = Integer.parseInt(groupPos);
                int cp = Integer.parseInt(childPos);
                selectedGroup = gp;
                selectedChild = cp;
                String basketId = groups.get(gp).getVariants().get(cp).getBasketId();
                ((Basket)activity).setBasketId(basketId);
                ((Basket)activity).confirmDelete(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning true consumes the long press, so the row's toggle click does not also
            // fire.
            return true;
        }
    };

    /**
     * Tapping the product image opens the details screen for that line, with its name, sku and
     * supplier id as extras. Delivery lines do nothing.
     */
    View.OnClickListener productClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String indexes = v.getTag().toString();
            String[] idxArr = indexes.split("@");
            String groupPos = idxArr[0];
            String childPos = idxArr[1];
            int gp = Integer.parseInt(groupPos);
            int cp = Integer.parseInt(childPos);

            if (!groups.get(gp).getVariants().get(cp).getSku().equalsIgnoreCase("DELIVERY")){
                activity.startActivity(new Intent(activity, ProductDetails.class)
                        .putExtra("name", groups.get(gp).getVariants().get(cp).getName())
                        .putExtra("sku", groups.get(gp).getVariants().get(cp).getSku())
                        .putExtra("id", groups.get(gp).getVariants().get(cp).getSupplierId()));
                // Applies the slide animation pair to this transition only. It must follow
                // startActivity to take effect.
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

        }
    };

    /**
     * Tapping the row body flips the line's checked flag. The rebind then updates the checkbox
     * through setChecked in getChildView.
     */
    View.OnClickListener toggleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String indexes = v.getTag().toString();
            String[] idxArr = indexes.split("@");
            String groupPos = idxArr[0];
            String childPos = idxArr[1];
            int gp = Integer.parseInt(groupPos);
            int cp = Integer.parseInt(childPos);
            boolean flag = groups.get(gp).getVariants().get(cp).isChecked();
            groups.get(gp).getVariants().get(cp).setChecked(!flag);
            notifyDataSetChanged();
        }
    };


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Standard holder pattern: views are looked up and given fonts only when a row is first
        // inflated, and later binds reuse the holder kept in the row's tag.
        View row = convertView;
        if(row == null) {
            row = inflater.inflate(R.layout.custom_row_basket_child, parent, false);
            childHolder = new ChildViewHolder();
            childHolder.rowLayout = (RelativeLayout) row.findViewById(R.id.relRow);
            childHolder.quantityUnitsLayout = (RelativeLayout) row.findViewById(R.id.relQuantityUnits);
            childHolder.editQuantityLayout = (RelativeLayout) row.findViewById(R.id.relEditQuantity);
            childHolder.productLogo = (ImageView) row.findViewById(R.id.imgProductLogo);
            childHolder.updateLayout = (LinearLayout) row.findViewById(R.id.linUpdate);
            childHolder.editQuantityButton = (ImageButton) row.findViewById(R.id.ibtnEditQuantity);
            childHolder.productName = (TextView) row.findViewById(R.id.txtProductName);
            childHolder.skuCode = (TextView) row.findViewById(R.id.txtSKUCode);
            childHolder.productPrice = (TextView) row.findViewById(R.id.txtProductPrice);
            childHolder.deliveryDate = (TextView) row.findViewById(R.id.txtDeliveryDate);
            childHolder.quantity = (TextView) row.findViewById(R.id.txtQuantity);
            childHolder.quantityUnits = (TextView) row.findViewById(R.id.txtQuantityUnits);
            childHolder.description = (TextView) row.findViewById(R.id.txtFtv1Description);
            childHolder.quantitySpinner = (Spinner) row.findViewById(R.id.spnQuantity);
            childHolder.editButton = (Button) row.findViewById(R.id.btnEdit);
            childHolder.optionsButton = (Button) row.findViewById(R.id.btnOptions);
            childHolder.productCheck = (CheckBox) row.findViewById(R.id.chkProduct);

            childHolder.editQuantity = (EditText) row.findViewById(R.id.edtEditQuantity);
            childHolder.redLayer = (TextView) row.findViewById(R.id.tv_crbcRedLayer);
            childHolder.offerText = (TextView) row.findViewById(R.id.txtOfferText);

            childHolder.dropdownLayout = (LinearLayout) row.findViewById(R.id.linDropdown);
            childHolder.offerTextLayout = (LinearLayout) row.findViewById(R.id.llOfferText);
            childHolder.freeStock = (TextView) row.findViewById(R.id.txtFreeStock);
            childHolder.imageTitle = (TextView) row.findViewById(R.id.txtimageTitle);

            childHolder.productName.setTypeface(FontManager.getInstance().getDefaultTypeface());
            childHolder.skuCode.setTypeface(FontManager.getInstance().getDefaultTypeface());
            childHolder.productPrice.setTypeface(FontManager.getInstance().getDefaultTypeface());
            childHolder.deliveryDate.setTypeface(FontManager.getInstance().getDefaultTypeface());
            childHolder.editButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
            childHolder.quantity.setTypeface(FontManager.getInstance().getDefaultTypeface());
            childHolder.description.setTypeface(FontManager.getInstance().getDefaultTypeface());
            childHolder.freeStock.setTypeface(FontManager.getInstance().getDefaultTypeface());
            childHolder.imageTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());


            row.setTag(childHolder);
        }
        else {
            childHolder = (ChildViewHolder) row.getTag();
        }
        // From here on, every widget state is set on each bind, in both branches, so a recycled
        // row carries nothing over from the line it showed before.
        BasketLine basketLine = groups.get(groupPosition).getVariants().get(childPosition);
        // The old watcher is removed before any text is set below. Otherwise clearing the box for
        // this line would write an empty edited quantity into the line the row showed before.
        if (childHolder.quantityWatcher != null) {
            childHolder.editQuantity.removeTextChangedListener(childHolder.quantityWatcher);
            childHolder.quantityWatcher = null;
        }

        /* Enable/Disable checkbox based on the type*/
        //Delivery
        if (basketLine.getSku().equalsIgnoreCase("DELIVERY"))
        {
            // Delivery rows show only name, price and image. Editing, quantity, units, checkbox,
            // SKU, date and remarks are hidden, and the row layout is disabled.
            childHolder.editButton.setVisibility(View.GONE);
            childHolder.quantityUnitsLayout.setVisibility(View.GONE);
            childHolder.quantity.setVisibility(View.GONE);
            childHolder.rowLayout.setEnabled(false);
            childHolder.skuCode.setVisibility(View.GONE);
            childHolder.productCheck.setVisibility(View.GONE);
            childHolder.editQuantityLayout.setVisibility(View.GONE);
            childHolder.editQuantity.setText("");
            childHolder.deliveryDate.setVisibility(View.GONE);
            childHolder.description.setVisibility(View.GONE);
        }
        else
        {
            childHolder.editButton.setVisibility(View.VISIBLE);
            childHolder.quantity.setVisibility(View.VISIBLE);
            childHolder.quantityUnitsLayout.setVisibility(View.VISIBLE);
            childHolder.rowLayout.setEnabled(true);
            childHolder.skuCode.setVisibility(View.VISIBLE);
            childHolder.productCheck.setVisibility(View.VISIBLE);
            if (basketLine.isEditingQuantity())
            {
                // The flag is cleared as soon as it is read, so the edit box opens on this bind
                // only and the next refresh shows the plain quantity again.
                basketLine.setEditingQuantity(false);
                childHolder.editQuantityLayout.setVisibility(View.VISIBLE);
                childHolder.quantity.setVisibility(View.GONE);
                childHolder.editQuantity.requestFocus();
                childHolder.editQuantity.setCursorVisible(true);
                childHolder.editQuantity.setOnEditorActionListener(new QuantityEditorActionListener(childHolder.editQuantity));
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up even though focus was requested from code and
                // not by a tap.
                imm.toggleSoftInputFromWindow(childHolder.editQuantity.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                // A new watcher is added every time edit mode is entered, and the watcher from an
                // earlier bind of this row is removed first. Each watcher writes the edited text to
                // the line it was created for.
                childHolder.quantityWatcher = new QuantityTextWatcher(childHolder.editQuantity, childHolder.editQuantityButton, childHolder.updateLayout, groupPosition, childPosition);
                childHolder.editQuantity.addTextChangedListener(childHolder.quantityWatcher);
            }
            else
            {
                childHolder.editQuantityLayout.setVisibility(View.GONE);
                childHolder.quantity.setVisibility(View.VISIBLE);
                childHolder.editQuantity.setText("");
            }

            // The delivery date and remarks views show only when their text is non-empty. Null and
            // "" are both treated as absent.
            if (basketLine.getDeliveryDate() != null && !basketLine.getDeliveryDate().equalsIgnoreCase(""))
            {
                childHolder.deliveryDate.setVisibility(View.VISIBLE);
            }
            else
            {
                childHolder.deliveryDate.setVisibility(View.GONE);
            }
            if (basketLine.getFtv1Description() != null && !basketLine.getFtv1Description().equalsIgnoreCase(""))
            {
                childHolder.description.setVisibility(View.VISIBLE);
            }
            else
            {
                childHolder.description.setVisibility(View.GONE);
            }
        }

        // A new spinner adapter is built on every bind and given this row's units, unit label,
        // spinner and line, so choices made in the spinner update this line.
        spinnerAdapter = new QuantitySpinnerAdapter(activity, R.layout.custom_row_cloudfinalize_spinner, basketLine.getSellingUnits(), childHolder.quantityUnits, childHolder.quantitySpinner, basketLine, this);
        childHolder.quantitySpinner.setAdapter(spinnerAdapter);

        childHolder.productName.setText(Html.fromHtml(basketLine.getName()));
        // Uses the display code when there is one, and falls back to the sku otherwise.
        childHolder.skuCode.setText((TextUtils.isEmpty(basketLine.getDisplayCode()) ? basketLine.getSku() : basketLine.getDisplayCode()));

        // A price mode of "Y" shows the price and "N" hides it while keeping its space. Any other
        // value is shown as the price text itself. A missing price mode hides it, as in the group
        // row.
        if ("Y".equalsIgnoreCase(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay())) {
            childHolder.productPrice.setVisibility(View.VISIBLE);
            // The currency and the formatted total are joined and parsed as HTML, so
            // entity-encoded currency symbols render as characters.
            childHolder.productPrice.setText(Html.fromHtml(basketLine.getCurrency() + basketLine.getFormattedTotal()));
        } else if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay())
                || SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("N")) {
            childHolder.productPrice.setVisibility(View.INVISIBLE);
        } else {
            childHolder.productPrice.setVisibility(View.VISIBLE);
            childHolder.productPrice.setText(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay());
        }

        childHolder.quantity.setText(basketLine.getQuantity());
        childHolder.quantityUnits.setText(basketLine.getSelectedUnit());
        // For example, a date "12/03" shows as "Delivery  12/03", with two spaces from the joined
        // literals.
        childHolder.deliveryDate.setText("Delivery "+" " + basketLine.getDeliveryDate());
        // Turns each ", " in the remarks into a line break. For example, "A, B" is shown on two
        // lines. Null remarks are shown as empty.
        String remarksText = basketLine.getFtv1Description() == null ? "" : basketLine.getFtv1Description().replace(", ", System.getProperty("line.separator"));

        childHolder.description.setText(remarksText);

        // A stock status of "Exceeded Fail", in any case, turns the quantity red and shows the red
        // overlay. Any other status resets both, which matters for recycled rows.
        if (basketLine.getStockStatus().equalsIgnoreCase("Exceeded Fail")) {

            childHolder.quantity.setTextColor(Color.RED);
            childHolder.redLayer.setVisibility(View.VISIBLE);
        } else {
            childHolder.quantity.setTextColor(Color.BLACK);
            childHolder.redLayer.setVisibility(View.GONE);
        }

        // Exceptions from selecting the unit are only printed, so a line with odd unit data still
        // binds.
        try {
            childHolder.quantitySpinner.setSelection(indexOfItem(basketLine.getSellingUnits(), basketLine.getSelectedUnit()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (basketLine.getImageUrl() != null && !basketLine.getImageUrl().equalsIgnoreCase("")) {
            // Values starting with "http" are used as they are. Other values are treated as
            // relative. For example, "img/p.jpg" is loaded from imageBaseUrl + "img/p.jpg".
            if (basketLine.getImageUrl().startsWith("http")) {
                ImageLoader.getInstance().displayImage(basketLine.getImageUrl(), childHolder.productLogo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
            } else {
                ImageLoader.getInstance().displayImage(imageBaseUrl + basketLine.getImageUrl(), childHolder.productLogo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
            }
        } else {
            // Cancelling first stops a load still running for this recycled view from filling it
            // with the previous line's image after it has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(childHolder.productLogo);
            childHolder.productLogo.setImageDrawable(null);
        }

        // The price is placed under the SKU when there is no free-stock text, and under the
        // free-stock text otherwise. addRule replaces the earlier BELOW anchor, so toggling
        // between the two is safe across rebinds. The 10 is in pixels.
        if (TextUtils.isEmpty(basketLine.getFreeStockText())) {
            childHolder.freeStock.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childHolder.productPrice.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.txtSKUCode);
            layoutParams.setMargins(0, 10, 0, 0);
            childHolder.productPrice.setLayoutParams(layoutParams);
        } else {
            childHolder.freeStock.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childHolder.productPrice.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.txtFreeStock);
            layoutParams.setMargins(0, 10, 0, 0);
            childHolder.productPrice.setLayoutParams(layoutParams);
            childHolder.freeStock.setText(basketLine.getFreeStockText());
        }
        // The image title comes from the user's data and is the same on every non-delivery row.
        // Delivery rows and an empty title hide it.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getImageTitle())&&
                !groups.get(groupPosition).getVariants().get(childPosition).getSku().equalsIgnoreCase("DELIVERY")) {
            childHolder.imageTitle.setVisibility(View.VISIBLE);
            childHolder.imageTitle.setText(SwiftCloudApplication.getInstance().userData.getImageTitle());
        } else {
            childHolder.imageTitle.setVisibility(View.GONE);
        }

        // Each interactive widget gets the "group@child" tag that its shared listener parses. The
        // tag has to be reset on every bind because the positions change when rows are recycled.
        childHolder.rowLayout.setTag(groupPosition+"@"+childPosition);
        childHolder.rowLayout.setOnLongClickListener(selectLongClickListener);

        childHolder.rowLayout.setTag(groupPosition+"@"+childPosition);
        childHolder.rowLayout.setOnClickListener(toggleClickListener);

        childHolder.editButton.setTag(groupPosition+"@"+childPosition);
        childHolder.editButton.setOnClickListener(editClickListener);

        childHolder.optionsButton.setTag(groupPosition+"@"+childPosition);
        childHolder.optionsButton.setOnClickListener(optionsClickListener);

        childHolder.quantity.setTag(groupPosition+"@"+childPosition);
        childHolder.quantity.setOnClickListener(dialogClickListener);

        childHolder.productLogo.setTag(groupPosition+"@"+childPosition);
        childHolder.productLogo.setOnClickListener(productClickListener);

        childHolder.quantityUnits.setTag(groupPosition + "@" + childPosition);
        childHolder.quantityUnits.setOnClickListener(selectClickListener);

        childHolder.productCheck.setTag(groupPosition + "@" + childPosition);
        childHolder.productCheck.setOnCheckedChangeListener(checkChangeListener);

        // The clear button empties the box. The watcher then hides the clear button again and
        // records an empty edited quantity.
        childHolder.editQuantityButton.setOnClickListener(new ClearTextListener(childHolder.editQuantity));

        // Consumes the flag set by selectClickListener. Opening the dropdown here happens after
        // the new adapter and selection above are in place.
        if (basketLine.isShowUnitDropdown()){
            childHolder.quantitySpinner.performClick();
            basketLine.setShowUnitDropdown(false);
        }
        // hideUnitSpinner is also one-shot: the spinner stays hidden for this bind only, and the
        // next bind shows it again.
        if (basketLine.isHideUnitSpinner()){
            basketLine.setHideUnitSpinner(false);
            childHolder.quantitySpinner.setVisibility(View.GONE);
        }
        else
            childHolder.quantitySpinner.setVisibility(View.VISIBLE);

        // Must come after setOnCheckedChangeListener and the tag update, so any callback it fires
        // applies to this line's own position.
        childHolder.productCheck.setChecked(basketLine.isChecked());

        if (!basketLine.getSku().equalsIgnoreCase("DELIVERY")) {
            // With display item type "F" the quantity and unit are fixed, so the controls are
            // disabled and their dropdown arrows are removed.
            if (basketLine.getDisplayItemType() != null && !TextUtils.isEmpty(basketLine.getDisplayItemType()) && basketLine.getDisplayItemType().equalsIgnoreCase("F")) {
                childHolder.quantityUnits.setEnabled(false);
                childHolder.quantity.setEnabled(false);
                childHolder.editButton.setVisibility(View.INVISIBLE);

                childHolder.quantityUnits.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                childHolder.quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } else {
                childHolder.quantityUnits.setEnabled(true);
                childHolder.quantity.setEnabled(true);
                childHolder.editButton.setVisibility(View.VISIBLE);
                childHolder.quantityUnits.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                childHolder.quantity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);

            }

        }
        // A line with an mb code shows the options button in place of edit. This overrides the
        // edit visibility set just above, and it applies to delivery lines too.
        if (basketLine.getMbCode() != null && !TextUtils.isEmpty(basketLine.getMbCode())) {
            childHolder.editButton.setVisibility(View.GONE);
            childHolder.optionsButton.setVisibility(View.VISIBLE);

        } else {
            childHolder.optionsButton.setVisibility(View.GONE);
        }

        if (basketLine.getMbBtn() != null && !TextUtils.isEmpty(basketLine.getMbBtn())) {
            childHolder.optionsButton.setText(basketLine.getMbBtn());
        } else {
            childHolder.optionsButton.setText(activity.getString(R.string.options));
        }


        if (basketLine.getOfferText() != null && !TextUtils.isEmpty(basketLine.getOfferText())) {
            childHolder.offerText.setVisibility(View.VISIBLE);
            childHolder.offerText.setText(basketLine.getOfferText());
        } else {
            childHolder.offerText.setVisibility(View.GONE);
        }


        // The dropdown block is moved only when there is no delivery date. remarksText is never
        // null here, so its test reduces to whether it is empty. It anchors below the price when
        // there are no remarks, and below the offer text block otherwise.
        if (basketLine.getDeliveryDate() == null || TextUtils.isEmpty(basketLine.getDeliveryDate())) {

            RelativeLayout.LayoutParams dropLayoutParams = (RelativeLayout.LayoutParams) childHolder.dropdownLayout.getLayoutParams();
            int linOfferId = (remarksText == null || TextUtils.isEmpty(remarksText)) ? R.id.txtProductPrice : R.id.llOfferText;
            dropLayoutParams.addRule(RelativeLayout.BELOW, linOfferId);
            childHolder.dropdownLayout.setLayoutParams(dropLayoutParams);
        }


        return row;
    }

    /**
     * Tapping the quantity records the row and gives the activity its basket id, supplier id (as
     * unit name) and sku (as unit code) before the dialog opens. The dialog's dismiss path relies
     * on these being set.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String indexes =  v.getTag().toString();
            String [] idxArr = indexes.split("@");
            String groupPos = idxArr[0];
            String childPos = idxArr[1];
            int gp = Integer.parseInt(groupPos);
            int cp = Integer.parseInt(childPos);
            selectedGroup = gp;
            selectedChild = cp;

            String basketId = groups.get(gp).getVariants().get(cp).getBasketId();
            String supplierId = groups.get(gp).getVariants().get(cp).getSupplierId();
            String sku = groups.get(gp).getVariants().get(cp).getSku();

            ((Basket)activity).setBasketId(basketId);
            ((Basket)activity).setUnitName(supplierId);
            ((Basket)activity).setUnitCode(sku);
            showQuantityDialog(cp);


        }
    };

    /**
     * Passes true to fetchBasket, unlike the quantity path, which passes false.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {

        // Records the row and hands only its basket id to the activity before the reload.
        @Override
        public void onClick(View v) {
            String indexes =  v.getTag().toString();
            String [] idxArr = indexes.split("@");
            String groupPos = idxArr[0];
            String childPos = idxArr[1];
            int gp = Integer.parseInt(groupPos);
            int cp = Integer.parseInt(childPos);
            selectedGroup = gp;
            selectedChild = cp;
            String basketId = groups.get(gp).getVariants().get(cp).getBasketId();
            ((Basket)activity).setBasketId(basketId);
            ((Basket)activity).fetchBasket(true);
        }
    };

    /**
     * Opens the options flow for a line. The activity receives the line's mb code through
     * setMbFilter and its sku through setMbCode, and loadMBCodes is then called with the same mb
     * code.
     */
    View.OnClickListener optionsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String indexes =  v.getTag().toString();
            String [] idxArr = indexes.split("@");
            String groupPos = idxArr[0];
            String childPos = idxArr[1];
            int gp = Integer.parseInt(groupPos);
            int cp = Integer.parseInt(childPos);
            selectedGroup = gp;
            selectedChild = cp;
            String promoCode = groups.get(gp).getVariants().get(cp).getMbCode();
            String sku = groups.get(gp).getVariants().get(cp).getSku();
            ((Basket)activity).setMbFilter(promoCode);
            ((Basket)activity).setMbCode(sku);
            ((Basket)activity).loadMBCodes(promoCode);
        }
    };

    /**
     * Handles the keyboard action on the quantity edit box. It holds the box so it can read the
     * text that was typed.
     */
    class QuantityEditorActionListener implements TextView.OnEditorActionListener {

        private EditText editText;

        public QuantityEditorActionListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME Done with non-blank text submits. For example, " 5 " sends "5", while an
            // empty or all-space box is ignored.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!editText.getText().toString().trim().equalsIgnoreCase("")) {
                    addToBasket(editText.getText().toString().trim());
                    // Clears editing on the row recorded in selectedGroup/selectedChild, which the
                    // quantity dialog set before switching to manual entry.
                    groups.get(selectedGroup).getVariants().get(selectedChild).setEditingQuantity(false);

                }
            }

            // Returning false leaves the action unconsumed, so the default handling for Done still
            // runs.
            return false;
        }
    }

    /**
     * Clears the edit box it was built with. Each bind makes a new instance bound to that row's
     * EditText.
     */
    class ClearTextListener implements View.OnClickListener{
        EditText editText;
        ClearTextListener(EditText editText){
            this.editText = editText;
        }
        @Override
        public void onClick(View v) {
            editText.setText("");
        }
    }


    /**
     * Bound to one row's edit box and to fixed group and child indexes captured when edit mode was
     * opened. These are the indexes of the line being edited at that time.
     */
    class QuantityTextWatcher implements TextWatcher {

        private EditText editText;
        private ImageButton clearButton;
        private LinearLayout updateLayout;
        private int groupIndex;
        private int childIndex;

        public QuantityTextWatcher(EditText editText, ImageButton clearButton, LinearLayout updateLayout, int groupIndex, int childIndex) {
            this.editText = editText;
            this.clearButton = clearButton;
            this.updateLayout = updateLayout;
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing is recorded unless both the box and the clear button exist.
            if (editText != null && clearButton != null) {

                // Every keystroke is stored on the line as its edited quantity, so the typed value
                // survives rebinds even before Done is pressed.
                groups.get(groupIndex).getVariants().get(childIndex).setEditedQuantity(s.toString());

                // The clear button is shown only while there is text to clear.
                if (s.length() > 0)
                {
                    clearButton.setVisibility(View.VISIBLE);

                }
                else
                {
                    clearButton.setVisibility(View.GONE);

                }

                // Typing dismisses any error shown earlier on the box.
                editText.setError(null);


            }

        }

    }

    /**
     * Counts every line in the group, delivery lines included, unlike getVisibleChildCount. Null
     * or empty variants give 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        ArrayList<BasketLine> prods = groups.get(groupPosition).getVariants();

        if (prods != null && prods.size() > 0) {
            count = prods.size();
        }
        return count;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        // The group's hashCode serves as its id, in line with hasStableIds returning true.
        return groups.get(groupPosition).hashCode();
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        // Group rows use the same holder pattern as child rows: views are looked up once and the
        // holder is kept in the tag.
        if(row == null) {
            row = inflater.inflate(R.layout.custom_row_basket_parent, parent, false);
            groupHolder = new GroupViewHolder();
            groupHolder.supplierRow = (RelativeLayout) row.findViewById(R.id.relSupplierRow);
            groupHolder.companyLogo = (ImageView) row.findViewById(R.id.imgCompanyLogo);
            groupHolder.plusMinus = (ImageView) row.findViewById(R.id.imgPlusMinus);
            groupHolder.supplierName = (TextView) row.findViewById(R.id.txtSupplierName);
            groupHolder.addressLine3 = (TextView) row.findViewById(R.id.txtAddressLine3);
            groupHolder.price = (TextView) row.findViewById(R.id.txtPrice);
            groupHolder.supplierName.setTypeface(FontManager.getInstance().getDefaultTypeface());
            groupHolder.addressLine3.setTypeface(FontManager.getInstance().getDefaultTypeface());
            groupHolder.price.setTypeface(FontManager.getInstance().getDefaultTypeface());
            row.setTag(groupHolder);
        }
        else {
            groupHolder = (GroupViewHolder) row.getTag();
        }

        Product group = groups.get(groupPosition);
        // The expanded state is stored in the group, and groupToggleListener reads it to decide
        // whether to collapse or expand.
        group.setExpanded(isExpanded);
        groupHolder.supplierName.setText(group.getSupplierName());
        groupHolder.addressLine3.setText(group.getSupplierAddressLine3());
        // This branch checks for null and empty before comparing, and the "N" branch below also
        // hides the price when the session info or price mode is missing.
        if (SwiftCloudApplication.getInstance().getSessionInfo() != null
                && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay())
                && SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("Y")) {
            groupHolder.price.setVisibility(View.VISIBLE);
            // When there is a price label it is used. Otherwise the currency is joined with the
            // formatted total and shown as HTML.
            groupHolder.price.setText(Html.fromHtml((group.getPriceLabel() != null && !TextUtils.isEmpty(group.getPriceLabel())) ? group.getPriceLabel() : group.getCurrency() + group.getFormattedTotal()));
        } else if (SwiftCloudApplication.getInstance().getSessionInfo() == null
                || TextUtils.isEmpty(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay())
                || SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("N")) {
            groupHolder.price.setVisibility(View.GONE);
        } else {
            groupHolder.price.setVisibility(View.VISIBLE);
            groupHolder.price.setText(Html.fromHtml(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()));
        }
        // Group image URLs are loaded as they are, with no imageBaseUrl prefix. An empty URL
        // cancels any pending load and clears the logo.
        if (group.getImageUrl() != null && !group.getImageUrl().equalsIgnoreCase("")) {
            ImageLoader.getInstance().displayImage(group.getImageUrl(), groupHolder.companyLogo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(groupHolder.companyLogo);
            groupHolder.companyLogo.setImageDrawable(null);
        }
        // The tag holds the group position for groupToggleListener. It is reset on every bind
        // because recycled headers change position.
        groupHolder.plusMinus.setTag(Integer.valueOf(groupPosition));
        groupHolder.plusMinus.setOnClickListener(groupToggleListener);
        if (group.isExpanded()) {
            groupHolder.plusMinus.setImageResource(R.drawable.offer_minus);
            groupHolder.plusMinus.setBackgroundColor(Color.WHITE);
        } else {
            groupHolder.plusMinus.setImageResource(R.drawable.offer_plus_transparent);
            // Collapsed headers use the plus icon over the app's header color, while expanded ones
            // show minus on white. Color.parseColor throws if the header color string cannot be
            // parsed.
            groupHolder.plusMinus.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        }
        return row;
    }

    /**
     * Expands or collapses the tapped group, using the expanded flag that getGroupView stored.
     * Groups with null variants ignore the tap.
     */
    View.OnClickListener groupToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int groupPosition = Integer.parseInt(v.getTag().toString());
            selectedGroup = groupPosition;
            if(groups.get(groupPosition).getVariants() != null) {
                if (groups.get(groupPosition).isExpanded()) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
                // Rebinding redraws the plus/minus icon for the new state.
                notifyDataSetChanged();


            }
        }
    };



    /**
     * Caches one child row's views. It also holds that row's current quantity watcher, so the next
     * bind can remove the watcher before reusing the row.
     */
    static class ChildViewHolder {
        RelativeLayout rowLayout;
        RelativeLayout quantityUnitsLayout;
        RelativeLayout editQuantityLayout;
        LinearLayout updateLayout;
        LinearLayout offerTextLayout;
        ImageButton editQuantityButton;
        TextView productName;

        TextView skuCode;
        TextView productPrice; //price
        TextView deliveryDate; //delivery date
        TextView quantity;//qyantity
        TextView quantityUnits; //qunatity units
        TextView description; //remarks
        Spinner quantitySpinner;
        Button editButton; //edit
        Button optionsButton; //options
        ImageView productLogo;
        CheckBox productCheck;
        EditText editQuantity; //edit quantity
        QuantityTextWatcher quantityWatcher;
        TextView redLayer; //crbc red layer
        LinearLayout dropdownLayout;
        TextView offerText;
        TextView freeStock;
        TextView imageTitle;
    }

    /**
     * Caches one group header's views so they are looked up only when the header is inflated.
     */
    static class GroupViewHolder {
        RelativeLayout supplierRow;
        ImageView companyLogo;
        ImageView plusMinus;
        TextView supplierName;
        TextView addressLine3;
        TextView price;
    }

    /**
     * Ids come from hashCode in getGroupId and getChildId, which the list view uses to keep track
     * of rows across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every child, delivery lines included, reports itself as selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, final int childPosition) {
        return true;
    }
}
