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

/**
 * Runnable that posts a product search for a user who is not logged in (no account details),
 * parses the reply into a SearchResult, stores it on the application and broadcasts
 * "com.swiftcloud.productsearchlogin".
 */
public class ProductSearchNoLoginTask
  implements Runnable
{
  private Activity activity;
  private SwiftCloudApplication app;
  private String userId = "";
  private String pageNumber = "";
  private String pageSize = "";
  private String searchText = "";

  /**
   * The page number and page size must be decimal strings.
   */
  public ProductSearchNoLoginTask(Activity activity, String uId, String pgNumber, String pgSize, String searchText) {
    // activity must also implement ServiceCallback, because a failure casts it to call onError.
    // Otherwise that cast throws ClassCastException on the UI thread.
    this.activity = activity;
    this.userId = uId;
    this.pageNumber = pgNumber;
    this.pageSize = pgSize;
    this.searchText = searchText;
    this.app = ((SwiftCloudApplication)activity.getApplication());
  }

  public void run()
  {
    try
    {
      List<NameValuePair> paramList = new ArrayList<NameValuePair>();
      // p_module selects the server routine, p_usr_id names the user, and p_msg carries the XML
      // request.
      paramList.add(new BasicNameValuePair("p_module", "ProductSearchNoLogin"));
      paramList.add(new BasicNameValuePair("p_usr_id", this.userId));
      // Integer.parseInt throws NumberFormatException on a non-decimal page number or size. The
      // catch below then reports it through onError before any request is sent.
      paramList.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildSearchRequest(this.searchText, Integer.parseInt(this.pageNumber), Integer.parseInt(this.pageSize))));

      SAXParserFactory spf = SAXParserFactory.newInstance();
      // ProductListHandler2 matches tags on localName, which is empty unless namespaces are on.
      spf.setNamespaceAware(true);
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();

      ProductListHandler2 handler = new ProductListHandler2();
      xr.setContentHandler(handler);
      // Parsing is blocking network I/O, so run must be called off the UI thread.
      xr.parse(AppUtils.fetchInputSource(paramList));

      // The result is stored before the broadcast is sent, so receivers read the new result.
      this.app.setSearchResult(handler.getResponse());
      this.activity.runOnUiThread(this.searchBroadcast);
    }
    catch (final Exception e)
    {
      // A failure stores no result and sends no broadcast; it goes to the screen's onError.
      e.printStackTrace();
      this.activity.runOnUiThread(new Runnable() {
        public void run() {
          ((ServiceCallback) ProductSearchNoLoginTask.this.activity).onError("ProductSearchNoLogin", e);
        }
      });
    }
  }

  /**
   * The broadcast carries no extras. Receivers get the result only from the application, where run
   * has already stored it.
   */
  Runnable searchBroadcast = new Runnable()
  {

    public void run()
    {
      ProductSearchNoLoginTask.this.activity.sendBroadcast(new Intent("com.swiftcloud.productsearchlogin"));
    }
  };
}
