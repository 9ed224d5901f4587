/*
 * Holder for three Strings and a Tag list whose setter names do not match their fields: setArtist
 * feeds getOffersHighlight and setGenre feeds getUserType.
 */
package unnamed;

import java.util.ArrayList;

public class Album {
	private String offersHighlight;
	private String title;
	private String userType;
	private ArrayList<Tag> menuSettings;

	public void setArtist(String offersHighlight) {
		this.offersHighlight = offersHighlight;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGenre(String userType) {
		this.userType = userType;
	}

	public void setTags(ArrayList<Tag> menuSettings) {
		this.menuSettings = menuSettings;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<Tag> getTags() {
		return menuSettings;
	}

	public String getOffersHighlight() {
		return offersHighlight;
	}

	public String getUserType() {
		return userType;
	}
}
