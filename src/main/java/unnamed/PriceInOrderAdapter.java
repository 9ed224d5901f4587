/*
 * Builds one list row per MatrixEntry, each row pairing five heading labels with the entry's
 * quantity, unit and price values. Rows are recycled through a ViewHolder stored as the view's
 * tag, so the lookups and typefaces run only when a row is first inflated. Headings come from the
 * optional MatrixProduct labels when it gives a non-empty text, and otherwise from fixed fallbacks
 * or the SKU name in the application's user data. Values are trimmed before display.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class PriceInOrderAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<MatrixEntry> items;
	private LayoutInflater inflater;
	/**
	 * Shared across calls and reassigned on every getView, so it points at the current row's
	 * holder only while that call runs.
	 */
	private ViewHolder holder;

	private ThemeSettings config;

	/**
	 * May be null; every heading check tests it before use.
	 */
	private MatrixProduct labels;

	public PriceInOrderAdapter(Activity activity, ArrayList<MatrixEntry> items, MatrixProduct labels) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
		// Supplies the SKU name used in the default price-per-SKU and SKU-quantity headings.
		this.config = SwiftCloudApplication.getInstance().userData;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is nothing to recycle; a recycled row keeps its
		// found views and typefaces in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_row_price_in_order, parent, false);
			holder = new ViewHolder();
			holder.qty = (TextView) convertView.findViewById(R.id.txtQty);
			holder.unit = (TextView) convertView.findViewById(R.id.txtUnit);
			holder.priceQty = (TextView) convertView.findViewById(R.id.txtPQty);
			holder.priceSku = (TextView) convertView.findViewById(R.id.txtPSku);
			holder.skuQty = (TextView) convertView.findViewById(R.id.txtSkuQty);
			holder.skuQtyValue = (TextView) convertView.findViewById(R.id.txtSkuQtyValue);
			holder.priceSkuValue = (TextView) convertView.findViewById(R.id.txtPSkuValue);
			holder.priceQtyValue = (TextView) convertView.findViewById(R.id.txtPQtyValue);
			holder.unitValue = (TextView) convertView.findViewById(R.id.txtUnitValue);
			holder.qtyValue = (TextView) convertView.findViewById(R.id.txtQtyValue);

			// Headings are bold and values are in the regular default typeface, set once per
			// inflated row.
			holder.qty.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.unit.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.priceQty.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.priceSku.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.skuQty.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.qtyValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.unitValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.priceQtyValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.priceSkuValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.skuQtyValue.setTypeface(FontManager.getInstance().getDefaultTypeface());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MatrixEntry entry = items.get(position);

		// Default heading is the pound string resource, a slash and the SKU name; a non-empty
		// price-per-SKU label below replaces it.
		holder.priceSku.setText(activity.getResources().getString(R.string.pound) + "/" + config.getSkuName());
		// With no label given, the heading falls back to the SKU name followed by " Qty".
		if (labels != null && !TextUtils.isEmpty(labels.getSkuQtyLabel())) {
			holder.skuQty.setText(labels.getSkuQtyLabel());
		} else {
			holder.skuQty.setText(config.getSkuName() + " Qty");
		}

		if (labels != null && !TextUtils.isEmpty(labels.getQtyLabel())) {
			holder.qty.setText(labels.getQtyLabel());
		} else {
			holder.qty.setText("Qty");
		}

		if (labels != null && !TextUtils.isEmpty(labels.getUnitLabel())) {
			holder.unit.setText(labels.getUnitLabel());
		} else {
			holder.unit.setText("Unit");
		}

		// This heading has no fallback, so without a label it shows whatever text the view already
		// holds.
		if (labels != null && !TextUtils.isEmpty(labels.getPriceQtyLabel())) {
			holder.priceQty.setText(labels.getPriceQtyLabel());
		}

		if (labels != null && !TextUtils.isEmpty(labels.getPriceSkuLabel())) {
			holder.priceSku.setText(labels.getPriceSkuLabel());
		}

		// Each value is trimmed of surrounding whitespace before it is shown.
		holder.qtyValue.setText(entry.getQty().trim());
		holder.unitValue.setText(entry.getUnit().trim());
		holder.priceQtyValue.setText(entry.getPriceQty().trim());
		holder.priceSkuValue.setText(entry.getPriceSku().trim());
		holder.skuQtyValue.setText(entry.getSkuQty().trim());

		return convertView;
	}

	class ViewHolder {
		TextView qty;
		TextView unit;
		TextView priceQty;
		TextView priceSku;
		TextView skuQty;

		TextView qtyValue;
		TextView unitValue;
		TextView priceQtyValue;
		TextView priceSkuValue;
		TextView skuQtyValue;
	}
}
