package unnamed;
import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Stateless utility that encodes outbound XML messages.
 *
 * <p>Every {@code build*} method produces a complete {@code <Msg>} XML document
 * string, or an empty string if encoding fails.
 *
 * <p><b>Common fields added to most messages:</b>
 * <ul>
 *   <li>{@code THEME_CODE} — the app's fixed theme code</li>
 *   <li>{@code G_CMP_ID, G_SUPP_ID, G_ACCOUNT_REF} — the current company
 *       context (from {@link SwiftCloudApplication}), empty when unset</li>
 *   <li>{@code CV} = {@code "Y"}</li>
 * </ul>
 */
public class MessageEncoder {

    /** Encodes a message carrying the given {@code DEL_ID}. */
    public static String buildDeleteMessage(String deleteId) {
        try {
            // A new serializer and writer are created on every call, so no state is shared between
            // calls or threads.
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            // Tags are written in call order, so child order in the output matches the order of
            // these lines. This method puts DEL_ID first, then CV, THEME_CODE and the three G_
            // fields.
            s.startTag("", "Msg");
            // deleteId is written as given, with no null check. What happens on a null value
            // depends on the serializer, and any exception it throws ends in the empty-string
            // return below.
            s.startTag("", "DEL_ID"); s.text(deleteId); s.endTag("", "DEL_ID");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            // A null company ID becomes an empty G_CMP_ID element rather than a missing one.
            // getInstance() and getCompanyId() are each called twice here, once for the null test
            // and once for the value.
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            // G_SUPP_ID follows the same rule: null gives an empty element, so the tag is always
            // present.
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            // G_ACCOUNT_REF follows the same rule: null gives an empty element, so the tag is
            // always present.
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            // endDocument flushes the serializer into the StringWriter. Without it, w.toString()
            // can come back short or empty. No startDocument is called, so the output has no XML
            // declaration and begins directly with <Msg>.
            s.endDocument();
            // The result is read only after endDocument, so this is the full document. On any
            // exception the caller gets an empty string and cannot tell which step failed.
            return w.toString();
        } catch (Exception e) { return ""; }
    }

    /**
     * Encodes a message carrying a date range ({@code DATE_FROM} / {@code DATE_TO})
     * together with the current company context.
     */
    public static String buildDateRangeMessage(String dateFrom, String dateTo) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // DATE_FROM and DATE_TO pass through unchanged. No format or ordering check is made,
            // so a DATE_FROM later than DATE_TO is encoded as is.
            s.startTag("", "DATE_FROM");   s.text(dateFrom); s.endTag("", "DATE_FROM");
            s.startTag("", "DATE_TO");     s.text(dateTo);   s.endTag("", "DATE_TO");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Encodes a template-name message. {@code P_TEMPLATE_NAME} holds the name string. */
    public static String buildTemplateNameMessage(String templateName) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // The template name is passed through as given into P_TEMPLATE_NAME, ahead of CV,
            // THEME_CODE and the context fields.
            s.startTag("", "P_TEMPLATE_NAME"); s.text(templateName); s.endTag("", "P_TEMPLATE_NAME");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Encodes a message carrying a {@code USR_ID} + {@code CMP_ID} pair,
     * after the theme code, {@code CV} and the current company context.
     */
    public static String buildUserCompanyMessage2(String usrId, String cmpId) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // Here THEME_CODE and CV come before the company fields, and USR_ID and CMP_ID come
            // last. This order differs from buildDeleteMessage, so the methods do not share one
            // child order.
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            // USR_ID sits after the G_ fields. CMP_ID below is the caller's value and is separate
            // from G_CMP_ID, which comes from the application.
            s.startTag("", "USR_ID"); s.text(usrId); s.endTag("", "USR_ID");
            s.startTag("", "CMP_ID");     s.text(cmpId); s.endTag("", "CMP_ID");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            // This method prints the stack trace before returning an empty string. Several other
            // builders in this class return an empty string with no output at all.
            e.printStackTrace();
            return "";
        }
    }

    /** Encodes a template-ID message. {@code P_TEMPLATE_ID} holds the ID string. */
    public static String buildTemplateIdMessage(String templateId) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // The template ID is passed through as given into P_TEMPLATE_ID, followed by the same
            // fields as buildTemplateNameMessage.
            s.startTag("", "P_TEMPLATE_ID"); s.text(templateId); s.endTag("", "P_TEMPLATE_ID");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Encodes a message with the given depot code and collect date. */
    public static String buildDepotCollectMessage(String depotCode, String collectDate) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // The depot and collect-date fields are appended after the company context. Both
            // strings are passed through unchanged.
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.startTag("", "DEPOT_CODE"); s.text(depotCode); s.endTag("", "DEPOT_CODE");
            s.startTag("", "COLLECT_DATE");    s.text(collectDate); s.endTag("", "COLLECT_DATE");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Encodes a message carrying the given {@code CMP_ID}. */
    public static String buildCompanyMessage4(String cmpId) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // CMP_ID is the caller-supplied company, written before the context. It can differ
            // from G_CMP_ID in the same message.
            s.startTag("", "CMP_ID"); s.text(cmpId); s.endTag("", "CMP_ID");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Encodes a message carrying an e-mail address and a file name ({@code EMAIL} / {@code FILENAME}). */
    public static String buildEmailFileMessage(String email, String filename) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            // EMAIL and FILENAME are written after the context fields, in that order, with no
            // validation of either value.
            s.startTag("", "EMAIL");      s.text(email);    s.endTag("", "EMAIL");
            s.startTag("", "FILENAME"); s.text(filename); s.endTag("", "FILENAME");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) { e.printStackTrace();
            return "";
        }
    }

    /** Encodes a message carrying the given user ID. Does not include any company context fields. */
    public static String buildUserMessage2(String usrId) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            // Only USR_ID, CV and THEME_CODE are written. There are no G_CMP_ID, G_SUPP_ID or
            // G_ACCOUNT_REF elements, so this message does not depend on the application instance.
            s.startTag("", "Msg");
            s.startTag("", "USR_ID"); s.text(usrId); s.endTag("", "USR_ID");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Encodes a message carrying a SKU code and a relation type, both passed through as given. */
    public static String buildSkuRelationMessage(String skuCode, String relType) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // CV and THEME_CODE lead, then SKU_CODE and REL_TYPE, and the company context comes
            // last.
            s.startTag("", "CV");         s.text("Y");        s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "SKU_CODE");   s.text(skuCode);    s.endTag("", "SKU_CODE");
            s.startTag("", "REL_TYPE");  s.text(relType); s.endTag("", "REL_TYPE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Encodes a username message. {@code P_USERNAME} holds the username. */
    public static String buildUsernameMessage(String username) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // The username goes into P_USERNAME as given. The serializer escapes text, so
            // characters such as & or < do not break the document.
            s.startTag("", "P_USERNAME"); s.text(username); s.endTag("", "P_USERNAME");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Encodes a message carrying the given {@code PIN}. */
    public static String buildPinMessage(String pin) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // The PIN is written as plain element text in the returned string.
            s.startTag("", "PIN");           s.text(pin); s.endTag("", "PIN");
            s.startTag("", "CV");            s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE");    s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");      s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID");     s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF"); s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Encodes a message carrying the given {@code SUPP_ID}. */
    public static String buildSupplierMessage2(String suppId) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // SUPP_ID is the caller's supplier value. It is independent of G_SUPP_ID, which is
            // taken from the application.
            s.startTag("", "SUPP_ID");    s.text(suppId); s.endTag("", "SUPP_ID");
            s.startTag("", "CV");         s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Encodes a message carrying the given order number ({@code ORDER_NO}). */
    public static String buildOrderMessage(String orderNo) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // THEME_CODE comes first, then the company context, with CV placed after the G_ fields
            // and ORDER_NO at the end.
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            // In this method CV comes after G_ACCOUNT_REF, unlike the builders that emit CV before
            // the context.
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "ORDER_NO"); s.text(orderNo); s.endTag("", "ORDER_NO");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Encodes a message carrying the given user ID.  Includes company context
     * fields {@code G_CMP_ID} / {@code G_SUPP_ID} / {@code G_ACCOUNT_REF}
     * in addition to the user ID.
     */
    public static String buildUserIdMessage(String usrId) {
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            // THEME_CODE and CV lead, the context follows, and USR_ID is last. This makes the
            // layout the same as buildUserCompanyMessage2 without CMP_ID.
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.startTag("", "USR_ID"); s.text(usrId); s.endTag("", "USR_ID");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            // On failure the trace is printed and an empty string is returned.
            e.printStackTrace();
            return "";
        }
    }

}
