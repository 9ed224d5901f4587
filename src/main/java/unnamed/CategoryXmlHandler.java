/*
 * Builds a list of ProductRecord objects from a SAX-parsed XML response. A Response start tag
 * creates the list and each Categories start tag a record. Five child end tags fill that record's
 * fields, and the closing Categories tag appends it. Element names are compared on localName,
 * ignoring case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryXmlHandler extends DefaultHandler {

    private ArrayList<ProductRecord> categories;
    private ProductRecord currentCategory;
    private StringBuilder textBuffer;

    /**
     * Returns null if parsing never reached a Response element, and an empty list if the response
     * held no Categories.
     */
    public ArrayList<ProductRecord> getCategories() {
        return this.categories;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String characters = new String(ch, start, length);
        // The parser may deliver one element's text in several chunks, so chunks are appended
        // rather than assigned.
        textBuffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Each tag feeds a setter whose name differs from the tag, and the setter decides where
        // the text lands; e.g. NEXT_LEVEL_CNT text is stored with setSku as an unparsed string.
        if (localName.equalsIgnoreCase("CATEGORY_CODE")) {
            currentCategory.setCategory(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
            currentCategory.setBrand(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("NEXT_LEVEL_CNT")) {
            currentCategory.setSku(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("BACKGROUND_COLOUR")) {
            currentCategory.setModel(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TEXT_COLOUR")) {
            currentCategory.setColor(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("Categories")) {
            this.categories.add(this.currentCategory);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.categories = new ArrayList<ProductRecord>();
        } else if (localName.equalsIgnoreCase("Categories")) {
            this.currentCategory = new ProductRecord();
        }
    }
}
