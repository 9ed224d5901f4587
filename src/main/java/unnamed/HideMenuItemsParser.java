/*
 * Turns a SAX stream into one Album whose tag list holds the menu items. Response creates the
 * Album, HideMenuItems a fresh Tag list, and each MenuItem a fresh Tag. Text is buffered between
 * tags. At each end tag, endElement stores the text on the Album or the current Tag, adds a closed
 * MenuItem to the list, and attaches the list to the Album when HideMenuItems closes. Names are
 * compared ignoring case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HideMenuItemsParser extends DefaultHandler
{
	private Album response;
	private StringBuilder text;
	private String card = "";
	private ArrayList<Tag> menuItems;
	private Tag menuItem;
	
	public Album getResponse() { return response; }
	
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
		
		if (localName.equalsIgnoreCase("RUN_OFFERS_ANIMATION"))
		{
			response.setArtist(text.toString());
		}
		else if (localName.equalsIgnoreCase("CHECKOUT_TIMEOUT"))
		{
			response.setTitle(text.toString());
		}
		else if (localName.equalsIgnoreCase("USER_TYPE"))
		{
			response.setGenre(text.toString());
		}
		else if (localName.equalsIgnoreCase("MENU_PAGE_NAME"))
		{
			// Menu fields need a MenuItem start first; otherwise menuItem is null or still the
			// previous item.
			menuItem.setName(text.toString());
		}
		else if (localName.equalsIgnoreCase("MENU_ITEM_POSITION"))
		{
			menuItem.setColor(text.toString());
		}
		else if (localName.equalsIgnoreCase("MenuItem"))
		{
			menuItems.add(menuItem);
		}
		else if (localName.equalsIgnoreCase("HideMenuItems"))
		{
			// The list is handed over only at this end tag, so a HideMenuItems that never closes
			// leaves the Album without tags from this parser.
			response.setTags(menuItems);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);

		// Cleared at every start tag, so each leaf's end tag sees only its own text.
		text = new StringBuilder();

		if (localName.equalsIgnoreCase("Response"))
		{
			response = new Album();
		}
		else if (localName.equalsIgnoreCase("HideMenuItems"))
		{
			menuItems = new ArrayList<Tag>();
		}
		else if (localName.equalsIgnoreCase("MenuItem"))
		{
			menuItem = new Tag();
		}
	}
}
