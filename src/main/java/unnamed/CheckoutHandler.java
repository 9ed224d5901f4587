/*
 * Parses a checkout XML response with SAX into a SearchGroup whose items are BasketResponse
 * details. startElement resets the shared text buffer for every element and creates the group at
 * Response, the detail list at Checkout and a detail object at Details. characters gathers element
 * text into that buffer, and endElement writes it to the group or the current detail according to
 * the local name, compared without case. Each closed Details is appended to the list, and the list
 * is attached to the group when Checkout closes. The detail tags therefore have to sit inside
 * Details, which in turn sits inside Checkout.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckoutHandler extends DefaultHandler {

    //Content
    private SearchGroup response;
    /**
     * Created at Checkout start and attached to the group at Checkout end; one entry per closed
     * Details.
     */
    private ArrayList<BasketResponse> checkoutDetailsList;
    /**
     * Detail being filled; replaced at each Details start.
     */
    private BasketResponse details;
    /**
     * Text of the element most recently opened; renewed at every startElement.
     */
    private StringBuilder buffer;

    /**
     * Null before Response opens; items are set only once Checkout closes.
     */
    public SearchGroup getResponse() {
        return this.response;
    }

    @Override
    public void characters(char[] cbuffer, int start, int length)
            throws SAXException {
        super.characters(cbuffer, start, length);
        // One element's text may arrive in several chunks, so each is appended to the buffer.
        String characters = new String(cbuffer, start, length);
        this.buffer.append(characters);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // The four group-level tags map as RETURN_STATUS to code, MESSAGE to name, MESSAGE_TITLE
        // to type and BUTTON_1_LABEL to value; they need Response to have opened first.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            this.response.setCode(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE")) {
            this.response.setName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE_TITLE")) {
            this.response.setType(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("BUTTON_1_LABEL")) {
            this.response.setValue(this.buffer.toString());
        } else if (
                localName.equalsIgnoreCase("SUPP_ID")) {
            // From here on every matched tag writes to the current detail, so it must appear after
            // a Details start.
            this.details.setSupplierId(this.buffer.toString());
        } else if (
                localName.equalsIgnoreCase("SUPPLIER_NAME")) {
            this.details.setSupplierName(this.buffer.toString());
        } else if (
                localName.equalsIgnoreCase("USR_ID")) {
            this.details.setUserId(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_NAME")) {
            this.details.setContactName(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_PHONE")) {
            this.details.setContactPhone(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_DATE")) {
            this.details.setDeliveryDate(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SUPPLIER_LOGO")) {
            this.details.setSupplierLogo(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SUPP_ADDRESS_LINE_3")) {
            // SUPP_ADDRESS_LINE_3 and ADDRESS_LINE_3 are separate names, so each goes to its own
            // setter.
            this.details.setSupplierAddressLine3(
                    this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CUSTOMER_ADDRESS")) {
            this.details.setCustomerAddress(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ACCOUNT_REF")) {
            this.details.setAccountRef(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ITEM_TOTAL")) {
            this.details.setItemTotal(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_TOTAL")) {
            this.details.setDeliveryTotal(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SUPP_TOTAL")) {
            this.details.setSupplierTotal(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("PO_NUMBER")) {
            this.details.setPoNumber(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("INSTRUCTIONS")) {
            this.details.setInstructions(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ORDER_SUMMARY_TITLE")) {
            this.details.setOrderSummaryTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_INSTRUCTIONS_TITLE")) {
            this.details.setDeliveryInstructionsTitle(
                    this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_ADDRESS_TITLE")) {
            this.details.setDeliveryAddressTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("OPTION_CODE")) {
            this.details.setOptionCode(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_DATE_FLG")) {
            // Flag-like values such as DELIVERY_DATE_FLG are kept as raw text; no parsing or
            // checking happens here.
            this.details.setDeliveryDateFlag(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
            this.details.setAddressLine1(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
            this.details.setAddressLine2(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
            this.details.setAddressLine3(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
            this.details.setAddressLine4(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("POSTCODE")) {
            // POSTCODE is matched exactly, so it does not collide with any other tag in the chain.
            this.details.setPostcode(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("USER_ADDRESS_ENTRY")) {
            this.details.setUserAddressEntry(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("ENABLE_INSTRUCTIONS")) {
            this.details.setEnableInstructions(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DATE_MESSAGE")) {
            this.details.setDateMessage(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CONTACT_DETAILS_TITLE")) {
            this.details.setContactDetailsTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("VAT_TITLE")) {
            this.details.setVatTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("VAT_VALUE")) {
            this.details.setVatValue(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("HIGHLIGHT_ADDRESS")) {
            this.details.setHighlightAddress(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("HIDE_MISC")) {
            this.details.setHideMisc(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("HIGHLIGHT_ADDR_COLOUR")) {
            this.details.setHighlightAddrColour(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CONSUMER")) {
            this.details.setConsumer(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CONS_EMAIL")) {
            // CONS_EMAIL and CONS_EMAIL_1 are compared in full, so each fills only its own field.
            this.details.setConsEmail(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CONS_EMAIL_1")) {
            this.details.setConsEmail1(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SUBMIT_BTN")) {
            this.details.setSubmitBtn(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("NEXT_BTN")) {
            this.details.setNextBtn(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DEL_SWITCH")) {
            this.details.setDelSwitch(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SHOW_CASH_SWITCH")) {
            this.details.setShowCashSwitch(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CASH_TITLE")) {
            this.details.setCashTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("PDQ_TITLE")) {
            this.details.setPdqTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("CASH_SWITCH")) {
            this.details.setCashSwitch(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("D_B_C")) {
            // The name is used as given and stored on setDbc without change.
            this.details.setDbc(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_MESSAGE_TEXT")) {
            this.details.setDeliveryMessageText(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SHOW_HEADER")) {
            this.details.setShowHeader(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("DELIVERY_TITLE")) {
            this.details.setDeliveryTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("NOTES_TITLE")) {
            this.details.setNotesTitle(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SHOW_ACCT_BTN")) {
            this.details.setShowAcctBtn(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("SHOW_PAY_BTN")) {
            this.details.setShowPayBtn(this.buffer.toString());
        } else if (localName.equalsIgnoreCase("Details")) {
            // Added even if no field tag appeared, so an empty Details still yields one
            // BasketResponse.
            this.checkoutDetailsList.add(this.details);
        } else if (localName.equalsIgnoreCase("Checkout")) {
            // The group receives the list only at this point; before Checkout closes its items are
            // unset.
            this.response.setItems(
                    this.checkoutDetailsList);
        }

    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Clearing per element keeps each leaf's text apart from its siblings'.
        this.buffer = new StringBuilder();
        // A second Response replaces the group, so a reused handler starts over.
        if (localName.equalsIgnoreCase("Response")) {
            this.response = new SearchGroup();
        } else if (localName.equalsIgnoreCase("Checkout")) {
            // Checkout starts a new list, so details from an earlier Checkout are not carried into
            // it.
            this.checkoutDetailsList = new ArrayList<BasketResponse>();
        } else if (localName.equalsIgnoreCase("Details")) {
            // A fresh object per Details keeps field values from leaking between entries.
            this.details = new BasketResponse();
        }

    }

}
