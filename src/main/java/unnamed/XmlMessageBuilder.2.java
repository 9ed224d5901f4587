package unnamed;
import android.text.TextUtils;
import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Static helpers that each build one request body as an XML string with a root element named Msg.
 * Every builder writes its tags in a fixed order and returns an empty string, never null, if
 * anything inside fails.
 */
public class XmlMessageBuilder {

    /**
     * Sends the user id with the fixed CV and THEME_CODE values and the three global G_ fields
     * taken from the application instance.
     */
    public static String buildUserRequest2(String userId) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            // No startDocument call is made, so the output has no XML declaration and begins
            // directly with the Msg start tag.
            serializer.setOutput(writer);

            // Every tag here uses an empty namespace string, so the output contains no namespace
            // prefixes or declarations.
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


            // A null getTitle is written as an empty G_CMP_ID element, so the tag is always
            // present. The getter is called twice, once for the check and once for the value.
            serializer.startTag("", "G_CMP_ID");
            serializer
                    .text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");

            // A null getLabel becomes an empty G_SUPP_ID element, in the same way as G_CMP_ID
            // above.
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(
                    SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");

            // A null getFooter becomes an empty G_ACCOUNT_REF element, in the same way as above.
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(
                    SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");


            serializer.endTag("", "Msg");
            // endDocument is called after the root is closed, so the serializer flushes everything
            // into the StringWriter before it is read.
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Builds a paged search request. The page values are sent as decimal text exactly as given,
     * with no range check.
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
            // TextUtils.isEmpty is true for both null and "", so either one yields an empty
            // P_SEARCH element rather than an exception.
            if (!TextUtils.isEmpty(searchText))
                serializer.text(searchText);
            serializer.endTag("", "P_SEARCH");

            serializer.startTag("", "P_PAGE_NO");
            // The int is turned into its decimal string, for example page 3 gives "3" and -1 gives
            // "-1".
            serializer.text("" + pageNumber);
            serializer.endTag("", "P_PAGE_NO");

            serializer.startTag("", "P_ROWS_PER_PAGE");
            serializer.text("" + rowsPerPage);
            serializer.endTag("", "P_ROWS_PER_PAGE");

            // The VERSION text is a fixed literal and must be kept the same in every builder that
            // sends it.
            serializer.startTag("", "VERSION");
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
     * Builds a login body. The username and password are written as element text exactly as passed
     * in.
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
     * Account request. The CMP_ID, SUPP_ID and ACCOUNT_REF values come from the arguments, and the
     * matching G_ fields come from the application instance. Both sets are sent.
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
     * Contact request. It carries no G_ fields, only the four arguments and the fixed CV and
     * THEME_CODE.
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
     * Supplier request. The five arguments are written in parameter order, followed by the fixed
     * tags and the G_ fields.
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
     * The tag order here differs from the parameter order. First and last name come before the
     * supplier name. regNo is written under P_PROMO_CODE and taxNo under P_CMP_ID.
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
     * The city argument fills ADDRESS_LINE_2 and the county argument fills ADDRESS_LINE_3. The
     * tags follow the line numbers, not the names.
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
     * Collection request. Only SUPP_ID and ACCOUNT_REF are always written. Each later field is
     * sent only when it holds text. In this builder CV comes last, after the G_ fields.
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
                serializer.startTag("", "CASH_SWITCH");
                serializer.text(cashSwitch);
                serializer.endTag("", "CASH_SWITCH");
            }

            // As with CASH_SWITCH, a null or empty pdqRefNo leaves PDQ_REF_NO out entirely rather
            // than sending an empty element.
            if (pdqRefNo != null && !TextUtils.isEmpty(pdqRefNo)) {
                serializer.startTag("", "PDQ_REF_NO");
                serializer.text(pdqRefNo);
                serializer.endTag("", "PDQ_REF_NO");
            }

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

            // The collectionDate string is passed through without parsing, so its format must
            // already be the one the receiver expects.
            if (collectionDate != null && !TextUtils.isEmpty(collectionDate)) {
                serializer.startTag("", "COLLECT_DATE_TIME");
                serializer.text(collectionDate);
                serializer.endTag("", "COLLECT_DATE_TIME");
            }

            if (showMinDialog != null && !TextUtils.isEmpty(showMinDialog)) {
                serializer.startTag("", "SHOW_MIN_DIALOG");
                serializer.text(showMinDialog);
                serializer.endTag("", "SHOW_MIN_DIALOG");
            }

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
     * Product request. Several arguments go under tags with other names: status under
     * PROMO_CODE_1, checkoutVersion under PROMO_CODE_2, liveInternalTv1 under RUN_CHECKS and
     * description under FTV_1.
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

            serializer.startTag("", "FTV_1");
            serializer.text(description);
            serializer.endTag("", "FTV_1");


            // This CHECKOUT_VERSION tag is always "Y". It does not depend on the checkoutVersion
            // argument, which is written earlier under PROMO_CODE_2.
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
     * Registration request. The tags are written in a different order from the parameters,
     * starting with email and password, and the two flag arguments are written as given.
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

            // COPY_ORDER_PDF_FLG is written before VERSION and PUSH_MESSAGE_FLG after it. This
            // differs from the parameter order, so keep the tag order if the receiver depends on
            // it.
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
}
