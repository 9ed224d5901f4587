/*
 * Plain holder for one parsed reply. Every field is a String except the ProductKey list, each
 * field is null until its setter runs, and setters store what they get with no checks. Some
 * getters use names unlike their fields, as noted below.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A user's accounts reply (status, user, display flags and accounts); also one invited user
 * (name, email and login count).
 */
public class AccountListResponse {

	private String returnStatus;
	private String email;
	private String userName;
	private String showLov;
	private String showTextField;
	private String text;
	private ArrayList<ProductKey> accounts;
	private String loginCount;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns userName, the value stored by setUserName.
	 */
	public String getName() {
		return userName;
	}

	public void setShowLov(String showLov) {
		this.showLov = showLov;
	}

	public void setShowTextField(String showTextField) {
		this.showTextField = showTextField;
	}

	/**
	 * Returns text, the value stored by setText.
	 */
	public String getPromptText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it changes this
	 * object's list; it is null until setAccounts is called.
	 */
	public ArrayList<ProductKey> getAccounts() {
		return accounts;
	}

	public void setAccounts(ArrayList<ProductKey> accounts) {
		this.accounts = accounts;
	}

	public void setLoginCount(String loginCount) {
		this.loginCount = loginCount;
	}

	public String getLoginCount() {
		return loginCount;
	}
}
