/*
 * Builds an AccountResponse holding a CustomerAccount and its HtmlDisplay from a SAX stream. Start
 * tags create the response (Response), the account (CusomertAccount) and the html holder (Html).
 * The DISPLAY_HTML end tag copies the shared text into the holder, the Html end attaches the
 * holder to the account, and the CusomertAccount end attaches the account to the response.
 * getResponse returns it.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomerAccountHandler extends DefaultHandler {
    private StringBuilder text;
    private CustomerAccount account;
    private HtmlDisplay html;
    private AccountResponse response;

    public AccountResponse getResponse() {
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

        if (localName.equalsIgnoreCase("DISPLAY_HTML")) {
            // The markup must arrive as character data, escaped or inside CDATA; nested tags would
            // fire their own events and reset the buffer.
            html.setDisplayHtml(text.toString());
        } else if (localName.equalsIgnoreCase("Html")) {
            account.setHtml(html);
        } else if (localName.equalsIgnoreCase("CusomertAccount")) {
            response.setAccount(account);
        }

        // Kept outside the chain above; it is checked at every end tag but acts only on
        // RETURN_STATUS.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setReturnStatus(text.toString());
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            response = new AccountResponse();
        }

        if (localName.equalsIgnoreCase("CusomertAccount")) {
            account = new CustomerAccount();
        }

        if (localName.equalsIgnoreCase("Html")) {
            html = new HtmlDisplay();
        }
    }
}
