/*
 * Shows delivery addresses in a spinner, using one single-TextView row layout for both the closed
 * field and its dropdown. getView and getDropDownView both hand off to createView, which reuses a
 * recycled row through its tagged holder and shows the address's first line, or its label when
 * that line is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class DeliveryAddressAdapter extends ArrayAdapter<DeliveryAddress2> {

	private ArrayList<DeliveryAddress2> items;
	private LayoutInflater inflater;

	public DeliveryAddressAdapter(Context context, int resource, ArrayList<DeliveryAddress2> items) {
		super(context, resource, items);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only inflates and sets the font when no row is passed in; a recycled row already has the
	 * typeface, so only its text is rebound.
	 */
	public View createView(int position, View view, ViewGroup container) {
		if (view == null) {
			view = inflater.inflate(R.layout.custom_row_spinner_delivery_address, container, false);
			holder = new DeliveryAddressHolder();

			holder.label = (TextView) view.findViewById(R.id.txt);
			holder.label.setTypeface(FontManager.getInstance().getDefaultTypeface());

			view.setTag(holder);
		} else {
			holder = (DeliveryAddressHolder) view.getTag();
		}

		// Fall back to the label when the address has no first line
		if (TextUtils.isEmpty(items.get(position).getLine1())) {
			holder.label.setText(items.get(position).getLabel());
		} else {
			holder.label.setText(items.get(position).getLine1());
		}

		return view;
	}

	/**
	 * Holds the holder of the row currently being bound; createView reassigns it on each call.
	 */
	private DeliveryAddressHolder holder;

	/**
	 * Returns the same list reference the constructor received, so index i here matches position i
	 * in the spinner.
	 */
	public ArrayList<DeliveryAddress2> getItems() {
		return items;
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup container) {
		return createView(position, view, container);
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		return createView(position, view, container);
	}

	class DeliveryAddressHolder {
		TextView label;
	}
}
