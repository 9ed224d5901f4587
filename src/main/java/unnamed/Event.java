/*
 * Holds one event's details as twenty text fields, each written by a setter and, for most, read
 * back by a matching getter. Nothing is parsed or validated: dates, price, capacity and contact
 * values are stored exactly as given and read as null until set.
 */
package unnamed;

public class Event {
	private String name;
	private String description;
	private String location;
	/**
	 * Start and end dates are separate strings; nothing here compares them, so any ordering or
	 * format rule belongs to the caller.
	 */
	private String startDate;
	private String endDate;
	private String organizer;
	private String category;
	private String ticketType;
	/**
	 * Price and currency are kept apart as text; no amount is converted or rounded, so pairing a
	 * price with its currency is the reader's job.
	 */
	private String price;
	private String currency;
	private String capacity;
	/**
	 * contact is one free-text field, distinct from phone and email below; setting one does not
	 * touch the others.
	 */
	private String contact;
	private String website;
	private String phone;
	private String email;
	private String status;
	private String priority;
	private String notes;
	/**
	 * tags is one string, not a list; any splitting into separate tags happens outside this class.
	 */
	private String tags;
	private String owner;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getOrganizer() {
		return organizer;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
