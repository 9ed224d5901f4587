/*
 * Holds one ticket's identity, title, description, owner and venue names, notes, a list of Event
 * entries and a checked-in state. Every value is stored and returned as given, without checks.
 */
package unnamed;

import java.util.ArrayList;

public class Ticket {
	private String ticketId;
	private String title;
	private String description;
	private String ownerName;
	private String venueName;
	private String notes;
	/**
	 * getEvents hands back this same list object, so changes made through it change the ticket; it
	 * is null until setEvents runs.
	 */
	private ArrayList<Event> events;
	/**
	 * Starts as false, the Java default for a boolean field, until setCheckedIn changes it.
	 */
	private boolean checkedIn;

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public ArrayList<Event> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<Event> events) {
		this.events = events;
	}

	public boolean isCheckedIn() {
		return checkedIn;
	}

	public void setCheckedIn(boolean checkedIn) {
		this.checkedIn = checkedIn;
	}
}
