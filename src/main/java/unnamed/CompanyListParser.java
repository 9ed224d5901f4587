/*
 * SAX handler that reads Company elements under a Response into a list of Article objects,
 * returned by getCompanies. startElement clears the text buffer and creates the list or the
 * current record. endElement writes the buffered text into the record for each known leaf and adds
 * the record when Company closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyListParser extends DefaultHandler {

    private ArrayList<Article> companies;
    private Article company;
    private StringBuilder text;

    public ArrayList<Article> getCompanies() {
        return companies;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String str = new String(ch, start, length);
        text.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Names are compared exactly, so a differently cased tag such as company_name matches no
        // branch and its text is dropped.
        if (localName.equals("CMP_ID")) {
            company.setTitle(text.toString());
        } else if (localName.equals("COMPANY_NAME")) {
            company.setAuthor(text.toString());
        } else if (localName.equals("DEFAULT_COMPANY")) {
            company.setPath(text.toString());
        } else if (localName.equals("ROLE_ID")) {
            company.setLabel(text.toString());
        } else if (localName.equals("ACCOUNT_REF")) {
            company.setSummary(text.toString());
        } else if (localName.equals("B_SUPP_ID")) {
            company.setIcon(text.toString());
        } else if (localName.equals("BACKGROUND_COLOR")) {
            company.setFooter(text.toString());
        } else if (localName.equals("Company")) {
            companies.add(company);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Without this reset a leaf's value would also contain the whitespace between the
        // preceding tags.
        text = new StringBuilder();
        if (localName.equals("Response")) {
            companies = new ArrayList<>();
        } else if (localName.equals("Company")) {
            company = new Article();
        }
    }
}
