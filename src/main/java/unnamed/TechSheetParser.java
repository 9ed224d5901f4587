/*
 * Builds a TechSheet with a return status, an image URL prefix and a list of file details from SAX
 * events. Response creates the TechSheet object, the TechSheet element a new detail list, and each
 * Detail an EmailRequest. endElement writes buffered text into the sheet or the current detail,
 * adds closed details, and stores the list on the sheet when the TechSheet element closes. Names
 * are compared ignoring case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TechSheetParser extends DefaultHandler
{
	private ArrayList<EmailRequest> details;
	private EmailRequest detail;
	private TechSheet techSheet;
	private StringBuilder text;
	
	public TechSheet getTechSheet() { return techSheet; }
	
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
			techSheet.setReturnStatus(text.toString());
		}
		else if (localName.equalsIgnoreCase("PRE_IMAGE_URL"))
		{
			techSheet.setPreImageUrl(text.toString());
		}
		else if (localName.equalsIgnoreCase("DESCRIPTION"))
		{
			// Detail fields need a Detail start first; otherwise detail is null or still the
			// previous one.
			detail.setDescription(text.toString());
		}
		else if (localName.equalsIgnoreCase("FILE_NAME"))
		{
			detail.setFileName(text.toString());
		}
		else if (localName.equalsIgnoreCase("DISPLAY_FILE_NAME"))
		{
			detail.setDisplayFileName(text.toString());
		}
		else if (localName.equalsIgnoreCase("Detail"))
		{
			details.add(detail);
		}
		else if (localName.equalsIgnoreCase("TechSheet"))
		{
			// The element named TechSheet is distinct from the object made at Response; closing it
			// only attaches the detail list.
			techSheet.setDetails(details);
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
			techSheet = new TechSheet();
		}
		else if (localName.equalsIgnoreCase("TechSheet"))
		{
			details = new ArrayList<EmailRequest>();
		}
		else if (localName.equalsIgnoreCase("Detail"))
		{
			detail = new EmailRequest();
		}
	}
}
