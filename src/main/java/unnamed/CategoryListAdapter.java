package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

/**
 * List adapter for one level of the browse category tree. Each row shows a category's brand text
 * in the text and background colours the category record carries, as the category spinner does.
 */
public class CategoryListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ProductRecord> categories;

	/**
	 * level is the depth of this list in the category tree (the number of levels already shown);
	 * the rows are drawn the same at every depth.
	 */
	public CategoryListAdapter(Activity activity, ArrayList<ProductRecord> categories, int level) {
		this.categories = categories;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the row position rather than the category.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only a missing one is inflated, so every property
		// below is set again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_row_spinner, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.txt);
		ProductRecord category = categories.get(position);
		textView.setText(category.getBrand());
		textView.setTypeface(FontManager.getInstance().getDefaultTypeface());

		// As in the category spinner, the record's colour is the text colour and its model is the
		// background colour; an empty value keeps black text on white.
		int textColor = 0xFF000000;
		if (category.getColor() != null && !category.getColor().equalsIgnoreCase("")) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
			// non-empty colour or model must be a valid colour string such as "#RRGGBB".
			textColor = Color.parseColor(category.getColor());
		}
		textView.setTextColor(textColor);

		int backgroundColor = 0xFFFFFFFF;
		if (category.getModel() != null && !category.getModel().equalsIgnoreCase("")) {
			backgroundColor = Color.parseColor(category.getModel());
		}
		textView.setBackgroundColor(backgroundColor);

		return convertView;
	}
}
