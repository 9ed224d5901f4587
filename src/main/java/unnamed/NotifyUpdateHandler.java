package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply to marking a notification read into a KeyValue: the name holds the remaining
 * unread count (UNREAD_MSG) and the value the return status (RETURN_STATUS).
 */
public class NotifyUpdateHandler extends DefaultHandler {
    private StringBuilder text;
    private KeyValue response;

    /**
     * This is null until a Response element has been parsed.
     */
    public KeyValue getResponse() {
        return response;
    }

    /* Parsing */

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String value = new String(ch, start, length);
        // The parser may deliver one element's text in several calls, so each chunk is appended.
        text.append(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setValue(text.toString());
        } else if (localName.equalsIgnoreCase("UNREAD_MSG")) {
            response.setName(text.toString());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // The text is reset at every start tag, so at the end of a leaf element it holds only that
        // element's content.
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            // Each Response element creates a new KeyValue, so a later Response replaces an
            // earlier one.
            response = new KeyValue();
        }
    }
}
