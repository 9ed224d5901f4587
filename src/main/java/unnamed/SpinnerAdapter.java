/*
 * Shows Country names in a spinner, building each closed and dropdown row from custom_row_spinner
 * through createView, and gives typed access to the Country list it was constructed with.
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
 * Extends the raw ArrayAdapter type, so getItem returns Object and callers wanting a Country use
 * itemAt.
 */
public class SpinnerAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private ArrayList<Country> items;
	private Context context;

	public SpinnerAdapter(Context context, int textViewResourceId, ArrayList<Country> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Always inflates a new row and ignores the passed view.
	 */
	public View createView(int position, View view, ViewGroup container) {
		view = inflater.inflate(R.layout.custom_row_spinner, container, false);
		TextView title = (TextView) view.findViewById(R.id.txt);
		title.setText(items.get(position).getName());
		title.setTypeface(FontManager.getInstance().getDefaultTypeface());
		title.setTextColor(context.getResources().getColor(R.color.product_feature_label));
		return view;
	}
	
	public ArrayList<Country> getItems(){
		return items;
	}
	
	public Country itemAt(int position){
		return items.get(position);
	}
	
	@Override
	public View getDropDownView(int position, View view, ViewGroup container) {
		return createView(position, view, container);
	}
	
	/**
	 * Reads from the constructor's list through itemAt; a position outside 0 to size minus 1
	 * throws IndexOutOfBoundsException.
	 */
	@Override
	public Object getItem(int position){
		return itemAt(position);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup container) {
		return createView(position, view, container);
	}

}
