/*
 * Carries one product's sixteen text values and two lists, options and attachments, in a mutable
 * holder. Being Serializable, an instance can be written whole with Java serialization. That also
 * writes both lists, so their elements must be serializable too, and ProductOption is. No accessor
 * converts or checks a value, so prices, sizes, weights and ratings all stay as text.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One variant of a variant reply: its SKU codes, name, free stock, price, supplier, image, basket
 * count, favourite flag and image option, promotion text, whether it may be bought, the number of
 * options, its units of sale and its product options. Every value is kept as the reply's text.
 */
public class Product3 implements Serializable {

	/**
	 * type and quantity start null like every field here; nothing sets a default.
	 */
	private String type;
	private String quantity;
	private String sku;
	private String brand;
	private String name;
	private String description;
	private String price;
	private String image;
	private String thumbnail;
	private String unit;
	private String size;
	private String weight;
	private String color;
	private String rating;
	private String code;
	private String category;
	/**
	 * Both lists are kept by reference: the setters store the list they are given, not a copy, and
	 * the getters return that same list, so changes a caller makes to it show up here. Null is
	 * stored as given.
	 */
	private ArrayList<ProductOption> options;
	private ArrayList<LinkItem> attachments;

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setOptions(ArrayList<ProductOption> options) {
		this.options = options;
	}

	public void setAttachments(ArrayList<LinkItem> attachments) {
		this.attachments = attachments;
	}

	public String getSku() {
		return sku;
	}

	public String getBrand() {
		return brand;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getUnit() {
		return unit;
	}

	public String getSize() {
		return size;
	}

	public String getWeight() {
		return weight;
	}

	public String getColor() {
		return color;
	}

	public String getRating() {
		return rating;
	}

	public String getCode() {
		return code;
	}

	public ArrayList<ProductOption> getOptions() {
		return options;
	}

	public ArrayList<LinkItem> getAttachments() {
		return attachments;
	}

	/**
	 * The quantity is kept as text, so a caller must parse it before any arithmetic, for example
	 * "3" to 3.
	 */
	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
