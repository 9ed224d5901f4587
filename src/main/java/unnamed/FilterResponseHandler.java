/*
 * Reads a filter response into a FilterResponse with three text fields: return status, total
 * filters and show filters. A Response start creates the object, and characters collects text into
 * a buffer that is reset at every start tag. Each field's end tag stores that text untrimmed.
 * getResponse returns the result, or null if no Response element was seen.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FilterResponseHandler extends DefaultHandler {
    private StringBuilder text;
    private FilterResponse response;

    public FilterResponse getResponse() {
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
        } else if (localName.equalsIgnoreCase("TOTAL_FILTERS")) {
            // Counts are stored as text, so "12" stays the string "12"; any number parsing is left
            // to whoever reads it.
            response.setTotalFilters(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_FILTERS")) {
            response.setShowFilters(text.toString());
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            response = new FilterResponse();
        }
    }
}
