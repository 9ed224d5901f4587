/*
 * Collects code and description pairs from a SAX-parsed XML response into a list of TextPair. A
 * Response start tag begins a fresh list and each Brands start tag a new pair. The BRAND_CODE and
 * DESCRIPTION end tags fill that pair, and the closing Brands tag appends it. The list is complete
 * only once parsing finishes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BrandXmlHandler extends DefaultHandler {
    private ArrayList<TextPair> brands;
    private TextPair currentBrand;
    private StringBuilder textBuffer;

    /**
     * Null until a Response element has been seen.
     */
    public ArrayList<TextPair> getBrands() {
        return this.brands;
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
        if (localName.equalsIgnoreCase("BRAND_CODE")) {
            currentBrand.setFirst(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
            currentBrand.setSecond(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("Brands")) {
            brands.add(currentBrand);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Resetting on every start tag means an end tag's buffer holds only text since the latest
        // start tag, e.g. <BRAND_CODE>B7</BRAND_CODE> yields "B7".
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.brands = new ArrayList<TextPair>();
        } else if (localName.equalsIgnoreCase("Brands")) {
            this.currentBrand = new TextPair();
        }
    }
}
