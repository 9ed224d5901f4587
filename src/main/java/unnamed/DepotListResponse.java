/*
 * Holds a depot list reply; setDepots keeps the given list itself, so changes to it show through
 * getDepots.
 */
package unnamed;

import java.util.ArrayList;

public class DepotListResponse {
	private String returnStatus;
	private ArrayList<Depot> depots;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setDepots(ArrayList<Depot> depots) {
		this.depots = depots;
	}

	public ArrayList<Depot> getDepots() {
		return depots;
	}
}
