/*
 * Fills a single Record from the fields inside a PaymentCardAddress element of a SAX stream. Each
 * start tag clears the text buffer, characters appends the element's text, and endElement passes
 * it to the Record setter chosen by the closing element's name, compared ignoring case. The Record
 * exists only after the PaymentCardAddress start, so a field element before it hits a null field.
 * getAddress returns null if that element never appears.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PaymentCardAddressParser extends DefaultHandler
{
	private Record address;
	private StringBuilder text;
	
	public Record getAddress() { return address; }
	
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
		
		if (localName.equalsIgnoreCase("FIRST_NAME"))
		{
			address.setFirstName(text.toString());
		}
		else if (localName.equalsIgnoreCase("LAST_NAME"))
		{
			address.setLastName(text.toString());
		}
		else if (localName.equalsIgnoreCase("ADDRESS_LINE_1"))
		{
			address.setEmail(text.toString());
		}
		else if (localName.equalsIgnoreCase("ADDRESS_LINE_2"))
		{
			address.setPhone(text.toString());
		}
		else if (localName.equalsIgnoreCase("CITY"))
		{
			address.setAddress(text.toString());
		}
		else if (localName.equalsIgnoreCase("POSTCODE"))
		{
			address.setCity(text.toString());
		}
		else if (localName.equalsIgnoreCase("COUNTRY"))
		{
			address.setZip(text.toString());
		}
		else if (localName.equalsIgnoreCase("EMAIL"))
		{
			address.setCountry(text.toString());
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);

		text = new StringBuilder();

		if (localName.equalsIgnoreCase("PaymentCardAddress"))
		{
			// A second PaymentCardAddress replaces the Record, so getAddress reflects only the
			// last one.
			address = new Record();
		}
	}
}
