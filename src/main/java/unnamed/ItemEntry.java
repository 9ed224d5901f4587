/*
 * Holds one order line as text: the item and user ids, quantity and unit, prices and amounts,
 * supplier and company, delivery date, time and address, contact, promotion, PO number, comments
 * and option lists. Setters store values unchanged and getters return them with no arithmetic, so
 * amounts stay whatever the reply or caller supplied. Several getters are named differently from
 * their fields, as noted where they occur. Fields with no initialiser read null until set; the
 * last block of text fields starts empty and has only getters here.
 */
package unnamed;

import java.util.ArrayList;

public class ItemEntry {
	private String userId;
	private String id;
	/**
	 * quantity and quantityUnits are text; no numeric parsing happens here, so a value such as
	 * "2.5" stays exactly that string.
	 */
	private String quantity;
	private String quantityUnits;
	private String accountRef;
	/**
	 * unitPrice, grossAmount and netAmount are each stored as given; nothing here multiplies unit
	 * price by quantity or derives net from gross, so each must be set on its own.
	 */
	private String unitPrice;
	private String grossAmount;
	private String supplierId;
	/**
	 * The delivery date, its flag and the time are three independent strings; setting the date
	 * does not change the flag.
	 */
	private String deliveryDate;
	private String deliveryDateFlag;
	private String deliveryTime;
	/**
	 * Address name, four lines and postcode are separate; no joined address is built here.
	 */
	private String addressName;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressLine4;
	private String postcode;
	private String productName;
	private String companyId;
	private String companyName;
	private String supplierName;
	private String netAmount;
	private String status;
	private String created;
	private String skuCode;
	private String stockCheckFlag;
	/**
	 * supplierAddressLine3 belongs to the supplier and is distinct from addressLine3 above; the
	 * two setters write different fields.
	 */
	private String supplierAddressLine3;
	private String supplierImage;
	private String imageUrl;
	private String contactName;
	private String contactPhone;
	private String unitsDescription;
	private String optdId;
	/**
	 * deliverySummaryText is kept as given; it is not built from the date, time or address fields.
	 */
	private String deliverySummaryText;
	private String freeStock;
	private String basePrice;
	private String baseUnit;
	/**
	 * promoCode1 and promoPercent1 are a pair of text fields; the percent is not applied to any
	 * amount here.
	 */
	private String promoCode1;
	private String promoPercent1;
	private String poNumber;
	private String comments;
	private String fttCode;
	/**
	 * countExtras and countPreplus are text counts, read back through getCountExtra and
	 * getCountPrePlus.
	 */
	private String countExtras;
	private String countPreplus;
	private String overridePrice;
	private String supplierAddressRef;
	/**
	 * Starts as empty text rather than null, like each field down to priceBreak; none of these
	 * five has a setter here, so their getters give "" unless they are filled from outside this
	 * class's methods.
	 */
	private String deliveryCountry = "";
	private String discountPercent = "";
	private String phone = "";
	private String skuPromo = "";
	private String priceBreak = "";
	/**
	 * options and ftvValues hold the caller's lists themselves, not copies; ftvValues is read
	 * through getCheckedOptions.
	 */
	private ArrayList<String> options;
	private ArrayList<String> ftvValues;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns id; the item identifier is set through setId.
	 */
	public String getItemId() {
		return id;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setQuantityUnits(String quantityUnits) {
		this.quantityUnits = quantityUnits;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setGrossAmount(String grossAmount) {
		this.grossAmount = grossAmount;
	}

	public String getGrossAmount() {
		return grossAmount;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDeliveryDateFlag(String deliveryDateFlag) {
		this.deliveryDateFlag = deliveryDateFlag;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setNetAmount(String netAmount) {
		this.netAmount = netAmount;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	/**
	 * Returns skuCode, stored by setSkuCode.
	 */
	public String getSku() {
		return skuCode;
	}

	public void setStockCheckFlag(String stockCheckFlag) {
		this.stockCheckFlag = stockCheckFlag;
	}

	public void setSupplierAddressLine3(String supplierAddressLine3) {
		this.supplierAddressLine3 = supplierAddressLine3;
	}

	public void setSupplierImage(String supplierImage) {
		this.supplierImage = supplierImage;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setUnitsDescription(String unitsDescription) {
		this.unitsDescription = unitsDescription;
	}

	public void setOptdId(String optdId) {
		this.optdId = optdId;
	}

	public void setDeliverySummaryText(String deliverySummaryText) {
		this.deliverySummaryText = deliverySummaryText;
	}

	public void setFreeStock(String freeStock) {
		this.freeStock = freeStock;
	}

	/**
	 * Returns freeStock, stored by setFreeStock; the value stays text.
	 */
	public String getStock() {
		return freeStock;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public void setPromoCode1(String promoCode1) {
		this.promoCode1 = promoCode1;
	}

	public void setPromoPercent1(String promoPercent1) {
		this.promoPercent1 = promoPercent1;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setFttCode(String fttCode) {
		this.fttCode = fttCode;
	}

	public void setCountExtras(String countExtras) {
		this.countExtras = countExtras;
	}

	public String getCountExtra() {
		return countExtras;
	}

	public void setCountPreplus(String countPreplus) {
		this.countPreplus = countPreplus;
	}

	public String getCountPrePlus() {
		return countPreplus;
	}

	public void setOverridePrice(String overridePrice) {
		this.overridePrice = overridePrice;
	}

	public void setSupplierAddressRef(String supplierAddressRef) {
		this.supplierAddressRef = supplierAddressRef;
	}

	public void setOptions(ArrayList<String> options) {
		this.options = options;
	}

	public ArrayList<String> getOptions() {
		return options;
	}

	public void setFtvValues(ArrayList<String> ftvValues) {
		this.ftvValues = ftvValues;
	}

	/**
	 * Returns ftvValues, the list given to setFtvValues, not options.
	 */
	public ArrayList<String> getCheckedOptions() {
		return ftvValues;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public String getAddressLine4() {
		return addressLine4;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getNetAmount() {
		return netAmount;
	}

	public String getPromoCode1() {
		return promoCode1;
	}

	public String getOptdId() {
		return optdId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getComments() {
		return comments;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressName() {
		return addressName;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	/**
	 * Reads quantityUnits, the same field getUnitCode returns; both give the value set by
	 * setQuantityUnits.
	 */
	public String getUnitName() {
		return quantityUnits;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getFttCode() {
		return fttCode;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getPromoPercent1() {
		return promoPercent1;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getUnitsDescription() {
		return unitsDescription;
	}

	/**
	 * Same field as getUnitName, so the two never differ.
	 */
	public String getUnitCode() {
		return quantityUnits;
	}

	public String getContactName() {
		return contactName;
	}

	public String getDeliveryDateFlag() {
		return deliveryDateFlag;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public String getSupplierAddressRef() {
		return supplierAddressRef;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Returns the override price as stored; nothing here chooses between it and unitPrice, so the
	 * reader decides which applies.
	 */
	public String getOverridePrice() {
		return overridePrice;
	}

	public String getProductName() {
		return productName;
	}

	public String getDeliveryCountry() {
		return deliveryCountry;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getPhone() {
		return phone;
	}

	public String getSkuPromo() {
		return skuPromo;
	}

	public String getPriceBreak() {
		return priceBreak;
	}
}
