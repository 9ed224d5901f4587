/*
 * Turns one XML response describing a single company into a CompanyInfo as a SAX parser streams
 * it. startElement clears the shared text buffer at every tag and, at Response, creates a fresh
 * CompanyInfo. characters appends element text to that buffer, and endElement copies the buffer
 * into the setter matching the closing tag. Callers run the parse with this handler and then read
 * getCompany, which stays null until a Response element has started.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyDetailHandler extends DefaultHandler {
    /**
     * Holds the character data seen since the most recent start tag; it is replaced in every
     * startElement, so when a leaf element ends the buffer holds only that leaf's text.
     */
    private StringBuilder text;
    private CompanyInfo company;
    private ArrayList<CompanyInfo> companies;

    /**
     * Returns the object the setters filled; if one parse meets a second Response element, this is
     * the newer one.
     */
    public CompanyInfo getCompany() {
        return company;
    }

    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {
        super.characters(ch, start, length);
        // SAX may split one element's text over several calls, so each chunk is appended rather
        // than assigned; for example "Acme" and " Ltd" arriving as two calls give "Acme Ltd".
        final String c = new String(ch, start, length);
        text.append(c);
    }

    public void endElement(final String namespaceURI, final String localName,
            final String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        // Tags are matched case-insensitively on localName, which SAX parsers fill only in
        // namespace-aware mode; with an empty localName no branch fires and every field keeps its
        // default. Values are stored as raw, untrimmed text, so <CMP_ID> 7 </CMP_ID> gives " 7 ".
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
        } else if (localName.equalsIgnoreCase("BASKET_COUNT")) {
            company.setBasketCount(text.toString());
        } else if (localName.equalsIgnoreCase("G_SUPP_ID")) {
            company.setSupplierId(text.toString());
        } else if (localName.equalsIgnoreCase("G_CMP_ID")) {
            company.setGroupCmpId(text.toString());
        } else if (localName.equalsIgnoreCase("G_ACCOUNT_REF")) {
            company.setGroupAccountRef(text.toString());
        } else if (localName.equalsIgnoreCase("DISP_ACCT_REF")) {
            company.setDisplayAccountRef(text.toString());
        } else if (localName.equalsIgnoreCase("SHOW_PRICE")) {
            company.setShowPrice(text.toString());
        }

        // This check sits outside the chain above. Response closes after its children, so the
        // company is fully filled before it is added.
        if (localName.equalsIgnoreCase("Response")) {
            companies.add(company);
        }
    }

    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes)
            throws SAXException {
        super.startElement(namespaceUri, localName, qName, attributes);
        text = new StringBuilder();

        // The setters above dereference company, so a field tag met before any Response start
        // throws NullPointerException.
        if (localName.equalsIgnoreCase("Response")) {
            company = new CompanyInfo();
            companies = new ArrayList<CompanyInfo>();
        }
    }
}
