package unnamed;
import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the XML request bodies as strings: each method writes one <Msg> root with its own fields
 * first, then CV=Y, THEME_CODE and the three G_* values read from SwiftCloudApplication. Every
 * method returns "" instead of throwing when serialization fails, so callers must treat an empty
 * string as "no message" rather than a valid body.
 */
public class XmlMessageBuilder {

    /**
     * Sends orderId as CMP_ID and groupQty as P_COUNT. Example: ("12", "3") gives
     * <Msg><CMP_ID>12</CMP_ID><P_COUNT>3</P_COUNT><CV>Y</CV>... followed by the common tail.
     */
    public static String buildCountMessage(String orderId, String groupQty) {
        String result = "";

        try {
            // A new serializer and writer per call keeps these static methods free of shared
            // state, so they can run from any thread without one message leaking into another.
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            // No startDocument call is made, so the output carries no XML declaration and starts
            // directly with <Msg>; adding one would change the exact bytes sent.
            serializer.setOutput(writer);
            serializer.startTag("", "Msg");
            serializer.startTag("", "CMP_ID");
            // Caller-supplied values have no null guard, unlike the G_* fields; a null here can
            // raise inside text(), and the catch then turns the whole message into "".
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
            // getTitle is called twice, and a null result is written as an empty element instead
            // of passing null to text(), which the XmlPull contract does not promise to accept.
            // The same null guard is repeated for every G_* field in every method here.
            serializer.text((SwiftCloudApplication.getInstance().getTitle() != null) ? SwiftCloudApplication.getInstance().getTitle() : "");
            serializer.endTag("", "G_CMP_ID");
            serializer.startTag("", "G_SUPP_ID");
            serializer.text((SwiftCloudApplication.getInstance().getLabel() != null) ? SwiftCloudApplication.getInstance().getLabel() : "");
            serializer.endTag("", "G_SUPP_ID");
            serializer.startTag("", "G_ACCOUNT_REF");
            serializer.text((SwiftCloudApplication.getInstance().getFooter() != null) ? SwiftCloudApplication.getInstance().getFooter() : "");
            serializer.endTag("", "G_ACCOUNT_REF");
            serializer.endTag("", "Msg");
            // endDocument runs after the root tag is already closed, so it only flushes; without
            // it the StringWriter may not hold the whole document when toString is read.
            serializer.endDocument();

            // result is only assigned after every tag is written, so a failure part way through
            // never returns a half-built document; the result is either complete or "".
            result = writer.toString();
        }
        catch(Exception e) {

        }

        return result;
    }

    /**
     * Parameter names do not match the elements: root goes into ACCOUNT_REF, skuId into SUPP_ID
     * and basketId into SKU_CODE. Keep that mapping when calling or editing this method.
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
     * Writes groupId as CMP_ID, userId as ACCOUNT_REF, root as SUPP_ID and userCompanyId as
     * B_SUPP_ID, in that element order.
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
     * The VERSION text is a fixed literal, so the reported version only changes when this string
     * is edited.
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
     * Same body as buildSupplierQueryMessage: one SUPP_ID followed by the common tail.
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
     * This is the only builder that prints the stack trace on failure; the others drop the
     * exception silently. Either way the caller receives "".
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
            e.printStackTrace();
        }

        return result;
    }

    /**
     * productId goes into P_TEMPLATE_ID; count and units are passed as text exactly as given, with
     * no number or unit check.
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
     * userId goes into SUPP_ID, authToken into ACCOUNT_REF and branchId into CMP_ID.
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
     * Holds only the common fields, for requests that carry no extra parameters.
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
     * The caller argument is written as SUPP_ID.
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
     * orderId goes into CMP_ID and supplierId into SUPP_ID.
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
     * authToken goes into BSK_ID, and this is the only builder that also sends OS_TYPE=Android.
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
     * locationCode is written into STATUS and roleCode into ROLE_ID.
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
     * Unlike the other builders, CV comes last here, after the G_* fields; any receiver that
     * depends on element order will see a different layout from this method.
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
}
