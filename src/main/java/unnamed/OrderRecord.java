package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A variant list as a variant reply gives it: the reply status, the image URL prefix, the options
 * label, how many options to show, the layout style and the variants. It is handed to the variant
 * screen as an intent extra, so it is serializable.
 */
public class OrderRecord implements Serializable {

	/**
	 * reference and title have setters but no getters.
	 */
	private String reference;
	private String title;
	private String date;
	private String status;
	private String note;
	/**
	 * ArrayList is serializable, but writing succeeds only if every Product3 in it is serializable
	 * too.
	 */
	private ArrayList<Product3> items;

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setItems(ArrayList<Product3> items) {
		this.items = items;
	}

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Returns the stored list, not a copy.
	 */
	public ArrayList<Product3> getItems() {
		return items;
	}
}
