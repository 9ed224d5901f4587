package unnamed;

/**
 * A document of the media library: street holds its category, city its description, state its
 * URL, zip its media type and country its sort order.
 */
public class Address {

	private String street;
	private String city;
	private String state;
	private String zip;
	private String country;

	/**
	 * Accessor names keep the address wording; the class comment gives what each one holds for a
	 * document.
	 */
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
