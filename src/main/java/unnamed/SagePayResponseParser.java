/*
 * Builds a PaymentResponse with its nested SagePayInfo from SAX events. Response creates the
 * response and SagePay the info object. endElement copies buffered text into the status or into
 * the vendor, key, crypt and URL fields, and links the info to the response when SagePay closes.
 * Names match ignoring case, and a Response start must come before any of these elements.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SagePayResponseParser extends DefaultHandler
{
	private SagePayInfo sagePay;
	private PaymentResponse response;
	private StringBuilder text;
	
	public PaymentResponse getResponse() { return response; }
	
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
		else if (localName.equalsIgnoreCase("VENDOR_NAME"))
		{
			sagePay.setVendorName(text.toString());
		}
		else if (localName.equalsIgnoreCase("ENC_KEY"))
		{
			sagePay.setEncKey(text.toString());
		}
		else if (localName.equalsIgnoreCase("CRYPT"))
		{
			sagePay.setCrypt(text.toString());
		}
		else if (localName.equalsIgnoreCase("API_URL"))
		{
			sagePay.setApiUrl(text.toString());
		}
		else if (localName.equalsIgnoreCase("SagePay"))
		{
			// Until SagePay closes, the response has no SagePayInfo set by this parser.
			response.setSagePay(sagePay);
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
			response = new PaymentResponse();
		}
		else if (localName.equalsIgnoreCase("SagePay"))
		{
			sagePay = new SagePayInfo();
		}
	}
}
