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
}
