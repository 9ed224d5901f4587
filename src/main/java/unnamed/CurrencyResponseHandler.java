/*
 * Parses a currency list response into a CurrencyListResponse holding a return status and Currency
 * entries. A Response start creates the response, a Currency start creates the list, and each
 * Codes start creates a fresh Currency. CURRENCY_CODE and DESCRIPTION end tags fill that Currency,
 * the Codes end tag adds it, and the Currency end tag attaches the list. getResponse returns the
 * result.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CurrencyResponseHandler extends DefaultHandler {
    private StringBuilder text;
    /**
     * The list belongs to one Currency element; a second Currency element starts a new list and
     * attaches that list in turn.
     */
    private ArrayList<Currency> currencyCodes;
    private Currency currencyCode;
    private CurrencyListResponse response;

    public CurrencyListResponse getResponse() {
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

        // RETURN_STATUS needs the Response start first, because response is only created there.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setReturnStatus(text.toString());
        } else if (localName.equalsIgnoreCase("CURRENCY_CODE")) {
            currencyCode.setCurrencyCode(text.toString());
        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
            currencyCode.setDescription(text.toString());
        } else if (localName.equalsIgnoreCase("Codes")) {
            // Closing Codes is what commits an entry: for example,
            // <Codes><CURRENCY_CODE>EUR</CURRENCY_CODE></Codes> adds one Currency whose code is
            // "EUR".
            currencyCodes.add(currencyCode);
        } else if (localName.equalsIgnoreCase("Currency")) {
            response.setCurrencies(currencyCodes);
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            response = new CurrencyListResponse();
        } else if (localName.equalsIgnoreCase("Currency")) {
            currencyCodes = new ArrayList<Currency>();
        } else if (localName.equalsIgnoreCase("Codes")) {
            currencyCode = new Currency();
        }
    }
}
