/*
 * Builds a list of Supplier objects from a supplier search response. startElement resets the text
 * buffer on every tag, creates the list on Response, and creates a new Supplier on each
 * SupplierSearch tag. endElement stores the buffered text in the Supplier field named by the
 * closing tag and appends the Supplier when SupplierSearch closes. Matching ignores case, and the
 * list is null until a Response tag has opened.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SupplierSearchHandler extends DefaultHandler {
	
		/**
		 * Holds only the text since the latest start tag, so a closing field tag reads its own
		 * content, joined across any split characters callbacks.
		 */
		private StringBuilder text;
		
		private ArrayList<Supplier> suppliers;
		/**
		 * Current Supplier; field tags must sit inside a SupplierSearch element, because it is
		 * null until the first one opens and still points at the appended object after one closes.
		 */
		private Supplier supplier;
		
		public ArrayList<Supplier> getSuppliers() {
			return suppliers;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			
			String chars = new String(ch, start, length);
			 text.append(chars);	
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			
			if (localName.equalsIgnoreCase("SUPP_ID")) {
				supplier.setSuppId(text.toString());
			}
			else if (localName.equalsIgnoreCase("SUPPLIER_NAME")) {
				supplier.setSupplierName(text.toString());
			}
			else if (localName.equalsIgnoreCase("ADDRESS_LINE_1")) {
				supplier.setAddressLine1(text.toString());
			}
			else if (localName.equalsIgnoreCase("ADDRESS_LINE_2")) {
				supplier.setAddressLine2(text.toString());
			}
			else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
				supplier.setAddressLine3(text.toString());
			}
			else if (localName.equalsIgnoreCase("ADDRESS_LINE_4")) {
				supplier.setAddressLine4(text.toString());
			}
			else if (localName.equalsIgnoreCase("POSTCODE")) {
				supplier.setPostcode(text.toString());
			}
			else if (localName.equalsIgnoreCase("IMAGE_URL")) {
				supplier.setImageUrl(text.toString());
			}
			else if (localName.equalsIgnoreCase("COMPANY_TAX_NO")) {
				supplier.setCompanyTaxNo(text.toString());
			}
			else if (localName.equalsIgnoreCase("COMPANY_REG_NO")) {
				supplier.setCompanyRegNo(text.toString());
			}
			else if (localName.equalsIgnoreCase("WEB_URL")) {
				supplier.setWebUrl(text.toString());
			}
			else if (localName.equalsIgnoreCase("TELEPHONE_1")) {
				supplier.setTelephone1(text.toString());
			}
			else if (localName.equalsIgnoreCase("BUSINESS_TYPE")) {
				supplier.setBusinessType(text.toString());
			}
			else if (localName.equalsIgnoreCase("CMP_ID")) {
				supplier.setCmpId(text.toString());
			}
			else if(localName.equalsIgnoreCase("SupplierSearch")){
				suppliers.add(supplier);
			}
			
			
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);	
			
			text = new StringBuilder();
			
			if(localName.equalsIgnoreCase("Response")){
				suppliers = new ArrayList<Supplier>();
			}
			else if(localName.equalsIgnoreCase("SupplierSearch")){
				supplier = new Supplier();
			}
		}

	}
