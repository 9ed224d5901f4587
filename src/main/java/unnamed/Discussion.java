package unnamed;

import java.util.ArrayList;

/**
 * The unread notifications reply: its status, the number of unread messages and the messages.
 */
public class Discussion {

	/**
	 * All three stay null until set. getPosts returns the list as held, so changes to it show
	 * here.
	 */
	private String category;
	private String title;
	private ArrayList<NotificationItem> posts;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<NotificationItem> getPosts() {
		return posts;
	}

	public void setPosts(ArrayList<NotificationItem> posts) {
		this.posts = posts;
	}
}
