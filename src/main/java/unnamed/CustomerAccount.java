package unnamed;

/**
 * A customer account as the server describes it: the HTML that shows its details.
 */
public class CustomerAccount {

	/**
	 * Null until setHtml is called; nothing here builds the HTML.
	 */
	private HtmlDisplay html;

	public HtmlDisplay getHtml() {
		return html;
	}

	public void setHtml(HtmlDisplay html) {
		this.html = html;
	}
}
