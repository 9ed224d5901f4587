package unnamed;

import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

// Static builders that each produce one XML message string for the server. Every message ends with
// the shared global company, supplier and account fields taken from the application instance.
public class XmlMessageBuilder {

    /**
     * Builds a basic XML message template with common elements
     * 
     * @return XML message string with basic structure and global context elements
     */
    public static String buildBaseMessage3() {
        // No startDocument call precedes the root tag, so the output has no XML declaration and
        // begins directly with <Msg>.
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
            // G_CMP_ID is filled from getTitle(), G_SUPP_ID from getLabel() and G_ACCOUNT_REF from
            // getFooter(). A null getter result becomes an empty string, so all three elements are
            // always present, even if empty.
            serializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");

            // These three global fields always close the message, after any method-specific
            // elements. Every builder in this class keeps that order.
            serializer.endTag("", "Msg");
            // endDocument flushes the serializer into the StringWriter. Reading the writer before
            // this call could return incomplete text.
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
        // The result looks like
        // <Msg><CMP_ID>…</CMP_ID><CV>Y</CV><THEME_CODE>CHESHIREFARM</THEME_CODE> followed by the
        // three global fields. Its output is identical to buildCompanyFlagMessage and
        // buildCompanyOnlyMessage for the same companyId.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Company ID
            serializer.startTag("", "CMP_ID");
            // companyId goes to text() without a null check. This differs from
            // buildSkuMemberMessage, which leaves out elements whose argument is null.
            serializer.text(companyId);
            serializer.endTag("", "CMP_ID");

            // CV flag
            serializer.startTag("", "CV");
            // CV is always the literal "Y" here; no builder in this class writes any other value.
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
        // Element order is ACCOUNT_REF, SUPP_ID, CV, THEME_CODE, then the global fields. The
        // per-call SUPP_ID and ACCOUNT_REF are separate from the G_ prefixed values taken from the
        // application.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Account reference
            serializer.startTag("", "ACCOUNT_REF");
            // accountRef and supplierId are written as given, with no null check.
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
        // Every argument is optional. A null argument leaves its element out entirely instead of
        // writing an empty one. For example, ("A1", null, null) writes only SKU_CODE between CV
        // and the global fields.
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

            // The optional elements always appear in the order SKU_CODE, MB_ID, MB_CODE, whichever
            // of them are present.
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
        // This produces the same output as buildFlagBaseMessage and buildFlagDefaultMessage. It
        // also matches buildBaseMessage3 except for the leading CV element.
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
        // Output is identical to buildCompanyMessage3 for the same companyId.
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
        // The product fields use the P_ prefixed tags P_SKU_CODE and P_SUPP_ID, not the SKU_CODE
        // and SUPP_ID used by buildSkuSupplierMessage2. The two messages are not interchangeable.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Product SKU code
            serializer.startTag("", "P_SKU_CODE");
            // skuCode and supplierId are written as given, with no null check.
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
        // Output is identical to buildFlaggedMessage and buildFlagDefaultMessage.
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
        // Output is identical to buildIdFlagMessage for the same id: ID, CV, THEME_CODE, then the
        // global fields.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // ID element
            serializer.startTag("", "ID");
            // id is written as given, with no null check.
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
        // USR_ID is written before CMP_ID. Both values are passed straight to text().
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
        // Output is identical to buildFlaggedMessage and buildFlagBaseMessage.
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
        // Output is identical to buildIdMessage for the same id.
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
        // Tags here are SKU_CODE and SUPP_ID. The SKU_CODE tag is the same one that
        // buildSkuMemberMessage writes optionally, but here it is always present.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // SKU code
            serializer.startTag("", "SKU_CODE");
            // skuCode and supplierId are written as given, with no null check.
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
        // Output is identical to buildCompanyMessage3 and buildCompanyFlagMessage for the same
        // companyId.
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
        // Element order is SUPP_ID, PCT_CODE, CV, THEME_CODE, then the global fields. The per-call
        // SUPP_ID is separate from G_SUPP_ID.
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startTag("", "Msg");

            // Supplier ID
            serializer.startTag("", "SUPP_ID");
            // supplierId and pctCode are written as given, with no null check.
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
}
