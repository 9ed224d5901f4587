package unnamed;

import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the XML request bodies sent to the server. Every builder returns an
 * empty string when the message cannot be written.
 */
public class MessageEncoder {

    /**
     * Builds an EMAIL request. Like buildUsernameRequest, it carries no G_CMP_ID, G_SUPP_ID or
     * G_ACCOUNT_REF fields.
     */
    public static String buildEmailRequest(String email){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            // The empty namespace string writes every tag without a namespace prefix.
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "EMAIL");
            // The email is written as element text, so the serializer escapes markup characters.
            // If it is null and text() throws, the catch below turns that into the empty string.
            xmlSerializer.text(email);
            xmlSerializer.endTag("", "EMAIL");
            // Every builder sends CV with the value Y and the same fixed THEME_CODE.
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.endTag("", "Msg");
            // endDocument closes any tags still open and flushes output to the writer. Without it
            // the writer may not hold the full message yet. No startDocument call is made, so
            // there is no XML declaration and the output begins with the Msg tag.
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        // The result is either the complete message or the empty string, never a partly written
        // one, because xmlString is assigned only after endDocument succeeds.
        return xmlString;
    }

    /**
     * Builds a postcode and house number request, followed by the shared header fields taken from
     * the application instance.
     */
    public static String buildPostcodeRequest(String postcode, String house_number){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "P_POSTCODE");
            xmlSerializer.text(postcode);
            xmlSerializer.endTag("", "P_POSTCODE");
            xmlSerializer.startTag("", "P_NUMBER");
            xmlSerializer.text(house_number);
            xmlSerializer.endTag("", "P_NUMBER");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            // A null title is sent as an empty G_CMP_ID element rather than being left out. The
            // getter is called twice, once for the null check and once for the value.
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            // A null label likewise becomes an empty G_SUPP_ID element.
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            // A null footer likewise becomes an empty G_ACCOUNT_REF element.
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }



    /**
     * Builds a status request. The three arguments go, in order, into CMP_ID, SUPP_ID and
     * P_STATUS, followed by the shared fields.
     */
    public static String buildStatusRequest(String companyId, String accountRef, String email){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(companyId);
            xmlSerializer.endTag("", "CMP_ID");
            xmlSerializer.startTag("", "SUPP_ID");
            xmlSerializer.text(accountRef);
            xmlSerializer.endTag("", "SUPP_ID");
            xmlSerializer.startTag("", "P_STATUS");
            xmlSerializer.text(email);
            xmlSerializer.endTag("", "P_STATUS");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * The arguments are written in this element order: companyId, accountRef, number, then email,
     * not in the order the parameters are declared.
     */
    public static String buildBillingRequest(String companyId, String number, String accountRef, String email){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(companyId);
            xmlSerializer.endTag("", "CMP_ID");
            xmlSerializer.startTag("", "ACCOUNT_REF");
            xmlSerializer.text(accountRef);
            xmlSerializer.endTag("", "ACCOUNT_REF");
            xmlSerializer.startTag("", "SUPP_ID");
            xmlSerializer.text(number);
            xmlSerializer.endTag("", "SUPP_ID");
            xmlSerializer.startTag("", "B_SUPP_ID");
            xmlSerializer.text(email);
            xmlSerializer.endTag("", "B_SUPP_ID");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * The five arguments map in order onto SKU_CODE, ACCOUNT_REF, SUPP_ID, PROMO_CODE1 and
     * PROMO_CODE2.
     */
    public static String buildPromoRequest(String sku_code, String account_ref, String expiry_date, String promo_code , String description){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "SKU_CODE");
            xmlSerializer.text(sku_code);
            xmlSerializer.endTag("", "SKU_CODE");
            xmlSerializer.startTag("", "ACCOUNT_REF");
            xmlSerializer.text(account_ref);
            xmlSerializer.endTag("", "ACCOUNT_REF");
            xmlSerializer.startTag("", "SUPP_ID");
            xmlSerializer.text(expiry_date);
            xmlSerializer.endTag("", "SUPP_ID");
            xmlSerializer.startTag("", "PROMO_CODE1");
            xmlSerializer.text(promo_code);
            xmlSerializer.endTag("", "PROMO_CODE1");
            xmlSerializer.startTag("", "PROMO_CODE2");
            xmlSerializer.text(description);
            xmlSerializer.endTag("", "PROMO_CODE2");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * The element order here is CMP_ID, ACCOUNT_REF, SUPP_ID, CATEGORY_CODE, SUB_CATEGORY_CODE_1,
     * B_SUPP_ID. It differs from the parameter order, so keep that in mind when adding fields.
     */
    public static String buildCategoryRequest(String companyId, String supplierId, String categoryCode, String subCategoryCode, String accountRef, String billingSupplierId){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(companyId);
            xmlSerializer.endTag("", "CMP_ID");
            xmlSerializer.startTag("", "ACCOUNT_REF");
            xmlSerializer.text(accountRef);
            xmlSerializer.endTag("", "ACCOUNT_REF");
            xmlSerializer.startTag("", "SUPP_ID");
            xmlSerializer.text(supplierId);
            xmlSerializer.endTag("", "SUPP_ID");
            xmlSerializer.startTag("", "CATEGORY_CODE");
            xmlSerializer.text(categoryCode);
            xmlSerializer.endTag("", "CATEGORY_CODE");
            xmlSerializer.startTag("", "SUB_CATEGORY_CODE_1");
            xmlSerializer.text(subCategoryCode);
            xmlSerializer.endTag("", "SUB_CATEGORY_CODE_1");
            xmlSerializer.startTag("", "B_SUPP_ID");
            xmlSerializer.text(billingSupplierId);
            xmlSerializer.endTag("", "B_SUPP_ID");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * Builds the DISPLAY_SKU request. It has the same header as the other builders, plus an
     * optional FILTER block that is written after G_ACCOUNT_REF and just before Msg closes. Any
     * exception, including a ClassCastException from a filter value that is not a String, is
     * caught and gives the empty string.
     */
    public static String buildDisplaySkuRequest(String displaySku, ArrayList<SearchFilter> filter){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "DISPLAY_SKU");
            xmlSerializer.text(displaySku);
            xmlSerializer.endTag("", "DISPLAY_SKU");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            // A null or empty filter list leaves out the whole FILTER element. If the list has
            // entries but every one has a null or empty value list, an empty FILTER element is
            // still written.
            if(filter != null && filter.size() > 0){
                xmlSerializer.startTag("", "FILTER");
                for(int i = 0; i < filter.size(); i++){
                    // An entry whose value list is null or empty is skipped entirely, so it writes
                    // neither FILTERS nor FILTER_NAME.
                    if(filter.get(i).getValues() != null && filter.get(i).getValues().size() > 0) {
                        xmlSerializer.startTag("", "FILTERS");
                        xmlSerializer.startTag("", "FILTER_NAME");
                        xmlSerializer.text(filter.get(i).getName());
                        xmlSerializer.endTag("", "FILTER_NAME");

                        // "Any" means no restriction, so no value list is sent
                        if (!filter.get(i).getValues().contains("Any")) {
                            // The match with "Any" is exact and case-sensitive. If "Any" is
                            // anywhere in the list, only FILTER_NAME is sent, even when other
                            // values sit beside it.
                            xmlSerializer.startTag("", "FILTER_VALUE");
                            // values are sent as a quoted list: ('a','b')
                            String joinedString = "(";
                            // The last value gets no trailing comma. For example, values a and b
                            // give ('a','b'), and a single value a gives ('a').
                            for (int j = 0; j < filter.get(i).getValues().size(); j++) {
                                if (j == (filter.get(i).getValues().size() - 1)) {
                                    // The cast assumes every value is a String. Any other type
                                    // throws, and the whole request comes back as the empty
                                    // string.
                                    joinedString = joinedString + "'" + (String) filter.get(i).getValues().get(j) + "'";
                                } else {
                                    joinedString = joinedString + "'" + (String) filter.get(i).getValues().get(j) + "',";
                                }
                            }
                            joinedString = joinedString + ")";
                            // The serializer escapes XML markup characters in this text, but the
                            // single quotes and commas are written as they are.
                            xmlSerializer.text(joinedString);
                            xmlSerializer.endTag("", "FILTER_VALUE");
                        }

                        xmlSerializer.endTag("", "FILTERS");
                    }
                }
                xmlSerializer.endTag("", "FILTER");
            }
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * Sends only the shared fields: CV, THEME_CODE and the three G_ values from the application
     * instance.
     */
    public static String buildDefaultRequest(){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * Builds a username request with P_USERNAME, CV and THEME_CODE only. No application fields are
     * included.
     */
    public static String buildUsernameRequest(String username){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "P_USERNAME");
            xmlSerializer.text(username);
            xmlSerializer.endTag("", "P_USERNAME");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * Sends SKU_CODE and SUPP_ID ahead of the shared fields.
     */
    public static String buildSkuSupplierRequest(String sku, String supplier){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "SKU_CODE");
            xmlSerializer.text(sku);
            xmlSerializer.endTag("", "SKU_CODE");
            xmlSerializer.startTag("", "SUPP_ID");
            xmlSerializer.text(supplier);
            xmlSerializer.endTag("", "SUPP_ID");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * Here supplierId goes into B_SUPP_ID, and no SUPP_ID element is written.
     */
    public static String buildAccountBillingRequest(String companyId, String accountRef, String supplierId){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(companyId);
            xmlSerializer.endTag("", "CMP_ID");
            xmlSerializer.startTag("", "ACCOUNT_REF");
            xmlSerializer.text(accountRef);
            xmlSerializer.endTag("", "ACCOUNT_REF");
            xmlSerializer.startTag("", "B_SUPP_ID");
            xmlSerializer.text(supplierId);
            xmlSerializer.endTag("", "B_SUPP_ID");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * This is the only builder that places B_SUPP_ID after CV rather than before it.
     */
    public static String buildSupplierBillingRequest(String companyId, String supplierId, String accountRef, String billingId){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(companyId);
            xmlSerializer.endTag("", "CMP_ID");
            xmlSerializer.startTag("", "ACCOUNT_REF");
            xmlSerializer.text(accountRef);
            xmlSerializer.endTag("", "ACCOUNT_REF");
            xmlSerializer.startTag("", "SUPP_ID");
            xmlSerializer.text(supplierId);
            xmlSerializer.endTag("", "SUPP_ID");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "B_SUPP_ID");
            xmlSerializer.text(billingId);
            xmlSerializer.endTag("", "B_SUPP_ID");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * The VERSION text is a fixed literal, so it has to be edited by hand whenever the reported
     * version changes.
     */
    public static String buildVersionRequest(){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "VERSION");
            xmlSerializer.text("7.39 Android");
            xmlSerializer.endTag("", "VERSION");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

    /**
     * Sends CMP_ID ahead of the shared fields.
     */
    public static String buildCompanyRequest(String companyId){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(companyId);
            xmlSerializer.endTag("", "CMP_ID");
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlString = writer.toString();
        } catch (Exception e) {
            // the empty string is returned
        }
        return xmlString;
    }

}
