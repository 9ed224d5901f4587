package unnamed;

import java.util.ArrayList;

/**
 * The product options reply: its status, the number of options and the options.
 */
public class OptionsResponse {

	private String returnStatus;
	/**
	 * This is kept as text with no getter and is never compared with the size of options.
	 */
	private String noOfOptions;
	private ArrayList<FilterOption> options;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setNoOfOptions(String noOfOptions) {
		this.noOfOptions = noOfOptions;
	}

	public void setOptions(ArrayList<FilterOption> options) {
		this.options = options;
	}

	public ArrayList<FilterOption> getOptions() {
		return options;
	}
}
