/*
 * Builds ProductInfo items, each with its list of RelatedItem entries, from SAX events. A Response
 * start creates both a new item list and a new item. Related starts a fresh related list, and each
 * RelatedItems element a fresh RelatedItem. endElement routes buffered text to the item or the
 * current related item and adds a closed RelatedItems entry to the list. It attaches the list when
 * Related closes and adds the item when Response closes. Names match ignoring case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RelatedItemsParser extends DefaultHandler
{
	private ArrayList<ProductInfo> items;
	private ProductInfo item;
	private ArrayList<RelatedItem> relatedItems;
	private RelatedItem relatedItem;
	private StringBuilder text;
	
	public ArrayList<ProductInfo> getItems() { return items; }
	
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
			item.setReturnStatus(text.toString());
		}
		else if (localName.equalsIgnoreCase("SKU_CODE"))
		{
			item.setSkuCode(text.toString());
		}
		else if (localName.equalsIgnoreCase("DESCRIPTION"))
		{
			// Only the name DESCRIPTION goes to the item; related descriptions arrive as
			// REL_DESCRIPTION, so the two do not overwrite each other.
			item.setDescription(text.toString());
		}
		else if (localName.equalsIgnoreCase("IMAGE_URL_1"))
		{
			item.setImageUrl1(text.toString());
		}
		else if (localName.equalsIgnoreCase("IMAGE_URL_2"))
		{
			item.setImageUrl2(text.toString());
		}
		else if (localName.equalsIgnoreCase("IMAGE_URL_3"))
		{
			item.setImageUrl3(text.toString());
		}
		else if (localName.equalsIgnoreCase("TECH_SHEET"))
		{
			item.setTechSheet(text.toString());
		}
		else if (localName.equalsIgnoreCase("REL_DESCRIPTION"))
		{
			relatedItem.setDescription(text.toString());
		}
		else if (localName.equalsIgnoreCase("REL_TYPE"))
		{
			relatedItem.setType(text.toString());
		}
		else if (localName.equalsIgnoreCase("RelatedItems"))
		{
			// Adds the RelatedItem created at the matching RelatedItems start; the list exists
			// only after a Related start.
			relatedItems.add(relatedItem);
		}
		else if (localName.equalsIgnoreCase("Related"))
		{
			// Attached before Response closes, so the item added next already carries its related
			// list.
			item.setRelatedItems(relatedItems);
		}
		else if (localName.equalsIgnoreCase("Response"))
		{
			items.add(item);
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
			items = new ArrayList<ProductInfo>();
			item = new ProductInfo();
		}
		else if (localName.equalsIgnoreCase("Related"))
		{
			relatedItems = new ArrayList<RelatedItem>();
		}
		else if (localName.equalsIgnoreCase("RelatedItems"))
		{
			relatedItem = new RelatedItem();
		}
	}
}
