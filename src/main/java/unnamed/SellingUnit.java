/*
 * One selling unit of a product: its id, quantity and display name, kept as text.
 */
package unnamed;

public class SellingUnit {
	private String sellingUnit;
	private String quantity;
	private String name;

	public String getName() {
		return name;
	}

	public void setSellingUnit(String sellingUnit) {
		this.sellingUnit = sellingUnit;
	}

	public String getId() {
		return sellingUnit;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	/**
	 * Both this and setDescription write name, so whichever runs last decides what getName
	 * returns.
	 */
	public void setUnitsDescription(String name) {
		this.name = name;
	}

	public void setDescription(String name) {
		this.name = name;
	}
}
