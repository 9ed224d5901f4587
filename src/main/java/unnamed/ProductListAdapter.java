/*
 * One adapter drives two product lists. Built with a List of ProductItem, it shows an item list;
 * built with an ArrayList of ProductItem2, it shows search results. getCount, getItem and getView
 * choose the mode by whether products is non-null. In both modes a row tap opens the order screen,
 * a logo tap opens product details, and the plus area opens a MultiBasketDialog whose outcome
 * comes back through onResult to mark the product as in a basket. Search rows can also fetch
 * variant SKUs or depot free stock from the server. Apart from activity and inflater, each
 * constructor sets only its own mode's references.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.DialogInterface;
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
import com.mivenex.swiftcloud.ProductSearch;
import com.mivenex.swiftcloud.StockCheckActivity;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.VariantListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Product List Adapter class is a adapter class which is used to manage the product list values.
 */

public class ProductListAdapter extends BaseAdapter implements MessageListener {

	private LayoutInflater inflater;
	/**
	 * Holder for item-mode rows; getView reassigns it on every call of that mode.
	 */
	private ProductRowHolder holder;
	private Activity activity;
	private List<ProductItem> items;
	private ResponseListener listener;
	/**
	 * Dialog opened from an item-mode plus tap, exposed through getDialog.
	 */
	private MultiBasketDialog addDialog;
	/**
	 * Points at this adapter, so the item-mode dialog reports back to onResult.
	 */
	private MessageListener refreshListener;
	/**
	 * Index of the item last long-pressed or sent to the basket dialog; in item mode, onResult
	 * marks this item.
	 */
	private int selectedPosition;
	private ThemeSettings settings;

	/**
	 * Search results. While this is non-null the adapter is in search mode and items is never
	 * read.
	 */
	private ArrayList<ProductItem2> products;
	/**
	 * Search mode's counterpart of refreshListener; it is also this adapter.
	 */
	private MessageListener messageListener;
	private MultiBasketDialog basketDialog;
	private String searchText;
	private ResponseListener searchOptions;
	private LoadingDialog progressDialog, variantLoadingDialog;
	/**
	 * Theme values read by search rows; settings plays the same part for item rows. Both come from
	 * the application's userData.
	 */
	private ThemeSettings themeSettings;
	private boolean enabled = true;

	/**
	 * Item-list mode: products stays null, so every list call uses items. The basket dialog in
	 * this mode reports to listener and to this adapter.
	 */
	public ProductListAdapter(List<ProductItem> items, Activity activity, ResponseListener listener) {
		this.items = items;
		this.activity = activity;
		this.listener = listener;
		this.inflater = LayoutInflater.from(activity);
		settings = SwiftCloudApplication.getInstance().userData;
		this.refreshListener = this;
	}

	public List<ProductItem> getItems() {
		return items;
	}

	/**
	 * Search mode marks the product whose SKU matches the argument. Item mode ignores the argument
	 * and marks the item at selectedPosition, so the tap that opened the dialog must have set that
	 * position. Either way the basket count becomes "1" and the list redraws, and an error such as
	 * an out-of-range index is only logged.
	 */
	@Override
	public void onResult(String result) {
		try {
			// The search form marks the first product whose SKU matches, ignoring case; an
			// unknown SKU changes nothing.
			if (products != null) {
				for (int i = 0; i < products.size(); i++) {
					if (products.get(i).getSku().equalsIgnoreCase(result)) {
						products.get(i).setBskCount("1");
						notifyDataSetChanged();
						return;
					}
				}
				// Once in search mode, the item-list path below is never used, even when no SKU
				// matched.
				return;
			}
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

	/**
	 * Item-mode row tap. The tag holds the position, and stock equal to "Not Available" in any
	 * case only shows a toast.
	 */
	View.OnClickListener orderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {

				int position = Integer.parseInt(v.getTag().toString());

				ProductItem p = items.get(position);

				if (p.getStock().equalsIgnoreCase("Not Available")) {

					new CustomToast(activity, activity.getResources().getString(R.string.product_not_available));
				} else {

					((SwiftCloudApplication) activity.getApplication()).setOrderId(null);
					((SwiftCloudApplication) activity.getApplication()).setBasketState(null);

					// Empty basketID, dCode and dPercent extras start a new order with no
					// discount. The current order and stored basket state are cleared just before
					// this so the order screen does not pick up a previous one.
					activity.startActivity(new Intent(activity, Order.class).putExtra("basketID", "")

							.putExtra("campID", p.getCampaignId()).putExtra("suppName", p.getSupplierName())

							.putExtra("pName", p.getName()).putExtra("url", p.getImageUrl()).putExtra("sku", p.getSku())

							.putExtra("sID", p.getId()).putExtra("bPrice", p.getPrice()).putExtra("bUnit", p.getUnit())

							.putExtra("company", p.getCompany()).putExtra("stock", p.getStock())

							.putExtra("accRef", p.getAccountRef()).putExtra("dCode", "").putExtra("dPercent", ""));
					// The animation must follow startActivity to apply to the screen just
					// launched.
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}

			} catch (Throwable e) {

				e.printStackTrace();
			}

		}
	};

	/**
	 * A long press records the position and asks the activity to confirm a delete. The activity
	 * must be a Favourite; otherwise the failed cast is only logged. Returning true consumes the
	 * event, so a click is not also delivered.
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

			return true;
		}
	};

	/**
	 * Item-mode plus tap. selectedPosition is set before the dialog opens, so onResult later marks
	 * this same item.
	 */
	View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {

				int pos = Integer.parseInt(v.getTag().toString());
				selectedPosition = pos;
				ProductItem item = items.get(pos);
				if (item.getStock().equalsIgnoreCase("Not Available")) {

					new CustomToast(activity, activity.getResources().getString(R.string.product_not_available));
				} else {
					if (item != null) {

						// The last argument is always true here, while the search-mode handler
						// passes whether the product has count extras.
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
	 * Opens details only when the item has a non-empty image URL; on rows without one, the tap
	 * does nothing.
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

	/**
	 * Search-mode constructor. A non-null products switches every list call to search rows. The
	 * basket dialog in this mode reports to searchOptions and to this adapter. The two loading
	 * dialogs that the server calls use are created only here.
	 */
	public ProductListAdapter(Activity a, ArrayList<ProductItem2> d, String text,
			ResponseListener options) {
		activity = a;
		products = d;
		inflater = LayoutInflater.from(a);
		searchText = text;
		searchOptions = options;
		variantLoadingDialog = new LoadingDialog(a);
		themeSettings = SwiftCloudApplication
				.getInstance().userData;
		messageListener = this;
		progressDialog = new LoadingDialog(a);
	}

	/**
	 * Null-checked because the item-mode constructor never creates progressDialog. The isShowing
	 * check prevents showing it twice when calls overlap.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses only a dialog that is showing, so calling this again after a reply does nothing.
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public ArrayList<ProductItem2> getProducts() {
		return products;
	}

	/**
	 * Reads products directly, so it works only in search mode and throws for an index outside the
	 * list.
	 */
	public ProductItem2 getProduct(int position) {
		return products.get(position);
	}


	/**
	 * Asks the server for depot free stock for one SKU. The stock screen opens only if the reply
	 * lists at least one depot. A ProductSearch's search receiver is unregistered before launch;
	 * the activity's result handling has to match request code 223.
	 */
	public void checkFreeStock(final ProductItem2 product, final int position) {
		try {
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module",
					"showDepotFreeStock"));

			params.add(new BasicNameValuePair("p_usr_id",
					SwiftCloudApplication
							.getInstance().getNameField()
					));

			params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder
					.buildSkuRequest(product.getSku())));

			new ServiceRequestTask(activity, params, "showDepotFreeStock",
					new ServiceCallback() {

						@Override
						public void onResult(String tag, Object obj,
											 ArrayList<?> fullData) {
							// Progress is hidden first, so it goes away whether or not the stock
							// screen opens.
							hideProgress();
							if (obj != null) {
								final DepotStockResponse depotStockResponse = (DepotStockResponse) obj;
								// An empty depot list returns quietly without opening anything.
								if (depotStockResponse.getStockList().size() > 0) {
									Intent intent = new Intent(activity,
											StockCheckActivity.class);
									intent.putExtra("productbean", product);
									intent.putExtra("freeStockListbean",
											depotStockResponse);
									intent.putExtra("itemPosition", position);

									if (activity instanceof ProductSearch)
										((ProductSearch) activity).unregisterSearchReceiver();

									activity.startActivityForResult(intent, 223);
								}

							}

						}

						@Override
						public void onError(String message, Exception error) {
							hideProgress();
						}
					}).execute();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Installs a new empty list instead of clearing the old one, so a list held by the caller is
	 * untouched. The adapter stays in search mode with zero rows.
	 */
	public void clearProducts() {
		products = new ArrayList<ProductItem2>();
		notifyDataSetChanged();
	}

	/**
	 * Search-row logo tap. Image paths that start with "http" pass unchanged; any other path gets
	 * the application's image base URL prepended, so "img/a.png" becomes the base plus
	 * "img/a.png". Rows with no image URL ignore the tap.
	 */
	View.OnClickListener searchDetailsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			String campUrl = products.get(position).getImageUrl();
			if(campUrl!=null && !campUrl.equalsIgnoreCase("")){
				Intent i = new Intent(activity, ProductDetails.class);
				i.putExtra("name", products.get(position).getProductName());
				// displaysku is added only when it is non-empty, so the details screen then
				// receives no extra rather than an empty one.
				if(!TextUtils.isEmpty(products.get(position).getDisplaySku()))
					i.putExtra("displaysku", products.get(position).getDisplaySku());
				i.putExtra("sku", products.get(position).getSku());
				i.putExtra("id", products.get(position).getId());
				i.putExtra(
						"url",
						products.get(position).getImageUrl().startsWith("http") ? products
								.get(position).getImageUrl() : SwiftCloudApplication
								.getInstance().getImageBaseUrl()
								+ products.get(position).getImageUrl());
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}

		}
	};

	/**
	 * Search-row tap. A variant flag of "Y" in any case loads variants by display SKU instead of
	 * opening the order screen.
	 */
	View.OnClickListener searchOrderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			if(!TextUtils.isEmpty(products.get(position).getVariantFlag()) && products.get(position).getVariantFlag().equalsIgnoreCase("Y"))
				loadVariants(products.get(position).getDisplaySku());
			else {
				// getStock must not be null here; "Not Available" only shows a toast.
				if (products.get(position).getStock()
						.equalsIgnoreCase("Not Available")) {
					new CustomToast(
							activity,
							activity.getResources().getString(
									R.string.product_not_available));
				} else {

					SwiftCloudApplication swiftCloudApp = (SwiftCloudApplication) activity
							.getApplication();
					// Clears any stored basket state before the order screen starts.
					swiftCloudApp.setBasketState(null);
					// getCountExtras must hold an integer: "2" gives true and "0" gives false. A
					// non-numeric value throws, and this listener has no catch.
					boolean fromCallList = Integer.parseInt(products
							.get(position).getCountExtras()) > 0;
					// The result returns under request code 111. pName prefers the display name
					// over the product name. url gets the same base-URL prefixing as the details
					// tap, and displaysku falls back to "".
					activity.startActivityForResult(
							new Intent(activity, Order.class)

									.putExtra("basketID", "")
									.putExtra("campID",
											products.get(position).getCmpId())
									.putExtra("suppName",
											products.get(position)
													.getSupplierName())
									.putExtra(
											"pName",
											TextUtils.isEmpty(products
													.get(position)
													.getDisplayName()) ? products
													.get(position).getProductName()
													: products.get(position)
													.getDisplayName())
									.putExtra(
											"url",
											products
													.get(position)
													.getImageUrl()
													.startsWith(
															"http") ? products
													.get(position)
													.getImageUrl() : swiftCloudApp
													.getImageBaseUrl()
													+ products
													.get(position)
													.getImageUrl())
									.putExtra("sku",
											products.get(position).getSku())
									.putExtra(
											"displaysku",
											TextUtils
													.isEmpty(products
															.get(position)
															.getDisplaySku()) ? ""
													: products.get(position)
													.getDisplaySku())
									.putExtra("sID",
											products.get(position).getId())
									.putExtra(
											"bPrice",
											products.get(position)
													.getBasePrice())
									.putExtra(
											"bUnit",
											products.get(position)
													.getBaseUnit())
									.putExtra(
											"company",
											products.get(position)
													.getCompanyName())
									.putExtra("stock",
											products.get(position).getStock())
									.putExtra(
											"accRef",
											products.get(position)
													.getAccountRef())
									.putExtra("dCode", "")
									.putExtra("dPercent", "")
									.putExtra(
											"countextra",
											products.get(position)
													.getCountExtras())
									.putExtra(
											"countpreplus",
											products.get(position)
													.getCountPreplus())
									.putExtra("callListExtra", fromCallList),
							111);

					activity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			}

		}
	};

	/**
	 * Search-mode plus tap; stock marked "Not Available" only shows a toast.
	 */
	View.OnClickListener basketClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {

				int position = Integer.parseInt(v.getTag().toString());
				if (products.get(position).getStock()
						.equalsIgnoreCase("Not Available")) {
					new CustomToast(
							activity,
							activity.getResources().getString(
									R.string.product_not_available));
				} else if (products.get(position) != null) {

					// Parsed as in the order tap, so a non-numeric count here is caught and logged
					// by the catch below.
					boolean fromCallList = Integer.parseInt(products
							.get(position).getCountExtras()) > 0;

					// The dialog reports to searchOptions and to this adapter, through
					// messageListener.
					basketDialog = new MultiBasketDialog(activity, products
							.get(position).getSku(), products.get(position)
							.getId(),
							products.get(position).getCmpId(),
							products.get(position).getAccountRef(),
							searchOptions, messageListener,
							fromCallList);
					// When the dialog closes and reports that a refresh is needed, its SKU goes to
					// onResult, which sets the matching product's basket count to "1" and redraws.
					basketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (basketDialog != null && basketDialog.isRefreshNeeded())
								onResult(basketDialog.getSku());
						}


					});

					basketDialog.show();
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Asks the server for the variant SKUs of one display SKU and opens the variant list with the
	 * reply; a null reply opens nothing. It needs the search-mode constructor, because
	 * variantLoadingDialog is created only there and is hidden without a null check.
	 */
	public void loadVariants(final String strDisplaySKU){
		try {
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module",
					"showVariantSkus"));

			params.add(new BasicNameValuePair("p_usr_id",
					SwiftCloudApplication
							.getInstance().getNameField()
			));

			params.add(new BasicNameValuePair("p_msg", MessageEncoder
					.buildDisplaySkuRequest(strDisplaySKU, null)));

			new ServiceRequestTask(activity, params, "showVariantSkus",
					new ServiceCallback() {

						@Override
						public void onResult(String tag, Object obj,
											 ArrayList<?> fullData) {
							variantLoadingDialog.hide();
							hideProgress();
							if (obj != null) {

								final OrderRecord list = (OrderRecord) obj;
								// getItems on the reply must not be null, since its size is logged
								// before the screen opens.
								Log.e("VariantListbean", "size-->" + list.getItems()
										.size());

								Intent intent = new Intent(activity,
										VariantListActivity.class);

								intent.putExtra("VariantListbean",
										list);
								intent.putExtra("display_sku",
										strDisplaySKU);

								activity.startActivity(intent);


							}

						}

						@Override
						public void onError(String message, Exception error) {
							variantLoadingDialog.hide();
							hideProgress();
						}
					}).execute();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public MultiBasketDialog getBasketDialog() {
		return basketDialog;
	}

	/**
	 * Binds a row of the search list, the adapter's form for a list of Products.
	 */
	private View getSearchView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder and fonts are set up only on inflation. Everything after the if-else runs on
		// every bind, so a recycled row is reset for its new product.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.custom_row_searchandbrowse,
					parent, false);
			holder = new ViewHolder();
			holder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.relComanyRow);
			holder.promoLayout = (LinearLayout) convertView
					.findViewById(R.id.linPromoText);
			holder.logoImage = (ImageView) convertView
					.findViewById(R.id.imgCompanyLogo);
			holder.plusImage = (ImageView) convertView
					.findViewById(R.id.imgPlus);
			holder.basketImage = (ImageView) convertView
					.findViewById(R.id.imgBasketCount);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.txtProductName);
			holder.supplierText = (TextView) convertView
					.findViewById(R.id.txtSupplierName);
			holder.skuLabel = (TextView) convertView.findViewById(R.id.txtSKU);
			holder.skuValue = (TextView) convertView
					.findViewById(R.id.txtSKUValue);
			holder.stockLayout = (LinearLayout) convertView.findViewById(R.id.ll_searchstock);
			holder.stockLabel = (TextView) convertView
					.findViewById(R.id.txtStock);
			holder.stockValue = (TextView) convertView
					.findViewById(R.id.txtStockValue);
			holder.priceLabel = (TextView) convertView
					.findViewById(R.id.txtPrice);
			holder.priceValue = (TextView) convertView
					.findViewById(R.id.txtPriceValue);
			holder.promoLabel = (TextView) convertView
					.findViewById(R.id.txtPromoText);
			holder.promoValue = (TextView) convertView
					.findViewById(R.id.txtPromoTextValue);
			holder.plusLayout = (RelativeLayout) convertView
					.findViewById(R.id.relPlus);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.txtHeaderCompany);
			holder.showVariantText = (TextView) convertView
					.findViewById(R.id.txtShowVariant);
			holder.imageTitleText = (TextView) convertView.findViewById(R.id.txtimageTitle);


			holder.logoContainer = (LinearLayout) convertView.findViewById(R.id.llCompanyLogoContainer);


			holder.nameText.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.supplierText.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.skuLabel.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());

			holder.stockValue.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.stockLabel.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.stockValue.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.priceLabel.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.priceValue.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.promoLabel.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.promoValue.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.showVariantText.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());
			holder.imageTitleText.setTypeface(FontManager.getInstance()
					.getDefaultTypeface());

			// The header colour must be a string that Color.parseColor accepts, such as "#RRGGBB";
			// any other value throws.
			holder.plusImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication
					.getInstance().getHeaderColor()));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductItem2 rowData = products.get(position);

		// Reset on every bind, so the plus icon is the same whatever the row showed before.
		holder.plusImage.setImageResource(R.drawable.multi_basket_transparent);

		// Relative paths get the base URL prepended, as in the tap handlers. With no URL, the
		// pending load is cancelled and the image cleared, so a recycled row does not keep the
		// previous product's picture.
		if (rowData.getImageUrl() != null
				&& !rowData.getImageUrl().equalsIgnoreCase("")) {
			if (rowData.getImageUrl().startsWith("http")) {
				ImageLoader.getInstance().displayImage(rowData.getImageUrl(),
						holder.logoImage,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance()
								.getImageLoaderConfig());

			} else {
				ImageLoader.getInstance().displayImage(
						SwiftCloudApplication
								.getInstance().getImageBaseUrl()
								+ rowData.getImageUrl(),
						holder.logoImage,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance()
								.getImageLoaderConfig());
			}
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.logoImage);
			holder.logoImage.setImageDrawable(null);
		}

		// A non-empty display name wins over the product name; either one is parsed as HTML.
		if(TextUtils.isEmpty(rowData.getDisplayName()))
		holder.nameText.setText(Html.fromHtml(rowData.getProductName()));
		else
			holder.nameText.setText(Html.fromHtml(rowData.getDisplayName()));

		// getSupplierName and getVariantLabel must be non-null, because trim runs before the empty
		// check; a null value throws out of getSearchView.
		if (TextUtils.isEmpty(rowData.getSupplierName().trim())) {
			holder.supplierText.setVisibility(TextView.GONE);
		} else {
			holder.supplierText.setVisibility(TextView.VISIBLE);
			holder.supplierText.setText((rowData.getSupplierName()));
		}

		if (TextUtils.isEmpty(rowData.getVariantLabel().trim())) {
			holder.showVariantText.setVisibility(TextView.GONE);
		} else {
			holder.showVariantText.setVisibility(TextView.VISIBLE);
			holder.showVariantText.setText(Html.fromHtml(rowData.getVariantLabel()));
		}

		// The variant label gets a fresh listener on each bind, so it loads the variants of the
		// product now in this row.
		holder.showVariantText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadVariants(products.get(position).getDisplaySku());
			}
		});


		// The SKU caption comes from the theme settings, and the value shows the display SKU when
		// present, otherwise the plain SKU.
		holder.skuLabel.setText(themeSettings.getSkuLabel());
		if(TextUtils.isEmpty(products.get(position).getDisplaySku()))
		holder.skuValue.setText((products.get(position).getSku()));
		else
			holder.skuValue.setText((products.get(position).getDisplaySku()));

		// The stock block is hidden only when the hide-stock value is "Y" in any case; null and
		// empty keep it visible.
		if(SwiftCloudApplication
				.getInstance().userData.getHideStock()!=null &&
				!TextUtils.isEmpty(SwiftCloudApplication
						.getInstance().userData.getHideStock()) && SwiftCloudApplication
				.getInstance().userData.getHideStock().equalsIgnoreCase("Y")) {
			holder.stockLayout.setVisibility(LinearLayout.GONE);

		}
		else {
			holder.stockLayout.setVisibility(LinearLayout.VISIBLE);
		}

		holder.stockLabel.setText("Stock");
		// Turns literal backslash-n pairs into real line breaks and stores the result as the
		// product's free stock. The stock text shown below is still parsed from the unconverted
		// getStock value.
		String stock=products.get(position).getStock().replace("\\n","\n");
		products.get(position).setFreeStock(stock);
		if (TextUtils.isEmpty(products.get(position).getStock())) {
			holder.stockLabel.setVisibility(View.GONE);
			holder.stockValue.setVisibility(View.GONE);
		} else {
			holder.stockLabel.setVisibility(View.VISIBLE);
			holder.stockValue.setVisibility(View.VISIBLE);

			holder.stockLabel.setText("Stock");
			holder.stockValue.setText(Html.fromHtml(products.get(position)
					.getStock()));
		}
		holder.priceLabel.setText("Price");
		// A depot-stock value of "Y" makes the stock text open checkFreeStock for this row; any
		// other value makes it non-clickable.
		if(!TextUtils.isEmpty(products.get(position).getDepotStock()) && products.get(position).getDepotStock().equalsIgnoreCase("Y")) {
			holder.stockValue.setClickable(true);
			holder.stockValue
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							checkFreeStock(products.get(position),
									position);
						}
					});
		}
		else
			holder.stockValue.setClickable(false);

		// The session's price display decides the price: "Y" shows the row's price, "N" hides it,
		// and any other value, including empty, is itself shown as the price text. With no
		// session, this block changes nothing.
		if(SwiftCloudApplication.getInstance().getSessionInfo()!=null) {
			if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()) && SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("Y")) {
				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.priceValue.setVisibility(View.VISIBLE);
				holder.priceValue.setText(rowData.getPrice());
			} else if ( !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay()) && SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("N")) {
				holder.priceLabel.setVisibility(View.GONE);
				holder.priceValue.setVisibility(View.GONE);
			} else {
				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.priceValue.setVisibility(View.VISIBLE);
				holder.priceValue.setText(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay());
			}
		}

		// Runs after the session block and takes precedence: an empty price hides both views, and
		// a non-empty price is made visible unless the session says "N". getPrice must not be
		// null.
		if (TextUtils.isEmpty(rowData.getPrice().trim())) {
			holder.priceLabel.setVisibility(TextView.GONE);
			holder.priceValue.setVisibility(TextView.GONE);
		} else if (SwiftCloudApplication.getInstance().getSessionInfo() == null
				|| !"N".equalsIgnoreCase(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay())) {
			holder.priceLabel.setVisibility(TextView.VISIBLE);
			holder.priceValue.setVisibility(TextView.VISIBLE);
		}

		holder.promoLabel.setText("Offer");
		holder.promoValue.setText(rowData.getPromoText());
		holder.headerText.setText(rowData.getCompanyName());

		// Only a non-null empty promo text hides the offer block; null keeps it visible.
		if (rowData.getPromoText() != null
				&& rowData.getPromoText().equalsIgnoreCase("")) {
			holder.promoLayout.setVisibility(View.GONE);
		} else {
			holder.promoLayout.setVisibility(View.VISIBLE);
		}

		// Theme colours and styles. A colour string that Color.parseColor rejects throws, and the
		// empty catch stops the rest of this block for that row.
		try {

			if (themeSettings.getPriceColor() != null
					&& !themeSettings.getPriceColor().equalsIgnoreCase(""))
				holder.priceValue.setTextColor(Color.parseColor(themeSettings
						.getPriceColor()));
			else
				holder.priceValue.setTextColor(activity.getResources()
						.getColor(R.color.dark_grey));

			if (themeSettings.getOfferColor() != null
					&& !themeSettings.getOfferColor().equalsIgnoreCase(""))
				holder.promoValue.setTextColor(Color.parseColor(themeSettings
						.getOfferColor()));
			else
				holder.promoValue.setTextColor(activity.getResources()
						.getColor(R.color.dark_grey));

			// Only BOLD, ITALIC and BOLD ITALIC, in any case, are acted on; any other non-empty
			// value leaves the typeface as it was.
			if (themeSettings.getPriceStyle() != null
					&& !themeSettings.getPriceStyle().equalsIgnoreCase("")) {
				if (themeSettings.getPriceStyle().equalsIgnoreCase("BOLD")) {
					holder.priceValue.setTypeface(FontManager.getInstance()
							.getBoldTypeface(), Typeface.BOLD);
				} else if (themeSettings.getPriceStyle().equalsIgnoreCase(
						"ITALIC")) {
					holder.priceValue.setTypeface(FontManager.getInstance()
							.getDefaultTypeface(), Typeface.ITALIC);

				} else if (themeSettings.getPriceStyle().equalsIgnoreCase(
						"BOLD ITALIC")) {
					holder.priceValue.setTypeface(FontManager.getInstance()
							.getBoldTypeface(), Typeface.BOLD_ITALIC);

				}
			} else {
				holder.priceValue.setTypeface(FontManager.getInstance()
						.getDefaultTypeface());

			}

			if (themeSettings.getOfferStyle() != null
					&& !themeSettings.getOfferStyle().equalsIgnoreCase("")) {
				if (themeSettings.getOfferStyle().equalsIgnoreCase("BOLD")) {
					holder.promoValue.setTypeface(FontManager.getInstance()
							.getBoldTypeface(), Typeface.BOLD);

				} else if (themeSettings.getOfferStyle().equalsIgnoreCase(
						"ITALIC")) {
					holder.promoValue.setTypeface(FontManager.getInstance()
							.getDefaultTypeface(), Typeface.ITALIC);

				} else if (themeSettings.getOfferStyle().equalsIgnoreCase(
						"BOLD ITALIC")) {
					holder.promoValue.setTypeface(FontManager.getInstance()
							.getBoldTypeface(), Typeface.BOLD_ITALIC);

				}
			} else {
				holder.promoValue.setTypeface(FontManager.getInstance()
						.getDefaultTypeface());

			}

		} catch (Exception e) {
		}

		try {

			// The company header shows on the first row and wherever the company name differs from
			// the row above, ignoring case. With companies A, A, B, only rows 0 and 2 show it.
			if (position == 0) {

				holder.headerText.setVisibility(View.VISIBLE);

			} else {
				String prevCompany = getProduct(position - 1).getCompanyName();
				if (getProduct(position).getCompanyName().equalsIgnoreCase(
						prevCompany)) {
					holder.headerText.setVisibility(View.GONE);
				} else {
					holder.headerText.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {

		}


		// A basket count of anything but null or "0" shows the basket icon; resource 0 removes the
		// image.
		if (rowData.getBasketCount() != null
				&& !rowData.getBasketCount().equalsIgnoreCase("0")) {

			holder.basketImage
					.setImageResource(R.drawable.product_search_basket);

		} else {
			holder.basketImage.setImageResource(0);
		}

		// INVISIBLE rather than GONE keeps the plus area's space in the layout, so rows stay
		// aligned.
		if (!TextUtils.isEmpty(rowData.getHidePlus()) && rowData.getHidePlus().equalsIgnoreCase("Y")) {
			holder.plusLayout.setVisibility(View.INVISIBLE);

		} else {
			holder.plusLayout.setVisibility(View.VISIBLE);
		}

		// The caption text comes from userData and is the same on every row; when empty, it is
		// hidden.
		if(!TextUtils.isEmpty(SwiftCloudApplication
				.getInstance().userData.getImageTitle())){
			holder.imageTitleText.setVisibility(View.VISIBLE);
			holder.imageTitleText.setText(SwiftCloudApplication
					.getInstance().userData.getImageTitle());
		}else{
			holder.imageTitleText.setVisibility(View.GONE);
		}


			// Position tags are refreshed on every bind; the shared listeners parse them back to
			// find the product.
			holder.rowLayout.setTag(position);
			holder.rowLayout.setOnClickListener(searchOrderClickListener);

		holder.logoImage.setTag(position);
		holder.logoImage.setOnClickListener(searchDetailsClickListener);
        /* the logo container also opens details */
		holder.logoContainer.setTag(position);
		holder.logoContainer.setOnClickListener(searchDetailsClickListener);

		// The plus area opens the basket dialog for the product at this tag's position.
		holder.plusLayout.setTag(position);
		holder.plusLayout.setOnClickListener(basketClickListener);


		return convertView;
	}

	/**
	 * View references for search rows; static, so it holds no reference to the adapter.
	 */
	static class ViewHolder {
		RelativeLayout rowLayout, plusLayout;
		LinearLayout promoLayout,stockLayout;

		ImageView plusImage, logoImage, basketImage;

		TextView nameText, supplierText, skuLabel, skuValue, stockLabel,
				stockValue, priceLabel, priceValue, promoLabel, promoValue,headerText,
		showVariantText, imageTitleText ;


		LinearLayout logoContainer;

	}

	/**
	 * The mode is chosen on every call: search results when products is set, otherwise items.
	 */
	@Override
	public int getCount() {

		if (products != null) {
			return products.size();
		}
		return items.size();

	}

	@Override
	public Object getItem(int position) {

		if (products != null) {
			return getProduct(position);
		}
		return items.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	/**
	 * Search rows go to getSearchView and are not covered by the catch below.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (products != null) {
			return getSearchView(position, convertView, parent);
		}

		// Any failure while binding a row is logged and an empty view is returned, so a single bad
		// item does not stop the rest of the list from drawing.
		try {

			View v = convertView;

			// A blank view returned after a failure has no holder, so it is not reused as a row.
			if (v == null || v.getTag() == null) {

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

				// Like the search path, this needs a header colour that Color.parseColor accepts;
				// a bad value falls to the outer catch.
				holder.plusImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

				v.setTag(holder);
			} else {
				holder = (ProductRowHolder) v.getTag();
			}

			ProductItem item = items.get(position);

			holder.plusImage.setImageResource(R.drawable.multi_basket_transparent);

			// Null and "0" both mean the product is not in a basket, and the icon is cleared.
			if (item.getBasketCount() == null || item.getBasketCount().equalsIgnoreCase("0")) {

				holder.basketCountImage.setImageResource(0);

			} else {

				holder.basketCountImage.setImageResource(R.drawable.product_search_basket);

			}
			try {
				// When there is no image URL, no load is requested and the recycled ImageView is
				// cleared.
				if (item.getImageUrl() != null && !item.getImageUrl().equalsIgnoreCase("")) {
					ImageLoader
							.getInstance()
							.displayImage(item.getImageUrl(), holder.logoImage,
									SwiftCloudApplication.getInstance().getImageOptions(),
									SwiftCloudApplication.getInstance().getImageLoaderConfig());
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.logoImage);
					holder.logoImage.setImageDrawable(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.promoLayout.setVisibility(View.GONE);

			// getName is parsed as HTML, so markup in product names is rendered, not shown
			// literally.
			holder.productName.setText(Html.fromHtml(item.getName()));

			// getSupplierName must not be null here; a null value throws and the whole row falls
			// back to an empty view through the outer catch.
			if (TextUtils.isEmpty(item.getSupplierName().trim())) {
				holder.supplierName.setVisibility(View.GONE);
			} else {
				holder.supplierName.setVisibility(View.VISIBLE);
				holder.supplierName.setText(item.getSupplierName());
			}

			// The item path always shows the plain SKU, with the caption from settings.
			holder.skuLabel.setText(settings.getSkuLabel());
			holder.skuValue.setText(item.getSku());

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

			// This path calls getPriceDisplay without the null checks the search path uses; a
			// missing session or value throws, and the row becomes an empty view. As in search
			// mode, "Y" shows the price, "N" hides it, and any other text replaces it.
			if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("Y")) {

				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.priceValue.setVisibility(View.VISIBLE);
				holder.priceValue.setText(item.getPrice());
			} else if (SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay().equalsIgnoreCase("N")) {
				holder.priceLabel.setVisibility(View.GONE);
				holder.priceValue.setVisibility(View.GONE);

			} else {

				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.priceValue.setVisibility(View.VISIBLE);
				holder.priceValue.setText(SwiftCloudApplication.getInstance().getSessionInfo().getPriceDisplay());
			}

			// A colour string that Color.parseColor rejects throws here as well, but in this path
			// the whole row falls back to an empty view.
			if (settings.getPriceColor() != null && !settings.getPriceColor().equalsIgnoreCase(""))
				holder.priceValue.setTextColor(Color.parseColor(settings.getPriceColor()));
			else
				holder.priceValue.setTextColor(activity.getResources().getColor(R.color.dark_grey));

			if (settings.getPriceStyle() != null && !settings.getPriceStyle().equalsIgnoreCase("")) {
				if (settings.getPriceStyle().equalsIgnoreCase("BOLD")) {
					holder.priceValue.setTypeface(FontManager.getInstance().getBoldTypeface(), Typeface.BOLD);

				} else if (settings.getPriceStyle().equalsIgnoreCase("ITALIC")) {

					holder.priceValue.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.ITALIC);

				} else if (settings.getPriceStyle().equalsIgnoreCase("BOLD ITALIC")) {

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

			// The long press and the click share the row layout's tag, so both handlers see the
			// same position.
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

			return new View(activity);
		}

	}

	/**
	 * View references for item-mode rows. There is no offer text or header, because item rows
	 * always hide the promo block.
	 */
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
