package unnamed;

/**
 * A customer account of the user: category holds the company id, brand the account reference,
 * model the buying supplier id, color the customer name and sku the account reference to show.
 */
public class ProductKey {

	private String category;
	private String brand;
	private String model;
	private String color;
	private String sku;

	/**
	 * Getters are named by meaning, not by field. getId reads category, getCode reads brand, and
	 * getName reads model. Each value is stored without checks.
	 */
	public String getId() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCode() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getName() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
