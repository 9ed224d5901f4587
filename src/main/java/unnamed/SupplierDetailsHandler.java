/*
 * Reads supplier product details from XML via SAX into a list of ProductItem objects. A Response
 * start creates the list, and each Details element creates one ProductItem. Its child tags set
 * fields from the text gathered since their start tag, and the Details end tag appends the item.
 * Unlike the case-insensitive handlers, tag names here must match exactly, including case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SupplierDetailsHandler extends DefaultHandler {

    private ArrayList<ProductItem> details;
    private ProductItem detail;
    /**
     * Reset at each start tag, so a leaf element's end tag sees only its own text.
     */
    private StringBuilder text;

    /**
     * Null until a Response element starts; a later Response replaces the list.
     */
    public ArrayList<ProductItem> getDetails() {
        return this.details;
    }

    @Override
    public void characters(char[] ch, int start, int length){
        String value = new String(ch, start, length);
        this.text.append(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName){
        // equals is case-sensitive, so supp_id would be ignored; text is stored untrimmed.
        if (localName.equals("SUPP_ID")) {
            this.detail.setSupplierId(this.text.toString());
        } else if (localName.equals("CMP_ID")) {
            this.detail.setCompanyId(this.text.toString());
        } else if (localName.equals("COMPANY_NAME")) {
            this.detail.setCompanyName(this.text.toString());
        } else if (localName.equals("ACCOUNT_REF")) {
            this.detail.setAccountRef(this.text.toString());
        } else if (localName.equals("SKU_CODE")) {
            this.detail.setSkuCode(this.text.toString());
        } else if (localName.equals("PRODUCT_NAME")) {
            this.detail.setProductName(this.text.toString());
        } else if (localName.equals("SUPPLIER_NAME")) {
            this.detail.setSupplierName(this.text.toString());
        } else if (localName.equals("ADDRESS_LINE_3")) {
            this.detail.setAddressLine3(this.text.toString());
        } else if (localName.equals("FREE_STOCK")) {
            this.detail.setFreeStock(this.text.toString());
        } else if (localName.equals("IMAGE_URL")) {
            this.detail.setImageUrl(this.text.toString());
        } else if (localName.equals("STOCK_UNIT_CODE")) {
            this.detail.setStockUnitCode(this.text.toString());
        } else if (localName.equals("BASE_PRICE")) {
            this.detail.setBasePrice(this.text.toString());
        } else if (localName.equals("BASE_UNIT")) {
            this.detail.setBaseUnit(this.text.toString());
        } else if (localName.equals("PRICE_LIST_CODE")) {
            this.detail.setPriceListCode(this.text.toString());
        } else if (localName.equals("SUPP_ADDRESS_LINE_3")) {
            this.detail.setSupplierAddressLine3(this.text.toString());
        } else if (localName.equals("POSTCODE")) {
            this.detail.setPostcode(this.text.toString());
        } else if (localName.equals("SUPPLIER_LOGO")) {
            this.detail.setSupplierLogo(this.text.toString());
        } else if (localName.equals("BSK_COUNT")) {
            this.detail.setBasketCount(this.text.toString());
        } else if (localName.equals("Details")) {
            // Items are added in document order; no ProductItem is reused, because each Details
            // start makes a new one.
            this.details.add(this.detail);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes){
        this.text = new StringBuilder();

        if (localName.equals("Response")) {
            this.details = new ArrayList<>();
        } else if (localName.equals("Details")) {
            this.detail = new ProductItem();
        }

    }

}
