package unnamed;

/**
 * Receives the notification whose close button was tapped in a notification list.
 */
public interface MessageClickListener {

	/**
	 * NotificationActionListener inherits this, so its implementers must provide it too.
	 */
	void onMessageClick(NotificationItem item);
}
