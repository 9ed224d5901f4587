package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The depot free stock reply: its status, message and the stock of each depot. Passed to
 * StockCheckActivity, so it is Serializable.
 */
public class DepotStockResponse implements Serializable {

	private String status;
	private String message;
	private ArrayList<DepotStock> stockList;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Stores into stockList. getStockList hands back this same list object, and it is null until
	 * this runs.
	 */
	public void setFreeStockList(ArrayList<DepotStock> stockList) {
		this.stockList = stockList;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<DepotStock> getStockList() {
		return stockList;
	}
}
