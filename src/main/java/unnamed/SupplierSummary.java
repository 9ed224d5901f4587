/*
 * Carries a supplier's id, name, four address lines, favourites count and logo as text; fields are
 * filled only through the setters.
 */
package unnamed;

public class SupplierSummary {
	private String supplierId;
	private String supplierName;
	private String addressLine3;
	/**
	 * Favourites count is held as text, so a caller needing a number must parse it, and a blank
	 * count fails there.
	 */
	private String favouritesCount;
	private String supplierLogo;
	private String addressLine4;
	private String addressLine1;
	private String addressLine2;

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public void setFavouritesCount(String favouritesCount) {
		this.favouritesCount = favouritesCount;
	}

	public void setSupplierLogo(String supplierLogo) {
		this.supplierLogo = supplierLogo;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}
}
