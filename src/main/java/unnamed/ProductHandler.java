/*
 * Reads a single-product XML response with SAX into one DeliveryAddress object. startElement
 * resets the text buffer and creates the object at Response; endElement copies the text of six
 * known tags into it through a fixed tag-to-setter mapping, e.g. SKU_CODE to setLastName and
 * BASE_PRICE to setTown. Repeated tags overwrite, so the last value wins.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductHandler extends DefaultHandler {

    //Content
    private DeliveryAddress product;
    /**
     * Text of the element most recently opened; renewed at every start.
     */
    private StringBuilder buffer;

    /**
     * Null until a Response element has opened.
     */
    public DeliveryAddress getProduct() {
        return this.product;
    }

    @Override
    public void characters(char[] cbuffer, int start, int length)
            throws SAXException {
        super.characters(cbuffer, start, length);
        String characters = new String(cbuffer, start, length);
        this.buffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // RETURN_STATUS is stored through setFirstName rather than skipped, and it needs Response
        // to have opened.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            this.product.setFirstName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SKU_CODE")) {
            this.product.setLastName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("PRODUCT_NAME")) {
            this.product.setStreet(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("BASE_PRICE")) {
            this.product.setTown(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("BASE_UNIT")) {
            this.product.setZip(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("FREE_STOCK")) {
            this.product.setPhone(this.buffer.toString());
        }

    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        this.buffer = new StringBuilder();
        // A second Response replaces the object and its earlier values.
        if (localName.equalsIgnoreCase("Response")) {
            this.product = new DeliveryAddress();
        }

    }

}
