/*
 * Supplies spinner rows that show each PriceList's name in the default typeface and one label
 * colour. getView and getDropDownView both delegate to createView, so the closed spinner and its
 * drop-down look the same.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class TextSpinnerAdapter2 extends ArrayAdapter<PriceList> {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PriceList> items;

	public TextSpinnerAdapter2(Context context, int textViewResourceId, ArrayList<PriceList> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so rows are never reused; position
	 * must be a valid index in items.
	 */
	public View createView(int position, View convertView, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.custom_row_spinner, parent, false);

		TextView mTextView = (TextView) itemView.findViewById(R.id.txt);
		mTextView.setText(items.get(position).getName());
		mTextView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		mTextView.setTextColor(context.getResources().getColor(R.color.product_feature_label));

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
