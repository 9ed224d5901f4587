/*
 * Builds a list of PostcodeAddress objects from SAX events. startElement creates the list on
 * AddressList and a fresh address on each Address, characters gathers element text, and endElement
 * copies that text into a field of the current address or appends the finished address to the
 * list. Element names are matched case-sensitively against localName, so the parser must be
 * namespace-aware. An AddressList start must come before any Address, and an Address start before
 * its fields, or the shared fields are still null.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AddressListParser2 extends DefaultHandler
{
	private ArrayList<PostcodeAddress> addresses;
	private PostcodeAddress address;	
	private StringBuilder text;
	
	public ArrayList<PostcodeAddress> getAddresses() { return addresses; }

	@Override
	public void characters(char[] ch, int start, int length)
	{
		String tempStr = new String(ch,start,length);
		
		// The parser may split one element's text across several calls, so pieces are appended
		// rather than assigned.
		text.append(tempStr);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (localName.equals("ADDRESS_LINE_1"))
		{
			address.setAddressLine1(text.toString());
		}
		else if (localName.equals("ADDRESS_LINE_2"))
		{
			address.setAddressLine2(text.toString());
		}
		else if (localName.equals("ADDRESS_LINE_3"))
		{
			address.setAddressLine3(text.toString());
		}
		else if (localName.equals("ADDRESS_LINE_4"))
		{
			address.setAddressLine4(text.toString());
		}
		else if (localName.equals("POSTCODE"))
		{
			address.setPostcode(text.toString());
		}
		else if (localName.equals("COUNTRY_CODE"))
		{
			address.setCountryCode(text.toString());
		}
		else if ((localName.equals("COUNTRY_NAME")) || (localName.equals("COUNTRY_NAME")))
		{
			address.setCountryName(text.toString());
		}
		else if (localName.equalsIgnoreCase("SUPP_ADDRESS_REF"))
		{
			address.setSuppAddressRef(text.toString());
		}
		else if (localName.equals("Address"))
		{
			// Adds the object created at the matching Address start, so each closed Address
			// appears once in document order.
			addresses.add(address);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Cleared at every start tag, so at a leaf's end tag the buffer holds only that leaf's
		// text.
		text = new StringBuilder();
		
		if (localName.equals("AddressList"))
		{
			addresses = new ArrayList<PostcodeAddress>();
		}
		else if (localName.equals("Address"))
		{
			address = new PostcodeAddress();
		}
	}
}
