/*
 * Lists suppliers, each row showing a name, an address joined from up to four lines, and a logo.
 * Tapping a row stores the chosen Supplier on the SwiftCloudApplication instance and opens
 * PendingSuppliersDetail without any Intent extras. The selection is therefore handed over through
 * the application object rather than the Intent.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.PendingSuppliersDetail;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class PendingSuppliersAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Kept by reference; the list's order defines the row positions stored in the tags.
	 */
	private ArrayList<Supplier> suppliers;
	private LayoutInflater inflater;
	private SupplierViewHolder holder;
	
	public PendingSuppliersAdapter(Activity context, ArrayList<Supplier> items) {
		this.activity = context;
		this.suppliers = items;
		inflater = LayoutInflater.from(activity);
	}

	OnClickListener detailsListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer position set in getView; String.valueOf followed by parseInt
			// turns it back into an index.
			int index = Integer.parseInt(String.valueOf(v.getTag()));

			((SwiftCloudApplication)activity.getApplication()).setSelectedSupplier(suppliers.get(index));
			activity.startActivity(new Intent(activity, PendingSuppliersDetail.class));
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	};
	
	@Override
	public int getCount() {
		return suppliers.size();
	}

	@Override
	public Object getItem(int position) {
		return suppliers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated and their views looked up only once; recycled rows take their holder
		// from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.custom_row_pending_suppliers, parent, false);
			
			holder = new SupplierViewHolder();
			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.relComanyRow);
			holder.logo = (ImageView)convertView.findViewById(R.id.imgCompanyProfile);
			holder.name = (TextView)convertView.findViewById(R.id.txtPendingSupplierName);
			holder.description = (TextView)convertView.findViewById(R.id.txtPendingSupplierDescription);

			holder.name.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.description.setTypeface(FontManager.getInstance().getDefaultTypeface());
			
			convertView.setTag(holder);
		}
		else{
			holder = (SupplierViewHolder) convertView.getTag();
		}
		
		Supplier supplier = suppliers.get(position);
	
		// Non-empty address lines are joined, each of the first three followed by a newline. For
		// example, "1 High St", "", "Town", "" gives "1 High St\nTown\n".
		String description = "";
        if(!supplier.getAddressLine1().equalsIgnoreCase("")){
            description += supplier.getAddressLine1() + "\n";
        }
        if(!supplier.getAddressLine2().equalsIgnoreCase("")){
            description += supplier.getAddressLine2() + "\n";
        }
        if(!supplier.getAddressLine3().equalsIgnoreCase("")){
            description += supplier.getAddressLine3() + "\n";
        }
        if(!supplier.getAddressLine4().equalsIgnoreCase("")){
            description += supplier.getAddressLine4();
        }

		holder.name.setText(supplier.getName());
		holder.description.setText(description);
		// A logo loads only for a non-empty URL; otherwise the row's image is cleared.
		if(supplier.getLogoUrl() != null && !supplier.getLogoUrl().equalsIgnoreCase("")){
			ImageLoader.getInstance().displayImage(supplier.getLogoUrl(), holder.logo,
					SwiftCloudApplication.getInstance().getImageOptions(),
					SwiftCloudApplication.getInstance().getImageLoaderConfig());
		}
		else{
			// Cancelling keeps a load started for a recycled row's earlier supplier from filling
			// the now-cleared image.
			ImageLoader.getInstance().cancelDisplayTask(holder.logo);
			holder.logo.setImageDrawable(null);
		}

		// The position is set as the tag on every bind so the listener resolves the supplier the
		// row currently shows.
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(detailsListener);
		
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(detailsListener);

		return convertView;
	}

	/**
	 * Caches a supplier row's views for reuse.
	 */
	class SupplierViewHolder{
		
		ImageView logo;
		TextView name;
		TextView description;
		RelativeLayout rowLayout;

	}
}
