/*
 * Shows Currency names in a spinner, building every row, closed or in the dropdown, from the
 * custom_row_spinner layout through createView.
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

public class LabelSpinnerAdapter extends ArrayAdapter<Currency> {

	private LayoutInflater inflater;
	private ArrayList<Currency> items;
	private Context context;

	public LabelSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Currency> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Inflates a fresh row on every call and never reuses the passed view, so the name, default
	 * font and product_feature_label colour are set each time.
	 */
	public View createView(int position, View view, ViewGroup container) {
		view = inflater.inflate(R.layout.custom_row_spinner, container, false);
		TextView title = (TextView) view.findViewById(R.id.txt);
		title.setText(items.get(position).getName());
		title.setTypeface(FontManager.getInstance().getDefaultTypeface());
		title.setTextColor(context.getResources().getColor(R.color.product_feature_label));
		return view;
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup container) {
		// Dropdown rows look exactly like the closed spinner field, since both paths use
		// createView.
		return createView(position, view, container);
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		return createView(position, view, container);
	}

}
