package unnamed;

/**
 * The existing-SKU check reply: publisher holds the status, title the message, subtitle the
 * message title, author the action, then the product's image URLs, SKU, name, free stock and units.
 */
public class BookInfo {

	private String publisher;
	private String title;
	private String subtitle;
	private String author;
	private String year;
	private String isbn;
	private String language;
	private String format;
	private String pages;
	private String notes;

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * The product name is kept in the language field.
	 */
	public String getProductName() {
		return language;
	}

	public String getIsbn() {
		return isbn;
	}

	/**
	 * getStock reads the format field.
	 */
	public String getStock() {
		return format;
	}

	/**
	 * getImage reads the pages field, and getImageBaseUrl below reads the year field. The stored
	 * values follow the reply order given above, not these field names.
	 */
	public String getImage() {
		return pages;
	}

	public String getImageBaseUrl() {
		return year;
	}
}
