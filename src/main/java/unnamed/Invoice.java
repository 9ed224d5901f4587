package unnamed;

/**
 * One offer product of a product list reply: supplier id, product and supplier names, company, free
 * stock, product group, account reference, SKU code, image URL, base price and unit, company id and
 * promotion text. Fields keep the names that the handler and the offer list use for them; every
 * value is kept as the reply's text.
 */
public class Invoice {

	/**
	 * Every field stays null until its setter runs.
	 */
	private String customerName;
	/**
	 * Issue and due dates are plain text, so nothing keeps the due date after the issue date.
	 */
	private String issueDate;
	private String invoiceNumber;
	private String dueDate;
	private String notes;
	private String customerEmail;
	private String paymentMethod;
	private String customerPhone;
	/**
	 * Subtotal, discount, total, paid amount and tax are separate strings. Nothing here works out
	 * the total from the others or checks that they agree.
	 */
	private String subtotal;
	private String discount;
	private String total;
	private String paidAmount;
	private String tax;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}
}
