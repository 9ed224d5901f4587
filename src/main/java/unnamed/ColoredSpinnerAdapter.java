/*
 * Supplies spinner rows for a list of FeatureValue items, each row showing the item's text on an
 * optional background colour. getView and getDropDownView both delegate to createView, so the
 * closed spinner and its drop-down rows look alike. createView inflates a new row on every call
 * and ignores convertView, so no row is recycled. The text colour is first picked by position and
 * then replaced by the item's own colour string when one is present.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class ColoredSpinnerAdapter extends ArrayAdapter<FeatureValue> {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FeatureValue> items;

	public ColoredSpinnerAdapter(Context context, int textViewResourceId, ArrayList<FeatureValue> items) {
		super(context, textViewResourceId, items);

		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Reads the item three times per colour check by calling items.get(position), so items must
	 * still hold position for the whole call.
	 */
	public View createView(int position, View convertView, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.custom_row_spinner, parent, false);

		TextView mTextView = (TextView) itemView.findViewById(R.id.txt);
		mTextView.setText(items.get(position).getText());

		// Color.parseColor throws on a string it cannot parse; the catch logs that and leaves the
		// row with the layout's background instead of failing the spinner.
		try {
			if (items.get(position).getBackgroundColor() != null && !TextUtils.isEmpty(items.get(position).getBackgroundColor())) {
				mTextView.setBackgroundColor(Color.parseColor(items.get(position).getBackgroundColor()));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		mTextView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		// Row 0 gets a different resource colour from the other rows, which all share one.
		if (position == 0) {
			mTextView.setTextColor(context.getResources().getColor(R.color.product_feature_item));
		} else {
			mTextView.setTextColor(context.getResources().getColor(R.color.product_feature_label));
		}

		// An item's own text colour, when given, overrides the default
		try {
			if (items.get(position).getTextColor() != null && !TextUtils.isEmpty(items.get(position).getTextColor())) {
				mTextView.setTextColor(Color.parseColor(items.get(position).getTextColor()));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return itemView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}
}
