package unnamed;

public class Contact {
	private String firstName;
	private String lastName;
	private String email;
	private String companyName;
	private String addressLine1;
	private String postcode;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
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
}
