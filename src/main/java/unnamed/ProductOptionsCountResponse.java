/*
 * Holds a return status, an option count as text and a list of titles. getOptionNames returns that
 * titles list itself, and nothing checks the count against the list's size.
 */
package unnamed;

import java.util.ArrayList;

public class ProductOptionsCountResponse {
	private String returnStatus;
	private String noOfOptions;
	private ArrayList<String> titles;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setNoOfOptions(String noOfOptions) {
		this.noOfOptions = noOfOptions;
	}

	public ArrayList<String> getOptionNames() {
		return titles;
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}
}
