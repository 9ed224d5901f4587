package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Favourite;
import com.mivenex.swiftcloud.Order;
import com.mivenex.swiftcloud.ProductDetails;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.List;

/**
 * Product List Adapter class is a adapter class which is used to manage the product list values.
 */

public class ProductListAdapter extends BaseAdapter implements MessageListener {

	/**
	 * Holder of the most recently bound row only; each row view keeps its own holder in its tag,
	 * so this field says nothing about any particular row.
	 */
	private LayoutInflater inflater;
	private ProductRowHolder holder;
	private Activity activity;
	private List<ProductItem> items;
	private ResponseListener listener;
	private MultiBasketDialog addDialog;
	private MessageListener refreshListener;
	/**
	 * Set by the add and long-click handlers before opening a dialog or confirmation, so later
	 * callbacks such as onResult know which row they refer to.
	 */
	private int selectedPosition;
	private ThemeSettings settings;

	public ProductListAdapter(List<ProductItem> items, Activity activity, ResponseListener listener) {
		this.items = items;
		this.activity = activity;
		this.listener = listener;
		this.inflater = LayoutInflater.from(activity);
		settings = SwiftCloudApplication.getInstance().userData;
		// The adapter registers itself as the refresh listener handed to MultiBasketDialog, so a
		// completed basket add comes back through onResult.
		this.refreshListener = this;
	}

	public List<ProductItem> getItems() {
		return items;
	}

	/**
	 * Marks the last selected row as being in a basket and redraws the list. A selectedPosition
	 * that is stale after the list shrinks throws, and that exception is logged and dropped.
	 */
	@Override
	public void onResult(String result) {
		try {
			items.get(selectedPosition).setBasketCount("1");
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("exception", e.toString());
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public MultiBasketDialog getDialog() {
		return addDialog;
	}

	View.OnClickListener orderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {

				// Row views carry their list position as a tag, set in getView, so one listener
				// instance can serve every row.
				int position = Integer.parseInt(v.getTag().toString());

				ProductItem p = items.get(position);

				// Products whose stock reads "Not Available" (in any letter case) cannot be
				// ordered; a toast is shown in place of the order screen.
				if (p.getStock().equalsIgnoreCase("Not Available")) {

					new CustomToast(activity, activity.getResources().getString(R.string.product_not_available));
				} else {

					((SwiftCloudApplication) activity.getApplication()).setCurrentOrder(null);

					// Empty basketID, dCode and dPercent extras start a new order with no
					// discount. The current order is cleared just before this so the order screen
					// does not pick up a previous one.
					activity.startActivity(new Intent(activity, Order.class).putExtra("basketID", "")

							.putExtra("campID", p.getCampaignId()).putExtra("suppName", p.getSupplierName())

							.putExtra("pName", p.getName()).putExtra("url", p.getImageUrl()).putExtra("sku", p.getSku())

							.putExtra("sID", p.getId()).putExtra("bPrice", p.getPrice()).putExtra("bUnit", p.getUnit())

							.putExtra("company", p.getCompany()).putExtra("stock", p.getStock())

							.putExtra("accRef", p.getAccountRef()).putExtra("dCode", "").putExtra("dPercent", ""));
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}

			} catch (Throwable e) {

				e.printStackTrace();
			}

		}
	};

	/**
	 * Long press on a row asks the hosting screen to confirm deleting that product. This only
	 * works when the adapter is attached to a Favourite activity; any other host throws a
	 * ClassCastException, which is caught and logged.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			try {
				int pos = Integer.parseInt(v.getTag().toString());
				selectedPosition = pos;
				((Favourite) activity).confirmDelete();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returning true consumes the long press, so the ordinary row click does not fire as
			// well.
			return true;
		}
	};

	View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {

				int pos = Integer.parseInt(v.getTag().toString());
				selectedPosition = pos;
				ProductItem item = items.get(pos);
				// The stock check calls a method on item before the null check below, so that null
				// check never sees a null item.
				if (item.getStock().equalsIgnoreCase("Not Available")) {

					new CustomToast(activity, activity.getResources().getString(R.string.product_not_available));
				} else {
					if (item != null) {

						// The dialog is kept in addDialog so the host can reach it through
						// getDialog after it is shown.
						addDialog = new MultiBasketDialog(activity, item.getSku(), item.getId(), item.getCampaignId(),
								item.getAccountRef(),
								listener, refreshListener,
								true);
						addDialog.show();

					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Opens product details only when the product has a non-empty image URL; tapping the image
	 * area of a product without one does nothing.
	 */
	View.OnClickListener detailsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int pos = Integer.parseInt(v.getTag().toString());
			ProductItem item = items.get(pos);
			if (item.getImageUrl() != null && !item.getImageUrl().equalsIgnoreCase("")) {
				activity.startActivity(new Intent(activity, ProductDetails.class)
						.putExtra("name", item.getName()).putExtra("sku", item.getSku())
						.putExtra("id", item.getId()));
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

		// Any failure while binding a row is logged and null is returned, so a single bad item
		// does not stop the rest of the list from drawing.
		try {

			View v = convertView;

			if (v == null) {

				v = inflater.inflate(R.layout.custom_row_searchandbrowse, parent, false);
				holder = new ProductRowHolder();
				holder.rowLayout = (RelativeLayout) v.findViewById(R.id.relComanyRow);
				holder.promoLayout = (LinearLayout) v.findViewById(R.id.linPromoText);
				holder.stockLayout = (LinearLayout) v.findViewById(R.id.ll_searchstock);
				holder.logoImage = (ImageView) v.findViewById(R.id.imgCompanyLogo);
				holder.basketCountImage = (ImageView) v.findViewById(R.id.imgBasketCount);
				holder.plusImage = (ImageView) v.findViewById(R.id.imgPlus);
				holder.productName = (TextView) v.findViewById(R.id.txtProductName);
				holder.supplierName = (TextView) v.findViewById(R.id.txtSupplierName);
				holder.skuLabel = (TextView) v.findViewById(R.id.txtSKU);
				holder.skuValue = (TextView) v.findViewById(R.id.txtSKUValue);
				holder.stockLabel = (TextView) v.findViewById(R.id.txtStock);
				holder.stockValue = (TextView) v.findViewById(R.id.txtStockValue);
				holder.priceLabel = (TextView) v.findViewById(R.id.txtPrice);
				holder.priceValue = (TextView) v.findViewById(R.id.txtPriceValue);
				holder.plusLayout = (RelativeLayout) v.findViewById(R.id.relPlus);
				holder.imageTitle = (TextView) v.findViewById(R.id.txtimageTitle);
				holder.logoContainer = (LinearLayout) v.findViewById(R.id.llCompanyLogoContainer);

				holder.productName.setTypeface(FontManager.getInstance().getDefaultTypeface());
				holder.supplierName.setTypeface(FontManager.getInstance().getDefaultTypeface());
				holder.skuLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
				holder.stockValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
				holder.stockLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
				holder.stockValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
				holder.priceLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
				holder.priceValue.setTypeface(FontManager.getInstance().getDefaultTypeface());

				// Runs only when a row is inflated, not when it is recycled, so a header colour
				// change shows only on newly created rows.
				holder.plusImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

				v.setTag(holder);
			} else {
				holder = (ProductRowHolder) v.getTag();
			}

			ProductItem item = items.get(position);

			// Every bound value below is reset on each call because recycled row views still hold
			// the previous item's state.
			holder.plusImage.setImageResource(R.drawable.multi_basket_transparent);

			if (item.getBasketCount() == null || item.getBasketCount().equalsIgnoreCase("0")) {

				// Resource id 0 clears the image, so the basket marker is hidden when the count is
				// null or "0".
				holder.basketCountImage.setImageResource(0);

			} else {

				holder.basketCountImage.setImageResource(R.drawable.product_search_basket);

			}
			try {
				// When there is no image URL, no load is requested and the recycled ImageView can
				// keep showing the previous row's image.
				if (item.getImageUrl() != null && !item.getImageUrl().equalsIgnoreCase("")) {
					AppImageLoader
							.getInstance()
							.displayImage(item.getImageUrl(), holder.logoImage,
									SwiftCloudApplication.getInstance().getImageOptions(),
									SwiftCloudApplication.getInstance().getImageLoaderConfig());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.promoLayout.setVisibility(View.GONE);

			holder.productName.setText(Html.fromHtml(item.getName()));

			// getSupplierName must not be null here; a null value throws and the whole row falls
			// back to null through the outer catch.
			if (TextUtils.isEmpty(item.getSupplierName().trim())) {
				holder.supplierName.setVisibility(View.GONE);
			} else {
				holder.supplierName.setVisibility(View.VISIBLE);
				holder.supplierName.setText(item.getSupplierName());
			}

			holder.skuLabel.setText(settings.getSkuLabel());
			holder.skuValue.setText(item.getSku());

			// Stock is hidden only when the HideStock flag equals "Y" (any case); a null or empty
			// flag shows it.
			if (SwiftCloudApplication.getInstance().userData.getHideStock() != null
					&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getHideStock())
					&& SwiftCloudApplication.getInstance().userData.getHideStock().equalsIgnoreCase("Y")) {

				holder.stockLayout.setVisibility(View.GONE);

			} else {

				holder.stockLayout.setVisibility(View.VISIBLE);
			}
			holder.stockLabel.setText("Stock");
			holder.stockValue.setText(item.getStock());

			holder.priceLabel.setText("Price");

			// ShowPrice "Y" shows the item price and "N" hides it. Any other value is displayed
			// as-is in place of the price, so getShowPrice must not be null.
			if (SwiftCloudApplication.getInstance().getSessionInfo().getShowPrice().equalsIgnoreCase("Y")) {

				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.priceValue.setVisibility(View.VISIBLE);
				holder.priceValue.setText(item.getPrice());
			} else if (SwiftCloudApplication.getInstance().getSessionInfo().getShowPrice().equalsIgnoreCase("N")) {
				holder.priceLabel.setVisibility(View.GONE);
				holder.priceValue.setVisibility(View.GONE);

			} else {

				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.priceValue.setVisibility(View.VISIBLE);
				holder.priceValue.setText(SwiftCloudApplication.getInstance().getSessionInfo().getShowPrice());
			}

			// Color.parseColor throws on a malformed colour string, which sends the whole row to
			// the outer catch.
			if (settings.getPriceColor() != null && !settings.getPriceColor().equalsIgnoreCase(""))
				holder.priceValue.setTextColor(Color.parseColor(settings.getPriceColor()));
			else
				holder.priceValue.setTextColor(activity.getResources().getColor(R.color.dark_grey));

			// A style that matches none of the three names leaves whatever typeface the recycled
			// view already had.
			if (settings.getPriceFontStyle() != null && !settings.getPriceFontStyle().equalsIgnoreCase("")) {
				if (settings.getPriceFontStyle().equalsIgnoreCase("BOLD")) {
					holder.priceValue.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);

				} else if (settings.getPriceFontStyle().equalsIgnoreCase("ITALIC")) {

					holder.priceValue.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.ITALIC);

				} else if (settings.getPriceFontStyle().equalsIgnoreCase("BOLD ITALIC")) {

					holder.priceValue.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD_ITALIC);

				}
			} else
				holder.priceValue.setTypeface(FontManager.getInstance().getDefaultTypeface());

			if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getImageTitle())) {
				holder.imageTitle.setVisibility(View.VISIBLE);
				holder.imageTitle.setText(SwiftCloudApplication.getInstance().userData.getImageTitle());
			} else {
				holder.imageTitle.setVisibility(View.GONE);
			}

			// Positions are stored again on every bind because recycled views are reused for other
			// positions.
			holder.rowLayout.setTag(position);
			holder.rowLayout.setOnLongClickListener(longClickListener);
			holder.rowLayout.setOnClickListener(orderClickListener);
			holder.logoImage.setTag(position);
			holder.logoImage.setOnClickListener(detailsClickListener);
			holder.logoContainer.setTag(position);
			holder.logoContainer.setOnClickListener(detailsClickListener);
			holder.plusLayout.setTag(position);
			holder.plusLayout.setOnClickListener(addClickListener);
			return v;

		} catch (Throwable e) {

			e.printStackTrace();

			return null;
		}

	}

	static class ProductRowHolder {

		ImageView logoImage;
		RelativeLayout rowLayout;
		ImageView plusImage;
		ImageView basketCountImage;
		TextView productName;
		TextView supplierName;
		TextView skuLabel;
		TextView skuValue;
		TextView stockLabel;
		TextView stockValue;
		TextView priceLabel;
		TextView priceValue;
		TextView imageTitle;
		RelativeLayout plusLayout;
		LinearLayout promoLayout;
		LinearLayout stockLayout;
		LinearLayout logoContainer;

	}

}
