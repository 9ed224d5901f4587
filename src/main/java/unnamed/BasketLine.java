/*
 * One basket row as a mutable bean. Values from the server are kept as unparsed Strings, next to a
 * SellingUnit list and several boolean flags for the row's state on screen. Each setter only
 * stores its argument, with no checks and no derived updates, so no two fields ever change
 * together. Several getters use names unlike their fields, as noted below. A new object starts
 * with every String and the list null and every flag false.
 */
package unnamed;

import java.util.ArrayList;

public class BasketLine {
	private String supplierId;
	private String supplierName;
	private String companyName;
	private String skuCode;
	private String productName;
	private String quantity;
	private String quantityUnits;
	private String netAmount;
	private String supplierAddressLine3;
	private String id;
	private String totalValue;
	private String displayTotalValue;
	private String supplierImage;
	private String accountRef;
	private String companyId;
	private String contactName;
	private String contactPhone;
	private String imageUrl;
	private String breakValue;
	private String currency;
	private String freeStock;
	private String displaySku;
	private String unitsDescription;
	private String stockCheckFlag;
	private String deliveryText;
	private String deliveryDate;
	private String ftv1Description;
	private String displayItemType;
	private String offerText;
	private String mbCode;
	private String mbBtn;
	private String basketTotal;
	/**
	 * Null until setSellingUnits is called; getSellingUnits hands back this same list, so changes
	 * a caller makes to it show in this row.
	 */
	private ArrayList<SellingUnit> sellingUnits;
	/** Set when a unit has been chosen, so the next bind hides the unit spinner once. */
	private boolean hideUnitSpinner;
	private String formattedTotal;
	/**
	 * sellingUnitsLoaded, showUnitDropdown, loadingUnits, editingQuantity and checked all default
	 * to false. No setter here touches any other flag, so callers keep them consistent themselves.
	 */
	private boolean sellingUnitsLoaded;
	private boolean showUnitDropdown;
	private boolean loadingUnits;
	private boolean editingQuantity;
	private boolean checked;
	/**
	 * Kept apart from quantity: storing an edited value leaves quantity as it was.
	 */
	private String editedQuantity;

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	/**
	 * Returns supplierId, the same value as getSupplierId; there is no separate code field.
	 */
	public String getCode() {
		return supplierId;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	/**
	 * Returns skuCode, the value stored by setSkuCode.
	 */
	public String getSku() {
		return skuCode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Returns productName, not the supplier or company name.
	 */
	public String getName() {
		return productName;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	/**
	 * A String as sent; no numeric parsing or range check happens here, so an empty string or
	 * non-digits are kept as they are.
	 */
	public String getQuantity() {
		return quantity;
	}

	public void setQuantityUnits(String quantityUnits) {
		this.quantityUnits = quantityUnits;
	}

	public void setNetAmount(String netAmount) {
		this.netAmount = netAmount;
	}

	public void setSupplierAddressLine3(String supplierAddressLine3) {
		this.supplierAddressLine3 = supplierAddressLine3;
	}

	public String getSupplierAddressLine3() {
		return supplierAddressLine3;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns id, the value stored by setId.
	 */
	public String getBasketId() {
		return id;
	}

	public void setTotalValue(String totalValue) {
		this.totalValue = totalValue;
	}

	/**
	 * Returns totalValue. displayTotalValue and formattedTotal are separate fields, each set on
	 * its own, so none of them follows a change to the others.
	 */
	public String getTotal() {
		return totalValue;
	}

	public void setDisplayTotalValue(String displayTotalValue) {
		this.displayTotalValue = displayTotalValue;
	}

	public void setSupplierImage(String supplierImage) {
		this.supplierImage = supplierImage;
	}

	public String getSupplierImage() {
		return supplierImage;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setBreakValue(String breakValue) {
		this.breakValue = breakValue;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrency() {
		return currency;
	}

	public void setFreeStock(String freeStock) {
		this.freeStock = freeStock;
	}

	/**
	 * Returns freeStock, the value stored by setFreeStock.
	 */
	public String getFreeStockText() {
		return freeStock;
	}

	public void setDisplaySku(String displaySku) {
		this.displaySku = displaySku;
	}

	/**
	 * Returns displaySku, which is separate from the skuCode returned by getSku.
	 */
	public String getDisplayCode() {
		return displaySku;
	}

	public void setUnitsDescription(String unitsDescription) {
		this.unitsDescription = unitsDescription;
	}

	/**
	 * Returns unitsDescription, the text stored by setUnitsDescription.
	 */
	public String getSelectedUnit() {
		return unitsDescription;
	}

	public void setStockCheckFlag(String stockCheckFlag) {
		this.stockCheckFlag = stockCheckFlag;
	}

	/**
	 * Returns stockCheckFlag, the value stored by setStockCheckFlag.
	 */
	public String getStockStatus() {
		return stockCheckFlag;
	}

	public void setDeliveryText(String deliveryText) {
		this.deliveryText = deliveryText;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setFtv1Description(String ftv1Description) {
		this.ftv1Description = ftv1Description;
	}

	public String getFtv1Description() {
		return ftv1Description;
	}

	public void setDisplayItemType(String displayItemType) {
		this.displayItemType = displayItemType;
	}

	public String getDisplayItemType() {
		return displayItemType;
	}

	public void setOfferText(String offerText) {
		this.offerText = offerText;
	}

	public String getOfferText() {
		return offerText;
	}

	public void setMbCode(String mbCode) {
		this.mbCode = mbCode;
	}

	public String getMbCode() {
		return mbCode;
	}

	public void setMbBtn(String mbBtn) {
		this.mbBtn = mbBtn;
	}

	public String getMbBtn() {
		return mbBtn;
	}

	public void setBasketTotal(String basketTotal) {
		this.basketTotal = basketTotal;
	}

	public void setSellingUnits(ArrayList<SellingUnit> sellingUnits) {
		this.sellingUnits = sellingUnits;
	}

	public ArrayList<SellingUnit> getSellingUnits() {
		return sellingUnits;
	}

	public boolean isHideUnitSpinner() {
		return hideUnitSpinner;
	}

	/**
	 * Nothing in this class clears the flag after it is read; a caller that wants it cleared must
	 * call this setter with false.
	 */
	public void setHideUnitSpinner(boolean hideUnitSpinner) {
		this.hideUnitSpinner = hideUnitSpinner;
	}

	public void setFormattedTotal(String formattedTotal) {
		this.formattedTotal = formattedTotal;
	}

	/**
	 * Returns whatever was last set; it is not computed from totalValue or currency.
	 */
	public String getFormattedTotal() {
		return formattedTotal;
	}

	public void setSellingUnitsLoaded(boolean sellingUnitsLoaded) {
		this.sellingUnitsLoaded = sellingUnitsLoaded;
	}

	/**
	 * Returns sellingUnitsLoaded. Only setSellingUnitsLoaded changes it; setSellingUnits does not,
	 * even when given a list.
	 */
	public boolean areUnitsLoaded() {
		return sellingUnitsLoaded;
	}

	public void setShowUnitDropdown(boolean showUnitDropdown) {
		this.showUnitDropdown = showUnitDropdown;
	}

	public boolean isShowUnitDropdown() {
		return showUnitDropdown;
	}

	public void setLoadingUnits(boolean loadingUnits) {
		this.loadingUnits = loadingUnits;
	}

	public void setEditingQuantity(boolean editingQuantity) {
		this.editingQuantity = editingQuantity;
	}

	public boolean isEditingQuantity() {
		return editingQuantity;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setEditedQuantity(String editedQuantity) {
		this.editedQuantity = editedQuantity;
	}
}
