package unnamed;

import java.util.ArrayList;

/**
 * One group of the basket list: a supplier with its basket lines as variants. Two groups are equal
 * when their code and rating are, so the basket can merge the copies made per line.
 */
public class Product {
	private String code;
	private String title;
	private String imageUrl;
	private String summary;
	private String brand;
	private String price;
	private String priceLabel;
	private String rating;
	private String productId;
	private String sku;
	private String thumbnail;
	private boolean available;
	private ArrayList<BasketLine> variants;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public ArrayList<BasketLine> getVariants() {
		return variants;
	}

	public void setVariants(ArrayList<BasketLine> variants) {
		this.variants = variants;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Product)) {
			return false;
		}
		Product product = (Product) other;
		return (code == null ? product.code == null : code.equals(product.code))
				&& (rating == null ? product.rating == null : rating.equals(product.rating));
	}

	@Override
	public int hashCode() {
		return (code == null ? 0 : code.hashCode()) * 31 + (rating == null ? 0 : rating.hashCode());
	}
}
