/*
 * Read-only holder of a registration's contact, country code and third address line.
 */
package unnamed;

public class Registration {
	private Contact contact;
	private String countryCode;
	private String addressLine3;

	public Contact getContact() {
		return contact;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getAddressLine3() {
		return addressLine3;
	}
}
