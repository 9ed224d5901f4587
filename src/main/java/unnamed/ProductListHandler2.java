/*
 * Parses a product search response into a SearchResult holding paging and message fields plus a
 * list of ProductItem2 entries. startElement clears the text buffer for every tag, creates the
 * result and the list on Response, and creates a new item on Product. endElement routes the
 * buffered text either to the result (page, message and image-prefix tags) or to the current item,
 * appends the item when Product closes, and attaches the list when Response closes. Tag names must
 * match case exactly.
 */
package unnamed;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ProductListHandler2 extends DefaultHandler {

	private SearchResult response;
	
	private ArrayList<ProductItem2> products;
	private ProductItem2 product;
	
	/**
	 * Text seen since the latest start tag; startElement replaces it, so an end tag reads only its
	 * own element's content.
	 */
	private StringBuilder text;
	
	public SearchResult getResponse() {
		return response;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		 text.append(chars);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// PRE_IMAGE_URL is stored on the result and also copied into the application-wide
		// SwiftCloudApplication instance, so the value outlives this handler; reading it back from
		// the result means both hold the same string.
		if (localName.equals("PRE_IMAGE_URL")) {
			response.setPreImageUrl(text.toString());
			SwiftCloudApplication.getInstance().setPreImageUrl(response.getPreImageUrl());
		} else if (localName.equals("V_PAGE_NO")) {
			response.setPageNo(text.toString());
		} else if (localName.equals("MESSAGE")) {
			response.setMessage(text.toString());
		} else if (localName.equals("MESSAGE_TITLE")) {
			response.setMessageTitle(text.toString());
		} else if (localName.equals("V_ROWS_PER_PAGE")) {
			response.setRowsPerPage(text.toString());
			
		} else if (localName.equals("P_APP_PAGE_NO")) {
			response.setAppPageNo(text.toString());
			
		} else if (localName.equals("SUPP_ID")) {
			product.setSuppId(text.toString());
			
		} else if (localName.equals("CMP_ID")) {
			product.setCmpId(text.toString());
			
		} else if (localName.equals("COMPANY_NAME")) {
			product.setCompanyName(text.toString());
			
		} else if (localName.equals("ACCOUNT_REF")) {
			product.setAccountRef(text.toString());
			
		} else if (localName.equals("SKU_CODE")) {
			product.setSkuCode(text.toString());
			
		} else if (localName.equals("PRODUCT_NAME")) {
			product.setProductName(text.toString());
			
		} else if (localName.equals("SUPPLIER_NAME")) {
			product.setSupplierName(text.toString());
			
		} else if (localName.equals("ADDRESS_LINE_3")) {
			product.setAddressLine3(text.toString());
			
		} else if (localName.equals("FREE_STOCK")) {
			product.setFreeStock(text.toString());
			
		} else if (localName.equals("IMAGE_URL")) {
			product.setImageUrl(text.toString());
			
		} else if (localName.equals("STOCK_UNIT_CODE")) {
			product.setStockUnitCode(text.toString());
			
		} else if (localName.equals("BASE_PRICE")) {
			product.setBasePrice(text.toString());
			
		} else if (localName.equals("BASE_UNIT")) {
			product.setBaseUnit(text.toString());
			
		} else if (localName.equals("PRICE_LIST_CODE")) {
			product.setPriceListCode(text.toString());
			
		} else if (localName.equals("SUPPLIER_LOGO")) {
			product.setSupplierLogo(text.toString());
			
		} else if (localName.equals("MAX_PAGES")) {
			// MAX_PAGES is kept on each product rather than on the result, so every item carries
			// its own copy.
			product.setMaxPages(text.toString());
			
		} else if (localName.equals("VSID")) {
			product.setVsid(text.toString());
			
		} else if (localName.equals("PRICE_DISPLAY")) {
			product.setPriceDisplay(text.toString());
			
		} else if (localName.equals("PROMO_TEXT")) {
			product.setPromoText(text.toString());
			
		} else if (localName.equals("BSK_COUNT")) {
			product.setBskCount(text.toString());
			
		} else if (localName.equals("Product")) {
			products.add(product);
		}

		// Checked apart from the chain above; no branch there names Response, so for that tag only
		// this block runs, and the result receives its products list as parsing ends.
		if (localName.equals("Response")) {
			
			response.setProducts(products);
		}
	}
		
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuilder();
		
		if (localName.equals("Response")) {
			//initialize array lists
			products = new ArrayList<ProductItem2>();
			response = new SearchResult();
		
		} else if (localName.equals("Product")) {
			// added to the product list when </Product> is reached
			product = new ProductItem2();
		}
	}
}
