/*
 * Holds one supplier's details as text: ids, name, four address lines, postcode, logo URL, tax and
 * registration numbers, website, telephone, business type and account dates. Several getters are
 * second names for the same field, so both names return the same value and share one setter.
 */
package unnamed;

public class Supplier {
	private String suppId;
	private String cmpId;
	private String supplierName;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressLine4;
	private String postcode;
	private String imageUrl;
	private String companyTaxNo;
	private String companyRegNo;
	private String webUrl;
	private String telephone1;
	private String businessType;
	private String requestDate;
	private String activeSince;
	private String accountRef;

	public void setSuppId(String suppId) {
		this.suppId = suppId;
	}

	/**
	 * Returns suppId; getCampId likewise returns cmpId.
	 */
	public String getSupplierId() {
		return suppId;
	}

	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}

	public String getCampId() {
		return cmpId;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getName() {
		return supplierName;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddress1() {
		return addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getAddress2() {
		return addressLine2;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public String getAddress3() {
		return addressLine3;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	public String getAddressLine4() {
		return addressLine4;
	}

	public String getAddress4() {
		return addressLine4;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Second name for imageUrl; setImageUrl feeds both this and getImageUrl.
	 */
	public String getLogoUrl() {
		return imageUrl;
	}

	public void setCompanyTaxNo(String companyTaxNo) {
		this.companyTaxNo = companyTaxNo;
	}

	/**
	 * Returns companyTaxNo, the value given to setCompanyTaxNo.
	 */
	public String getVatNo() {
		return companyTaxNo;
	}

	public void setCompanyRegNo(String companyRegNo) {
		this.companyRegNo = companyRegNo;
	}

	/**
	 * Returns companyRegNo under the name getCompanyNo.
	 */
	public String getCompanyNo() {
		return companyRegNo;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * Website, telephone and business type are read as getWebsite, getTelephone and getSicType
	 * from the webUrl, telephone1 and businessType fields.
	 */
	public String getWebsite() {
		return webUrl;
	}

	public void setTelephone1(String telephone1) {
		this.telephone1 = telephone1;
	}

	public String getTelephone() {
		return telephone1;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getSicType() {
		return businessType;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	/**
	 * Request date and active since are kept as the text given, not parsed as dates, so ordering
	 * suppliers by them needs parsing by the caller.
	 */
	public String getRequestDate() {
		return requestDate;
	}

	public void setActiveSince(String activeSince) {
		this.activeSince = activeSince;
	}

	public String getActiveSince() {
		return activeSince;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public String getAccountRef() {
		return accountRef;
	}
}
