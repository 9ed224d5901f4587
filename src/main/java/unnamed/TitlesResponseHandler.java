/*
 * Turns a titles response into a ProductOptionsCountResponse with a status, an option count and a
 * list of TITLE strings. A Response start creates both the response and the list, and each TITLE
 * end tag appends the text collected since its start tag. The Response end tag attaches the list,
 * and getResponse returns the result.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TitlesResponseHandler extends DefaultHandler {
    private StringBuilder text;
    private ArrayList<String> titles;
    private ProductOptionsCountResponse response;

    public ProductOptionsCountResponse getResponse() {
        return response;
    }

    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {
        super.characters(ch, start, length);
        final String c = new String(ch, start, length);
        text.append(c);
    }

    public void endElement(final String namespaceURI, final String localName,
            final String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setReturnStatus(text.toString());
        } else if (localName.equalsIgnoreCase("NO_OF_OPTIONS")) {
            response.setNoOfOptions(text.toString());
        } else if (localName.equalsIgnoreCase("TITLE")) {
            // Each TITLE adds its text untrimmed, duplicates included; an empty <TITLE/> adds "".
            titles.add(text.toString());
        } else if (localName.equalsIgnoreCase("Response")) {
            // The titles are attached only when Response closes; before that the response holds
            // status and count alone.
            response.setTitles(titles);
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            response = new ProductOptionsCountResponse();
            titles = new ArrayList<String>();
        }
    }
}
