/*
 * Builds a list of Vehicle objects from a SAX stream, one for each Summary element inside a
 * Response. Each start tag clears the text buffer, and characters append to it. At each end tag
 * the buffered text goes to the Vehicle setter named for that tag, compared ignoring case, and a
 * closing Summary adds the Vehicle to the list.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OrderSummaryHandler extends DefaultHandler {

    private StringBuilder text;

    private ArrayList<Vehicle> summaries;

    private Vehicle summary;

    public ArrayList<Vehicle> getSummaries() {
        return summaries;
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
        // Values are kept as raw strings; NUM_LINES, for instance, reaches setYear as text with no
        // numeric check. A repeated tag overwrites the earlier value.
        if (localName.equalsIgnoreCase("ORDER_DATE")) {
            summary.setMake(text.toString());
        } else if (localName.equalsIgnoreCase("ORDER_NUMBER")) {
            summary.setModel(text.toString());
        } else if (localName.equalsIgnoreCase("NUM_LINES")) {
            summary.setYear(text.toString());
        } else if (localName.equalsIgnoreCase("AMOUNT")) {
            summary.setColor(text.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_AMOUNT")) {
            summary.setVin(text.toString());
        } else if (localName.equalsIgnoreCase("PO_NUMBER")) {
            summary.setPlate(text.toString());
        } else if (localName.equalsIgnoreCase("ORDER_STATUS")) {
            summary.setMileage(text.toString());
        } else if (localName.equalsIgnoreCase("Summary")) {
            summaries.add(summary);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();

        // A new Response replaces the list, so getSummaries returns only the last Response's
        // entries, or null if none appeared.
        if (localName.equalsIgnoreCase("Response")) {
            summaries = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("Summary")) {
            summary = new Vehicle();
        }
    }
}
