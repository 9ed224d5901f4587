/*
 * Bean of seven String fields, each null until its setter runs; setters store what they are given
 * with no trimming or checks, and each getter returns the field of the same name.
 */
package unnamed;

public class AddressRecord {
	private String street;
	private String district;
	private String postcode;
	private String landmark;
	private String nearby;
	private String extra;
	private String memo;

	/**
	 * No value is validated, so an empty string and null stay distinct, exactly as given.
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet() {
		return street;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrict() {
		return district;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setNearby(String nearby) {
		this.nearby = nearby;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}
}
