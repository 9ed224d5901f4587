/*
 * Holds a name and a list of catalog items; in the locker lookup the name carries the reply
 * status, which is compared with "Ok".
 */
package unnamed;

import java.util.ArrayList;

public class Catalog {
	private String name;
	private ArrayList<CatalogItem> entries;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setEntries(ArrayList<CatalogItem> entries) {
		this.entries = entries;
	}

	public ArrayList<CatalogItem> getEntries() {
		return entries;
	}
}
