/*
 * Builds the XML request bodies the app sends, one static method per request, each returning the
 * finished document as a String. Every method creates a fresh XmlSerializer over its own
 * StringWriter, opens a root Msg element, writes one child element per field in a fixed order,
 * closes Msg, and calls endDocument before reading the writer. startDocument is never called, so
 * no output starts with an XML declaration. Most messages also carry a CV flag, the fixed theme
 * code and the group context G_CMP_ID, G_SUPP_ID and G_ACCOUNT_REF, read at call time from the
 * application instance. Any exception during building makes the method return an empty string
 * instead of a partial document, so callers must treat an empty result as failure.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Xml;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds only static builders and no fields of its own, so each call works on its own serializer
 * and writer, and no builder calls another or needs an earlier call to have been made. The one
 * outside input besides the arguments is the application instance returned by getInstance(). Some
 * builders take the group context from its getCompanyId, getSupplierId and getAccountRef, and
 * others take it from getTitle, getLabel and getFooter. The choice is fixed per method, so a
 * builder's group values change only with those getters.
 */
public class MessageEncoder {

	/**
	 * Writes the registration fields in an order that differs from the parameter order: EMAIL
	 * first, then USER_PASSWORD and the reminder question and answer, then company and personal
	 * details, COPY_ORDER_PDF_FLG, the fixed VERSION, PUSH_MESSAGE_FLG, CV and the theme code. It
	 * sends no G_CMP_ID, G_SUPP_ID or G_ACCOUNT_REF, unlike most builders here, so its output
	 * depends only on the arguments. On any serializer exception it returns an empty string, and
	 * the caller cannot tell which field caused the failure.
	 */
	public static String buildRegisterUserXml(
			String companyName, String firstName, String lastName,
            String email, String password, String reminderQuestion,
            String reminderAnswer, String telephone1, String telephone2,
            String fax, String pushMessageFlag, String copyOrderPdfFlag) {

        // Holds the result only once the try block runs to its end; the catch returns its own
        // empty string, so a partial document never reaches the caller.
        String xmlStringValue = "";

        try {
            // A new serializer and writer per call keep this message's open tags and output apart
            // from any other call running at the same time.
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            // setOutput has to come before the first startTag; with no startDocument call, the
            // text starts directly with the Msg start tag.
            xmlSerializer.setOutput(writer);
            // The empty namespace argument writes the tag without a prefix or namespace
            // declaration; every startTag and endTag in this class passes it the same way.
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "EMAIL");
            xmlSerializer.text(email);
            xmlSerializer.endTag("", "EMAIL");
            
	            // The password and reminder answer go into the body as element text, between EMAIL
	            // and COMPANY_NAME. Moving these three pairs changes the element order the
	            // receiving side sees.
	            xmlSerializer.startTag("", "USER_PASSWORD");
	            xmlSerializer.text(password);
	            xmlSerializer.endTag("", "USER_PASSWORD");
	            xmlSerializer.startTag("", "REMINDER_QUESTION");
	            xmlSerializer.text(reminderQuestion);
	            xmlSerializer.endTag("", "REMINDER_QUESTION");
	            xmlSerializer.startTag("", "REMINDER_ANSWER");
	            xmlSerializer.text(reminderAnswer);
	            xmlSerializer.endTag("", "REMINDER_ANSWER");
            
            xmlSerializer.startTag("", "COMPANY_NAME");
            xmlSerializer.text(companyName);
            xmlSerializer.endTag("", "COMPANY_NAME");
            xmlSerializer.startTag("", "FIRST_NAME");
            xmlSerializer.text(firstName);
            xmlSerializer.endTag("", "FIRST_NAME");
            xmlSerializer.startTag("", "LAST_NAME");
            xmlSerializer.text(lastName);
            xmlSerializer.endTag("", "LAST_NAME");
            xmlSerializer.startTag("", "TELEPHONE_1");
            xmlSerializer.text(telephone1);
            xmlSerializer.endTag("", "TELEPHONE_1");
            xmlSerializer.startTag("", "TELEPHONE_2");
            xmlSerializer.text(telephone2);
            xmlSerializer.endTag("", "TELEPHONE_2");
            xmlSerializer.startTag("", "FAX");
            xmlSerializer.text(fax);
            xmlSerializer.endTag("", "FAX");
            xmlSerializer.startTag("", "COPY_ORDER_PDF_FLG");
            xmlSerializer.text(copyOrderPdfFlag);
            xmlSerializer.endTag("", "COPY_ORDER_PDF_FLG");
            // VERSION is a literal written separately here, in buildLoginMessage, in both
            // buildProductSearchXml overloads, in buildFilteredProductSearchXml and in
            // buildVersionRequest; each copy is its own literal, so editing one leaves the others
            // as they are.
            xmlSerializer.startTag("", "VERSION");
            xmlSerializer.text("7.39 Android");
            xmlSerializer.endTag("", "VERSION");
            xmlSerializer.startTag("", "PUSH_MESSAGE_FLG");
            xmlSerializer.text(pushMessageFlag);
            xmlSerializer.endTag("", "PUSH_MESSAGE_FLG");
            
            // CV is written as Y with no parameter to change it; the same fixed pair appears in
            // nearly every builder in this class.
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            
            
            // The theme code is a fixed literal, not an argument, and the same literal appears in
            // every builder in this class.
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");

            // Closing Msg before endDocument keeps the tags balanced explicitly; endDocument would
            // also close any tag left open.
            xmlSerializer.endTag("", "Msg");
            // endDocument flushes the serializer into the writer, so reading the writer before
            // this call could give truncated text.
            xmlSerializer.endDocument();
            xmlStringValue = writer.toString();
        } catch (Exception e) {
            // Any exception, including one the serializer raises for an argument it cannot write,
            // discards the partial output and yields an empty string with nothing logged.
            return "";
        }

        return xmlStringValue;
    }
	
	/**
	 * Sends company details in a fixed order: name, registration and tax numbers, two phones, fax,
	 * four address lines, postcode, email and web URL, then CV, the theme code and the group
	 * context. The group context comes from getCompanyId, getSupplierId and getAccountRef, read
	 * when the method runs. No company identifier is among the fields; buildCompanyUpdateXml
	 * writes the same layout with CMP_ID in front.
	 */
	public static String buildCompanyXml(String cmpName, String regNo,String taxNo, String tel1, String tel2, String fax, 
			String add1, String add2, String add3, String add4, String postcode, String email, String webUrl) {

        String xmlStringValue = "";

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            // Each argument maps one-to-one onto its element in parameter order, for example tel2
            // becomes TELEPHONE_2 and add3 becomes ADDRESS_LINE_3.
            xmlSerializer.startTag("", "COMPANY_NAME");
            xmlSerializer.text(cmpName);
            xmlSerializer.endTag("", "COMPANY_NAME");
            
            xmlSerializer.startTag("", "COMPANY_REG_NO");
            xmlSerializer.text(regNo);
            xmlSerializer.endTag("", "COMPANY_REG_NO");
            
            xmlSerializer.startTag("", "COMPANY_TAX_NO");
            xmlSerializer.text(taxNo);
            xmlSerializer.endTag("", "COMPANY_TAX_NO");
            
            xmlSerializer.startTag("", "TELEPHONE_1");
            xmlSerializer.text(tel1);
            xmlSerializer.endTag("", "TELEPHONE_1");
            
            xmlSerializer.startTag("", "TELEPHONE_2");
            xmlSerializer.text(tel2);
            xmlSerializer.endTag("", "TELEPHONE_2");
            
            xmlSerializer.startTag("", "FAX");
            xmlSerializer.text(fax);
            xmlSerializer.endTag("", "FAX");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_1");
            xmlSerializer.text(add1);
            xmlSerializer.endTag("", "ADDRESS_LINE_1");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_2");
            xmlSerializer.text(add2);
            xmlSerializer.endTag("", "ADDRESS_LINE_2");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_3");
            xmlSerializer.text(add3);
            xmlSerializer.endTag("", "ADDRESS_LINE_3");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_4");
            xmlSerializer.text(add4);
            xmlSerializer.endTag("", "ADDRESS_LINE_4");
            
            xmlSerializer.startTag("", "POSTCODE");
            xmlSerializer.text(postcode);
            xmlSerializer.endTag("", "POSTCODE");
            
            xmlSerializer.startTag("", "EMAIL");
            xmlSerializer.text(email);
            xmlSerializer.endTag("", "EMAIL");
            
            xmlSerializer.startTag("", "WEB_URL");
            xmlSerializer.text(webUrl);
            xmlSerializer.endTag("", "WEB_URL");
            
            // From here on the elements do not depend on the arguments: CV, the theme code and the
            // three group values read from the application instance.
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
                                    
            xmlSerializer.startTag("", "G_CMP_ID");
            // The getter is called twice, once for the null test and once for the value. A null
            // company id becomes an empty G_CMP_ID element rather than being left out, so the
            // element is present in every message this method writes.
            xmlSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            // Same null-to-empty rule for the supplier id, so G_SUPP_ID is written even when the
            // application has no supplier set.
            xmlSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            // Same rule for the account reference; the three group elements are always written
            // together in this order.
            xmlSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            // The writer is read only after endDocument has flushed it; the assignment is the last
            // step that can fail before the return.
            xmlStringValue = writer.toString();
        } catch (Exception e) {
            return "";
        }

        return xmlStringValue;
    }
	
	/**
	 * Writes the same fields in the same order as buildCompanyXml, with CMP_ID, taken from cmpNo,
	 * placed first before COMPANY_NAME. Each other argument maps onto its element by position, for
	 * example cmp_tel1 to TELEPHONE_1, cmpPostcode to POSTCODE and webURL to WEB_URL. Group
	 * context comes from the company, supplier and account getters of the application instance.
	 */
	public static String buildCompanyUpdateXml(
			String cmpNo, 
			String cmpName,  
			String cmpRegNo, 
			String cmpTaxNo, 
			String cmp_tel1,  
			String cmp_tel2,      
            String cmp_fax, 
            String cmpAdd1, 
            String cmpAdd2,                
            String cmpAdd3,                
            String cmpAdd4,                
            String cmpPostcode,               
            String cmpEmail,              
            String webURL               
    ) {

        String xmlStringValue = "";

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            // The cmpNo argument is written under the tag CMP_ID; this one element is what
            // separates this message from the one buildCompanyXml builds.
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(cmpNo);
            xmlSerializer.endTag("", "CMP_ID");
            
            xmlSerializer.startTag("", "COMPANY_NAME");
            xmlSerializer.text(cmpName);
            xmlSerializer.endTag("", "COMPANY_NAME");
            
            xmlSerializer.startTag("", "COMPANY_REG_NO");
            xmlSerializer.text(cmpRegNo);
            xmlSerializer.endTag("", "COMPANY_REG_NO");
            
            xmlSerializer.startTag("", "COMPANY_TAX_NO");
            xmlSerializer.text(cmpTaxNo);
            xmlSerializer.endTag("", "COMPANY_TAX_NO");
            
            xmlSerializer.startTag("", "TELEPHONE_1");
            xmlSerializer.text(cmp_tel1);
            xmlSerializer.endTag("", "TELEPHONE_1");
            
            xmlSerializer.startTag("", "TELEPHONE_2");
            xmlSerializer.text(cmp_tel2);
            xmlSerializer.endTag("", "TELEPHONE_2");
            
            xmlSerializer.startTag("", "FAX");
            xmlSerializer.text(cmp_fax);
            xmlSerializer.endTag("", "FAX");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_1");
            xmlSerializer.text(cmpAdd1);
            xmlSerializer.endTag("", "ADDRESS_LINE_1");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_2");
            xmlSerializer.text(cmpAdd2);
            xmlSerializer.endTag("", "ADDRESS_LINE_2");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_3");
            xmlSerializer.text(cmpAdd3);
            xmlSerializer.endTag("", "ADDRESS_LINE_3");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_4");
            xmlSerializer.text(cmpAdd4);
            xmlSerializer.endTag("", "ADDRESS_LINE_4");
            
            xmlSerializer.startTag("", "POSTCODE");
            xmlSerializer.text(cmpPostcode);
            xmlSerializer.endTag("", "POSTCODE");
            
            xmlSerializer.startTag("", "EMAIL");
            xmlSerializer.text(cmpEmail);
            xmlSerializer.endTag("", "EMAIL");
            
            xmlSerializer.startTag("", "WEB_URL");
            xmlSerializer.text(webURL);
            xmlSerializer.endTag("", "WEB_URL");
            
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            
            // The caller's cmpNo and the application's company id both appear, under CMP_ID and
            // G_CMP_ID, and nothing here checks that they match.
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            // Reading the writer after endDocument gets the complete, flushed document.
            xmlStringValue = writer.toString();
        } catch (Exception e) {
            return "";
        }

        return xmlStringValue;
    }
	
	/**
	 * Writes a supplier delivery address with order details: SUPP_ID, four address lines,
	 * POSTCODE, COMMENTS, PO_NUMBER, OPTD_ID, DELIVERY_DATE, contact name and phone, CONS_EMAIL,
	 * SUPP_ADDRESS_REF, ADDRESS_NAME and EDI_REF, all always written. DELIVERY_OPTION_CODE and
	 * LOCKER_CODE follow only when their arguments are non-empty, then CV, the theme code and the
	 * group context. Element order follows the parameter order for the first fifteen arguments.
	 */
	public static String buildSupplierAddressXml(
			String supID, 
			String line1, 
			String line2, 
			String line3, 
			String line4, 
			String postcode,
			String comment,
			String poNumber, 
			String optdId,
			String dDateRequired,
			String contactName, 
			String contactPhone,     
            String conEmailAddress, 
            String suppAddressRef, 
            String addressName,                
            String eDIRequired, 
            String deliveryOptionCode,
    		String lockerCode
    		) {

        String xmlStringValue = "";

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
          
            xmlSerializer.startTag("", "SUPP_ID");
            xmlSerializer.text(supID);
            xmlSerializer.endTag("", "SUPP_ID");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_1");
            xmlSerializer.text(line1);
            xmlSerializer.endTag("", "ADDRESS_LINE_1");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_2");
            xmlSerializer.text(line2);
            xmlSerializer.endTag("", "ADDRESS_LINE_2");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_3");
            xmlSerializer.text(line3);
            xmlSerializer.endTag("", "ADDRESS_LINE_3");
            
            xmlSerializer.startTag("", "ADDRESS_LINE_4");
            xmlSerializer.text(line4);
            xmlSerializer.endTag("", "ADDRESS_LINE_4");
            
            xmlSerializer.startTag("", "POSTCODE");
            xmlSerializer.text(postcode);
            xmlSerializer.endTag("", "POSTCODE");
            
            xmlSerializer.startTag("", "COMMENTS");
            xmlSerializer.text(comment);
            xmlSerializer.endTag("", "COMMENTS");
            
            xmlSerializer.startTag("", "PO_NUMBER");
            xmlSerializer.text(poNumber);
            xmlSerializer.endTag("", "PO_NUMBER");
            
            xmlSerializer.startTag("", "OPTD_ID");
            xmlSerializer.text(optdId);
            xmlSerializer.endTag("", "OPTD_ID");
            
            // dDateRequired goes out as the caller's string; nothing here parses or reformats it,
            // so its format is whatever the caller passes.
            xmlSerializer.startTag("", "DELIVERY_DATE");
            xmlSerializer.text(dDateRequired);
            xmlSerializer.endTag("", "DELIVERY_DATE");
            
            xmlSerializer.startTag("", "CONTACT_NAME");
            xmlSerializer.text(contactName);
            xmlSerializer.endTag("", "CONTACT_NAME");
            
            xmlSerializer.startTag("", "CONTACT_PHONE");
            xmlSerializer.text(contactPhone);
            xmlSerializer.endTag("", "CONTACT_PHONE");
            
            // conEmailAddress is written under CONS_EMAIL, a different tag from the EMAIL used by
            // the company and customer builders.
            xmlSerializer.startTag("", "CONS_EMAIL");
            xmlSerializer.text(conEmailAddress);
            xmlSerializer.endTag("", "CONS_EMAIL");
            
            xmlSerializer.startTag("", "SUPP_ADDRESS_REF");
            xmlSerializer.text(suppAddressRef);
            xmlSerializer.endTag("", "SUPP_ADDRESS_REF");
            
            xmlSerializer.startTag("", "ADDRESS_NAME");
            xmlSerializer.text(addressName);
            xmlSerializer.endTag("", "ADDRESS_NAME");
            
            // The eDIRequired argument is written under the tag EDI_REF.
            xmlSerializer.startTag("", "EDI_REF");
            xmlSerializer.text(eDIRequired);
            xmlSerializer.endTag("", "EDI_REF");
            
            // TextUtils.isEmpty is true for both null and a zero-length string, so a missing or
            // blank option code leaves the element out entirely instead of sending it empty. For
            // example, deliveryOptionCode "" with lockerCode "L1" gives a LOCKER_CODE element and
            // no DELIVERY_OPTION_CODE.
            if (!TextUtils.isEmpty(deliveryOptionCode)) {
            	xmlSerializer.startTag("", "DELIVERY_OPTION_CODE");
                xmlSerializer.text(deliveryOptionCode);
                xmlSerializer.endTag("", "DELIVERY_OPTION_CODE");
            }
            
            // Tested on its own, so the locker code can be sent with or without a delivery option
            // code; when both are present DELIVERY_OPTION_CODE comes first.
            if (!TextUtils.isEmpty(lockerCode)) {
	            xmlSerializer.startTag("", "LOCKER_CODE");
	            xmlSerializer.text(lockerCode);
	            xmlSerializer.endTag("", "LOCKER_CODE");
            }
            
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            
            // The group context is read after the optional elements, so it always comes last
            // inside Msg for this message.
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlStringValue = writer.toString();
        } catch (Exception e) {
            return "";
        }

        return xmlStringValue;
    }
	
	/**
	 * Builds a product search with the full criteria: search text, supplier, category and three
	 * sub-category levels, range, brand and paging, then ACCOUNT_REF, B_SUPP_ID, the fixed
	 * VERSION, CV, the theme code, CMP_ID and the group context. After these come an optional
	 * FILTER block from the selected filter values and optional LEVEL_n_CAT elements from
	 * catgLvls. Paging arguments are strings sent as given; nothing checks that pPageNo or
	 * pRowsPerPage hold numbers. It shares its name with a seven-argument overload that sends only
	 * text, paging and account fields.
	 */
	public static String buildProductSearchXml(
			String pSearchString, 
			String pSuppId, 
			String pCategory, 
			String pSubCategory, 
			String pSubCategory2, 
			String pSubCategory3,
			String pRange,
			String pBrand, 
			String pPageNo,
			String pRowsPerPage,
			String cmpId, 
			String accountRef,
			String bSuppId,
			ArrayList<SearchFilter> filters,
			ArrayList<String> catgLvls) {

        String xmlStringValue = "";

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
          
            // The element order here follows the parameter order for the first ten arguments;
            // cmpId, though the eleventh parameter, is written later, after the theme code.
            xmlSerializer.startTag("", "P_SEARCH");
            xmlSerializer.text(pSearchString);
            xmlSerializer.endTag("", "P_SEARCH");
            
            xmlSerializer.startTag("", "P_SUPP_ID");
            xmlSerializer.text(pSuppId);
            xmlSerializer.endTag("", "P_SUPP_ID");
            
            xmlSerializer.startTag("", "P_CATEGORY");
            xmlSerializer.text(pCategory);
            xmlSerializer.endTag("", "P_CATEGORY");
            
            xmlSerializer.startTag("", "P_SUB_CATEGORY");
            xmlSerializer.text(pSubCategory);
            xmlSerializer.endTag("", "P_SUB_CATEGORY");
            
            xmlSerializer.startTag("", "P_SUB_CATEGORY_2");
            xmlSerializer.text(pSubCategory2);
            xmlSerializer.endTag("", "P_SUB_CATEGORY_2");
            
            xmlSerializer.startTag("", "P_SUB_CATEGORY_3");
            xmlSerializer.text(pSubCategory3);
            xmlSerializer.endTag("", "P_SUB_CATEGORY_3");
            
            xmlSerializer.startTag("", "P_RANGE");
            xmlSerializer.text(pRange);
            xmlSerializer.endTag("", "P_RANGE");
            
            xmlSerializer.startTag("", "P_BRAND");
            xmlSerializer.text(pBrand);
            xmlSerializer.endTag("", "P_BRAND");
            
            xmlSerializer.startTag("", "P_PAGE_NO");
            xmlSerializer.text(pPageNo);
            xmlSerializer.endTag("", "P_PAGE_NO");
            
            xmlSerializer.startTag("", "P_ROWS_PER_PAGE");
            xmlSerializer.text(pRowsPerPage);
            xmlSerializer.endTag("", "P_ROWS_PER_PAGE");
            
            xmlSerializer.startTag("", "ACCOUNT_REF");
            xmlSerializer.text(accountRef);
            xmlSerializer.endTag("", "ACCOUNT_REF");
            
            xmlSerializer.startTag("", "B_SUPP_ID");
            xmlSerializer.text(bSuppId);
            xmlSerializer.endTag("", "B_SUPP_ID");
            
            xmlSerializer.startTag("", "VERSION");
            xmlSerializer.text("7.39 Android");
            xmlSerializer.endTag("", "VERSION");
            
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            
            // CMP_ID is written after CV and the theme code, not next to ACCOUNT_REF; moving it
            // would change the element order from the one the short overload uses.
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(cmpId);
            xmlSerializer.endTag("", "CMP_ID");
            
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
           
            // The FILTER wrapper is opened whenever the list has entries, even if every entry
            // turns out to have no selected values; in that case the message carries an empty
            // FILTER element.
            if (filters != null && filters.size() > 0 ) {
                xmlSerializer.startTag("", "FILTER");
                for (int i=0; i < filters.size(); i++) {
                	// Each filter with at least one selected value gets its own FILTERS element
                	// holding FILTER_NAME; filters with a null or empty selection add nothing
                	// inside FILTER.
                	if (filters.get(i).getSelectedValues() != null && filters.get(i).getSelectedValues().size() > 0) {
						xmlSerializer.startTag("", "FILTERS");
						xmlSerializer.startTag("", "FILTER_NAME");
						xmlSerializer.text(filters.get(i).getName());
						xmlSerializer.endTag("", "FILTER_NAME");

                		// "Any" selected means no value restriction for this filter
                		if (!filters.get(i).getSelectedValues().contains("Any")) {
							xmlSerializer.startTag("", "FILTER_VALUE");
							// Builds a parenthesised list with each value in single quotes and a
							// comma after every value but the last. For selected values A, B and C
							// the text grows (, ('A',, ('A','B',, ('A','B','C' and the closing
							// parenthesis makes ('A','B','C'); one value X gives ('X').
							String temp = "(";
							for (int j = 0; j < filters.get(i).getSelectedValues().size(); j++) {
								// The comparison with size() - 1 picks the last value, which is
								// the only one written without a trailing comma.
								if (j == filters.get(i).getSelectedValues().size() - 1) {
									temp += "'" + (String) filters.get(i).getSelectedValues().get(j) + "'";
								} else {
									temp += "'" + (String) filters.get(i).getSelectedValues().get(j) + "',";
								}
							}
							temp += ")";
							// The whole quoted list is written as one text node of FILTER_VALUE,
							// so the quotes and commas are part of the value the receiving side
							// reads.
							xmlSerializer.text(temp);
							xmlSerializer.endTag("", "FILTER_VALUE");
						}
						// FILTERS is closed whether or not FILTER_VALUE was written, so an Any
						// selection still leaves a FILTERS element holding only FILTER_NAME.
						xmlSerializer.endTag("", "FILTERS");
                	}
                }
                xmlSerializer.endTag("", "FILTER");
            }
            
            // Category levels are numbered from 1 by list position, so a list of Tools then Saws
            // gives LEVEL_1_CAT Tools and LEVEL_2_CAT Saws; a null or empty list writes no level
            // elements.
            if(catgLvls != null && catgLvls.size()>0) {
            	for(int i=0; i<catgLvls.size(); i++) {
            		// The tag name is built from the index, so the list order alone decides which
            		// code becomes which level.
            		xmlSerializer.startTag("", "LEVEL_" + (i+1) + "_CAT");
            		xmlSerializer.text(catgLvls.get(i));
            		xmlSerializer.endTag("", "LEVEL_" + (i+1) + "_CAT");
            	}
            }
            
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlStringValue = writer.toString();
        } catch (Exception e) {
            return "";
        }

        return xmlStringValue;
    }
	
	/**
	 * Writes the SKU check fields SKU_CODE, ACCOUNT_REF, QUANTITY, SUPP_ID, SELLING_UNIT,
	 * PROMO_CODE_1, PROMO_CODE_2 and RUN_CHECKS, then product option data read from getMenuSetup
	 * on the application instance, CHECKOUT_VERSION, CV, the theme code and the group context. The
	 * option elements reflect what the menu setup holds at call time. On failure it prints the
	 * stack trace before returning an empty string.
	 */
	public static String buildSkuCheckXml(
			String SKU_CODE, 
			String accountRef, 
			String QUANTITY, 
			String SUPP_ID, 
			String SELLING_UNIT, 
			String PROMO_CODE_1, 
			String PROMO_CODE_2,
			String RUN_CHECKS,
			ProductOptions options
			) {

        String xmlStringValue = "";

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
          
            // The eight argument fields are written first and always, in parameter order; each
            // becomes an element even when its value is empty.
            xmlSerializer.startTag("", "SKU_CODE");
            xmlSerializer.text(SKU_CODE);
            xmlSerializer.endTag("", "SKU_CODE");
            
            xmlSerializer.startTag("", "ACCOUNT_REF");
            xmlSerializer.text(accountRef);
            xmlSerializer.endTag("", "ACCOUNT_REF");
            
            xmlSerializer.startTag("", "QUANTITY");
            xmlSerializer.text(QUANTITY);
            xmlSerializer.endTag("", "QUANTITY");
            
            xmlSerializer.startTag("", "SUPP_ID");
            xmlSerializer.text(SUPP_ID);
            xmlSerializer.endTag("", "SUPP_ID");
            
            xmlSerializer.startTag("", "SELLING_UNIT");
            xmlSerializer.text(SELLING_UNIT);
            xmlSerializer.endTag("", "SELLING_UNIT");
            
            xmlSerializer.startTag("", "PROMO_CODE_1");
            xmlSerializer.text(PROMO_CODE_1);
            xmlSerializer.endTag("", "PROMO_CODE_1");
            
            xmlSerializer.startTag("", "PROMO_CODE_2");
            xmlSerializer.text(PROMO_CODE_2);
            xmlSerializer.endTag("", "PROMO_CODE_2");
            
            xmlSerializer.startTag("", "RUN_CHECKS");
            xmlSerializer.text(RUN_CHECKS);
            xmlSerializer.endTag("", "RUN_CHECKS");

            //get the ProductOptions from application
            ProductOptions productOptions = SwiftCloudApplication.getInstance().getMenuSetup();
            // FTV and FTT_CODE elements are written only when a menu setup exists and reports form
            // fields; a null setup also skips the two blocks that follow.
            if (productOptions != null && productOptions.hasFormFields()){
            	ArrayList<Form> forms = productOptions.getFeatures();
            	// Form values are numbered from one: the first form gives FTV_1, the second FTV_2.
            	// A form with no selected option gives an empty value.
            	for (int i=0; i<forms.size(); i++){
            		xmlSerializer.startTag("", "FTV_"+(i+1));
            		xmlSerializer.text(forms.get(i).getSelection() != null ? forms.get(i).getSelection().getValue() : "");
            		xmlSerializer.endTag("", "FTV_"+(i+1));
            	}
            	// FTT_CODE follows the last FTV element and is written once, even when the form
            	// list is empty and no FTV element was written.
            	xmlSerializer.startTag("", "FTT_CODE");
        		xmlSerializer.text(productOptions.getFttCode());
        		xmlSerializer.endTag("", "FTT_CODE");
            }
            
            // SLCODE is written only when both the menu setup and its SL code are non-null; it
            // does not depend on hasFormFields, so it can appear without any FTV elements.
            if (productOptions != null && productOptions.getSlCode() != null){
            	xmlSerializer.startTag("", "SLCODE");
            	xmlSerializer.text(productOptions.getSlCode());
                xmlSerializer.endTag("", "SLCODE");
            }
            
            // OVERRIDE_PRICE follows the same rule on its own value, so either of these two
            // elements can appear without the other.
            if (productOptions != null && productOptions.getOverridePrice() != null){
            	xmlSerializer.startTag("", "OVERRIDE_PRICE");
            	xmlSerializer.text(productOptions.getOverridePrice());
                xmlSerializer.endTag("", "OVERRIDE_PRICE");
            }
            
            // CHECKOUT_VERSION is a fixed Y, separate from CV, and no other builder in this class
            // writes it.
            xmlSerializer.startTag("", "CHECKOUT_VERSION");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CHECKOUT_VERSION");
            
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
            
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            
            xmlSerializer.endTag("", "Msg");
            
            xmlSerializer.endDocument();
            xmlStringValue = writer.toString();
        } catch (Exception e) {
        	// This builder prints the stack trace before returning, so a failure leaves a trace in
        	// the log as well as giving the empty string.
        	e.printStackTrace();
        	
            return "";
        }

        return xmlStringValue;
    }

    /**
     * Adds a SKU to a basket: SUPP_ID, CMP_ID, SKU_CODE, QUANTITY, QUANTITY_UNITS and ACCOUNT_REF,
     * optional SLCODE and OVERRIDE_PRICE, OS_TYPE, CV, the theme code and group context, then
     * numbered FTV_n values with FTT_CODE and numbered OPTION_n values. The field values, FTT
     * code, SL code and override price all come from the arguments, not from the menu setup.
     * Before returning, each non-breaking space reference in the output is replaced by a plain
     * space.
     */
    public static String buildAddToBasketXml(String suppId, String cmpId, String skuCode, String quantity, String quantityUnits, String accountRef, String fttCode, ArrayList<String> ftvValues, ArrayList<String> optionValues, String slCode, String overridePrice) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            // i is declared here but first used by the OPTION_n loop near the end; it starts at 0
            // and nothing before that loop changes it.
            int i = 0;
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "SUPP_ID");
            newSerializer.text(suppId);
            newSerializer.endTag("", "SUPP_ID");
            newSerializer.startTag("", "CMP_ID");
            newSerializer.text(cmpId);
            newSerializer.endTag("", "CMP_ID");
            newSerializer.startTag("", "SKU_CODE");
            newSerializer.text(skuCode);
            newSerializer.endTag("", "SKU_CODE");
            newSerializer.startTag("", "QUANTITY");
            newSerializer.text(quantity);
            newSerializer.endTag("", "QUANTITY");
            newSerializer.startTag("", "QUANTITY_UNITS");
            newSerializer.text(quantityUnits);
            newSerializer.endTag("", "QUANTITY_UNITS");
            newSerializer.startTag("", "ACCOUNT_REF");
            newSerializer.text(accountRef);
            newSerializer.endTag("", "ACCOUNT_REF");
            // slCode and overridePrice use a plain null test, not TextUtils.isEmpty, so an empty
            // string still produces an empty element.
            if (slCode != null) {
                newSerializer.startTag("", "SLCODE");
                newSerializer.text(slCode);
                newSerializer.endTag("", "SLCODE");
            }
            if (overridePrice != null) {
                newSerializer.startTag("", "OVERRIDE_PRICE");
                newSerializer.text(overridePrice);
                newSerializer.endTag("", "OVERRIDE_PRICE");
            }
            // OS_TYPE is fixed to Android; this builder and buildTemplatesMessage are the ones
            // that send it.
            newSerializer.startTag("", "OS_TYPE");
            newSerializer.text("Android");
            newSerializer.endTag("", "OS_TYPE");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            // The FTV loop names each tag from the next index: ftvValues of S and Red gives FTV_1
            // S and FTV_2 Red, then FTT_CODE. With a null or empty list neither the FTV elements
            // nor FTT_CODE are written, whatever fttCode holds.
            if (ftvValues != null && ftvValues.size() > 0) {
                int i2 = 0;
                while (i2 < ftvValues.size()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("FTV_");
                    int i3 = i2 + 1;
                    sb.append(i3);
                    String tag = sb.toString();
                    newSerializer.startTag("", tag);
                    newSerializer.text(ftvValues.get(i2));
                    newSerializer.endTag("", tag);
                    // Assigning the precomputed i3 advances the loop with the same number just
                    // used in the tag, so tag number and position cannot drift apart.
                    i2 = i3;
                }
                newSerializer.startTag("", "FTT_CODE");
                newSerializer.text(fttCode);
                newSerializer.endTag("", "FTT_CODE");
            }
            // OPTION_n values are numbered from 1 separately from the FTV numbering, so two FTV
            // values and one option give FTV_1, FTV_2 and OPTION_1.
            if (optionValues != null && optionValues.size() > 0) {
                while (i < optionValues.size()) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("OPTION_");
                    int i4 = i + 1;
                    sb3.append(i4);
                    String tag = sb3.toString();
                    newSerializer.startTag("", tag);
                    newSerializer.text(optionValues.get(i));
                    newSerializer.endTag("", tag);
                    i = i4;
                }
            }
            newSerializer.endTag("", "Msg");
            // The flush must happen before the writer is read on return, where a value like
            // Large&#160;Red in an option comes back as Large Red.
            newSerializer.endDocument();
            // Undo the serializer's escaping of non-breaking spaces
            return stringWriter.toString().replace("&#160;", " ");
        } catch (Exception unused) {
            // Any failure gives an empty string; the exception is neither logged nor rethrown.
            return "";
        }
    }

    /**
     * Sends a text search with paging and, unless skipAccountDetails is true, ACCOUNT_REF,
     * B_SUPP_ID and CMP_ID, then the fixed VERSION, CV, the theme code and group context. With
     * skipAccountDetails true those three elements are left out entirely rather than sent empty,
     * and accountRef, cmpId and bSuppId are not read. It writes no filter or category elements;
     * buildFilteredProductSearchXml builds the same layout with filters appended.
     */
    public static String buildProductSearchXml(String search, String pageNo, String rowsPerPage, String accountRef, String cmpId, String bSuppId, boolean skipAccountDetails) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "P_SEARCH");
            newSerializer.text(search);
            newSerializer.endTag("", "P_SEARCH");
            newSerializer.startTag("", "P_PAGE_NO");
            newSerializer.text(pageNo);
            newSerializer.endTag("", "P_PAGE_NO");
            newSerializer.startTag("", "P_ROWS_PER_PAGE");
            newSerializer.text(rowsPerPage);
            newSerializer.endTag("", "P_ROWS_PER_PAGE");
            // The three account elements are written as ACCOUNT_REF, B_SUPP_ID, CMP_ID, an order
            // that differs from the parameter order accountRef, cmpId, bSuppId.
            if (!skipAccountDetails) {
                newSerializer.startTag("", "ACCOUNT_REF");
                newSerializer.text(accountRef);
                newSerializer.endTag("", "ACCOUNT_REF");
                newSerializer.startTag("", "B_SUPP_ID");
                newSerializer.text(bSuppId);
                newSerializer.endTag("", "B_SUPP_ID");
                newSerializer.startTag("", "CMP_ID");
                newSerializer.text(cmpId);
                newSerializer.endTag("", "CMP_ID");
            }
            // VERSION, CV, the theme code and the group context are written whether or not the
            // account block was skipped.
            newSerializer.startTag("", "VERSION");
            newSerializer.text("7.39 Android");
            newSerializer.endTag("", "VERSION");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            // The result is returned straight from the writer, with no replacement of character
            // references as buildAddToBasketXml does.
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Writes the same elements in the same order as the seven-argument buildProductSearchXml, then
     * appends a FILTER block from the selected filter values. The filter encoding matches the long
     * buildProductSearchXml and buildDisplaySkuRequest: one FILTERS element per filter with
     * selections, holding FILTER_NAME and, unless the selection contains Any, a FILTER_VALUE list.
     */
    public static String buildFilteredProductSearchXml(String search, String pageNo, String rowsPerPage, String accountRef, String cmpId, String bSuppId, boolean skipAccountDetails, ArrayList<SearchFilter> filters) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "P_SEARCH");
            newSerializer.text(search);
            newSerializer.endTag("", "P_SEARCH");
            newSerializer.startTag("", "P_PAGE_NO");
            newSerializer.text(pageNo);
            newSerializer.endTag("", "P_PAGE_NO");
            newSerializer.startTag("", "P_ROWS_PER_PAGE");
            newSerializer.text(rowsPerPage);
            newSerializer.endTag("", "P_ROWS_PER_PAGE");
            // With skipAccountDetails true the account block is omitted but any filters are still
            // sent after the group context.
            if (!skipAccountDetails) {
                newSerializer.startTag("", "ACCOUNT_REF");
                newSerializer.text(accountRef);
                newSerializer.endTag("", "ACCOUNT_REF");
                newSerializer.startTag("", "B_SUPP_ID");
                newSerializer.text(bSuppId);
                newSerializer.endTag("", "B_SUPP_ID");
                newSerializer.startTag("", "CMP_ID");
                newSerializer.text(cmpId);
                newSerializer.endTag("", "CMP_ID");
            }
            newSerializer.startTag("", "VERSION");
            newSerializer.text("7.39 Android");
            newSerializer.endTag("", "VERSION");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            // The wrapper is written for a non-empty list even when no filter inside it has
            // selections, giving an empty FILTER element.
            if (filters != null && filters.size() > 0) {
                newSerializer.startTag("", "FILTER");
                for (int i = 0; i < filters.size(); i++) {
                    // Filters with no values chosen produce nothing at all.
                    if (filters.get(i).getSelectedValues() != null && filters.get(i).getSelectedValues().size() > 0) {
                        newSerializer.startTag("", "FILTERS");
                        newSerializer.startTag("", "FILTER_NAME");
                        newSerializer.text(filters.get(i).getName());
                        newSerializer.endTag("", "FILTER_NAME");
                        // contains uses String equality, so the Any test is exact and
                        // case-sensitive; a selection of Any plus other values still sends only
                        // the name, with no FILTER_VALUE.
                        if (!filters.get(i).getSelectedValues().contains("Any")) {
                            newSerializer.startTag("", "FILTER_VALUE");
                            // Quoted, comma-separated list of values in parentheses
                            String valueList = "(";
                            // With selections 10mm and 12mm the first pass appends '10mm', with a
                            // trailing comma and the last pass appends '12mm' without one, giving
                            // ('10mm','12mm') once the parenthesis is added below.
                            for (int i2 = 0; i2 < filters.get(i).getSelectedValues().size(); i2++) {
                                if (i2 == filters.get(i).getSelectedValues().size() - 1) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(valueList);
                                    sb.append("'");
                                    sb.append(filters.get(i).getSelectedValues().get(i2));
                                    sb.append("'");
                                    valueList = sb.toString();
                                } else {
                                    StringBuilder sb2 = new StringBuilder();
                                    sb2.append(valueList);
                                    sb2.append("'");
                                    sb2.append(filters.get(i).getSelectedValues().get(i2));
                                    sb2.append("',");
                                    valueList = sb2.toString();
                                }
                            }
                            // The closing parenthesis is added after the loop, so a single value V
                            // yields ('V').
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append(valueList);
                            sb3.append(")");
                            newSerializer.text(sb3.toString());
                            newSerializer.endTag("", "FILTER_VALUE");
                        }
                        newSerializer.endTag("", "FILTERS");
                    }
                }
                newSerializer.endTag("", "FILTER");
            }
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Sends the category codes chosen so far, top level first, with CAT_LEVEL set to one more than
     * their count. Elements are CMP_ID, ACCOUNT_REF, SUPP_ID, B_SUPP_ID, CV, the theme code,
     * CAT_LEVEL, the LEVEL_n_CAT codes, then the group context from the company, supplier and
     * account getters. The level elements sit before the group context, unlike the long product
     * search where they come last.
     */
    public static String buildCategoryXml(String cmpId, String suppId, String accountRef, String bSuppId, ArrayList<String> categories) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            // With categories A and B CAT_LEVEL is 3; with null or an empty list it is 1.
            // Appending the int to a builder turns it into its decimal text before setOutput is
            // even called.
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append((categories == null || categories.isEmpty()) ? 1 : categories.size() + 1);
            String catLevel = sb.toString();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "CMP_ID");
            newSerializer.text(cmpId);
            newSerializer.endTag("", "CMP_ID");
            newSerializer.startTag("", "ACCOUNT_REF");
            newSerializer.text(accountRef);
            newSerializer.endTag("", "ACCOUNT_REF");
            newSerializer.startTag("", "SUPP_ID");
            newSerializer.text(suppId);
            newSerializer.endTag("", "SUPP_ID");
            newSerializer.startTag("", "B_SUPP_ID");
            newSerializer.text(bSuppId);
            newSerializer.endTag("", "B_SUPP_ID");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "CAT_LEVEL");
            newSerializer.text(catLevel);
            newSerializer.endTag("", "CAT_LEVEL");
            // The loop tests for null itself, so a null list writes no level elements, which
            // matches the CAT_LEVEL of 1 computed above.
            for (int i = 0; categories != null && i < categories.size(); i++) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("LEVEL_");
                sb3.append(i + 1);
                sb3.append("_CAT");
                String tag = sb3.toString();
                newSerializer.startTag("", tag);
                newSerializer.text(categories.get(i));
                newSerializer.endTag("", tag);
            }
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Sends SKU_CODE, SUPP_ID, the values already chosen as FTV_1 onward, and LIST_NUMBER, one
     * more than the number of values. For chosen values Oak and Large it writes FTV_1 Oak, FTV_2
     * Large and LIST_NUMBER 3; an empty list gives LIST_NUMBER 1, and a null list writes neither
     * FTV elements nor LIST_NUMBER.
     */
    public static String buildFieldValueListXml(String skuCode, String suppId, ArrayList<String> ftvValues) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "SKU_CODE");
            newSerializer.text(skuCode);
            newSerializer.endTag("", "SKU_CODE");
            newSerializer.startTag("", "SUPP_ID");
            newSerializer.text(suppId);
            newSerializer.endTag("", "SUPP_ID");
            if (ftvValues != null) {
                int i = 0;
                while (i < ftvValues.size()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("FTV_");
                    int i2 = i + 1;
                    sb.append(i2);
                    String tag = sb.toString();
                    newSerializer.startTag("", tag);
                    newSerializer.text(ftvValues.get(i));
                    newSerializer.endTag("", tag);
                    // i and the tag number advance together, so FTV_n always matches the one-based
                    // position of the value.
                    i = i2;
                }
                // LIST_NUMBER sits inside the null check, so whether it is sent depends on the
                // list existing, not on it having entries.
                newSerializer.startTag("", "LIST_NUMBER");
                newSerializer.text(String.valueOf(ftvValues.size() + 1));
                newSerializer.endTag("", "LIST_NUMBER");
            }
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Sends the SKU and the option values chosen so far, stopping at the first option with no
     * value, plus OPTION_NO, the one-based position of that first unset option. The theme code, CV
     * and group context come first here, before SKU_CODE. On failure it prints the stack trace
     * before returning an empty string.
     */
    public static String buildOptionListXml(String skuCode, ArrayList<FilterOption> options) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.startTag("", "SKU_CODE");
            newSerializer.text(skuCode);
            newSerializer.endTag("", "SKU_CODE");
            // With no options OPTION_NO is 1. Both branches open OPTION_NO and the single endTag
            // after the if closes it, so each branch must keep its startTag for the document to
            // stay balanced.
            if (options == null || options.size() <= 0) {
                newSerializer.startTag("", "OPTION_NO");
                newSerializer.text("1");
            } else {
                // Index of the first option without a value, or 0 when all are set
                int i = 0;
                // For values A, B, empty, D the loop writes OPTION_1 A and OPTION_2 B, stops at
                // index 2 and sends OPTION_NO 3; D is never sent. If A and B are both set, i
                // reaches 2, is reset to 0 and OPTION_NO becomes 1.
                while (true) {
                    if (i >= options.size()) {
                        i = 0;
                        break;
                    } else if (TextUtils.isEmpty(options.get(i).getValue())) {
                        break;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("OPTION_");
                        int i2 = i + 1;
                        sb.append(i2);
                        String tag = sb.toString();
                        newSerializer.startTag("", tag);
                        newSerializer.text(options.get(i).getValue());
                        newSerializer.endTag("", tag);
                        // The tag number and the next index are the same value, so OPTION_n always
                        // matches the option's one-based position.
                        i = i2;
                    }
                }
                newSerializer.startTag("", "OPTION_NO");
                StringBuilder sb3 = new StringBuilder();
                sb3.append("");
                // Adding one turns the zero-based stop index into the one-based OPTION_NO written
                // here.
                sb3.append(i + 1);
                newSerializer.text(sb3.toString());
            }
            newSerializer.endTag("", "OPTION_NO");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes one Basket element per template, each holding P_TEMPLATE_NAME and P_BASKET_ID, in
     * list order, before CV, the theme code and the group context. The list is iterated without a
     * null check, so a null list throws inside the try and the method returns an empty string; an
     * empty list gives a message with no Basket elements.
     */
    public static String buildBasketTemplatesXml(ArrayList<BasketTemplate> templates) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            Iterator it = templates.iterator();
            while (it.hasNext()) {
                // The raw Iterator returns Object, hence the cast back to BasketTemplate for each
                // entry.
                BasketTemplate template = (BasketTemplate) it.next();
                newSerializer.startTag("", "Basket");
                newSerializer.startTag("", "P_TEMPLATE_NAME");
                newSerializer.text(template.getTemplateName());
                newSerializer.endTag("", "P_TEMPLATE_NAME");
                newSerializer.startTag("", "P_BASKET_ID");
                newSerializer.text(template.getBasketId());
                newSerializer.endTag("", "P_BASKET_ID");
                newSerializer.endTag("", "Basket");
            }
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Sends SKU_CODE, SUPP_ID and QUANTITY_UNITS, then the field values as FTV_1 onward and
     * FTT_CODE. FTT_CODE needs both a non-null list and a non-null fttCode; unlike
     * buildAddToBasketXml, an empty but non-null list still allows it, so no values with code T
     * gives just FTT_CODE T.
     */
    public static String buildSkuFieldValuesXml(ArrayList<String> ftvValues, String skuCode, String suppId, String fttCode, String quantityUnits) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "SKU_CODE");
            newSerializer.text(skuCode);
            newSerializer.endTag("", "SKU_CODE");
            newSerializer.startTag("", "SUPP_ID");
            newSerializer.text(suppId);
            newSerializer.endTag("", "SUPP_ID");
            newSerializer.startTag("", "QUANTITY_UNITS");
            newSerializer.text(quantityUnits);
            newSerializer.endTag("", "QUANTITY_UNITS");
            if (ftvValues != null) {
                int i = 0;
                while (i < ftvValues.size()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("FTV_");
                    int i2 = i + 1;
                    sb.append(i2);
                    String tag = sb.toString();
                    newSerializer.startTag("", tag);
                    newSerializer.text(ftvValues.get(i));
                    newSerializer.endTag("", tag);
                    i = i2;
                }
                // fttCode is null-tested on its own, so values can be sent without FTT_CODE when
                // the code is missing.
                if (fttCode != null) {
                    newSerializer.startTag("", "FTT_CODE");
                    newSerializer.text(fttCode);
                    newSerializer.endTag("", "FTT_CODE");
                }
            }
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Reads first name, last name, email, company name, ADDRESS_LINE_1 and postcode from
     * registration.getContact(), and the country code and ADDRESS_LINE_3 from the registration
     * itself. COMPANY_NAME is written only when non-empty, and no ADDRESS_LINE_2 or ADDRESS_LINE_4
     * is sent. A null registration or contact throws inside the try, so the result is an empty
     * string after the stack trace is printed.
     */
    public static String buildRegistrationXml(Registration registration) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            // CV and the theme code lead here, before the personal fields, unlike most builders
            // where they follow the request fields.
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "FIRST_NAME");
            newSerializer.text(registration.getContact().getFirstName());
            newSerializer.endTag("", "FIRST_NAME");
            newSerializer.startTag("", "LAST_NAME");
            newSerializer.text(registration.getContact().getLastName());
            newSerializer.endTag("", "LAST_NAME");
            newSerializer.startTag("", "EMAIL");
            newSerializer.text(registration.getContact().getEmail());
            newSerializer.endTag("", "EMAIL");
            newSerializer.startTag("", "COUNTRY_CODE");
            newSerializer.text(registration.getCountryCode());
            newSerializer.endTag("", "COUNTRY_CODE");
            // A null or empty company name leaves COMPANY_NAME out rather than sending an empty
            // element.
            if (!TextUtils.isEmpty(registration.getContact().getCompanyName())) {
                newSerializer.startTag("", "COMPANY_NAME");
                newSerializer.text(registration.getContact().getCompanyName());
                newSerializer.endTag("", "COMPANY_NAME");
            }
            newSerializer.startTag("", "ADDRESS_LINE_1");
            newSerializer.text(registration.getContact().getAddressLine1());
            newSerializer.endTag("", "ADDRESS_LINE_1");
            // ADDRESS_LINE_3 comes from the registration object rather than from its contact,
            // unlike ADDRESS_LINE_1 and POSTCODE.
            newSerializer.startTag("", "ADDRESS_LINE_3");
            newSerializer.text(registration.getAddressLine3());
            newSerializer.endTag("", "ADDRESS_LINE_3");
            newSerializer.startTag("", "POSTCODE");
            newSerializer.text(registration.getContact().getPostcode());
            newSerializer.endTag("", "POSTCODE");
            // Group context here comes from the company, supplier and account getters, with null
            // written as an empty element.
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


	/**
	 * Writes only CV and the theme code inside Msg, with no arguments and no group context, so
	 * every successful call returns the same text.
	 */
	public static String buildThemeMessage() {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}

	/**
	 * Sends COMPANY_NAME followed by CV and the theme code; it carries no group context, unlike
	 * buildCompanyDetailsMessage, which adds registration, tax and web fields.
	 */
	public static String buildCompanyMessage(String companyName) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// Company name
			xmlSerializer.startTag("", "COMPANY_NAME");
			xmlSerializer.text(companyName);
			xmlSerializer.endTag("", "COMPANY_NAME");

			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}

	/**
	 * Sends P_USERNAME and P_PASSWORD as element text, then the fixed VERSION, CV and the theme
	 * code. No group context is included, so this message does not depend on the application
	 * instance holding any ids. A failure returns an empty string rather than a partial body, so a
	 * caller never gets a body with the username and without the password.
	 */
	public static String buildLoginMessage(String username, String password) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// Username
			xmlSerializer.startTag("", "P_USERNAME");
			xmlSerializer.text(username);
			xmlSerializer.endTag("", "P_USERNAME");

			// Password
			xmlSerializer.startTag("", "P_PASSWORD");
			xmlSerializer.text(password);
			xmlSerializer.endTag("", "P_PASSWORD");
			
			// Version
			xmlSerializer.startTag("", "VERSION");
			// This VERSION value is the same literal as in the other builders that send one,
			// written out again here.
			xmlSerializer.text("7.39 Android");
			xmlSerializer.endTag("", "VERSION");

			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}

	/**
	 * Sends CMP_ID, SUPP_ID and P_STATUS, then CV, the theme code and group context. This is one
	 * of the builders whose group elements come from getTitle, getLabel and getFooter of the
	 * application instance rather than from the company, supplier and account getters used above;
	 * each null becomes an empty element.
	 */
	public static String buildSupplierStatusMessage(String companyId, String supplierId, String supplierStatus) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// Company ID
			xmlSerializer.startTag("", "CMP_ID");
			xmlSerializer.text(companyId);
			xmlSerializer.endTag("", "CMP_ID");
			
			// Supplier ID
			xmlSerializer.startTag("", "SUPP_ID");
			xmlSerializer.text(supplierId);
			xmlSerializer.endTag("", "SUPP_ID");

			// Supplier status
			xmlSerializer.startTag("", "P_STATUS");
			xmlSerializer.text(supplierStatus);
			xmlSerializer.endTag("", "P_STATUS");

			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
			
			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			// G_CMP_ID here holds getTitle(), with null written as an empty element; G_SUPP_ID and
			// G_ACCOUNT_REF below take getLabel() and getFooter() the same way.
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}
	
	/**
	 * Sends four company fields, name, registration number, tax number and web URL, with no
	 * address or contact lines, then CV, the theme code and the title, label and footer group
	 * context.
	 */
	public static String buildCompanyDetailsMessage(String companyName, String registerNo, String taxNo, String webUrl) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// COMPANY_NAME
			xmlSerializer.startTag("", "COMPANY_NAME");
			xmlSerializer.text(companyName);
			xmlSerializer.endTag("", "COMPANY_NAME");
			
			// COMPANY_REG_NO
			xmlSerializer.startTag("", "COMPANY_REG_NO");
			xmlSerializer.text(registerNo);
			xmlSerializer.endTag("", "COMPANY_REG_NO");
			
			// COMPANY_TAX_NO
			xmlSerializer.startTag("", "COMPANY_TAX_NO");
			xmlSerializer.text(taxNo);
			xmlSerializer.endTag("", "COMPANY_TAX_NO");
			
			// WEB_URL
			xmlSerializer.startTag("", "WEB_URL");
			xmlSerializer.text(webUrl);
			xmlSerializer.endTag("", "WEB_URL");
			
			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
						
			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}
	
	/**
	 * Maps its arguments onto tags by position, not by name: position goes to CATEGORY_CODE,
	 * position1 to ACCOUNT_REF and lastCategory to B_SUPP_ID. Elements follow the order CMP_ID,
	 * ACCOUNT_REF, SUPP_ID, CATEGORY_CODE, B_SUPP_ID, so arguments (c, s, p, a, b) produce CMP_ID
	 * c, ACCOUNT_REF a, SUPP_ID s, CATEGORY_CODE p and B_SUPP_ID b.
	 */
	public static String buildAccountCategoryMessage(String companyId, String supplierId, String position, String position1, String lastCategory) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// Company ID
			xmlSerializer.startTag("", "CMP_ID");
			xmlSerializer.text(companyId);
			xmlSerializer.endTag("", "CMP_ID");
			
			// Account ref
			xmlSerializer.startTag("", "ACCOUNT_REF");
			// The second-to-last argument lands here, ahead of the supplier id passed second,
			// because element order follows the tag list rather than the parameter list.
			xmlSerializer.text(position1);
			xmlSerializer.endTag("", "ACCOUNT_REF");
			
			// Supplier ID
			xmlSerializer.startTag("", "SUPP_ID");
			xmlSerializer.text(supplierId);
			xmlSerializer.endTag("", "SUPP_ID");
			
			// Category code
			xmlSerializer.startTag("", "CATEGORY_CODE");
			xmlSerializer.text(position);
			xmlSerializer.endTag("", "CATEGORY_CODE");
			
			// B_SUPP_ID
			xmlSerializer.startTag("", "B_SUPP_ID");
			xmlSerializer.text(lastCategory);
			xmlSerializer.endTag("", "B_SUPP_ID");

			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");
			
			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
			
			
			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}
	
	/**
	 * Sends four address lines and POST_CODE, spelled with an underscore unlike the POSTCODE tag
	 * other builders use, then CMP_ID only when companyId is non-empty, then CV, the theme code
	 * and the title, label and footer group context.
	 */
	public static String buildAddressMessage(String address1, String address2, String address3, String address4, String postCode, String companyId) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// ADDRESS_LINE_1
			xmlSerializer.startTag("", "ADDRESS_LINE_1");
			xmlSerializer.text(address1);
			xmlSerializer.endTag("", "ADDRESS_LINE_1");
			
			// ADDRESS_LINE_2
			xmlSerializer.startTag("", "ADDRESS_LINE_2");
			xmlSerializer.text(address2);
			xmlSerializer.endTag("", "ADDRESS_LINE_2");

			// ADDRESS_LINE_3
			xmlSerializer.startTag("", "ADDRESS_LINE_3");
			xmlSerializer.text(address3);
			xmlSerializer.endTag("", "ADDRESS_LINE_3");
			
			// ADDRESS_LINE_4
			xmlSerializer.startTag("", "ADDRESS_LINE_4");
			xmlSerializer.text(address4);
			xmlSerializer.endTag("", "ADDRESS_LINE_4");
			
			// POST_CODE
			xmlSerializer.startTag("", "POST_CODE");
			xmlSerializer.text(postCode);
			xmlSerializer.endTag("", "POST_CODE");
			
			// Company ID
			if (!TextUtils.isEmpty(companyId)) {
				xmlSerializer.startTag("", "CMP_ID");
				xmlSerializer.text(companyId);
				xmlSerializer.endTag("", "CMP_ID");
			}
			
			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");
			
			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
			
			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}
	
	/**
	 * Works like buildAccountCategoryMessage with two more codes: position becomes CATEGORY_CODE,
	 * positionType SUB_CATEGORY_CODE_1, positionLabel SUB_CATEGORY_CODE_2 and lastCategory
	 * B_SUPP_ID. Elements run CMP_ID, ACCOUNT_REF, SUPP_ID, the three category codes and
	 * B_SUPP_ID, then CV, the theme code and the title, label and footer group context.
	 */
	public static String buildSubCategoryMessage(String companyId, String supplierId, String position, String positionType, String positionLabel, String accountRef,  String lastCategory) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// Company ID
			xmlSerializer.startTag("", "CMP_ID");
			xmlSerializer.text(companyId);
			xmlSerializer.endTag("", "CMP_ID");
			
			// Account ref
			xmlSerializer.startTag("", "ACCOUNT_REF");
			xmlSerializer.text(accountRef);
			xmlSerializer.endTag("", "ACCOUNT_REF");
			
			// Supplier ID
			xmlSerializer.startTag("", "SUPP_ID");
			xmlSerializer.text(supplierId);
			xmlSerializer.endTag("", "SUPP_ID");
			
			// Category code
			xmlSerializer.startTag("", "CATEGORY_CODE");
			xmlSerializer.text(position);
			xmlSerializer.endTag("", "CATEGORY_CODE");
			
			// Sub-category code 1
			xmlSerializer.startTag("", "SUB_CATEGORY_CODE_1");
			xmlSerializer.text(positionType);
			xmlSerializer.endTag("", "SUB_CATEGORY_CODE_1");
			
			// Sub-category code 2
			xmlSerializer.startTag("", "SUB_CATEGORY_CODE_2");
			xmlSerializer.text(positionLabel);
			xmlSerializer.endTag("", "SUB_CATEGORY_CODE_2");
			
			// B_SUPP_ID
			xmlSerializer.startTag("", "B_SUPP_ID");
			xmlSerializer.text(lastCategory);
			xmlSerializer.endTag("", "B_SUPP_ID");

			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");
			
			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
			
			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}

	/**
	 * Writes the context block first, CV, the theme code and the three group elements, then the
	 * customer record: ACCOUNT_REF, CUSTOMER_NAME, four address lines, POSTCODE, COUNTRY_CODE,
	 * CONTACT_NAME, EMAIL, TELEPHONE, PRICE_LIST_CODE, DEPOT_CODE and CURRENCY_CODE. The element
	 * order differs from the parameter order: phone is the last argument, yet TELEPHONE comes
	 * before the price list, depot and currency codes.
	 */
	public static String buildCustomerMessage(String accountRef, String name, String address1, String address2, String address3, String address4, String postCode, String countryCode, String contact, String email, String currencyCode, String depotCode, String priceList, String phone) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");
			
			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");

			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle()
					: "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel()
					: "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance()
					.getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");

			// ACCOUNT_REF
			xmlSerializer.startTag("", "ACCOUNT_REF");
			// The account reference is the first customer field, after the group context; note
			// that G_ACCOUNT_REF above comes from getFooter(), not from this argument.
			xmlSerializer.text(accountRef);
			xmlSerializer.endTag("", "ACCOUNT_REF");
			
			// CUSTOMER_NAME
			xmlSerializer.startTag("", "CUSTOMER_NAME");
			xmlSerializer.text(name);
			xmlSerializer.endTag("", "CUSTOMER_NAME");
			
			// ADDRESS_LINE_1
			xmlSerializer.startTag("", "ADDRESS_LINE_1");
			xmlSerializer.text(address1);
			xmlSerializer.endTag("", "ADDRESS_LINE_1");
			
			// ADDRESS_LINE_2
			xmlSerializer.startTag("", "ADDRESS_LINE_2");
			xmlSerializer.text(address2 != null ? address2 : "");
			xmlSerializer.endTag("", "ADDRESS_LINE_2");

			// ADDRESS_LINE_3
			xmlSerializer.startTag("", "ADDRESS_LINE_3");
			xmlSerializer.text(address3 != null ? address3 : "");
			xmlSerializer.endTag("", "ADDRESS_LINE_3");
			
			// ADDRESS_LINE_4
			xmlSerializer.startTag("", "ADDRESS_LINE_4");
			xmlSerializer.text(address4 != null ? address4 : "");
			xmlSerializer.endTag("", "ADDRESS_LINE_4");
			
			// POSTCODE
			xmlSerializer.startTag("", "POSTCODE");
			xmlSerializer.text(postCode);
			xmlSerializer.endTag("", "POSTCODE");

			// COUNTRY_CODE
			xmlSerializer.startTag("", "COUNTRY_CODE");
			xmlSerializer.text(countryCode);
			xmlSerializer.endTag("", "COUNTRY_CODE");
			
			// CONTACT_NAME
			xmlSerializer.startTag("", "CONTACT_NAME");
			xmlSerializer.text(contact);
			xmlSerializer.endTag("", "CONTACT_NAME");
			
			// EMAIL
			xmlSerializer.startTag("", "EMAIL");
			xmlSerializer.text(email);
			xmlSerializer.endTag("", "EMAIL");

			// TELEPHONE
			xmlSerializer.startTag("", "TELEPHONE");
			xmlSerializer.text(phone);
			xmlSerializer.endTag("", "TELEPHONE");

			// PRICE_LIST_CODE
			xmlSerializer.startTag("", "PRICE_LIST_CODE");
			xmlSerializer.text(priceList);
			xmlSerializer.endTag("", "PRICE_LIST_CODE");

			// DEPOT_CODE
			xmlSerializer.startTag("", "DEPOT_CODE");
			xmlSerializer.text(depotCode);
			xmlSerializer.endTag("", "DEPOT_CODE");
			
			// CURRENCY_CODE
			xmlSerializer.startTag("", "CURRENCY_CODE");
			xmlSerializer.text(currencyCode);
			xmlSerializer.endTag("", "CURRENCY_CODE");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}

	/**
	 * Sends the theme code, SUPP_ID, SKU_CODE and the options as OPTION_1 onward, then the title,
	 * label and footer group context; it writes no CV element. Every option in the list is
	 * written, including empty ones, unlike buildSkuWithOptionsMessage, which stops at the first
	 * empty value. On failure it prints the stack trace before returning an empty string.
	 */
	public static String buildSkuOptionsMessage(String supplierId, String skuCode, ArrayList<String> skuOptions) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
			
			// Supplier ID
			xmlSerializer.startTag("", "SUPP_ID");
			xmlSerializer.text(supplierId);
			xmlSerializer.endTag("", "SUPP_ID");
			
			// SKU code
			xmlSerializer.startTag("", "SKU_CODE");
			xmlSerializer.text(skuCode);
			xmlSerializer.endTag("", "SKU_CODE");
			
			// Options, numbered from 1
			if (skuOptions != null && !skuOptions.isEmpty()) {
				// A null or empty list writes no OPTION elements, and the message still carries
				// the SKU and group context.
				for (int i = 0 ; i < skuOptions.size() ; i++) {
					xmlSerializer.startTag("", "OPTION_" + (i + 1));
					xmlSerializer.text(skuOptions.get(i));
					xmlSerializer.endTag("", "OPTION_" + (i + 1));					
				}
			}
			
			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");
			
			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();			
			
			// The serializer can write a non-breaking space in an option value as the reference
			// "&#160;". This line turns each one into a plain space, so "Large&#160;Red" is sent
			// as "Large Red". Only this builder does it, so options built elsewhere keep the
			// reference.
			message = message.replace("&#160;", " ");
		} catch (Exception e) {
			// The stack trace is printed and the empty string replaces any text built so far,
			// including the space-replaced message.
			e.printStackTrace();
			message = "";
		}

		return message;
	}
	
	/**
	 * Writes the theme code, CV and group context first, then SKU_CODE and the options up to, but
	 * not including, the first one with an empty value. Values A, B, empty, D give OPTION_1 A and
	 * OPTION_2 B only; D is dropped even though it has a value. Unlike buildOptionListXml it sends
	 * no OPTION_NO.
	 */
	public static String buildSkuWithOptionsMessage(String skuCode, ArrayList<FilterOption> skuOptions) {
		String message = "";
		
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);
			
			xmlSerializer.startTag("", "Msg");
			
			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
			
			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance().getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");
						
			// SKU code
			xmlSerializer.startTag("", "SKU_CODE");
			xmlSerializer.text(skuCode);
			xmlSerializer.endTag("", "SKU_CODE");
			
			// Options, numbered from 1, up to the first empty one
			if (skuOptions != null && skuOptions.size() > 0) {
				for (int i = 0 ; i < skuOptions.size() ; i++) {
					FilterOption option = skuOptions.get(i);
					
					// isEmpty treats null and an empty string alike, so either ends the list;
					// break only leaves the loop, and Msg is still closed normally below.
					if (TextUtils.isEmpty(option.getValue())) {
						break;
					}
					
					xmlSerializer.startTag("", "OPTION_" + (i + 1));
					xmlSerializer.text(option.getValue());
					xmlSerializer.endTag("", "OPTION_" + (i + 1));					
				}
			}
			
			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();
			
			message = xmlMessage.toString();			
		} catch (Exception e) {
			e.printStackTrace();
			message = "";
		}

		return message;
	}
	
	/**
	 * Writes OS_TYPE Android, then one Template element per id, each wrapping a P_TEMPLATE_ID,
	 * then CV, the theme code and the title, label and footer group context. The for-each over
	 * templateIds throws on a null list, which the catch turns into an empty string; an empty list
	 * gives a message with no Template elements.
	 */
	public static String buildTemplatesMessage(ArrayList<String> templateIds) {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// OS type
			xmlSerializer.startTag("", "OS_TYPE");
			xmlSerializer.text("Android");
			xmlSerializer.endTag("", "OS_TYPE");

			// Ids are written in list order, one wrapper each, so duplicates in the list produce
			// duplicate Template elements.
			for (String templateId : templateIds) {
				xmlSerializer.startTag("", "Template");
				
				xmlSerializer.startTag("", "P_TEMPLATE_ID");
				xmlSerializer.text(templateId);
				xmlSerializer.endTag("", "P_TEMPLATE_ID");
				
				xmlSerializer.endTag("", "Template");
			}
			
			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
			
			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle()
					: "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel()
					: "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance()
					.getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}
	
	/**
	 * Carries no request fields, only CV, the theme code and the title, label and footer group
	 * context, in the same order as buildDefaultRequest. Two calls return the same text only while
	 * those three application values are unchanged.
	 */
	public static String buildGroupRefMessage() {
		String message = "";

		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter xmlMessage = new StringWriter();
			xmlSerializer.setOutput(xmlMessage);

			xmlSerializer.startTag("", "Msg");

			// Currency stored
			xmlSerializer.startTag("", "CV");
			xmlSerializer.text("Y");
			xmlSerializer.endTag("", "CV");

			// Theme code
			xmlSerializer.startTag("", "THEME_CODE");
			xmlSerializer.text("CHESHIREFARM");
			xmlSerializer.endTag("", "THEME_CODE");
			
			// Group ref
			xmlSerializer.startTag("", "G_CMP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle()
					: "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel()
					: "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			xmlSerializer.text(SwiftCloudApplication.getInstance().getFooter() != null ? SwiftCloudApplication.getInstance()
					.getFooter() : "");
			xmlSerializer.endTag("", "G_ACCOUNT_REF");

			xmlSerializer.endTag("", "Msg");
			xmlSerializer.endDocument();

			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}


    /**
     * Sends EMAIL, CV and the theme code with no group context. The result starts as an empty
     * string and is assigned only after endDocument, so when the catch block runs, that empty
     * string is what the method returns.
     */
    public static String buildEmailRequest(String email){
        String xmlString = "";
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "EMAIL");
            xmlSerializer.text(email);
            xmlSerializer.endTag("", "EMAIL");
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
     * Sends P_POSTCODE and P_NUMBER, the latter holding the house_number argument, then CV, the
     * theme code and the title, label and footer group context. Both values pass through as
     * strings, so a house number like 12A is sent unchanged.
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
     * Writes the same element layout as buildSupplierStatusMessage, with arguments mapped by
     * position: accountRef goes into SUPP_ID and email into P_STATUS. A call with (c, a, e) sends
     * CMP_ID c, SUPP_ID a and P_STATUS e, then CV, the theme code and the title, label and footer
     * group context.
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
     * Maps by position as well: number goes into SUPP_ID and email into B_SUPP_ID, with accountRef
     * as ACCOUNT_REF. The element order CMP_ID, ACCOUNT_REF, SUPP_ID, B_SUPP_ID differs from the
     * argument order companyId, number, accountRef, email.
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
     * Writes expiry_date under SUPP_ID, promo_code under PROMO_CODE1 and description under
     * PROMO_CODE2, after SKU_CODE and ACCOUNT_REF. These promo tags have no underscore before the
     * digit, unlike PROMO_CODE_1 and PROMO_CODE_2 in buildSkuCheckXml, so the two messages use
     * different tag names.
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
     * Sends CMP_ID, ACCOUNT_REF, SUPP_ID, CATEGORY_CODE, SUB_CATEGORY_CODE_1 and B_SUPP_ID in an
     * order that differs from the argument order; it matches buildSubCategoryMessage without
     * SUB_CATEGORY_CODE_2, including the title, label and footer group context.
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
     * Sends DISPLAY_SKU with CV, the theme code and the title, label and footer group context,
     * then an optional FILTER block encoded as in the product search builders. As in
     * buildFilteredProductSearchXml, the filter block comes after the group context.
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
            // A non-empty list always opens FILTER, so a list whose entries all lack selections
            // sends an empty FILTER element.
            if(filter != null && filter.size() > 0){
                xmlSerializer.startTag("", "FILTER");
                for(int i = 0; i < filter.size(); i++){
                    // An entry with no values chosen is skipped entirely, so it writes
                    // neither FILTERS nor FILTER_NAME.
                    if(filter.get(i).getSelectedValues() != null && filter.get(i).getSelectedValues().size() > 0) {
                        xmlSerializer.startTag("", "FILTERS");
                        xmlSerializer.startTag("", "FILTER_NAME");
                        xmlSerializer.text(filter.get(i).getName());
                        xmlSerializer.endTag("", "FILTER_NAME");

                        // "Any" means no restriction, so no value list is sent
                        if (!filter.get(i).getSelectedValues().contains("Any")) {
                            xmlSerializer.startTag("", "FILTER_VALUE");
                            // values are sent as a quoted list: ('a','b')
                            String joinedString = "(";
                            // The comma test compares j with the last index, so a single selected
                            // value gets no comma at all, for example ('Blue').
                            for (int j = 0; j < filter.get(i).getSelectedValues().size(); j++) {
                                if (j == (filter.get(i).getSelectedValues().size() - 1)) {
                                    joinedString = joinedString + "'" + (String) filter.get(i).getSelectedValues().get(j) + "'";
                                } else {
                                    joinedString = joinedString + "'" + (String) filter.get(i).getSelectedValues().get(j) + "',";
                                }
                            }
                            joinedString = joinedString + ")";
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
     * Writes the same elements in the same order as buildGroupRefMessage: CV, the theme code and
     * the three group elements from title, label and footer, with no request fields.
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
     * Sends P_USERNAME with CV and the theme code only; buildUsernameMessage, further down, writes
     * the same three with group context from the company, supplier and account getters added.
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
     * Sends SKU_CODE and SUPP_ID, then CV, the theme code and the title, label and footer group
     * context; the two values pass through unchanged.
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
     * Writes supplierId under B_SUPP_ID, not SUPP_ID, so no SUPP_ID element is sent. Elements run
     * CMP_ID, ACCOUNT_REF, B_SUPP_ID, then CV, the theme code and the title, label and footer
     * group context.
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
     * CV here comes between SUPP_ID and B_SUPP_ID instead of after all request fields, so the
     * element order differs from buildBillingRequest even though both send CMP_ID, ACCOUNT_REF,
     * SUPP_ID and B_SUPP_ID. billingId becomes B_SUPP_ID.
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
     * Sends only the fixed VERSION literal with CV, the theme code and the title, label and footer
     * group context; it takes no arguments.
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
     * Sends CMP_ID with CV, the theme code and group context read from title, label and footer.
     * buildCompanyMessage4 writes the same tags in the same order but reads the group context from
     * the company, supplier and account getters.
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


    /** Encodes a message carrying the given {@code DEL_ID}. */
    public static String buildDeleteMessage(String deleteId) {
        // Writes DEL_ID first, then CV, the theme code and group context from the company,
        // supplier and account getters. Each compact line writes start tag, text and end tag in
        // that order, and the id passes through unchanged.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            s.startTag("", "DEL_ID"); s.text(deleteId); s.endTag("", "DEL_ID");
            s.startTag("", "CV");   s.text("Y"); s.endTag("", "CV");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
            s.endTag("", "Msg");
            s.endDocument();
            // The catch on the closing line returns an empty string for any failure without
            // logging it.
            return w.toString();
        } catch (Exception e) { return ""; }
    }

    /**
     * Encodes a message carrying a date range ({@code DATE_FROM} / {@code DATE_TO})
     * together with the current company context.
     */
    public static String buildDateRangeMessage(String dateFrom, String dateTo) {
        // Both dates pass through as the caller's strings; nothing here parses them or checks that
        // DATE_FROM comes before DATE_TO. Group context comes from the company, supplier and
        // account getters.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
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
        // The template name passes through unchanged; group context comes from the company,
        // supplier and account getters, with null written as empty.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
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
        // USR_ID and the caller's CMP_ID are written last, after the group context, so the message
        // carries both G_CMP_ID from the application instance and the caller's CMP_ID, and nothing
        // checks that they agree. On failure the stack trace is printed.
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
            s.startTag("", "USR_ID"); s.text(usrId); s.endTag("", "USR_ID");
            s.startTag("", "CMP_ID");     s.text(cmpId); s.endTag("", "CMP_ID");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Encodes a template-ID message. {@code P_TEMPLATE_ID} holds the ID string. */
    public static String buildTemplateIdMessage(String templateId) {
        // Single-id form of buildTemplatesMessage: P_TEMPLATE_ID sits directly under Msg rather
        // than inside a Template element, and no OS_TYPE is sent.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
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
        // The context elements come first here, and DEPOT_CODE and COLLECT_DATE last; the date
        // string passes through unchanged. On failure the stack trace is printed before the empty
        // string is returned.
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
        // Same tags and order as buildCompanyRequest, but G_CMP_ID, G_SUPP_ID and G_ACCOUNT_REF
        // come from getCompanyId, getSupplierId and getAccountRef instead of title, label and
        // footer.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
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
        // EMAIL and FILENAME follow the context elements; the file name is only a text value here,
        // and nothing opens or reads a file.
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
        // Writes only USR_ID, CV and the theme code, so its output depends on the argument alone;
        // buildUserIdMessage sends the same USR_ID with group context added.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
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
        // CV and the theme code lead here, then SKU_CODE and REL_TYPE, then group context from the
        // company, supplier and account getters. On failure the stack trace is printed.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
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
        // Same P_USERNAME, CV and theme code as buildUsernameRequest, followed by group context
        // from the company, supplier and account getters.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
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
        // The PIN is written as plain element text like any other field, followed by CV, the theme
        // code and group context.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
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
        // SUPP_ID holds the caller's value, while G_SUPP_ID beside it comes from getSupplierId()
        // on the application instance, so the two can differ.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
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
        // CV comes after the group context and just before ORDER_NO here, rather than right after
        // the theme code.
        try {
            XmlSerializer s = Xml.newSerializer();
            StringWriter w = new StringWriter();
            s.setOutput(w);
            s.startTag("", "Msg");
            s.startTag("", "THEME_CODE"); s.text("CHESHIREFARM"); s.endTag("", "THEME_CODE");
            s.startTag("", "G_CMP_ID");    s.text(SwiftCloudApplication.getInstance().getCompanyId() != null ? SwiftCloudApplication.getInstance().getCompanyId() : ""); s.endTag("", "G_CMP_ID");
            s.startTag("", "G_SUPP_ID"); s.text(SwiftCloudApplication.getInstance().getSupplierId() != null ? SwiftCloudApplication.getInstance().getSupplierId() : ""); s.endTag("", "G_SUPP_ID");
            s.startTag("", "G_ACCOUNT_REF");  s.text(SwiftCloudApplication.getInstance().getAccountRef() != null ? SwiftCloudApplication.getInstance().getAccountRef() : ""); s.endTag("", "G_ACCOUNT_REF");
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
        // The element order is the theme code, CV, group context, USR_ID, the same as
        // buildUserCompanyMessage2 without the final CMP_ID. On failure the stack trace is printed
        // before the empty string is returned.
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
            s.startTag("", "USR_ID"); s.text(usrId); s.endTag("", "USR_ID");
            s.endTag("", "Msg");
            s.endDocument();
            return w.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
