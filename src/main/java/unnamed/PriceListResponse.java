/*
 * A price list reply holding a return status with no getter and the PriceList items, which stay
 * null until setPriceLists is called.
 */
package unnamed;

import java.util.ArrayList;

public class PriceListResponse {
	private String returnStatus;
	private ArrayList<PriceList> priceLists;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setPriceLists(ArrayList<PriceList> priceLists) {
		this.priceLists = priceLists;
	}

	public ArrayList<PriceList> getPriceLists() {
		return priceLists;
	}
}
