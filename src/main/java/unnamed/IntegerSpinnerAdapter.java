/*
 * Renders a list of integers as spinner rows, with the closed spinner and its drop-down both built
 * by createView from one layout, one label and the default typeface.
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

public class IntegerSpinnerAdapter extends ArrayAdapter<Integer> {

	private LayoutInflater inflater;
	private ArrayList<Integer> items;

	public IntegerSpinnerAdapter(Context context, int resourceId, ArrayList<Integer> items) {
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
	 * A fresh row is inflated on each call and convertView is not reused. Only index 9 gets a '+'
	 * suffix, so for the list 1 to 10 the last entry shows as '10+' while every other value shows
	 * as its plain number.
	 */
	public View createView(int position, View convertView, ViewGroup parent){
		
		View row = inflater.inflate(R.layout.custom_row_spinner, parent, false);
		TextView label = (TextView) row.findViewById(R.id.txt);
		label.setText(items.get(position) + "");
		label.setText((position ==9) ? (items.get(position) + "+") : (items.get(position)+""));
		label.setTypeface(FontManager.getInstance().getDefaultTypeface());
		return row;
	}
	
}
