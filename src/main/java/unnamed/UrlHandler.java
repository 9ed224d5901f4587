/*
 * Keeps the text of a URL element from a SAX parse. The buffer restarts at every start tag; if
 * several URL elements appear the last one wins, and if none appears getUrl returns null.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class UrlHandler extends DefaultHandler {

	
	private StringBuilder text;
	
	private String url;
	
	public String getUrl() {
		return url;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		 text.append(chars);
	}

	@Override
	public void endElement(String uri, String localName, String qName){
		if(localName.equals("URL")) {
			url = text.toString();
		} 
	}
		
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuilder();
	}
}
