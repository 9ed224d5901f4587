/*
 * Builds a ContactResponse from a SAX stream, made of a return status plus a list of ContactDetail
 * items. Each of three nesting levels gets its object when it starts: Response creates the
 * ContactResponse, Contact the list and ContactDetails the item. The levels are linked as they
 * end, and item fields are copied from the shared text buffer. getResponse returns the result
 * after parsing.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContactResponseHandler extends DefaultHandler {
    private StringBuilder text;
    private ArrayList<ContactDetail> contacts;
    private ContactDetail contactDetail;
    private ContactResponse response;

    public ContactResponse getResponse() {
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
        } else if (localName.equalsIgnoreCase("Contact")) {
            // The list is attached when Contact closes, after each of its ContactDetails has been
            // added.
            response.setContacts(contacts);
        } else if (localName.equalsIgnoreCase("ContactDetails")) {
            contacts.add(contactDetail);
        } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
            // The DESCRIPTION text becomes the title and the ITEM_VALUE text becomes the
            // description.
            contactDetail.setTitle(text.toString());
        } else if (localName.equalsIgnoreCase("ITEM_VALUE")) {
            contactDetail.setDescription(text.toString());
        } else if (localName.equalsIgnoreCase("RNK")) {
            // RNK must be a plain integer: Integer.parseInt throws NumberFormatException on an
            // empty element or on padding such as " 3 ", and that aborts the parse.
            contactDetail.setRnk(Integer.parseInt(text.toString()));
        } else if (localName.equalsIgnoreCase("ITEM_TYPE")) {
            contactDetail.setItemType(text.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_ITEM_VALUE_COLOUR")) {
            contactDetail.setColour(text.toString());
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        // A ContactDetails outside any Contact leaves contacts null, so its end tag throws
        // NullPointerException.
        if (localName.equalsIgnoreCase("Response")) {
            response = new ContactResponse();
        } else if (localName.equalsIgnoreCase("Contact")) {
            contacts = new ArrayList<ContactDetail>();
        } else if (localName.equalsIgnoreCase("ContactDetails")) {
            contactDetail = new ContactDetail();
        }
    }
}
