package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.CompanyDetail;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class CompanySearchAdapter extends BaseAdapter {
	
	/*
	 * Layout inflater used to instance views.
	 */
	private LayoutInflater				inflater;
	
	/*
	 * The collection of companies.
	 */
	private ArrayList<CompanyInfo>	companies;
	
	/*
	 * The view holder used to recycle views.
	 */
	private CompanyViewHolder			holder;
	
	/*
	 * The associated activity instance.
	 */
	private Activity					activity;

	/**
	 *  Row click listener.
	 */
	View.OnClickListener rowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Extract the current position from the row tag
			int position = Integer.parseInt(String.valueOf(v.getTag()));
			// Store the selected company in the application.
			((SwiftCloudApplication)activity.getApplication()).setCompanyInfo(companies.get(position));
			// Display company detail.
			activity.startActivity(new Intent(activity, CompanyDetail.class));
			// Apply animate transition
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	};
	
	/**
	 * Constructor
	 * Instance a layout inflator, for use when recycling views
	 * 
	 * @param activity the current activity
	 * @param companies the collection of companies
	 */
	public CompanySearchAdapter(Activity activity, ArrayList<CompanyInfo> companies) {
		this.activity = activity;
		this.companies = companies;
		inflater = LayoutInflater.from(activity);
		
	}
	
	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// View recycling
		View view = convertView;

		/*
		 * Only instance a new view is we are not recycling it.
		 */
		if (convertView == null) {

			// Inflate the view
			view = inflater.inflate(R.layout.custom_row_company_search, parent, false);

			// Instance a new view object to optimize layout use
			holder = new CompanyViewHolder();

			holder.nameView = (TextView)view.findViewById(R.id.txtCompanyName);
			holder.addressView = (TextView)view.findViewById(R.id.txtCompanyAddress);
			holder.pincodeView = (TextView)view.findViewById(R.id.txtCompanyPincode);
			holder.logoView = (ImageView)view.findViewById(R.id.imgCompanyLogo);
			holder.rowLayout = (RelativeLayout)view.findViewById(R.id.relComanyRow);

			holder.nameView.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.addressView.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.pincodeView.setTypeface(FontManager.getInstance().getDefaultTypeface());

			// Set the tag
			view.setTag(holder);

		}
		// View is being recycled, retrieve the viewHolder object from tag
		else {
			holder = (CompanyViewHolder)view.getTag();
		}

		/*
		 * Fetch data at this position of the adapter.
		 */
		CompanyInfo companyDetails = companies.get(position);
		// Non-empty address lines are joined with newlines; the fourth has none after it. Null
		// lines throw here.
		String completeAddress = "";

		if (!companyDetails.getAddressLine1().equalsIgnoreCase("")) {
			completeAddress = companyDetails.getAddressLine1() + "\n";
		}
		if(!companyDetails.getAddressLine2().equalsIgnoreCase("")) {
			completeAddress = completeAddress + companyDetails.getAddressLine2()+"\n";
		}
		if(!companyDetails.getAddressLine3().equalsIgnoreCase("")) {
			completeAddress = completeAddress + companyDetails.getAddressLine3()+"\n";
		}
		if(!companyDetails.getAddressLine4().equalsIgnoreCase("")) {
			completeAddress = completeAddress + companyDetails.getAddressLine4();
		}
		holder.nameView.setText(companyDetails.getName());
		holder.addressView.setText(completeAddress);
		holder.pincodeView.setText(companyDetails.getPostcode());

		// Reset on every bind because recycled rows carry an earlier position.
		holder.rowLayout.setTag(position);

		holder.rowLayout.setOnClickListener(rowClickListener);
		
		/*
		 * Load the company logo, if there is one.
		 */
		if (companyDetails.getLogoUrl() != null && !companyDetails.getLogoUrl().equalsIgnoreCase("")) {
			ImageLoader.getInstance().displayImage(companyDetails.getLogoUrl(), holder.logoView,
					SwiftCloudApplication.getInstance().getImageOptions(),
					SwiftCloudApplication.getInstance().getImageLoaderConfig());

		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.logoView);
			holder.logoView.setImageDrawable(null);
		}
		return view;
	}
	
	/**
	 * Class use to minimize view inflation.
	 */
	static class CompanyViewHolder {
		// Company Name
		TextView			nameView;
		// Company Address
		TextView			addressView;
		//Company Pincode
		TextView			pincodeView;
		//Company Logo Image
		ImageView			logoView;
		//Company Relative layout
		RelativeLayout 		rowLayout;
	}
}
