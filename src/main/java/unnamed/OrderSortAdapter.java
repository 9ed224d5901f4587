/*
 * Spinner adapter over selling units that shows each unit's name in a one-text-view row, both in
 * the closed spinner and in its drop-down list. Both views come from buildView, which inflates a
 * new row on every call and does not reuse convertView.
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

public class OrderSortAdapter extends ArrayAdapter<SellingUnit> {

	private LayoutInflater inflater;
	private ArrayList<SellingUnit> items;

	public OrderSortAdapter(Context context, int textViewResourceId, ArrayList<SellingUnit> items) {
		super(context, textViewResourceId, items);
		// Kept in its own field as well as passed to super, so buildView reads names straight from
		// this list by position.
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public View buildView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.custom_row_spinner_order, parent, false);
		TextView label = (TextView) row.findViewById(R.id.txt);
		label.setText(items.get(position).getName());
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}
}
