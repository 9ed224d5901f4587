/*
 * Supplier-level strings, an expanded flag and a BasketLine list, with equals and hashCode built
 * from code and accountRef alone.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One group of the basket list: a supplier with its basket lines as variants. Two groups are equal
 * when their code and account ref are, so the basket can merge the copies made per line.
 */
public class Product {
	private String code;
	private String supplierName;
	private String imageUrl;
	private String supplierAddressLine3;
	private String companyName;
	private String currency;
	private String priceLabel;
	private String accountRef;
	/**
	 * supplierId and sku have setters only in this class, and neither plays any part in equality.
	 */
	private String supplierId;
	private String sku;
	private String formattedTotal;
	/**
	 * expanded starts false and is ignored by equals, so an open group still matches a closed
	 * copy.
	 */
	private boolean expanded;
	/**
	 * variants is not compared in equals, so two groups with different lines still count as equal.
	 */
	private ArrayList<BasketLine> variants;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSupplierAddressLine3() {
		return supplierAddressLine3;
	}

	public void setSupplierAddressLine3(String supplierAddressLine3) {
		this.supplierAddressLine3 = supplierAddressLine3;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getFormattedTotal() {
		return formattedTotal;
	}

	public void setFormattedTotal(String formattedTotal) {
		this.formattedTotal = formattedTotal;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public ArrayList<BasketLine> getVariants() {
		return variants;
	}

	public void setVariants(ArrayList<BasketLine> variants) {
		this.variants = variants;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false; an instance of a subclass
		// can still match.
		if (!(other instanceof Product)) {
			return false;
		}
		Product product = (Product) other;
		// Each key is compared so that two nulls match and a null against a value does not. For
		// example, code "A" with a null accountRef equals another group with code "A" and a null
		// accountRef.
		return (code == null ? product.code == null : code.equals(product.code))
				&& (accountRef == null ? product.accountRef == null : accountRef.equals(product.accountRef));
	}

	@Override
	public int hashCode() {
		// Hashes the same two keys that equals compares, with null counting as 0, so equal groups
		// hash alike; code null and accountRef null give 0 * 31 + 0 = 0. Changing code or
		// accountRef while the object is held in a HashSet, or used as a HashMap key, leaves it
		// filed under its old hash.
		return (code == null ? 0 : code.hashCode()) * 31 + (accountRef == null ? 0 : accountRef.hashCode());
	}
}
