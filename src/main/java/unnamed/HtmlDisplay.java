package unnamed;

/**
 * A block of HTML sent by the server for display.
 */
public class HtmlDisplay {

	/**
	 * The HTML is held exactly as given, and nothing here escapes or checks it.
	 */
	private String displayHtml;

	public String getDisplayHtml() {
		return displayHtml;
	}

	public void setDisplayHtml(String displayHtml) {
		this.displayHtml = displayHtml;
	}
}
