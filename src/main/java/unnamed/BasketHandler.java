/*
 * Parses a basket XML response through SAX callbacks into a ProductSection that holds BasketLine
 * entries. startElement clears the shared text buffer for every element and creates containers at
 * Response and Items. characters appends text to that buffer. endElement copies the buffer into
 * the current line, the section or the application object, choosing by the element's local name
 * compared without case. Each Items element yields one BasketLine with a one-entry SellingUnit
 * list, and the lines reach the section only when Basket closes, so read getResponse after parsing
 * ends.
 */
package unnamed;

import android.app.Activity;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BasketHandler extends DefaultHandler {

    //Content
    private ProductSection response;
    /**
     * Finished lines in document order; created at Response and handed to the section when Basket
     * closes.
     */
    private ArrayList<BasketLine> lines;
    /**
     * Holds only the current Items element's single SellingUnit; a fresh list is made per Items so
     * no two lines share one.
     */
    private ArrayList<SellingUnit> itemUnits;
    /**
     * Line being filled; replaced at each Items start, so field tags are expected inside an Items
     * element that has already opened.
     */
    private BasketLine line;
    private SellingUnit unitsItem;
    /**
     * Last BASKET_TOTAL text, never cleared: once read it is copied onto every line closed
     * afterwards, while lines closed before it get none.
     */
    private String basketTotal;
    /**
     * Used only to reach the Application object when PRE_IMAGE_URL closes.
     */
    private Activity activity;

    /**
     * Text of the element most recently opened; a new builder is made at every startElement.
     */
    private StringBuilder buffer;

    public BasketHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null until a Response element has started; its items are set only once Basket closes.
     */
    public ProductSection getResponse() {
        return this.response;
    }

    @Override
    public void characters(char[] cbuffer, int start, int length)
            throws SAXException {
        super.characters(cbuffer, start, length);
        // The parser may split one element's text across several calls, so chunks are appended
        // rather than assigned.
        String characters = new String(cbuffer, start, length);
        this.buffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // An else-if chain on case-insensitive names, so at most one branch runs per closing tag
        // and unmatched tags change nothing. PRE_IMAGE_URL is stored app-wide, which needs the
        // activity's Application to be a SwiftCloudApplication or the cast throws
        // ClassCastException.
        if (localName.equalsIgnoreCase("PRE_IMAGE_URL")) {
            ((SwiftCloudApplication) this.activity.getApplication()).setPreImageUrl(buffer.toString());
        } else if (localName.equalsIgnoreCase("BASKET_TOTAL")) {
            // Only stored here; it reaches lines and the section title when Items closes.
            this.basketTotal = this.buffer.toString();
        } else if (localName.equalsIgnoreCase("MESSAGE")) {
            // MESSAGE becomes the section subtitle, so Response must already have opened.
            this.response.setSubtitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ID")) {
            this.line.setSupplierId(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_NAME")) {
            this.line.setSupplierName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("COMPANY_NAME")) {
            this.line.setCompanyName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SKU_CODE")) {
            this.line.setSkuCode(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("PRODUCT_NAME")) {
            this.line.setProductName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("QUANTITY")) {
            this.line.setQuantity(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("QUANTITY_UNITS")) {
            this.line.setQuantityUnits(this.buffer.toString());
            // The text feeds both the line and its unit: <QUANTITY_UNITS>6</QUANTITY_UNITS> passes
            // "6" to setQuantityUnits and to the unit's setQuantity.
            this.unitsItem.setQuantity(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("NET_AMOUNT")) {
            this.line.setNetAmount(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_LINE_3")) {
            this.line.setSupplierAddressLine3(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ID")) {
            this.line.setId(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE")) {
            this.line.setTotalValue(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_TOTAL_VALUE")) {
            this.line.setDisplayTotalValue(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_IMAGE")) {
            this.line.setSupplierImage(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ACCOUNT_REF")) {
            this.line.setAccountRef(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CMP_ID")) {
            this.line.setCompanyId(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_NAME")) {
            this.line.setContactName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_PHONE")) {
            this.line.setContactPhone(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("IMAGE_URL")) {
            this.line.setImageUrl(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("BREAK_VALUE")) {
            this.line.setBreakValue(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CURRENCY")) {
            this.line.setCurrency(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("FREE_STOCK")) {
            this.line.setFreeStock(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_SKU")) {
            this.line.setDisplaySku(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("UNITS_DESCRIPTION")) {
            this.line.setUnitsDescription(this.buffer.toString());
            // Same double write as QUANTITY_UNITS, here for the description.
            this.unitsItem.setDescription(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("STOCK_CHECK_FLAG")) {
            this.line.setStockCheckFlag(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_TEXT")) {
            this.line.setDeliveryText(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_DATE")) {
            this.line.setDeliveryDate(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("FTV_1_DESCRIPTION")) {
            this.line.setFtv1Description(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_ITEM_TYPE")) {
            this.line.setDisplayItemType(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("OFFER_TEXT")) {
            this.line.setOfferText(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("MB_CODE")) {
            this.line.setMbCode(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("MB_BTN")) {
            this.line.setMbBtn(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("Items")) {
            // Every closing Items rewrites the section title, so the title ends as the latest
            // BASKET_TOTAL read before the last Items closes.
            if (this.basketTotal != null) {
                this.line.setBasketTotal(this.basketTotal);
                this.response.setTitle(this.basketTotal);
            }
            // The unit is attached only here, after all its fields are read; the line then joins
            // lines.
            this.itemUnits.add(this.unitsItem);
            this.line.setSellingUnits(this.itemUnits);
            this.lines.add(this.line);
        } else if (localName.equalsIgnoreCase("Basket")) {
            // Until this runs the section has no items, even though lines may already be filled.
            this.response.setItems(this.lines);
        }

    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Resetting per element keeps each leaf's text separate; text left in a container's buffer
        // when it closes is not used.
        this.buffer = new StringBuilder();
        // Response replaces both the section and the line list, so reusing the handler for another
        // document starts over.
        if (localName.equalsIgnoreCase("Response")) {
            this.response = new ProductSection();
            this.lines = new ArrayList<BasketLine>();
        } else if (localName.equalsIgnoreCase("Items")) {
            // Each Items gets its own line, unit list and unit, so filling a later line never
            // touches an earlier one.
            this.line = new BasketLine();
            this.itemUnits = new ArrayList<SellingUnit>();
            this.unitsItem = new SellingUnit();
        }

    }

}
