/*
 * Shows Invoice objects as product rows with an image, a name, an offer, a SKU, stock and a price,
 * styled by the application's theme settings and session info. filter narrows the shown list in
 * place, working from a copy of all items taken at construction. Tapping a row opens Order,
 * tapping the image opens ProductDetails, and tapping the plus area opens a MultiBasketDialog that
 * reports through the caller's ResponseListener and through this adapter as MessageListener. Items
 * whose notes read "Not Available" show a toast instead of opening Order or the dialog.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Order;
import com.mivenex.swiftcloud.ProductDetails;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductListAdapter2 extends BaseAdapter implements MessageListener
{
	private Activity activity;
	private ArrayList<Invoice> products;
	private LayoutInflater inflater;
	private LoadingDialog imageLoader;
	private MultiBasketDialog quantityDialog;
	/**
	 * A snapshot of the items at construction time. filter rebuilds the shown list from it, so
	 * items added to products later disappear on the next filter.
	 */
	private List<Invoice> allProducts;
	private ThemeSettings settings;
	private ResponseListener offerListener;
	/**
	 * Points at this adapter and is handed to every MultiBasketDialog as its MessageListener.
	 */
	private MessageListener searchListener;

	/**
	 * The caller's list is shown and changed directly, because filter clears and refills it.
	 */
	public ProductListAdapter2(Activity context, ArrayList<Invoice> products,ResponseListener offerListener)
	{
		this.activity = context;
		this.products = products;
		this.offerListener=offerListener;
		inflater = LayoutInflater.from(context);
		imageLoader = new LoadingDialog(context);		
		allProducts = new ArrayList<Invoice>();
		allProducts.addAll(products);	
		settings = SwiftCloudApplication.getInstance().userData;
		searchListener =this;
	}
	
	/**
	 * Returns the dialog most recently opened from a plus tap, or null before the first one.
	 */
	public MultiBasketDialog getDialog()
	{
		return this.quantityDialog;
	}

	/**
	 * The query and each item's name (issue date) and SKU (customer phone) are lowercased with the
	 * default locale and matched with contains. For example, "ab" matches "Cabbage". An empty
	 * query restores every item. Neither field may be null.
	 */
	public void filter(String charText)
	{
		charText = charText.toLowerCase(Locale.getDefault());
		products.clear();
		if (charText.length() == 0)
		{
			products.addAll(allProducts);
		}
		else
		{
			for (Invoice wp : allProducts)
			{
				if ((wp.getIssueDate().toLowerCase(Locale.getDefault())).contains(charText) || (wp.getCustomerPhone().toLowerCase(Locale.getDefault())).contains(charText))
				{
					products.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return products.size();
	}

	@Override
	public Object getItem(int position)
	{
		return products.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.custom_row_offer_product_list, parent, false);
			holder = new ProductRowHolder();
			holder.rowContainer = (RelativeLayout) convertView.findViewById(R.id.relComanyRow);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.imgCompanyLogo);
			holder.plusImage = (ImageView) convertView.findViewById(R.id.imgPlus);
			holder.nameText = (TextView) convertView.findViewById(R.id.txtProductName);
			holder.offerText = (TextView) convertView.findViewById(R.id.txtOffer);
			holder.stockContainer=(LinearLayout) convertView.findViewById(R.id.ll_searchstock);
			holder.stockText = (TextView) convertView.findViewById(R.id.txtStock);
			holder.skuText = (TextView) convertView.findViewById(R.id.txtSKU);
			holder.priceText = (TextView) convertView.findViewById(R.id.txtPrice);
			holder.offerValueText = (TextView) convertView.findViewById(R.id.txtOfferValue);
			holder.stockValueText = (TextView) convertView.findViewById(R.id.txtStockValue);
			holder.skuValueText = (TextView) convertView.findViewById(R.id.txtSKUValue);
			holder.priceValueText = (TextView) convertView.findViewById(R.id.txtPriceValue);
			holder.plusContainer = (RelativeLayout) convertView.findViewById(R.id.relPlus);
			holder.imageTitleText=(TextView) convertView.findViewById(R.id.txtimageTitle);
			holder.logoContainer=(LinearLayout) convertView.findViewById(R.id.llCompanyLogoContainer);

			holder.nameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.offerText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.skuText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.priceText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.stockText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.offerValueText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.skuValueText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.priceValueText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.stockValueText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.imageTitleText.setTypeface(FontManager.getInstance().getDefaultTypeface());

			// The header color must be a string that Color.parseColor accepts. It is set only when
			// a row is created, outside the try block below.
			holder.plusImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ProductRowHolder) convertView.getTag();
		}

		// The image is loaded only for a non-empty URL; otherwise any pending load is cancelled
		// and the recycled ImageView gets the layout's placeholder back.
		if ((products.get(position).getSubtotal() != null) && !products.get(position).getSubtotal().equalsIgnoreCase(""))
		{
			ImageLoader.getInstance().displayImage(products.get(position).getSubtotal(), holder.logoImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		}
		else
		{
			ImageLoader.getInstance().cancelDisplayTask(holder.logoImage);
			holder.logoImage.setImageResource(R.drawable.ic_image);
		}
		// The name is parsed as HTML so that any markup renders as styled text.
		holder.nameText.setText(Html.fromHtml(products.get(position).getIssueDate()));
		holder.offerText.setText("Offer");
		holder.skuText.setText(settings.getSkuLabel());
		// Stock is hidden only when hideStock is "Y" in any case. A null, empty or other value
		// shows it.
		if ((SwiftCloudApplication.getInstance().userData.getHideStock() != null) && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getHideStock())
				&& SwiftCloudApplication.getInstance().userData.getHideStock().equalsIgnoreCase("Y"))
		{
			holder.stockContainer.setVisibility(View.GONE);
		}
		else
		{
			holder.stockContainer.setVisibility(View.VISIBLE);
		}
		holder.stockText.setText("Stock");
		holder.priceText.setText("Price");
		holder.offerValueText.setText(products.get(position).getTax());
		holder.skuValueText.setText(products.get(position).getCustomerPhone());
		// escaped line breaks from the server become real ones
		products.get(position).setNotes(products.get(position).getNotes().replace("\\n", "\n"));
		holder.stockValueText.setText(products.get(position).getNotes());
		// "Y" shows the discount value as the price, and "N" hides the price. Any other value is
		// shown as the price text itself; for example, "Call" shows "Call". The value must not be
		// null.
		if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("Y"))
		{
			holder.priceText.setVisibility(View.VISIBLE);
			holder.priceValueText.setVisibility(View.VISIBLE);
			holder.priceValueText.setText(products.get(position).getDiscount());
		}
		else if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("N"))
		{
			holder.priceText.setVisibility(View.GONE);
			holder.priceValueText.setVisibility(View.GONE);
		}
		else
		{
			holder.priceText.setVisibility(View.VISIBLE);
			holder.priceValueText.setVisibility(View.VISIBLE);
			holder.priceValueText.setText(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay());
		}

		// A color string that parseColor rejects throws here. The exception is caught and printed,
		// and the styling steps after it are skipped for this row.
		try
		{
			if ((settings.getPriceColor() != null) && !settings.getPriceColor().equalsIgnoreCase(""))
			{
				holder.priceValueText.setTextColor(Color.parseColor(settings.getPriceColor()));
			}
			else
			{
				holder.priceValueText.setTextColor(activity.getResources().getColor(R.color.dark_grey));
			}
			if ((settings.getOfferColor() != null) && !settings.getOfferColor().equalsIgnoreCase(""))
			{
				holder.offerValueText.setTextColor(Color.parseColor(settings.getOfferColor()));
			}
			else
			{
				holder.offerValueText.setTextColor(activity.getResources().getColor(R.color.dark_grey));
			}

			// Only "BOLD", "ITALIC" and "BOLD ITALIC" are recognised. Any other non-empty style
			// leaves the typeface a recycled row already had.
			if ((settings.getPriceStyle() != null) && !settings.getPriceStyle().equalsIgnoreCase(""))
			{
				if (settings.getPriceStyle().equalsIgnoreCase("BOLD"))
				{
					holder.priceValueText.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);
				}
				else if (settings.getPriceStyle().equalsIgnoreCase("ITALIC"))
				{
					holder.priceValueText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.ITALIC);
				}
				else if (settings.getPriceStyle().equalsIgnoreCase("BOLD ITALIC"))
				{
					holder.priceValueText.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD_ITALIC);
				}
			}
			else
			{
				holder.priceValueText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			}
			if ((settings.getOfferStyle() != null) && !settings.getOfferStyle().equalsIgnoreCase(""))
			{
				if (settings.getOfferStyle().equalsIgnoreCase("BOLD"))
				{
					holder.offerValueText.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);
				}
				else if (settings.getOfferStyle().equalsIgnoreCase("ITALIC"))
				{
					holder.offerValueText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.ITALIC);
				}
				else if (settings.getOfferStyle().equalsIgnoreCase("BOLD ITALIC"))
				{
					holder.offerValueText.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD_ITALIC);
				}
			}
			else
			{
				holder.offerValueText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			}
		
			// The image caption appears only when the user data has a non-empty image title.
			if(!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getImageTitle()))
			{
				holder.imageTitleText.setVisibility(View.VISIBLE);
				holder.imageTitleText.setText(SwiftCloudApplication.getInstance().userData.getImageTitle());
			}
			else
			{
				holder.imageTitleText.setVisibility(View.GONE);
			}	
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
		// Every clickable area stores the row position, which the listeners parse back with
		// parseInt.
		holder.rowContainer.setTag(position);
		holder.rowContainer.setOnClickListener(detailsClickListener);
		holder.logoImage.setTag(position);
		holder.logoImage.setOnClickListener(productClickListener);
		holder.logoContainer.setTag(position);
		holder.logoContainer.setOnClickListener(productClickListener);
		holder.plusContainer.setTag(position);
		holder.plusContainer.setOnClickListener(plusClickListener);
		return convertView;
	}

	View.OnClickListener plusClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int position = Integer.parseInt(v.getTag().toString());
			// The "Not Available" check matches in any case and blocks the dialog, the same way
			// detailsClickListener blocks Order.
			if (products.get(position).getNotes().equalsIgnoreCase("Not Available"))
			{
				new CustomToast(activity, activity.getResources().getString(R.string.product_not_available));
			}
			else
			{
				Invoice product = products.get(position);
				if (product != null)
				{
					// The dialog gets the SKU, the customer name, the paid amount and the payment
					// method. The field keeps this latest dialog for getDialog.
					quantityDialog = new MultiBasketDialog(activity, product.getCustomerPhone(), product.getCustomerName(), product.getPaidAmount(), product.getPaymentMethod(),offerListener,searchListener, true);
					quantityDialog.show();
				}
			}
		}
	};

	View.OnClickListener detailsClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int position = Integer.parseInt(v.getTag().toString());
			if (products.get(position).getNotes().equalsIgnoreCase("Not Available"))
			{
				new CustomToast(activity, activity.getResources().getString(R.string.product_not_available));
			}
			else
			{
				Invoice product = products.get(position);
				((SwiftCloudApplication) activity.getApplication()).setBasketState(null);
				// Basket state is cleared and an empty basketID is passed. The dCode and dPercent
				// extras are empty for these items.
				activity.startActivity(new Intent(activity, Order.class).putExtra("basketID", "").putExtra("campID", product.getPaidAmount()).putExtra("suppName", product.getInvoiceNumber())
						.putExtra("pName", product.getIssueDate()).putExtra("url", product.getSubtotal()).putExtra("sku", product.getCustomerPhone()).putExtra("sID", product.getCustomerName())
						.putExtra("bPrice", product.getDiscount()).putExtra("bUnit", product.getTotal()).putExtra("company", product.getDueDate()).putExtra("stock", product.getNotes())
						.putExtra("accRef", product.getPaymentMethod()).putExtra("dCode", "").putExtra("dPercent", ""));
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	};

	View.OnClickListener productClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int position = Integer.parseInt(v.getTag().toString());
			// Unlike the row and plus taps, this tap has no "Not Available" check.
			activity.startActivity(new Intent(activity, ProductDetails.class).putExtra("name", products.get(position).getIssueDate()).putExtra("sku", products.get(position).getCustomerPhone()).putExtra("id", products.get(position).getCustomerName()));
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	};

	static class ProductRowHolder
	{
		RelativeLayout rowContainer, plusContainer;
		ImageView logoImage, plusImage;
		TextView nameText, offerText, skuText, stockText, priceText, offerValueText, skuValueText, stockValueText, priceValueText,imageTitleText;
		LinearLayout stockContainer,logoContainer;

	}

	@Override
	public void onResult(String result) {
		
	}

	/**
	 * Every getView call reassigns this field, so it only means anything within that call.
	 */
	private ProductRowHolder holder;
}
