/*
 * A message with sender, recipient and body strings; the sender can be set but has no getter here.
 */
package unnamed;

public class Message2 {
	private String sender;
	private String recipient;
	private String body;

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
