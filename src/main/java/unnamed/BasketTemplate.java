/*
 * Mutable holder for a template name and a basket id, both plain strings that stay null until set.
 */
package unnamed;

public class BasketTemplate {
	private String templateName;
	private String basketId;

	public String getTemplateName() {
		return templateName;
	}

	public String getBasketId() {
		return basketId;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setBasketId(String basketId) {
		this.basketId = basketId;
	}
}
