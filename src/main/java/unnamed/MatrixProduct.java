/*
 * A matrix reply that holds a return status, five column headings, supplier, account and SKU
 * identifiers, and the rows as MatrixEntry items. Each heading is set by setHeadingN and read by
 * the getter named for the matching MatrixEntry field. For example, setHeading3 is read by
 * getPriceQtyLabel, which labels each entry's getPriceQty.
 */
package unnamed;

import java.util.ArrayList;

public class MatrixProduct {
	private String returnStatus;
	private String qtyLabel;
	private String unitLabel;
	private String priceQtyLabel;
	private String priceSkuLabel;
	private String skuQtyLabel;
	/**
	 * returnStatus, suppId, accountRef and skuCode have setters only, so nothing in this class
	 * reads them back.
	 */
	private String suppId;
	private String accountRef;
	private String skuCode;
	private ArrayList<MatrixEntry> matrixEntries;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setHeading1(String qtyLabel) {
		this.qtyLabel = qtyLabel;
	}

	public String getQtyLabel() {
		return qtyLabel;
	}

	public void setHeading2(String unitLabel) {
		this.unitLabel = unitLabel;
	}

	public String getUnitLabel() {
		return unitLabel;
	}

	public void setHeading3(String priceQtyLabel) {
		this.priceQtyLabel = priceQtyLabel;
	}

	public String getPriceQtyLabel() {
		return priceQtyLabel;
	}

	public void setHeading4(String priceSkuLabel) {
		this.priceSkuLabel = priceSkuLabel;
	}

	public String getPriceSkuLabel() {
		return priceSkuLabel;
	}

	public void setHeading5(String skuQtyLabel) {
		this.skuQtyLabel = skuQtyLabel;
	}

	public String getSkuQtyLabel() {
		return skuQtyLabel;
	}

	public void setSuppId(String suppId) {
		this.suppId = suppId;
	}

	public void setAccountRef(String accountRef) {
		this.accountRef = accountRef;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	public void setMatrixEntries(ArrayList<MatrixEntry> matrixEntries) {
		this.matrixEntries = matrixEntries;
	}

	/**
	 * Returns the list given to setMatrixEntries as the same object, or null if it was never set.
	 */
	public ArrayList<MatrixEntry> getEntries() {
		return matrixEntries;
	}
}
