/*
 * Serializable bean for a basket checkout reply, holding 57 String fields. They cover supplier and
 * contact details, delivery address lines, totals, titles and labels, switches sent as text, and a
 * status with a message and button texts. Setters store values as given and getters return them;
 * nothing is parsed, checked or derived, and each field is null until its setter runs. Because
 * every field is a String, the whole object can be serialized as it is.
 */
package unnamed;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and then an instance serialized before the change no longer
 * deserializes.
 */
public class BasketResponse implements Serializable {
	private String supplierId;
	private String supplierName;
	private String userId;
	private String contactName;
	private String contactPhone;
	/**
	 * The delivery date is text as sent; no date parsing or format check happens here, so an empty
	 * string is kept as it is.
	 */
	private String deliveryDate;
	private String supplierLogo;
	private String supplierAddressLine3;
	private String customerAddress;
	private String accountRef;
	/**
	 * Totals are Strings as sent; no sum is checked or computed, so nothing here makes itemTotal
	 * plus deliveryTotal equal supplierTotal.
	 */
	private String itemTotal;
	private String deliveryTotal;
	private String supplierTotal;
	private String poNumber;
	private String instructions;
	private String orderSummaryTitle;
	private String deliveryInstructionsTitle;
	private String deliveryAddressTitle;
	private String optionCode;
	/**
	 * Flags like this one are kept as text, so any check on them must compare strings; no value is
	 * turned into a boolean here.
	 */
	private String deliveryDateFlag;
	/**
	 * The four address lines and the postcode are separate Strings that nothing joins, and
	 * customerAddress is held apart from them.
	 */
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressLine4;
	private String postcode;
	private String userAddressEntry;
	private String enableInstructions;
	private String dateMessage;
	private String contactDetailsTitle;
	private String vatTitle;
	private String vatValue;
	private String highlightAddress;
	private String hideMisc;
	private String highlightAddrColour;
	private String consumer;
	private String consEmail;
	private String consEmail1;
	private String submitBtn;
	private String nextBtn;
	private String delSwitch;
	private String showCashSwitch;
	private String cashTitle;
	private String pdqTitle;
	private String cashSwitch;
	private String dbc;
	private String deliveryMessageText;
	private String showHeader;
	private String deliveryTitle;
	private String notesTitle;
	private String showAcctBtn;
	private String showPayBtn;
	private String status;
	private String messageTitle;
	private String message;
	private String positiveButtonText;
	private String negativeButtonText;
	/**
	 * companyName is separate from supplierName; each has its own setter and getter.
	 */
	private String companyName;

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setSupplierLogo(String supplierLogo) {
		this.supplierLogo = supplierLogo;
	}

	public void setSupplierAddressLine3(String supplierAddressLine3) {
		this.supplierAddressLine3 = supplierAddressLine3;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public String getAccountRef() {
		return accountRef;
	}

	public void setItemTotal(String itemTotal) {
		this.itemTotal = itemTotal;
	}

	public void setDeliveryTotal(String deliveryTotal) {
		this.deliveryTotal = deliveryTotal;
	}

	public void setSupplierTotal(String supplierTotal) {
		this.supplierTotal = supplierTotal;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	/**
	 * Returns poNumber, the value stored by setPoNumber.
	 */
	public String getCustomerOrderRef() {
		return poNumber;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setOrderSummaryTitle(String orderSummaryTitle) {
		this.orderSummaryTitle = orderSummaryTitle;
	}

	public void setDeliveryInstructionsTitle(String deliveryInstructionsTitle) {
		this.deliveryInstructionsTitle = deliveryInstructionsTitle;
	}

	/**
	 * Returns deliveryInstructionsTitle, set by setDeliveryInstructionsTitle.
	 */
	public String getDeliveryOtherTitle() {
		return deliveryInstructionsTitle;
	}

	public void setDeliveryAddressTitle(String deliveryAddressTitle) {
		this.deliveryAddressTitle = deliveryAddressTitle;
	}

	public String getDeliveryAddressTitle() {
		return deliveryAddressTitle;
	}

	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}

	public String getOptionCode() {
		return optionCode;
	}

	public void setDeliveryDateFlag(String deliveryDateFlag) {
		this.deliveryDateFlag = deliveryDateFlag;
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

	/**
	 * Returns addressLine3, set by setAddressLine3.
	 */
	public String getTown() {
		return addressLine3;
	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	/**
	 * Returns addressLine4, set by setAddressLine4.
	 */
	public String getCounty() {
		return addressLine4;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setUserAddressEntry(String userAddressEntry) {
		this.userAddressEntry = userAddressEntry;
	}

	/**
	 * Returns userAddressEntry as text, set by setUserAddressEntry.
	 */
	public String getAddressEditable() {
		return userAddressEntry;
	}

	public void setEnableInstructions(String enableInstructions) {
		this.enableInstructions = enableInstructions;
	}

	/**
	 * Returns enableInstructions, set by setEnableInstructions.
	 */
	public String getShowInstructions() {
		return enableInstructions;
	}

	public void setDateMessage(String dateMessage) {
		this.dateMessage = dateMessage;
	}

	public void setContactDetailsTitle(String contactDetailsTitle) {
		this.contactDetailsTitle = contactDetailsTitle;
	}

	public String getContactDetailsTitle() {
		return contactDetailsTitle;
	}

	public void setVatTitle(String vatTitle) {
		this.vatTitle = vatTitle;
	}

	public void setVatValue(String vatValue) {
		this.vatValue = vatValue;
	}

	public void setHighlightAddress(String highlightAddress) {
		this.highlightAddress = highlightAddress;
	}

	public void setHideMisc(String hideMisc) {
		this.hideMisc = hideMisc;
	}

	public void setHighlightAddrColour(String highlightAddrColour) {
		this.highlightAddrColour = highlightAddrColour;
	}

	public void setConsumer(String consumer) {
		this.consumer = consumer;
	}

	/**
	 * Returns consumer, set by setConsumer.
	 */
	public String getContactDetailsRequired() {
		return consumer;
	}

	public void setConsEmail(String consEmail) {
		this.consEmail = consEmail;
	}

	/**
	 * Returns consEmail, not consEmail1.
	 */
	public String getContactEmail() {
		return consEmail;
	}

	public void setConsEmail1(String consEmail1) {
		this.consEmail1 = consEmail1;
	}

	/**
	 * Returns consEmail1, set by setConsEmail1; it is separate from the value getContactEmail
	 * returns.
	 */
	public String getUserEmail() {
		return consEmail1;
	}

	public void setSubmitBtn(String submitBtn) {
		this.submitBtn = submitBtn;
	}

	/**
	 * Button labels and show flags are returned as stored, so a null value passes straight through
	 * to the caller.
	 */
	public String getSubmitBtn() {
		return submitBtn;
	}

	public void setNextBtn(String nextBtn) {
		this.nextBtn = nextBtn;
	}

	public String getNextBtn() {
		return nextBtn;
	}

	public void setDelSwitch(String delSwitch) {
		this.delSwitch = delSwitch;
	}

	public void setShowCashSwitch(String showCashSwitch) {
		this.showCashSwitch = showCashSwitch;
	}

	public void setCashTitle(String cashTitle) {
		this.cashTitle = cashTitle;
	}

	public void setPdqTitle(String pdqTitle) {
		this.pdqTitle = pdqTitle;
	}

	public void setCashSwitch(String cashSwitch) {
		this.cashSwitch = cashSwitch;
	}

	public void setDbc(String dbc) {
		this.dbc = dbc;
	}

	public void setDeliveryMessageText(String deliveryMessageText) {
		this.deliveryMessageText = deliveryMessageText;
	}

	public String getDeliveryMessageText() {
		return deliveryMessageText;
	}

	public void setShowHeader(String showHeader) {
		this.showHeader = showHeader;
	}

	public void setDeliveryTitle(String deliveryTitle) {
		this.deliveryTitle = deliveryTitle;
	}

	public void setNotesTitle(String notesTitle) {
		this.notesTitle = notesTitle;
	}

	/**
	 * Returns notesTitle, set by setNotesTitle; it is not the instructions text, which
	 * getInstructions returns.
	 */
	public String getInstructionsHint() {
		return notesTitle;
	}

	public void setShowAcctBtn(String showAcctBtn) {
		this.showAcctBtn = showAcctBtn;
	}

	public String getShowAcctBtn() {
		return showAcctBtn;
	}

	public void setShowPayBtn(String showPayBtn) {
		this.showPayBtn = showPayBtn;
	}

	public String getShowPayBtn() {
		return showPayBtn;
	}

	/**
	 * status, messageTitle, message and the two button texts are separate fields with no link
	 * between them, so setting the status changes none of the others.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setPositiveButtonText(String positiveButtonText) {
		this.positiveButtonText = positiveButtonText;
	}

	public String getPositiveButtonText() {
		return positiveButtonText;
	}

	public void setNegativeButtonText(String negativeButtonText) {
		this.negativeButtonText = negativeButtonText;
	}

	public String getNegativeButtonText() {
		return negativeButtonText;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}
}
