/*
 * Shows one address line per row for a list of PostcodeAddress items. Tapping a line records the
 * choice on the owning AddressListDialog by setting its confirmed flag and selectedIndex, then
 * dismisses that dialog.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class PostcodeAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<PostcodeAddress> items;
	private LayoutInflater inflater;
	private PostcodeViewHolder holder;
	/**
	 * The dialog whose public fields receive the selection and which is closed when a line is
	 * tapped.
	 */
	private AddressListDialog dialog;
	
	public PostcodeAdapter2(Context context, ArrayList<PostcodeAddress> items, AddressListDialog dialog) {
		this.context = context;
		this.items = items;
		this.dialog = dialog;

		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	View.OnClickListener selectListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int index = Integer.parseInt(String.valueOf(v.getTag()));
			
			// Both fields are set before dismiss, so the choice is already recorded when dismissal
			// runs.
			dialog.confirmed = true;
			dialog.selectedIndex = index;
			dialog.dismiss();
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{   
			//inflate layout
			convertView = inflater.inflate(R.layout.custom_row_postcode, parent, false);
			holder = new PostcodeViewHolder();
			
			holder.addressLine = (TextView)convertView.findViewById(R.id.txtAddressLine1);
			holder.addressLine.setTypeface(FontManager.getInstance().getDefaultTypeface());
			
			convertView.setTag(holder);
		}
		else
		{      
			holder = (PostcodeViewHolder) convertView.getTag();
		}

		holder.addressLine.setText(items.get(position).getAddressLine1());
		// The tag and listener sit on the text view rather than the whole row, so a tap must land
		// on the text to select it.
		holder.addressLine.setTag(position);
		holder.addressLine.setOnClickListener(selectListener);
		
		return convertView;
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter; it caches the one text view per row.
	 */
	static class PostcodeViewHolder{
		
		TextView addressLine;
		
	}
}
