/*
 * Each field is a string filled by its setter, apart from four UI flags and a SellingUnit list for
 * a spinner. Several getters are named differently from their fields, so match them through the
 * field they return. The supplier logo, address, postcode, country code, supplier name and company
 * name are only written here, and nothing in this class reads them.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One line of a basket template: the supplier and its address, the product, quantity and units,
 * free stock and basket count.
 */
public class OrderDetail {

	/**
	 * templateId is read through getId.
	 */
	private String templateId;
	private String supplierName;
	private String skuCode;
	/**
	 * suppId is read through getProductId, not through a supplier-named getter.
	 */
	private String suppId;
	/**
	 * The logo URL, the four address lines and the postcode have setters only in this class.
	 */
	private String suppLogoImageUrl;
	private String supplierAddressLine1;
	private String supplierAddressLine2;
	private String supplierAddressLine3;
	private String supplierAddressLine4;
	private String supplierPostcode;
	private String quantity;
	/**
	 * quantityUnits is read through getCode, while the separate unitsDescription field is read
	 * through getUnits.
	 */
	private String quantityUnits;
	private String supplierCountryCode;
	private String productName;
	private String productLogoImage;
	private String features;
	private String companyName;
	private String unitsDescription;
	/**
	 * freeStock and bskCount are kept as text and read through getStock and getBasketCount, so any
	 * numeric use must parse them first.
	 */
	private String freeStock;
	private String bskCount;
	/**
	 * All four flags start false in every new instance and change only through their setters.
	 */
	private boolean selected;
	private boolean editing;
	private boolean pendingUpdate;
	private boolean quantityEditable;
	/**
	 * Null until setSpinnerValues is called; getSpinnerValues returns the same list object, so
	 * changes made through it show here.
	 */
	private ArrayList<SellingUnit> spinnerValues;

	public String getId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSku() {
		return skuCode;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	public String getProductId() {
		return suppId;
	}

	public void setSuppId(String suppId) {
		this.suppId = suppId;
	}

	public void setSuppLogoImageUrl(String suppLogoImageUrl) {
		this.suppLogoImageUrl = suppLogoImageUrl;
	}

	public void setSupplierAddressLine1(String supplierAddressLine1) {
		this.supplierAddressLine1 = supplierAddressLine1;
	}

	public void setSupplierAddressLine2(String supplierAddressLine2) {
		this.supplierAddressLine2 = supplierAddressLine2;
	}

	public void setSupplierAddressLine3(String supplierAddressLine3) {
		this.supplierAddressLine3 = supplierAddressLine3;
	}

	public void setSupplierAddressLine4(String supplierAddressLine4) {
		this.supplierAddressLine4 = supplierAddressLine4;
	}

	public void setSupplierPostcode(String supplierPostcode) {
		this.supplierPostcode = supplierPostcode;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getCode() {
		return quantityUnits;
	}

	public void setQuantityUnits(String quantityUnits) {
		this.quantityUnits = quantityUnits;
	}

	public void setSupplierCountryCode(String supplierCountryCode) {
		this.supplierCountryCode = supplierCountryCode;
	}

	/**
	 * getName returns the product name, not the supplier name or the company name.
	 */
	public String getName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImageUrl() {
		return productLogoImage;
	}

	public void setProductLogoImage(String productLogoImage) {
		this.productLogoImage = productLogoImage;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getUnits() {
		return unitsDescription;
	}

	public void setUnitsDescription(String unitsDescription) {
		this.unitsDescription = unitsDescription;
	}

	public String getStock() {
		return freeStock;
	}

	public void setFreeStock(String freeStock) {
		this.freeStock = freeStock;
	}

	public String getBasketCount() {
		return bskCount;
	}

	public void setBskCount(String bskCount) {
		this.bskCount = bskCount;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public boolean isPendingUpdate() {
		return pendingUpdate;
	}

	public void setPendingUpdate(boolean pendingUpdate) {
		this.pendingUpdate = pendingUpdate;
	}

	public boolean isQuantityEditable() {
		return quantityEditable;
	}

	public void setQuantityEditable(boolean quantityEditable) {
		this.quantityEditable = quantityEditable;
	}

	public ArrayList<SellingUnit> getSpinnerValues() {
		return spinnerValues;
	}

	public void setSpinnerValues(ArrayList<SellingUnit> spinnerValues) {
		this.spinnerValues = spinnerValues;
	}
}
