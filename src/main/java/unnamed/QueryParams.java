package unnamed;

/**
 * One enumeration code of an enumeration reply, e.g. a rows-per-page choice.
 */
public class QueryParams {

	/**
	 * Holds the code as the reply's text, unparsed.
	 */
	private String query;

	public void setQuery(String query) {
		this.query = query;
	}
}
