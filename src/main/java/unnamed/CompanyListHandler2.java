/*
 * Builds a list of CompanyItem objects from a SAX parse of an XML response. A Response start
 * creates the list. A Company or Companies start creates the item that the leaf tags fill, and
 * closing either of those tags appends it. Text is gathered in a buffer that every start tag
 * resets.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyListHandler2 extends DefaultHandler {

    private ArrayList<CompanyItem> companies;
    private CompanyItem currentCompany;
    /**
     * Holds only the text seen since the most recent start tag, so at a leaf's end it holds that
     * leaf's content.
     */
    private StringBuilder buffer;

    public ArrayList<CompanyItem> getCompanies() {
        return companies;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String tmpString = new String(ch, start, length);
        buffer.append(tmpString);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        if (localName.equals("CMP_ID"))
            currentCompany.setCmpId(buffer.toString());

        else if (localName.equals("COMPANY_NAME"))
            currentCompany.setCompanyName(buffer.toString());

        else if (localName.equals("DEFAULT_COMPANY"))
            currentCompany.setDefaultCompany(buffer.toString());

        else if (localName.equals("ROLE_ID"))
            currentCompany.setRoleId(buffer.toString());

        else if (localName.equals("Company") || localName.equals("Companies")) {
            // With Company nested inside Companies, the inner close and the outer close both add
            // whatever item is current at that moment, which is the same object.
            companies.add(currentCompany);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        buffer = new StringBuilder();

        if (localName.equals("Response")) {
            companies = new ArrayList<CompanyItem>();
            return;
        }
        else if (localName.equals("Company"))
            currentCompany = new CompanyItem();

        else if (localName.equals("Companies"))
            currentCompany = new CompanyItem();
    }

}
