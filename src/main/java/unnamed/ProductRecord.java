package unnamed;

/**
 * One category row of a category reply: its code, description, count of sub-levels and the
 * background and text colours it is drawn with.
 */
public class ProductRecord {

	/**
	 * Five text values with matching getters and setters. Each stays null until set and is stored
	 * without checks.
	 */
	private String category;
	private String brand;
	private String sku;
	private String model;
	private String color;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getModel() {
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
}
