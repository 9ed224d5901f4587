/*
 * Collects Supplier records from a SAX parse of an XML response, matching tag names while ignoring
 * case. Opening Response creates the list. Each SupplierSearch element opens a new Supplier that
 * the following leaf tags fill through their matching setters, and closing SupplierSearch appends
 * it. Text for each leaf is gathered in a buffer that is reset at every start tag.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SupplierSearchHandler2 extends DefaultHandler {
    private StringBuilder buffer;

    private ArrayList<Supplier> suppliers;
    /**
     * Refers to the record of the SupplierSearch element being read. It keeps pointing at the last
     * one after that element closes, so stray leaf tags afterwards overwrite fields of a supplier
     * already in the list.
     */
    private Supplier currentSupplier;

    /**
     * Returns the live list: null before a Response start, and empty when no SupplierSearch
     * element appears.
     */
    public ArrayList<Supplier> getSuppliers() {
        return suppliers;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        String tmpString = new String(ch, start, length);
        buffer.append(tmpString);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // A leaf tag before any SupplierSearch start finds currentSupplier null and throws
        // NullPointerException. A tag repeated within one supplier overwrites the earlier value,
        // so the last value wins.
        if (localName.equalsIgnoreCase("SUPP_ID"))
            currentSupplier.setSuppId(buffer.toString());

        else if (localName.equalsIgnoreCase("SUPPLIER_NAME"))
            currentSupplier.setSupplierName(buffer.toString());

        else if (localName.equalsIgnoreCase("ADDRESS_LINE_1"))
            currentSupplier.setAddressLine1(buffer.toString());

        else if (localName.equalsIgnoreCase("ADDRESS_LINE_2"))
            currentSupplier.setAddressLine2(buffer.toString());

        else if (localName.equalsIgnoreCase("ADDRESS_LINE_3"))
            currentSupplier.setAddressLine3(buffer.toString());

        else if (localName.equalsIgnoreCase("ADDRESS_LINE_4"))
            currentSupplier.setAddressLine4(buffer.toString());

        else if (localName.equalsIgnoreCase("POSTCODE"))
            currentSupplier.setPostcode(buffer.toString());

        else if (localName.equalsIgnoreCase("IMAGE_URL"))
            currentSupplier.setImageUrl(buffer.toString());

        else if (localName.equalsIgnoreCase("COMPANY_TAX_NO"))
            currentSupplier.setCompanyTaxNo(buffer.toString());

        else if (localName.equalsIgnoreCase("COMPANY_REG_NO"))
            currentSupplier.setCompanyRegNo(buffer.toString());

        else if (localName.equalsIgnoreCase("WEB_URL"))
            currentSupplier.setWebUrl(buffer.toString());

        else if (localName.equalsIgnoreCase("TELEPHONE_1"))
            currentSupplier.setTelephone1(buffer.toString());

        else if (localName.equalsIgnoreCase("BUSINESS_TYPE"))
            currentSupplier.setBusinessType(buffer.toString());

        else if (localName.equalsIgnoreCase("REQUEST_DATE"))
            currentSupplier.setRequestDate(buffer.toString());

        else if (localName.equalsIgnoreCase("ACTIVE_SINCE"))
            currentSupplier.setActiveSince(buffer.toString());

        else if (localName.equalsIgnoreCase("ACCOUNT_REF"))
            currentSupplier.setAccountRef(buffer.toString());

        else if (localName.equalsIgnoreCase("CMP_ID"))
            currentSupplier.setCmpId(buffer.toString());

        else if (localName.equalsIgnoreCase("SupplierSearch")) {
            suppliers.add(currentSupplier);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The buffer is replaced before the name checks, so even container starts clear text left
        // over from the previous element.
        buffer = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            suppliers = new ArrayList<Supplier>();
        } else if (localName.equalsIgnoreCase("SupplierSearch")) {
            currentSupplier = new Supplier();
        }
    }
}
