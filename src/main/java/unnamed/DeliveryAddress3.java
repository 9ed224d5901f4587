/*
 * Holds one set of delivery details as plain text: each setter stores its value unchanged and each
 * getter returns the stored value, with no parsing, trimming or checks in between. Fields with no
 * initialiser read as null until set. The last block of fields starts as empty text and has only
 * getters in this class, so reading them before anything fills them gives "" rather than null. Any
 * meaning of a flag, date or reference value lives with the code that reads it.
 */
package unnamed;

/**
 * The default delivery details of an order: the address with its name and lines, the contact, the
 * delivery date and time with their display flags, the supplier notes, the PO number and the
 * supplier's address reference. Every value is kept as the reply's text.
 */
public class DeliveryAddress3 {

	/**
	 * Kept apart from name and the four numbered lines; nothing here builds one from the others,
	 * so each must be set on its own.
	 */
	private String address;
	private String name;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressLine4;
	private String postcode;
	private String contactName;
	private String contactPhone;
	/**
	 * contactRequired and showSpecialDelivery are kept as text, not booleans; no value is checked
	 * or converted when set.
	 */
	private String contactRequired;
	private String showSpecialDelivery;
	private String supplierNotes;
	/**
	 * deliveryDate, deliveryDateDp and deliveryTime are separate strings; setting one does not
	 * update the others.
	 */
	private String deliveryDate;
	private String deliveryDateDp;
	private String deliverySummaryText;
	private String deliveryDateFlg;
	private String deliveryTime;
	private String optdId;
	private String poNumber;
	private String suppAddressRef;
	/**
	 * Starts as empty text rather than null, so its getter gives "" when nothing has filled it;
	 * the same holds for each field down to priceBreak.
	 */
	private String pricePercentage = "";
	private String deliveryCountry = "";
	private String deliveryAddress = "";
	private String firstName = "";
	private String lastName = "";
	private String companyName = "";
	private String discountPercent = "";
	private String campaignId = "";
	private String priceBreak = "";

	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setContactRequired(String contactRequired) {
		this.contactRequired = contactRequired;
	}

	public void setShowSpecialDelivery(String showSpecialDelivery) {
		this.showSpecialDelivery = showSpecialDelivery;
	}

	public void setSupplierNotes(String supplierNotes) {
		this.supplierNotes = supplierNotes;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDeliveryDateDp(String deliveryDateDp) {
		this.deliveryDateDp = deliveryDateDp;
	}

	public void setDeliverySummaryText(String deliverySummaryText) {
		this.deliverySummaryText = deliverySummaryText;
	}

	public void setDeliveryDateFlg(String deliveryDateFlg) {
		this.deliveryDateFlg = deliveryDateFlg;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setOptdId(String optdId) {
		this.optdId = optdId;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public void setSuppAddressRef(String suppAddressRef) {
		this.suppAddressRef = suppAddressRef;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public String getAddressLine4() {
		return addressLine4;
	}

	public String getPostcode() {
		return postcode;
	}

	/**
	 * Returns the stored text as is; no percentage is parsed or range-checked here.
	 */
	public String getPricePercentage() {
		return pricePercentage;
	}

	public String getDeliveryCountry() {
		return deliveryCountry;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public String getPriceBreak() {
		return priceBreak;
	}
}
