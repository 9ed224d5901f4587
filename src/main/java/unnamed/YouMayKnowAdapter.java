/*
 * Lists suggested suppliers with a logo, a name and an address block, and opens a supplier detail
 * screen when a row is tapped. getView recycles rows through a YouMayKnowHolder kept in the row
 * tag. It builds the description from the supplier's address lines. It loads the logo with
 * Universal Image Loader, using the application's display options and config. The click listener
 * reads the row's position tag, stores that Supplier as the selected supplier on
 * SwiftCloudApplication, and starts the detail screen with getCampId under "campID".
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SupplierDetailWhiteLable;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.YouMayKnowSupplierDetail;

import java.util.ArrayList;

public class YouMayKnowAdapter
        extends BaseAdapter
{
    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<Supplier> suppliers;
    private YouMayKnowHolder holder;

    public YouMayKnowAdapter(Activity activity, ArrayList<Supplier> list)
    {
        this.activity = activity;
        this.suppliers = list;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public int getCount()
    {
        return this.suppliers.size();
    }

    public Object getItem(int position)
    {
        return this.suppliers.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.custom_row_you_may_know_supplier, parent, false);
            this.holder = new YouMayKnowHolder();

            this.holder.rowLayout = ((RelativeLayout)convertView.findViewById(R.id.relComanyRow));
            this.holder.logoView = ((ImageView)convertView.findViewById(R.id.imgCompanyProfile));
            this.holder.nameView = ((TextView)convertView.findViewById(R.id.txtYouMayKnowSupplierName));
            this.holder.descriptionView = ((TextView)convertView.findViewById(R.id.txtYouMayKnowSupplierDescription));

            this.holder.nameView.setTypeface(FontManager.getInstance().getDefaultTypeface());
            this.holder.descriptionView.setTypeface(FontManager.getInstance().getDefaultTypeface());

            convertView.setTag(this.holder);
        } else {
            this.holder = (YouMayKnowHolder)convertView.getTag();
        }
        Supplier item = (Supplier)this.suppliers.get(position);
        // Example: lines "1 Mill Lane", "", "Leeds", "" give "1 Mill Lane\nLeeds\n". Lines one to
        // three end in a newline and line four does not. Each address getter must return a
        // non-null string.
        String description = "";

        // Non-empty address lines, one per line
        if (!item.getAddressLine1().equalsIgnoreCase(""))
            description = description + item.getAddressLine1() + "\n";
        if (!item.getAddressLine2().equalsIgnoreCase(""))
            description = description + item.getAddressLine2() + "\n";
        if (!item.getAddressLine3().equalsIgnoreCase(""))
            description = description + item.getAddressLine3() + "\n";
        if (!item.getAddressLine4().equalsIgnoreCase(""))
            description = description + item.getAddressLine4();
        this.holder.nameView.setText(item.getName());
        this.holder.descriptionView.setText(description);
        // The logo loads only for a non-empty URL; otherwise the row's image is cleared.
        if ((item.getLogoUrl() != null) && (!item.getLogoUrl().equalsIgnoreCase(""))) {
            ImageLoader.getInstance().displayImage(item.getLogoUrl(), this.holder.logoView, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
        } else {
            // Cancelling matters on a recycled row, where a load started for an earlier supplier
            // could otherwise still finish into this view.
            ImageLoader.getInstance().cancelDisplayTask(this.holder.logoView);
            this.holder.logoView.setImageDrawable(null);
        }

        // Rewritten on every bind because the listener takes the position from this tag, and
        // recycled rows would otherwise carry an old one.
        this.holder.rowLayout.setTag(Integer.valueOf(position));
        this.holder.rowLayout.setOnClickListener(this.clickListener);

        return convertView;
    }

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v) {
            // The supplier is stored on the application before the detail screen is started.
            int pos = Integer.parseInt(String.valueOf(v.getTag()));
            ((SwiftCloudApplication)YouMayKnowAdapter.this.activity.getApplication()).setSelectedSupplier((Supplier)YouMayKnowAdapter.this.suppliers.get(pos));
            // The two string constants differ, so this comparison is always false and
            // SupplierDetailWhiteLable is the screen that gets started.
            if ("ORCHARDVALE".equalsIgnoreCase("SKYLINEHUB"))
                YouMayKnowAdapter.this.activity
                        .startActivity(new Intent(YouMayKnowAdapter.this.activity, YouMayKnowSupplierDetail.class)
                                .putExtra("campID", ((Supplier)YouMayKnowAdapter.this.suppliers.get(pos)).getCampId()));
            else {
                YouMayKnowAdapter.this.activity
                        .startActivity(new Intent(YouMayKnowAdapter.this.activity, SupplierDetailWhiteLable.class)
                                .putExtra("campID", ((Supplier)YouMayKnowAdapter.this.suppliers.get(pos)).getCampId()));
            }

            // Called straight after startActivity so the custom transition applies to the screen
            // just opened.
            YouMayKnowAdapter.this.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    };

    class YouMayKnowHolder
    {
        RelativeLayout rowLayout;
        ImageView logoView;
        TextView nameView;
        TextView descriptionView;

        YouMayKnowHolder()
        {
        }
    }
}
