/*
 * Shows the values of one SearchFilter as a multi-select checked list, and each tap edits the
 * filter's selected-values list in place before redrawing. The first row acts as an "Any" entry:
 * while "Any" is selected, every other row is drawn disabled, and row 0's check mark depends only
 * on whether "Any" is present.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class FilterOptionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	class FilterOptionRowHolder {
		private CheckedTextView checkedText;

		private FilterOptionRowHolder() {}
	}
	private SearchFilter option;
	private int selectedIndex = 0;

	public FilterOptionAdapter(Context context, SearchFilter option) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.option = option;
	}

	/**
	 * Returns the same list that row taps add to and remove from, so it reflects the latest
	 * toggles.
	 */
	public ArrayList<String> getSelectedValues() {
		return option.getSelectedValues();
	}

	@Override
	public int getCount() {

		return option.getValues().size();
	}

	@Override
	public Object getItem(int position) {

		return option.getValues().get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		FilterOptionRowHolder holder;

		if (v == null) {

			holder = new FilterOptionRowHolder();

			v = inflater.inflate(R.layout.checked_list_item, parent, false);

			holder.checkedText = (CheckedTextView) v.findViewById(R.id.checked_text);

			v.setTag(holder);
		} else {
			holder = (FilterOptionRowHolder) v.getTag();
		}

		holder.checkedText.setText((CharSequence) option.getValues().get(position));

		if (option.getSelectedValues().contains(option.getValues().get(position))) {

			holder.checkedText.setChecked(true);
		} else {

			holder.checkedText.setChecked(false);
		}
		// While "Any" is selected, rows after the first are disabled, but their own check marks
		// still follow the list.
		if (option.getSelectedValues().contains("Any") && position > 0) {
			holder.checkedText.setEnabled(false);

		} else {
			holder.checkedText.setEnabled(true);
		}
		// Overrides the check state set above for row 0: it depends on the literal "Any", whatever
		// text the first value holds.
		if (position == 0) {

			if (option.getSelectedValues().contains("Any")) {
				holder.checkedText.setChecked(true);
			} else {
				holder.checkedText.setChecked(false);
			}
		}

		holder.checkedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Row 0 adds the first value but checks for and removes the literal "Any", so the
				// toggle undoes itself only when the first value is "Any".
				if (position == 0) {

					if (!option.getSelectedValues().contains("Any")) {

						option.getSelectedValues().add((String) option.getValues().get(0));

					} else {

						option.getSelectedValues().remove("Any");
					}

				} else {

					// Other rows toggle their own value: it is added when missing and removed when
					// present, so a tap never adds the same value twice.
					if (!option.getSelectedValues().contains(option.getValues().get(position))) {

						option.getSelectedValues().add((String) option.getValues().get(position));

					} else {

						option.getSelectedValues().remove(option.getValues().get(position));
					}
				}

				selectedIndex = position;

				// Every row is redrawn because toggling "Any" changes the enabled state of all the
				// others.
				notifyDataSetChanged();

			}
		});
		return v;
	}

}
