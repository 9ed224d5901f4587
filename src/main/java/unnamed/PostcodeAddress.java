package unnamed;

/**
 * One address that a postcode search returns; the list row shows its first line.
 */
public class PostcodeAddress {

	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressLine4;
	private String postcode;
	private String countryCode;
	private String countryName;
	private String suppAddressRef;

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine1() {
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
	 * Returns addressLine3, the value given to setAddressLine3.
	 */
	public String getTown() {
		return addressLine3;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	/**
	 * Returns addressLine4, not countryName or countryCode; neither of those two has a getter
	 * here.
	 */
	public String getCountry() {
		return addressLine4;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setSuppAddressRef(String suppAddressRef) {
		this.suppAddressRef = suppAddressRef;
	}
}
