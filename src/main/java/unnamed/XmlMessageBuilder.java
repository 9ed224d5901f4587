/*
 * Turns caller-supplied values into small XML request documents. There is one static method per
 * request shape, and each returns the whole serialized document as a String. Every method makes
 * its own XmlSerializer over a fresh StringWriter, opens a Msg root, writes flat leaf elements in
 * a fixed order, closes Msg and calls endDocument before reading the writer. No builder keeps
 * state between calls; most read the application instance for the G_CMP_ID, G_SUPP_ID and
 * G_ACCOUNT_REF elements, through getTitle, getLabel and getFooter in most methods, or through
 * getCompanyId, getSupplierId and getAccountRef in buildCompanyMessage2 through
 * buildContactMessage, apart from buildGlobalAccountMessage. Any exception inside a builder ends
 * in an empty string rather than a thrown error, so callers detect failure only by checking for
 * "". buildBasketOrder alone also reads the menu setup held by the application, may call setValue
 * on its selections, and rewrites some escaped characters in its output.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import java.io.StringWriter;
import java.util.ArrayList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the XML request messages sent to the server.
 */
public class XmlMessageBuilder {

    /**
     * Builds the shortest request: the first fixed theme code plus an optional P_SEARCH element,
     * with no CV flag and none of the G_ elements, unlike the three-argument overload further
     * down. A null searchString leaves P_SEARCH out entirely, while an empty string still writes
     * it with no text. For example, null gives just Msg around THEME_CODE, and "" gives Msg around
     * THEME_CODE and an empty P_SEARCH.
     */
    public static String buildSearchRequest(String searchString) {
        try {
            // A new serializer and writer are made on every call and kept only in locals, never in
            // a field, so repeated or concurrent calls do not share partial output.
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            // No startDocument call comes before the root, so the output begins directly at the
            // Msg start tag with no XML declaration; the same holds for every builder below.
            serializer.startTag("", "Msg");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            if (searchString != null) {
                serializer.startTag("", "P_SEARCH");
                serializer.text(searchString);
                serializer.endTag("", "P_SEARCH");
            }
            serializer.endTag("", "Msg");
            // endDocument flushes the serializer's pending output into the StringWriter, so
            // reading the writer must stay after this call or the returned text can be incomplete.
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            // Any exception raised while writing is swallowed here and reaches the caller only as
            // an empty string, with nothing logged.
            return "";
        }
    }


    /**
     * Always writes THEME_CODE and CV=Y, then an MB_CODE element only when mbCode is non-null,
     * then the three G_ elements read from the application instance. The optional element sits
     * between CV and G_CMP_ID, so when it is absent the following elements simply move up and no
     * placeholder is left.
     */
    public static String buildBalanceRequest(String mbCode) {

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Only null skips MB_CODE; an empty mbCode still writes an empty MB_CODE element, so a
            // caller that wants the tag dropped must pass null, not "".
            if (mbCode != null) {
                serializer.startTag("", "MB_CODE");
                serializer.text(mbCode);
                serializer.endTag("", "MB_CODE");
            }

            serializer.startTag("", "G_CMP_ID");
            // getTitle is called twice, once for the null test and once for the value; a null
            // result is written as an empty G_CMP_ID element rather than being handed to text. The
            // G_SUPP_ID and G_ACCOUNT_REF lines below use getLabel and getFooter the same way.
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Writes the common header of THEME_CODE, CV and the three application-derived G_ elements,
     * followed by the caller's value under USR_ID as the last child of Msg. Unlike the quieter
     * builders above, it prints the stack trace of any exception to standard error before
     * returning an empty string.
     */
    public static String buildUserRequest(String requestedText) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.startTag("", "USR_ID");
            // The USR_ID element is written on every call whatever requestedText holds; characters
            // such as < and & in it are escaped by the serializer's text call, not by this code.
            serializer.text(requestedText);
            serializer.endTag("", "USR_ID");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Writes the common header with the caller's value placed last under DEPOT_CODE.
     * buildDepotStockRequest writes the same elements in the same order from the same getters, so
     * the two return identical strings for identical input; a change to one makes them diverge.
     */
    public static String buildDepotRequest(String requestedText) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.startTag("", "DEPOT_CODE");
            serializer.text(requestedText);
            serializer.endTag("", "DEPOT_CODE");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Writes the header of THEME_CODE, CV and the G_ elements, then the caller's id under ID as
     * the last child. buildIdMessage and buildIdFlagMessage also write an ID tag, but they put it
     * first and write CV before THEME_CODE, so the three give differently ordered documents for
     * the same id.
     */
    public static String buildIdRequest(String id) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.startTag("", "ID");
            serializer.text(id);
            serializer.endTag("", "ID");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Carries free text under USER_MSG after the common header. Because the text goes through
     * serializer.text, markup characters in the message come out escaped; for example a message of
     * a<b appears as a&lt;b in the returned string.
     */
    public static String buildUserMessage(String message) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.startTag("", "USER_MSG");
            serializer.text(message);
            serializer.endTag("", "USER_MSG");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Writes the common header followed by the argument under SKU_CODE as the last child.
     * buildSkuSupplierMessage2 also writes SKU_CODE, but it puts it first and adds a SUPP_ID.
     */
    public static String buildSkuRequest(String recurringCode) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.startTag("", "SKU_CODE");
            serializer.text(recurringCode);
            serializer.endTag("", "SKU_CODE");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Writes the common header and then the argument under FROM_POST_CODE. The value is not
     * trimmed or reformatted, so its spacing and case appear in the output exactly as passed.
     */
    public static String buildPostcodeRequest(String postcode) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.startTag("", "FROM_POST_CODE");
            serializer.text(postcode);
            serializer.endTag("", "FROM_POST_CODE");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Gives the same output as buildDepotRequest: the same header in the same order and the
     * argument under DEPOT_CODE as the last child. Both print the stack trace on failure and
     * return "".
     */
    public static String buildDepotStockRequest(String s) {

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.startTag("", "DEPOT_CODE");
            serializer.text(s);
            serializer.endTag("", "DEPOT_CODE");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Minimal request of CV=Y then THEME_CODE, with no caller input and no G_ elements, so the
     * result does not depend on application state. CV comes before THEME_CODE here, the reverse of
     * the order in buildBalanceRequest and its neighbours.
     */
    public static String buildStatusRequest() {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the order document: a Basket element holding one child per order field in a fixed
     * sequence, then optional SLCODE, OVERRIDE_PRICE, form values, FTT_CODE and OPTION_n entries.
     * After Basket closes, CV, THEME_CODE and the G_ elements are written as its siblings under
     * Msg. The mandatory fields are written exactly as passed, with no defaults or conversion.
     */
    public static String buildBasketOrder(Activity activity, boolean token, String id, String quantity, String quantityUnits, String poNumber, String accountRef, String unitPrice, String suppId, String deliveryDate, String deliveryTime, String deliveryDateFlag, String addressName, String addressLine1, String addressLine2, String addressLine3, String addressLine4, String postcode, String skuCode, String productName, String customerName, String cmpId, String supplierName, String grossAmount, String netAmount, String promoCode1, String promoCode2, String promoPercent1, String promoPercent2, String contactName, String contactPhone, String optdId, String optionsText, String timedDelivery, String comments, String extra, String fttCode, String suppAddressRef, String slCode, String overridePrice, ArrayList<String> selectedBoxContents, ArrayList<String> selectedOptionsValues) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            // Every order field below is nested inside Basket, while CV, THEME_CODE and the G_
            // elements are written only after Basket closes; moving a write across that boundary
            // changes the element's parent in the document.
            serializer.startTag("", "Basket");

            // The child order from ID through COMMENTS follows these write calls, not the
            // parameter list; for example SUPP_ADDRESS_REF is written before COMMENTS even though
            // comments comes earlier among the parameters.
            serializer.startTag("", "ID");
            serializer.text(id);
            serializer.endTag("", "ID");

            serializer.startTag("", "QUANTITY");
            serializer.text(quantity);
            serializer.endTag("", "QUANTITY");

            serializer.startTag("", "QUANTITY_UNITS");
            serializer.text(quantityUnits);
            serializer.endTag("", "QUANTITY_UNITS");

            serializer.startTag("", "PO_NUMBER");
            serializer.text(poNumber);
            serializer.endTag("", "PO_NUMBER");

            serializer.startTag("", "ACCOUNT_REF");
            serializer.text(accountRef);
            serializer.endTag("", "ACCOUNT_REF");

            serializer.startTag("", "UNIT_PRICE");
            serializer.text(unitPrice);
            serializer.endTag("", "UNIT_PRICE");

            serializer.startTag("", "SUPP_ID");
            serializer.text(suppId);
            serializer.endTag("", "SUPP_ID");

            serializer.startTag("", "DELIVERY_DATE");
            serializer.text(deliveryDate);
            serializer.endTag("", "DELIVERY_DATE");

            serializer.startTag("", "DELIVERY_TIME");
            serializer.text(deliveryTime);
            serializer.endTag("", "DELIVERY_TIME");

            serializer.startTag("", "DELIVERY_DATE_FLG");
            serializer.text(deliveryDateFlag);
            serializer.endTag("", "DELIVERY_DATE_FLG");

            serializer.startTag("", "ADDRESS_NAME");
            serializer.text(addressName);
            serializer.endTag("", "ADDRESS_NAME");

            serializer.startTag("", "ADDRESS_LINE_1");
            serializer.text(addressLine1);
            serializer.endTag("", "ADDRESS_LINE_1");

            serializer.startTag("", "ADDRESS_LINE_2");
            serializer.text(addressLine2);
            serializer.endTag("", "ADDRESS_LINE_2");

            serializer.startTag("", "ADDRESS_LINE_3");
            serializer.text(addressLine3);
            serializer.endTag("", "ADDRESS_LINE_3");

            serializer.startTag("", "ADDRESS_LINE_4");
            serializer.text(addressLine4);
            serializer.endTag("", "ADDRESS_LINE_4");

            serializer.startTag("", "POSTCODE");
            serializer.text(postcode);
            serializer.endTag("", "POSTCODE");

            serializer.startTag("", "SKU_CODE");
            serializer.text(skuCode);
            serializer.endTag("", "SKU_CODE");

            serializer.startTag("", "PRODUCT_NAME");
            serializer.text(productName);
            serializer.endTag("", "PRODUCT_NAME");

            serializer.startTag("", "CUSTOMER_NAME");
            serializer.text(customerName);
            serializer.endTag("", "CUSTOMER_NAME");

            serializer.startTag("", "CMP_ID");
            serializer.text(cmpId);
            serializer.endTag("", "CMP_ID");

            serializer.startTag("", "SUPPLIER_NAME");
            serializer.text(supplierName);
            serializer.endTag("", "SUPPLIER_NAME");

            serializer.startTag("", "GROSS_AMOUNT");
            serializer.text(grossAmount);
            serializer.endTag("", "GROSS_AMOUNT");

            serializer.startTag("", "NET_AMOUNT");
            serializer.text(netAmount);
            serializer.endTag("", "NET_AMOUNT");

            serializer.startTag("", "PROMO_CODE_1");
            serializer.text(promoCode1);
            serializer.endTag("", "PROMO_CODE_1");

            serializer.startTag("", "PROMO_CODE_2");
            serializer.text(promoCode2);
            serializer.endTag("", "PROMO_CODE_2");

            serializer.startTag("", "PROMO_PERCENT_1");
            serializer.text(promoPercent1);
            serializer.endTag("", "PROMO_PERCENT_1");

            serializer.startTag("", "PROMO_PERCENT_2");
            serializer.text(promoPercent2);
            serializer.endTag("", "PROMO_PERCENT_2");

            serializer.startTag("", "CONTACT_NAME");
            serializer.text(contactName);
            serializer.endTag("", "CONTACT_NAME");

            serializer.startTag("", "CONTACT_PHONE");
            serializer.text(contactPhone);
            serializer.endTag("", "CONTACT_PHONE");

            serializer.startTag("", "OPTD_ID");
            serializer.text(optdId);
            serializer.endTag("", "OPTD_ID");

            serializer.startTag("", "OPTIONS_TEXT");
            serializer.text(optionsText);
            serializer.endTag("", "OPTIONS_TEXT");

            serializer.startTag("", "TIMED_DELIVERY");
            serializer.text(timedDelivery);
            serializer.endTag("", "TIMED_DELIVERY");

            serializer.startTag("", "SUPP_ADDRESS_REF");
            serializer.text(suppAddressRef);
            serializer.endTag("", "SUPP_ADDRESS_REF");

            serializer.startTag("", "COMMENTS");
            serializer.text(comments);
            serializer.endTag("", "COMMENTS");

            // SLCODE is written only for a non-empty slCode. TextUtils.isEmpty already returns
            // true for null, so null and "" both drop the tag, while a value of a single space
            // still writes it.
            if (slCode != null && !TextUtils.isEmpty(slCode)) {
                serializer.startTag("", "SLCODE");
                serializer.text(slCode);
                serializer.endTag("", "SLCODE");
            }

            // OVERRIDE_PRICE follows the same presence rule and is always written after SLCODE.
            // For example, slCode "" with overridePrice "9.99" yields only OVERRIDE_PRICE.
            if (overridePrice != null && !TextUtils.isEmpty(overridePrice)) {
                serializer.startTag("", "OVERRIDE_PRICE");
                serializer.text(overridePrice);
                serializer.endTag("", "OVERRIDE_PRICE");
            }

            // The menu setup is fetched from the application instance on every call, so the form
            // values below reflect whatever selections that object holds when the order is built.
            ProductOptions productOptions = SwiftCloudApplication.getInstance().getMenuSetup();

            // This form-field branch and the selectedOptionsValues branch below are mutually
            // exclusive: this one needs a non-null setup with form fields, the other needs a null
            // setup. A non-null setup whose hasFormFields is false writes no FTV_n and no FTT_CODE
            // at all, even when selectedOptionsValues has entries.
            if (productOptions != null && productOptions.hasFormFields()) {
                ArrayList<Form> formArray = productOptions.getFeatures();

                // Each form at index i becomes FTV_(i+1), so three forms give FTV_1, FTV_2 and
                // FTV_3 in list order. An empty list writes no FTV tags but still writes FTT_CODE.
                // A null list, or a form whose getType returns null, throws inside this loop, and
                // the whole order comes back as an empty string.
                for (int i = 0; i < formArray.size(); i++) {

                    // a LIST field whose value still equals its prompt is sent empty
                    if (formArray.get(i).getType().equalsIgnoreCase("LIST") && formArray.get(i).getSelection() != null && formArray.get(i).getSelection().getValue() != null && !TextUtils.isEmpty(formArray.get(i).getSelection().getValue()) && formArray.get(i).getSelection().getValue().equalsIgnoreCase(formArray.get(i).getPrompt())) {
                        // For example, a LIST form with prompt "Select" whose selection value is
                        // "select" matches case-insensitively, so setValue("") is called here
                        // before the FTV tag for that form is written.
                        formArray.get(i).getSelection().setValue("");
                    }

                    serializer.startTag("", "FTV_" + (i + 1));
                    // A form with no selection writes an empty FTV element instead of skipping its
                    // number, so FTV positions keep matching form positions.
                    serializer.text(formArray.get(i).getSelection() != null ? formArray.get(i).getSelection().getValue() : "");
                    serializer.endTag("", "FTV_" + (i + 1));
                }
                // FTT_CODE comes after the last FTV tag and takes its value from the setup's
                // getFttCode; the fttCode argument is used only in the branch below.
                serializer.startTag("", "FTT_CODE");
                serializer.text(productOptions.getFttCode());
                serializer.endTag("", "FTT_CODE");
            }

            // Used only when no menu setup exists: each entry of selectedOptionsValues becomes
            // FTV_(i+1) in list order, and the fttCode argument goes under FTT_CODE. For example
            // ["Red","Large"] gives FTV_1 Red and FTV_2 Large. A null or empty list writes neither
            // FTV tags nor FTT_CODE.
            if (productOptions == null && selectedOptionsValues != null && selectedOptionsValues.size() > 0) {
                for (int i = 0; i < selectedOptionsValues.size(); i++) {

                    serializer.startTag("", "FTV_" + (i + 1));
                    serializer.text(selectedOptionsValues.get(i));
                    serializer.endTag("", "FTV_" + (i + 1));
                }
                serializer.startTag("", "FTT_CODE");
                serializer.text(fttCode);
                serializer.endTag("", "FTT_CODE");
            }

            // Box contents are numbered the same way but under OPTION_n, independently of the FTV
            // numbering. Two entries give OPTION_1 and OPTION_2, whatever the form branches wrote.
            if (selectedBoxContents != null && !selectedBoxContents.isEmpty()) {
                for (int i = 0; i < selectedBoxContents.size(); i++) {

                    serializer.startTag("", "OPTION_" + (i + 1));
                    serializer.text(selectedBoxContents.get(i));
                    serializer.endTag("", "OPTION_" + (i + 1));
                }
            }

            // Basket must close here, before the header elements, so that CV, THEME_CODE and the
            // G_ elements end up directly under Msg.
            serializer.endTag("", "Basket");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            // The replacements below run after endDocument, on the finished string, because the
            // escaping happens inside the serializer's text calls and cannot be switched off field
            // by field there.
            serializer.endDocument();
            // angle brackets and non-breaking spaces are sent unescaped
            String result = writer.toString();
            // The rewrite covers the whole document at once, header elements included. For
            // example, if the serializer wrote a product name as A &gt; B, it is returned as A >
            // B. Any other entity reference the serializer produced, such as &amp;, is left as
            // written.
            result = result.replace("&gt;", ">");
            result = result.replace("&lt;", "<");
            result = result.replace("&#160;", " ");
            return result;

        } catch (Exception e) {
            // The stack trace goes to standard error, and the caller receives "", the same failure
            // value every builder uses.
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Writes the caller's user id first, then CV=Y and the second fixed theme code, then the G_
     * elements from getTitle, getLabel and getFooter. Compared with buildUserRequest, the USR_ID
     * element moves to the front, the theme code differs, and exceptions are not printed.
     */
    public static String buildUserRequest2(String userId) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "USR_ID");
            serializer.text(userId);
            serializer.endTag("", "USR_ID");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");


            serializer.startTag("", "G_CMP_ID");
            serializer
                    .text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");

            serializer.startTag("", "G_SUPP_ID");
            serializer.text(
                    SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");

            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(
                    SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");


            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Paged search request: CV and the second theme code, then P_SEARCH, P_PAGE_NO,
     * P_ROWS_PER_PAGE and a fixed VERSION string, with no G_ elements. Unlike the one-argument
     * overload, P_SEARCH is always present.
     */
    public static String buildSearchRequest(String searchText, int pageNumber, int rowsPerPage) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "P_SEARCH");
            // TextUtils.isEmpty is true for both null and "", so either case leaves P_SEARCH as an
            // empty element instead of omitting it.
            if (!TextUtils.isEmpty(searchText))
                serializer.text(searchText);
            serializer.endTag("", "P_SEARCH");

            serializer.startTag("", "P_PAGE_NO");
            // The page number is turned into decimal text with no range check. pageNumber 3 gives
            // "3", and 0 or a negative value is written as is, so -1 gives "-1". rowsPerPage below
            // is handled the same way.
            serializer.text("" + pageNumber);
            serializer.endTag("", "P_PAGE_NO");

            serializer.startTag("", "P_ROWS_PER_PAGE");
            serializer.text("" + rowsPerPage);
            serializer.endTag("", "P_ROWS_PER_PAGE");

            serializer.startTag("", "VERSION");
            // The VERSION text is a literal repeated in buildLoginRequest,
            // buildRegistrationRequest and buildVersionMessage, so changing the version means
            // editing all four writes.
            serializer.text("7.39 Android");
            serializer.endTag("", "VERSION");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Login request: the fixed VERSION first, then P_USERNAME and P_PASSWORD as given, then CV and
     * the second theme code. No G_ elements are written, and no application values are read.
     */
    public static String buildLoginRequest(String username, String password) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "VERSION");
            serializer.text("7.39 Android");
            serializer.endTag("", "VERSION");

            serializer.startTag("", "P_USERNAME");
            serializer.text(username);
            serializer.endTag("", "P_USERNAME");

            serializer.startTag("", "P_PASSWORD");
            // The password becomes element text with only the XML escaping the serializer applies,
            // so it appears in readable form in the returned string.
            serializer.text(password);
            serializer.endTag("", "P_PASSWORD");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes the caller's CMP_ID, SUPP_ID and ACCOUNT_REF, then CV, the second theme code and the
     * three G_ elements from getTitle, getLabel and getFooter. The caller's values and the
     * application's values are separate elements, so both sets appear even when they are equal.
     */
    public static String buildAccountRequest(String companyId, String supplierId, String accountReference) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "CMP_ID");
            serializer.text(companyId);
            serializer.endTag("", "CMP_ID");

            serializer.startTag("", "SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "SUPP_ID");

            serializer.startTag("", "ACCOUNT_REF");
            serializer.text(accountReference);
            serializer.endTag("", "ACCOUNT_REF");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");


            serializer.startTag("", "G_CMP_ID");
            serializer
                    .text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");

            serializer.startTag("", "G_SUPP_ID");
            serializer.text(
                    SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");

            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(
                    SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");


            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes COMPANY_NAME, FIRST_NAME, LAST_NAME and EMAIL in that order, followed by CV and the
     * second theme code, with no G_ elements. buildContactMessage differs: it writes EMAIL first,
     * has no COMPANY_NAME, and adds G_ elements from the company-id getters.
     */
    public static String buildContactRequest(String companyName, String firstName, String lastName, String email) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "COMPANY_NAME");
            serializer.text(companyName);
            serializer.endTag("", "COMPANY_NAME");

            serializer.startTag("", "FIRST_NAME");
            serializer.text(firstName);
            serializer.endTag("", "FIRST_NAME");

            serializer.startTag("", "LAST_NAME");
            serializer.text(lastName);
            serializer.endTag("", "LAST_NAME");

            serializer.startTag("", "EMAIL");
            serializer.text(email);
            serializer.endTag("", "EMAIL");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes the five supplier arguments in parameter order, each as its own element, then CV, the
     * second theme code and the G_ elements from getTitle, getLabel and getFooter. The web address
     * is element text, so an & in it comes out escaped as &amp;.
     */
    public static String buildSupplierRequest(String companyId, String supplierName, String companyRegNo, String companyTaxNo,
                                              String webUrl) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "CMP_ID");
            serializer.text(companyId);
            serializer.endTag("", "CMP_ID");

            serializer.startTag("", "SUPPLIER_NAME");
            serializer.text(supplierName);
            serializer.endTag("", "SUPPLIER_NAME");

            serializer.startTag("", "COMPANY_REG_NO");
            serializer.text(companyRegNo);
            serializer.endTag("", "COMPANY_REG_NO");

            serializer.startTag("", "COMPANY_TAX_NO");
            serializer.text(companyTaxNo);
            serializer.endTag("", "COMPANY_TAX_NO");

            serializer.startTag("", "WEB_URL");
            serializer.text(webUrl);
            serializer.endTag("", "WEB_URL");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");


            serializer.startTag("", "G_CMP_ID");
            serializer
                    .text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");

            serializer.startTag("", "G_SUPP_ID");
            serializer.text(
                    SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");

            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(
                    SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");


            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes six P_ lookup elements, then CV, the second theme code and the G_ elements. The
     * element order follows the write calls rather than the parameter list: first and last name
     * come before P_SUPPLIER_NAME even though supplierName is the first parameter.
     */
    public static String buildSupplierLookupRequest(String supplierName, String firstName, String lastName, String email,
                                                    String regNo, String taxNo) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "P_FIRST_NAME");
            serializer.text(firstName);
            serializer.endTag("", "P_FIRST_NAME");

            serializer.startTag("", "P_LAST_NAME");
            serializer.text(lastName);
            serializer.endTag("", "P_LAST_NAME");

            serializer.startTag("", "P_SUPPLIER_NAME");
            serializer.text(supplierName);
            serializer.endTag("", "P_SUPPLIER_NAME");

            serializer.startTag("", "P_EMAIL");
            serializer.text(email);
            serializer.endTag("", "P_EMAIL");

            serializer.startTag("", "P_PROMO_CODE");
            serializer.text(regNo);
            serializer.endTag("", "P_PROMO_CODE");

            serializer.startTag("", "P_CMP_ID");
            serializer.text(taxNo);
            serializer.endTag("", "P_CMP_ID");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");


            serializer.startTag("", "G_CMP_ID");
            serializer
                    .text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");

            serializer.startTag("", "G_SUPP_ID");
            serializer.text(
                    SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");

            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(
                    SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");


            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes seven address elements from the arguments in parameter order, then CV, the second
     * theme code and the G_ elements. Binding is purely by position: the second and third
     * arguments always go under ADDRESS_LINE_2 and ADDRESS_LINE_3.
     */
    public static String buildAddressRequest(String line1, String city, String county, String line4, String countryCode,
                                             String postCode, String deliveryId) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "ADDRESS_LINE_1");
            serializer.text(line1);
            serializer.endTag("", "ADDRESS_LINE_1");

            serializer.startTag("", "ADDRESS_LINE_2");
            serializer.text(city);
            serializer.endTag("", "ADDRESS_LINE_2");

            serializer.startTag("", "ADDRESS_LINE_3");
            serializer.text(county);
            serializer.endTag("", "ADDRESS_LINE_3");

            serializer.startTag("", "ADDRESS_LINE_4");
            serializer.text(line4);
            serializer.endTag("", "ADDRESS_LINE_4");

            serializer.startTag("", "COUNTRY_CODE");
            serializer.text(countryCode);
            serializer.endTag("", "COUNTRY_CODE");

            serializer.startTag("", "POST_CODE");
            serializer.text(postCode);
            serializer.endTag("", "POST_CODE");

            serializer.startTag("", "DEL_ID");
            serializer.text(deliveryId);
            serializer.endTag("", "DEL_ID");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");


            serializer.startTag("", "G_CMP_ID");
            serializer
                    .text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");

            serializer.startTag("", "G_SUPP_ID");
            serializer.text(
                    SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");

            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(
                    SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");


            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Collection request: SUPP_ID and ACCOUNT_REF always, then up to six optional elements, then
     * the second theme code, the G_ elements, and CV as the last child. If all six optional values
     * are null or empty, the document holds only the two mandatory elements and the trailing
     * header.
     */
    public static String buildCollectionRequest(String supplierId, String accountRef, String cashSwitch,
                                                String pdqRefNo, String depotCode, String timeSlot, String collectionDate, String showMinDialog) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "SUPP_ID");

            serializer.startTag("", "ACCOUNT_REF");
            serializer.text(accountRef);
            serializer.endTag("", "ACCOUNT_REF");

            // optional tags are only written when a value is given
            if (cashSwitch != null && !TextUtils.isEmpty(cashSwitch)) {
                // A whitespace-only value counts as present, because TextUtils.isEmpty checks only
                // for null or zero length. A cashSwitch of " " is written, while null or "" is
                // dropped.
                serializer.startTag("", "CASH_SWITCH");
                serializer.text(cashSwitch);
                serializer.endTag("", "CASH_SWITCH");
            }

            if (pdqRefNo != null && !TextUtils.isEmpty(pdqRefNo)) {
                serializer.startTag("", "PDQ_REF_NO");
                serializer.text(pdqRefNo);
                serializer.endTag("", "PDQ_REF_NO");
            }

            // DEPOT_CODE is optional here, unlike in buildDepotRequest where it is written on
            // every call.
            if (depotCode != null && !TextUtils.isEmpty(depotCode)) {
                serializer.startTag("", "DEPOT_CODE");
                serializer.text(depotCode);
                serializer.endTag("", "DEPOT_CODE");
            }

            if (timeSlot != null && !TextUtils.isEmpty(timeSlot)) {
                serializer.startTag("", "TIME_SLOT");
                serializer.text(timeSlot);
                serializer.endTag("", "TIME_SLOT");
            }

            if (collectionDate != null && !TextUtils.isEmpty(collectionDate)) {
                // collectionDate goes under COLLECT_DATE_TIME exactly as the caller formatted it;
                // no date parsing or validation happens here.
                serializer.startTag("", "COLLECT_DATE_TIME");
                serializer.text(collectionDate);
                serializer.endTag("", "COLLECT_DATE_TIME");
            }

            if (showMinDialog != null && !TextUtils.isEmpty(showMinDialog)) {
                serializer.startTag("", "SHOW_MIN_DIALOG");
                serializer.text(showMinDialog);
                serializer.endTag("", "SHOW_MIN_DIALOG");
            }

            // THEME_CODE follows the optional elements, so it sits directly after ACCOUNT_REF when
            // all six are left out.
            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "G_CMP_ID");
            serializer
                    .text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");

            serializer.startTag("", "G_SUPP_ID");
            serializer.text(
                    SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");

            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(
                    SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            // CV is written after the G_ elements, as the last child of Msg, whereas most builders
            // place it near the start.
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Writes nine caller values in parameter order, each as its own element, then a fixed
     * CHECKOUT_VERSION of Y, CV, the second theme code and the G_ elements from getTitle, getLabel
     * and getFooter.
     */
    public static String buildProductRequest(String productCode, String accountRef, String quantity, String supplierId,
                                             String sellingUnit, String status, String checkoutVersion, String liveInternalTv1,
                                             String description) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "SKU_CODE");
            serializer.text(productCode);
            serializer.endTag("", "SKU_CODE");

            serializer.startTag("", "ACCOUNT_REF");
            serializer.text(accountRef);
            serializer.endTag("", "ACCOUNT_REF");

            serializer.startTag("", "QUANTITY");
            serializer.text(quantity);
            serializer.endTag("", "QUANTITY");

            serializer.startTag("", "SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "SUPP_ID");

            serializer.startTag("", "SELLING_UNIT");
            serializer.text(sellingUnit);
            serializer.endTag("", "SELLING_UNIT");

            serializer.startTag("", "PROMO_CODE_1");
            serializer.text(status);
            serializer.endTag("", "PROMO_CODE_1");

            serializer.startTag("", "PROMO_CODE_2");
            serializer.text(checkoutVersion);
            serializer.endTag("", "PROMO_CODE_2");

            serializer.startTag("", "RUN_CHECKS");
            serializer.text(liveInternalTv1);
            serializer.endTag("", "RUN_CHECKS");

            // description is written as the single form value FTV_1, so this request carries
            // exactly one FTV element.
            serializer.startTag("", "FTV_1");
            serializer.text(description);
            serializer.endTag("", "FTV_1");


            // CHECKOUT_VERSION always carries Y; the checkoutVersion argument is written earlier
            // under another element, not here.
            serializer.startTag("", "CHECKOUT_VERSION");
            serializer.text("Y");
            serializer.endTag("", "CHECKOUT_VERSION");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "G_CMP_ID");
            serializer
                    .text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");

            serializer.startTag("", "G_SUPP_ID");
            serializer.text(
                    SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");

            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(
                    SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");


            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Registration request that writes all eleven caller values in a layout order of its own,
     * starting with EMAIL and USER_PASSWORD, plus the fixed VERSION, CV and the second theme code.
     * No G_ elements are written.
     */
    public static String buildRegistrationRequest(String first_name, String last_name, String email, String password,
                                                  String reminder_question, String reminder_answer, String phone1, String phone2, String fax,
                                                  String PUSH_MESSAGE_FLG, String COPY_ORDER_PDF_FLG) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "EMAIL");
            serializer.text(email);
            serializer.endTag("", "EMAIL");

            serializer.startTag("", "USER_PASSWORD");
            serializer.text(password);
            serializer.endTag("", "USER_PASSWORD");

            serializer.startTag("", "REMINDER_QUESTION");
            serializer.text(reminder_question);
            serializer.endTag("", "REMINDER_QUESTION");

            serializer.startTag("", "REMINDER_ANSWER");
            serializer.text(reminder_answer);
            serializer.endTag("", "REMINDER_ANSWER");

            serializer.startTag("", "FIRST_NAME");
            serializer.text(first_name);
            serializer.endTag("", "FIRST_NAME");

            serializer.startTag("", "LAST_NAME");
            serializer.text(last_name);
            serializer.endTag("", "LAST_NAME");

            serializer.startTag("", "TELEPHONE_1");
            serializer.text(phone1);
            serializer.endTag("", "TELEPHONE_1");

            serializer.startTag("", "TELEPHONE_2");
            serializer.text(phone2);
            serializer.endTag("", "TELEPHONE_2");

            serializer.startTag("", "FAX");
            serializer.text(fax);
            serializer.endTag("", "FAX");

            // COPY_ORDER_PDF_FLG is written before VERSION and PUSH_MESSAGE_FLG after it, so the
            // two flags are apart in the output even though they are the last two parameters.
            serializer.startTag("", "COPY_ORDER_PDF_FLG");
            serializer.text(COPY_ORDER_PDF_FLG);
            serializer.endTag("", "COPY_ORDER_PDF_FLG");

            serializer.startTag("", "VERSION");
            serializer.text("7.39 Android");
            serializer.endTag("", "VERSION");

            serializer.startTag("", "PUSH_MESSAGE_FLG");
            serializer.text(PUSH_MESSAGE_FLG);
            serializer.endTag("", "PUSH_MESSAGE_FLG");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("BROOKSIDEDAIRY");
            serializer.endTag("", "THEME_CODE");

            serializer.endTag("", "Msg");
            serializer.endDocument();

            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * From here down to buildThemeMessage2, each builder keeps its result in a local initialised
     * to "", so a failure anywhere before the assignment returns that initial value, which is the
     * same outcome as the earlier return-in-catch style. This one writes orderId under CMP_ID and
     * groupQty under P_COUNT, then CV, the first theme code and the G_ elements.
     */
    public static String buildCountMessage(String orderId, String groupQty) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "CMP_ID");
            serializer.text(orderId);
            serializer.endTag("", "CMP_ID");
            serializer.startTag("", "P_COUNT");
            serializer.text(groupQty);
            serializer.endTag("", "P_COUNT");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        // Reached on both paths: with the built string after success, or with "" when the catch
        // swallowed an exception without printing it.
        return result;
    }

    /**
     * Writes root under ACCOUNT_REF and skuId under SUPP_ID, then CV and the first theme code,
     * then basketId under SKU_CODE, and then the G_ elements. SKU_CODE sits after THEME_CODE here,
     * unlike most builders, which put all caller values before CV.
     */
    public static String buildSkuMessage(String root, String skuId, String basketId) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "ACCOUNT_REF");
            serializer.text(root);
            serializer.endTag("", "ACCOUNT_REF");
            serializer.startTag("", "SUPP_ID");
            serializer.text(skuId);
            serializer.endTag("", "SUPP_ID");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "SKU_CODE");
            serializer.text(basketId);
            serializer.endTag("", "SKU_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Writes the four caller values as CMP_ID, ACCOUNT_REF, SUPP_ID and B_SUPP_ID, then CV, the
     * first theme code and the G_ elements. The third parameter, userId, is written second and the
     * second parameter, root, third, so the element order does not follow the parameter order.
     */
    public static String buildBuyerSupplierMessage(String groupId, String root, String userId, String userCompanyId) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "CMP_ID");
            serializer.text(groupId);
            serializer.endTag("", "CMP_ID");
            serializer.startTag("", "ACCOUNT_REF");
            serializer.text(userId);
            serializer.endTag("", "ACCOUNT_REF");
            serializer.startTag("", "SUPP_ID");
            serializer.text(root);
            serializer.endTag("", "SUPP_ID");
            serializer.startTag("", "B_SUPP_ID");
            serializer.text(userCompanyId);
            serializer.endTag("", "B_SUPP_ID");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Takes no caller input: the fixed VERSION string, CV, the first theme code and the G_
     * elements. The result changes only when the values returned by getTitle, getLabel or
     * getFooter change.
     */
    public static String buildVersionMessage() {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "VERSION");
            serializer.text("7.39 Android");
            serializer.endTag("", "VERSION");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * One-argument overload: SUPP_ID from the caller, then CV, the first theme code and the G_
     * elements from getTitle, getLabel and getFooter. The two-argument overload adds CMP_ID and
     * draws its G_ values from getCompanyId, getSupplierId and getAccountRef instead.
     * buildSupplierQueryMessage with one argument writes exactly these elements, so the two return
     * equal strings.
     */
    public static String buildSupplierMessage(String supplierId) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "SUPP_ID");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Two-argument overload that writes CMP_ID and P_STATUS before the header. Unlike its
     * neighbours in this group, it prints the exception before returning ""; the no-argument
     * overload further down writes only the header.
     */
    public static String buildStatusMessage(String orderId, String status) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "CMP_ID");
            serializer.text(orderId);
            serializer.endTag("", "CMP_ID");
            serializer.startTag("", "P_STATUS");
            serializer.text(status);
            serializer.endTag("", "P_STATUS");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {
            // Printing the trace does not change the return value, which stays the initial "".
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes P_TEMPLATE_ID, QUANTITY and QUANTITY_UNITS from the arguments, then CV, the first
     * theme code and the G_ elements. Quantity and units are strings written unchanged, so count
     * "2" with units "kg" gives QUANTITY 2 and QUANTITY_UNITS kg, with no numeric check.
     */
    public static String buildQuantityMessage(String productId, String count, String units) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "P_TEMPLATE_ID");
            serializer.text(productId);
            serializer.endTag("", "P_TEMPLATE_ID");
            serializer.startTag("", "QUANTITY");
            serializer.text(count);
            serializer.endTag("", "QUANTITY");
            serializer.startTag("", "QUANTITY_UNITS");
            serializer.text(units);
            serializer.endTag("", "QUANTITY_UNITS");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Writes the four caller values as SKU_CODE, SUPP_ID, ACCOUNT_REF and CMP_ID in parameter
     * order, then CV, the first theme code and the G_ elements from getTitle, getLabel and
     * getFooter.
     */
    public static String buildSkuAccountMessage(String skuCode, String userId, String authToken, String branchId) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "SKU_CODE");
            serializer.text(skuCode);
            serializer.endTag("", "SKU_CODE");
            serializer.startTag("", "SUPP_ID");
            serializer.text(userId);
            serializer.endTag("", "SUPP_ID");
            serializer.startTag("", "ACCOUNT_REF");
            serializer.text(authToken);
            serializer.endTag("", "ACCOUNT_REF");
            serializer.startTag("", "CMP_ID");
            serializer.text(branchId);
            serializer.endTag("", "CMP_ID");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Header-only document: CV=Y, the first theme code, and the G_ elements from getTitle,
     * getLabel and getFooter. buildFlaggedMessage, buildFlagBaseMessage and
     * buildFlagDefaultMessage write the same elements in the same order, so all four return the
     * same string for the same application state and should be edited together.
     */
    public static String buildBaseMessage() {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * One-argument overload: SUPP_ID then the header. It gives the same elements and order as the
     * one-argument buildSupplierMessage, so the two return equal strings for equal input.
     */
    public static String buildSupplierQueryMessage(String caller) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "SUPP_ID");
            serializer.text(caller);
            serializer.endTag("", "SUPP_ID");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Writes CMP_ID and SUPP_ID, then CV, the first theme code and the G_ elements from getTitle,
     * getLabel and getFooter. The two-argument buildSupplierMessage and buildSupplierQueryMessage
     * write the same two caller elements but take the G_ values from getCompanyId, getSupplierId
     * and getAccountRef.
     */
    public static String buildCompanySupplierMessage(String orderId, String supplierId) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "CMP_ID");
            serializer.text(orderId);
            serializer.endTag("", "CMP_ID");
            serializer.startTag("", "SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "SUPP_ID");

            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Writes SKU_CODE, SUPP_ID and BSK_ID from the arguments plus a fixed OS_TYPE of Android, then
     * CV, the first theme code and the G_ elements. No other builder here writes OS_TYPE.
     */
    public static String buildBasketSkuMessage(String skuCode, String userId, String authToken) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "SKU_CODE");
            serializer.text(skuCode);
            serializer.endTag("", "SKU_CODE");
            serializer.startTag("", "SUPP_ID");
            serializer.text(userId);
            serializer.endTag("", "SUPP_ID");
            serializer.startTag("", "BSK_ID");
            serializer.text(authToken);
            serializer.endTag("", "BSK_ID");
            serializer.startTag("", "OS_TYPE");
            serializer.text("Android");
            serializer.endTag("", "OS_TYPE");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Writes USR_ID, CMP_ID, STATUS and ROLE_ID from the four arguments in parameter order, then
     * CV, the first theme code and the G_ elements. buildUserCompanyMessage starts with the same
     * first two elements.
     */
    public static String buildUserRoleMessage(String userId, String branchId, String locationCode, String roleCode) {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "USR_ID");
            serializer.text(userId);
            serializer.endTag("", "USR_ID");
            serializer.startTag("", "CMP_ID");
            serializer.text(branchId);
            serializer.endTag("", "CMP_ID");
            serializer.startTag("", "STATUS");
            serializer.text(locationCode);
            serializer.endTag("", "STATUS");
            serializer.startTag("", "ROLE_ID");
            serializer.text(roleCode);
            serializer.endTag("", "ROLE_ID");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Header-only document that opens with THEME_CODE, places the G_ elements next and ends with
     * CV. It holds the same elements as buildBaseMessage in a different order. buildBaseMessage2
     * uses this order but the other getter family.
     */
    public static String buildThemeMessage2() {
        String result = "";

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");
            serializer.startTag("", "G_CMP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");
            serializer.endTag("", "Msg");
            serializer.endDocument();

            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }


	/**
	 * First of the builders that read the G_ values through getCompanyId, getSupplierId and
	 * getAccountRef instead of getTitle, getLabel and getFooter. Its shape is otherwise that of
	 * buildCompanyMessage3, which writes CMP_ID, CV and the theme code in the same order, so for
	 * the same argument the two differ only where the getter families return different values.
	 */
	public static String buildCompanyMessage2(String companyId) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//CMP_ID
			s2.startTag("", "CMP_ID");
			s2.text(companyId);
			s2.endTag("", "CMP_ID");

			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			// A null from getCompanyId becomes an empty G_CMP_ID element, the same fallback the
			// other getter family gets; G_SUPP_ID and G_ACCOUNT_REF below follow the same pattern.
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


	/**
	 * Two-argument overload: CMP_ID and SUPP_ID from the caller, then CV, the first theme code and
	 * the G_ elements from the company-id getters. The two-argument buildSupplierQueryMessage
	 * writes exactly the same elements, so the two return equal strings for equal input.
	 */
	public static String buildSupplierMessage(String companyId, String supplierId) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//CMP_ID
			s2.startTag("", "CMP_ID");
			s2.text(companyId);
			s2.endTag("", "CMP_ID");

            //SUPP_ID
            s2.startTag("", "SUPP_ID");
            s2.text(supplierId);
            s2.endTag("", "SUPP_ID");

			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


	/**
	 * Starts with the theme code and the G_ elements, then SUPP_ID, USR_ID and an optional
	 * ADDRESS_LINE_1, so the caller's values come after the header here, and no CV element is
	 * written. It is one of two company-id-getter builders that print the stack trace before
	 * returning "".
	 */
	public static String buildUserAddressMessage(String supplierId, String userId, String addressLine1) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//SUPP_ID
			s2.startTag("", "SUPP_ID");
			s2.text(supplierId);
			s2.endTag("", "SUPP_ID");

			//USR_ID
			s2.startTag("", "USR_ID");
			s2.text(userId);
			s2.endTag("", "USR_ID");

			//ADDRESS_LINE_1, only when given
			if (!(addressLine1 == null || TextUtils.isEmpty(addressLine1)))
			{
				// A whitespace-only addressLine1 still writes the element, while null or "" skips
				// it and Msg closes right after USR_ID.
				s2.startTag("", "ADDRESS_LINE_1");
				s2.text(addressLine1);
				s2.endTag("", "ADDRESS_LINE_1");
			}

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * No-argument overload: the header in the order THEME_CODE, G_ elements, CV, with the G_
	 * values from getCompanyId, getSupplierId and getAccountRef. buildPingMessage and
	 * buildBaseMessage2 write the same elements in the same order, so all three return the same
	 * string.
	 */
	public static String buildStatusMessage() {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//CV
			s2.startTag("", "CV");
			s2.text("Y");
			//finish off the tag
			s2.endTag("", "CV");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


	/**
	 * Writes the caller's term under P_SEARCH, then CV, the first theme code and the G_ elements
	 * from the company-id getters. P_SEARCH is always written here, unlike the one-argument
	 * buildSearchRequest, where null removes it.
	 */
	public static String buildSearchMessage(String search) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//search term
            s2.startTag("", "P_SEARCH");
            s2.text(search);
            s2.endTag("", "P_SEARCH");

            //add the CV tag
            s2.startTag("", "CV");
            s2.text("Y");
            s2.endTag("", "CV");

            //theme code
            s2.startTag("", "THEME_CODE");
            s2.text("CHESHIREFARM");
            s2.endTag("", "THEME_CODE");

            //G_CMP_ID
            s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
            //finish off the tag
            s2.endTag("", "G_CMP_ID");

            //G_SUPP_ID
            s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
            //finish off the tag
            s2.endTag("", "G_SUPP_ID");

            //G_ACCOUNT_REF
            s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            //finish off the tag
            s2.endTag("", "G_ACCOUNT_REF");

            //end the <Msg> tag
            s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


	/**
	 * Two-argument overload: the caller's companyId and supplierId under CMP_ID and SUPP_ID, then
	 * CV, the first theme code and the company-id-getter header. Its output matches the
	 * two-argument buildSupplierMessage element for element.
	 */
	public static String buildSupplierQueryMessage(String companyId, String supplierId) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//CMP_ID
			s2.startTag("", "CMP_ID");
			s2.text(companyId);
			s2.endTag("", "CMP_ID");

            //SUPP_ID
            s2.startTag("", "SUPP_ID");
            s2.text(supplierId);
            s2.endTag("", "SUPP_ID");

			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


	/**
	 * Takes all three G_ values from its arguments instead of the application instance, so the
	 * output depends only on the arguments and not on application state. The element order is CV,
	 * theme code, then G_CMP_ID, G_SUPP_ID and G_ACCOUNT_REF.
	 */
	public static String buildGlobalAccountMessage(String companyId, String supplierId, String accountRef) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

            //add the CV tag
            s2.startTag("", "CV");
            s2.text("Y");
            s2.endTag("", "CV");

            //theme code
            s2.startTag("", "THEME_CODE");
            s2.text("CHESHIREFARM");
            s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			// companyId is written as given; no application getter is consulted for any of the
			// three G_ elements in this method.
			s2.text(companyId);
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(supplierId);
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(accountRef);
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


	/**
	 * Builds PING device XML message
	 *
	 * @return PayLoad or an empty string (on error)
	 */
	public static String buildPingMessage() {
		// The document takes no argument and has the same layout as the no-argument
		// buildStatusMessage: THEME_CODE, the company-id-getter G_ elements, then CV.
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//CV
			s2.startTag("", "CV");
			s2.text("Y");
			//finish off the tag
			s2.endTag("", "CV");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


	/**
	 * Builds Order status XML message
	 *
	 * @return PayLoad or an empty string (on error)
	 */

	public static String buildOrderStatusMessage(String orderID) {
		// Writes orderID under ORDER_NO first, then CV, the first theme code and the G_ elements
		// from the company-id getters. buildOrderNumberMessage writes its argument under
		// ORDER_NUMBER instead, so the two produce different element names for the same value.
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//ORDER_NO

			s2.startTag("", "ORDER_NO");
			s2.text(orderID);
			s2.endTag("", "ORDER_NO");

			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Writes SKU_CODE and SUPP_ID, then the header with the company-id getters.
	 * buildSkuSupplierMessage2 writes the same caller elements in the same order but fills the G_
	 * values from getTitle, getLabel and getFooter.
	 */
	public static String buildSkuSupplierMessage(String skuCode, String supplierId) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

            //SKU_CODE
            s2.startTag("", "SKU_CODE");
            s2.text(skuCode);
            s2.endTag("", "SKU_CODE");

            //SUPP_ID
            s2.startTag("", "SUPP_ID");
            s2.text(supplierId);
            s2.endTag("", "SUPP_ID");

			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


	/**
	 * Opens with the theme code, CV and the G_ elements from the company-id getters, then writes
	 * the caller's user id, state and notes as USR_ID, STATUS and NOTES at the end of Msg.
	 * Failures are printed before the empty string is returned.
	 */
	public static String buildUserStatusMessage(String user_id, String user_state, String change_state_notes) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM" );
			s2.endTag("", "THEME_CODE");

			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//USR_ID
			s2.startTag("", "USR_ID");
			s2.text(user_id);
			s2.endTag("", "USR_ID");

			//STATUS
			s2.startTag("", "STATUS");
			s2.text(user_state);
			s2.endTag("", "STATUS");

			//NOTES
			s2.startTag("", "NOTES");
			s2.text(change_state_notes);
			s2.endTag("", "NOTES");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}


	/**
	 * Header only, in the order THEME_CODE, G_ elements, CV, using the company-id getters. Its
	 * output equals that of buildPingMessage and the no-argument buildStatusMessage.
	 */
	public static String buildBaseMessage2() {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM" );
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Writes the caller's number under ORDER_NUMBER first, then CV, the first theme code and the
	 * three G_ elements from the company-id getters.
	 */
	public static String buildOrderNumberMessage(String order_number) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			// Build message
			s2.startTag("", "Msg");

			// Order Number
			s2.startTag("", "ORDER_NUMBER");
			s2.text(order_number);
			s2.endTag("", "ORDER_NUMBER");

			// CV
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			// Theme
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			// Add company identification
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			s2.endTag("", "G_CMP_ID");

			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			s2.endTag("", "G_SUPP_ID");

			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			s2.endTag("", "G_ACCOUNT_REF");

			// Payload end
			s2.endTag("", "Msg");

			// End
			s2.endDocument();
			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Writes ACCOUNT_REF and SUPP_ID from the arguments, then the header with the company-id
	 * getters. buildAccountSupplierMessage2 has the same caller elements and order but reads
	 * getTitle, getLabel and getFooter for the G_ values.
	 */
	public static String buildAccountSupplierMessage(String accountRef, String supplierId) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//ACCOUNT_REF
			s2.startTag("", "ACCOUNT_REF");
			s2.text(accountRef);
			s2.endTag("", "ACCOUNT_REF");

			//SUPP_ID
			s2.startTag("", "SUPP_ID");
			s2.text(supplierId);
			s2.endTag("", "SUPP_ID");


			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Writes EMAIL, FIRST_NAME and LAST_NAME in the same order as the parameters, then CV, the
	 * first theme code and the G_ elements from the company-id getters.
	 */
	public static String buildContactMessage(String email, String first_name, String last_name) {
		try {

			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			s2.setOutput(writer2);

			//append a message to build
			s2.startTag("", "Msg");

			//EMAIL
			s2.startTag("", "EMAIL");
			s2.text(email);
			s2.endTag("", "EMAIL");

			//FIRST_NAME
			s2.startTag("", "FIRST_NAME");
			s2.text(first_name);
			s2.endTag("", "FIRST_NAME");


			//LAST_NAME
			s2.startTag("", "LAST_NAME");
			s2.text(last_name);
			s2.endTag("", "LAST_NAME");


			//add the CV tag
			s2.startTag("", "CV");
			s2.text("Y");
			s2.endTag("", "CV");

			//theme code
			s2.startTag("", "THEME_CODE");
			s2.text("CHESHIREFARM");
			s2.endTag("", "THEME_CODE");

			//G_CMP_ID
			s2.startTag("", "G_CMP_ID");
			s2.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}


    /**
     * Builds a basic XML message template with common elements
     * 
     * @return XML message string with basic structure and global context elements
     */
    public static String buildBaseMessage3() {
        // Writes only THEME_CODE and the G_ elements from getTitle, getLabel and getFooter, with
        // no CV element, which sets it apart from header-only builders such as buildBaseMessage
        // and buildThemeMessage2.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message for company information
     * 
     * @param companyId Company identifier
     * @return XML message string for company data
     */
    public static String buildCompanyMessage3(String companyId) {
        // Same layout as buildCompanyFlagMessage and buildCompanyOnlyMessage: CMP_ID, CV, theme
        // code, then the G_ elements from getTitle, getLabel and getFooter. The three give
        // identical strings for the same companyId.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Company ID
            serializer.startTag("", "CMP_ID");
            serializer.text(companyId);
            serializer.endTag("", "CMP_ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message for account and supplier information
     * 
     * @param accountRef Account reference
     * @param supplierId Supplier identifier
     * @return XML message string for account-supplier data
     */
    public static String buildAccountSupplierMessage2(String accountRef, String supplierId) {
        // Mirrors the layout of buildAccountSupplierMessage, ACCOUNT_REF then SUPP_ID then CV and
        // the theme code, and differs only in reading the G_ values through getTitle, getLabel and
        // getFooter.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Account reference
            serializer.startTag("", "ACCOUNT_REF");
            serializer.text(accountRef);
            serializer.endTag("", "ACCOUNT_REF");

            // Supplier ID
            serializer.startTag("", "SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "SUPP_ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message for SKU and member information
     * 
     * @param skuCode SKU code (can be null)
     * @param memberId Member ID (can be null)
     * @param memberCode Member code (can be null)
     * @return XML message string
     */
    public static String buildSkuMemberMessage(String skuCode, String memberId, String memberCode) {
        // THEME_CODE and CV come first, then up to three optional elements in the order SKU_CODE,
        // MB_ID, MB_CODE, then the G_ elements. Only null omits an optional element; "" writes it
        // empty. For example, skuCode "A1" with both member values null gives SKU_CODE alone
        // between CV and G_CMP_ID.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Each null test decides presence on its own, so any subset of the three elements can
            // appear, always in the order SKU_CODE, MB_ID, MB_CODE.
            if (skuCode != null) {
                serializer.startTag("", "SKU_CODE");
                serializer.text(skuCode);
                serializer.endTag("", "SKU_CODE");
            }

            if (memberId != null) {
                serializer.startTag("", "MB_ID");
                serializer.text(memberId);
                serializer.endTag("", "MB_ID");
            }

            if (memberCode != null) {
                serializer.startTag("", "MB_CODE");
                serializer.text(memberCode);
                serializer.endTag("", "MB_CODE");
            }

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message with flag elements
     * 
     * @return XML message string with flag elements
     */
    public static String buildFlaggedMessage() {
        // Writes the same elements in the same order as buildBaseMessage, buildFlagBaseMessage and
        // buildFlagDefaultMessage: CV, theme code, and the G_ elements from getTitle, getLabel and
        // getFooter.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message with company flag elements
     * 
     * @param companyId Company identifier
     * @return XML message string with company flag elements
     */
    public static String buildCompanyFlagMessage(String companyId) {
        // Writes CMP_ID, CV, the theme code and the title-family G_ elements, the same output as
        // buildCompanyMessage3 and buildCompanyOnlyMessage for the same companyId.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Company ID
            serializer.startTag("", "CMP_ID");
            serializer.text(companyId);
            serializer.endTag("", "CMP_ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message for product and supplier information
     * 
     * @param skuCode Product SKU code
     * @param supplierId Supplier identifier
     * @return XML message string for product-supplier data
     */
    public static String buildProductSupplierMessage(String skuCode, String supplierId) {
        // Writes the caller's values under P_SKU_CODE and P_SUPP_ID, rather than the plain
        // SKU_CODE and SUPP_ID used by the SKU-supplier builders, then CV, the theme code and the
        // G_ elements.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Product SKU code
            serializer.startTag("", "P_SKU_CODE");
            serializer.text(skuCode);
            serializer.endTag("", "P_SKU_CODE");

            // Product supplier ID
            serializer.startTag("", "P_SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "P_SUPP_ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a basic flag XML message template
     * 
     * @return XML message string with flag structure
     */
    public static String buildFlagBaseMessage() {
        // Another header-only builder with CV, theme code and the G_ elements from getTitle,
        // getLabel and getFooter, in the same order as buildBaseMessage.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message with ID element
     * 
     * @param id ID value
     * @return XML message string with ID
     */
    public static String buildIdMessage(String id) {
        // Writes ID first, then CV, the theme code and the G_ elements. buildIdFlagMessage writes
        // the identical layout, while buildIdRequest puts the header first and ID last with
        // THEME_CODE before CV.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // ID element
            serializer.startTag("", "ID");
            serializer.text(id);
            serializer.endTag("", "ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message for user and company information
     * 
     * @param userId User identifier
     * @param companyId Company identifier
     * @return XML message string for user-company data
     */
    public static String buildUserCompanyMessage(String userId, String companyId) {
        // Writes USR_ID and CMP_ID from the arguments before the header. buildUserRoleMessage
        // starts with the same two elements but adds STATUS and ROLE_ID after them.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // User ID
            serializer.startTag("", "USR_ID");
            serializer.text(userId);
            serializer.endTag("", "USR_ID");

            // Company ID
            serializer.startTag("", "CMP_ID");
            serializer.text(companyId);
            serializer.endTag("", "CMP_ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message with default flag values
     * 
     * @return XML message string with default flags
     */
    public static String buildFlagDefaultMessage() {
        // Header-only output identical to buildBaseMessage for the same application state: CV,
        // theme code, then G_CMP_ID, G_SUPP_ID and G_ACCOUNT_REF.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message with ID element and flags
     * 
     * @param id ID value
     * @return XML message string with ID and flags
     */
    public static String buildIdFlagMessage(String id) {
        // Writes ID, CV, theme code and the title-family G_ elements, the same elements and order
        // as buildIdMessage.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // ID element
            serializer.startTag("", "ID");
            serializer.text(id);
            serializer.endTag("", "ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message for SKU and supplier information
     * 
     * @param skuCode SKU code
     * @param supplierId Supplier identifier
     * @return XML message string for SKU-supplier data
     */
    public static String buildSkuSupplierMessage2(String skuCode, String supplierId) {
        // Writes SKU_CODE and SUPP_ID, then CV, the theme code and the G_ elements from getTitle,
        // getLabel and getFooter. buildSkuSupplierMessage has the same caller elements but uses
        // the company-id getters.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // SKU code
            serializer.startTag("", "SKU_CODE");
            serializer.text(skuCode);
            serializer.endTag("", "SKU_CODE");

            // Supplier ID
            serializer.startTag("", "SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "SUPP_ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message with company only
     * 
     * @param companyId Company identifier
     * @return XML message string with company
     */
    public static String buildCompanyOnlyMessage(String companyId) {
        // Writes CMP_ID before CV and the theme code, then the title-family G_ elements, matching
        // buildCompanyMessage3 and buildCompanyFlagMessage element for element.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Company ID
            serializer.startTag("", "CMP_ID");
            serializer.text(companyId);
            serializer.endTag("", "CMP_ID");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds XML message for supplier and product code information
     * 
     * @param supplierId Supplier identifier
     * @param pctCode Product code
     * @return XML message string for supplier-product data
     */
    public static String buildSupplierPctMessage(String supplierId, String pctCode) {
        // Writes SUPP_ID and PCT_CODE from the arguments in that order, then CV, the theme code
        // and the G_ elements from getTitle, getLabel and getFooter.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Supplier ID
            serializer.startTag("", "SUPP_ID");
            serializer.text(supplierId);
            serializer.endTag("", "SUPP_ID");

            // Product code
            serializer.startTag("", "PCT_CODE");
            serializer.text(pctCode);
            serializer.endTag("", "PCT_CODE");

            // CV flag
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            // Theme code
            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            // Application context elements
            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Card address for a PaymentAPI request, under the tags the PaymentCardAddress reply uses:
     * the record's fields, the town (title) as CITY and the country name (subtitle).
     */
    public static String buildAddressXml(Wrapper wrapper) {
        try {
            // getRecord is called once and the result is kept, so every record field below comes
            // from the same Record object. A null wrapper throws here and a null record throws at
            // the first field; either way the method returns an empty string.
            Record record = wrapper.getRecord();
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            serializer.startTag("", "FIRST_NAME");
            serializer.text(record.getFirstName());
            serializer.endTag("", "FIRST_NAME");

            serializer.startTag("", "LAST_NAME");
            serializer.text(record.getLastName());
            serializer.endTag("", "LAST_NAME");

            serializer.startTag("", "EMAIL");
            serializer.text(record.getCountry());
            serializer.endTag("", "EMAIL");

            serializer.startTag("", "COMPANY_NAME");
            serializer.text(record.getNotes());
            serializer.endTag("", "COMPANY_NAME");

            serializer.startTag("", "ADDRESS_LINE_1");
            serializer.text(record.getEmail());
            serializer.endTag("", "ADDRESS_LINE_1");

            serializer.startTag("", "ADDRESS_LINE_2");
            serializer.text(record.getPhone());
            serializer.endTag("", "ADDRESS_LINE_2");

            serializer.startTag("", "CITY");
            serializer.text(wrapper.getTitle());
            serializer.endTag("", "CITY");

            serializer.startTag("", "POSTCODE");
            serializer.text(record.getCity());
            serializer.endTag("", "POSTCODE");

            serializer.startTag("", "COUNTRY");
            serializer.text(record.getZip());
            serializer.endTag("", "COUNTRY");

            serializer.startTag("", "COUNTRY_NAME");
            serializer.text(wrapper.getSubtitle());
            serializer.endTag("", "COUNTRY_NAME");

            // After all the address fields come CV, the theme code and the G_ elements from
            // getTitle, getLabel and getFooter, in that order.
            serializer.startTag("", "CV");
            serializer.text("Y");
            serializer.endTag("", "CV");

            serializer.startTag("", "THEME_CODE");
            serializer.text("CHESHIREFARM");
            serializer.endTag("", "THEME_CODE");

            serializer.startTag("", "G_CMP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            serializer.endTag("", "Msg");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
