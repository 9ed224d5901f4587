package unnamed;

import java.util.ArrayList;

/**
 * The option values reply: its status and the values.
 */
public class OptionValuesResponse {

	private String returnStatus;
	private ArrayList<String> values;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setValues(ArrayList<String> values) {
		this.values = values;
	}

	/**
	 * Returns the stored list, not a copy; it is null until setValues runs.
	 */
	public ArrayList<String> getValues() {
		return values;
	}
}
