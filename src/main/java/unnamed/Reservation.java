package unnamed;

/**
 * A supplier with offers: guestName holds the supplier id, roomType its name, checkIn its address
 * line 3, checkOut its logo and notes the number of offers.
 */
public class Reservation {

	/**
	 * All values stay text; notes must be parsed before use as an offer count.
	 */
	private String guestName;
	private String roomType;
	private String checkIn;
	private String checkOut;
	private String notes;

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public String getCheckIn() {
		return checkIn;
	}

	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
	}

	public String getCheckOut() {
		return checkOut;
	}

	public void setCheckOut(String checkOut) {
		this.checkOut = checkOut;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
