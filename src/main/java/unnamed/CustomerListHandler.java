/*
 * Reads one contact from a SAX parse of an XML response, matching tag names while ignoring case.
 * Opening Response creates both the list and the single ContactInfo. Leaf tags copy their buffered
 * text into it, and closing Response appends it, so each Response yields one entry in a fresh
 * list. The tag-to-setter pairing is fixed and does not follow the names: for example, EMAIL text
 * is stored with setPhone and NAME text with setAddress.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomerListHandler extends DefaultHandler {

    private StringBuilder buffer;

    /**
     * Replaced at every Response start, so only the last Response's contact survives; null until a
     * Response is seen.
     */
    private ArrayList<ContactInfo> customers;
    private ContactInfo currentCustomer;

    public ArrayList<ContactInfo> getCustomers() {
        return customers;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // DefaultHandler's version does nothing. The text may arrive in several chunks per
        // element, which is why it is appended rather than assigned.
        super.characters(ch, start, length);

        String tmpString = new String(ch, start, length);
        buffer.append(tmpString);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Every branch calls a setter on currentCustomer, so any of these tags closing before an
        // opening Response throws NullPointerException. Names are compared whole, so NAME does not
        // match FIRST_NAME or COUNTRY_NAME.
        if (localName.equalsIgnoreCase("RETURN_STATUS"))
            currentCustomer.setName(buffer.toString());

        else if (localName.equalsIgnoreCase("COUNTRY_CODE"))
            currentCustomer.setEmail(buffer.toString());

        else if (localName.equalsIgnoreCase("EMAIL"))
            currentCustomer.setPhone(buffer.toString());

        else if (localName.equalsIgnoreCase("NAME"))
            currentCustomer.setAddress(buffer.toString());

        else if (localName.equalsIgnoreCase("TELEPHONE_1"))
            currentCustomer.setCity(buffer.toString());

        else if (localName.equalsIgnoreCase("TELEPHONE_2"))
            currentCustomer.setState(buffer.toString());

        else if (localName.equalsIgnoreCase("FAX"))
            currentCustomer.setZip(buffer.toString());

        else if (localName.equalsIgnoreCase("ADDRESS_LINE_1"))
            currentCustomer.setCountry(buffer.toString());

        else if (localName.equalsIgnoreCase("ADDRESS_LINE_2"))
            currentCustomer.setCompany(buffer.toString());

        else if (localName.equalsIgnoreCase("ADDRESS_LINE_3"))
            currentCustomer.setTitle(buffer.toString());

        else if (localName.equalsIgnoreCase("ADDRESS_LINE_4"))
            currentCustomer.setNotes(buffer.toString());

        else if (localName.equalsIgnoreCase("POSTCODE"))
            currentCustomer.setFax(buffer.toString());

        else if (localName.equalsIgnoreCase("STATUS"))
            currentCustomer.setMobile(buffer.toString());

        else if (localName.equalsIgnoreCase("FIRST_NAME"))
            currentCustomer.setWebsite(buffer.toString());

        else if (localName.equalsIgnoreCase("LAST_NAME"))
            currentCustomer.setDepartment(buffer.toString());

        else if (localName.equalsIgnoreCase("USER_PASSWORD"))
            currentCustomer.setRole(buffer.toString());

        else if (localName.equalsIgnoreCase("REMINDER_ANSWER"))
            currentCustomer.setRegion(buffer.toString());

        else if (localName.equalsIgnoreCase("REMINDER_QUESTION"))
            currentCustomer.setStatus(buffer.toString());

        else if (localName.equalsIgnoreCase("PUSH_MESSAGE_FLG"))
            currentCustomer.setLabel(buffer.toString());

        else if (localName.equalsIgnoreCase("COPY_ORDER_PDF_FLG"))
            currentCustomer.setCode(buffer.toString());

        else if (localName.equalsIgnoreCase("COUNTRY_NAME"))
            currentCustomer.setDescription(buffer.toString());

        else if (localName.equalsIgnoreCase("SHOW_PRICE_OVERRIDE"))
            currentCustomer.setShowPriceOverride(buffer.toString());

        else if (localName.equalsIgnoreCase("Response"))
            customers.add(currentCustomer);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Resetting here drops the whitespace between tags, so each leaf's end sees only its own
        // text. A container's end sees only the text after its last child's start tag.
        buffer = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            customers = new ArrayList<ContactInfo>();
            currentCustomer = new ContactInfo();
        }
    }
}
