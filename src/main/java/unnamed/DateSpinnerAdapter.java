/*
 * Spinner adapter over Shipment items in which both the closed spinner and each drop-down entry
 * show the shipment's carrier text in the default typeface.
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

public class DateSpinnerAdapter extends ArrayAdapter<Shipment>
{
	private ArrayList<Shipment> dates;
	private LayoutInflater inflater;

	public DateSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Shipment> objects)
	{
		super(context, textViewResourceId, objects);
		this.dates = objects;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * A new row is inflated on every call and convertView is ignored, so no rows are recycled.
	 * Both getView and getDropDownView delegate here.
	 */
	public View getDateView(int position, View convertView, ViewGroup parent)
	{
		View row = inflater.inflate(R.layout.custom_row_spinner_dates, parent, false);
		TextView txtDate = (TextView) row.findViewById(R.id.txt);
		txtDate.setText(dates.get(position).getCarrier());
		txtDate.setTypeface(FontManager.getInstance().getDefaultTypeface());
		return row;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getDateView(position, convertView, parent);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getDateView(position, convertView, parent);
	}
}
