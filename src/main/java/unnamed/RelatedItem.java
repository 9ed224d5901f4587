package unnamed;

/**
 * One related item of a product: its description and its type.
 */
public class RelatedItem {

	/**
	 * Both values are kept as text, null until their setters run.
	 */
	private String description;
	private String type;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}
}
