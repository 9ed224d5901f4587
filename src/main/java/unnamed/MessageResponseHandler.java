/*
 * Reads one Review from a SAX stream. A Response start tag creates the Review, and every start tag
 * clears the shared text buffer. Characters append to that buffer, and each end tag passes the
 * buffered text to the Review setter tied to that tag name, compared ignoring case.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessageResponseHandler extends DefaultHandler {

    /**
     * Reset at every start tag, so at a leaf's end tag it holds only that leaf's text.
     */
    private StringBuilder text;
    private Review response;

    /**
     * Null until a Response tag is seen; a later Response replaces the earlier Review.
     */
    public Review getResponse() {
        return response;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String data = new String(ch, start, length);
        text.append(data);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // A repeated field tag overwrites its value, so the last one wins; a field tag seen before
        // any Response throws NullPointerException.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setReviewerName(text.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE")) {
            response.setRating(text.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE_TITLE")) {
            response.setBody(text.toString());
        } else if (localName.equalsIgnoreCase("BUTTON_1_LABEL")) {
            response.setCreatedDate(text.toString());
        } else if (localName.equalsIgnoreCase("BUTTON_2_LABEL")) {
            response.setReply(text.toString());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            response = new Review();
        }
    }
}
