/*
 * Copies fields of one SAX-parsed XML response into a single BookInfo, created when the Response
 * start tag opens. Each recognised end tag stores its buffered text through one setter. There is
 * no list and no closing step, so the object is complete once parsing ends.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductXmlHandler extends DefaultHandler {

    private BookInfo product;
    private StringBuilder textBuffer;

    /**
     * Null if no Response element was seen; a later Response replaces the earlier object.
     */
    public BookInfo getProduct() {
        return this.product;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String characters = new String(ch, start, length);
        textBuffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Tag names and setter names do not line up, and only the setter decides where a value
        // lands, e.g. SKU_CODE text goes to setIsbn and IMAGE_URL text to setPages.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            product.setPublisher(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE")) {
            product.setTitle(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE_TITLE")) {
            product.setSubtitle(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("ACTION")) {
            product.setAuthor(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("PRE_IMAGE_URL")) {
            product.setYear(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("SKU_CODE")) {
            product.setIsbn(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("PRODUCT_NAME")) {
            product.setLanguage(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("FREE_STOCK")) {
            product.setFormat(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("IMAGE_URL")) {
            product.setPages(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("QUANTITY_UNITS")) {
            product.setNotes(textBuffer.toString());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Each start tag empties the buffer, so an end tag sees only its own element's text.
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.product = new BookInfo();
        }
    }
}
