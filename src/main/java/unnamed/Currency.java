package unnamed;

/**
 * A currency: its code and its name.
 */
public class Currency {

	private String code;
	private String name;

	public void setCurrencyCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The reply's description is stored as the name that getName returns.
	 */
	public void setDescription(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
