/*
 * Collects option values into an OptionValuesResponse from SAX events. Response creates the
 * response, Values a new string list, each OPTION_VALUE end appends its text, and the Values end
 * stores the list on the response. Names match ignoring case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ValuesParser extends DefaultHandler
{
	private ArrayList<String> values;
	private OptionValuesResponse response;
	private StringBuilder text;
	
	public OptionValuesResponse getResponse() 
	{
		return response;
	}
	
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
		else if (localName.equalsIgnoreCase("OPTION_VALUE"))
		{
			// Duplicates are kept in document order, e.g. values A, B, A give a three-item list;
			// an OPTION_VALUE outside Values fails because the list is still null.
			values.add(text.toString());
		}
		else if (localName.equalsIgnoreCase("Values"))
		{
			response.setValues(values);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);

		// Cleared at every start tag so each OPTION_VALUE's text starts empty; an empty element
		// adds an empty string.
		text = new StringBuilder();

		if (localName.equalsIgnoreCase("Response"))
		{
			response = new OptionValuesResponse();
		}
		else if (localName.equalsIgnoreCase("Values"))
		{
			values = new ArrayList<String>();
		}
	}
}
