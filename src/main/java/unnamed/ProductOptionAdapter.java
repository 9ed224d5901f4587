/*
 * Lists filter options, each row showing the option's name, its chosen value or a Select
 * placeholder, and a marker image when the option is selected. getView always goes through
 * createView, which inflates a new row each time. setOptions swaps in a replacement list and asks
 * the list to redraw.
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

public class ProductOptionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<FilterOption> options;
	private Context context;
	private int selectedPosition = 0;
	

	public ProductOptionAdapter(Context context, ArrayList<FilterOption> options) {
		this.options = options;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public View createView(int position, View view, ViewGroup container) {
		view = inflater.inflate(R.layout.product_option_listitem, container, false);
		TextView title = (TextView) view.findViewById(R.id.txt);
		TextView optionselect = (TextView) view.findViewById(R.id.txtoption_select);

		ImageView imgNoItem = (ImageView) view.findViewById(R.id.imgNoItem);
		
		title.setText(options.get(position).getName());
		title.setTypeface(FontManager.getInstance().getDefaultTypeface());
		title.setTextColor(context.getResources().getColor(R.color.product_feature_label));

		optionselect.setTypeface(FontManager.getInstance().getDefaultTypeface());
		// TextUtils.isEmpty treats null and empty alike, so an option with no value shows the
		// placeholder in the label colour, while a set value is shown in selected_blue.
		if (TextUtils.isEmpty(options.get(position).getValue())) {
			optionselect.setText("Select");
			optionselect.setTextColor(context.getResources().getColor(R.color.product_feature_label));
		} else {
			optionselect.setText(options.get(position).getValue());
			optionselect.setTextColor(context.getResources().getColor(R.color.selected_blue));
		}
		
		// INVISIBLE rather than GONE keeps the marker's space in the layout for unselected rows.
		if(options.get(position).isSelected()){
			imgNoItem.setVisibility(View.VISIBLE);
		}else{
			imgNoItem.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public void setOptions(ArrayList<FilterOption> options){
		try{
			// A null or empty list is ignored and the current options stay on screen; a non-empty
			// one replaces the field, and notifyDataSetChanged makes the view call getCount and
			// getView again.
			if(options!=null && !options.isEmpty()){
				this.options = options;
				notifyDataSetChanged();
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int i) {
		return options.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		return createView(position, view, container);
	}

}
