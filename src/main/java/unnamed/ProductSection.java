/*
 * Groups basket lines under a title and subtitle; getBasketLines hands back the same list object
 * that setItems stored, so changes to it show through both.
 */
package unnamed;

import java.util.ArrayList;

public class ProductSection {
	private String subtitle;
	private String title;
	private ArrayList<BasketLine> items;

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(ArrayList<BasketLine> items) {
		this.items = items;
	}

	public ArrayList<BasketLine> getBasketLines() {
		return items;
	}
}
