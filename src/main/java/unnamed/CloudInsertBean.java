package unnamed;

import java.io.Serializable;

/**
 * The order values handed by intent to the payment screen, which sends them with
 * InsertIntoCloudOrder once the card payment is done.
 */
public class CloudInsertBean implements Serializable {
	private String cloudId;
	private String suppId;
	private String basket;
	private String basketId;
	private String gridId;
	private String colId;
	private String txReturnStatus;
	private String totalAmount;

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
