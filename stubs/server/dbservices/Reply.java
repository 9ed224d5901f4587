package dbservices;

/** A reply: a Response element with RETURN_STATUS first, then the elements added. */
final class Reply {
	private final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");

	Reply(String status) {
		add("RETURN_STATUS", status);
	}

	Reply add(String tag, String value) {
		xml.append('<').append(tag).append('>');
		for (char c : value.toCharArray()) {
			xml.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : String.valueOf(c));
		}
		xml.append("</").append(tag).append('>');
		return this;
	}

	Reply open(String tag) {
		xml.append('<').append(tag).append('>');
		return this;
	}

	Reply close(String tag) {
		xml.append("</").append(tag).append('>');
		return this;
	}

	String text() {
		return xml + "</Response>";
	}
}
