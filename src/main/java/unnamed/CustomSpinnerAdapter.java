/*
 * Builds spinner rows from a list of TextPair values: the closed view and the drop-down view both
 * call getCustomView, which fills the single label of custom_row_spinner with the default
 * typeface.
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

/**
 * Spinner adapter that shows each TextPair's second value in both the closed and the drop-down view.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<TextPair> {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The list given to the constructor, kept so getCustomView can look up the item for a
	 * position.
	 */
	private ArrayList<TextPair> items;

	public CustomSpinnerAdapter(Context context, int resource, ArrayList<TextPair> objects) {
		super(context, resource, objects);
		this.context  = context;
		items = objects;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View row = getCustomView(position, convertView, parent);
		return row;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = getCustomView(position, convertView, parent);
		
		return result;
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so rows are never recycled;
		// attachToRoot is false because the spinner adds the row to parent itself.
		View row = inflater.inflate(R.layout.custom_row_spinner, parent, false);
		TextView label = (TextView) row.findViewById(R.id.txt);
		// The position indexes the same list that was passed to the superclass.
		label.setText(items.get(position).getSecond());
		label.setTypeface(FontManager.getInstance().getDefaultTypeface());

		return row;
	}
}
