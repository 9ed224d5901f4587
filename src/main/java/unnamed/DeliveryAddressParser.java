/*
 * SAX handler that fills a single DeliveryAddress3 from the leaf elements of a Response and wraps
 * it in a one-element list for getAddresses. The record and the list are both created when
 * Response starts. Every known leaf element writes into that same record, and the record is added
 * only when Response ends. Element names are matched ignoring case, and each element start clears
 * the text buffer, so each leaf's end sees only its own text.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DeliveryAddressParser extends DefaultHandler {

    /**
     * Holds at most one entry per parse: the Response end adds the one record, and a later
     * Response start would replace both the list and the record.
     */
    private ArrayList<DeliveryAddress3> addresses;
    private DeliveryAddress3 address;
    private StringBuilder text;

    public ArrayList<DeliveryAddress3> getAddresses() {
        return addresses;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String string = new String(ch, start, length);
        text.append(string);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Case-insensitive matching means an element written Address or address also lands here
        // and overwrites the ADDRESS value.
        if (localName.equalsIgnoreCase("ADDRESS")) {
            address.setAddress(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_NAME")) {
            address.setName(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
            address.setAddressLine1(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
            address.setAddressLine2(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
            address.setAddressLine3(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
            address.setAddressLine4(text.toString());
        } else if (localName.equalsIgnoreCase("POSTCODE")) {
            address.setPostcode(text.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_NAME")) {
            address.setContactName(text.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_PHONE")) {
            address.setContactPhone(text.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_REQUIRED")) {
            address.setContactRequired(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_SPECIAL_DELIVERY")) {
            address.setShowSpecialDelivery(text.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_NOTES")) {
            address.setSupplierNotes(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_DATE")) {
            address.setDeliveryDate(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_DATE_DP")) {
            address.setDeliveryDateDp(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_SUMMARY_TEXT")) {
            address.setDeliverySummaryText(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_DATE_FLG")) {
            address.setDeliveryDateFlg(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_TIME")) {
            address.setDeliveryTime(text.toString());
        } else if (localName.equalsIgnoreCase("OPTD_ID")) {
            address.setOptdId(text.toString());
        } else if (localName.equalsIgnoreCase("PO_NUMBER")) {
            // If a leaf appears more than once the last occurrence wins, since each end calls the
            // setter again; two PO_NUMBER elements holding 1 then 2 leave 2.
            address.setPoNumber(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_REF")) {
            address.setSuppAddressRef(text.toString());
        } else if (localName.equalsIgnoreCase("Response")) {
            addresses.add(address);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            address = new DeliveryAddress3();
            addresses = new ArrayList<>();
        }
    }
}
