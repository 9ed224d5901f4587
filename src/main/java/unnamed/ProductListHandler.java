/*
 * Builds a list of Invoice objects from a SAX stream, one per Products element, with the list
 * started by a Response tag. Start tags clear the text buffer, characters append to it, and each
 * end tag sends the text to the Invoice setter chosen by the tag name, compared case-sensitively.
 * A closing Products appends the Invoice to the list.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ProductListHandler extends DefaultHandler {

    private StringBuilder text;

    private ArrayList<Invoice> products;
    private Invoice product;

    /**
     * Returns the handler's own list, or null when no Response tag was parsed.
     */
    public ArrayList<Invoice> getProducts() {
        return products;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // One text node may be reported in several calls, so chunks are appended rather than
        // assigned.
        String data = new String(ch, start, length);
        text.append(data);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // All names in this chain differ, so each end tag triggers at most one setter; unlisted
        // tags fall through with no effect.
        if (localName.equals("SUPP_ID")) {
            product.setCustomerName(text.toString());
        } else if (localName.equals("PRODUCT_NAME")) {
            product.setIssueDate(text.toString());
        } else if (localName.equals("SUPPLIER_NAME")) {
            product.setInvoiceNumber(text.toString());
        } else if (localName.equals("COMPANY_NAME")) {
            product.setDueDate(text.toString());
        } else if (localName.equals("FREE_STOCK")) {
            product.setNotes(text.toString());
        } else if (localName.equals("PRODUCT_GROUP")) {
            product.setCustomerEmail(text.toString());
        } else if (localName.equals("ACCOUNT_REF")) {
            product.setPaymentMethod(text.toString());
        } else if (localName.equals("SKU_CODE")) {
            product.setCustomerPhone(text.toString());
        } else if (localName.equals("IMAGE_URL")) {
            product.setSubtotal(text.toString());
        } else if (localName.equals("BASE_PRICE")) {
            product.setDiscount(text.toString());
        } else if (localName.equals("BASE_UNIT")) {
            product.setTotal(text.toString());
        } else if (localName.equals("CMP_ID")) {
            product.setPaidAmount(text.toString());
        } else if (localName.equals("PROMO_TEXT")) {
            product.setTax(text.toString());
        } else if (localName.equals("Products")) {
            products.add(product);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuilder();
        // A later Response replaces the list and loses the products gathered before it.
        if(localName.equals("Response")) {
            products = new ArrayList<>();
        } else if (localName.equals("Products")) {
            product = new Invoice();
        }
    }
}
