/*
 * Flat holder for a parsed server reply; all 21 fields are Strings, each null until set, and
 * nothing is parsed or checked. BasketCountTask reads one after parsing a GetBasketCount reply. It
 * treats the reply as a success only when getReturnStatus equals "Ok" ignoring case, and then
 * stores getExtra as the basket count. Any other status, including null, leaves the stored count
 * and the badge as they were.
 */
package unnamed;

public class ApiResponse {
	private String returnStatus;
	private String userId;
	private String code;
	private String sessionId;
	private String defaultCampId;
	private String campId;
	private String message;
	private String action;
	private String button1Label;
	private String button2Label;
	private String footer;
	private String header;
	private String note;
	private String timestamp;
	private String token;
	private String reference;
	private String extra;
	private String flag;
	private String messageTitle;
	private String data;
	private String statusText;

	/**
	 * Stored as sent with no case folding; the comparison with "Ok" in BasketCountTask ignores
	 * case itself, so "OK" and "ok" both pass.
	 */
	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	/**
	 * A null status fails the null check in BasketCountTask before the "Ok" test runs, so no count
	 * is stored for it.
	 */
	public String getReturnStatus() {
		return returnStatus;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setDefaultCampId(String defaultCampId) {
		this.defaultCampId = defaultCampId;
	}

	public void setCampId(String campId) {
		this.campId = campId;
	}

	public String getCampId() {
		return campId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setButton1Label(String button1Label) {
		this.button1Label = button1Label;
	}

	public String getButton1Label() {
		return button1Label;
	}

	public void setButton2Label(String button2Label) {
		this.button2Label = button2Label;
	}

	public String getButton2Label() {
		return button2Label;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getFooter() {
		return footer;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * For a GetBasketCount reply this String becomes the basket count. The badge shows it unless
	 * it is null or "0", so the value "0" hides the badge rather than showing a zero.
	 */
	public String getExtra() {
		return extra;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getStatusText() {
		return statusText;
	}
}
