/*
 * SAX callbacks build the BasketResponse in order: startElement clears the text buffer and creates
 * the response on a Response element, characters appends text, and endElement copies the buffer
 * into the matching response field.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply to a supplier basket update into one BasketResponse: the return status, the
 * message and its title and button labels for a failure dialog, and the delivery message text.
 */
public class SupplierBasketHandler extends DefaultHandler {
    /**
     * Holds the text seen since the last start tag, so at a leaf element's end it is that
     * element's content; it is null until the first startElement.
     */
    private StringBuilder text;
    private BasketResponse response;

    /**
     * Returns null if no Response element was read.
     */
    public BasketResponse getItems() {
        return response;
    }

    /* Parsing */

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String value = new String(ch, start, length);
        text.append(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Names are matched on localName ignoring case; a SAX parser leaves localName empty when
        // namespace processing is off, and then no field is set.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setStatus(text.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE_TITLE")) {
            response.setMessageTitle(text.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE")) {
            response.setMessage(text.toString());
        } else if (localName.equalsIgnoreCase("BUTTON_1_LABEL")) {
            response.setPositiveButtonText(text.toString());
        } else if (localName.equalsIgnoreCase("BUTTON_2_LABEL")) {
            response.setNegativeButtonText(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_MESSAGE_TEXT")) {
            response.setDeliveryMessageText(text.toString());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            response = new BasketResponse();
        }
    }
}
