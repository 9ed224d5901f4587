/*
 * Gathers Country records from a SAX stream, one per CountryList element. A Response start creates
 * the list, and each CountryList start creates a Country. COUNTRY_CODE and COUNTRY_NAME end tags
 * fill that Country from the shared text buffer, and the CountryList end tag appends it.
 * getCountries returns the list.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CountryListHandler extends DefaultHandler {
    private StringBuilder text;
    private ArrayList<Country> countries;
    private Country country;

    public ArrayList<Country> getCountries() {
        return countries;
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

        if (localName.equalsIgnoreCase("COUNTRY_CODE")) {
            country.setCountryCode(text.toString());
        } else if (localName.equalsIgnoreCase("COUNTRY_NAME")) {
            country.setCountryName(text.toString());
        } else if (localName.equalsIgnoreCase("CountryList")) {
            countries.add(country);
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            countries = new ArrayList<Country>();
        }

        // This is a separate if rather than else-if, although the two names never both match.
        if (localName.equalsIgnoreCase("CountryList")) {
            country = new Country();
        }
    }
}
