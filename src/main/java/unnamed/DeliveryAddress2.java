/*
 * Stores a saved address as strings exactly as set. Many getters are named differently from the
 * field they read, so callers must go by the field each returns, not by the getter name.
 */
package unnamed;

/**
 * A saved delivery address; the spinner shows its first line, or its display value when the
 * first line is empty.
 */
public class DeliveryAddress2 {

	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressLine4;
	private String addressName;
	private String postcode;
	private String addressType;
	private String sortOrder;
	private String countryCode;
	private String countryName;
	private String suppAddressRef;
	private String ediRef;
	private String displayValue;

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	/**
	 * Returns addressLine1, the line the spinner falls back from when it is empty.
	 */
	public String getLine1() {
		return addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	/**
	 * getTown returns addressLine3; there is no separate town field.
	 */
	public String getTown() {
		return addressLine3;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	/**
	 * getCounty returns addressLine4.
	 */
	public String getCounty() {
		return addressLine4;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	/**
	 * getCompanyName returns addressName, set by setAddressName.
	 */
	public String getCompanyName() {
		return addressName;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * Returns the country name; the code stored by setCountryCode has no getter here.
	 */
	public String getCountry() {
		return countryName;
	}

	public void setSuppAddressRef(String suppAddressRef) {
		this.suppAddressRef = suppAddressRef;
	}

	/**
	 * getAddressId returns suppAddressRef.
	 */
	public String getAddressId() {
		return suppAddressRef;
	}

	public void setEdiRef(String ediRef) {
		this.ediRef = ediRef;
	}

	/**
	 * getAddressLabel returns ediRef, while getLabel below returns displayValue; the two are
	 * different fields.
	 */
	public String getAddressLabel() {
		return ediRef;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public String getLabel() {
		return displayValue;
	}
}
