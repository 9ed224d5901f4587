/*
 * Reads one priced-product result from a SAX-parsed XML response into a ProductDetails2 and
 * returns it in a one-entry list. The Response start tag creates both the record and the list.
 * Each recognised end tag copies its buffered text into one setter, and the Response end tag
 * appends the record. Every value is kept as the raw string from the XML, so numbers, flags and
 * labels are left for whoever reads the record to interpret.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PriceXmlHandler extends DefaultHandler {

    private ArrayList<ProductDetails2> priceResults;
    private ProductDetails2 currentPriceResult;
    private StringBuilder textBuffer;

    /**
     * Null if no Response element started; each Response start tag replaces the list.
     */
    public ArrayList<ProductDetails2> getPriceResults() {
        return this.priceResults;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String characters = new String(ch, start, length);
        // Text may arrive in several chunks for one element, so it is appended to the buffer
        // rather than replacing it.
        textBuffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Tags are compared whole, ignoring case, so LABEL, LABEL_1 and TOTAL_LABEL_1 each reach
        // only their own branch, and the order of the chain does not matter. A tag that occurs
        // twice keeps the later text.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            currentPriceResult.setStatus(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE")) {
            currentPriceResult.setMessage(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE_TITLE")) {
            currentPriceResult.setTitle(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("BASE_PRICE")) {
            currentPriceResult.setBasePrice(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("ACTUAL_UNIT_PRICE")) {
            currentPriceResult.setActualUnitPrice(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE")) {
            currentPriceResult.setTotalValue(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("IS_FAVOURITE")) {
            currentPriceResult.setFavourite(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("PROMO_PERCENT_1")) {
            currentPriceResult.setDiscountPercent(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("U_TOTAL_VALUE")) {
            // The U_ prefixed tags have setters of their own, so U_TOTAL_VALUE never overwrites
            // the value set from TOTAL_VALUE.
            currentPriceResult.setUnitTotalValue(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("U_ACTUAL_UNIT_PRICE")) {
            currentPriceResult.setUnitActualUnitPrice(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("STOCK_CHECK_FLAG")) {
            currentPriceResult.setStockCheckFlag(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("BASE_UNIT")) {
            currentPriceResult.setBaseUnit(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("LABEL_1")) {
            currentPriceResult.setLabel1(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("LABEL_2")) {
            currentPriceResult.setLabel2(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("UNIT_DISCOUNT")) {
            currentPriceResult.setUnitDiscount(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("COUNT_PRODUCT_FEATURES")) {
            currentPriceResult.setFeatureCount(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("COUNT_TECH_SHEETS")) {
            currentPriceResult.setTechSheetCount(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("HAS_DEFAULT_VALUES")) {
            currentPriceResult.setHasDefaultValues(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_LABEL_1")) {
            // Numbered label and value tags pair by number: TOTAL_LABEL_2 and TOTAL_VALUE_2 land
            // in setTotalLabel2 and setTotalValue2.
            currentPriceResult.setTotalLabel1(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE_1")) {
            currentPriceResult.setTotalValue1(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_LABEL_2")) {
            currentPriceResult.setTotalLabel2(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE_2")) {
            currentPriceResult.setTotalValue2(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_LABEL_3")) {
            currentPriceResult.setTotalLabel3(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE_3")) {
            currentPriceResult.setTotalValue3(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("USER_ADDRESS_ENTRY")) {
            currentPriceResult.setUserAddressEntry(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("LABEL")) {
            currentPriceResult.setLabel(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("FTT_CODE")) {
            currentPriceResult.setFttCode(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("FIELD_TYPE")) {
            currentPriceResult.setFieldType(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("SHOW_PRICE_MATRIX_BUTTON")) {
            currentPriceResult.setShowPriceMatrixButton(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("Response")) {
            this.priceResults.add(currentPriceResult);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A fresh buffer at each start tag means an element holding children ends with only the
        // text after its last child; leaf elements get exactly their own text.
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            this.currentPriceResult = new ProductDetails2();
            this.priceResults = new ArrayList<ProductDetails2>();
        }
    }
}
