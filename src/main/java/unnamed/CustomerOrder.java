/*
 * Holds one record of string fields plus a gift flag, each stored and returned unchanged by plain
 * accessors. Because it is Serializable and declares no serialVersionUID, Java computes the
 * version from the class shape. Adding, removing or retyping a field therefore makes copies
 * serialized by the older class fail to read back.
 */
package unnamed;

import java.io.Serializable;

/**
 * A collection location (depot): orderId holds the depot code, customerName the depot name,
 * address the display location, then the address lines, postcode, country code and name, time
 * slots, email, telephone and whether it is the selected depot. Passed between screens, so it is
 * Serializable.
 */
public class CustomerOrder implements Serializable {

	/**
	 * No field is transient, so every field is written when the object is serialized, whether it
	 * was set or not. Each field must stay a Serializable type, which String and boolean are.
	 */
	private String orderId;
	private String customerName;
	private String address;
	private String city;
	private String postcode;
	private String country;
	private String phone;
	private String email;
	private String productName;
	private String productCode;
	private String quantity;
	private String unitPrice;
	private String total;
	private String status;
	private String reference;
	private String shippingMethod;
	private String paymentMethod;
	private String notes;
	/**
	 * gift is a primitive, so it is false until setGift is called, while the string fields start
	 * null.
	 */
	private boolean gift;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * Quantity and unit price are kept as strings. Nothing here parses them or derives a total
	 * from them, so the value given to setTotal stands on its own.
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReference() {
		return reference;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public String getShippingMethod() {
		return shippingMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public boolean isGift() {
		return gift;
	}
}
