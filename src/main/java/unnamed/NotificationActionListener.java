/*
 * Adds replacing the notification list and marking an Order2 read to onMessageClick.
 */
package unnamed;

import java.util.ArrayList;

public interface NotificationActionListener extends MessageClickListener {
	void setNotifications(ArrayList<NotificationItem> notifications);

	void markMessageRead(Order2 message);
}
