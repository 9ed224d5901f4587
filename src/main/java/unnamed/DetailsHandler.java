/*
 * Builds a list of OrderDetail objects from a SAX parse. startElement creates the list when a
 * Response tag opens and a fresh OrderDetail for each Details tag, and characters gathers the text
 * of the current element. endElement copies that text into the matching OrderDetail setter and
 * appends the finished object when its Details tag closes. Tag names are compared without regard
 * to case, and getDetails returns null until a Response element has been seen.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DetailsHandler extends DefaultHandler {

	/**
	 * Holds the character data since the most recent start tag and is reset in startElement, so at
	 * a leaf's end tag it has the whole leaf text even when the parser delivers it in several
	 * chunks.
	 */
	private StringBuilder text;
	
	private ArrayList<OrderDetail> details;
	/**
	 * The OrderDetail being filled; it is null before the first Details tag, so field tags must
	 * appear inside a Details element.
	 */
	private OrderDetail detail;
	
	public ArrayList<OrderDetail> getDetails() {
		return details;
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
		
		// Matching uses localName, which SAX fills only when the parser is namespace-aware. A
		// field tag after </Details> still writes into the last detail, which is already in the
		// list.
		if (localName.equalsIgnoreCase("TEMPLATE_ID")) {
			detail.setTemplateId(text.toString());
		}
		else if (localName.equalsIgnoreCase("SUPPLIER_NAME")) {
			detail.setSupplierName(text.toString());
		}
		else if (localName.equalsIgnoreCase("SKU_CODE")) {
			detail.setSkuCode(text.toString());
		}
		else if (localName.equalsIgnoreCase("SUPP_ID")) {
			detail.setSuppId(text.toString());
		}
		else if (localName.equalsIgnoreCase("SUPP_LOGO_IMAGE_URL")) {
			detail.setSuppLogoImageUrl(text.toString());
		}
		else if (localName.equalsIgnoreCase("SADDRESS_LINE_1")) {
			detail.setSupplierAddressLine1(text.toString());
		}
		else if (localName.equalsIgnoreCase("SADDRESS_LINE_2")) {
			detail.setSupplierAddressLine2(text.toString());
		}
		else if (localName.equalsIgnoreCase("SADDRESS_LINE_3")) {
			detail.setSupplierAddressLine3(text.toString());
		}
		else if (localName.equalsIgnoreCase("SADDRESS_LINE_4")) {
			detail.setSupplierAddressLine4(text.toString());
		}
		else if (localName.equalsIgnoreCase("SPOSTCODE")) {
			detail.setSupplierPostcode(text.toString());
		}
		else if (localName.equalsIgnoreCase("QUANTITY")) {
			detail.setQuantity(text.toString());
		}
		else if (localName.equalsIgnoreCase("QUANTITY_UNITS")) {
			detail.setQuantityUnits(text.toString());
		}
		else if (localName.equalsIgnoreCase("SCOUNTRY_CODE")) {
			detail.setSupplierCountryCode(text.toString());
		}
		else if (localName.equalsIgnoreCase("PRODUCT_NAME")) {
			detail.setProductName(text.toString());
		}
		else if (localName.equalsIgnoreCase("PRODUCT_LOGO_IMAGE")) {
			detail.setProductLogoImage(text.toString());
		}
		else if (localName.equalsIgnoreCase("FEATURES")) {
			detail.setFeatures(text.toString());
		}
		else if (localName.equalsIgnoreCase("COMPANY_NAME")) {
			detail.setCompanyName(text.toString());
		}
		else if (localName.equalsIgnoreCase("UNITS_DESCRIPTION")) {
			detail.setUnitsDescription(text.toString());
		}
		else if (localName.equalsIgnoreCase("FREE_STOCK")) {
			detail.setFreeStock(text.toString());
		}
		else if (localName.equalsIgnoreCase("BSK_COUNT")) {
			detail.setBskCount(text.toString());
		}
		else if(localName.equalsIgnoreCase("Details")){
			this.details.add(detail);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);	
		
		text = new StringBuilder();
		
		if(localName.equalsIgnoreCase("Response")){
			details = new ArrayList<OrderDetail>();
		}
		else if(localName.equalsIgnoreCase("Details")){
			detail = new OrderDetail();
		}
	}

}
