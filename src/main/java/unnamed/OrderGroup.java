/*
 * A named group of Order2 items; getOrders returns the list given to setOrders, or null before it
 * is called.
 */
package unnamed;

import java.util.ArrayList;

public class OrderGroup {
	private String groupName;
	private ArrayList<Order2> orders;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ArrayList<Order2> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<Order2> orders) {
		this.orders = orders;
	}
}
