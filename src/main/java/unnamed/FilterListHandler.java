/*
 * Collects search filters from XML via SAX. Each FILTER_NAME element starts a new SearchFilter,
 * named and described from its attributes, and the text of each Value element inside it is
 * gathered into a list. The FILTER_NAME end tag attaches that list and appends the filter to the
 * list created at Response start.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FilterListHandler extends DefaultHandler {
    private StringBuilder text;
    private ArrayList<SearchFilter> filters;
    private SearchFilter filter;
    private ArrayList<String> values;
    private String filterName;
    private String filterDescription;

    public ArrayList<SearchFilter> getFilters() {
        return filters;
    }

    /* Parsing */

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String value = new String(ch, start, length);
        text.append(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("Value")) {
            values.add(text.toString());
        } else if (localName.equalsIgnoreCase("FILTER_NAME")) {
            // This runs at the end of FILTER_NAME, after its nested Value elements, so the list is
            // complete; a filter with no Value children gets an empty list.
            filter.setValues(values);
            filters.add(filter);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            filters = new ArrayList<SearchFilter>();
        } else if (localName.equalsIgnoreCase("FILTER_NAME")) {
            filter = new SearchFilter();
            values = new ArrayList<String>();

            // Attributes.getValue returns null when the attribute is absent, so the name or
            // description can be null.
            filterName = attributes.getValue("FILTER_NAME");
            filter.setName(filterName);

            filterDescription = attributes.getValue("FILTER_DESCRIPTION");
            filter.setDescription(filterDescription);
        }
    }
}
