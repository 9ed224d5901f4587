package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Basket;

import java.util.ArrayList;

/**
 * Spinner adapter for the selling units of one basket line. Choosing a unit other than the line's
 * current one writes it to the line and its unit label, hides the spinner again, redraws the
 * basket list and has the basket send the line again in that unit.
 */
public class QuantitySpinnerAdapter extends ArrayAdapter<SellingUnit> {

	private LayoutInflater inflater;
	private int rowResource;
	private ArrayList<SellingUnit> units;
	private TextView unitsText;
	private BasketLine basketLine;
	private BasketExpandableAdapter basketAdapter;

	public QuantitySpinnerAdapter(Activity activity, int rowResource, ArrayList<SellingUnit> units, TextView unitsText, Spinner spinner, BasketLine basketLine, BasketExpandableAdapter basketAdapter) {
		super(activity, rowResource, units);
		this.inflater = LayoutInflater.from(activity);
		this.rowResource = rowResource;
		this.units = units;
		this.unitsText = unitsText;
		this.basketLine = basketLine;
		this.basketAdapter = basketAdapter;
		// Registers the unit listener on the given spinner; this constructor does not install
		// itself as that spinner's adapter.
		spinner.setOnItemSelectedListener(unitSelectedListener);
	}

	/**
	 * The spinner also reports the selection the basket list sets when it binds the row; that one
	 * matches the unit label already shown and changes nothing.
	 */
	private AdapterView.OnItemSelectedListener unitSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position comes from this adapter's own rows, so it indexes the same units list.
			String unitName = units.get(position).getName();
			// The comparison ignores case, so a label that differs only in case counts as the unit
			// already chosen and triggers no refetch.
			if (unitName.equalsIgnoreCase(unitsText.getText().toString())) {
				return;
			}
			unitsText.setText(unitName);
			basketLine.setQuantityUnits(unitName);
			// The line's unit and hidden flag are set before the redraw so the rebound row shows
			// the new unit with its spinner hidden.
			basketLine.setHideUnitSpinner(true);
			// The basket calls that follow cast the adapter's context to Basket, so the activity
			// passed in must be the Basket screen.
			basketAdapter.notifyDataSetChanged();
			((Basket) getContext()).setQuantityUnitsOverride(units.get(position).getId());
			((Basket) getContext()).setDeliveryMode(2);
			((Basket) getContext()).fetchBasket(false);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Inflates a new row on every call and ignores convertView; the row layout must contain a
	 * TextView with id txt.
	 */
	private View getRowView(int position, ViewGroup parent) {
		View row = inflater.inflate(rowResource, parent, false);
		TextView label = (TextView) row.findViewById(R.id.txt);
		label.setText(units.get(position).getName());
		label.setTypeface(FontManager.getInstance().getDefaultTypeface());
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, parent);
	}
}
