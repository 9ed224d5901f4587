/*
 * Collects the text of every QUESTION element, in document order, into a string list that
 * startElement creates when a Response tag opens; each start tag clears the buffer, so each entry
 * holds only that question's text.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class QuestionsHandler extends DefaultHandler {

	private ArrayList<String> questions;
	
	private StringBuilder text;
	
	public ArrayList<String> getQuestions() {
		return questions;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		 text.append(chars);
	}

	@Override
	public void endElement(String uri, String localName, String qName){
		if(localName.equals("QUESTION")) {
			questions.add(text.toString());
		} 
	}
		
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuilder();
		
		if (localName.equals("Response")) {
			//initialize array lists
			questions = new ArrayList<String>();
		
		}  
	}
}
