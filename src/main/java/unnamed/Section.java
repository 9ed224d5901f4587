package unnamed;

import java.util.ArrayList;

/**
 * A titled group of text items, e.g. the delivery option texts of a reply with its status and
 * message type.
 */
public class Section {

	private String title;
	private String subtitle;
	/**
	 * Items keeps the caller's list itself, not a copy.
	 */
	private ArrayList<SectionItem> items;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setItems(ArrayList<SectionItem> items) {
		this.items = items;
	}
}
