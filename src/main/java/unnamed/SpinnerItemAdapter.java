package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

/**
 * This class is a custom implementation of ArrayAdapter used to provide custom view rendering.
 */
public class SpinnerItemAdapter extends ArrayAdapter<Article> {
	
	/*
	 * The left padding size.
	 */
	private int				leftPadding;
	/*
	 * The  top and bottom padding size
	 */
	private int				verticalPadding;
	/*
	 * Padding to apply to right side to account for combobox arrow icon
	 */
	private int				arrowPadding;
	/*
	 * List of items represented by this adapter.
	 */
	private ArrayList<Article>		items;
	/*
	 * Layout inflater.
	 */
	private LayoutInflater	inflater;
	/*
	 * Calling context.
	 */
	private Context			context;
	
	/*
	 * The viewholder.
	 */
	private SpinnerViewHolder holder;
	
	/**
	 * Constructor.
	 * 
	 * @param context the calling context
	 * @param textViewResourceId the text view to draw the items onto
	 * @param items the list of objects represented by this adapter
	 */
	public SpinnerItemAdapter(Context context, int textViewResourceId, ArrayList<Article> items) {
		// Items are shared with the superclass, so changes to the list show up in both.
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		Drawable arrowDrawable= context.getResources().getDrawable(R.drawable.arrow_down);
		// Scale the arrow width by the screen density
		final float scale = context.getResources().getDisplayMetrics().density;
		// Right padding clears the arrow: its width times density plus 20 raw pixels, rounded. A
		// 24-unit-wide arrow at density 2 gives 24*2+20.5, which is 68.
		arrowPadding = (int) (arrowDrawable.getIntrinsicWidth() * scale + 20.0f + 0.5f);
		// 10dp converted to pixels and rounded; at density 1.5 this is 15.
		leftPadding = (int) (10.0f * context.getResources().getDisplayMetrics().density + 0.5f);
		verticalPadding = (int) (5.0f * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	
	/**
	 * Method used to define the data of the view.
	 * 
	 * 
	 * @param position the list position being processed
	 * @param convertView the recycled view if there is one
	 * @param parent the current calling parent
	 * @return the newly rendered view
	 */
	public View buildView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;

		// View recycling
		if (convertView == null) {
			// Font and padding are applied only on inflation; recycled views keep them.
			view = inflater.inflate(R.layout.custom_row_spinner_company_account_search, parent, false);

			// Instance a new view object to optimise scrolling performance
			holder = new SpinnerViewHolder();

			holder.label = (TextView)view.findViewById(R.id.txt);
			holder.label.setTypeface(FontManager.getInstance().getDefaultTypeface());
			// Ensure we set a arrow width padding on the drop down to account for  arrow icon in spinner closed state
			holder.label.setPadding(leftPadding,verticalPadding,arrowPadding,verticalPadding);
			view.setTag(holder);
		}
		// View is being recycled, retrieve the viewHolder object from tag
		else {
			holder = (SpinnerViewHolder)view.getTag();
		}

		// The author field is the text shown for each item.
		holder.label.setText(items.get(position).getAuthor());

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		// The dropdown list and the closed spinner share one layout, so both carry the arrow
		// padding.
		return buildView(position, convertView, parent);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return buildView(position, convertView, parent);
		
	}
	
	/*
	 * Class use to minimize view inflation. Holds the row's views so they are looked up only once.
	 */
	static class SpinnerViewHolder {
		TextView label;
	}
	
	
}
