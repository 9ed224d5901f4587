package unnamed;

/**
 * The price of a product as a price reply gives it: status and message, base and actual prices,
 * totals with their labels, and the flags that the order screen shows. Fields are named after the
 * reply's tags; every value is kept as the reply's text.
 */
public class ProductDetails2 {

	private String status;
	private String message;
	private String title;
	private String basePrice;
	private String actualUnitPrice;
	private String totalValue;
	private String favourite;
	private String discountPercent;
	private String unitTotalValue;
	private String category;
	private String stockCheckFlag;
	private String baseUnit;
	private String label1;
	private String label2;
	private String unitDiscount;
	private String featureCount;
	private String techSheetCount;
	private String hasDefaultValues;
	private String totalLabel1;
	private String totalValue1;
	private String totalLabel2;
	private String totalValue2;
	private String totalLabel3;
	private String totalValue3;
	private String userAddressEntry;
	private String label;
	private String fttCode;
	private String fieldType;
	private String showPriceMatrixButton;

	public void setId(String status) {
		this.status = status;
	}

	public void setName(String message) {
		this.message = message;
	}

	public void setBrand(String title) {
		this.title = title;
	}

	public void setPrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public void setCurrency(String actualUnitPrice) {
		this.actualUnitPrice = actualUnitPrice;
	}

	public void setDescription(String totalValue) {
		this.totalValue = totalValue;
	}

	public void setImageUrl(String favourite) {
		this.favourite = favourite;
	}

	public void setWeight(String discountPercent) {
		this.discountPercent = discountPercent;
	}

	public void setStock(String unitTotalValue) {
		this.unitTotalValue = unitTotalValue;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSize(String stockCheckFlag) {
		this.stockCheckFlag = stockCheckFlag;
	}

	public void setColor(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public void setSku(String label1) {
		this.label1 = label1;
	}

	public void setEan(String label2) {
		this.label2 = label2;
	}

	public void setUrl(String unitDiscount) {
		this.unitDiscount = unitDiscount;
	}

	public void setRating(String featureCount) {
		this.featureCount = featureCount;
	}

	public void setReviews(String techSheetCount) {
		this.techSheetCount = techSheetCount;
	}

	public void setAvailability(String hasDefaultValues) {
		this.hasDefaultValues = hasDefaultValues;
	}

	public void setDelivery(String totalLabel1) {
		this.totalLabel1 = totalLabel1;
	}

	public void setWarranty(String totalValue1) {
		this.totalValue1 = totalValue1;
	}

	public void setDiscount(String totalLabel2) {
		this.totalLabel2 = totalLabel2;
	}

	public void setOldPrice(String totalValue2) {
		this.totalValue2 = totalValue2;
	}

	public void setShipping(String totalLabel3) {
		this.totalLabel3 = totalLabel3;
	}

	public void setSeller(String totalValue3) {
		this.totalValue3 = totalValue3;
	}

	public void setCondition(String userAddressEntry) {
		this.userAddressEntry = userAddressEntry;
	}

	public void setTags(String label) {
		this.label = label;
	}

	public void setModel(String fttCode) {
		this.fttCode = fttCode;
	}

	public void setYear(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setOrigin(String showPriceMatrixButton) {
		this.showPriceMatrixButton = showPriceMatrixButton;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public String getCalcResult() {
		return totalValue;
	}

	public String getFavourite() {
		return favourite;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getCategory() {
		return category;
	}

	public String getStockLevel() {
		return stockCheckFlag;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public String getTechSheetCount() {
		return techSheetCount;
	}

	public String getLabel1() {
		return totalLabel1;
	}

	public String getValue1() {
		return totalValue1;
	}

	public String getLabel2() {
		return totalLabel2;
	}

	public String getValue2() {
		return totalValue2;
	}

	public String getLabel3() {
		return totalLabel3;
	}

	public String getValue3() {
		return totalValue3;
	}

	public String getPriceLabel() {
		return label;
	}

	public String getPriceCode() {
		return fttCode;
	}

	public String getHasPriceBreaks() {
		return showPriceMatrixButton;
	}
}
