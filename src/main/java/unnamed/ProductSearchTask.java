/*
 * Runs a product search off the UI thread and hands the result to the rest of the app by
 * broadcast. run builds the request parameters: "p_module", the "p_msg" XML message from
 * MessageEncoder, and "p_usr_id". When filters is non-null the module is "ProductSearchFilter" and
 * the filters go into the message; otherwise the module is "ProductSearch" and no filters are
 * sent. fetchResult posts the parameters and parses the XML reply. run stores the SearchResult on
 * SwiftCloudApplication, then posts searchBroadcast to the UI thread. On any exception the stack
 * trace is printed, and neither the store nor the broadcast happens.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.XMLReader;

public class ProductSearchTask
  implements Runnable
{
  private Activity activity;
  private SwiftCloudApplication app;
  /**
   * Being non-null is what switches the request to the filter module; the list reaches the encoder
   * only in that case.
   */
  private ArrayList<SearchFilter> filters;
  private ArrayList<String> selectedIds;
  private String userId = "";
  public String searchText = "";
  public String categoryId = "";
  public String brandId = "";
  public String sortBy = "";
  public String priceMin = "";
  public String priceMax = "";
  public String colourId = "";
  public String sizeId = "";
  public String pageSize = "";
  public String pageNumber = "";
  public String supplierId = "";
  public String campaignId = "";
  public String regionId = "";
  
  /**
   * Every value is stored exactly as given, and run passes the strings to MessageEncoder
   * unchanged.
   */
  public ProductSearchTask(Activity activity, String uId, String searchText, String category, String brandId, String sortBy, String minPrice, String maxPrice, String colour, String size, String pgSize, String pgNumber, String supplierId, String campId, String regId, ArrayList<SearchFilter> filters, ArrayList<String> selectedIds) {
    this.activity = activity;
    this.userId = uId;
    this.searchText = searchText;
    this.categoryId = category;
    this.brandId = brandId;
    this.sortBy = sortBy;
    this.priceMin = minPrice;
    this.priceMax = maxPrice;
    this.colourId = colour;
    this.sizeId = size;
    this.pageSize = pgSize;
    this.pageNumber = pgNumber;
    this.supplierId = supplierId;
    this.campaignId = campId;
    this.regionId = regId;
    this.filters = filters;
    this.selectedIds = selectedIds;
    // Taken from the activity so run can store the result on the application object.
    this.app = ((SwiftCloudApplication)activity.getApplication());
  }
  
  public void run()
  {
    try
    {
      List<NameValuePair> paramList = new ArrayList<NameValuePair>();
      
      if (this.filters != null) {
        paramList.add(new BasicNameValuePair("p_module", "ProductSearchFilter"));
        paramList.add(new BasicNameValuePair("p_msg", MessageEncoder.buildProductSearchXml(this.brandId, this.sortBy, this.priceMin, this.priceMax, this.colourId, this.sizeId, this.pageSize, this.pageNumber, this.searchText, this.categoryId, this.supplierId, this.campaignId, this.regionId, this.filters, this.selectedIds)));
      }
      else {
        paramList.add(new BasicNameValuePair("p_module", "ProductSearch"));
        paramList.add(new BasicNameValuePair("p_msg", MessageEncoder.buildProductSearchXml(this.brandId, this.sortBy, this.priceMin, this.priceMax, this.colourId, this.sizeId, this.pageSize, this.pageNumber, this.searchText, this.categoryId, this.supplierId, this.campaignId, this.regionId, null, this.selectedIds)));
      }
      // The user id is added in both branches, after the module and the message.
      paramList.add(new BasicNameValuePair("p_usr_id", this.userId));
      
      SearchResult searchResult = fetchResult(this.activity, paramList);
      
      // The result is stored before the broadcast is posted, so a receiver of the broadcast finds
      // the new result already in place.
      this.app.setSearchResult(searchResult);
      this.activity.runOnUiThread(this.searchBroadcast);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Posts a product search and parses the reply into a SearchResult.
   */
  static SearchResult fetchResult(Activity activity, List<NameValuePair> paramList) throws Exception
  {
    SAXParserFactory spf = SAXParserFactory.newInstance();
    // ProductListParser matches tags on localName, which is empty unless namespaces are on.
    spf.setNamespaceAware(true);
    SAXParser sp = spf.newSAXParser();
    XMLReader xr = sp.getXMLReader();
    
    ProductListParser parser = new ProductListParser(activity);
    xr.setContentHandler(parser);
    // Parsing is blocking network I/O, so this must be called off the UI thread.
    xr.parse(AppUtils.fetchInputSource(paramList));
    
    // The result always carries the parser's message. The other fields are filled only when the
    // message is non-null and is not "No results found", compared ignoring case.
    SearchResult searchResult = new SearchResult();
    
    searchResult.setMessage(parser.getMessage());
    if ((parser.getMessage() != null) && (!parser.getMessage().equalsIgnoreCase("No results found")))
    {
      String pageNo = parser.getPageNo();
      
      if (pageNo != null) {
        // Stores the next page number: a reply page of "3" becomes "4". A non-numeric value
        // throws, and the search then ends in run's catch with no broadcast.
        searchResult.setPageNo(String.valueOf(Integer.parseInt(pageNo) + 1));
      }
      searchResult.setProducts(parser.getProducts());
      
      searchResult.setPreImageUrl(parser.getPreImageUrl());
      searchResult.setRowsPerPage(parser.getRowsPerPage());
      searchResult.setAppPageNo(parser.getAppPageNo());
    }
    return searchResult;
  }
  
  /**
   * Posted through runOnUiThread, so the broadcast is sent from the main thread once the result
   * has been stored.
   */
  Runnable searchBroadcast = new Runnable()
  {

    public void run()
    {
      ProductSearchTask.this.activity.sendBroadcast(new Intent("com.swiftcloud.productsearch"));
    }
  };
}
