/*
 * SAX handler that reads Media elements from a Response into Address objects, returned as a list
 * by getMediaItems. Response start creates both an Option for the status and the list. Each Media
 * start creates the current item, leaf ends copy the buffered text into it, and the Media end
 * appends it. Element names are compared ignoring case, and the buffer is cleared at each element
 * start.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MediaParser extends DefaultHandler {

    private Option response;
    /**
     * Null before the first Response starts and replaced by each later one, so only the last
     * Response's items remain.
     */
    private ArrayList<Address> mediaItems;
    private Address mediaItem;
    private StringBuilder text;

    public ArrayList<Address> getMediaItems() {
        return mediaItems;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String string = new String(ch, start, length);
        text.append(string);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // The status text goes into the Option, not into the list that getMediaItems returns.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setLabel(text.toString());
        } else if (localName.equalsIgnoreCase("CATEGORY")) {
            mediaItem.setStreet(text.toString());
        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
            mediaItem.setCity(text.toString());
        } else if (localName.equalsIgnoreCase("MEDIA_URL")) {
            mediaItem.setState(text.toString());
        } else if (localName.equalsIgnoreCase("MEDIA_TYPE")) {
            mediaItem.setZip(text.toString());
        } else if (localName.equalsIgnoreCase("SORT_ORDER")) {
            mediaItem.setCountry(text.toString());
        } else if (localName.equalsIgnoreCase("Media")) {
            mediaItems.add(mediaItem);
        } else if (localName.equalsIgnoreCase("Response")) {
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            response = new Option();
            mediaItems = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("Media")) {
            mediaItem = new Address();
        }
    }
}
