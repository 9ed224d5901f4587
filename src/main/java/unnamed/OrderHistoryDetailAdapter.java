/*
 * Lists the line items of one order, held as Settings objects whose getters carry the product
 * fields. getView binds each row and tags three tap targets with the row position. The address
 * layout shows a text dialog built from up to five fields. The plus layout opens a
 * MultiBasketDialog for the product. The product image opens the ProductDetails screen. The
 * adapter implements MessageListener with an empty onResult and passes itself to each
 * MultiBasketDialog it creates.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.ProductDetails;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class OrderHistoryDetailAdapter extends BaseAdapter implements MessageListener {

	private Activity activity;
	private ArrayList<Settings> items;
	private LayoutInflater inflater;
	private OrderDetailViewHolder holder;
    /**
     * Set to this adapter in the constructor and handed to each MultiBasketDialog as its message
     * listener.
     */
    private MessageListener refreshable;
	private LoadingDialog progressDialog;
	/**
	 * Read once at construction; it supplies the SKU label text for every row.
	 */
	private ThemeSettings labels;
    /**
     * Supplied by the caller and passed unchanged to each MultiBasketDialog.
     */
    private ResponseListener options;
	
	public OrderHistoryDetailAdapter(Activity context, ArrayList<Settings> items, ResponseListener options) {
		this.activity = context;
		this.items = items;
        this.options = options;
		inflater = LayoutInflater.from(activity);
		progressDialog = new LoadingDialog(activity);
		labels = SwiftCloudApplication.getInstance().userData;
        refreshable = this;
	}

    /**
     * Empty, so messages coming back from the product dialog trigger no refresh here.
     */
    @Override
    public void onResult(String sender) {}

	private OnClickListener detailsListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = Integer.parseInt(v.getTag().toString()); 
	        
			Settings item = items.get(index);
			// Non-empty fields are joined, each of the first four followed by "<br/>".
			// Html.fromHtml turns those breaks into newlines and toString drops any other markup.
			// For example, shadow "A", an empty opacity and alignment "B" give "A<br/>B<br/>",
			// which is shown as "A\nB\n".
			String description = "";
            if(!item.getShadow().equalsIgnoreCase("")){
                description += item.getShadow() + "<br/>";
            }
            if(!item.getOpacity().equalsIgnoreCase("")){
                description += item.getOpacity() + "<br/>";
            }
            if(!item.getAlignment().equalsIgnoreCase("")){
                description += item.getAlignment() + "<br/>";
            }
            if(!item.getOrientation().equalsIgnoreCase("")){
                description += item.getOrientation() + "<br/>";
            }
            if(!item.getDensity().equalsIgnoreCase("")){
                description += item.getDensity();
            }

			// A message-only dialog with a single "Ok" button and no listener.
			new AlertDialogHelper(activity, "", Html.fromHtml(description).toString(), "Ok", "", "");
		}
	};
	
	/**
	 * Holds the last dialog created and is replaced on every tap; getDialog returns null until the
	 * first one is opened.
	 */
	private MultiBasketDialog productDialog;
    private OnClickListener productDialogListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag().toString());

            // Items whose getFontStyle equals "Not Available", ignoring case, show a toast instead
            // of the dialog.
            if(items.get(index).getFontStyle().equalsIgnoreCase("Not Available")){
                new CustomToast(activity, activity.getResources().getString(R.string.product_not_available));
            }
            else {
                if (items.get(index) != null) {
                    // The dialog receives getBorderColor (the value shown as the SKU in the row),
                    // getAccessibilityMode, getTextColor and getFontWeight, plus the caller's
                    // options, this adapter as listener, and true.
                    productDialog = new MultiBasketDialog(activity, items.get(index).getBorderColor(), items.get(index).getAccessibilityMode(), items.get(index).getTextColor(),
                            items.get(index).getFontWeight(), options, refreshable, true);
                    productDialog.show();
                }
            }
        }
	};
	
    public MultiBasketDialog getDialog(){
        return productDialog;
    }

    OnClickListener productDetailsListener = new OnClickListener() {
 		@Override
 		public void onClick(View v) {
 			int index = Integer.parseInt(v.getTag().toString()); 

 			// ProductDetails opens only when the item has a non-empty image URL. It is given the
 			// name (getBorderWidth), the SKU (getBorderColor) and the id (getAccessibilityMode) as
 			// extras.
 			String URL = items.get(index).getTimeFormat();
 			if(URL != null && !URL.equalsIgnoreCase("")){
 		        activity.startActivity(new Intent(activity, ProductDetails.class).putExtra("name", items.get(index).getBorderWidth()).putExtra("sku",items.get(index).getBorderColor()).putExtra("id", items.get(index).getAccessibilityMode()));
 		    	activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
 			}
 		}
 	};
	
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are looked up, fonts set, and both image backgrounds coloured with the header
		// colour only when a row is first inflated; recycled rows reuse the holder stored in the
		// tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.custom_row_order_history_detail_new, parent, false);
			holder = new OrderDetailViewHolder();
			holder.purchaser = (TextView)convertView.findViewById(R.id.txtPurchaser);
			holder.productName = (TextView)convertView.findViewById(R.id.txtProductName);
			holder.skuLabel = (TextView)convertView.findViewById(R.id.txtSKU);
			holder.skuValue = (TextView)convertView.findViewById(R.id.txtSKUValue);
			holder.quantityLabel = (TextView)convertView.findViewById(R.id.txtQuantity);
			holder.quantityValue = (TextView)convertView.findViewById(R.id.txtQuantityValue);
			holder.amountLabel = (TextView)convertView.findViewById(R.id.txtAmount);
			holder.amountValue = (TextView)convertView.findViewById(R.id.txtAmountValue);
            holder.poNoLabel = (TextView)convertView.findViewById(R.id.txtPONo);
            holder.poNoValue = (TextView)convertView.findViewById(R.id.txtPONoValue);
            holder.detailsLayout = (RelativeLayout)convertView.findViewById(R.id.relPlus);
            holder.addressLayout = (RelativeLayout)convertView.findViewById(R.id.relAddress);
			holder.companyLogo = (ImageView)convertView.findViewById(R.id.imgCompanyLogo);
			holder.addressImage = (ImageView)convertView.findViewById(R.id.imgAddress);
            holder.plusImage = (ImageView)convertView.findViewById(R.id.imgPlus);

			holder.purchaser.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.productName.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
			holder.skuLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.skuValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.quantityLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.quantityValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.amountLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.amountValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.poNoLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.poNoValue.setTypeface(FontManager.getInstance().getDefaultTypeface());

			holder.addressImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
            holder.plusImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
			convertView.setTag(holder);
		}
		else{      
			holder = (OrderDetailViewHolder) convertView.getTag();
		}
		
		Settings item = items.get(position);
		
		// A SKU of "DELIVERY", ignoring case, hides the quantity label and value. Both branches
		// set visibility so a recycled row does not keep the other state.
		if(item.getBorderColor().equalsIgnoreCase("DELIVERY")){
			holder.quantityLabel.setVisibility(View.GONE);
			holder.quantityValue.setVisibility(View.GONE);
		}
		else{
			holder.quantityLabel.setVisibility(View.VISIBLE);
			holder.quantityValue.setVisibility(View.VISIBLE);
		}

		// INVISIBLE rather than GONE, so the layout keeps its space in the row.
		holder.addressLayout.setVisibility(View.INVISIBLE);

		holder.purchaser.setText(item.getBackgroundColor()); // PurchaseName
		// The product name is rendered as HTML.
		holder.productName.setText(Html.fromHtml(item.getBorderWidth()));
		holder.skuLabel.setText(labels.getSkuLabel());
		holder.skuValue.setText(item.getBorderColor());
		holder.quantityLabel.setText("Quantity");
		holder.quantityValue.setText(item.getLayoutMode());
		holder.amountLabel.setText("Amount");
		
		// Same price rule as the summary list: "Y" shows the amount, "N" hides both the label and
		// the value, and any other string is shown in place of the amount.
		if(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("Y")){
			holder.amountValue.setVisibility(View.VISIBLE);
			holder.amountLabel.setVisibility(View.VISIBLE);
			holder.amountValue.setText(item.getLineHeight());
		}
		else if(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("N")){
			holder.amountValue.setVisibility(View.GONE);
			holder.amountLabel.setVisibility(View.GONE);
		}
		else{
			holder.amountValue.setVisibility(View.VISIBLE);
			holder.amountLabel.setVisibility(View.VISIBLE);
			holder.amountValue.setText(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay());
		}

        // Tags are reset on every bind so the listeners index the row's current position.
        holder.addressLayout.setTag(position);
        holder.addressLayout.setOnClickListener(detailsListener);
        holder.detailsLayout.setTag(position);
        holder.detailsLayout.setOnClickListener(productDialogListener);
        holder.companyLogo.setTag(position);
        holder.companyLogo.setOnClickListener(productDetailsListener);

        if(item.getShadow().equalsIgnoreCase("") && item.getOpacity().equalsIgnoreCase("") && item.getAlignment().equalsIgnoreCase("") && item.getOrientation().equalsIgnoreCase("")){
            item.getDensity().equalsIgnoreCase("");
        }

        holder.addressLayout.setVisibility(View.INVISIBLE);

		// Image loading only starts for a non-empty URL; otherwise a recycled row gets the
		// layout's placeholder back.
		if(item.getTimeFormat() != null && !item.getTimeFormat().equalsIgnoreCase("")){ // ProductImage
			ImageLoader.getInstance().displayImage(item.getTimeFormat(), holder.companyLogo,
					SwiftCloudApplication.getInstance().getImageOptions(),
					SwiftCloudApplication.getInstance().getImageLoaderConfig());
		} else {
			// Cancelling stops a load started for this view's earlier position from replacing the
			// placeholder later.
			ImageLoader.getInstance().cancelDisplayTask(holder.companyLogo);
			holder.companyLogo.setImageResource(R.drawable.ic_image);
		}
		
		// The PO label and value come from getStartupScreen and are hidden together when it is
		// null or empty.
		if(TextUtils.isEmpty(item.getStartupScreen())){
			holder.poNoLabel.setVisibility(View.GONE);
			holder.poNoValue.setVisibility(View.GONE);
		}
		else{
			holder.poNoLabel.setVisibility(View.VISIBLE);
			holder.poNoValue.setVisibility(View.VISIBLE);
			holder.poNoValue.setText(item.getStartupScreen());
		}
		
		return convertView;
	}

	/**
	 * Caches a detail row's views for reuse when the row is recycled.
	 */
	class OrderDetailViewHolder{
		
		TextView purchaser;
		TextView productName;
		TextView skuLabel;
		TextView skuValue;
		TextView quantityLabel;
		TextView quantityValue;
		TextView amountLabel;
		TextView amountValue;
		TextView poNoLabel;
		TextView poNoValue;
		RelativeLayout detailsLayout;
		RelativeLayout addressLayout;
		ImageView companyLogo;
		ImageView addressImage;
        ImageView plusImage;
	}
}
