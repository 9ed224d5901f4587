package unnamed;

/**
 * A supplier of the browse list: start holds its id and end its name.
 */
public class StartEnd {

	/**
	 * Values are kept exactly as given, null until set.
	 */
	private String start;
	private String end;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getEnd() {
		return end;
	}
}
