/*
 * Builds the list rows for a list of suppliers, each showing a name, an address joined from up to
 * four lines, a postcode and a logo fetched through the shared image loader. getView inflates a
 * new row or reuses a recycled one, keeps the row's child views in a holder stored as the row's
 * tag, and then fills them from the supplier at that position. Tapping a row reads the position
 * back from the row layout's tag and stores that supplier on the application object. It then opens
 * the supplier detail screen, passing along the source screen string given to the constructor.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SupplierDetail;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class CompanySearchAdapter2 extends BaseAdapter {
	private Activity activity;
	private ArrayList<Supplier> suppliers;
	private LayoutInflater inflater;
	/**
	 * Points at the holder of whichever row getView handled last; it is reassigned on every call,
	 * so it only means something inside that call.
	 */
	private CompanySearchHolder holder;
	/**
	 * Sent unchanged as the "from" extra each time a row opens the detail screen.
	 */
	private String sourceScreen="";

	public CompanySearchAdapter2(Activity activity, ArrayList<Supplier> suppliers,String sourceScreen) {
		this.activity = activity;
		this.suppliers = suppliers;
		this.sourceScreen=sourceScreen;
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
		// Ids are just positions, so an id follows the slot, not the supplier, if the list is
		// reordered.
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// A null convertView means no row is free for reuse, so one is inflated and its children
		// are looked up once; recycled rows get their holder back from the tag instead of calling
		// findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_row_company_search, parent, false);
			holder = new CompanySearchHolder();

			holder.nameText = (TextView)convertView.findViewById(R.id.txtCompanyName);
			holder.addressText = (TextView)convertView.findViewById(R.id.txtCompanyAddress);
			holder.pincodeText = (TextView)convertView.findViewById(R.id.txtCompanyPincode);
			holder.logoImage = (ImageView)convertView.findViewById(R.id.imgCompanyLogo);
			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.relComanyRow);
			
			// Fonts are set only when the row is inflated, because a recycled row keeps them.
			holder.nameText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.addressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.pincodeText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			
			convertView.setTag(holder);
		}
		else{
			holder = (CompanySearchHolder)convertView.getTag();
		}


		Supplier item = suppliers.get(position);
		
		// Each non-empty line except the fourth is followed by a newline; e.g. "1 High St", "",
		// "Town", "" gives "1 High St\nTown\n". Each line must be non-null, since equalsIgnoreCase
		// is called on it.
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
		holder.addressText.setText(address);
		holder.pincodeText.setText(item.getPostcode());
		
		// The position goes on the row so the one shared listener can tell which supplier was
		// tapped.
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(rowClickListener);
		
		
		// With no logo URL any pending load is cancelled and the image view is cleared, so a
		// recycled row does not show another supplier's logo.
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
		
		return convertView;
	}
	
	
	OnClickListener rowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the Integer set in getView; it is turned back into an int through its
			// string form.
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			((SwiftCloudApplication) CompanySearchAdapter2.this.activity.getApplication()).setSelectedSupplier(suppliers.get(pos));
			activity.startActivity(new Intent(activity, SupplierDetail.class)
			.putExtra("from",sourceScreen));
			
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	};

	static class CompanySearchHolder {
		TextView nameText;
		TextView addressText;
		TextView pincodeText;
		ImageView logoImage;
		RelativeLayout rowLayout;
	}
}
