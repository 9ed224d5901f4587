/*
 * Lists Reservation entries as supplier rows with a logo, name, address line and offer count, and
 * opens the categories screen for the tapped one. getView fills a recycled row through its holder
 * and loads the logo from getCheckOut with the shared image loader. It also tags the row with its
 * position. One click listener serves all rows: it reads the tag back and passes the entry's
 * getGuestName to OffersCategories as the sid extra.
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
import com.mivenex.swiftcloud.OffersCategories;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class OffersSupplierAdapter extends BaseAdapter
{
    /**
     * Holder of the row most recently bound. Every getView call reassigns it.
     */
    private OffersSupplierHolder holder;
    private Activity activity;
    private ArrayList<Reservation> suppliers;
    private LayoutInflater inflater;

    public OffersSupplierAdapter(Activity activity, ArrayList<Reservation> suppliers)
    {
        this.activity = activity;
        this.suppliers = suppliers;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount()
    {
        return suppliers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return suppliers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.custom_row_menu_offers, parent, false);
            holder = new OffersSupplierHolder();
            holder.supplierRow = (RelativeLayout)convertView.findViewById(R.id.relSupplier);
            holder.logo = (ImageView) convertView.findViewById(R.id.imgCompanyProfile);
            holder.supplierName = (TextView) convertView.findViewById(R.id.txtSupplierName);
            holder.addressLine = (TextView) convertView.findViewById(R.id.txtAddressLine3);
            holder.offersText = (TextView) convertView.findViewById(R.id.txtOffers);
            holder.supplierName.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.addressLine.setTypeface(FontManager.getInstance().getDefaultTypeface());
            holder.offersText.setTypeface(FontManager.getInstance().getDefaultTypeface());
            convertView.setTag(holder);
        } else {
            holder = (OffersSupplierHolder) convertView.getTag();
        }

        // Name, address and offer text are overwritten on every bind, so a recycled row never
        // keeps another supplier's text.
        holder.supplierName.setText(suppliers.get(position).getRoomType());
        holder.addressLine.setText(suppliers.get(position).getCheckIn());
        // getNotes gets a fixed suffix, so a value of "3" reads "3 Offers Available".
        holder.offersText.setText(suppliers.get(position).getNotes() + " Offers Available");
        // The logo is loaded only for a non-empty URL; otherwise a recycled row gets the layout's
        // placeholder back.
        if(suppliers.get(position).getCheckOut()!=null && !suppliers.get(position).getCheckOut().equalsIgnoreCase("")) {
            // Display options and loader configuration both come from the application singleton.
            ImageLoader.getInstance().displayImage(suppliers.get(position).getCheckOut(), holder.logo, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
        } else {
            // Cancelling first stops a load started for the row's earlier entry from overwriting
            // the placeholder when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(holder.logo);
            holder.logo.setImageResource(R.drawable.tint_oval);
        }
        // The position is stored on the row layout for the click listener and reset on each bind
        // for recycled rows.
        holder.supplierRow.setTag(position);
        holder.supplierRow.setOnClickListener(onRowClickListener);
        return convertView;
    }

    View.OnClickListener onRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer written in getView, so parsing its string form gives the
            // position back.
            int position=Integer.parseInt(view.getTag().toString());
            activity.startActivity(new Intent(activity, OffersCategories.class)
            .putExtra("sid", suppliers.get(position).getGuestName()));
            // The slide transition is requested right after startActivity, which is when
            // overridePendingTransition takes effect.
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    };

    class OffersSupplierHolder
    {
        RelativeLayout supplierRow;
        ImageView logo;
        TextView supplierName;
        TextView addressLine;
        TextView offersText;
    }
}
