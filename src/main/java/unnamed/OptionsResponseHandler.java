/*
 * Parses an options response into an OptionsResponse holding a status, an option count and a list
 * of FilterOption name/value pairs. A Response start creates the response and the list together,
 * and each OPTIONS start creates a new FilterOption. OPTION and VALUE end tags fill that option,
 * the OPTIONS end tag adds it, and the Response end tag attaches the list.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OptionsResponseHandler extends DefaultHandler {
    private StringBuilder text;
    private ArrayList<FilterOption> options;
    private OptionsResponse response;
    private FilterOption option;

    public OptionsResponse getResponse() {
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
        } else if (localName.equalsIgnoreCase("OPTION")) {
            option.setName(text.toString());
        } else if (localName.equalsIgnoreCase("VALUE")) {
            option.setValue(text.toString());
        } else if (localName.equalsIgnoreCase("OPTIONS")) {
            // For example, two OPTIONS blocks give a list of two FilterOption in document order;
            // NO_OF_OPTIONS is stored as sent and is not checked against that size.
            options.add(option);
        } else if (localName.equalsIgnoreCase("Response")) {
            // The list is attached only when Response closes, so a parse that stops earlier leaves
            // the response without options.
            response.setOptions(options);
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            response = new OptionsResponse();
            options = new ArrayList<FilterOption>();
        } else if (localName.equalsIgnoreCase("OPTIONS")) {
            option = new FilterOption();
        }
    }
}
