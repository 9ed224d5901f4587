package unnamed;

import java.io.Serializable;

/**
 * The free stock of one depot: its code, name, free stock and whether it is the selected depot.
 */
public class DepotStock implements Serializable {

	private String depotCode;
	private String depotName;
	private String freeStock;
	private String selectedDepot;

	public void setDepotCode(String depotCode) {
		this.depotCode = depotCode;
	}

	public void setDepotName(String depotName) {
		this.depotName = depotName;
	}

	public void setFreeStock(String freeStock) {
		this.freeStock = freeStock;
	}

	public void setSelectedDepot(String selectedDepot) {
		this.selectedDepot = selectedDepot;
	}

	/**
	 * Reads depotCode, the value given to setDepotCode.
	 */
	public String getDepotId() {
		return depotCode;
	}

	public String getName() {
		return depotName;
	}

	public String getFreeStock() {
		return freeStock;
	}

	public String getSelected() {
		return selectedDepot;
	}

	/**
	 * Writes the same field as setSelectedDepot, so whichever runs last decides what getSelected
	 * returns.
	 */
	public void setSelected(String selectedDepot) {
		this.selectedDepot = selectedDepot;
	}
}
