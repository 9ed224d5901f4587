/*
 * Nine string fields, each read by a getter named after its field, while most setters carry other
 * names. NotificationActionListener.markMessageRead takes an instance as a message.
 */
package unnamed;

public class Order2 {
	private String title;
	private String text;
	private String dateLabel;
	private String total;
	private String customerName;
	private String time;
	private String currency;
	private String userFlag;
	private String readStatus;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getDateLabel() {
		return dateLabel;
	}

	public String getTime() {
		return time;
	}

	/**
	 * getDate returns the value given to setCurrency, not a date field.
	 */
	public String getDate() {
		return currency;
	}

	public String getUserFlag() {
		return userFlag;
	}

	public String getReadStatus() {
		return readStatus;
	}

	/**
	 * setPhone fills title, setEmail fills text, setOrderId fills dateLabel, setNotes fills time,
	 * setCreatedAt fills userFlag and setStatus fills readStatus; read each back through the
	 * getter of that field.
	 */
	public void setPhone(String title) {
		this.title = title;
	}

	public void setEmail(String text) {
		this.text = text;
	}

	public void setOrderId(String dateLabel) {
		this.dateLabel = dateLabel;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * customerName has no getter, so this value is stored but never read from this class.
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setNotes(String time) {
		this.time = time;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCreatedAt(String userFlag) {
		this.userFlag = userFlag;
	}

	public void setStatus(String readStatus) {
		this.readStatus = readStatus;
	}
}
