/*
 * Drives a column of dependent option spinners, one per Form row, and writes each pick back into
 * that Form. With cascading on, picking a non-first entry on any row but the last records the
 * selections up to that row and sends a CascadeList request. The response's entries are installed
 * with applyCascadeValues, which disables the rows below; picking entry 0 instead resets the rows
 * below through clearDependents. Without cascading, each pick only reprices the shared
 * ProductOptions through the Order activity. The Form objects are shared with the caller and
 * changed in place, and a row's visible flag controls whether its spinner is enabled.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Order;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.common.MySpinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductFeatureAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Shared with the caller; the selection, entries and visible flag of these Forms are changed
	 * in place.
	 */
	private ArrayList<Form> features;
	private LayoutInflater inflater;
	private FeatureViewHolder holder;
	private ColoredSpinnerAdapter spinnerAdapter;
	/**
	 * When true the activity must be an Order, since updateCascade casts it without a check.
	 */
	private boolean orderMode;
	private String cartId, featureCode;
	/**
	 * Both are rebuilt on each cascade step: values holds the selections of rows 0 up to the
	 * picked row, and selectedNames holds their names as sent to the server.
	 */
	public ArrayList<String> selectedNames;
	public ArrayList<FeatureValue> values;
	private LoadCallback selectionListener;
	private boolean cascadeEnabled;
	
	
	public ProductFeatureAdapter(Activity activity, ArrayList<Form> features,
			boolean orderMode, String cartId, String featureCode, LoadCallback selectionListener, boolean cascadeEnabled) {
		this.activity = activity;
		this.features = features;
		this.orderMode = orderMode;
		this.cartId = cartId;
		this.featureCode = featureCode;
		this.selectionListener = selectionListener;
		this.cascadeEnabled = cascadeEnabled;
		this.inflater = LayoutInflater.from(activity);
		
	
	}
	
	/**
	 * Returns the last entry whose trimmed name equals the value's name ignoring case, or 0 when
	 * there is no match or either argument is null; only the entry side is trimmed. Example:
	 * entries Small, Large with a selection named large gives 1, while a selection named " Large"
	 * gives 0.
	 */
	private int indexOfValue(FeatureValue value, ArrayList<FeatureValue> values){
		int indexOf = 0;
		if (value != null && values != null){
			for (int i = 0; i < values.size(); i ++){
				if ((values != null) && (values.get(i)!= null) && (values.get(i).getName().trim().equalsIgnoreCase(value.getName()))){
					indexOf = i;
				}
			}
		}
		return indexOf;
	}

	@Override
	public int getCount() {
		return features.size();
	}

	@Override
	public Object getItem(int position) {
		return features.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private void updateCascade(final int position, final int val){
				
		// Entry 0 resets the rows below through clearDependents, without a server call.
		if (val == 0){
			clearDependents(position, val);
		} else {
			// Example: with three rows and a pick on row 1, values holds the selections of rows 0
			// and 1.
			values = new ArrayList<FeatureValue>();
				
			for (int i = 0; i < features.size(); i++){
				if (i <= position){
					values.add(features.get(i).getSelected());
				}
			}
			// Only the last row reports the full selection list to the listener. In order mode,
			// the last row triggers the SKU check, and other rows send the Forms and their
			// completeness to the Order.
			if (position == features.size()-1){
				if (selectionListener != null){
					selectionListener.onItemsLoaded(getSelectedValues());
				}
			
			}
			if (orderMode) {
				if (position == features.size()-1) // last feature selected
					((Order) activity).checkForExistingSku();
				else
					((Order) activity).onFeaturesSelected(features, isComplete());
				
			}
			// Send the selection to the server
			if (activity != null && position != features.size()-1 && val != 0){
				// The dialog is shown before the request and hidden in both onResult and onError.
				final LoadingDialog dialog = new LoadingDialog(activity);
				dialog.show();

				selectedNames = new ArrayList<String>();
				for (int i = 0; i < values.size(); i++)
					selectedNames.add(values.get(i).getName());

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("p_module", "CascadeList"));
				params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
				// The message carries the cart id, the feature code and the names selected so far,
				// in row order.
				params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildFieldValueListXml(cartId, featureCode, selectedNames)));

				new ServiceRequestTask(activity, params, "CascadeList", new ServiceCallback() {

					@Override
					public void onResult(String tag, Object data, ArrayList<?> list) {

						dialog.hide();
						
						if (data != null){
							ProductGroup group = (ProductGroup)data;

							// A response without a non-empty index leaves the rows unchanged.
							if (group.getDetails() != null && group.getDetails().getIndex() != null && !group.getDetails().getIndex().equalsIgnoreCase("")){
								// Prepend the first value
								ArrayList<String> values = group.getDetails().getValues();
								String footer = group.getDetails().getDefaultValue();
								// The default value goes to the front of the server's list, so
								// either branch below ends with it as entry 0, which is the entry
								// that triggers clearDependents.
								values.add(0, footer);
								
								// filter 
								ArrayList<FeatureValue> allValues = new ArrayList<FeatureValue>();
								for (int i = 0; i < features.size(); i++)
									allValues.add(features.get(i).getSelected());
								
								// Keeps current selections whose names appear in the new list. If
								// none do, every returned name becomes an entry; otherwise the
								// surviving selections become the entries after the default.
								ArrayList<FeatureValue> filteredValues = filterValues(allValues, values);
								if (filteredValues != null && filteredValues.size() == 0){
									for (int i = 0; i < values.size(); i++){
										FeatureValue val = new FeatureValue();
										val.setName(values.get(i));
										filteredValues.add(val);
									}
								} else {
									FeatureValue val = new FeatureValue();
									val.setName(group.getDetails().getDefaultValue());
									filteredValues.add(0, val);
								}
								
								// applyCascadeValues decrements the server index into a row
								// position.
								applyCascadeValues(filteredValues, Integer.parseInt((group.getDetails().getIndex())));
								
								// Reprices using only the rows that now hold a non-empty
								// selection.
								final ProductOptions state = SwiftCloudApplication.getInstance().getMenuSetup();
								if (state != null && activity instanceof Order) {
									state.setFeatures(getCartState().getFeatures());
									((Order) activity).calculatePriceFor(state, true, "ADAPTER_ONITEMSELECTED");
								}	
							}
							
						}
							
							
					}

					@Override
					public void onError(String tag, Exception exception) {
						
						dialog.hide();
					}
					}).execute();
				}
			}
	}
	
	
	public ArrayList<Form> getFeatures(){
		return this.features;
		}
		
		/**
		 * Matching uses List.contains, so names must be exactly equal, case included, and order
		 * follows current. Any failure, including a null current list, is caught and what was kept
		 * so far is returned, so the result is never null.
		 */
		public ArrayList<FeatureValue> filterValues(ArrayList<FeatureValue> current, ArrayList<String> newValues){
			
			ArrayList<FeatureValue> filtered = new ArrayList<FeatureValue>();
	
			try {
				
				for (int i = 0; i < current.size(); i++){
					if (current.get(i) != null && current.get(i).getName() != null && newValues.contains(current.get(i).getName()))
						filtered.add(current.get(i));
				}
				
			} catch (Throwable t){
				t.printStackTrace();
			}
			
			return filtered;
		}
		
		/**
		 * Acts only for entry 0 on a row other than the last, enabling rows up to index and
		 * disabling rows below. From index on, a missing selection becomes a new FeatureValue and
		 * a null name becomes empty; rows below that had a named pick get a new FeatureValue named
		 * empty, while the row at index keeps its pick. Exceptions are swallowed without logging.
		 */
		public void clearDependents(int index, int val){
			try {
				
				if (features != null && index != features.size()-1 && val == 0){
					for (int i = 0; i < features.size(); i++){
						if (i <= index)
							features.get(i).setVisible(true);
						else 
							features.get(i).setVisible(false);
						
						if (i >= index){
							if (features.get(i).getSelected() == null){
								features.get(i).setSelected(new FeatureValue());
						}  else if (features.get(i).getSelected().getName() == null){
								features.get(i).getSelected().setName(""); 
						}  else if (i > index){
							features.get(i).setSelected(new FeatureValue());
							features.get(i).getSelected().setName("");
						}
						}
						
					}
					notifyDataSetChanged();
				}
				
			} catch (Exception ex){}
		}

		/**
		 * The index arrives counted from 1 and is turned into a row position. Example: index 3
		 * puts the values into row 2, enables rows 0 to 2 and disables the rest.
		 */
		public void applyCascadeValues(ArrayList<FeatureValue> values, int index){
			index --;
			try {
				// Update the values of current spinner
				features.get(index).setEntries(values);
				// clear dependents
				for (int i = 0; i < features.size(); i++){
					if (i <= index)
						features.get(i).setVisible(true);
					else 
						features.get(i).setVisible(false);
				
					// The else pairs with the inner if. From the target row on, a selection with a
					// null name is given an empty name, and any other selection, or none, is
					// replaced by a new FeatureValue, including the target row's own.
					if (i >= index)
						if (features.get(i).getSelected() != null && features.get(i).getSelected().getName() == null)
							features.get(i).getSelected().setName(""); 
						else
							features.get(i).setSelected(new FeatureValue());
				
				}
				notifyDataSetChanged();
			} catch (Exception ex){
				// An index out of range fails at the first get, before any row changes, and is
				// only printed.
				ex.printStackTrace();
			}
		}
		
		/**
		 * Only features whose key is "Y" (any case) are required. A required feature is incomplete
		 * if its selection is null, or its selected name is empty or equals its hint. A failure is
		 * caught, and whatever was decided so far is returned.
		 */
		public boolean isComplete(){
			
			// An empty list, or one with no required features, counts as complete.
			boolean complete = true;
			
			try {
				
				for (Form f: features){
					if (f.getKey() != null && !f.getKey().isEmpty() && f.getKey().equalsIgnoreCase("Y")){
						if (f.getSelected() == null || f.getSelected().getName() == null)
							complete = false;	
						else if (TextUtils.isEmpty(f.getSelected().getName()))
							complete = false;
						else if(f.getSelected().getName().equalsIgnoreCase(f.getHint()))
							complete = false;
					}
					
				}

			} catch (Throwable t){
				t.printStackTrace();
			}
			
			return complete;
		}
		
		/**
		 * True when the first row has a non-empty footer.
		 */
		public boolean hasFirstValue(){
			return features != null && features.size() > 0 && !features.get(0).getFooter().equalsIgnoreCase("");
		}
		
		/**
		 * Skips rows with no selection or no name but keeps empty names, so positions in the
		 * result need not match rows.
		 */
		public ArrayList<String> getSelectedValues(){
			ArrayList<String> values = new ArrayList<String>();
			if (features != null){
				for (Form f: features){
					if (f.getSelected() != null && f.getSelected().getName() != null)
						values.add(f.getSelected().getName());
				}
			}
			return values;
		}
		
		
		public boolean hasCart(){
			return SwiftCloudApplication.getInstance().getMenuSetup() != null;
		}
		
		/**
		 * Returns the application's shared ProductOptions, or null when there is none, after
		 * setting its features to the rows whose selected name is non-empty.
		 */
		public ProductOptions getCartState(){
			ProductOptions state = SwiftCloudApplication.getInstance().getMenuSetup();
			ArrayList<Form> items = new ArrayList<Form>();
			if (state != null){
				state.setFeatures(items);
				if (features != null && features.size() > 0){
					
					for (int i = 0; i < features.size(); i ++)
						if (features.get(i).getSelected() != null && features.get(i).getSelected().getName() != null && !features.get(i).getSelected().getName().isEmpty())
							items.add(features.get(i));
					
					if (items.size() > 0)
						state.setFeatures(items);
				}
			}
			return state;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custom_row_product_feature_multibasket, parent, false);
				holder = new FeatureViewHolder();
				holder.spinner = (MySpinner) convertView.findViewById(R.id.spnProductValues);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.relProduct);
				convertView.setTag(holder);
			} else {
				holder = (FeatureViewHolder) convertView.getTag();
			}
			
			
			// A new spinner adapter is built on every bind from the row's current entries, so
			// entries set by applyCascadeValues appear after notifyDataSetChanged.
			spinnerAdapter = new ColoredSpinnerAdapter(activity, R.layout.custom_row_spinner, features.get(position).getEntries());
			// Each bind attaches a listener for this row's position, so a recycled spinner writes
			// to the right Form.
			holder.spinner.setOnItemSelectedListener(new FeatureItemSelectedListener(position));
			holder.spinner.setAdapter(spinnerAdapter);
			// set the current selected position
			holder.spinner.setSelection(indexOfValue(features.get(position).getSelected(), features.get(position).getEntries()));
			// The visible flag never hides the row; it only enables the spinner and picks the
			// normal or disabled background.
			holder.spinner.setEnabled(features.get(position).isVisible());
			if (features.get(position).isVisible())
				holder.container.setBackgroundResource(R.drawable.dropdown_product);
			else 
				holder.container.setBackgroundResource(R.drawable.dropdown_product_disable);
		
			return convertView;
			}

		class FeatureViewHolder {
			MySpinner spinner;
			RelativeLayout container;
		}

		/**
		 * Bound to one row position; onItemSelected reads and writes the Form at that position.
		 */
		class FeatureItemSelectedListener implements AdapterView.OnItemSelectedListener {
			private int position;

			public FeatureItemSelectedListener(int position) {
				this.position = position;
			}

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int val, long id) {
				// A bind restoring the stored selection is not a new pick; an untouched feature still
				// takes the shown entry as its selection.
				if (val == indexOfValue(features.get(position).getSelected(), features.get(position).getEntries())) {
					if (features.get(position).getSelected() == null)
						features.get(position).setSelected((FeatureValue)parentView.getSelectedItem());
					return;
				}
	
				// From here on it is a real change: the pick is stored, the shown item restyled,
				// and the listener told, before cascading or repricing.
				features.get(position).setSelected((FeatureValue)parentView.getSelectedItem());
				// Restyling casts the selected item's first child to TextView; any failure is
				// printed and selection handling goes on.
				try {

					((TextView)((ViewGroup)selectedItemView).getChildAt(0)).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dropdown_product));
					((TextView)((ViewGroup)selectedItemView).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.product_feature_label));
					((TextView)((ViewGroup)selectedItemView).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
				} catch (Throwable t){
					t.printStackTrace();
				}
				
				
				// Notify the listener that the selection changed
				if (selectionListener != null)
					selectionListener.onStateChanged(true);
				
				// cascade enabled!
				if (cascadeEnabled)
					updateCascade(position, val);
				else {
					// Without cascading, every real pick reprices straight away, but only when
					// shared ProductOptions exist and the activity is an Order.
					final ProductOptions state = SwiftCloudApplication.getInstance().getMenuSetup();
					if (state != null && activity instanceof Order) {
						state.setFeatures(getCartState().getFeatures());
						((Order) activity).calculatePriceFor(state, true, "ADAPTER_ONITEMSELECTED");
					}

				}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

		}
}
