package unnamed;

/**
 * A code with its description, e.g. one sub-category of a sub-category reply.
 */
public class HeaderBody {

	/**
	 * Both stay null until set, and nothing here ties a header to its body.
	 */
	private String header;
	private String body;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
