/*
 * SAX handler that collects Contact objects for getSkus: an MbSku element starts the list, and
 * each MbSkuList element inside it is one record. Starts clear the text buffer and create the list
 * or record. Leaf ends copy the buffered text into the current record, and the MbSkuList end
 * appends it.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SkuListParser extends DefaultHandler {

    private StringBuilder text;
    /**
     * Null until an MbSku element starts; each MbSku start replaces it, keeping only the last
     * group's records.
     */
    private ArrayList<Contact> skus;
    private Contact sku;

    public ArrayList<Contact> getSkus() {
        return skus;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String str = new String(ch, start, length);
        text.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("SKU_CODE")) {
            sku.setName(text.toString());
        } else if (localName.equalsIgnoreCase("PRODUCT_NAME")) {
            sku.setEmail(text.toString());
        } else if (localName.equalsIgnoreCase("MB_ID")) {
            sku.setPhone(text.toString());
        } else if (localName.equalsIgnoreCase("MbSkuList")) {
            skus.add(sku);
        } else if (localName.equalsIgnoreCase("MbSku")) {
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("MbSku")) {
            skus = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("MbSkuList")) {
            sku = new Contact();
        }
    }
}
