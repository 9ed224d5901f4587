package unnamed;

/**
 * A country of the country list reply: its code and its name.
 */
public class Country {

	/**
	 * Code and name come from separate setters, so either getter may return null.
	 */
	private String countryCode;
	private String countryName;

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCode() {
		return countryCode;
	}

	public String getName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
