/*
 * Shows a list of Supplier objects as rows with the supplier's name, its non-empty address lines
 * joined, and an optional logo loaded through Universal Image Loader. Rows are recycled, and each
 * row's child views are cached in a holder kept in the row's tag. A tap on a row reads the row's
 * position back from the container's tag, stores that supplier on the application, and then starts
 * the matching detail screen with a slide transition. The supplier list is held by reference, so
 * changes the caller makes to it show up once the adapter is notified.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.ActiveSupplierDetail;
import com.mivenex.swiftcloud.OnStopSupplierDetail;
import com.mivenex.swiftcloud.OnStopSupplierList;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

/**
 * Lists suppliers; tapping one stores it on the application before opening its detail screen (the
 * on-stop one from the on-stop list).
 */
public class ActiveSupplierAdapter extends BaseAdapter
{

	private Activity activity;
	private ArrayList<Supplier> suppliers;
	private LayoutInflater inflater;

	/**
	 * The activity is used to inflate rows and to start screens. Its getApplication() must return
	 * a SwiftCloudApplication, because the click listener casts to that type.
	 */
	public ActiveSupplierAdapter(Activity activity, ArrayList<Supplier> suppliers)
	{
		this.activity = activity;
		this.suppliers = suppliers;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount()
	{
		return suppliers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return suppliers.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are the positions themselves, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row has its child views looked up and its fonts set once. A recycled row takes its
		// holder from the tag instead, which avoids calling findViewById again.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.custom_row_active_supplier, parent, false);
			holder = new ActiveSupplierHolder();
			holder.container = (RelativeLayout) convertView.findViewById(R.id.relComanyRow);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.imgCompanyProfile);
			holder.nameText = (TextView) convertView.findViewById(R.id.txtActiveSupplierName);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.txtActiveSupplierDescription);
			holder.nameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.descriptionText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			convertView.setTag(holder);
		}
		else
		{
			holder = (ActiveSupplierHolder) convertView.getTag();
		}
		Supplier supplier = suppliers.get(position);
		String details = "";
		
		// join the non-empty address lines
		if (!supplier.getAddressLine1().equalsIgnoreCase(""))
		{
			details = details + supplier.getAddressLine1() + "\n";
		}
		if (!supplier.getAddressLine2().equalsIgnoreCase(""))
		{
			details = details + supplier.getAddressLine2() + "\n";
		}
		if (!supplier.getAddressLine3().equalsIgnoreCase(""))
		{
			details = details + supplier.getAddressLine3() + "\n";
		}
		if (!supplier.getAddressLine4().equalsIgnoreCase(""))
		{
			details = details + supplier.getAddressLine4();
		}
		holder.nameText.setText(supplier.getName());
		holder.descriptionText.setText(details);
		// With a null or empty URL, any pending load on the recycled ImageView is cancelled and
		// the view is cleared, so the logo of a row shown earlier cannot appear here.
		if ((supplier.getLogoUrl() != null) && !supplier.getLogoUrl().equalsIgnoreCase(""))
		{
			ImageLoader.getInstance().displayImage(supplier.getLogoUrl(), holder.logoImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		}
		else
		{
			ImageLoader.getInstance().cancelDisplayTask(holder.logoImage);
			holder.logoImage.setImageDrawable(null);
		}
		// The position is stored as an Integer in the tag and is parsed back by the click
		// listener, which is one instance shared by all rows.
		holder.container.setTag(position);
		holder.container.setOnClickListener(supplierClickListener);
		holder.container.setTag(position);
		holder.container.setOnClickListener(supplierClickListener);
		return convertView;
	}
	/**
	 * Turns the tag into a String and parses it as the row's position. The selected supplier is
	 * set on the application before the detail activity is started.
	 */
	View.OnClickListener supplierClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int position = Integer.parseInt(String.valueOf(v.getTag()));
			((SwiftCloudApplication) activity.getApplication()).setSelectedSupplier(suppliers.get(position));
			activity.startActivity(new Intent(activity, activity instanceof OnStopSupplierList ? OnStopSupplierDetail.class : ActiveSupplierDetail.class));
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	};
	class ActiveSupplierHolder
	{
		ImageView logoImage;
		TextView nameText, descriptionText;
		RelativeLayout container;

	}
	/**
	 * Every getView call reassigns this field, so it only holds the current row's holder during
	 * that call.
	 */
	private ActiveSupplierHolder holder;
}
