package unnamed;

/**
 * The customer account reply: its status and the account it describes.
 */
public class AccountResponse {

	private String returnStatus;
	private CustomerAccount account;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	/**
	 * Null until setAccount is called.
	 */
	public CustomerAccount getAccount() {
		return account;
	}

	public void setAccount(CustomerAccount account) {
		this.account = account;
	}
}
