/*
 * Holds one depot's code and name; getCode and getName return the values setDepotCode and
 * setDepotName stored.
 */
package unnamed;

public class Depot {
	private String depotCode;
	private String depotName;

	public void setDepotCode(String depotCode) {
		this.depotCode = depotCode;
	}

	public String getCode() {
		return depotCode;
	}

	public void setDepotName(String depotName) {
		this.depotName = depotName;
	}

	public String getName() {
		return depotName;
	}
}
