package unnamed;

import java.io.Serializable;

/**
 * The order values handed by intent to the payment screen, which sends them with
 * InsertIntoCloudOrder once the card payment is done.
 */
public class CloudInsertBean implements Serializable {
	/**
	 * Serializable so the whole bean can travel in an intent extra. No setters exist and nothing
	 * in the class changes a field, so each value stays as passed to the constructor, null
	 * included.
	 */
	private String cloudId;
	private String suppId;
	private String basket;
	private String basketId;
	private String gridId;
	private String colId;
	private String txReturnStatus;
	private String totalAmount;

	/**
	 * The values in the order that InsertIntoCloudOrder sends them (XmlMessageBuilder.buildCollectionRequest):
	 * the SUPP_ID, ACCOUNT_REF, CASH_SWITCH, PDQ_REF_NO, DEPOT_CODE, TIME_SLOT, COLLECT_DATE_TIME and SHOW_MIN_DIALOG.
	 */
	public CloudInsertBean(String cloudId, String suppId, String basket, String basketId, String gridId, String colId,
			String txReturnStatus, String totalAmount) {
		this.cloudId = cloudId;
		this.suppId = suppId;
		this.basket = basket;
		this.basketId = basketId;
		this.gridId = gridId;
		this.colId = colId;
		this.txReturnStatus = txReturnStatus;
		this.totalAmount = totalAmount;
	}

	public String getCloudId() {
		return cloudId;
	}

	public String getSuppId() {
		return suppId;
	}

	public String getBasket() {
		return basket;
	}

	public String getBasketId() {
		return basketId;
	}

	public String getGridId() {
		return gridId;
	}

	public String getColId() {
		return colId;
	}

	public String getTxReturnStatus() {
		return txReturnStatus;
	}

	public String getTotalAmount() {
		return totalAmount;
	}
}
