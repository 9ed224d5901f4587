package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;
import org.xml.sax.XMLReader;

/**
 * Runnable that posts GetBasketCount, stores the returned count on the application and then
 * shows it in the activity's basket badge (txtBasket).
 */
public class BasketCountTask
  implements Runnable
{
  /**
   * Held for the task's lifetime; used to post to the UI thread and to find the badge view.
   */
  private Activity activity;

  public BasketCountTask(Activity activity) {
    this.activity = activity;
  }

  public void run()
  {
    try
    {
      List<NameValuePair> paramList = new ArrayList<NameValuePair>();
      paramList.add(new BasicNameValuePair("p_module", "GetBasketCount"));
      // The user id is taken from the application's name field.
      paramList.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
      paramList.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildVersionMessage()));

      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setNamespaceAware(true);
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();

      SessionResponseHandler handler = new SessionResponseHandler();
      xr.setContentHandler(handler);
      // Parsing is blocking network I/O, so run must be called off the UI thread.
      xr.parse(AppUtils.fetchInputSource(paramList));

      ApiResponse response = handler.getSession();
      // Only an "Ok" reply changes the stored count; anything else leaves the badge as it is.
      if ((response != null) && (response.getReturnStatus() != null) && (response.getReturnStatus().equalsIgnoreCase("Ok")))
      {
        SwiftCloudApplication.getInstance().setBasketCount(response.getExtra());
        // Views may only be changed on the UI thread, so the badge update is posted there.
        this.activity.runOnUiThread(this.badgeUpdate);
      }
    }
    catch (Exception e)
    {
      // Any failure is only printed; the stored count and the badge stay unchanged.
      e.printStackTrace();
    }
  }

  /**
   * Reads the count back from the application rather than from the reply, so it shows whatever
   * count is stored when it runs.
   */
  Runnable badgeUpdate = new Runnable()
  {

    public void run()
    {
      View view = BasketCountTask.this.activity.findViewById(R.id.txtBasket);
      // Also false for null, so a layout without txtBasket makes this a no-op.
      if (!(view instanceof TextView)) {
        return;
      }
      TextView badge = (TextView) view;
      // The badge is hidden on a null or "0" count, as in the activities' own refresh.
      String count = SwiftCloudApplication.getInstance().getBasketCount();
      // Only the exact text "0" hides the badge; an empty string or "00" is shown.
      if ((count != null) && (!count.equalsIgnoreCase("0")))
      {
        badge.setVisibility(View.VISIBLE);
        badge.setText(count);
        try
        {
          // Apache TextUtils.isEmpty is true for null or empty text, and in that case the drawable
          // keeps its own colour.
          if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
            // A background that is not a GradientDrawable, or colour text that Color.parseColor
            // rejects, throws. That is caught below, and the current colour stays.
            GradientDrawable drawable = (GradientDrawable) badge.getBackground();
            drawable.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
          }
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
      }
      else
      {
        badge.setVisibility(View.GONE);
      }
    }
  };
}
