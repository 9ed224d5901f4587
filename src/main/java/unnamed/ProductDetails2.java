/*
 * Holds twenty-nine text fields filled one by one through setters, with getters for some of them.
 * No accessor parses, trims or checks a value, so a getter returns exactly what was set, or null
 * if its setter never ran.
 */
package unnamed;

/**
 * The price of a product as a price reply gives it: status and message, base and actual prices,
 * totals with their labels, and the flags that the order screen shows. Fields are named after the
 * reply's tags; every value is kept as the reply's text.
 */
public class ProductDetails2 {

	/**
	 * Status and message are plain text; this class does not turn a status into success or
	 * failure, so that test belongs to the caller.
	 */
	private String status;
	private String message;
	private String title;
	/**
	 * Prices and totals stay strings, so no rounding or currency handling happens here. A caller
	 * summing them must parse each first: "4.50" and "2.25" give 6.75 only after conversion, while
	 * joining the strings would give "4.502.25".
	 */
	private String basePrice;
	private String actualUnitPrice;
	private String totalValue;
	/**
	 * Flag-like fields such as favourite, stockCheckFlag and showPriceMatrixButton are strings,
	 * not booleans, so callers must compare their text; a null means the setter never ran.
	 */
	private String favourite;
	/**
	 * discountPercent is text too; "10" and "10.0" are different strings, so compare the parsed
	 * numbers, not the strings with equals.
	 */
	private String discountPercent;
	private String unitTotalValue;
	private String unitActualUnitPrice;
	private String stockCheckFlag;
	private String baseUnit;
	private String label1;
	private String label2;
	private String unitDiscount;
	/**
	 * featureCount and techSheetCount are counts held as text; a caller needing a number must
	 * parse them and handle null or non-numeric text.
	 */
	private String featureCount;
	private String techSheetCount;
	private String hasDefaultValues;
	/**
	 * The totals are declared as three matching label and value pairs, numbered 1 to 3. Each field
	 * is set and read on its own, so nothing keeps a pair complete, and one half can be filled
	 * while the other stays null.
	 */
	private String totalLabel1;
	private String totalValue1;
	private String totalLabel2;
	private String totalValue2;
	private String totalLabel3;
	private String totalValue3;
	private String userAddressEntry;
	private String label;
	/**
	 * fttCode and fieldType are kept as the given text; nothing here checks them against any set
	 * of codes.
	 */
	private String fttCode;
	private String fieldType;
	private String showPriceMatrixButton;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

	public void setActualUnitPrice(String actualUnitPrice) {
		this.actualUnitPrice = actualUnitPrice;
	}

	public void setTotalValue(String totalValue) {
		this.totalValue = totalValue;
	}

	public void setFavourite(String favourite) {
		this.favourite = favourite;
	}

	public void setDiscountPercent(String discountPercent) {
		this.discountPercent = discountPercent;
	}

	public void setUnitTotalValue(String unitTotalValue) {
		this.unitTotalValue = unitTotalValue;
	}

	public void setUnitActualUnitPrice(String unitActualUnitPrice) {
		this.unitActualUnitPrice = unitActualUnitPrice;
	}

	public void setStockCheckFlag(String stockCheckFlag) {
		this.stockCheckFlag = stockCheckFlag;
	}

	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public void setLabel1(String label1) {
		this.label1 = label1;
	}

	public void setLabel2(String label2) {
		this.label2 = label2;
	}

	public void setUnitDiscount(String unitDiscount) {
		this.unitDiscount = unitDiscount;
	}

	public void setFeatureCount(String featureCount) {
		this.featureCount = featureCount;
	}

	public void setTechSheetCount(String techSheetCount) {
		this.techSheetCount = techSheetCount;
	}

	public void setHasDefaultValues(String hasDefaultValues) {
		this.hasDefaultValues = hasDefaultValues;
	}

	public void setTotalLabel1(String totalLabel1) {
		this.totalLabel1 = totalLabel1;
	}

	public void setTotalValue1(String totalValue1) {
		this.totalValue1 = totalValue1;
	}

	public void setTotalLabel2(String totalLabel2) {
		this.totalLabel2 = totalLabel2;
	}

	public void setTotalValue2(String totalValue2) {
		this.totalValue2 = totalValue2;
	}

	public void setTotalLabel3(String totalLabel3) {
		this.totalLabel3 = totalLabel3;
	}

	public void setTotalValue3(String totalValue3) {
		this.totalValue3 = totalValue3;
	}

	public void setUserAddressEntry(String userAddressEntry) {
		this.userAddressEntry = userAddressEntry;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFttCode(String fttCode) {
		this.fttCode = fttCode;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setShowPriceMatrixButton(String showPriceMatrixButton) {
		this.showPriceMatrixButton = showPriceMatrixButton;
	}

	/**
	 * Getters return the stored reference as it is, with no default in place of null.
	 */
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

	public String getTotalValue() {
		return totalValue;
	}

	public String getFavourite() {
		return favourite;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getUnitActualUnitPrice() {
		return unitActualUnitPrice;
	}

	public String getStockCheckFlag() {
		return stockCheckFlag;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public String getTechSheetCount() {
		return techSheetCount;
	}

	public String getTotalLabel1() {
		return totalLabel1;
	}

	public String getTotalValue1() {
		return totalValue1;
	}

	public String getTotalLabel2() {
		return totalLabel2;
	}

	public String getTotalValue2() {
		return totalValue2;
	}

	public String getTotalLabel3() {
		return totalLabel3;
	}

	public String getTotalValue3() {
		return totalValue3;
	}

	public String getLabel() {
		return label;
	}

	public String getFttCode() {
		return fttCode;
	}

	public String getShowPriceMatrixButton() {
		return showPriceMatrixButton;
	}
}
