package unnamed;

import java.util.ArrayList;

/**
 * The details of a product as a product details reply gives them: status, SKU code, description,
 * up to three image URLs, the tech sheet count and the related items.
 */
public class ProductInfo {

	private String returnStatus;
	private String skuCode;
	private String description;
	/**
	 * The three image URLs are independent fields. Any that was never set stays null.
	 */
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;
	private String techSheet;
	private ArrayList<RelatedItem> relatedItems;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl1(String imageUrl1) {
		this.imageUrl1 = imageUrl1;
	}

	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public void setImageUrl3(String imageUrl3) {
		this.imageUrl3 = imageUrl3;
	}

	public void setTechSheet(String techSheet) {
		this.techSheet = techSheet;
	}

	public void setRelatedItems(ArrayList<RelatedItem> relatedItems) {
		this.relatedItems = relatedItems;
	}

	/**
	 * Getter names differ from the setters. getStatus reads returnStatus, getTechSheetCount reads
	 * techSheet, and getPicture1 to getPicture3 read imageUrl1 to imageUrl3.
	 */
	public String getStatus() {
		return returnStatus;
	}

	/**
	 * The tech sheet count is returned as text. A caller must parse it before comparing it with
	 * zero.
	 */
	public String getTechSheetCount() {
		return techSheet;
	}

	public String getPicture1() {
		return imageUrl1;
	}

	public String getPicture2() {
		return imageUrl2;
	}

	public String getPicture3() {
		return imageUrl3;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the list passed to setRelatedItems, not a copy.
	 */
	public ArrayList<RelatedItem> getRelatedItems() {
		return relatedItems;
	}
}
