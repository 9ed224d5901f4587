/*
 * Drives a list of product-feature rows, each shown either as a dropdown (caption "LIST") or as a
 * free-text field for numeric, integer or text input. Picks and edits are written straight into
 * each row's selected FeatureValue, in the list the caller passed in, so the caller sees them.
 * With autoRefresh, a dropdown pick other than the first entry sends the picks up to that row to
 * the "CascadeList" service. The reply names a 1-based target row: its entries are narrowed to the
 * returned values, later rows are disabled, and the target and later rows are cleared. After such
 * changes, when the host is an Order, the filled rows from getBasket are handed to its price
 * calculation.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Order;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.common.MySpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MultibasketAdapter extends BaseAdapter {
    /**
     * Values of rows 0 through the last picked row, rebuilt on each non-first dropdown pick in
     * onSpinnerSelected.
     */
    public ArrayList<FeatureValue> selections;
    /**
     * The values of selections, in row order, sent as the field list of the cascade request.
     */
    public ArrayList<String> selectedCodes;
    /**
     * Adapter of the last dropdown bound; getView builds a new one for every list row on every
     * bind.
     */
    private ColoredSpinnerAdapter adapter;
    private Activity activity;
    private ArrayList<Form> items;
    private LayoutInflater inflater;
    /**
     * Holder of the row bound most recently; each getView call overwrites it.
     */
    private ViewHolder holder;
    /**
     * When true, the activity is cast to Order and told about feature changes, so other hosts need
     * this false or the cast throws.
     */
    private boolean orderMode;
    private String orderRef;
    private String orderKey;
    /**
     * May be null; gets onStateChanged(true) on each new dropdown pick and the full value list
     * when the last row is picked.
     */
    private LoadCallback selectionListener;
    /**
     * Chooses between the cascade request (true) and an immediate price recalculation (false)
     * after a dropdown pick.
     */
    private boolean autoRefresh;
    /**
     * Watcher on whichever free-text field holds focus; set on focus gain and detached on focus
     * loss.
     */
    private FreeTextWatcher freeTextWatcher;
    /** Each cascade target's entries as first loaded, keyed by the server's 1-based index. */
    private final HashMap<Integer, ArrayList<FeatureValue>> loadedEntries = new HashMap<Integer, ArrayList<FeatureValue>>();

    /**
     * Keeps the forms list itself, not a copy, so selections made here show in the caller's list;
     * key and oref go into each cascade request.
     */
    public MultibasketAdapter(Activity parent, ArrayList<Form> productFeature, boolean orderMode, String key, String oref, LoadCallback listener, boolean autoRefresh) {
        this.activity = parent;
        this.items = productFeature;
        this.orderMode = orderMode;
        this.orderKey = key;
        this.orderRef = oref;
        this.selectionListener = listener;
        this.autoRefresh = autoRefresh;
        inflater = LayoutInflater.from(parent);
    }

    /**
     * Compares values trimmed and case-insensitively and keeps the last match; a null selection,
     * null list or no match gives 0, the first entry. Example: entries "Red", "Blue", "red " with
     * selection "RED" give 2. Null entries are skipped.
     */
    private int indexOfItem(FeatureValue selected, ArrayList<FeatureValue> tmpAllData){
        int index = 0;
        if (selected != null){
            if (tmpAllData != null){
                for(int i=0; i<tmpAllData.size(); i++){
                    if (tmpAllData != null && tmpAllData.get(i) != null) {
                        if (tmpAllData.get(i).getValue().trim().equalsIgnoreCase(selected.getValue().trim())){
                            index = i;
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Bound to one row position at bind time; getView attaches a new instance on every bind.
     */
    class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
        private int position;

        public SpinnerSelectListener(int argPosition) {
            position = argPosition;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // A bind restoring the stored selection is not a new pick; an untouched form still
            // takes the shown entry as its selection.
            if (pos == indexOfItem(items.get(position).getSelected(), items.get(position).getEntries())) {
                if (items.get(position).getSelected() == null)
                    items.get(position).setSelected((FeatureValue) parent.getSelectedItem());
                return;
            }
            // Any other position is a real pick: it is stored, then the keyboard is hidden and the
            // shown cell restyled.
            items.get(position).setSelected((FeatureValue) parent.getSelectedItem());
            AppUtils.hideKeyboard(activity);
            // Restyling expects a TextView as the cell's first child; any failure is printed and
            // the pick still goes on.
            try {
                ((TextView) ((ViewGroup) view).getChildAt(0)).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dropdown_product));
                ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.product_feature_label));
                ((TextView) ((ViewGroup) view).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (selectionListener != null) {
                selectionListener.onStateChanged(true);
            }
            // With autoRefresh the cascade logic runs; otherwise the price is recalculated at once
            // from the filled rows, only when a menu setup exists and the host is an Order.
            if (autoRefresh) {
                onSpinnerSelected(position, pos);
            } else {
                ProductOptions tmpPO = SwiftCloudApplication.getInstance().getMenuSetup();
                if (tmpPO != null && activity instanceof Order) {
                    tmpPO.setFeatures(getBasket().getFeatures());
                    ((Order) activity).calculatePriceFor(tmpPO, true, "ADAPTER_ONITEMSELECTED");
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Picking index 0, the default entry, resets the rows after this one; any other pick gathers
     * the selections of rows 0 through position, reports state and, unless this is the last row,
     * requests the cascade.
     */
    private void onSpinnerSelected(int position, int sIndex) {
        if (sIndex == 0) {
            resetFollowing(position, sIndex);
        } else {
            selections = new ArrayList<FeatureValue>();
            // Example: with four rows and a pick at position 1, selections holds the selections of
            // rows 0 and 1.
            for (int i = 0; i < items.size(); i++) {
                if (i <= position){
                    selections.add((items.get(i).getSelected()));
                }
            }
            // Only a pick on the last row hands the full value list to the listener.
            if (position == (items.size() - 1)) {
                if (selectionListener != null) {
                    selectionListener.onItemsLoaded(getValues());
                }
            }

            if (orderMode) {
                // In order mode the last row triggers the SKU check; earlier rows report the forms
                // and whether every required row is filled.
                if (position == (items.size() - 1)) {//value for last spinner
                    ((Order) activity).checkForExistingSku();
                } else {
                    ((Order) activity).onFeaturesSelected(items, isComplete());
                }
            }

            if (activity != null) {
                // The last row has no row after it to narrow, so no request is sent for it.
                if (position != (items.size() - 1) && sIndex != 0) {
                    // The loader stays up until onResult or onError hides it.
                    final LoadingDialog loader = new LoadingDialog(activity);
                    loader.show();

                    selectedCodes = new ArrayList<String>();

                    for (int i = 0; i < selections.size(); i++) {
                        selectedCodes.add(selections.get(i).getValue());//would return the value they have picked
                    }

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("p_module", "CascadeList"));
                    params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
                    // The message carries the order key, the order reference and the picked values
                    // in row order.
                    params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildFieldValueListXml(orderKey, orderRef, selectedCodes)));

                    new ServiceRequestTask(activity, params, "CascadeList", new ServiceCallback() {
                        @Override
                        public void onResult(String handle, Object object, ArrayList<?> results) {
                            loader.hide();

                            // A null result leaves every row unchanged and skips the price
                            // recalculation.
                            if (object != null) {
                                ProductGroup details = (ProductGroup) object;
                                // A missing or empty index means no row is narrowed, though the
                                // price is still recalculated below.
                                if (details.getDetails() != null && details.getDetails().getIndex() != null && !details.getDetails().getIndex().equalsIgnoreCase("")) {
                                    ArrayList<String> collection = details.getDetails().getValues();
                                    // The default value goes to the head of the returned list, so
                                    // a first-loaded entry with that value also passes the filter.
                                    collection.add(0, details.getDetails().getDefaultValue());

                                    // Only the target form's entries as first loaded whose value
                                    // appears in the server's list are kept, and their order is
                                    // preserved. On any failure, the entries matched so far are
                                    // returned.
                                    int cascadeIndex = Integer.parseInt(details.getDetails().getIndex());
                                    // Entries are cached only the first time an index is targeted,
                                    // so later narrowing starts from the full list, not an earlier
                                    // narrowed one; index 3 maps to items.get(2).
                                    if (!loadedEntries.containsKey(cascadeIndex))
                                        loadedEntries.put(cascadeIndex, items.get(cascadeIndex - 1).getEntries());
                                    ArrayList<FeatureValue> tmpFilterList = filterItems(loadedEntries.get(cascadeIndex), collection);
                                    applyCascade(tmpFilterList, cascadeIndex);
                                }

                                ProductOptions tmpPO = SwiftCloudApplication.getInstance().getMenuSetup();
                                if (tmpPO != null && activity instanceof Order) {
                                    tmpPO.setFeatures(getBasket().getFeatures());
                                    ((Order) activity).calculatePriceFor(tmpPO, true, "ADAPTER_ONITEMSELECTED");
                                }
                            }
                        }

                        @Override
                        public void onError(String handle, Exception exception) {
                            // A failed request only closes the loader; the rows keep their current
                            // entries.
                            loader.hide();
                        }
                    }).execute();
                }
            }
        }
    }

    /**
     * Keeps the entries of tFilter whose value occurs in collection, matched exactly and
     * case-sensitively, in tFilter's order. Example: entries A, B, C with collection [B, A] give
     * A, B.
     */
    public ArrayList<FeatureValue> filterItems(ArrayList<FeatureValue> tFilter, ArrayList<String> collection) {
        ArrayList<FeatureValue> data = new ArrayList<FeatureValue>();
        try {
            for (int i = 0; i < tFilter.size(); i++) {
                if (collection.contains(tFilter.get(i).getValue())) {
                    data.add(tFilter.get(i));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Clearing empties the field, gives the row a new empty FeatureValue, reports state in order
     * mode and hides the clear button.
     */
    class ClearClickListener implements View.OnClickListener {
        private EditText editText;
        private int position;

        public ClearClickListener(EditText argEt, int argPosition) {
            editText = argEt;
            position = argPosition;
        }

        @Override
        public void onClick(View v) {
            Log.e("ClearButtonClick", "ClearButtonClickListener called at position -->" + position);
            editText.setText("");
            items.get(position).setSelected(new FeatureValue());
            if (orderMode) {
                ((Order) activity).onFeaturesSelected(items, isComplete());
            }

            v.setVisibility((View.GONE));
            // Only the first row, when numeric or integer, recalculates the price on clear, and
            // only in order mode.
            if (orderMode && position == 0 && (items.get(0).getCaption().equalsIgnoreCase("NUMERIC") || items.get(0).getCaption().equalsIgnoreCase("INTEGER"))) {
                ProductOptions pOption = SwiftCloudApplication.getInstance().getMenuSetup();
                pOption.setFeatures(getBasket().getFeatures());
                ((Order) activity).calculatePriceFor(pOption, true, "Multibasket adapter");
            }
        }
    }

    /**
     * Copies the trimmed text into the row's selection after each edit, so the row must already
     * hold a non-null selection.
     */
    class FreeTextWatcher implements TextWatcher {
        private ImageButton clearButton;
        private EditText editText;
        private int position;

        public FreeTextWatcher(EditText argEt, int argPosition, ImageButton ib) {
            editText = argEt;
            clearButton = ib;
            position = argPosition;
        }

        @Override
        public void afterTextChanged(Editable txt) {
            items.get(position).getSelected().setValue(editText.getText().toString().trim());
            // The clear button shows only while the trimmed text is non-empty.
            clearButton.setVisibility((txt.toString().trim().equalsIgnoreCase("") ? View.GONE : View.VISIBLE));
            if (orderMode) {
                ((Order) activity).onFeaturesSelected(items, isComplete());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Takes the view's id as the row position, which getView sets on each free-text field.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {
        private ImageButton clearButton;

        public FocusChangeListener(ImageButton ib) {
            clearButton = ib;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int index = v.getId();
            EditText editText = (EditText) v;
            // On focus loss the watcher is detached, so text set by a later bind is not written
            // into the row; the first row, when numeric or integer, also recalculates the price in
            // order mode.
            if (!hasFocus) {
                AppUtils.hideKeyboard(activity);
                if (freeTextWatcher != null) {
                    editText.removeTextChangedListener(freeTextWatcher);
                }
                if (orderMode && index == 0 && (items.get(0).getCaption().equalsIgnoreCase("NUMERIC") || items.get(0).getCaption().equalsIgnoreCase("INTEGER"))) {
                    ProductOptions pOption = SwiftCloudApplication.getInstance().getMenuSetup();
                    pOption.setFeatures(getBasket().getFeatures());
                    ((Order) activity).calculatePriceFor(pOption, true, "Multibasket adapter");
                }
            } else {
                // On focus gain a watcher for this row is attached, reading the row from the
                // field's id.
                freeTextWatcher = new FreeTextWatcher(editText, index, clearButton);
                editText.addTextChangedListener(freeTextWatcher);
            }
        }
    }

    /**
     * Acts only when the pick was index 0 and the row is not the last. Rows up to position are
     * enabled and later ones disabled; rows from position onward, this one included, that hold a
     * selection get a new FeatureValue, then the list redraws. Example: four rows, position 1:
     * rows 0–1 enabled, 2–3 disabled, rows 1–3 cleared. Exceptions are swallowed.
     */
    public void resetFollowing(int position, int sIndex) {
        try {
            if (items != null && position != (items.size() - 1) && sIndex == 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (i <= position) {
                        items.get(i).setVisible(true);
                    } else {
                        items.get(i).setVisible(false);
                    }
                    if (i >= position) {
                        if (items.get(i).getSelected() == null) {
                            items.get(i).getSelected().setValue("");
                        } else {
                            items.get(i).setSelected(new FeatureValue());
                        }
                    }
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * index is 1-based, so the target row is items.get(index - 1); it takes the narrowed entries,
     * it and earlier rows are enabled, later rows disabled, and it and later rows cleared.
     * Example: index 3 on five rows: rows 0–2 enabled, 3–4 disabled, rows 2–4 cleared. An
     * exception, such as an index out of range, is swallowed and skips the redraw.
     */
    public void applyCascade(ArrayList<FeatureValue> tmpData, int index) {
        try {
            items.get(index - 1).setEntries(tmpData);
            for (int i = 0; i < items.size(); i++) {
                if (i <= index - 1) {
                    items.get(i).setVisible(true);
                } else {
                    items.get(i).setVisible(false);
                }
                if (i >= index - 1) {
                    if (items.get(i).getSelected() == null) {
                        items.get(i).getSelected().setValue("");
                    } else {
                        items.get(i).setSelected(new FeatureValue());
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only rows keyed "Y" are required: each needs a non-empty value, and a LIST row must not
     * still hold its hint as the value. Any exception is printed and the result is then true.
     */
    public boolean isComplete() {
        try {
            for (Form currentForm : items) {
                if (currentForm.getKey() != null && !currentForm.getKey().isEmpty()) {
                    if (currentForm.getKey().equalsIgnoreCase("Y")) {
                        if (currentForm.getSelected().getValue() == null) {
                            return false;
                        }
                        if (TextUtils.isEmpty(currentForm.getSelected().getValue())) {
                            return false;
                        }
                        if (currentForm.getCaption().equalsIgnoreCase("LIST"))
                            if (currentForm.getSelected().getValue().equalsIgnoreCase((currentForm.getHint())))
                                return false;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True when the application has a menu setup.
     */
    public boolean hasBasket() {
        ProductOptions nPO = SwiftCloudApplication.getInstance().getMenuSetup();
        return nPO != null;
    }

    /**
     * Replaces the menu setup's features with the rows that have a non-empty value, in row order,
     * sharing the row objects themselves. With no filled row the features stay the empty list set
     * first; with no menu setup the result is null.
     */
    public ProductOptions getBasket() {
        ProductOptions nPO = SwiftCloudApplication.getInstance().getMenuSetup();
        ArrayList<Form> nFormFields = new ArrayList<Form>();
        if (nPO != null) {
            nPO.setFeatures(nFormFields);
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getSelected().getValue() != null && !items.get(i).getSelected().getValue().isEmpty()) {
                        nFormFields.add(items.get(i));
                    }
                }
                if (nFormFields.size() > 0) {
                    nPO.setFeatures(nFormFields);
                }
            }
        }
        return nPO;
    }

    /**
     * Tests the first row's footer, not its selection: true only when the list has rows and that
     * footer is non-empty.
     */
    public boolean isFirstFilled() {
        if (items != null && items.size() > 0 && !items.get(0).getFooter().equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One value per row in row order, including null or empty values of unfilled rows.
     */
    public ArrayList<String> getValues() {
        ArrayList<String> values = new ArrayList<String>();
        if (items != null) {
            for (Form form : items) {
                values.add(form.getSelected().getValue());
            }
        }
        return values;
    }

    public ArrayList<Form> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Reports false even with no rows.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every bind resets the recycled row's listeners and visibility, since a row view may switch
     * between dropdown and free text.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.custom_row_multibasket, parent, false);

            holder = new ViewHolder();
            holder.spinnerLayout = (RelativeLayout) view.findViewById(R.id.crm_spinner_layout);
            holder.freeTextLayout = (RelativeLayout) view.findViewById(R.id.crm_freetext_layout);
            holder.spinner = (MySpinner) view.findViewById(R.id.spnProductValues);
            holder.productLayout = (RelativeLayout) view.findViewById(R.id.relProduct);
            holder.freeText = (EditText) view.findViewById(R.id.edtLabel);
            holder.clearButton = (ImageButton) view.findViewById(R.id.ibtnLabel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final boolean isList = items.get(position).getCaption().equalsIgnoreCase("LIST");
        if (isList) {
            // The listener goes on before the stored selection is restored; onItemSelected treats
            // the restored position as no new pick.
            adapter = new ColoredSpinnerAdapter(activity,R.layout.custom_row_spinner,items.get(position).getEntries());
            holder.spinner.setOnItemSelectedListener(new SpinnerSelectListener(position));
            holder.spinner.setAdapter(adapter);
            holder.spinner.setSpinnerTouched(true);
            holder.spinner.setSelection(indexOfItem(items.get(position).getSelected(), items.get(position).getEntries()));
            // Enabled state and background follow the row's visible flag, which resetFollowing and
            // applyCascade set.
            holder.spinner.setEnabled(items.get(position).isVisible());
            holder.productLayout.setBackgroundResource((items.get(position).isVisible()) ? R.drawable.dropdown_product : R.drawable.dropdown_product_disable);
            holder.freeTextLayout.setVisibility(View.GONE);
            holder.spinnerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.freeText.setHint(items.get(position).getTitle());
            holder.freeText.setText(items.get(position).getSelected().getValue());
            holder.freeText.setTextColor(activity.getResources().getColor(R.color.product_feature_label));
            // The field's id becomes the row position; FocusChangeListener and the Enter key
            // handler read it back.
            holder.freeText.setId(position);
            holder.freeText.setOnFocusChangeListener(new FocusChangeListener(holder.clearButton));
            holder.freeText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter is consumed on every field; only on the last row does it drop focus
                    // and hide the keyboard.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        EditText editText = (EditText) v;
                        if (editText.getId() == (items.size() - 1)) {
                            editText.clearFocus();
                            AppUtils.hideKeyboard(activity);
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Input type follows the caption; any other caption keeps the input type the recycled
            // view already had.
            if (items.get(position).getCaption().equalsIgnoreCase("NUMERIC")) {
                holder.freeText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (items.get(position).getCaption().equalsIgnoreCase("INTEGER")) {
                holder.freeText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (items.get(position).getCaption().equalsIgnoreCase("TEXT")) {
                holder.freeText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // A row whose mode is "YES" drops focus on bind.
            if (items.get(position).getMode().equalsIgnoreCase("YES")) {
                holder.freeText.clearFocus();
            }

            // The clear button shows when the stored value is non-empty, checked here without
            // trimming.
            if (!items.get(position).getSelected().getValue().equalsIgnoreCase("")) {
                holder.clearButton.setVisibility(View.VISIBLE);
            } else {
                holder.clearButton.setVisibility(View.GONE);
            }
            holder.clearButton.setOnClickListener(new ClearClickListener(holder.freeText, position));

            holder.freeTextLayout.setVisibility(View.VISIBLE);
            holder.spinnerLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Views of one inflated row, kept in its tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        RelativeLayout spinnerLayout;
        RelativeLayout freeTextLayout;
        MySpinner spinner;
        RelativeLayout productLayout;
        EditText freeText;
        ImageButton clearButton;
    }
}
