/*
 * Parses an items response into BasketState objects with SAX. A Response start creates the state,
 * its item list and a fresh results list. Each Items element becomes one ItemEntry whose child
 * tags fill its fields, while tags starting with OPTION_ or FTV_ collect into lists that are
 * created on first use and attached when Items ends. The Response end tag puts the items on the
 * state and adds it to results. Exact tags match ignoring case, but the OPTION_ and FTV_ prefixes
 * are case-sensitive.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ItemsResponseHandler extends DefaultHandler {
    /**
     * Text since the most recent start tag; it is reset at each start so a leaf element's end tag
     * sees only its own content.
     */
    private StringBuilder text;
    private ArrayList<BasketState> results;
    private ArrayList<ItemEntry> items;
    private BasketState response;
    private ItemEntry item;
    /**
     * Per-item option and FTV lists; they are null between items until the first matching tag of
     * the next item creates them.
     */
    private ArrayList<String> options;
    private ArrayList<String> values;

    /**
     * Each Response start replaces this list, so it holds at most the state from the latest
     * Response.
     */
    public ArrayList<BasketState> getResults() {
        return results;
    }

    /* Parsing */

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Appends because one element's text may arrive in several chunks.
        String value = new String(ch, start, length);
        text.append(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Item fields are written to the most recently started Items element; before the first
        // one, item is null.
        if (localName.equalsIgnoreCase("USR_ID")) {
            item.setUserId(text.toString());
        } else if (localName.equalsIgnoreCase("ID")) {
            item.setId(text.toString());
        } else if (localName.equalsIgnoreCase("QUANTITY")) {
            // Every field is stored as text; numbers such as QUANTITY or UNIT_PRICE are not parsed
            // here.
            item.setQuantity(text.toString());
        } else if (localName.equalsIgnoreCase("QUANTITY_UNITS")) {
            item.setQuantityUnits(text.toString());
        } else if (localName.equalsIgnoreCase("ACCOUNT_REF")) {
            item.setAccountRef(text.toString());
        } else if (localName.equalsIgnoreCase("UNIT_PRICE")) {
            item.setUnitPrice(text.toString());
        } else if (localName.equalsIgnoreCase("GROSS_AMOUNT")) {
            item.setGrossAmount(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ID")) {
            item.setSupplierId(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_DATE")) {
            item.setDeliveryDate(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_DATE_FLG")) {
            item.setDeliveryDateFlag(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_TIME")) {
            item.setDeliveryTime(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_NAME")) {
            item.setAddressName(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
            item.setAddressLine1(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
            item.setAddressLine2(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
            item.setAddressLine3(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
            item.setAddressLine4(text.toString());
        } else if (localName.equalsIgnoreCase("POSTCODE")) {
            item.setPostcode(text.toString());
        } else if (localName.equalsIgnoreCase("PRODUCT_NAME")) {
            item.setProductName(text.toString());
        } else if (localName.equalsIgnoreCase("CMP_ID")) {
            item.setCompanyId(text.toString());
        } else if (localName.equalsIgnoreCase("COMPANY_NAME")) {
            item.setCompanyName(text.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_NAME")) {
            item.setSupplierName(text.toString());
        } else if (localName.equalsIgnoreCase("NET_AMOUNT")) {
            item.setNetAmount(text.toString());
        } else if (localName.equalsIgnoreCase("STATUS")) {
            item.setStatus(text.toString());
        } else if (localName.equalsIgnoreCase("CREATED")) {
            item.setCreated(text.toString());
        } else if (localName.equalsIgnoreCase("SKU_CODE")) {
            item.setSkuCode(text.toString());
        } else if (localName.equalsIgnoreCase("STOCK_CHECK_FLG")) {
            item.setStockCheckFlag(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_LINE_3")) {
            item.setSupplierAddressLine3(text.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_IMAGE")) {
            item.setSupplierImage(text.toString());
        } else if (localName.equalsIgnoreCase("IMAGE_URL")) {
            item.setImageUrl(text.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_NAME")) {
            item.setContactName(text.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_PHONE")) {
            item.setContactPhone(text.toString());
        } else if (localName.equalsIgnoreCase("UNITS_DESCRIPTION")) {
            item.setUnitsDescription(text.toString());
        } else if (localName.equalsIgnoreCase("OPTD_ID")) {
            item.setOptdId(text.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_SUMMARY_TEXT")) {
            item.setDeliverySummaryText(text.toString());
        } else if (localName.equalsIgnoreCase("FREE_STOCK")) {
            item.setFreeStock(text.toString());
        } else if (localName.equalsIgnoreCase("BASE_PRICE")) {
            item.setBasePrice(text.toString());
        } else if (localName.equalsIgnoreCase("BASE_UNIT")) {
            item.setBaseUnit(text.toString());
        } else if (localName.equalsIgnoreCase("PROMO_CODE_1")) {
            item.setPromoCode1(text.toString());
        } else if (localName.equalsIgnoreCase("PROMO_PERCENT_1")) {
            item.setPromoPercent1(text.toString());
        } else if (localName.equalsIgnoreCase("PO_NUMBER")) {
            item.setPoNumber(text.toString());
        } else if (localName.equalsIgnoreCase("COMMENTS")) {
            item.setComments(text.toString());
        } else if (localName.equalsIgnoreCase("FTT_CODE")) {
            item.setFttCode(text.toString());
        } else if (localName.startsWith("FTV_")) {
            // FTV_ values are kept in document order regardless of suffix, so FTV_2 before FTV_1
            // stays in that order.
            values.add(text.toString());
        } else if (localName.equalsIgnoreCase("COUNT_EXTRAS")) {
            item.setCountExtras(text.toString());
        } else if (localName.equalsIgnoreCase("COUNT_PREPLUS")) {
            item.setCountPreplus(text.toString());
        } else if (localName.equalsIgnoreCase("OVERRIDE_PRICE")) {
            item.setOverridePrice(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_REF")) {
            item.setSupplierAddressRef(text.toString());
        } else if (localName.equalsIgnoreCase("Items")) {
            // If no OPTION_ or FTV_ start tag has been seen in this Items element, these setters
            // receive null rather than an empty list.
            item.setOptions(options);
            item.setFtvValues(values);
            items.add(item);
            // Clearing both makes the next item start with no lists, so options from one item
            // never carry into the next. For
            // <Items><OPTION_1>a</OPTION_1><OPTION_2>b</OPTION_2></Items> the item gets [a, b],
            // and the following item starts empty.
            options = null;
            values = null;
        } else if (localName.startsWith("OPTION_")) {
            // The parser already decodes standard entities, so these replacements only act on text
            // escaped twice. "&amp;lt;b&amp;gt;" in the XML arrives as "&lt;b&gt;" and is stored
            // as "<b>". Other entities such as &amp; are left as they arrive.
            options.add(text.toString().replace("&gt;", ">").replace("&lt;", "<"));
        } else if (localName.equalsIgnoreCase("Response")) {
            // Items gathered since this Response started are attached here; results receives the
            // state only at the end tag.
            response.setItems(items);
            results.add(response);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            items = new ArrayList<ItemEntry>();
            // A new Response start discards any earlier results and items.
            results = new ArrayList<BasketState>();
            response = new BasketState();
        } else if (localName.equalsIgnoreCase("Items")) {
            // Options and values are not created here; they stay null until an OPTION_ or FTV_ tag
            // opens inside this item.
            item = new ItemEntry();
        } else if (localName.startsWith("OPTION_")) {
            // The null check means only the first OPTION_ tag of an item creates the list; later
            // ones reuse it.
            if (options == null) {
                options = new ArrayList<String>();
            }
        } else if (localName.startsWith("FTV_")) {
            // The same lazy creation applies to FTV_ tags.
            if (values == null) {
                values = new ArrayList<String>();
            }
        }
    }
}
