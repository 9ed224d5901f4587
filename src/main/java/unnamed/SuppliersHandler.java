/*
 * Builds a list of Supplier records from a response whose entries are Suppliers elements. Opening
 * Response creates the list and opening Suppliers a new Supplier, and every start tag also resets
 * the text buffer. Each closing field tag, compared without case, copies the buffered text to one
 * Supplier setter, including request date, active-since and account reference, and closing
 * Suppliers appends the record. getSuppliers returns null until a Response tag is seen.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SuppliersHandler extends DefaultHandler {

	/**
	 * Reset at each start tag and appended to by characters, so it can collect text delivered in
	 * several pieces for one element.
	 */
	private StringBuilder text;
	
	private ArrayList<Supplier> suppliers;
	/**
	 * Current record; it is null before the first Suppliers tag, so field tags are expected only
	 * inside that element.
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
		else if (localName.equalsIgnoreCase("REQUEST_DATE")) {
			supplier.setRequestDate(text.toString());
		}
		else if (localName.equalsIgnoreCase("ACTIVE_SINCE")) {
			supplier.setActiveSince(text.toString());
		}
		else if (localName.equalsIgnoreCase("ACCOUNT_REF")) {
			supplier.setAccountRef(text.toString());
		}
		else if (localName.equalsIgnoreCase("CMP_ID")) {
			supplier.setCmpId(text.toString());
		}
		else if(localName.equalsIgnoreCase("Suppliers")){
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
		else if(localName.equalsIgnoreCase("Suppliers")){
			supplier = new Supplier();
		}
	}

}
