/*
 * Mutable pair of a name and a list of Address entries; the getter hands out the stored list
 * itself, not a copy.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A named group of media library documents.
 */
public class Category {

	private String name;
	private ArrayList<Address> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Address> getItems() {
		return items;
	}

	public void setItems(ArrayList<Address> items) {
		this.items = items;
	}
}
