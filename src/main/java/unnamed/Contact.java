/*
 * Holds one contact's details as strings. getName returns only what setName stored and is not
 * built from firstName and lastName. Fields never set read as null.
 */
package unnamed;

public class Contact {
	private String firstName;
	private String lastName;
	private String email;
	private String companyName;
	private String addressLine1;
	private String postcode;
	private String name;
	private String phone;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The phone is stored as given, with no formatting or checks.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
