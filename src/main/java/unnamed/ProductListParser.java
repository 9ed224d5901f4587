/*
 * Reads a paged product list response from SAX events into ProductItem2 objects plus page and
 * message metadata. startElement clears the text buffer, creates the product list on Response and
 * a new product on each Product. endElement stores the buffered text either in one of the parser's
 * own paging or message fields or through a product setter, and appends the product when Product
 * closes. Element names are matched case-sensitively against localName, so a namespace-aware
 * parser is needed. The image URL prefix is also pushed to the application object reached through
 * the Activity.
 */
package unnamed;

import android.app.Activity;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ProductListParser extends DefaultHandler 
{
	private ArrayList<ProductItem2> products;
	private ProductItem2 product;
	private StringBuilder text;
	private String appPageNo;
	private String message;
	private String pageNo;
	private String messageTitle;
	private String rowsPerPage;
	private String preImageUrl;
	/**
	 * Used only to reach the Application instance when PRE_IMAGE_URL closes, so it must be
	 * non-null if the stream contains that element.
	 */
	private Activity activity;
	
	public ProductListParser(Activity activity)
	{
		this.activity = activity;
		// Starts as an empty string so getMessage never returns null even when there is no MESSAGE
		// element; the other metadata fields stay null until their elements appear.
		message = "";
	}
	
	/**
	 * Null until a Response start tag has been seen.
	 */
	public ArrayList<ProductItem2> getProducts() { return products; }
	public String getAppPageNo() { return appPageNo; }
	public String getPageNo() { return pageNo; }
	
	@Override
	public void characters(char[] ch, int start, int length)
	{
		// The parser may split one element's text across several calls, so pieces are appended
		// rather than assigned.
		String tempStr = new String(ch,start,length);
		
		text.append(tempStr);
	}
	
	public String getRowsPerPage() { return rowsPerPage; }
	public String getPreImageUrl() { return preImageUrl; }
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (localName.equals("PRE_IMAGE_URL"))
		{
			// Keeps its own copy for getPreImageUrl and also sets the value on the application
			// object.
			preImageUrl = text.toString();
			// The cast throws ClassCastException if the activity's Application is of another type.
			SwiftCloudApplication app = (SwiftCloudApplication) activity.getApplication();
			app.setPreImageUrl(preImageUrl);
		}		
		else if (localName.equals("V_PAGE_NO"))
		{
			// Paging values stay raw strings, e.g. "2" is kept as the text "2"; no parsing happens
			// here.
			pageNo = text.toString();
		}
		else if (localName.equals("MESSAGE"))
		{
			message = text.toString();
		}
		else if (localName.equals("MESSAGE_TITLE"))
		{
			messageTitle = text.toString();
		}
		else if (localName.equals("V_ROWS_PER_PAGE"))
		{
			rowsPerPage = text.toString();
		}
		else if (localName.equals("P_APP_PAGE_NO"))
		{
			appPageNo = text.toString();
		}
		else if (localName.equals("SUPP_ID"))
		{
			// Product fields from here down need a Product start tag first; otherwise product is
			// null or still the previous product.
			product.setSuppId(text.toString());
		}		
		else if (localName.equals("CMP_ID"))
		{
			product.setCmpId(text.toString());
		}
		else if (localName.equals("COMPANY_NAME"))
		{
			product.setCompanyName(text.toString());
		}
		else if (localName.equals("ACCOUNT_REF"))
		{
			product.setAccountRef(text.toString());
		}
		else if (localName.equals("SKU_CODE"))
		{
			product.setSkuCode(text.toString());
		}
		else if (localName.equals("PRODUCT_NAME"))
		{
			product.setProductName(text.toString());
		}
		else if (localName.equals("SUPPLIER_NAME"))
		{
			product.setSupplierName(text.toString());
		}
		else if (localName.equals("ADDRESS_LINE_3"))
		{
			product.setAddressLine3(text.toString());
		}
		else if (localName.equals("FREE_STOCK"))
		{
			product.setFreeStock(text.toString());
		}
		else if (localName.equals("IMAGE_URL"))
		{
			product.setImageUrl(text.toString());
		}
		else if (localName.equals("STOCK_UNIT_CODE"))
		{
			product.setStockUnitCode(text.toString());
		}
		else if (localName.equals("BASE_PRICE"))
		{
			product.setBasePrice(text.toString());
		}
		else if (localName.equals("BASE_UNIT"))
		{
			product.setBaseUnit(text.toString());
		}
		else if (localName.equals("PRICE_LIST_CODE"))
		{
			product.setPriceListCode(text.toString());
		}
		else if (localName.equals("SUPPLIER_LOGO"))
		{
			product.setSupplierLogo(text.toString());
		}
		else if (localName.equals("MAX_PAGES"))
		{
			product.setMaxPages(text.toString());
		}
		else if (localName.equals("VSID"))
		{
			product.setVsid(text.toString());
		}
		else if (localName.equals("PRICE_DISPLAY"))
		{
			product.setPriceDisplay(text.toString());
		}
		else if (localName.equals("PROMO_TEXT"))
		{
			product.setPromoText(text.toString());
		}
		else if (localName.equals("BSK_COUNT"))
		{
			product.setBskCount(text.toString());
		}
		else if (localName.equals("COUNT_EXTRAS"))
		{
			product.setCountExtras(text.toString());
		}
		else if (localName.equals("COUNT_PREPLUS"))
		{
			product.setCountPreplus(text.toString());
		}
		else if (localName.equals("DISPLAY_SKU"))
		{
			product.setDisplaySku(text.toString());
		}
		else if (localName.equals("DISPLAY_NAME"))
		{
			product.setDisplayName(text.toString());
		}
		else if (localName.equals("DEPOT_STOCK"))
		{
			product.setDepotStock(text.toString());
		}
		else if (localName.equals("SHOW_VARIANTS"))
		{
			product.setShowVariants(text.toString());
		}
		else if (localName.equals("HIDE_PLUS"))
		{
			product.setHidePlus(text.toString());
		}
		else if (localName.equals("HIDE_PRD_DETS"))
		{
			product.setHidePrdDets(text.toString());
		}
		else if (localName.equals("Product"))
		{
			// Adds the object created at the matching Product start; the list exists only after a
			// Response start.
			products.add(product);			
		}
	}
	
	public String getMessage() { return message; }
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Cleared at every start tag, so each leaf's end tag sees only that leaf's text.
		text = new StringBuilder();
		
		if (localName.equals("Response"))
		{
			products = new ArrayList<ProductItem2>();
		}
		else if (localName.equals("Product"))
		{
			product = new ProductItem2();
		}
	}
}
