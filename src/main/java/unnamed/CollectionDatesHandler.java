/*
 * Builds a list of date pairs from a collection-dates XML response using SAX. startElement resets
 * the text buffer, creates the list at CollectionDates and a new pair at COLLECT_DATE. endElement
 * stores the key and, on DISPLAY_DATE, the value before adding the pair.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Pairs each COLLECT_DATE with the following DISPLAY_DATE into a KeyValue2.
 */
public class CollectionDatesHandler extends DefaultHandler {

    //Content
    private ArrayList<KeyValue2> dates;
    /**
     * Pair being filled; created when a COLLECT_DATE opens.
     */
    private KeyValue2 date;
    private StringBuilder buffer;

    /**
     * Null until a CollectionDates element opens.
     */
    public ArrayList<KeyValue2> getDates() {
        return this.dates;
    }

    @Override
    public void characters(char[] cbuffer, int start, int length)
            throws SAXException {
        super.characters(cbuffer, start, length);
        String characters = new String(cbuffer, start, length);
        // Text may be delivered in pieces, so it is appended.
        this.buffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            // the return status is ignored
            return;
        } else if (localName.equalsIgnoreCase("COLLECT_DATE")) {
            // Only sets the key; the pair is not in the list until DISPLAY_DATE closes.
            this.date.setKey(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_DATE")) {
            this.date.setValue(this.buffer.toString());
            // A second DISPLAY_DATE without a new COLLECT_DATE adds the same object again with its
            // value overwritten.
            this.dates.add(date);
        }

    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        this.buffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            // nothing to set up for the root element
        } else if (localName.equalsIgnoreCase("CollectionDates")) {
            // Opening CollectionDates again drops earlier entries.
            this.dates = new ArrayList<KeyValue2>();
        } else if (localName.equalsIgnoreCase("COLLECT_DATE")) {
            this.date = new KeyValue2();
        }

    }

}
