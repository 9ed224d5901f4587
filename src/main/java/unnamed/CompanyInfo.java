/*
 * A plain holder for company values. Each setter stores one reply value as text, and each getter
 * hands it back unchanged, with no parsing, defaults or checks, so a field never set reads as
 * null. Several getters have names that differ from the field they read, so match reply tags to
 * accessors by field, not by getter name.
 */
package unnamed;

/**
 * A company as the company replies give it: contact and address fields, plus the basket count,
 * group ids and display flags of the session's company. Every value is kept as the reply's text.
 */
public class CompanyInfo {

	private String cmpId;
	private String companyName;
	private String companyRegNo;
	private String companyTaxNo;
	private String telephone1;
	private String telephone2;
	private String fax;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressLine4;
	private String postcode;
	private String email;
	private String companyLogo;
	private String webUrl;
	private String countryCode;
	private String countryName;
	private String basketCount;
	private String supplierId;
	private String groupCmpId;
	private String groupAccountRef;
	private String displayAccountRef;
	private String showPrice;

	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}

	/**
	 * Returns cmpId, the value stored by setCmpId.
	 */
	public String getCompanyId() {
		return cmpId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getName() {
		return companyName;
	}

	public void setCompanyRegNo(String companyRegNo) {
		this.companyRegNo = companyRegNo;
	}

	public String getRegistrationNumber() {
		return companyRegNo;
	}

	public void setCompanyTaxNo(String companyTaxNo) {
		this.companyTaxNo = companyTaxNo;
	}

	/**
	 * Returns companyTaxNo, the value stored by setCompanyTaxNo.
	 */
	public String getVatNumber() {
		return companyTaxNo;
	}

	public void setTelephone1(String telephone1) {
		this.telephone1 = telephone1;
	}

	/**
	 * Returns only the first telephone; the second is read through getMobile.
	 */
	public String getTelephone() {
		return telephone1;
	}

	public void setTelephone2(String telephone2) {
		this.telephone2 = telephone2;
	}

	/**
	 * Returns telephone2, the value stored by setTelephone2.
	 */
	public String getMobile() {
		return telephone2;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFax() {
		return fax;
	}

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

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	public String getAddressLine4() {
		return addressLine4;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the one email field stored by setEmail; there is no separate PDF address.
	 */
	public String getPdfEmail() {
		return email;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getLogoUrl() {
		return companyLogo;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getWebsite() {
		return webUrl;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * Returns the country name set by setCountryName, not the code set by setCountryCode.
	 */
	public String getSelectedCountry() {
		return countryName;
	}

	/**
	 * Returns basketCount as the reply's text. A caller needing a number must parse it and handle
	 * null or non-numeric text itself.
	 */
	public String getBasketAmount() {
		return basketCount;
	}

	public void setBasketCount(String basketCount) {
		this.basketCount = basketCount;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setGroupCmpId(String groupCmpId) {
		this.groupCmpId = groupCmpId;
	}

	/**
	 * getAccountId and getAccountCode both read groupAccountRef, so they return the same value.
	 * getAccountRef below reads displayAccountRef instead.
	 */
	public String getAccountId() {
		return groupAccountRef;
	}

	public String getAccountCode() {
		return groupAccountRef;
	}

	public void setGroupAccountRef(String groupAccountRef) {
		this.groupAccountRef = groupAccountRef;
	}

	public String getAccountRef() {
		return displayAccountRef;
	}

	public void setDisplayAccountRef(String displayAccountRef) {
		this.displayAccountRef = displayAccountRef;
	}

	/**
	 * Returns the showPrice flag as the reply's text, not as a boolean, so callers compare
	 * strings.
	 */
	public String getPriceDisplay() {
		return showPrice;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}
}
