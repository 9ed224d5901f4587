/*
 * Ties a title and a code to one ProductDetail; getDetails returns that same ProductDetail object,
 * not a copy, so edits to it show wherever it is held.
 */
package unnamed;

public class ProductGroup {
	private String title;
	private String code;
	private ProductDetail details;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDetails(ProductDetail details) {
		this.details = details;
	}

	public ProductDetail getDetails() {
		return details;
	}
}
