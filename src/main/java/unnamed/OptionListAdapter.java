/*
 * Lists the search filters by name, each with a summary of its current choice. A filter with no
 * selected text shows "Any" in the label colour; otherwise the selected text is shown in the
 * done-button colour. getView delegates to getOptionView, which inflates a new row on every call
 * and never reuses convertView.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class OptionListAdapter extends BaseAdapter {

	private ArrayList<SearchFilter> options;
	private LayoutInflater inflater;
	private int lastSelected = 0;
	private Context context;

	public OptionListAdapter(Context context, ArrayList<SearchFilter> options) {

		this.options = options;
		this.inflater = LayoutInflater.from(context);
		this.context = context;

	}

	/**
	 * convertView is ignored and a fresh row is inflated each time, so no styling or text carries
	 * over between rows.
	 */
	public View getOptionView(final int position, View convertView, ViewGroup parent) {

		View v = inflater.inflate(R.layout.product_option_listitem, parent, false);

		TextView txt = (TextView) v.findViewById(R.id.txt);

		TextView selectedText = (TextView) v.findViewById(R.id.txtoption_select);

		ImageView noItem = (ImageView) v.findViewById(R.id.imgNoItem);

		txt.setText(options.get(position).getName());
		txt.setTypeface(FontManager.getInstance().getDefaultTypeface());
		txt.setTextColor(context.getResources().getColor(R.color.product_feature_label));
		selectedText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		// Null and empty selected text both fall into this branch and show "Any".
		if (TextUtils.isEmpty(options.get(position).getSelectedText())) {

			selectedText.setText("Any");
			selectedText.setTextColor(context.getResources()
					.getColor(R.color.product_feature_label));
		} 
		else {

			selectedText.setText(options.get(position).getSelectedText());
			selectedText.setTextColor(context.getResources().getColor(R.color.filter_btndone));
		}

		// The no-items image is hidden on every row.
		noItem.setVisibility(View.GONE);

		return v;
	}

	/**
	 * A null or empty list is ignored and the current options stay on screen, so this cannot empty
	 * the list. Exceptions are printed and not rethrown.
	 */
	public void setOptions(ArrayList<SearchFilter> options) {

		try {

			if (options != null && !options.isEmpty()) {
				this.options = options;
				notifyDataSetChanged();
			}

		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {

		return options.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getOptionView(position, convertView, parent);
	}
}
