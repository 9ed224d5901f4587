package unnamed;

/**
 * A company account of the company account search: title holds the company id, author the
 * company name, summary the account reference, icon the buying supplier id and footer the background
 * colour.
 */
public class Article {

	private String title;
	private String author;
	private String path;
	private String label;
	private String summary;
	private String icon;
	private String footer;

	/**
	 * Holds the company id, not a title.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * The background colour is kept as text; turning it into a colour value is left to the caller.
	 */
	public String getFooter() {
		return footer;
	}
}
