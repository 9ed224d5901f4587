/*
 * SAX handler that collects Product2 records, one for each Address element inside a Response, and
 * exposes them through getAddresses. Each element start clears the shared text buffer and
 * characters accumulates the element's text. On a leaf's end the buffer is stored into the current
 * record, and the record joins the list when its Address element closes. Names are matched
 * ignoring case, and the list exists only after a Response element has started.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressParser extends DefaultHandler {

    /**
     * Replaced on every Response start, so a document with two Response elements keeps only the
     * second one's records.
     */
    private ArrayList<Product2> addresses;
    private Product2 address;
    private StringBuilder text;

    public ArrayList<Product2> getAddresses() {
        return addresses;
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
        // The buffer is stored as is, including any surrounding whitespace; an empty element such
        // as <CMP_ID/> yields an empty string.
        if (localName.equalsIgnoreCase("DEL_ID")) {
            address.setCode(text.toString());
        } else if (localName.equalsIgnoreCase("CMP_ID")) {
            address.setText(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
            address.setCaption(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
            address.setValue(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
            address.setUnit(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
            address.setFormat(text.toString());
        } else if (localName.equalsIgnoreCase("COUNTRY_CODE")) {
            address.setMode(text.toString());
        } else if (localName.equalsIgnoreCase("POST_CODE")) {
            address.setNote(text.toString());
        } else if (localName.equalsIgnoreCase("COUNTRY_NAME")) {
            address.setExtra(text.toString());
        } else if (localName.equalsIgnoreCase("Address")) {
            addresses.add(address);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            addresses = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("Address")) {
            address = new Product2();
        }
    }
}
