package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runnable that posts a product search for a search text and company account, parses the XML
 * reply and stores the result, tagged with the search text, on the application.
 */
public class ProductSearchTask2
  implements Runnable
{
  private Activity activity;
  private SwiftCloudApplication app;
  private ArrayList<SearchFilter> filters;
  private String userId = "";
  private String searchText = "";
  /**
   * Page values stay strings and go unparsed to MessageEncoder, so no NumberFormatException arises
   * here, unlike the no-login task.
   */
  private String pageNumber = "";
  private String pageSize = "";
  private String accountRef = "";
  private String companyId = "";
  private String supplierId = "";
  /**
   * Passed to both request builders, so it applies with or without filters.
   */
  private boolean skipAccountDetails;

  /**
   * skipAccountDetails leaves the account reference, company and supplier out of the request.
   */
  public ProductSearchTask2(Activity activity, String uId, String searchText, String pgNumber, String pgSize, String accountRef, String companyId, String supplierId, boolean skipAccountDetails, ArrayList<SearchFilter> filters) {
    this.activity = activity;
    this.userId = uId;
    this.searchText = searchText;
    this.pageNumber = pgNumber;
    this.pageSize = pgSize;
    this.accountRef = accountRef;
    this.companyId = companyId;
    this.supplierId = supplierId;
    this.skipAccountDetails = skipAccountDetails;
    this.filters = filters;
    this.app = ((SwiftCloudApplication)activity.getApplication());
  }

  public void run()
  {
    try
    {
      List<NameValuePair> paramList = new ArrayList<NameValuePair>();

      // As in ProductSearchTask, a non-null filter list selects the ProductSearchFilter module.
      if (this.filters != null) {
        paramList.add(new BasicNameValuePair("p_module", "ProductSearchFilter"));
        paramList.add(new BasicNameValuePair("p_msg", MessageEncoder.buildFilteredProductSearchXml(this.searchText, this.pageNumber, this.pageSize, this.accountRef, this.companyId, this.supplierId, this.skipAccountDetails, this.filters)));
      }
      else {
        paramList.add(new BasicNameValuePair("p_module", "ProductSearch"));
        paramList.add(new BasicNameValuePair("p_msg", MessageEncoder.buildProductSearchXml(this.searchText, this.pageNumber, this.pageSize, this.accountRef, this.companyId, this.supplierId, this.skipAccountDetails)));
      }
      // p_usr_id is added after the module and message in both branches.
      paramList.add(new BasicNameValuePair("p_usr_id", this.userId));

      // If fetchResult returns null, setQuery throws NullPointerException. The catch then drops
      // the search, with nothing stored.
      SearchResult searchResult = ProductSearchTask.fetchResult(this.activity, paramList);
      // The receiver applies a result only when it is for the text it searched last.
      searchResult.setQuery(this.searchText);

      // The result is stored before the broadcast is sent, so receivers read the new result.
      this.app.setSearchResult(searchResult);
      this.activity.runOnUiThread(this.searchBroadcast);
    }
    catch (Exception e)
    {
      // Any failure is only printed; no result is stored and no broadcast is sent.
      e.printStackTrace();
    }
  }

  /**
   * Sends "com.swiftcloud.productsearch" with no extras. Receivers read the result and its query
   * from the application.
   */
  Runnable searchBroadcast = new Runnable()
  {

    public void run()
    {
      ProductSearchTask2.this.activity.sendBroadcast(new Intent("com.swiftcloud.productsearch"));
    }
  };
}
