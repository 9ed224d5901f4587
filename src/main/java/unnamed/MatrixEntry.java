/*
 * One row of a MatrixProduct table held as five strings; most setters are named differently from
 * their getters, so pair them through the field.
 */
package unnamed;

public class MatrixEntry {
	private String qty;
	private String unit;
	private String priceQty;
	private String priceSku;
	private String skuQty;

	public void setQuantity(String qty) {
		this.qty = qty;
	}

	public String getQty() {
		return qty;
	}

	public void setSellingUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setPrice(String priceQty) {
		this.priceQty = priceQty;
	}

	public String getPriceQty() {
		return priceQty;
	}

	/**
	 * setPrice2 fills priceSku, which is read back by getPriceSku.
	 */
	public void setPrice2(String priceSku) {
		this.priceSku = priceSku;
	}

	public String getPriceSku() {
		return priceSku;
	}

	/**
	 * setQtyUnits fills skuQty, which is read back by getSkuQty.
	 */
	public void setQtyUnits(String skuQty) {
		this.skuQty = skuQty;
	}

	public String getSkuQty() {
		return skuQty;
	}
}
