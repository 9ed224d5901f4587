/*
 * Builds the list rows for suspended suppliers, each showing a name, an address joined from up to
 * four lines and a logo loaded through the shared image loader. getView inflates a new row or
 * reuses a recycled one, keeps the child views in a holder stored as the row tag, and then fills
 * them from the supplier at that position. Tapping a row stores that supplier on the application
 * object and opens the suspended supplier detail screen, with no extras on the intent.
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
import com.mivenex.swiftcloud.SuspendedSupplierDetail;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class SuspendedSupplierAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Supplier> suppliers;
	private LayoutInflater inflater;
	/**
	 * Holder of the last row bound by getView; reassigned on every call.
	 */
	private SuspendedSupplierHolder holder;
	

	public SuspendedSupplierAdapter(Activity activity, ArrayList<Supplier> suppliers) {
		this.activity = activity;
		this.suppliers = suppliers;
		this.inflater = LayoutInflater.from(activity);
	}
	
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
		// Ids are positions, not supplier identities.
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// Children are looked up and fonts set only when a row is inflated; a recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_row_suspended_supplier, parent, false);
			holder = new SuspendedSupplierHolder();

			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.relComanyRow);
			holder.logoImage = (ImageView)convertView.findViewById(R.id.imgCompanyProfile);
			holder.nameText = (TextView)convertView.findViewById(R.id.txtSuspendedSupplierName);
			holder.descriptionText = (TextView)convertView.findViewById(R.id.txtSuspendedSupplierDescription);
			
			holder.nameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.descriptionText.setTypeface(FontManager.getInstance().getDefaultTypeface());

			
			convertView.setTag(holder);
		}
		else{
			holder = (SuspendedSupplierHolder)convertView.getTag();
		}


		Supplier item = suppliers.get(position);
		
		// Joins the non-empty lines with newlines, with none after the fourth; e.g. "", "Farm
		// Road", "", "Leeds" gives "Farm Road\nLeeds". Each line must be non-null, since
		// equalsIgnoreCase is called on it.
		String address = "";
		if (!item.getAddressLine1().equalsIgnoreCase("")){
			address = item.getAddressLine1() + "\n";
		}
		if (!item.getAddressLine2().equalsIgnoreCase("")){
			address += item.getAddressLine2() + "\n";
		}
		if (!item.getAddressLine3().equalsIgnoreCase("")){
			address += item.getAddressLine3() + "\n";
		}
		if (!item.getAddressLine4().equalsIgnoreCase("")){
			address += item.getAddressLine4();
		}
		
		holder.nameText.setText(item.getName());
		holder.descriptionText.setText(address);
		
		// The logo is only loaded when a URL is present; otherwise any pending load is cancelled and the image view is cleared.
		if (item.getLogoUrl() != null && !item.getLogoUrl().equalsIgnoreCase("")){
			ImageLoader.getInstance().displayImage(
					item.getLogoUrl(),
					holder.logoImage,
					SwiftCloudApplication.getInstance().getImageOptions(),
					SwiftCloudApplication.getInstance().getImageLoaderConfig()
					);
		}
		else{
			ImageLoader.getInstance().cancelDisplayTask(holder.logoImage);
			holder.logoImage.setImageDrawable(null);
		}
		
		// The position tag lets the one shared listener tell which supplier was tapped.
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(rowClickListener);
		return convertView;
	}
	
	OnClickListener rowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Turns the Integer tag back into an index through its string form.
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			((SwiftCloudApplication) SuspendedSupplierAdapter.this.activity.getApplication()).setSelectedSupplier(suppliers.get(pos));
			activity.startActivity(new Intent(activity, SuspendedSupplierDetail.class));
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	};

	/**
	 * Not static, so each holder also keeps a reference to the adapter that made it.
	 */
	class SuspendedSupplierHolder {
		RelativeLayout rowLayout;
		ImageView logoImage;
		TextView nameText;
		TextView descriptionText;
	}
}
