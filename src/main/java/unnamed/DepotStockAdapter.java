/*
 * Lists depots with their free stock and a single-choice check mark, and a tap on a row makes that
 * depot the delivery depot on the server. getView binds each row from the shared depots list and
 * gives it a click handler that calls setDeliveryDepot. The "Y" selection moves to the tapped row
 * only after the server replies, and then the list redraws. The Context must be a
 * StockCheckActivity, because the progress and result-changed calls cast it to that type.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.StockCheckActivity;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.common.CheckableRelativeLayout;
import com.mivenex.swiftcloud.common.InertCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DepotStockAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept, not rebuilt, so the selection flags written after a reply are
	 * visible to whoever passed it in.
	 */
	private ArrayList<DepotStock> depots;
	private LayoutInflater inflater;

	class DepotStockRowHolder {
		private TextView depotName;
		private TextView freeStockValue;
		private InertCheckBox checkBox;
		private CheckableRelativeLayout container;

		private DepotStockRowHolder() {}
	}

	/**
	 * Kept as a field but reassigned on every getView call before use, so it carries nothing from
	 * one row to the next.
	 */
	private DepotStockRowHolder holder;

	public DepotStockAdapter(Context context, ArrayList<DepotStock> depots) {
		this.context = context;
		this.depots = depots;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return depots.size();

	}

	@Override
	public Object getItem(int position) {

		return depots.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	/**
	 * length is the row index of stock, not a size. The reply handler uses it to mark exactly one
	 * depot "Y" and every other "N"; for example, with three depots and a tap on row 1, the flags
	 * become N, Y, N.
	 */
	private void setDeliveryDepot(final DepotStock stock, final int length) {
		try {

			((StockCheckActivity) context).setResultChanged(true);

			((StockCheckActivity) context).showProgress();

			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("p_module", "setDeliveryDepotCC"));

			nameValuePairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication
					.getInstance().getNameField()));

			nameValuePairs.add(new BasicNameValuePair("p_msg",

					XmlMessageBuilder.buildDepotStockRequest(stock.getDepotId())));

			// The request runs asynchronously, and the selection changes only in onResult. A
			// failed call leaves the earlier check mark in place and only hides the progress,
			// although the result has already been flagged as changed.
			new ServiceRequestTask(context, nameValuePairs, "setDeliveryDepotCC",

					new ServiceCallback() {

						@Override
						public void onResult(String data, Object response,
								ArrayList<?> tempList) {

							((StockCheckActivity) context).hideProgress();
							depots.get(length).setSelected("Y");
							for (int i = 0; i < getCount(); i++) {
								if (i != length) {
									depots.get(i).setSelected("N");
								}
							}

							notifyDataSetChanged();
						}

						@Override
						public void onError(String data, Exception error) {

							((StockCheckActivity) context).hideProgress();
						}

					}).execute();

		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {

			v = inflater.inflate(R.layout.freestock_item_layout, parent, false);

			holder = new DepotStockRowHolder();

			holder.depotName = (TextView) v.findViewById(R.id.txtDepotName);

			holder.freeStockValue = (TextView) v.findViewById(R.id.txtFreeStockValue);

			holder.container = (CheckableRelativeLayout) v
					.findViewById(R.id.checkableRelativeLayout);

			holder.checkBox = (InertCheckBox) v.findViewById(R.id.rdbtnSelectedItem);

			v.setTag(holder);
		} else {
			holder = (DepotStockRowHolder) v.getTag();
		}

		holder.depotName.setText(depots.get(position).getName());

		holder.freeStockValue.setText(depots.get(position).getFreeStock());

		// Only a case-insensitive "Y" checks the box. Null, empty or any other value unchecks it,
		// which also resets a recycled row.
		if (!TextUtils.isEmpty(depots.get(position).getSelected())
				&& depots.get(position).getSelected().equalsIgnoreCase("Y"))
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);

		// Each bind attaches a new listener that captures this row's position, so a recycled view
		// acts on the depot it now shows.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setDeliveryDepot(depots.get(position), position);

			}
		});

		return v;
	}
}
