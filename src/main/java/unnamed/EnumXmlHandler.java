/*
 * Gathers QueryParams records from a SAX-parsed XML response, one per PageNo element, each holding
 * the text of its ENUM_CODE child set through setQuery. The Response start tag creates the list,
 * and each PageNo end tag appends the current record.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EnumXmlHandler extends DefaultHandler {

    private ArrayList<QueryParams> enums;
    private QueryParams currentEnum;
    private StringBuilder textBuffer;

    public ArrayList<QueryParams> getEnums() {
        return this.enums;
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
        if (localName.equalsIgnoreCase("ENUM_CODE")) {
            currentEnum.setQuery(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("PageNo")) {
            // A PageNo without an ENUM_CODE child is still added, with its query left as a fresh
            // QueryParams has it.
            this.enums.add(currentEnum);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Cleared on every start tag, so only text after the latest one is kept.
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.enums = new ArrayList<QueryParams>();
        } else if (localName.equalsIgnoreCase("PageNo")) {
            this.currentEnum = new QueryParams();
        }
    }
}
