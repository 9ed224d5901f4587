package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns one Response into a single ProductDetails2, each server tag stored
 * through a fixed setter; getPriceResults holds at most one item per Response.
 */
public class PriceXmlHandler extends DefaultHandler {

    private ArrayList<ProductDetails2> priceResults;
    private ProductDetails2 currentPriceResult;
    private StringBuilder textBuffer;

    public ArrayList<ProductDetails2> getPriceResults() {
        return this.priceResults;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String characters = new String(ch, start, length);
        textBuffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Every tag in this chain writes to one object, so a tag seen twice keeps only its last
        // text.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            currentPriceResult.setId(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE")) {
            currentPriceResult.setName(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE_TITLE")) {
            currentPriceResult.setBrand(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("BASE_PRICE")) {
            currentPriceResult.setPrice(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("ACTUAL_UNIT_PRICE")) {
            currentPriceResult.setCurrency(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE")) {
            currentPriceResult.setDescription(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("IS_FAVOURITE")) {
            currentPriceResult.setImageUrl(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("PROMO_PERCENT_1")) {
            currentPriceResult.setWeight(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("U_TOTAL_VALUE")) {
            currentPriceResult.setStock(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("U_ACTUAL_UNIT_PRICE")) {
            currentPriceResult.setCategory(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("STOCK_CHECK_FLAG")) {
            currentPriceResult.setSize(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("BASE_UNIT")) {
            currentPriceResult.setColor(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("LABEL_1")) {
            currentPriceResult.setSku(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("LABEL_2")) {
            currentPriceResult.setEan(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("UNIT_DISCOUNT")) {
            currentPriceResult.setUrl(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("COUNT_PRODUCT_FEATURES")) {
            currentPriceResult.setRating(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("COUNT_TECH_SHEETS")) {
            currentPriceResult.setReviews(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("HAS_DEFAULT_VALUES")) {
            currentPriceResult.setAvailability(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_LABEL_1")) {
            currentPriceResult.setDelivery(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE_1")) {
            currentPriceResult.setWarranty(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_LABEL_2")) {
            currentPriceResult.setDiscount(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE_2")) {
            currentPriceResult.setOldPrice(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_LABEL_3")) {
            currentPriceResult.setShipping(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("TOTAL_VALUE_3")) {
            currentPriceResult.setSeller(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("USER_ADDRESS_ENTRY")) {
            // LABEL is matched only as a whole name, so LABEL_1 and TOTAL_LABEL_1 never reach this
            // branch.
            currentPriceResult.setCondition(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("LABEL")) {
            currentPriceResult.setTags(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("FTT_CODE")) {
            currentPriceResult.setModel(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("FIELD_TYPE")) {
            currentPriceResult.setYear(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("SHOW_PRICE_MATRIX_BUTTON")) {
            currentPriceResult.setOrigin(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("Response")) {
            this.priceResults.add(currentPriceResult);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Reset on every opening tag so a field gets only its own text.
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            // The list is also made new here, so a second Response drops the result from the
            // first.
            this.currentPriceResult = new ProductDetails2();
            this.priceResults = new ArrayList<ProductDetails2>();
        }
    }
}
