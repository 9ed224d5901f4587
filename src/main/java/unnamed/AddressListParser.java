/*
 * SAX handler that turns a Response document into a list of DeliveryAddress2 records, one per
 * Address element, read through getAddresses after parsing. startElement opens a fresh text buffer
 * for every element, creates the list at Response and a new record at Address. characters fills
 * the buffer, and endElement copies it into the current record for each known leaf element,
 * appending the record when its Address closes. Names are compared ignoring case, and Response
 * must start before any Address closes, since the list is null until then.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressListParser extends DefaultHandler {
    /**
     * Null until a Response element starts; a second Response replaces it, so only the last one's
     * addresses survive.
     */
    private ArrayList<DeliveryAddress2> addresses;
    private DeliveryAddress2 address;
    private StringBuilder text;

    public ArrayList<DeliveryAddress2> getAddresses() {
        return addresses;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String str = new String(ch, start, length);
        // Appending rather than assigning keeps the value whole when the parser splits one
        // element's text over several calls.
        text.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Values are stored untrimmed, and a repeated leaf element overwrites the earlier value
        // because its setter runs again.
        if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
            address.setAddressLine1(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
            address.setAddressLine2(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
            address.setAddressLine3(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
            address.setAddressLine4(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_NAME")) {
            address.setAddressName(text.toString());
        } else if (localName.equalsIgnoreCase("POSTCODE")) {
            address.setPostcode(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_TYPE")) {
            address.setAddressType(text.toString());
        } else if (localName.equalsIgnoreCase("SORT_ORDER")) {
            address.setSortOrder(text.toString());
        } else if (localName.equalsIgnoreCase("COUNTRY_CODE")) {
            address.setCountryCode(text.toString());
        } else if (localName.equalsIgnoreCase("COUNTRY_NAME")) {
            address.setCountryName(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_REF")) {
            address.setSuppAddressRef(text.toString());
        } else if (localName.equalsIgnoreCase("EDI_REF")) {
            address.setEdiRef(text.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_VALUE")) {
            address.setDisplayValue(text.toString());
        } else if (localName.equalsIgnoreCase("Address")) {
            addresses.add(address);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Resetting here means a leaf's end sees only its own text: in <Address> newline
        // <POSTCODE>AB1</POSTCODE>, the newline after Address is dropped when POSTCODE starts, so
        // setPostcode gets AB1.
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            addresses = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("Address")) {
            address = new DeliveryAddress2();
        }
    }

}
