/*
 * Gathers many text values, a list of Form objects and one boolean flag in a single mutable
 * object. Nearly every String field starts as the empty string, so its getter returns "" rather
 * than null until a setter runs. The features list starts null and the flag false. Setters store
 * what they are given, including null, so passing null replaces the empty-string default.
 */
package unnamed;

import java.util.ArrayList;

public class ProductOptions {
	/**
	 * features stays null until setFeatures runs; unlike the text fields, it has no empty default.
	 */
	private ArrayList<Form> features;
	/**
	 * An empty string here means the setter was not called, so readers can test isEmpty() without
	 * a null check, unless a setter stored null.
	 */
	private String fttCode = "";
	private String slCode = "";
	/**
	 * Calling setOverridePrice with "" restores the initial state; calling it with null makes
	 * getOverridePrice return null.
	 */
	private String overridePrice = "";
	/**
	 * hasFeatures defaults to false and is set on its own. Nothing here ties it to the features
	 * list, so the two can disagree, for example a true flag with a null list, unless the caller
	 * sets both.
	 */
	private boolean hasFeatures;
	/**
	 * The delivery fields form one group of address text, and firstName through phone form
	 * another; each field is set separately, and no setter copies values between the groups.
	 */
	private String deliveryCode = "";
	private String deliveryName = "";
	private String category = "";
	private String supplierId = "";
	private String accountCode = "";
	private String productCode = "";
	private String customerCode = "";
	private String deliveryPhone = "";
	private String deliveryTown = "";
	private String deliveryPostcode = "";
	private String deliveryAddress = "";
	private String deliveryCountry = "";
	private String firstName = "";
	private String lastName = "";
	private String street = "";
	private String town = "";
	private String zip = "";
	private String phone = "";
	/**
	 * pricePercentage, stockLevel and quantity are text like the rest; a caller must parse them,
	 * for example "2" to 2, before arithmetic.
	 */
	private String pricePercentage = "";
	private String skuPromo = "";
	private String stockLevel = "";
	/**
	 * code1 and the other codes (fttCode, slCode, productCode) are stored exactly as given;
	 * nothing checks them.
	 */
	private String code1 = "";
	private String basketId = "";
	private String quantity = "";
	private String unitCode = "";
	private String unitName = "";
	private String basePrice = "";
	private String baseUnit = "";
	private String campaignId = "";
	private String companyName = "";
	private String discountPercent = "";
	private String priceBreak = "";
	private String priceCode = "";
	private String priceLabel = "";
	private String productName = "";
	private String productUrl = "";

	public ArrayList<Form> getFeatures() {
		return features;
	}

	public String getFttCode() {
		return fttCode;
	}

	public String getSlCode() {
		return slCode;
	}

	public String getOverridePrice() {
		return overridePrice;
	}

	/**
	 * hasFormFields reports only the stored flag and does not look at the features list.
	 */
	public boolean hasFormFields() {
		return hasFeatures;
	}

	/**
	 * The list is stored by reference, not copied, so later changes the caller makes to it are
	 * seen through getFeatures.
	 */
	public void setFeatures(ArrayList<Form> features) {
		this.features = features;
	}

	public void setHasFeatures(boolean hasFeatures) {
		this.hasFeatures = hasFeatures;
	}

	public void setFttCode(String fttCode) {
		this.fttCode = fttCode;
	}

	public void setSlCode(String slCode) {
		this.slCode = slCode;
	}

	public void setOverridePrice(String overridePrice) {
		this.overridePrice = overridePrice;
	}

	public String getDeliveryCode() {
		return deliveryCode;
	}

	public void setDeliveryCode(String deliveryCode) {
		this.deliveryCode = deliveryCode;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public void setDeliveryPhone(String deliveryPhone) {
		this.deliveryPhone = deliveryPhone;
	}

	public String getDeliveryTown() {
		return deliveryTown;
	}

	public void setDeliveryTown(String deliveryTown) {
		this.deliveryTown = deliveryTown;
	}

	public String getDeliveryPostcode() {
		return deliveryPostcode;
	}

	public void setDeliveryPostcode(String deliveryPostcode) {
		this.deliveryPostcode = deliveryPostcode;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public String getDeliveryCountry() {
		return deliveryCountry;
	}

	public void setDeliveryCountry(String deliveryCountry) {
		this.deliveryCountry = deliveryCountry;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPricePercentage() {
		return pricePercentage;
	}

	public void setPricePercentage(String pricePercentage) {
		this.pricePercentage = pricePercentage;
	}

	public String getSkuPromo() {
		return skuPromo;
	}

	public void setSkuPromo(String skuPromo) {
		this.skuPromo = skuPromo;
	}

	public String getStockLevel() {
		return stockLevel;
	}

	public void setStockLevel(String stockLevel) {
		this.stockLevel = stockLevel;
	}

	public String getCode1() {
		return code1;
	}

	public void setCode1(String code1) {
		this.code1 = code1;
	}

	public String getBasketId() {
		return basketId;
	}

	public void setBasketId(String basketId) {
		this.basketId = basketId;
	}

	/**
	 * getQuantity returns text such as "5", or "" if the quantity was never set.
	 */
	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	/**
	 * getCompanyName returns "" if setCompanyName was never called.
	 */
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setDiscountPercent(String discountPercent) {
		this.discountPercent = discountPercent;
	}

	public void setPriceBreak(String priceBreak) {
		this.priceBreak = priceBreak;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

	public void setPriceLabel(String priceLabel) {
		this.priceLabel = priceLabel;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}
}
