/*
 * Parses a shipping-options XML response with SAX into a CategoryGroup. startElement resets the
 * shared text buffer and creates the group at Response, the option list at Options, an option at
 * Option, and string lists at AvailableDatesList and SpecialDatesList. endElement writes status
 * fields to the group, fills the current Shipment, and appends date strings. Each list is handed
 * to the group when its container closes, and each option is added when Option closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShippingOptionsHandler extends DefaultHandler {

    //Content
    private CategoryGroup response;
    /**
     * Option being filled; replaced at each Option start.
     */
    private Shipment option;
    /**
     * Created at Options start and passed to setOptions when Options closes.
     */
    private ArrayList<Shipment> options;
    /**
     * Holds one string per AVAILABLE_DATES element, in document order.
     */
    private ArrayList<String> availableDates;
    /**
     * Holds one string per SPECIAL_DELIVERY element, in document order.
     */
    private ArrayList<String> specialDates;
    private StringBuilder buffer;

    /**
     * Null before Response opens; options and date lists are set as their containers close.
     */
    public CategoryGroup getResponse() {
        return this.response;
    }

    @Override
    public void characters(char[] cbuffer, int start, int length)
            throws SAXException {
        super.characters(cbuffer, start, length);
        String characters = new String(cbuffer, start, length);
        // Text may come in several chunks, so it is appended.
        this.buffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            // The group-level tags map as RETURN_STATUS to title, MESSAGE_TYPE to subtitle,
            // TIMED_DELIVERY to label and CUT_OFF to url.
            this.response.setTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE_TYPE")) {
            this.response.setSubtitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("TIMED_DELIVERY")) {
            this.response.setLabel(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CUT_OFF")) {
            this.response.setUrl(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("Options")) {
            // Passes the list object built up from each closed Option.
            this.response.setOptions(this.options);
        } else if (localName.equalsIgnoreCase("Option")) {
            // Added once its fields are read; an Option with no known tags still adds an empty
            // Shipment.
            this.options.add(this.option);
        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
            // Option tags fill the current Shipment, e.g. DESCRIPTION to setCarrier and OPTD_ID to
            // setTrackingNumber, so they must sit inside Option.
            this.option.setCarrier(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("OPTD_ID")) {
            this.option.setTrackingNumber(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_OPTION_CODE")) {
            this.option.setDestination(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("LOCKER")) {
            this.option.setStatus(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("AvailableDatesList")) {
            // Available dates go to setTags and special dates to setLinks.
            this.response.setTags(this.availableDates);
        } else if (localName.equalsIgnoreCase("AVAILABLE_DATES")) {
            // Each date's raw text is appended without parsing; a repeated date is stored twice.
            this.availableDates.add(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SpecialDatesList")) {
            this.response.setLinks(this.specialDates);
        } else if (localName.equalsIgnoreCase("SPECIAL_DELIVERY")) {
            this.specialDates.add(this.buffer.toString());
        }

    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Renewed per element so each date string holds only its own text.
        this.buffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.response = new CategoryGroup();
        } else if (localName.equalsIgnoreCase("Options")) {
            // Reopening Options starts a new, empty list.
            this.options = new ArrayList<Shipment>();
        } else if (localName.equalsIgnoreCase("Option")) {
            this.option = new Shipment();
        } else if (localName.equalsIgnoreCase("AvailableDatesList")) {
            // A new list per container, so a second AvailableDatesList does not add to the first.
            this.availableDates = new ArrayList<String>();
        } else if (localName.equalsIgnoreCase("SpecialDatesList")) {
            this.specialDates = new ArrayList<String>();
        }

    }

}
