package unnamed;

import android.text.TextUtils;
import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the XML request bodies as strings. Each builder writes one root Msg element whose
 * children appear in exactly the order of the calls. Every builder returns an empty string if
 * serialization throws, so callers must treat "" as a failure.
 */
public class MessageEncoder {

	public static String buildRegisterUserXml(
			String companyName, String firstName, String lastName,
            String email, String password, String reminderQuestion,
            String reminderAnswer, String telephone1, String telephone2,
            String fax, String pushMessageFlag, String copyOrderPdfFlag) {

        String xmlStringValue = "";

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            // An empty namespace keeps every tag unprefixed, for example <Msg> rather than a
            // namespaced form.
            xmlSerializer.startTag("", "Msg");
            xmlSerializer.startTag("", "EMAIL");
            xmlSerializer.text(email);
            xmlSerializer.endTag("", "EMAIL");
            
	            // The credentials and reminder fields come before the company details. The element
	            // order here differs from the parameter order.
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
            xmlSerializer.startTag("", "VERSION");
            // The client version is a fixed literal. The product search builder sends the same
            // text, so the two must be changed together.
            xmlSerializer.text("7.39 Android");
            xmlSerializer.endTag("", "VERSION");
            xmlSerializer.startTag("", "PUSH_MESSAGE_FLG");
            xmlSerializer.text(pushMessageFlag);
            xmlSerializer.endTag("", "PUSH_MESSAGE_FLG");
            
            // The CV and THEME_CODE values are constants written into every message these builders
            // produce.
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            
            
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");

            xmlSerializer.endTag("", "Msg");
            // endDocument closes the serializer and flushes its buffered output into the writer.
            // Reading the writer before this call could return incomplete XML. startDocument is
            // never called, so no XML declaration precedes Msg.
            xmlSerializer.endDocument();
            xmlStringValue = writer.toString();
        } catch (Exception e) {
            return "";
        }

        return xmlStringValue;
    }
	
	/**
	 * This differs from the update builder only in having no leading CMP_ID element. Both append
	 * the same constant and global tags.
	 */
	public static String buildCompanyXml(String cmpName, String regNo,String taxNo, String tel1, String tel2, String fax, 
			String add1, String add2, String add3, String add4, String postcode, String email, String webUrl) {

        String xmlStringValue = "";

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", "Msg");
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
            
            xmlSerializer.startTag("", "CV");
            xmlSerializer.text("Y");
            xmlSerializer.endTag("", "CV");
            
            xmlSerializer.startTag("", "THEME_CODE");
            xmlSerializer.text("CHESHIREFARM");
            xmlSerializer.endTag("", "THEME_CODE");
                                    
            xmlSerializer.startTag("", "G_CMP_ID");
            // A null global company, supplier or account value is sent as an empty element, so
            // these three tags are always present.
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            
            xmlSerializer.endTag("", "Msg");
            xmlSerializer.endDocument();
            xmlStringValue = writer.toString();
        } catch (Exception e) {
            return "";
        }

        return xmlStringValue;
    }
	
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
            // CMP_ID comes first, ahead of the company fields, and is taken from the cmpNo
            // argument.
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
            
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * DELIVERY_DATE carries dDateRequired as given, with no formatting applied, and EDI_REF
	 * carries eDIRequired.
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
            
            xmlSerializer.startTag("", "DELIVERY_DATE");
            xmlSerializer.text(dDateRequired);
            xmlSerializer.endTag("", "DELIVERY_DATE");
            
            xmlSerializer.startTag("", "CONTACT_NAME");
            xmlSerializer.text(contactName);
            xmlSerializer.endTag("", "CONTACT_NAME");
            
            xmlSerializer.startTag("", "CONTACT_PHONE");
            xmlSerializer.text(contactPhone);
            xmlSerializer.endTag("", "CONTACT_PHONE");
            
            xmlSerializer.startTag("", "CONS_EMAIL");
            xmlSerializer.text(conEmailAddress);
            xmlSerializer.endTag("", "CONS_EMAIL");
            
            xmlSerializer.startTag("", "SUPP_ADDRESS_REF");
            xmlSerializer.text(suppAddressRef);
            xmlSerializer.endTag("", "SUPP_ADDRESS_REF");
            
            xmlSerializer.startTag("", "ADDRESS_NAME");
            xmlSerializer.text(addressName);
            xmlSerializer.endTag("", "ADDRESS_NAME");
            
            xmlSerializer.startTag("", "EDI_REF");
            xmlSerializer.text(eDIRequired);
            xmlSerializer.endTag("", "EDI_REF");
            
            // DELIVERY_OPTION_CODE is left out entirely when the code is null or empty, rather
            // than written as an empty element.
            if (!TextUtils.isEmpty(deliveryOptionCode)) {
            	xmlSerializer.startTag("", "DELIVERY_OPTION_CODE");
                xmlSerializer.text(deliveryOptionCode);
                xmlSerializer.endTag("", "DELIVERY_OPTION_CODE");
            }
            
            // LOCKER_CODE follows the same rule: it is omitted when null or empty. When present,
            // it always comes after DELIVERY_OPTION_CODE.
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
            
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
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
	 * The page number and rows per page are passed through as strings with no range check. CMP_ID
	 * is written after the constant tags rather than with the other search fields.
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
            
            // The caller-supplied cmpId is sent here, separate from the application-wide G_CMP_ID
            // that follows.
            xmlSerializer.startTag("", "CMP_ID");
            xmlSerializer.text(cmpId);
            xmlSerializer.endTag("", "CMP_ID");
            
            xmlSerializer.startTag("", "G_CMP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
           
            // The FILTER wrapper is written whenever the list is non-empty, even if every filter
            // is skipped below. In that case the message carries an empty FILTER element.
            if (filters != null && filters.size() > 0 ) {
                xmlSerializer.startTag("", "FILTER");
                for (int i=0; i < filters.size(); i++) {
                	// A filter with a null or empty selection gets no FILTERS entry at all, not
                	// even its name.
                	if (filters.get(i).getSelectedValues() != null && filters.get(i).getSelectedValues().size() > 0) {
						xmlSerializer.startTag("", "FILTERS");
						xmlSerializer.startTag("", "FILTER_NAME");
						xmlSerializer.text(filters.get(i).getName());
						xmlSerializer.endTag("", "FILTER_NAME");

                		// "Any" selected means no value restriction for this filter
                		if (!filters.get(i).getSelectedValues().contains("Any")) {
							xmlSerializer.startTag("", "FILTER_VALUE");
							// The selected values are joined into a parenthesised list, each value
							// wrapped in single quotes and separated by commas with no spaces. For
							// example, A and B become ('A','B'), and a single value C becomes
							// ('C'). The text is written verbatim, so a quote inside a value ends
							// up inside the list unchanged.
							String temp = "(";
							for (int j = 0; j < filters.get(i).getSelectedValues().size(); j++) {
								// Only the last value has no trailing comma. This keeps the list
								// free of a dangling separator before the closing parenthesis.
								if (j == filters.get(i).getSelectedValues().size() - 1) {
									temp += "'" + (String) filters.get(i).getSelectedValues().get(j) + "'";
								} else {
									temp += "'" + (String) filters.get(i).getSelectedValues().get(j) + "',";
								}
							}
							temp += ")";
							xmlSerializer.text(temp);
							xmlSerializer.endTag("", "FILTER_VALUE");
						}
						xmlSerializer.endTag("", "FILTERS");
                	}
                }
                xmlSerializer.endTag("", "FILTER");
            }
            
            // Category levels are numbered from one in list order. Index 0 becomes LEVEL_1_CAT and
            // index 2 becomes LEVEL_3_CAT. Reordering the list therefore changes which level each
            // value is sent as.
            if(catgLvls != null && catgLvls.size()>0) {
            	for(int i=0; i<catgLvls.size(); i++) {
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
	 * The fields are written in the order SKU, account, quantity, supplier, selling unit, promo
	 * codes, then the run-checks flag. Option-derived tags follow, and CHECKOUT_VERSION is always
	 * sent with "Y".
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
            ProductOptions productOptions = SwiftCloudApplication.getInstance().getProductOptions();
            // FTV tags are written only when form values exist. FTT_CODE follows all of them in
            // the same block, so the template code is never sent without its values.
            if (productOptions != null && productOptions.hasFormValues()){
            	ArrayList<Form> forms = productOptions.getForms();
            	// Form values are numbered from one: the first form gives FTV_1, the second FTV_2.
            	// Each form is expected to have a selected option here.
            	for (int i=0; i<forms.size(); i++){
            		xmlSerializer.startTag("", "FTV_"+(i+1));
            		xmlSerializer.text(forms.get(i).getSelectedOption().getValue());
            		xmlSerializer.endTag("", "FTV_"+(i+1));
            	}
            	xmlSerializer.startTag("", "FTT_CODE");
        		xmlSerializer.text(productOptions.getFormTemplateCode());
        		xmlSerializer.endTag("", "FTT_CODE");
            }
            
            // SLCODE and OVERRIDE_PRICE are each written only when non-null. An empty string still
            // produces an empty element.
            if (productOptions != null && productOptions.getSlCode() != null){
            	xmlSerializer.startTag("", "SLCODE");
            	xmlSerializer.text(productOptions.getSlCode());
                xmlSerializer.endTag("", "SLCODE");
            }
            
            if (productOptions != null && productOptions.getOverridePrice() != null){
            	xmlSerializer.startTag("", "OVERRIDE_PRICE");
            	xmlSerializer.text(productOptions.getOverridePrice());
                xmlSerializer.endTag("", "OVERRIDE_PRICE");
            }
            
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
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalCompanyId() != null ? SwiftCloudApplication.getInstance().getGlobalCompanyId() : "");
            xmlSerializer.endTag("", "G_CMP_ID");
            
            xmlSerializer.startTag("", "G_SUPP_ID");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalSupplierId() != null ? SwiftCloudApplication.getInstance().getGlobalSupplierId() : "");
            xmlSerializer.endTag("", "G_SUPP_ID");
            
            xmlSerializer.startTag("", "G_ACCOUNT_REF");
            xmlSerializer.text(SwiftCloudApplication.getInstance().getGlobalAccountRef() != null ? SwiftCloudApplication.getInstance().getGlobalAccountRef() : "");
            xmlSerializer.endTag("", "G_ACCOUNT_REF");
            
            xmlSerializer.endTag("", "Msg");
            
            xmlSerializer.endDocument();
            xmlStringValue = writer.toString();
        } catch (Exception e) {
        	// Unlike the other builders, this one prints the stack trace before returning the
        	// empty string.
        	e.printStackTrace();
        	
            return "";
        }

        return xmlStringValue;
    }

}
