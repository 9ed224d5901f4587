/*
 * Builds a list of SupplierSummary objects from XML via SAX. A Response start creates the list,
 * each Summary element creates one summary filled by its child tags, and the Summary end tag
 * appends it. Tag names must match exactly, including case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SupplierSummaryHandler extends DefaultHandler {

    private ArrayList<SupplierSummary> summaries;
    private SupplierSummary summary;
    /**
     * Text since the latest start tag, appended across chunks.
     */
    private StringBuilder text;

    /**
     * Null before any Response element; each Response start replaces the list.
     */
    public ArrayList<SupplierSummary> getSummaries() {
        return this.summaries;
    }

    @Override
    public void characters(char[] ch, int start, int length){
        String value = new String(ch, start, length);
        this.text.append(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName){
        if (localName.equals("SUPP_ID")) {
            this.summary.setSupplierId(this.text.toString());
        } else if (localName.equals("SUPPLIER_NAME")) {
            this.summary.setSupplierName(this.text.toString());
        } else if (localName.equals("ADDRESS_LINE_3")) {
            this.summary.setAddressLine3(this.text.toString());
        } else if (localName.equals("COUNT_FAVOURITES")) {
            // The favourites count is kept as text, not parsed to a number.
            this.summary.setFavouritesCount(this.text.toString());
        } else if (localName.equals("SUPPLIER_LOGO")) {
            this.summary.setSupplierLogo(this.text.toString());
        } else if (localName.equals("ADDRESS_LINE_4")) {
            this.summary.setAddressLine4(this.text.toString());
        } else if (localName.equals("ADDRESS_LINE_1")) {
            this.summary.setAddressLine1(this.text.toString());
        } else if (localName.equals("ADDRESS_LINE_2")) {
            this.summary.setAddressLine2(this.text.toString());
        } else if (localName.equals("Summary")) {
            // Appended in document order; a Summary start must precede any child tag, otherwise
            // summary is null.
            this.summaries.add(this.summary);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes){
        this.text = new StringBuilder();

        if (localName.equals("Response")) {
            this.summaries = new ArrayList<>();
        } else if (localName.equals("Summary")) {
            this.summary = new SupplierSummary();
        }

    }

}
