/*
 * Backs the reorder-template list: each row shows an OrderDetail with its image, name, SKU, stock,
 * features, quantity and selling units, plus a selection checkbox. Row taps toggle selection, long
 * presses hand the item to the ReorderTemplates activity for deletion, and image taps open product
 * details. Quantity changes come from a picker dialog or an inline edit field, and unit changes
 * from a spinner or the activity. Both are sent as an UpdateTemplateQty request, and the row
 * changes only when the reply status is 'ok'. filter narrows the shown list against a full copy
 * taken at construction.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.ProductDetails;
import com.mivenex.swiftcloud.ReorderTemplates;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.common.MySpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TemplateListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<OrderDetail> items;
	private List<OrderDetail> allItems;
	private LayoutInflater inflater;
	private String selectedCode;
	private int selectedPosition, pendingPosition;
	private TemplateViewHolder holder;

	/**
	 * Copies the initial items into allItems so filter can rebuild from them later. Because later
	 * puts overwrite, indexByLetter maps each uppercased first letter of a name to the last index
	 * holding it. For Apple, Avocado, Bread it holds A to 1 and B to 2, and sectionLetters becomes
	 * the sorted keys A, B. Every name needs at least one character, or substring throws.
	 */
	public TemplateListAdapter(Activity activity, ArrayList<OrderDetail> items) {
		this.activity = activity;
		this.items = items;
		this.allItems = new ArrayList<OrderDetail>();
		this.allItems.addAll(items);
		inflater = LayoutInflater.from(activity);
		indexByLetter = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < items.size(); i++) {
			indexByLetter.put(items.get(i).getName().substring(0, 1).toUpperCase(Locale.US), i);
		}
		Set<String> sectionLetters = indexByLetter.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);
		this.sectionLetters = new String[sectionList.size()];
		sectionList.toArray(this.sectionLetters);
	}
	
	

	QuantitySelectionDialog quantityDialog;

	/**
	 * The dismiss handler reads the dialog's result. A chosen quantity other than 10 is sent to
	 * the server for position, while 10 puts the row at pendingPosition into inline edit mode,
	 * where a typed amount is submitted by EditorActionListener. Dismissing without a choice
	 * changes nothing.
	 */
	private void showQuantityDialog(final int position) {
		quantityDialog = new QuantitySelectionDialog(activity);
		quantityDialog.show();
		quantityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (quantityDialog != null && quantityDialog.selected) {

					if (quantityDialog.selectedQuantity != 10) {
						updateQuantity(position, quantityDialog.selectedQuantity + "");				
						AppUtils.hideKeyboard(activity);
					} else {
						items.get(pendingPosition).setEditing(true);
						notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Only hides the soft keyboard; any failure is printed and ignored.
	 */
	private void syncTemplates() {
		try {
			AppUtils.hideKeyboard(activity);
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}	
	}
	
	private ClickableSpinnerAdapter spinnerAdapter;

	/**
	 * Called by ClickableSpinnerAdapter when a selling unit is picked for the row at position.
	 */
	public void onItemSelected(int position, String unitCode, String unitDescription) {
		updateTemplate(position, unitCode, unitDescription);
	}
	
	public ArrayList<OrderDetail> getItems(){
		return items;
	}
	
	/**
	 * Reads id and code before the request so the message names this item. The local quantity
	 * changes only when the reply is an ApiResponse with status 'ok', so on an error or any other
	 * status the row keeps its old value. The loading dialog is hidden on both paths, and a null
	 * items list returns before the dialog is shown.
	 */
	public void updateQuantity(final int position, final String valueToSet) {
		final LoadingDialog dialog = new LoadingDialog(activity);

		if (items == null)
			return;
		final String id = items.get(position).getId();
		final String code = items.get(position).getCode();
		dialog.show();

		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("p_module", "UpdateTemplateQty"));
		postData.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		postData.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildQuantityMessage(id, valueToSet, code)));

		ServiceRequestTask request = new ServiceRequestTask(activity, postData, "UpdateTemplateQty", new ServiceCallback() {
			@Override
			public void onError(String moduleName, Exception e) {
				if (dialog != null && dialog.isShowing())
					dialog.hide();
				
			}

			@Override
			public void onResult(String moduleName, Object result, ArrayList<?> dataList) {
				if (dialog != null && dialog.isShowing())
					dialog.hide();
				ApiResponse response;
				try {
					response = (ApiResponse) result;
					if (response != null && response.getReturnStatus().equalsIgnoreCase("ok")) {
						// Update quantity value
						items.get(position).setQuantity(valueToSet);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					
				}
			}

		});

		request.execute();
	}
	
	/**
	 * Sends the new units with the existing quantity. On "ok", it stores valueToSet as the units
	 * and code as their description.
	 */
	public void updateTemplate(final int position, final String valueToSet, final String code) {
		final LoadingDialog dialog = new LoadingDialog(activity);

		if (items == null)
			return;
		final String id = items.get(position).getId();
		final String qty = items.get(position).getQuantity();
		dialog.show();

		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("p_module", "UpdateTemplateQty"));
		postData.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
		postData.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildQuantityMessage(id, qty, valueToSet)));

		ServiceRequestTask request = new ServiceRequestTask(activity, postData, "UpdateTemplateQty", new ServiceCallback() {
			@Override
			public void onError(String moduleName, Exception e) {
				if (dialog != null && dialog.isShowing())
					dialog.hide();
				
			}

			@Override
			public void onResult(String moduleName, Object result, ArrayList<?> dataList) {
				if (dialog != null && dialog.isShowing())
					dialog.hide();
				ApiResponse response;
				try {
					response = (ApiResponse) result;
					if (response != null && response.getReturnStatus().equalsIgnoreCase("ok")) {
						// Update units and their description
						items.get(position).setUnitsDescription(code);
						items.get(position).setQuantityUnits(valueToSet);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					
				}
			}

		});

		request.execute();
	}



	/**
	 * Rebuilds items in place from allItems, so the list given to the constructor and returned by
	 * getItems changes with it. Matching is a case-insensitive substring test on the name: 'br'
	 * keeps 'Bread' and 'Brown rice' and drops 'Apple', and an empty value restores everything.
	 */
	public void filter(String value) {
		value = value.toLowerCase(Locale.getDefault());
		items.clear();
		if (value.length() == 0) {
			items.addAll(allItems);
		}
		else{
			for (OrderDetail item : allItems) {
				if (item.getName().toLowerCase(Locale.getDefault()).contains(value)) {
					items.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Collects ids, not codes, of the selected items among those currently shown, so a selected
	 * item hidden by filter is left out.
	 */
	public ArrayList<String> getSelectedCodes() {
		ArrayList<String> codes = new ArrayList<String>();
		for (OrderDetail item : items) {
			if (item.isSelected()) {
				codes.add(item.getId());
			}
		}

		return codes;
	}
	
	/**
	 * Likewise limited to the items that the current filter leaves shown.
	 */
	public ArrayList<String> getAllCodes() {
		ArrayList<String> codes = new ArrayList<String>();
		for (OrderDetail item : items) {
			codes.add(item.getId());

		}		
		return codes;
	}

	private String[] sectionLetters;
	private HashMap<String, Integer> indexByLetter;
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {

		return items.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Each row view carries its position as its tag; toggling the flag and refreshing redraws the
	 * checkbox from the model.
	 */
	View.OnClickListener onRowClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = Integer.parseInt(String.valueOf(v.getTag()));
			boolean flag = !items.get(position).isSelected();
			items.get(position).setSelected(flag);
			notifyDataSetChanged();
		}
	};

	/**
	 * Requires the adapter's activity to be a ReorderTemplates, which receives the item id and
	 * position before confirmDelete runs. Returning false leaves the long press unconsumed, so the
	 * row's click listener can still run on release and toggle selection.
	 */
	View.OnLongClickListener onRowLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			
				int position = Integer.parseInt(String.valueOf(v.getTag()));
	
				((ReorderTemplates) activity).selectedItemId = items.get(position).getId();
				((ReorderTemplates) activity).selectedPosition = position;
				
				
				((ReorderTemplates) activity).confirmDelete();
			
			return false;
		}
	};
	/**
	 * Records the row as selectedPosition, selectedCode and pendingPosition before opening the
	 * dialog; the dialog's edit-mode branch and EditorActionListener later act on pendingPosition.
	 */
	View.OnClickListener onQuantityClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = Integer.parseInt(String.valueOf(v.getTag()));
			
			selectedPosition = position;
			selectedCode = items.get(position).getCode();
			pendingPosition = position;
			showQuantityDialog(position);

		}
	};
	
	/**
	 * Opens product details only when the item has an image URL. A URL starting with 'http' is
	 * passed as is, and any other is prefixed with the application's image base URL, so
	 * 'img/a.png' becomes that base followed by 'img/a.png'.
	 */
	View.OnClickListener onProductClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			
			
			String imageUrl = items.get(position).getImageUrl();
			if(imageUrl !=null && !imageUrl.equalsIgnoreCase("")) {
				
				Intent intent = new Intent(activity, ProductDetails.class);
				intent.putExtra("name", items.get(position).getName());
				intent.putExtra("sku", items.get(position).getSku());
				intent.putExtra("id", items.get(position).getProductId());
				intent.putExtra("url", items.get(position).getImageUrl().startsWith("http") ? items.get(position).getImageUrl() : SwiftCloudApplication.getInstance().getImageBaseUrl() + items.get(position).getImageUrl());
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	};

	/**
	 * Fires for user taps and also for the setChecked call at the end of getView. By then the tag
	 * holds the bound position and the value is the item's own state, so binding writes the same
	 * flag back to the right item.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = Integer.parseInt(String.valueOf(buttonView.getTag()));
			items.get(position).setSelected(isChecked);
			notifyDataSetChanged();
		}
	};

	/**
	 * Sets or clears every visible field on each call, including hiding views, because a recycled
	 * convertView still shows the previous row's state.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_row_templet_row, parent, false);

			holder = new TemplateViewHolder();
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.relRow);
			holder.editQuantityLayout = (RelativeLayout) convertView.findViewById(R.id.relEditQuantity);
			holder.editQuantity = (EditText) convertView.findViewById(R.id.edtEditQuantity);
			holder.clearButton = (ImageButton) convertView.findViewById(R.id.ibtnEditQuantity);
			holder.logo = (ImageView) convertView.findViewById(R.id.imgProductLogo);
			holder.basketIcon = (ImageView) convertView.findViewById(R.id.imgBasketCount);
			holder.productName = (TextView) convertView.findViewById(R.id.txtProductName);
			holder.skuCode = (TextView) convertView.findViewById(R.id.txtSKUCode);
			holder.quantityText = (TextView) convertView.findViewById(R.id.txtQuantity);
			holder.features = (TextView) convertView.findViewById(R.id.txtFeatures);
			holder.price = (TextView) convertView.findViewById(R.id.txtProductPrice);
			holder.quantityUnits = (TextView) convertView.findViewById(R.id.txtQuantityUnits);
			holder.freeStock = (TextView) convertView.findViewById(R.id.txtFreeStock);
			holder.quantitySpinner = (MySpinner) convertView.findViewById(R.id.spnQuantity);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkTemplate);
			holder.imageTitle = (TextView)convertView.findViewById(R.id.txtimageTitle);
			holder.companyLogoContainer = (LinearLayout) convertView.findViewById(R.id.llCompanyLogoContainer);
			
			holder.productName.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.skuCode.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.quantityText.setTypeface(FontManager.getInstance().getDefaultTypeface());			
			holder.quantityUnits.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.freeStock.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.features.setTypeface(FontManager.getInstance().getDefaultTypeface());
			
			convertView.setTag(holder);
		} else {
			holder = (TemplateViewHolder) convertView.getTag();
		}

		OrderDetail item = items.get(position);			
		// A null or '0' basket count clears the icon with resource 0; any other value shows the
		// basket drawable.
		if (item.getBasketCount() != null && !item.getBasketCount().equalsIgnoreCase("0")) {
			holder.basketIcon.setImageResource(R.drawable.product_search_basket);
		} else {
			holder.basketIcon.setImageResource(0);
		}

		holder.productName.setText(Html.fromHtml(item.getName()));
		holder.skuCode.setText(item.getSku());
		holder.quantityText.setText(item.getQuantity());
		holder.quantityUnits.setText(item.getUnits());
		// Stock is hidden only when the user's hide-stock flag is 'Y' in any letter case; a null
		// or empty flag shows it.
		if (SwiftCloudApplication.getInstance().userData.getHideStock() != null && !TextUtils.isEmpty(SwiftCloudApplication
				.getInstance().userData.getHideStock())&& SwiftCloudApplication.getInstance().userData.getHideStock().equalsIgnoreCase("Y")) {
			holder.freeStock.setVisibility(View.GONE);
		}else{
			holder.freeStock.setVisibility(View.VISIBLE);
		}
			
		holder.freeStock.setText("Stock " + item.getStock());
		if (item.getFeatures() != null && !TextUtils.isEmpty(item.getFeatures())) {
			holder.features.setVisibility(View.VISIBLE);
			holder.features.setText(item.getFeatures());	
		} else {
			holder.features.setVisibility(View.GONE);
		}

		holder.price.setVisibility(View.GONE);

		// With no image URL the ImageView is cleared, so a recycled row does not show another
		// product's image.
		if (item.getImageUrl() != null && !item.getImageUrl().equalsIgnoreCase("")) {
			ImageLoader.getInstance().displayImage(item.getImageUrl().startsWith("http") ? item.getImageUrl() : SwiftCloudApplication.getInstance().getImageBaseUrl() + item.getImageUrl(), holder.logo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.logo);
			holder.logo.setImageDrawable(null);
		}
		
		// A new ClickableSpinnerAdapter tied to this position is made on each bind, so a pick
		// reports back through onItemSelected for the right row.
		if (item.getSpinnerValues() != null) {
			spinnerAdapter = new ClickableSpinnerAdapter(activity, R.layout.custom_row_cloudfinalize_spinner, item.getSpinnerValues(), holder.quantitySpinner, this, position);
			holder.quantitySpinner.setAdapter(spinnerAdapter);
		}

		// In edit mode the quantity label gives way to the edit field, which takes focus and
		// forces the soft keyboard open; leaving edit mode clears whatever was typed.
		if (item.isEditing()) {
			holder.editQuantityLayout.setVisibility(View.VISIBLE);
			holder.quantityText.setVisibility(View.GONE);
			holder.editQuantity.requestFocus();
			holder.editQuantity.setCursorVisible(true);
			holder.editQuantity.setOnEditorActionListener(new EditorActionListener(holder.editQuantity));
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(holder.editQuantity.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			holder.editQuantity.addTextChangedListener(new QuantityTextWatcher(holder.editQuantity, holder.clearButton, position));
		} else {
			holder.editQuantityLayout.setVisibility(View.GONE);
			holder.quantityText.setVisibility(View.VISIBLE);
			holder.editQuantity.setText("");
		}
		
		if( !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getImageTitle()))
		{
			holder.imageTitle.setVisibility(View.VISIBLE);
			holder.imageTitle.setText(SwiftCloudApplication.getInstance().userData.getImageTitle());	
		}	
		else
		{
			holder.imageTitle.setVisibility(View.GONE);
		}

		// Every clickable view gets the current position as its tag here, since the shared
		// listeners look up the item from that tag.
		holder.logo.setTag(position);
		holder.logo.setOnClickListener(onProductClickListener);
		
		holder.companyLogoContainer.setTag(position);
		holder.companyLogoContainer.setOnClickListener(onProductClickListener);

		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnLongClickListener(onRowLongClickListener);
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(onRowClickListener);

		holder.quantityText.setTag(position);
		holder.quantityText.setOnClickListener(onQuantityClickListener);
		
		holder.quantityUnits.setTag(position);
		holder.quantityUnits.setOnClickListener(new SpinnerClickListener(holder.quantitySpinner));

		holder.checkBox.setTag(position);
		holder.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		holder.clearButton.setOnClickListener(new ClearTextClickListener(holder.editQuantity));
		
		// The flag is cleared before performClick so the units click runs once per request rather
		// than on every later bind. The call must come after the tag and SpinnerClickListener are
		// set on quantityUnits, because that click relies on both.
		if(item.isPendingUpdate())
		{
			item.setPendingUpdate(false);
			holder.quantityUnits.performClick();
		}

		holder.checkBox.setChecked(item.isSelected());
		return convertView;
	}

	/**
	 * Empties the edit field; QuantityTextWatcher then hides the clear button because the text is
	 * empty.
	 */
	class ClearTextClickListener implements View.OnClickListener {
		EditText editText;

		ClearTextClickListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onClick(View v) {
			editText.setText("");

		}

	}

	/**
	 * Caches a row's views on the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class TemplateViewHolder {
		ImageView logo;
		TextView productName;
		TextView skuCode;
		TextView quantityUnits;
		TextView quantityText;
		TextView freeStock;
		TextView features;
		TextView price;
		MySpinner quantitySpinner;
		CheckBox checkBox;
		RelativeLayout rowLayout;
		RelativeLayout editQuantityLayout;
		EditText editQuantity;
		ImageButton clearButton;
		ImageView basketIcon;
		TextView imageTitle;
		LinearLayout companyLogoContainer;
	}
	
	/**
	 * Copies the row's position, quantity (into templateName), id, SKU and product id into the
	 * ReorderTemplates activity. It then opens the row's spinner if the quantity is editable, or
	 * otherwise asks the activity to load selling units.
	 */
	class SpinnerClickListener implements View.OnClickListener {

		private Spinner spinner;
		
		public SpinnerClickListener(Spinner spinner){
			this.spinner = spinner;
		}
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(String.valueOf(v.getTag()));
			boolean isEditable = items.get(position).isQuantityEditable();
			
			((ReorderTemplates) activity).selectedPosition = position;
			((ReorderTemplates) activity).templateName = items.get(position).getQuantity();
			((ReorderTemplates) activity).selectedItemId = items.get(position).getId();
			((ReorderTemplates) activity).filterKey = items.get(position).getSku();
			((ReorderTemplates) activity).filterValue = items.get(position).getProductId();
			
			if(isEditable){
				spinner.performClick();
			}else{
				((ReorderTemplates) activity).loadSellingUnits();
			}
		}
		
		
	}
	
	/**
	 * Shows the clear button only while the field has text, and removes any error shown on the
	 * field as the user types.
	 */
	class QuantityTextWatcher  implements TextWatcher {

		private EditText editText;
		private ImageButton clearButton;
		private int rowPosition;
		
		public QuantityTextWatcher(EditText editText, ImageButton clearButton, int rowPosition) {
			this.editText = editText;
			this.clearButton = clearButton;
			this.rowPosition = rowPosition;
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (editText != null && clearButton != null) {
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				editText.setError(null);
			} 
			
		}
	}
	
	/**
	 * Acts only on the Done action with non-blank text. The trimmed value becomes the activity's
	 * templateName, and after edit mode is turned off it is sent for pendingPosition. Returning
	 * false lets the keyboard's default Done handling still run.
	 */
	class EditorActionListener implements TextView.OnEditorActionListener {
		private EditText editText;

		public EditorActionListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE && !editText.getText().toString().trim().equalsIgnoreCase("")) {
				((ReorderTemplates) activity).templateName = editText.getText().toString().trim();
				
				items.get(pendingPosition).setEditing(false);
				notifyDataSetChanged();	
				updateQuantity(pendingPosition, editText.getText().toString().trim());
				syncTemplates();
			}
			return false;
		}
	}

}
