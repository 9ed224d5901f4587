/*
 * Reads HeaderBody records from a SAX-parsed XML response, one per SubCategories element.
 * SUB_CATEGORY_CODE text becomes the header and DESCRIPTION text the body. The closing
 * SubCategories tag appends the record to the list begun at Response.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubCategoryXmlHandler extends DefaultHandler {

    private ArrayList<HeaderBody> subCategories;
    private HeaderBody currentSubCategory;
    private StringBuilder textBuffer;

    /**
     * Returns null before a Response start tag has been parsed.
     */
    public ArrayList<HeaderBody> getSubCategories() {
        return this.subCategories;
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
        if (localName.equalsIgnoreCase("SUB_CATEGORY_CODE")) {
            currentSubCategory.setHeader(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
            currentSubCategory.setBody(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("SubCategories")) {
            // Appending at the record's end tag means children can appear in either order, e.g.
            // DESCRIPTION before SUB_CATEGORY_CODE still fills both fields.
            subCategories.add(currentSubCategory);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Emptied at each start tag, so an end tag reads only text since then.
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.subCategories = new ArrayList<HeaderBody>();
        } else if (localName.equalsIgnoreCase("SubCategories")) {
            this.currentSubCategory = new HeaderBody();
        }
    }
}
