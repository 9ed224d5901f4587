/*
 * One entry with a name, link, note and featured flag. The note can be set but has no getter here,
 * and the locker flow sends the name as the chosen locker id.
 */
package unnamed;

public class CatalogItem {
	private String name;
	private String link;
	private String note;
	private boolean featured;

	public String getLink() {
		return link;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}
}
