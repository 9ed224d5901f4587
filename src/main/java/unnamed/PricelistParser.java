/*
 * Builds a PriceListResponse holding a return status and a list of PriceList codes from SAX
 * events. Response creates the response, Pricelist a new list, and each Codes element a new
 * PriceList. endElement copies the buffered text into the response or the current code, adds each
 * closed Codes entry, and stores the list on the response when Pricelist closes. Names are
 * compared ignoring case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PricelistParser extends DefaultHandler
{
	private ArrayList<PriceList> codes;
	private PriceList code;	
	private PriceListResponse response;
	private StringBuilder text;
	
	public PriceListResponse getResponse() { return response; }
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		super.characters(ch, start, length);
		String tempStr = new String(ch,start,length);
		
		text.append(tempStr);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		super.endElement(uri, localName, qName);
		
		if (localName.equalsIgnoreCase("RETURN_STATUS"))
		{
			response.setReturnStatus(text.toString());
		}
		else if (localName.equalsIgnoreCase("PRICE_LIST_CODE"))
		{
			code.setPriceListCode(text.toString());
		}
		else if (localName.equalsIgnoreCase("DESCRIPTION"))
		{
			code.setDescription(text.toString());
		}
		else if (localName.equalsIgnoreCase("Codes"))
		{
			// Adds the PriceList created at the matching Codes start; the list exists only after a
			// Pricelist start.
			codes.add(code);
		}
		else if (localName.equalsIgnoreCase("Pricelist"))
		{
			// Attached only at this end tag, so codes inside a Pricelist that never closes stay
			// off the response.
			response.setPriceLists(codes);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);

		// Cleared at every start tag so each leaf's end tag sees only its own text.
		text = new StringBuilder();

		if (localName.equalsIgnoreCase("Response"))
		{
			response = new PriceListResponse();
		}
		else if (localName.equalsIgnoreCase("Pricelist"))
		{
			codes = new ArrayList<PriceList>();
		}
		else if (localName.equalsIgnoreCase("Codes"))
		{
			code = new PriceList();
		}
	}
}
