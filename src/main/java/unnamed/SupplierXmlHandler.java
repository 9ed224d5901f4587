/*
 * Collects StartEnd pairs from a SAX-parsed XML response, one per Suppliers element, storing
 * SUPP_ID text through setStart and SUPPLIER_NAME text through setEnd. The Response start tag
 * creates the list, and each closing Suppliers tag appends the current pair.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SupplierXmlHandler extends DefaultHandler {

    private ArrayList<StartEnd> suppliers;
    private StartEnd currentSupplier;
    private StringBuilder textBuffer;

    /**
     * Null if no Response element was parsed.
     */
    public ArrayList<StartEnd> getSuppliers() {
        return this.suppliers;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Chunks are appended because a parser may split one element's text across several calls.
        String characters = new String(ch, start, length);
        textBuffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("SUPP_ID")) {
            currentSupplier.setStart(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_NAME")) {
            currentSupplier.setEnd(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("Suppliers")) {
            // If a Suppliers element repeats a child, the later text wins, e.g. two SUPPLIER_NAME
            // tags leave the second name.
            suppliers.add(currentSupplier);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.suppliers = new ArrayList<StartEnd>();
        } else if (localName.equalsIgnoreCase("Suppliers")) {
            this.currentSupplier = new StartEnd();
        }
    }
}
