package unnamed;

/**
 * Two strings: a code as first and its description as second.
 */
public class TextPair {

	private String first;
	private String second;

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getSecond() {
		return second;
	}

	/**
	 * Gives the code. Both values stay null until they are set.
	 */
	public String getFirst() {
		return first;
	}
}
