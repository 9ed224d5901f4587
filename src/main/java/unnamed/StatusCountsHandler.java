/*
 * Reads status counters into a StatusCounts object. Opening Response creates both the list and a
 * single counts object, each count tag sets one field from the text buffered since its start tag,
 * and closing Response adds the object to the list. Each Response element therefore yields one
 * list entry, and tag names match case-sensitively.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StatusCountsHandler extends DefaultHandler {

	private ArrayList<StatusCounts> statusCounts;
	/**
	 * Shared by every count tag within one Response; a later Response start tag replaces it
	 * together with the list.
	 */
	private StatusCounts counts;
	
	private StringBuilder text;
	
	public ArrayList<StatusCounts> getStatusCounts() {
		return statusCounts;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		 text.append(chars);
	}

	@Override
	public void endElement(String uri, String localName, String qName){
		if (localName.equals("SYMK")) {
			counts.setSymk(text.toString());
		} else if (localName.equals("ACTIVE_CNT")) {
			counts.setActiveCount(text.toString());
		} else if (localName.equals("PENDING_CNT")) {
			counts.setPendingCount(text.toString());
		} else if (localName.equals("SUSPENDED_CNT")) {
			counts.setSuspendedCount(text.toString());
		} else if (localName.equals("REJECTED_CNT")) {
			counts.setRejectedCount(text.toString());
		} else if (localName.equals("ONSTOP_CNT")) {
			counts.setOnStopCount(text.toString());
		} else if (localName.equals("CMP_ID")) {
			counts.setCmpId(text.toString());
		} else if (localName.equals("Response")) {
			this.statusCounts.add(counts);
		}
	}
		
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuilder();
		
		if (localName.equals("Response")) {
			//initialize array lists
			statusCounts = new ArrayList<StatusCounts>();
			counts = new StatusCounts();
		} 
	}
}
