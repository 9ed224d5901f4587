/*
 * Fills a single ProductGroup from a SAX-parsed XML response, together with one nested
 * ProductDetail that holds a list of VALUE strings. All three objects are created when the
 * Response start tag opens. RETURN_STATUS and FTT_CODE end tags set fields on the group, LABEL and
 * DISPLAY_ORDER on the detail, and each VALUE adds to the list. The closing VALUES tag attaches
 * the list to the detail, and the closing FEATURES tag attaches the detail to the group.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeatureXmlHandler extends DefaultHandler {

    private ProductGroup feature;
    private ProductDetail featureValue;
    private ArrayList<String> values;
    private StringBuilder textBuffer;

    /**
     * Null until a Response element starts; the group's details stay unset unless a FEATURES end
     * tag was seen.
     */
    public ProductGroup getFeature() {
        return this.feature;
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
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            feature.setTitle(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("FTT_CODE")) {
            feature.setCode(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("LABEL")) {
            featureValue.setTitle(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_ORDER")) {
            featureValue.setCode(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("VALUE")) {
            // Every VALUE adds to the same list for the whole response, e.g. two VALUES blocks
            // holding A and B, then C, yield [A, B, C].
            values.add(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("VALUES")) {
            featureValue.setItems(values);
        } else if (localName.equalsIgnoreCase("FEATURES")) {
            feature.setDetails(featureValue);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.feature = new ProductGroup();
            this.featureValue = new ProductDetail();
            this.values = new ArrayList<String>();
        }
    }
}
