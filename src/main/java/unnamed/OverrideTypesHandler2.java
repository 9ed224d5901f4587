/*
 * SAX events drive one Bundle2. An OverrideTypes start tag creates both the bundle and its list,
 * each Types start tag creates a TextPair, and closing tags fill and collect them, with names
 * matched ignoring case. The list is handed to the bundle only when OverrideTypes closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Bundle2 whose pairs come from Types elements nested in OverrideTypes. Code and
 * description become first and second of each TextPair.
 */
public class OverrideTypesHandler2 extends DefaultHandler {

    private StringBuilder text;

    private ArrayList<TextPair> types;

    private TextPair type;
    
    private Bundle2 overrideTypes;

    /**
     * Null if no OverrideTypes start tag was seen; before that element closes, this handler has
     * not yet set the bundle's pairs.
     */
    public Bundle2 getOverrideTypes() {
        return overrideTypes;
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String data = new String(ch, start, length);
        text.append(data);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // The buffer is reset at each start tag, so <SLCODE>A1</SLCODE> sets first to just "A1". A
        // Types element lacking SLCODE or SLDESCRIPTION leaves that side unset by this handler.
        if (localName.equalsIgnoreCase("SLCODE")) {
            type.setFirst(text.toString());
        } else if (localName.equalsIgnoreCase("SLDESCRIPTION")) {
            type.setSecond(text.toString());
        } else if (localName.equalsIgnoreCase("Types")) {
            // A Types end tag outside OverrideTypes finds types null and throws
            // NullPointerException.
            types.add(type);
        } else if (localName.equalsIgnoreCase("OverrideTypes")) {
            overrideTypes.setPairs(types);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        // A second OverrideTypes replaces both the list and the bundle, so only the last one is
        // returned.
        if (localName.equalsIgnoreCase("OverrideTypes")) {
            types = new ArrayList<>();
            overrideTypes = new Bundle2();
        } else if (localName.equalsIgnoreCase("Types")) {
            type = new TextPair();
        }
    }
}
