/*
 * Holds a filter reply's status, total and show flag as text; getFilterFlag returns what
 * setShowFilters stored, null until set.
 */
package unnamed;

public class FilterResponse {
	private String returnStatus;
	private String totalFilters;
	private String showFilters;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setTotalFilters(String totalFilters) {
		this.totalFilters = totalFilters;
	}

	public String getFilterFlag() {
		return showFilters;
	}

	public void setShowFilters(String showFilters) {
		this.showFilters = showFilters;
	}
}
