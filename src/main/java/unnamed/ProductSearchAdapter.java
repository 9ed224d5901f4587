/*
 * Fills a product search list in which each row shows a product's image, name, supplier, SKU,
 * stock, price, offer text and a basket marker, styled by the user's theme settings. getView
 * inflates or recycles a row, keeps its views in a ProductHolder stored as the row tag, and then
 * fills them from the product at that position. Colours and font styles come from the
 * ThemeSettings read once in the constructor, while the hide-stock flag is read from the
 * application's user data on every call. Tapping a product image opens the product details screen
 * for that product, but only when the product has an image URL. clearProducts swaps in a new empty
 * list and redraws.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.ProductDetails;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class ProductSearchAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ProductItem2> products;
	private boolean enabled = true;
	private LayoutInflater inflater;
	/**
	 * Holder of the row most recently bound by getView; reassigned on each call.
	 */
	private ProductHolder holder;
	private LoadingDialog progressDialog;
	/**
	 * Taken once, in the constructor, from the application's user data.
	 */
	private ThemeSettings settings;
	private LoadingDialog auxDialog;
	

	public ProductSearchAdapter(Activity activity, ArrayList<ProductItem2> products) {
		this.activity = activity;
		this.products = products;
		this.inflater = LayoutInflater.from(activity);
		progressDialog = new LoadingDialog(activity);
		settings = SwiftCloudApplication.getInstance().userData;
		auxDialog = new LoadingDialog(activity);
		
	}
	
	/**
	 * Hands out the adapter's own list object, so changes made through it show up in the rows
	 * after the next redraw.
	 */
	public ArrayList<ProductItem2> getProducts(){
		return products;
	}
	
	public ProductItem2 getProduct(int position){
		return products.get(position);
	}
	
	/**
	 * Puts a new list in place instead of emptying the old one, so a list obtained earlier from
	 * getProducts keeps its items; notifyDataSetChanged then redraws with zero rows.
	 */
	public void clearProducts(){
		products = new ArrayList<ProductItem2>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// Views are looked up and fonts set only when a row is first inflated; recycled rows get
		// the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_row_searchandbrowse, parent, false);
			holder = new ProductHolder();

			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.relComanyRow);
			holder.promoLayout = (LinearLayout)convertView.findViewById(R.id.linPromoText);
			holder.logoImage = (ImageView)convertView.findViewById(R.id.imgCompanyLogo);
			holder.plusImage = (ImageView)convertView.findViewById(R.id.imgPlus);
			holder.basketImage = (ImageView)convertView.findViewById(R.id.imgBasketCount);
			holder.nameText = (TextView)convertView.findViewById(R.id.txtProductName);
			holder.supplierText = (TextView)convertView.findViewById(R.id.txtSupplierName);
			holder.skuLabel = (TextView)convertView.findViewById(R.id.txtSKU);
			holder.skuText = (TextView)convertView.findViewById(R.id.txtSKUValue);
			holder.stockLayout = (LinearLayout)convertView.findViewById(R.id.ll_searchstock);
			holder.stockLabel = (TextView)convertView.findViewById(R.id.txtStock);
			holder.stockText = (TextView)convertView.findViewById(R.id.txtStockValue);
			holder.priceLabel = (TextView)convertView.findViewById(R.id.txtPrice);
			holder.priceText = (TextView)convertView.findViewById(R.id.txtPriceValue);
			holder.promoLabel = (TextView)convertView.findViewById(R.id.txtPromoText);
			holder.promoText = (TextView)convertView.findViewById(R.id.txtPromoTextValue);
			holder.plusRowLayout = (RelativeLayout)convertView.findViewById(R.id.relPlus);
			holder.companyText = (TextView)convertView.findViewById(R.id.txtHeaderCompany);
			
			holder.nameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.supplierText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.skuLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.stockText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.stockLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.stockText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.priceLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.priceText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.promoLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.promoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			
			
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot
			// parse, and this call is outside any try block.
			holder.plusImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
			
			convertView.setTag(holder);
		}
		else{
			holder = (ProductHolder)convertView.getTag();
		}


		ProductItem2 item = products.get(position);
		
		// Reset on every bind, so a recycled row starts with the default plus icon.
		holder.plusImage.setImageResource(R.drawable.multi_basket_transparent);
		
		// A URL starting with "http" is used as is; any other value is treated as relative and put
		// after the image base URL, e.g. "img/a.png" becomes the base URL followed by "img/a.png".
		// With no URL, any pending load is cancelled and the image cleared, so a recycled row does
		// not show another product's image.
		if (item.getImageUrl() != null && !item.getImageUrl().equalsIgnoreCase("")){
			if(item.getImageUrl().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						item.getImageUrl(),
						holder.logoImage,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance().getImageLoaderConfig()
						);	
			}
			else{
				ImageLoader.getInstance().displayImage(
						SwiftCloudApplication.getInstance().getImageBaseUrl() + item.getImageUrl(),
						holder.logoImage,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance().getImageLoaderConfig()
						);	
			}
			
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.logoImage);
			holder.logoImage.setImageDrawable(null);
		}
		
		// The name is parsed as HTML, so markup and entities render; e.g. "Fish &amp; Chips" shows
		// as "Fish & Chips".
		holder.nameText.setText(Html.fromHtml(item.getProductName()));
		
		// A supplier name that is empty or only whitespace hides the supplier line; the name must
		// be non-null, since trim is called on it.
		if (TextUtils.isEmpty(item.getSupplierName().trim())) {
			holder.supplierText.setVisibility(View.GONE);
			
		}
		else {
			holder.supplierText.setVisibility(View.VISIBLE);
			holder.supplierText.setText(item.getSupplierName());	
		}
		
		
		// The SKU label text comes from the theme settings, not from a fixed string.
		holder.skuLabel.setText(settings.getSkuLabel());
		holder.skuText.setText(products.get(position).getSku());

        // A "Y" flag hides the stock row
        if(SwiftCloudApplication.getInstance().userData.getHideStock()!=null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getHideStock()) && SwiftCloudApplication.getInstance().userData.getHideStock().equalsIgnoreCase("Y")){
        	holder.stockLayout.setVisibility(View.GONE);
        }else {
        	holder.stockLayout.setVisibility(View.VISIBLE);
        }

    	holder.stockLabel.setText("Stock");
		// Every two-character backslash-n sequence in the stock text is turned into a real
		// newline, and the result is stored through setFreeStock; the text shown on the next line
		// is read through getStock.
		products.get(position).setFreeStock(products.get(position).getStock().replace("\\n", "\n"));
		holder.stockText.setText(products.get(position).getStock());
		
		
		
		holder.priceLabel.setText("Price");
		holder.priceLabel.setVisibility(View.VISIBLE);
		holder.priceText.setVisibility(View.VISIBLE);
		holder.priceText.setText(item.getPrice());
		
		holder.promoLabel.setText("Offer");
		holder.promoText.setText(item.getPromoText());
		holder.companyText.setText(item.getCompanyName());
		
		// The offer section is hidden only when the promo text is exactly empty; a null promo text
		// leaves it visible.
		if (item.getPromoText() != null && item.getPromoText().equalsIgnoreCase("")){
			holder.promoLayout.setVisibility(View.GONE);
		}
		else{
			holder.promoLayout.setVisibility(View.VISIBLE);
		}
		
		
		// A colour string that parseColor cannot read throws here; the exception is swallowed, and
		// the colour and style steps after it are skipped for this row.
		try{
			if (settings.getPriceColor() != null && !settings.getPriceColor().equalsIgnoreCase("")){
				holder.priceText.setTextColor(Color.parseColor(settings.getPriceColor()));	
			}
			else{
				holder.priceText.setTextColor(activity.getResources().getColor(R.color.dark_grey));
			}
			
			if (settings.getOfferColor() != null && !settings.getOfferColor().equalsIgnoreCase("")){
				holder.promoText.setTextColor(Color.parseColor(settings.getOfferColor()));	
			}
			else{
				holder.promoText.setTextColor(activity.getResources().getColor(R.color.dark_grey));
			}
			
			// Style names are compared ignoring case against "BOLD", "ITALIC" and "BOLD ITALIC";
			// any other non-empty value leaves whatever typeface the recycled view already had.
			if (settings.getPriceStyle() != null && !settings.getPriceStyle().equalsIgnoreCase("")){
				if (settings.getPriceStyle().equalsIgnoreCase("BOLD")){
					holder.priceText.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);
				}
				else if (settings.getPriceStyle().equalsIgnoreCase("ITALIC")){
					holder.priceText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.ITALIC);
				}
				else if (settings.getPriceStyle().equalsIgnoreCase("BOLD ITALIC")){
					holder.priceText.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD_ITALIC);
				}
			}
			else{
				holder.priceText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			}
			
			
			if (settings.getOfferStyle() != null && !settings.getOfferStyle().equalsIgnoreCase("")){
				if (settings.getOfferStyle().equalsIgnoreCase("BOLD")){
					holder.promoText.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);
				}
				else if (settings.getOfferStyle().equalsIgnoreCase("ITALIC")){
					holder.promoText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.ITALIC);
				}
				else if (settings.getOfferStyle().equalsIgnoreCase("BOLD ITALIC")){
					holder.promoText.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD_ITALIC);
				}
			}
			else{
				holder.promoText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			}
			
		}catch(Exception ex){
			
		}
		
		
		
		///// Supplier Header
		try{
			// The header is made visible on the first row and wherever the company name differs,
			// ignoring case, from the row above; e.g. companies A, A, B show it on rows 0 and 2.
			// The company text is then set to GONE for every row further down.
			if (position == 0){
				holder.companyText.setVisibility(View.VISIBLE);
				
			}
			else{
				String prevSupplier = getProduct(position-1).getCompanyName();
				String thisSupplier = getProduct(position).getCompanyName();
				
				if (thisSupplier.equalsIgnoreCase(prevSupplier)){
					holder.companyText.setVisibility(View.GONE);
				}
				else{
					holder.companyText.setVisibility(View.VISIBLE);
				}
				
			}
		}catch(Exception ex){
			
		}
		
		
		
		
		// The basket marker shows for any count other than null or "0"; e.g. "2" shows it and "0"
		// clears it, because resource id 0 removes the image.
		if (item.getBasketCount() != null && !item.getBasketCount().equalsIgnoreCase("0")){
			holder.basketImage.setImageResource(R.drawable.product_search_basket);
		}
		else{
			holder.basketImage.setImageResource(0);
		}
		
		
		// Position tags let the shared listener find the product; of these views only the logo
		// image gets the click listener here.
		holder.rowLayout.setTag(position);
		holder.logoImage.setTag(position);
		holder.logoImage.setOnClickListener(rowClickListener);
		holder.plusRowLayout.setTag(position);
		// The plus image is made invisible on every row, whatever was set on it above.
		holder.plusImage.setVisibility(View.INVISIBLE);
		holder.companyText.setVisibility(View.GONE);
		// Tapping the price closes the hosting activity; a new listener object is made on each
		// bind.
		holder.priceText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
				
			}
		});
		return convertView;
	}
	
	
	OnClickListener rowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			int pos = Integer.parseInt(v.getTag().toString());
			
			
			String imageUrl=products.get(pos).getImageUrl();
			
			// A product without an image URL does nothing when tapped; otherwise its name, SKU and
			// id go to the details screen as extras.
			if(imageUrl!=null && !imageUrl.equalsIgnoreCase("")){
				activity.startActivity(new Intent(activity, ProductDetails.class)
				.putExtra("name", products.get(pos).getProductName())
				.putExtra("sku", products.get(pos).getSku())
				.putExtra("id", products.get(pos).getId())
				);
				
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	};

	static class ProductHolder {
		RelativeLayout rowLayout;
		RelativeLayout plusRowLayout;
		LinearLayout promoLayout;
		LinearLayout stockLayout;
		ImageView logoImage;
		ImageView plusImage;
		ImageView basketImage;
		TextView nameText;
		TextView supplierText;
		TextView skuLabel;
		TextView skuText;
		TextView stockLabel;
		TextView stockText;
		TextView priceLabel;
		TextView priceText;
		TextView companyText;
		TextView promoLabel;
		TextView promoText;
	}
}
