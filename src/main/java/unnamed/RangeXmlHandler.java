/*
 * Turns a SAX-parsed XML response into a list of LabelTextPair, one per Range element. RANGE_CODE
 * text becomes the label and DESCRIPTION text the text. The closing Range tag appends the pair to
 * the list that the Response start tag created.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RangeXmlHandler extends DefaultHandler {
    private ArrayList<LabelTextPair> ranges;
    private LabelTextPair currentRange;
    private StringBuilder textBuffer;

    /**
     * Null until a Response start tag; empty if the response had no Range elements.
     */
    public ArrayList<LabelTextPair> getRanges() {
        return this.ranges;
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
        if (localName.equalsIgnoreCase("RANGE_CODE")) {
            currentRange.setLabel(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
            currentRange.setText(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("Range")) {
            // The pair is added even if either child was missing, leaving that field as a new
            // LabelTextPair has it.
            ranges.add(currentRange);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.ranges = new ArrayList<LabelTextPair>();
        } else if (localName.equalsIgnoreCase("Range")) {
            this.currentRange = new LabelTextPair();
        }
    }
}
