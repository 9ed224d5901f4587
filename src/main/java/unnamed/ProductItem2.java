/*
 * Holds twenty-eight text values of one product, each with its own setter; many have getters,
 * several under names that differ from the field they return. Serializable lets the whole object
 * be written out, and every field is a String, so all of them are written. compareTo orders items
 * by product name alone, so Collections.sort on a list of them without a comparator sorts by name.
 */
package unnamed;

import java.io.Serializable;

/**
 * One product of a product search reply; it is passed whole to the stock check screen, so it is
 * serializable.
 */
public class ProductItem2 implements Serializable, Comparable<ProductItem2> {
	private String suppId;
	private String cmpId;
	private String companyName;
	private String accountRef;
	private String skuCode;
	private String productName;
	private String supplierName;
	private String addressLine3;
	private String freeStock;
	private String imageUrl;
	private String stockUnitCode;
	private String basePrice;
	private String baseUnit;
	private String priceListCode;
	private String supplierLogo;
	private String maxPages;
	private String vsid;
	private String priceDisplay;
	private String promoText;
	private String bskCount;
	private String countExtras;
	private String countPreplus;
	private String displaySku;
	private String displayName;
	private String depotStock;
	private String showVariants;
	private String hidePlus;
	private String hidePrdDets;

	public void setSuppId(String suppId) {
		this.suppId = suppId;
	}

	/**
	 * getId returns suppId, the value given to setSuppId.
	 */
	public String getId() {
		return suppId;
	}

	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}

	public String getCmpId() {
		return cmpId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	public String getSku() {
		return skuCode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public void setFreeStock(String freeStock) {
		this.freeStock = freeStock;
	}

	/**
	 * getStock returns freeStock; depotStock is a separate field with its own getter, and the two
	 * are never combined here.
	 */
	public String getStock() {
		return freeStock;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setStockUnitCode(String stockUnitCode) {
		this.stockUnitCode = stockUnitCode;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public void setPriceListCode(String priceListCode) {
		this.priceListCode = priceListCode;
	}

	public void setSupplierLogo(String supplierLogo) {
		this.supplierLogo = supplierLogo;
	}

	public void setMaxPages(String maxPages) {
		this.maxPages = maxPages;
	}

	/**
	 * getVariantFlag returns vsid, the value from setVsid, as text.
	 */
	public String getVariantFlag() {
		return vsid;
	}

	public void setVsid(String vsid) {
		this.vsid = vsid;
	}

	public void setPriceDisplay(String priceDisplay) {
		this.priceDisplay = priceDisplay;
	}

	/**
	 * getPrice returns priceDisplay, not basePrice; basePrice has its own getter, getBasePrice, so
	 * the two can differ.
	 */
	public String getPrice() {
		return priceDisplay;
	}

	public void setPromoText(String promoText) {
		this.promoText = promoText;
	}

	public String getPromoText() {
		return promoText;
	}

	public void setBskCount(String bskCount) {
		this.bskCount = bskCount;
	}

	/**
	 * getBasketCount returns bskCount as set by setBskCount.
	 */
	public String getBasketCount() {
		return bskCount;
	}

	public void setCountExtras(String countExtras) {
		this.countExtras = countExtras;
	}

	public String getCountExtras() {
		return countExtras;
	}

	public void setCountPreplus(String countPreplus) {
		this.countPreplus = countPreplus;
	}

	public String getCountPreplus() {
		return countPreplus;
	}

	public void setDisplaySku(String displaySku) {
		this.displaySku = displaySku;
	}

	public String getDisplaySku() {
		return displaySku;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDepotStock(String depotStock) {
		this.depotStock = depotStock;
	}

	public String getDepotStock() {
		return depotStock;
	}

	/**
	 * getVariantLabel returns showVariants, the value from setShowVariants.
	 */
	public String getVariantLabel() {
		return showVariants;
	}

	public void setShowVariants(String showVariants) {
		this.showVariants = showVariants;
	}

	/**
	 * hidePlus, like the other flag-like values, is a string, so callers test its text rather than
	 * a boolean.
	 */
	public void setHidePlus(String hidePlus) {
		this.hidePlus = hidePlus;
	}

	public String getHidePlus() {
		return hidePlus;
	}

	public void setHidePrdDets(String hidePrdDets) {
		this.hidePrdDets = hidePrdDets;
	}

	/**
	 * Search lists are sorted by product name.
	 */
	@Override
	public int compareTo(ProductItem2 other) {
		// Both product names must be set, because String.compareTo throws NullPointerException
		// when this name is null and also when the other name is null. The comparison is
		// case-sensitive by UTF-16 code unit: "Zinc" comes before "apple" because 'Z' is 90 and
		// 'a' is 97, and equal names compare as 0.
		return productName.compareTo(other.productName);
	}
}
