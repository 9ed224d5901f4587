/*
 * Shows a list of strings as spinner rows, routing both getView and getDropDownView through
 * createView so the closed spinner and its drop-down share one row layout.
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

public class StringSpinnerAdapter2 extends ArrayAdapter<String> {

	private LayoutInflater inflater;
	private ArrayList<String> items;

	public StringSpinnerAdapter2(Context context, int resourceId, ArrayList<String> items) {
		super(context, resourceId, items);
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	/**
	 * Builds a new row from the custom spinner layout on every call, ignoring convertView, and
	 * puts the string at position into the label unchanged, without setting a typeface.
	 */
	public View createView(int position, View convertView, ViewGroup parent){
		View row = inflater.inflate(R.layout.custom_row_spinner, parent, false);
		TextView label = (TextView) row.findViewById(R.id.txt);
		label.setText(items.get(position));
		return row;
	}
}
