/*
 * Holds a basket's item entries; the getter returns the stored list itself, not a copy.
 */
package unnamed;

import java.util.ArrayList;

public class BasketState {
	private ArrayList<ItemEntry> items;

	public void setItems(ArrayList<ItemEntry> items) {
		this.items = items;
	}

	public ArrayList<ItemEntry> getItems() {
		return items;
	}
}
