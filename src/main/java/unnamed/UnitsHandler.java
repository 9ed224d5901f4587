/*
 * Reads selling units into a list. A Response tag starts the list, each Units tag starts a
 * SellingUnit, SELLING_UNIT and UNITS_DESCRIPTION text fill its two fields, and closing Units
 * appends it. Names are matched ignoring case, and the text buffer restarts at every start tag, so
 * each field receives only its own content.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UnitsHandler extends DefaultHandler {

	private StringBuilder text;
	
	private ArrayList<SellingUnit> units;
	/**
	 * Null until the first Units tag opens, so the field tags are expected inside a Units element.
	 */
	private SellingUnit unit;
	
	public ArrayList<SellingUnit> getUnits() {
		return units;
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
		
		if(localName.equalsIgnoreCase("SELLING_UNIT")){
			unit.setSellingUnit(this.text.toString());
		}		
		else if(localName.equalsIgnoreCase("UNITS_DESCRIPTION")){
			unit.setUnitsDescription(this.text.toString());
		}
		else if(localName.equalsIgnoreCase("Units")){
			units.add(unit);
		} 
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);	
		
		text = new StringBuilder();
		
		if(localName.equalsIgnoreCase("Response")){
			units = new ArrayList<SellingUnit>();
		}
		else if(localName.equalsIgnoreCase("Units")){
			unit = new SellingUnit();
		}
	}
	
	

}
