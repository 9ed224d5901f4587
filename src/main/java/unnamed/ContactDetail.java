package unnamed;

/**
 * One contact-us entry: a title, the value shown (phone number, email or web address), its type
 * (PHONE, EMAIL or WEB), its rank and the colour of its value.
 */
public class ContactDetail {

	private String title;
	private String description;
	private int rnk;
	private String itemType;
	private String colour;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The rank is stored but no getter reads it, so nothing can sort by it through this class.
	 */
	public void setRnk(int rnk) {
		this.rnk = rnk;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getType() {
		return itemType;
	}

	/**
	 * Colour is stored only; no getter returns it.
	 */
	public void setColour(String colour) {
		this.colour = colour;
	}
}
