/*
 * Holds one delivery address as six strings, each set one by one. A field left unset stays null,
 * and each getter returns exactly what was last set.
 */
package unnamed;

public class DeliveryAddress {
	private String firstName;
	private String lastName;
	private String street;
	private String town;
	private String zip;
	private String phone;

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Getters return stored values as they are; no names or address parts are joined or trimmed
	 * here.
	 */
	public String getLastName() {
		return lastName;
	}

	public String getStreet() {
		return street;
	}

	public String getTown() {
		return town;
	}

	public String getZip() {
		return zip;
	}

	public String getPhone() {
		return phone;
	}
}
