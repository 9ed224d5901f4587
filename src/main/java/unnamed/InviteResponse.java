/*
 * Holds an invite reply as given; getTitle returns what setInviteTitle stored, and setUsers keeps
 * the caller's list of AccountListResponse entries itself, not a copy.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The invite reply: its status, the invite title and the invited users.
 */
public class InviteResponse {

	private String status;
	private String inviteTitle;
	private ArrayList<AccountListResponse> users;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setInviteTitle(String inviteTitle) {
		this.inviteTitle = inviteTitle;
	}

	public String getTitle() {
		return inviteTitle;
	}

	public void setUsers(ArrayList<AccountListResponse> users) {
		this.users = users;
	}

	public ArrayList<AccountListResponse> getUsers() {
		return users;
	}
}
