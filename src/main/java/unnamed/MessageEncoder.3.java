package unnamed;
import android.text.TextUtils;
import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Static builders for the XML request bodies. Each one returns a single Msg element, or an empty
 * string if building fails.
 */
public class MessageEncoder {

	/**
	 * Builds a Msg that holds only the fixed CV and THEME_CODE values.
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
			// endDocument closes any open tags and flushes the serializer, so the writer has to be
			// read only after this call.
			xmlSerializer.endDocument();

			// The result has only the Msg element. No XML declaration is written because
			// startDocument is never called.
			message = xmlMessage.toString();
		} catch (Exception e) {
			message = "";
		}

		return message;
	}

	/**
	 * Same as the theme message, with COMPANY_NAME placed first.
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
	 * Builds the login request. The client VERSION text is fixed in the code, so changing it
	 * changes what the server sees.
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
			// Credentials are written as plain element text. The serializer escapes markup
			// characters, but nothing else is done to them.
			xmlSerializer.text(username);
			xmlSerializer.endTag("", "P_USERNAME");

			// Password
			xmlSerializer.startTag("", "P_PASSWORD");
			xmlSerializer.text(password);
			xmlSerializer.endTag("", "P_PASSWORD");
			
			// Version
			xmlSerializer.startTag("", "VERSION");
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
	 * Builds a supplier status update, followed by the shared CV, theme and group reference
	 * fields.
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
			// A null title from the application is sent as an empty G_CMP_ID, so the element is
			// always present.
			xmlSerializer.text(SwiftCloudApplication.getInstance().getTitle() != null ? SwiftCloudApplication.getInstance().getTitle() : "");
			xmlSerializer.endTag("", "G_CMP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_SUPP_ID");
			// A null label is sent as an empty G_SUPP_ID.
			xmlSerializer.text(SwiftCloudApplication.getInstance().getLabel() != null ? SwiftCloudApplication.getInstance().getLabel() : "");
			xmlSerializer.endTag("", "G_SUPP_ID");

			// Group ref
			xmlSerializer.startTag("", "G_ACCOUNT_REF");
			// A null footer is sent as an empty G_ACCOUNT_REF.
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
	 * Builds a company details update. The four given values are written as they are passed in.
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
	 * Builds a request for account categories.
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
			// ACCOUNT_REF takes position1 and CATEGORY_CODE takes position. B_SUPP_ID takes
			// lastCategory. The tags do not follow the order of the parameters.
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
	 * Builds an address update. CMP_ID is optional, and the shared fields follow the postcode.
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
	 * Builds a sub-category request. It is the category request plus two sub-category codes.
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
			// CATEGORY_CODE, SUB_CATEGORY_CODE_1 and SUB_CATEGORY_CODE_2 take position,
			// positionType and positionLabel in that order.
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
			// B_SUPP_ID carries the lastCategory argument.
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
	 * Builds a customer record. The shared CV, theme and group fields come first, before the
	 * customer fields.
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
			// Only the optional address lines are turned from null into an empty element. The
			// other fields are passed through unchanged.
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
	 * Builds a request for SKU options. It has no CV element, and it logs any failure before
	 * returning an empty string.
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
				for (int i = 0 ; i < skuOptions.size() ; i++) {
					// Options are numbered from 1 in list order, so a list of three gives
					// OPTION_1, OPTION_2 and OPTION_3.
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
			e.printStackTrace();
			message = "";
		}

		return message;
	}
	
	/**
	 * Builds a SKU request with the options chosen so far. The group fields come before SKU_CODE.
	 */
	public static String buildSkuWithOptionsMessage(String skuCode, ArrayList<SkuOption> skuOptions) {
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
					SkuOption option = skuOptions.get(i);
					
					// Options stop at the first null or empty value, and later ones are dropped
					// even when filled. With values "S", "", "Blue", only OPTION_1 = "S" is
					// written.
					if (TextUtils.isEmpty(option.getValue())) {
						break;
					}
					
					// The tag number is the list index plus one, so OPTION_n always matches the
					// option's position in the list.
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
	 * Builds a template request. OS_TYPE is fixed to Android, and one Template block is written
	 * for each id.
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

			// Each id gets its own Template element holding one P_TEMPLATE_ID, in list order. An
			// empty list writes none. A null list throws, and the method then returns an empty
			// string.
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
	 * Builds a Msg that carries only the shared CV, theme and group reference fields.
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
}
