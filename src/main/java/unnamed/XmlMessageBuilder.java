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

    public static String buildSearchRequest(String searchString) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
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
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            return "";
        }
    }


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

            if (mbCode != null) {
                serializer.startTag("", "MB_CODE");
                serializer.text(mbCode);
                serializer.endTag("", "MB_CODE");
            }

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

    public static String buildBasketOrder(Activity activity, boolean token, String id, String quantity, String quantityUnits, String poNumber, String accountRef, String unitPrice, String suppId, String deliveryDate, String deliveryTime, String deliveryDateFlag, String addressName, String addressLine1, String addressLine2, String addressLine3, String addressLine4, String postcode, String skuCode, String productName, String customerName, String cmpId, String supplierName, String grossAmount, String netAmount, String promoCode1, String promoCode2, String promoPercent1, String promoPercent2, String contactName, String contactPhone, String optdId, String optionsText, String timedDelivery, String comments, String extra, String fttCode, String suppAddressRef, String slCode, String overridePrice, ArrayList<String> selectedBoxContents, ArrayList<String> selectedOptionsValues) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");

            serializer.startTag("", "Basket");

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

            if (slCode != null && !TextUtils.isEmpty(slCode)) {
                serializer.startTag("", "SLCODE");
                serializer.text(slCode);
                serializer.endTag("", "SLCODE");
            }

            if (overridePrice != null && !TextUtils.isEmpty(overridePrice)) {
                serializer.startTag("", "OVERRIDE_PRICE");
                serializer.text(overridePrice);
                serializer.endTag("", "OVERRIDE_PRICE");
            }

            ProductOptions productOptions = SwiftCloudApplication.getInstance().getMenuSetup();

            if (productOptions != null && productOptions.hasFormFields()) {
                ArrayList<Form> formArray = productOptions.getForms();

                for (int i = 0; i < formArray.size(); i++) {

                    // a LIST field whose value still equals its prompt is sent empty
                    if (formArray.get(i).getType().equalsIgnoreCase("LIST") && formArray.get(i).getSelection() != null && formArray.get(i).getSelection().getValue() != null && !TextUtils.isEmpty(formArray.get(i).getSelection().getValue()) && formArray.get(i).getSelection().getValue().equalsIgnoreCase(formArray.get(i).getPrompt())) {
                        formArray.get(i).getSelection().setValue("");
                    }

                    serializer.startTag("", "FTV_" + (i + 1));
                    serializer.text(formArray.get(i).getSelection().getValue());
                    serializer.endTag("", "FTV_" + (i + 1));
                }
                serializer.startTag("", "FTT_CODE");
                serializer.text(productOptions.getFttCode());
                serializer.endTag("", "FTT_CODE");
            }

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

            if (selectedBoxContents != null && !selectedBoxContents.isEmpty()) {
                for (int i = 0; i < selectedBoxContents.size(); i++) {

                    serializer.startTag("", "OPTION_" + (i + 1));
                    serializer.text(selectedBoxContents.get(i));
                    serializer.endTag("", "OPTION_" + (i + 1));
                }
            }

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
            serializer.endDocument();
            // angle brackets and non-breaking spaces are sent unescaped
            String result = writer.toString();
            result = result.replace("&gt;", ">");
            result = result.replace("&lt;", "<");
            result = result.replace("&#160;", " ");
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
