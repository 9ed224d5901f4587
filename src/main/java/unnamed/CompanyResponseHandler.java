/*
 * Reads a single-company response, including fax and country fields, into a one-element list of
 * CompanyInfo through SAX callbacks. A Response start creates both the list and the one
 * CompanyInfo. Field end tags copy the shared text buffer into the company, and the Response end
 * tag adds it to the list. getCompanies returns that list, or null before any Response element.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompanyResponseHandler extends DefaultHandler {
	/**
	 * Reset at each start tag, so when a leaf closes the buffer holds just that leaf's text,
	 * possibly gathered over several characters calls.
	 */
	private StringBuilder text;
	private ArrayList<CompanyInfo> companies;
	private CompanyInfo company;
	
	public ArrayList<CompanyInfo> getCompanies()
	{
		return companies;
	}
	
	public void characters(char[] ch, int start, int length)throws SAXException
	{
		super.characters(ch, start, length);
		String c = new String(ch, start, length);
		text.append(c);
	}
	
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		super.endElement(namespaceURI, localName, qName);
		
		// Matching ignores case and uses localName, which only namespace-aware parsers set.
		// Response sits in the same else-if chain as the fields, which works because no field tag
		// is named Response.
		if(localName.equalsIgnoreCase("CMP_ID"))
		{
			company.setCmpId(text.toString());
		}
		else if(localName.equalsIgnoreCase("COMPANY_NAME"))
		{
			company.setCompanyName(text.toString());
		}
		else if(localName.equalsIgnoreCase("COMPANY_REG_NO"))
		{
			company.setCompanyRegNo(text.toString());
		}
		else if(localName.equalsIgnoreCase("COMPANY_TAX_NO"))
		{
			company.setCompanyTaxNo(text.toString());
		}
		else if(localName.equalsIgnoreCase("TELEPHONE_1"))
		{
			company.setTelephone1(text.toString());
		}
		else if(localName.equalsIgnoreCase("TELEPHONE_2"))
		{
			company.setTelephone2(text.toString());
		}
		else if(localName.equalsIgnoreCase("FAX"))
		{
			company.setFax(text.toString());
		}
		else if(localName.equalsIgnoreCase("ADDRESS_LINE_1"))
		{
			company.setAddressLine1(text.toString());
		}
		else if(localName.equalsIgnoreCase("ADDRESS_LINE_2"))
		{
			company.setAddressLine2(text.toString());
		}
		else if(localName.equalsIgnoreCase("ADDRESS_LINE_3"))
		{
			company.setAddressLine3(text.toString());
		}
		else if(localName.equalsIgnoreCase("ADDRESS_LINE_4"))
		{
			company.setAddressLine4(text.toString());
		}
		else if(localName.equalsIgnoreCase("POSTCODE"))
		{
			company.setPostcode(text.toString());
		}
		else if(localName.equalsIgnoreCase("EMAIL"))
		{
			company.setEmail(text.toString());
		}
		else if(localName.equalsIgnoreCase("COMPANY_LOGO"))
		{
			company.setCompanyLogo(text.toString());
		}
		else if(localName.equalsIgnoreCase("WEB_URL"))
		{
			company.setWebUrl(text.toString());
		}
		else if(localName.equalsIgnoreCase("COUNTRY_CODE"))
		{
			company.setCountryCode(text.toString());
		}
		else if(localName.equalsIgnoreCase("COUNTRY_NAME"))
		{
			company.setCountryName(text.toString());
		}
		else if(localName.equalsIgnoreCase("Response"))
		{
			companies.add(company);
		}
	}
	
	public void startElement(String namespaceUri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(namespaceUri, localName, qName, attributes);
		text = new StringBuilder();
	
		// A second Response in the same stream replaces both the list and the company, so only the
		// last one survives.
		if(localName.equalsIgnoreCase("Response"))
		{
			companies = new ArrayList<CompanyInfo>();
			company = new CompanyInfo();
		}
	}
}
