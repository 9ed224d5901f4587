/*
 * Turns Status elements into KeyValue2 pairs. A Response tag starts a new list and each Status tag
 * starts a new pair; ENUM_CODE text becomes the key and DESCRIPTION text the value, and the pair
 * is appended when its Status tag closes. Tag names are compared case-insensitively, and the text
 * buffer is reset at every start tag.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StatusHandler extends DefaultHandler {

	private StringBuilder text;
	
	private ArrayList<KeyValue2> statuses;
	/**
	 * Current pair; it is null before the first Status element opens.
	 */
	private KeyValue2 status;
	
	public ArrayList<KeyValue2> getStatuses() {
		return statuses;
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
		
		if(localName.equalsIgnoreCase("ENUM_CODE")){
			status.setKey(this.text.toString());
		}		
		else if(localName.equalsIgnoreCase("DESCRIPTION")){
			status.setValue(this.text.toString());
		}
		else if(localName.equalsIgnoreCase("Status")){
			statuses.add(status);
		} 
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);	
		
		text = new StringBuilder();
		
		if(localName.equalsIgnoreCase("Response")){
			statuses = new ArrayList<KeyValue2>();
		}
		else if(localName.equalsIgnoreCase("Status")){
			status = new KeyValue2();
		}
	}

}
