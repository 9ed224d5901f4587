/*
 * Holds eighteen text values of one product row, set through setters named after the fields.
 * Several getters use other names, so match them by the field they return, not by their name.
 * Unlike ProductItem2, the class is not Serializable and has no ordering of its own.
 */
package unnamed;

public class ProductItem {
	private String supplierId;
	private String companyId;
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
	private String supplierAddressLine3;
	private String postcode;
	private String supplierLogo;
	private String basketCount;

	/**
	 * getId returns supplierId, the value given to setSupplierId, not a separate id.
	 */
	public String getId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	/**
	 * getCampaignId returns companyId as set by setCompanyId, and getCompany returns companyName.
	 */
	public String getCampaignId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompany() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public String getSku() {
		return skuCode;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	public String getName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	/**
	 * getStock returns freeStock as unparsed text, so "12" stays "12".
	 */
	public String getStock() {
		return freeStock;
	}

	public void setFreeStock(String freeStock) {
		this.freeStock = freeStock;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setStockUnitCode(String stockUnitCode) {
		this.stockUnitCode = stockUnitCode;
	}

	/**
	 * getPrice returns basePrice and getUnit returns baseUnit; both are plain text, so a price of
	 * "9.99" must be parsed before it is used in sums.
	 */
	public String getPrice() {
		return basePrice;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public String getUnit() {
		return baseUnit;
	}

	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public void setPriceListCode(String priceListCode) {
		this.priceListCode = priceListCode;
	}

	public void setSupplierAddressLine3(String supplierAddressLine3) {
		this.supplierAddressLine3 = supplierAddressLine3;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setSupplierLogo(String supplierLogo) {
		this.supplierLogo = supplierLogo;
	}

	/**
	 * basketCount is text as well; null means setBasketCount was never called.
	 */
	public String getBasketCount() {
		return basketCount;
	}

	public void setBasketCount(String basketCount) {
		this.basketCount = basketCount;
	}
}
