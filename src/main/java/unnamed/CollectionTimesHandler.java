/*
 * Builds a list of time pairs from a collection-times XML response using SAX. startElement resets
 * the text buffer, creates the list at CollectionTimes and a new Credentials2 at
 * COLLECT_DATE_TIME. endElement stores the first text through setUsername and, at DISPLAY_TIME,
 * the second through setPassword before adding the entry.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Pairs each COLLECT_DATE_TIME with the following DISPLAY_TIME into a Credentials2 object.
 */
public class CollectionTimesHandler extends DefaultHandler {

    //Content
    private ArrayList<Credentials2> times;
    /**
     * Entry being filled; created when a COLLECT_DATE_TIME opens.
     */
    private Credentials2 time;
    private StringBuilder buffer;

    /**
     * Null until a CollectionTimes element opens.
     */
    public ArrayList<Credentials2> getTimes() {
        return this.times;
    }

    @Override
    public void characters(char[] cbuffer, int start, int length)
            throws SAXException {
        super.characters(cbuffer, start, length);
        String characters = new String(cbuffer, start, length);
        // Text can arrive in several chunks, so it is appended.
        this.buffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            // the return status is ignored
            return;
        } else if (localName.equalsIgnoreCase("COLLECT_DATE_TIME")) {
            // Only the first half; the entry joins the list when DISPLAY_TIME closes.
            this.time.setUsername(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_TIME")) {
            this.time.setPassword(this.buffer.toString());
            // Two DISPLAY_TIME tags after one COLLECT_DATE_TIME add the same object twice, holding
            // the later value.
            this.times.add(this.time);
        }

    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        this.buffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            // nothing to set up for the root element
        } else if (localName.equalsIgnoreCase("CollectionTimes")) {
            // Opening CollectionTimes again starts a new, empty list.
            this.times = new ArrayList<Credentials2>();
        } else if (localName.equalsIgnoreCase("COLLECT_DATE_TIME")) {
            this.time = new Credentials2();
        }

    }

}
