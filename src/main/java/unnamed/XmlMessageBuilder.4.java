package unnamed;
import android.text.TextUtils;
import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/*
 * Builds the XML request messages sent to the server. Each method returns the
 * serialized <Msg> document, or an empty string if serialization fails.
 */
public class XmlMessageBuilder {

	/**
	 * Builds a <Msg> with CMP_ID, CV, THEME_CODE and the three global identity fields, in that
	 * order. Returns the serialized text, or an empty string if any serializer call throws, so
	 * callers must treat an empty result as a failure rather than a message.
	 */
	public static String buildCompanyMessage2(String companyId) {
		try {

			// A new serializer and writer are created on every call, so no state is shared between
			// messages or threads.
			XmlSerializer s2 = Xml.newSerializer();
			StringWriter writer2 = new StringWriter();

			// No startDocument call is made, so the output has no XML declaration and begins
			// directly with <Msg>.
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
			// A missing global company id falls back to an empty string, so the tag is still
			// written, as an empty element, rather than being left out.
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
			//finish off the tag
			s2.endTag("", "G_ACCOUNT_REF");

			//end the <Msg> tag
			s2.endTag("", "Msg");

			//finish off the document
			s2.endDocument();

			return writer2.toString();
		}
		catch (Exception ex) {
			// Failures are swallowed here and no cause is kept; only the empty return signals
			// them.
			return "";
		}
	}


	/**
	 * Same fields as buildCompanyMessage2, with SUPP_ID added straight after CMP_ID.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * The global identity fields come before SUPP_ID and USR_ID in this message. ADDRESS_LINE_1 is
	 * optional and is only written when a value is given.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
			// Unlike most builders here, this one prints the stack trace before returning the
			// empty string.
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Carries only THEME_CODE, the global identity fields and CV, with CV written last.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * The search term is written first, ahead of CV and the theme. The serializer escapes markup
	 * characters in it as text content.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
            //finish off the tag
            s2.endTag("", "G_CMP_ID");

            //G_SUPP_ID
            s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
            //finish off the tag
            s2.endTag("", "G_SUPP_ID");

            //G_ACCOUNT_REF
            s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * Produces the same element order as buildSupplierMessage.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * Unlike the other builders, the G_CMP_ID, G_SUPP_ID and G_ACCOUNT_REF values come from the
	 * arguments rather than the application globals. They are written as given, with no
	 * empty-string fallback for nulls.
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
		// Same element set and order as buildStatusMessage.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
		// The order id goes in ORDER_NO. buildOrderNumberMessage uses the ORDER_NUMBER tag
		// instead, so the two are not interchangeable.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * SKU_CODE and SUPP_ID lead the message, followed by the common CV, theme and global fields.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * CV follows THEME_CODE here, and the user fields come after the global identity fields. Any
	 * of user_id, user_state and change_state_notes may be empty text in the element.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
			// The stack trace is printed before the empty string is returned.
			ex.printStackTrace();
			return "";
		}
	}


	/**
	 * Carries only the common fields, with CV last. It produces the same output as
	 * buildStatusMessage.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * Wraps the order number in ORDER_NUMBER, followed by the common fields.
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
			// A null global falls back to an empty string, so each identity tag is always present.
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			s2.endTag("", "G_CMP_ID");

			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			s2.endTag("", "G_SUPP_ID");

			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
			s2.endTag("", "G_ACCOUNT_REF");

			// Payload end
			s2.endTag("", "Msg");

			// End
			s2.endDocument();
			// The text is only complete once endDocument has run, since that call flushes the
			// serializer into the writer.
			return writer2.toString();
		}
		catch (Exception ex) {
			return "";
		}
	}

	/**
	 * ACCOUNT_REF and SUPP_ID come from the arguments. G_ACCOUNT_REF and G_SUPP_ID are still taken
	 * from the application globals, so each pair may hold different values.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * The contact fields come first, ahead of the common fields, and each is written as escaped
	 * text content.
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
			s2.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId():"");
			//finish off the tag
			s2.endTag("", "G_CMP_ID");

			//G_SUPP_ID
			s2.startTag("", "G_SUPP_ID");
			s2.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId():"");
			//finish off the tag
			s2.endTag("", "G_SUPP_ID");

			//G_ACCOUNT_REF
			s2.startTag("", "G_ACCOUNT_REF");
			s2.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
}
