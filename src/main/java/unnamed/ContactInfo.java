/*
 * Stores the text fields of one customer entry. Each setter overwrites exactly one field with the
 * value passed, with no parsing, trimming or checks, so setting a field twice keeps the last value
 * and a field never set stays null. There are no getters, so values leave this object only through
 * reflection or serialization by other code.
 */
package unnamed;

/**
 * One customer of a user details reply, filled by CustomerListHandler.
 */
public class ContactInfo {

	/**
	 * Every field is a String, including codes and flags, so callers convert values themselves.
	 */
	private String name;
	private String email;
	private String phone;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String country;
	private String company;
	private String title;
	private String notes;
	private String fax;
	private String mobile;
	private String website;
	private String department;
	private String role;
	private String region;
	private String status;
	private String label;
	private String code;
	private String description;
	/**
	 * Kept as text like the rest; nothing here reads it as a boolean or compares it with any
	 * company-level price flag.
	 */
	private String showPriceOverride;

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShowPriceOverride(String showPriceOverride) {
		this.showPriceOverride = showPriceOverride;
	}
}
