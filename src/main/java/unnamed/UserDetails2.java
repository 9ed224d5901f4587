/*
 * Carries one user's contact details, names, login reminder and several settings, all as Strings
 * stored and returned unchanged. Setters follow one naming and getters another, so changing either
 * side of a pair means changing both.
 */
package unnamed;

/**
 * A user's details as the user details reply gives them: telephone 1 is kept as the telephone,
 * telephone 2 as the mobile, the last name as the second name and the reminder question and answer,
 * push message flag and copy-order PDF flag under their screen names.
 */
public class UserDetails2 {

	/**
	 * Every field stays null until its setter runs; nothing here validates, trims or converts a
	 * value.
	 */
	private String returnStatus;
	private String userId;
	private String email;
	private String name;
	private String telephone;
	private String mobile;
	private String fax;
	private String status;
	private String firstName;
	private String secondName;
	private String userPassword;
	private String answer;
	private String question;
	private String pushEnabled;
	private String orderPdf;
	private String showPriceOverride;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The setter and getter names differ (setTelephone1 and getTelephone), so a search for one
	 * name does not find the other.
	 */
	public void setTelephone1(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone2(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFax() {
		return fax;
	}

	/**
	 * Returns the value stored by setStatus under a different getter name.
	 */
	public String getStatusFlag() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * Stored by setLastName, read back through getSecondName.
	 */
	public void setLastName(String secondName) {
		this.secondName = secondName;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	/**
	 * The reminder answer and question are stored by setReminderAnswer and setReminderQuestion and
	 * read through getAnswer and getQuestion.
	 */
	public void setReminderAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setReminderQuestion(String question) {
		this.question = question;
	}

	public String getQuestion() {
		return question;
	}

	public void setPushMessageFlag(String pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public String getPushEnabled() {
		return pushEnabled;
	}

	/**
	 * Stored by setCopyOrderPdfFlag and read back through getOrderPdf.
	 */
	public void setCopyOrderPdfFlag(String orderPdf) {
		this.orderPdf = orderPdf;
	}

	public String getOrderPdf() {
		return orderPdf;
	}

	public void setShowPriceOverride(String showPriceOverride) {
		this.showPriceOverride = showPriceOverride;
	}

	/**
	 * Returns the value stored by setShowPriceOverride, kept as text rather than a boolean.
	 */
	public String getOverridePriceFlag() {
		return showPriceOverride;
	}
}
