/*
 * Builds MatrixProduct objects with their price matrix entries from SAX events. A Response start
 * creates a product, an empty entry list and a new product list, and each Matrix start creates an
 * entry. endElement writes buffered text either to product-level fields (status, headings, ids,
 * SKU) or to the current entry (quantity, unit, prices). It adds the entry when Matrix closes.
 * When Response closes, it attaches the entries to the product and adds the product to the list.
 * Names match ignoring case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MatrixProductParser extends DefaultHandler 
{
	private MatrixProduct product;
	private MatrixEntry entry;
	private StringBuilder text;
	private ArrayList<MatrixEntry> matrixEntries;
	private ArrayList<MatrixProduct> products;
	
	public ArrayList<MatrixProduct> getProducts() { return products; }
	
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
			product.setReturnStatus(text.toString());
		}
		else if (localName.equalsIgnoreCase("HEADING_1"))
		{
			product.setHeading1(text.toString());
		}
		else if (localName.equalsIgnoreCase("HEADING_2"))
		{
			product.setHeading2(text.toString());
		}
		else if (localName.equalsIgnoreCase("HEADING_3"))
		{
			product.setHeading3(text.toString());
		}
		else if (localName.equalsIgnoreCase("HEADING_4"))
		{
			product.setHeading4(text.toString());
		}
		else if (localName.equalsIgnoreCase("HEADING_5"))
		{
			product.setHeading5(text.toString());
		}
		else if (localName.equalsIgnoreCase("SUPP_ID"))
		{
			product.setSuppId(text.toString());
		}
		else if (localName.equalsIgnoreCase("ACCOUNT_REF"))
		{
			product.setAccountRef(text.toString());
		}
		else if (localName.equalsIgnoreCase("SKU_CODE"))
		{
			product.setSkuCode(text.toString());
		}
		else if (localName.equalsIgnoreCase("QUANTITY"))
		{
			// Entry fields need a Matrix start first; otherwise entry is null or still the
			// previous entry.
			entry.setQuantity(text.toString());
		}
		else if (localName.equalsIgnoreCase("SELLING_UNIT"))
		{
			entry.setSellingUnit(text.toString());
		}
		else if (localName.equalsIgnoreCase("PRICE"))
		{
			entry.setPrice(text.toString());
		}
		else if (localName.equalsIgnoreCase("PRICE2"))
		{
			entry.setPrice2(text.toString());
		}
		else if (localName.equalsIgnoreCase("QTY_UNITS"))
		{
			entry.setQtyUnits(text.toString());
		}
		else if (localName.equalsIgnoreCase("Matrix"))
		{
			// Adds the entry created at the latest Matrix start; the entry list exists only once a
			// Response has started.
			matrixEntries.add(entry);
		}
		else if (localName.equalsIgnoreCase("Response"))
		{
			// Entries are attached before the product is added, so the product in the list already
			// carries every Matrix entry seen inside this Response.
			product.setMatrixEntries(matrixEntries);
			products.add(product);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);

		// Cleared at every start tag, so a leaf's end tag sees only that leaf's text.
		text = new StringBuilder();

		if (localName.equalsIgnoreCase("Response"))
		{
			product = new MatrixProduct();
			matrixEntries = new ArrayList<MatrixEntry>();
			products = new ArrayList<MatrixProduct>();
		}
		else if (localName.equalsIgnoreCase("Matrix"))
		{
			entry = new MatrixEntry();
		}
	}
}
