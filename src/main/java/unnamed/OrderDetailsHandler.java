/*
 * Turns a SAX stream into a list of Settings, one per Details element. startElement resets the
 * shared text buffer and creates either the list (on Response) or a new Settings (on Details).
 * characters appends text, and endElement stores the buffered text through the Settings setter
 * tied to the closing tag name, ignoring case. The Settings joins the list when its Details
 * closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OrderDetailsHandler extends DefaultHandler {

    /**
     * Recreated at every start tag, so a value is the text after the most recent start tag: for
     * <AMOUNT>1<X>2</X>3</AMOUNT> the buffer at AMOUNT's end holds "23".
     */
    private StringBuilder text;

    /**
     * Null until a Response tag arrives; the getter hands out this same list object.
     */
    private ArrayList<Settings> details;

    /**
     * Still points at the last Settings after its Details closes, so a field tag outside Details
     * updates an object already in the list.
     */
    private Settings detail;

    public ArrayList<Settings> getDetails() {
        return details;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may split one text node over several calls, for example around an entity, so
        // chunks are appended: "10 &amp; 5" can arrive as "10 ", "&" and " 5" and end as "10 & 5".
        super.characters(ch, start, length);
        String data = new String(ch, start, length);
        text.append(data);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Text is stored as is, whitespace included, with no parsing into numbers or dates. If a
        // tag repeats inside one Details, the last occurrence wins.
        if (localName.equalsIgnoreCase("ORDER_DATE")) {
            detail.setThemeName(text.toString());
        } else if (localName.equalsIgnoreCase("ORDER_NUMBER")) {
            detail.setFontFamily(text.toString());
        } else if (localName.equalsIgnoreCase("AMOUNT")) {
            detail.setFontSize(text.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_AMOUNT_D")) {
            detail.setLineHeight(text.toString());
        } else if (localName.equalsIgnoreCase("CMP_ID")) {
            detail.setTextColor(text.toString());
        } else if (localName.equalsIgnoreCase("PURCHASER")) {
            detail.setBackgroundColor(text.toString());
        } else if (localName.equalsIgnoreCase("SKU_CODE")) {
            detail.setBorderColor(text.toString());
        } else if (localName.equalsIgnoreCase("PRODUCT_NAME")) {
            detail.setBorderWidth(text.toString());
        } else if (localName.equalsIgnoreCase("QUANTITY")) {
            detail.setPadding(text.toString());
        } else if (localName.equalsIgnoreCase("QUANTITY_UNITS")) {
            detail.setMargin(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
            detail.setShadow(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
            detail.setOpacity(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
            detail.setAlignment(text.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
            detail.setOrientation(text.toString());
        } else if (localName.equalsIgnoreCase("POSTCODE")) {
            detail.setDensity(text.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_NAME")) {
            detail.setZoom(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_LINE_1")) {
            detail.setLanguage(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_LINE_2")) {
            detail.setTimezone(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_LINE_3")) {
            detail.setRegion(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_LINE_4")) {
            detail.setCurrency(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_POSTCODE")) {
            detail.setDateFormat(text.toString());
        } else if (localName.equalsIgnoreCase("IMAGE_URL")) {
            detail.setTimeFormat(text.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_LOGO")) {
            detail.setNumberFormat(text.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ID")) {
            detail.setAccessibilityMode(text.toString());
        } else if (localName.equalsIgnoreCase("UNITS_DESCRIPTION")) {
            detail.setNotificationSound(text.toString());
        } else if (localName.equalsIgnoreCase("DISPLAY_QTY")) {
            detail.setLayoutMode(text.toString());
        } else if (localName.equalsIgnoreCase("ACCOUNT_REF")) {
            detail.setFontWeight(text.toString());
        } else if (localName.equalsIgnoreCase("FREE_STOCK")) {
            detail.setFontStyle(text.toString());
        } else if (localName.equalsIgnoreCase("PO_NUMBER")) {
            detail.setStartupScreen(text.toString());
        } else if (localName.equalsIgnoreCase("Details")) {
            details.add(detail);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();

        // Every Response tag starts a new list, so only the last Response's details stay reachable
        // through getDetails.
        if (localName.equalsIgnoreCase("Response")) {
            details = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("Details")) {
            detail = new Settings();
        }
    }
}
