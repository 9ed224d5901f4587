/*
 * Collects every Company element of a response into a list of CompanyInfo objects during a SAX
 * parse. A Response start creates the empty list, and each Company start creates a fresh
 * CompanyInfo. Field end tags fill that record from the shared text buffer, and the Company end
 * tag appends it. getCompanies yields the list after parsing, or null if no Response element was
 * seen.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyListHandler extends DefaultHandler {
    private StringBuilder text;
    /**
     * Created at Response start; a second Response in the same parse replaces it and drops the
     * earlier entries.
     */
    private ArrayList<CompanyInfo> companies;
    /**
     * The record currently being filled, valid between a Company start tag and its end tag.
     */
    private CompanyInfo company;

    public ArrayList<CompanyInfo> getCompanies() {
        return companies;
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

        // Each field takes the text collected since its own start tag, matched case-insensitively
        // and stored untrimmed. A field tag after a Company has closed writes into that
        // already-added record, and one before any Company start throws NullPointerException.
        if (localName.equalsIgnoreCase("CMP_ID")) {
            company.setCmpId(text.toString());
        } else if (localName.equalsIgnoreCase("COMPANY_NAME")) {
            company.setCompanyName(text.toString());
        } else if (localName.equalsIgnoreCase("COMPANY_REG_NO")) {
            company.setCompanyRegNo(text.toString());
        } else if (localName.equalsIgnoreCase("COMPANY_TAX_NO")) {
            company.setCompanyTaxNo(text.toString());
        } else if (localName.equalsIgnoreCase("TELEPHONE_1")) {
            company.setTelephone1(text.toString());
        } else if (localName.equalsIgnoreCase("TELEPHONE_2")) {
            company.setTelephone2(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
            company.setAddressLine1(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
            company.setAddressLine2(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
            company.setAddressLine3(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
            company.setAddressLine4(text.toString());
        } else if (localName.equalsIgnoreCase("POSTCODE")) {
            company.setPostcode(text.toString());
        } else if (localName.equalsIgnoreCase("EMAIL")) {
            company.setEmail(text.toString());
        } else if (localName.equalsIgnoreCase("COMPANY_LOGO")) {
            company.setCompanyLogo(text.toString());
        } else if (localName.equalsIgnoreCase("WEB_URL")) {
            company.setWebUrl(text.toString());
        } else if (localName.equalsIgnoreCase("Company")) {
            companies.add(company);
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            companies = new ArrayList<CompanyInfo>();
        }

        // Checked separately from Response; both objects must exist before their child tags
        // arrive.
        if (localName.equalsIgnoreCase("Company")) {
            company = new CompanyInfo();
        }
    }
}
