/*
 * Shows a product's related-item groups as tappable titles. On a tap it asks the service for that
 * group's items and opens the variant list screen with the result. Each row shows a description,
 * and both the title and the row layout carry the position tag and share one listener.
 * loadRelatedItems shows a loading dialog and builds the request parameters from the module name,
 * the user id and a message encoded from the display SKU and the selected relation type. It then
 * runs a ServiceRequestTask whose callback dismisses the dialog on both success and error, and
 * opens the next screen only for a non-null result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.VariantListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RelatedItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RelatedItem> relatedItems;
	private LayoutInflater inflater;
	private RelatedItemHolder holder;
	private LoadingDialog progressDialog;
	/**
	 * SKU of the product these items relate to; every tap sends it as the display SKU.
	 */
	private String sku;

	public RelatedItemAdapter(Context context, ArrayList<RelatedItem> relatedItems, String sku) {
		this.context = context;
		this.relatedItems = relatedItems;
		this.sku = sku;
		inflater = LayoutInflater.from(context);
		// One dialog is made here and reused for every request.
		progressDialog = new LoadingDialog(context);
	}
	
	/**
	 * The isShowing check keeps repeated taps from calling show on a dialog that is already up.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Only a dialog that is showing gets dismissed, so both callback paths can call this without
	 * checking.
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public RelatedItem getRelatedItem(int position){
		return relatedItems.get(position);
	}
	
	/**
	 * displaySku and title are final because the callback reads them later; task.execute() starts
	 * the request and this method returns before any result arrives.
	 */
	public void loadRelatedItems(final String displaySku, String selectedSKU, final String title) {
		try {
			showProgress();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("p_module", "DisplayRelatedItems"));
			nameValuePairs.add(new BasicNameValuePair("p_usr_id",  SwiftCloudApplication.getInstance().getNameField()));
			// The display SKU and the selected relation are packed into the single "p_msg" value
			// by MessageEncoder.
			nameValuePairs.add(new BasicNameValuePair("p_msg",
					MessageEncoder.buildSkuRelationMessage(displaySku, selectedSKU)));
			

			ServiceRequestTask task = new ServiceRequestTask(context, nameValuePairs,"DisplayRelatedItems", new ServiceCallback() {
				@Override
				public void onResult(String requestCode, Object resultObject,ArrayList<?> dataList) {
					hideProgress();
					if (resultObject != null) {
						// The result is cast to OrderRecord, so any other result type throws
						// ClassCastException inside the callback.
						OrderRecord variantListbean=(OrderRecord)resultObject;
						// The next screen gets the result, the display SKU, the tapped title as
						// its screen title and "from_related_items" set to "Y"; the cast to
						// Activity below requires this adapter to be built with an Activity as its
						// context.
						context.startActivity(new Intent(context, VariantListActivity.class)
						.putExtra("VariantListbean", variantListbean)
						.putExtra("display_sku", displaySku)
						.putExtra("screen_title",title)
						.putExtra("from_related_items", "Y")
						);
						((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}

				@Override
				public void onError(String requestCode, Exception exception) {
					hideProgress();
				}
			});

			task.execute();

		} catch (Throwable ex) {
			// Any exception or error thrown while building or starting the request is printed and
			// not rethrown.
			ex.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return relatedItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getRelatedItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_details_relateditem, parent, false);
			holder = new RelatedItemHolder();
			
			holder.titleText = (TextView) convertView.findViewById(R.id.txtRelatedItemTitle);
			holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.llRelatedItemParent);
			
			holder.titleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			
			convertView.setTag(holder);
		} else {
			holder = (RelatedItemHolder) convertView.getTag();
		}

		// Both views get the same position tag, so a tap on the title or on the row gives the same
		// item.
		holder.titleText.setTag(position);
		holder.rowLayout.setTag(position);

		holder.titleText.setOnClickListener(rowClickListener);
		holder.rowLayout.setOnClickListener(rowClickListener);

		holder.titleText.setText(relatedItems.get(position).getDescription());
		
		return convertView;
	}

	OnClickListener rowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			// The adapter's own sku is sent as the display sku and the tapped item's relation type as the
			// selected one.
			loadRelatedItems(sku, relatedItems.get(pos).getType(), relatedItems.get(pos).getDescription());
		}
	};

	class RelatedItemHolder {
		TextView titleText;
		LinearLayout rowLayout;
	}
}
