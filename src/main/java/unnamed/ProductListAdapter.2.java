package unnamed;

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

public class ProductListAdapter extends BaseAdapter implements
		MessageListener {
	private Activity activity;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ArrayList<Product> products;
	private MessageListener messageListener;
	private BasketDialog basketDialog;
	private String searchText;
	private SearchOptions searchOptions;
	private LoadingDialog progressDialog, variantLoadingDialog;
	private ThemeSettings themeSettings;
	private boolean enabled = true;

	public ProductListAdapter(Activity a, ArrayList<Product> d, String text,
			SearchOptions options) {
		activity = a;
		products = d;
		inflater = LayoutInflater.from(a);
		searchText = text;
		searchOptions = options;
		variantLoadingDialog = new LoadingDialog(a);
		themeSettings = ((SwiftCloudApplication) SwiftCloudApplication
				.getInstance()).themeSettings;
		// The adapter is its own listener, so basket dialogs report back to onResult here.
		messageListener = this;
		progressDialog = new LoadingDialog(a);
	}

	/**
	 * The isShowing checks make repeated show and hide calls harmless while requests overlap.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public Product getProduct(int position) {
		return products.get(position);
	}

	/**
	 * Called when a basket dialog reports a change. It marks the first product whose SKU matches,
	 * ignoring case, as in the basket and redraws. An unknown SKU changes nothing.
	 */
	@Override
	public void onResult(String sku) {
		try {
			for (int i = 0; i < products.size(); i++) {
				if (products.get(i).getSku().equalsIgnoreCase(sku)) {
					products.get(i).setInBasket("1");
					notifyDataSetChanged();
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the server for depot free stock for one SKU. The stock screen opens only if the reply
	 * lists at least one depot. The activity must be a ProductSearch, because its search receiver
	 * is unregistered before launch; the activity's result handling has to match request code 223.
	 */
	public void checkFreeStock(final Product product, final int position) {
		try {
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module",
					"showDepotFreeStock"));

			params.add(new BasicNameValuePair("p_usr_id",
					((SwiftCloudApplication) SwiftCloudApplication
							.getInstance()).getUserId()
					));

			params.add(new BasicNameValuePair("p_msg", MessageEncoder
					.buildSkuRequest(product.getSku())));

			new ServiceRequestTask(activity, params, "showDepotFreeStock",
					new ServiceCallback() {

						@Override
						public void onResult(String tag, Object obj,
											 ArrayList<?> fullData) {
							hideProgress();
							if (obj != null) {
								final DepotStockResponse depotStockResponse = (DepotStockResponse) obj;
								if (depotStockResponse.getStockList().size() > 0) {
									Intent intent = new Intent(activity,
											StockCheckActivity.class);
									intent.putExtra("productbean", product);
									intent.putExtra("freeStockListbean",
											depotStockResponse);
									intent.putExtra("itemPosition", position);

									((ProductSearch) activity).unregisterSearchReceiver();

									((ProductSearch) activity)
											.startActivityForResult(intent,
													223);
								}

							}

						}

						// On failure the progress dialog is closed and nothing else is shown.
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
	 * Replaces the list rather than clearing it, so a list the caller passed to the constructor is
	 * left unchanged.
	 */
	public void clearProducts() {
		products = new ArrayList<Product>();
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

	/**
	 * Item ids are just positions, so they change whenever the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Opens product details only when the product has a URL. A URL not starting with "http" is
	 * treated as relative and prefixed with the application's current URL.
	 */
	View.OnClickListener detailsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			String campUrl = products.get(position).getUrl();
			if(campUrl!=null && !campUrl.equalsIgnoreCase("")){
				Intent i = new Intent(activity, ProductDetails.class);
				i.putExtra("name", products.get(position).getName());
				if(!TextUtils.isEmpty(products.get(position).getDisplaySku()))
					i.putExtra("displaysku", products.get(position).getDisplaySku());
				i.putExtra("sku", products.get(position).getSku());
				i.putExtra("id", products.get(position).getId());
				i.putExtra(
						"url",
						products.get(position).getUrl().startsWith("http") ? products
								.get(position).getUrl() : ((SwiftCloudApplication) SwiftCloudApplication
								.getInstance()).getCurrentUrl()
								+ products.get(position).getUrl());
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}

		}
	};

	/**
	 * A variant flag of "Y" sends the user to the variant list instead of the order screen. Stock
	 * reading "Not Available", in any case, blocks ordering.
	 */
	View.OnClickListener orderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			if(!TextUtils.isEmpty(products.get(position).getVariantFlag()) && products.get(position).getVariantFlag().equalsIgnoreCase("Y"))
				loadVariants(products.get(position).getDisplaySku());
			else {
				if (products.get(position).getStock()
						.equalsIgnoreCase("Not Available")) {
					new MessageDialog(
							activity,
							activity.getResources().getString(
									R.string.product_not_available));
				} else {

					// The stored basket state is cleared before the order screen opens, so that
					// screen does not reuse a previous basket.
					SwiftCloudApplication swiftCloudApp = (SwiftCloudApplication) activity
							.getApplication();
					swiftCloudApp.setBasketState(null);
					// The basket count must be an integer string. Any count above zero marks the
					// order as coming from the call list.
					boolean fromCallList = Integer.parseInt(products
							.get(position).getBasketCount()) > 0;
					// Request code 111 must match what the activity's result handling expects.
					// Discount code and percent start empty.
					activity.startActivityForResult(
							new Intent(activity, Order.class)

									.putExtra("basketID", "")
									.putExtra("campID",
											products.get(position).getCampaignId())
									.putExtra("suppName",
											products.get(position)
													.getSupplierName())
									.putExtra(
											"pName",
											TextUtils.isEmpty(products
													.get(position)
													.getDisplayName()) ? products
													.get(position).getName()
													: products.get(position)
													.getDisplayName())
									.putExtra(
											"url",
											products
													.get(position)
													.getUrl()
													.startsWith(
															"http") ? products
													.get(position)
													.getUrl() : swiftCloudApp
													.getCurrentUrl()
													+ products
													.get(position)
													.getUrl())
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
													.getCompany())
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
													.getBasketCount())
									.putExtra(
											"countpreplus",
											products.get(position)
													.getPrePlusCount())
									.putExtra("callListExtra", fromCallList),
							111);

					activity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			}

		}
	};

	/**
	 * Opens the basket dialog for the tapped product. Any exception, including a non-numeric
	 * basket count, is printed and the tap is ignored.
	 */
	View.OnClickListener basketClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {

				int position = Integer.parseInt(v.getTag().toString());
				if (products.get(position).getStock()
						.equalsIgnoreCase("Not Available")) {
					new MessageDialog(
							activity,
							activity.getResources().getString(
									R.string.product_not_available));
				} else if (products.get(position) != null) {

					boolean fromCallList = Integer.parseInt(products
							.get(position).getBasketCount()) > 0;

					basketDialog = new BasketDialog(activity, products
							.get(position).getSku(), products.get(position)
							.getId(),
							products.get(position).getCampaignId(),
							products.get(position).getAccountRef(),
							searchOptions, messageListener,
							fromCallList);
					// When the dialog closes having changed the basket, the row is marked as in
					// the basket through onResult.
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
	 * Fetches the variant SKUs for a display SKU and opens the variant list with the result. A
	 * null result opens nothing.
	 */
	public void loadVariants(final String strDisplaySKU){
		try {
			showProgress();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_module",
					"showVariantSkus"));

			params.add(new BasicNameValuePair("p_usr_id",
					((SwiftCloudApplication) SwiftCloudApplication
							.getInstance()).getUserId()
			));

			params.add(new BasicNameValuePair("p_msg", MessageEncoder
					.buildDisplaySkuRequest(strDisplaySKU, null)));

			new ServiceRequestTask(activity, params, "showVariantSkus",
					new ServiceCallback() {

						@Override
						public void onResult(String tag, Object obj,
											 ArrayList<?> fullData) {
							// Both dialogs are closed on success and on error so no spinner is
							// left on screen.
							variantLoadingDialog.hide();
							hideProgress();
							if (obj != null) {

								final VariantList list = (VariantList) obj;
								Log.e("VariantListbean", "size-->" + list.getVariants()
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

	public BasketDialog getBasketDialog() {
		return basketDialog;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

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

			// The plus background colour comes from the header colour and is set only when the row
			// is inflated, so recycled rows keep the colour from inflation time.
			holder.plusImage.setBackgroundColor(Color.parseColor(((SwiftCloudApplication) SwiftCloudApplication
					.getInstance()).getHeaderColor()));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The header, stock, price and offer fields are all set on every bind because a recycled
		// row still carries the previous product's state.
		Product rowData = products.get(position);

		holder.plusImage.setImageResource(R.drawable.multi_basket_transparent);

		if (rowData.getUrl() != null
				&& !rowData.getUrl().equalsIgnoreCase(""))
			if (rowData.getUrl().startsWith("http")) {
				RemoteImageLoader.getInstance().display(rowData.getUrl(),
						holder.logoImage,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance()
								.getImageLoaderConfig());

			} else {
				RemoteImageLoader.getInstance().display(
						((SwiftCloudApplication) SwiftCloudApplication
								.getInstance()).getCurrentUrl()
								+ rowData.getUrl(),
						holder.logoImage,
						SwiftCloudApplication.getInstance().getImageOptions(),
						SwiftCloudApplication.getInstance()
								.getImageLoaderConfig());
			}

		if(TextUtils.isEmpty(rowData.getDisplayName()))
		holder.nameText.setText(Html.fromHtml(rowData.getName()));
		else
			holder.nameText.setText(Html.fromHtml(rowData.getDisplayName()));

		// Supplier name and variant label must be non-null, since they are trimmed before the
		// emptiness check.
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

		// The variant label always loads variants for this row's display SKU, whatever the row's
		// variant flag says.
		holder.showVariantText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadVariants(products.get(position).getDisplaySku());
			}
		});


		holder.skuLabel.setText(themeSettings.getSkuLabel());
		if(TextUtils.isEmpty(products.get(position).getDisplaySku()))
		holder.skuValue.setText((products.get(position).getSku()));
		else
			holder.skuValue.setText((products.get(position).getDisplaySku()));

		// Stock is hidden only when the theme's hide-stock setting is "Y", in any case. Null or
		// any other value shows it.
		if(((SwiftCloudApplication) SwiftCloudApplication
				.getInstance()).themeSettings.getHideStock()!=null &&
				!TextUtils.isEmpty(((SwiftCloudApplication) SwiftCloudApplication
						.getInstance()).themeSettings.getHideStock()) && ((SwiftCloudApplication) SwiftCloudApplication
				.getInstance()).themeSettings.getHideStock().equalsIgnoreCase("Y")) {
			holder.stockLayout.setVisibility(LinearLayout.GONE);

		}
		else {
			holder.stockLayout.setVisibility(LinearLayout.VISIBLE);
		}

		holder.stockLabel.setText("Stock");
		// Turns the literal two-character sequence backslash-n into a real line break and writes
		// it back to the product. Repeat binds are harmless because a converted string has nothing
		// left to replace.
		String stock=products.get(position).getStock().replace("\\n","\n");
		products.get(position).setStock(stock);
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
		// The stock text becomes a free-stock link only when the product's flag is "Y". Otherwise
		// the view is made non-clickable, because a recycled row may still hold a listener from
		// another product.
		if(!TextUtils.isEmpty(products.get(position).getFreeStockFlag()) && products.get(position).getFreeStockFlag().equalsIgnoreCase("Y")) {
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

		// The session's price-display setting is applied first: "Y" shows the product price, "N"
		// hides the price row, and any other non-empty value is shown as the price text itself.
		if(((SwiftCloudApplication)SwiftCloudApplication.getInstance()).getSessionInfo()!=null) {
			if (!TextUtils.isEmpty(((SwiftCloudApplication) SwiftCloudApplication.getInstance()).getSessionInfo().getPriceDisplay()) && ((SwiftCloudApplication) SwiftCloudApplication.getInstance()).getSessionInfo().getPriceDisplay().equalsIgnoreCase("Y")) {
				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.priceValue.setVisibility(View.VISIBLE);
				holder.priceValue.setText(rowData.getPrice());
			} else if ( !TextUtils.isEmpty(((SwiftCloudApplication)SwiftCloudApplication.getInstance()).getSessionInfo().getPriceDisplay()) && ((SwiftCloudApplication) SwiftCloudApplication.getInstance()).getSessionInfo().getPriceDisplay().equalsIgnoreCase("N")) {
				holder.priceLabel.setVisibility(View.GONE);
				holder.priceValue.setVisibility(View.GONE);
			} else {
				holder.priceLabel.setVisibility(View.VISIBLE);
				holder.priceValue.setVisibility(View.VISIBLE);
				holder.priceValue.setText(((SwiftCloudApplication) SwiftCloudApplication.getInstance()).getSessionInfo().getPriceDisplay());
			}
		}

		// This check runs after the session setting, so an empty product price always hides the
		// price row, even when the session says "Y".
		if (TextUtils.isEmpty(rowData.getPrice().trim())) {
			holder.priceLabel.setVisibility(TextView.GONE);
			holder.priceValue.setVisibility(TextView.GONE);
		} else {
			holder.priceLabel.setVisibility(TextView.VISIBLE);
			holder.priceValue.setVisibility(TextView.VISIBLE);
		}

		holder.promoLabel.setText("Offer");
		holder.promoValue.setText(rowData.getOfferText());
		holder.headerText.setText(rowData.getCompany());

		// The offer row is hidden only for an empty string; a null offer text leaves it visible.
		if (rowData.getOfferText() != null
				&& rowData.getOfferText().equalsIgnoreCase("")) {
			holder.promoLayout.setVisibility(View.GONE);
		} else {
			holder.promoLayout.setVisibility(View.VISIBLE);
		}

		// A colour string that Color.parseColor rejects throws here. The remaining styling steps
		// are then skipped, and the row keeps whatever colours and typefaces it had before.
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

			// A company header appears only on the first row and where the company changes from
			// the row above. Products must therefore arrive grouped by company, or the same header
			// repeats, e.g. A, B, A shows three headers.
			if (position == 0) {

				holder.headerText.setVisibility(View.VISIBLE);

			} else {
				String prevCompany = getProduct(position - 1).getCompany();
				if (getProduct(position).getCompany().equalsIgnoreCase(
						prevCompany)) {
					holder.headerText.setVisibility(View.GONE);
				} else {
					holder.headerText.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {

		}


		// The basket icon shows for any in-basket count except null or "0". Resource 0 clears the
		// image left by a recycled row.
		if (rowData.getInBasketCount() != null
				&& !rowData.getInBasketCount().equalsIgnoreCase("0")) {

			holder.basketImage
					.setImageResource(R.drawable.product_search_basket);

		} else {
			holder.basketImage.setImageResource(0);
		}

		// INVISIBLE rather than GONE keeps the plus area's space, so rows stay aligned whether or
		// not the plus is shown.
		if (!TextUtils.isEmpty(rowData.getHidePlus()) && rowData.getHidePlus().equalsIgnoreCase("Y")) {
			holder.plusLayout.setVisibility(View.INVISIBLE);

		} else {
			holder.plusLayout.setVisibility(View.VISIBLE);
		}

		if(!TextUtils.isEmpty(((SwiftCloudApplication)SwiftCloudApplication
				.getInstance()).themeSettings.getImageTitle())){
			holder.imageTitleText.setVisibility(View.VISIBLE);
			holder.imageTitleText.setText(((SwiftCloudApplication)SwiftCloudApplication
					.getInstance()).themeSettings.getImageTitle());
		}else{
			holder.imageTitleText.setVisibility(View.GONE);
		}


			// Each click target stores its adapter position as a tag. The shared listeners parse
			// that tag back with Integer.parseInt, so it must stay the integer position.
			holder.rowLayout.setTag(position);
			holder.rowLayout.setOnClickListener(orderClickListener);

		holder.logoImage.setTag(position);
		holder.logoImage.setOnClickListener(detailsClickListener);
        /* the logo container also opens details */
		holder.logoContainer.setTag(position);
		holder.logoContainer.setOnClickListener(detailsClickListener);

		holder.plusLayout.setTag(position);
		holder.plusLayout.setOnClickListener(basketClickListener);


		return convertView;
	}

	static class ViewHolder {
		RelativeLayout rowLayout, plusLayout;
		LinearLayout promoLayout,stockLayout;

		ImageView plusImage, logoImage, basketImage;

		TextView nameText, supplierText, skuLabel, skuValue, stockLabel,
				stockValue, priceLabel, priceValue, promoLabel, promoValue,headerText,
		showVariantText, imageTitleText ;


		LinearLayout logoContainer;

	}
}
