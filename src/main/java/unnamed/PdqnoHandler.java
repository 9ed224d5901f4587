/*
 * A SAX handler whose text buffer is made new at each element start, filled by characters and read
 * at element end.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the PDQ terminal number from a getPdqno reply's PDQNO element.
 */
public class PdqnoHandler extends DefaultHandler {

	private StringBuilder text;
	private String response;

	public String getResponse() {
		return response;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A fresh buffer for every element keeps the text of earlier or enclosing elements out of
		// the PDQNO value.
		text = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// The element name is compared ignoring case. If several PDQNO elements appear, the last
		// one's text is kept, and getResponse stays null when none ends.
		if (localName.equalsIgnoreCase("PDQNO")) {
			response = text.toString();
		}
	}
}
