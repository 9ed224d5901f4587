package unnamed;

import java.io.Serializable;

/**
 * One notification message of a notify reply: its id, title, text and date-time. Notification
 * lists are handed between screens as intent extras, so it is serializable.
 */
public class NotificationItem implements Serializable {

	private String id;
	private String title;
	private String message;
	private String dateTime;

	/**
	 * These accessors share fields. getAuthor and getId read id, getDate and getTitle read title,
	 * getBody and getMessage read message, and getTime and getDateTime read dateTime.
	 */
	public String getAuthor() {
		return id;
	}

	public void setAuthor(String id) {
		this.id = id;
	}

	public String getDate() {
		return title;
	}

	public void setDate(String title) {
		this.title = title;
	}

	public String getBody() {
		return message;
	}

	public void setBody(String message) {
		this.message = message;
	}

	public String getTime() {
		return dateTime;
	}

	public void setTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getDateTime() {
		return dateTime;
	}
}
