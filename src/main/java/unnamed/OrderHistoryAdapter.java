/*
 * Lists order or invoice summaries held as Vehicle objects, reading date, number, item count,
 * value, status and PO number from their getters. getView binds one row at a time and stores the
 * row's position as the tag on three tap targets. Three shared listeners parse that tag back into
 * an index into items. Whether the host activity is History or some other activity decides which
 * email method and which detail screen are used. The reorder tap asks for confirmation and then
 * sends an AddOrderHistoryToBasket request through ServiceRequestTask, with a LoadingDialog
 * showing while it runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.History;
import com.mivenex.swiftcloud.HistoryDetail;
import com.mivenex.swiftcloud.InvoiceHistory;
import com.mivenex.swiftcloud.InvoiceHistoryDetail;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderHistoryAdapter extends BaseAdapter{

	/**
	 * Used for inflating and for dialogs; its runtime type also picks the targets. Any activity
	 * that is not History is cast to InvoiceHistory, so the host must be one of those two.
	 */
	private Activity activity;
	private ArrayList<Vehicle> items;
	private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private OrderSummaryViewHolder holder;
    /**
     * Optional texts for the reorder confirmation; while it is null the dialog uses the built-in
     * English header, message and button labels.
     */
    private Review reorderPrompt;
	private LoadingDialog progressDialog;

    /**
     * The PDF tap asks the host screen, History or InvoiceHistory, to email the row's order or
     * invoice.
     */
    View.OnClickListener historyListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // getView stores an Integer position as the tag, so toString followed by parseInt
            // gives the row index back.
            int index = Integer.parseInt(v.getTag().toString());

			if(activity instanceof History){
				((History) activity).emailHistory(items.get(index).getModel());
			}
			else{
				((InvoiceHistory) activity).emailHistory(items.get(index).getModel());
			}
        }
    };

    /**
     * Opens the detail screen for the tapped row, passing the order number (getModel), value
     * (getVin) and date (getMake) under the keys "orderNO", "price" and "orderDate".
     */
    View.OnClickListener detailListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag().toString());

            String orderNo = items.get(index).getModel();
            String orderValue = items.get(index).getVin();
            String orderDate = items.get(index).getMake();

			if(activity instanceof History){
	        	activity.startActivity(new Intent(activity, HistoryDetail.class).putExtra("orderNO", orderNo).putExtra("price", orderValue).putExtra("orderDate", orderDate));
			}
			else{
	        	activity.startActivity(new Intent(activity, InvoiceHistoryDetail.class).putExtra("orderNO", orderNo).putExtra("price", orderValue).putExtra("orderDate", orderDate));
			}

            // Called right after startActivity so the slide animation applies to the transition
            // just started.
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    };

    View.OnClickListener reorderListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag().toString());

			final String orderNo = items.get(index).getModel();
            String header = "Order";
            String message = "Do you wish to reorder ALL items order?";
            String positiveBtn = "Yes";
            String negativeBtn = "No";

            // When a prompt is set, its getBody, getRating, getCreatedDate and getReply values
            // replace the header, message and Yes/No labels, in that order.
            if(reorderPrompt != null){
                header = reorderPrompt.getBody();
                message = reorderPrompt.getRating();
                positiveBtn = reorderPrompt.getCreatedDate();
                negativeBtn = reorderPrompt.getReply();
            }
			new AlertDialogHelper(activity, header, message, positiveBtn, negativeBtn, "", new DialogListener() {
				@Override
				public void onPositiveClick(String id, String value) {
					// The loading dialog is shown before the request starts, and both onError and
					// onResult hide it.
					progressDialog.show();
					
					List<NameValuePair> reorder = new ArrayList<NameValuePair>();
					// The request carries the module name, the user id from getNameField, and a
					// message built from the order number by MessageEncoder.buildOrderMessage.
					reorder.add(new BasicNameValuePair("p_module", "AddOrderHistoryToBasket"));
					reorder.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
					String orders = MessageEncoder.buildOrderMessage(orderNo);
					reorder.add(new BasicNameValuePair("p_msg", orders));
					new ServiceRequestTask(activity, reorder, "AddOrderHistoryToBasket", new ServiceCallback() {
						@Override
						public void onError(String imsg, Exception e) {
							progressDialog.hide();
						}
						
						@Override
						public void onResult(String iMsg, Object result, ArrayList<?> list) {
							progressDialog.hide();
							// A null result shows nothing further. Otherwise the ApiResponse
							// title, message and two button labels are shown in a second dialog
							// whose click handlers are empty.
							if(result != null){
								ApiResponse response = (ApiResponse)result;
								new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), "", new DialogListener() {
									@Override
									public void onPositiveClick(String sender, String id) {}
									
									@Override
									public void onNegativeClick(String sender, String id) {}
								});
							}
						}
					}).execute();
				}
				
				@Override
				public void onNegativeClick(String id, String value) {}
			});
        }
    };
	
	/**
	 * The list is kept by reference, and getItems returns that same list, so changes to it appear
	 * once the adapter is told the data changed.
	 */
	public OrderHistoryAdapter(Activity context, ArrayList<Vehicle> items) {
		this.activity = context;
		this.items = items;
		inflater = LayoutInflater.from(activity);
		progressDialog = new LoadingDialog(activity);
	}
	
	public ArrayList<Vehicle> getItems(){
		return items;
	}

    public void setReorderPrompt(Review prompt){
        this.reorderPrompt = prompt;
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
		// The id is simply the position, so ids change if rows are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row inflates its layout once, looks up every view, sets its fonts and stores the
		// holder as the view's tag. A recycled row gets its holder back from that tag and skips
		// all of this.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.custom_row_order_history_summary, parent, false);
			holder = new OrderSummaryViewHolder();
            holder.dateHeader = (TextView)convertView.findViewById(R.id.txtDateHeader);
			holder.orderNo = (TextView)convertView.findViewById(R.id.txtOrderNo);
			holder.noOfItems = (TextView)convertView.findViewById(R.id.txtNoOfItems);
			holder.orderValue = (TextView)convertView.findViewById(R.id.txtOrderValue);
			holder.poNo = (TextView)convertView.findViewById(R.id.txtPONo);
			holder.orderStatus = (TextView)convertView.findViewById(R.id.txtOrderStatus);
			holder.orderNoValue = (TextView)convertView.findViewById(R.id.txtOrderNoValue);
			holder.noOfItemsValue = (TextView)convertView.findViewById(R.id.txtNoOfItemsValue);
			holder.orderValueValue = (TextView)convertView.findViewById(R.id.txtOrderValueValue);
			holder.poNoValue = (TextView)convertView.findViewById(R.id.txtPONoValue);
			holder.orderStatusValue = (TextView)convertView.findViewById(R.id.txtOrderStatusValue);
			holder.pdfButton = (ImageView)convertView.findViewById(R.id.btnPDF);
			holder.plusImage = (ImageView)convertView.findViewById(R.id.imgPlus);
			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.relRow);
			holder.plusLayout = (RelativeLayout)convertView.findViewById(R.id.relPlus);
			holder.statusLayout = (LinearLayout)convertView.findViewById(R.id.llOrderStatus);

			holder.dateHeader.setTypeface(FontManager.getInstance().getDefaultTypeface());
			// The five label views are set in bold and the five value views in the regular face.
			holder.orderNo.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.noOfItems.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.orderValue.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.poNo.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.orderStatus.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.orderNoValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.noOfItemsValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.orderValueValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.poNoValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.orderStatusValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			
            convertView.setTag(holder);
		}
		else{      
			holder = (OrderSummaryViewHolder) convertView.getTag();
		}

		holder.dateHeader.setText(items.get(position).getMake()); // OrderDate
		holder.orderNoValue.setText(items.get(position).getModel()); // ID
		holder.noOfItemsValue.setText(items.get(position).getYear()); // NoOfItems
		
		// The check ignores case. "Y" shows the order value and "N" hides the value view. Any
		// other string is shown as the text itself in place of the value.
		if(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("Y")){
			holder.orderValueValue.setVisibility(View.VISIBLE);
			holder.orderValueValue.setText(items.get(position).getVin());
		}
		else if(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("N")){
			holder.orderValueValue.setVisibility(View.GONE);
		}
		else{
			holder.orderValueValue.setVisibility(View.VISIBLE);
			holder.orderValueValue.setText(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay());
		}
		

		// TextUtils.isEmpty treats null and "" alike, so either one hides the whole status
		// section. Both branches set visibility because a recycled row may carry the other state.
		if(TextUtils.isEmpty(items.get(position).getMileage())){ // OrderStatus
			holder.statusLayout.setVisibility(View.GONE);
		}
		else{
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.orderStatusValue.setText(items.get(position).getMileage());
		}
		
		// The PO label and its value are shown or hidden together.
		if(!TextUtils.isEmpty(items.get(position).getPlate())){ // PONumber
			holder.poNo.setVisibility(View.VISIBLE);
			holder.poNoValue.setVisibility(View.VISIBLE);
			holder.poNoValue.setText(items.get(position).getPlate());
		}
		else{
			holder.poNo.setVisibility(View.GONE);
			holder.poNoValue.setVisibility(View.GONE);
		}

        // Tags are set again on every bind because a recycled row may last have been bound to a
        // different position.
        holder.pdfButton.setTag(position);
        holder.pdfButton.setOnClickListener(historyListener);

        holder.rowLayout.setTag(position);
        holder.rowLayout.setOnClickListener(detailListener);

        holder.plusLayout.setTag(position);
        holder.plusLayout.setOnClickListener(reorderListener);

		// The button colour from userData must be a string that Color.parseColor accepts, such as
		// "#RRGGBB".
		holder.plusImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getButtonColor()));
		
		// A date header is shown on row 0 and on any row whose date differs, ignoring case, from
		// the row above. For example, the dates A, A, B show headers on rows 0 and 2 only. Any
		// exception, such as a null date, is ignored, and the header keeps whatever visibility the
		// row had before.
		try{
			if (position == 0){
				holder.dateHeader.setVisibility(View.VISIBLE);
			}
			else{

				String date = ((Vehicle) getItem(position - 1)).getMake();
				if(((Vehicle) getItem(position)).getMake().equalsIgnoreCase(date)){
					holder.dateHeader.setVisibility(View.GONE);
				}
				else{
					holder.dateHeader.setVisibility(View.VISIBLE);
				}
			}
		}
		catch(Exception ex){}
		
		return convertView;
	}

	/**
	 * Caches a row's views so that findViewById runs only when the row is first inflated.
	 */
	class OrderSummaryViewHolder {

		TextView dateHeader;
		TextView orderNo;
		TextView noOfItems;
		TextView orderValue;
		TextView poNo;
		TextView orderStatus;
		TextView orderNoValue;
		TextView noOfItemsValue;
		TextView orderValueValue;
		TextView poNoValue;
		TextView orderStatusValue;
		ImageView pdfButton;
		ImageView plusImage;
		RelativeLayout rowLayout;
		RelativeLayout plusLayout;
		LinearLayout statusLayout;
	}
}
