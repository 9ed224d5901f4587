/*
 * Parses a delivery-addresses XML response with SAX into a list of CustomerOrder objects.
 * startElement resets the shared text buffer, creates the list at DeliveryAddresses and a new
 * entry at Address. endElement copies each known tag's text into the current entry through a fixed
 * tag-to-setter mapping, and adds the entry when Address closes. Address is matched with case,
 * while the other names are compared without case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DeliveryAddressesHandler extends DefaultHandler {

    //Content
    private ArrayList<CustomerOrder> addresses;
    /**
     * Entry being filled; replaced at each Address start.
     */
    private CustomerOrder address;
    /**
     * Holds the text of the element most recently opened.
     */
    private StringBuilder buffer;

    /**
     * Null until a DeliveryAddresses element opens.
     */
    public ArrayList<CustomerOrder> getAddresses() {
        return this.addresses;
    }

    @Override
    public void characters(char[] cbuffer, int start, int length)
            throws SAXException {
        super.characters(cbuffer, start, length);
        String characters = new String(cbuffer, start, length);
        // Appends because one element's text may be split across calls.
        this.buffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if (localName.equalsIgnoreCase("DEPOT_CODE")) {
            // Each depot tag goes to a CustomerOrder setter by a fixed mapping, e.g. DEPOT_CODE to
            // setOrderId and DEPOT_NAME to setCustomerName.
            this.address.setOrderId(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DEPOT_NAME")) {
            this.address.setCustomerName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_LOC")) {
            this.address.setAddress(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
            // The address lines shift across setters: ADDRESS_LINE_1 to setCity, ADDRESS_LINE_2 to
            // setPostcode, ADDRESS_LINE_3 to setCountry, ADDRESS_LINE_4 to setPhone.
            this.address.setCity(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
            this.address.setPostcode(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
            this.address.setCountry(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
            this.address.setPhone(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("POSTCODE")) {
            // POSTCODE, COUNTRY_CODE and COUNTRY_NAME land in setEmail, setProductName and
            // setProductCode respectively.
            this.address.setEmail(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("COUNTRY_CODE")) {
            this.address.setProductName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("COUNTRY_NAME")) {
            this.address.setProductCode(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("TIME_SLOT")) {
            this.address.setQuantity(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("TM_SLOT")) {
            this.address.setUnitPrice(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("EMAIL")) {
            this.address.setTotal(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("TELEPHONE")) {
            this.address.setStatus(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SELECTED_DEPOT")) {
            this.address.setReference(this.buffer.toString());
        } else if (localName.equals("Address")) {
            this.addresses.add(address);
        }

    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Renewed for every element, so each leaf's text stands alone.
        this.buffer = new StringBuilder();
        // Reopening DeliveryAddresses replaces the list and loses earlier entries.
        if (localName.equalsIgnoreCase("DeliveryAddresses")) {
            this.addresses = new ArrayList<CustomerOrder>();
        } else if (localName.equals("Address")) {
            this.address = new CustomerOrder();
        }

    }
}
