package unnamed;

import java.util.ArrayList;

/**
 * The contact-us reply: its status and the contact entries.
 */
public class ContactResponse {

	/**
	 * The status is stored but no getter returns it.
	 */
	private String returnStatus;
	private ArrayList<ContactDetail> contacts;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setContacts(ArrayList<ContactDetail> contacts) {
		this.contacts = contacts;
	}

	/**
	 * Returns the stored list itself, or null before setContacts is called.
	 */
	public ArrayList<ContactDetail> getContacts() {
		return contacts;
	}
}
