/*
 * Shows Product2 entries as multi-line address rows and opens an edit screen for the tapped one.
 * getView fills each row through a view holder kept in the row's tag and stores the row's position
 * on its clickable layout. One click listener serves all rows: it reads that position back, hands
 * the chosen entry to the application object and starts the editor for a result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.EditAddress;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class CompanyAddressAdapter extends BaseAdapter
{
    /**
     * Holder of the row most recently bound. Every getView call reassigns it, and only getView
     * reads it.
     */
    private CompanyAddressHolder holder;
    private ArrayList<Product2> addresses;
    private Activity activity;
    private LayoutInflater inflater;
    public CompanyAddressAdapter(Activity activity, ArrayList<Product2> addresses)
    {
        this.activity = activity;
        this.addresses = addresses;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount()
    {
        return addresses.size();
    }

    @Override
    public Object getItem(int position)
    {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_row_list_company_address, parent, false);
            holder = new CompanyAddressHolder();
            holder.addressText = (TextView) convertView.findViewById(R.id.txtAddress);
            holder.row =  (RelativeLayout)convertView.findViewById(R.id.relRow);

            holder.addressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
            convertView.setTag(holder);
        } else {
            holder = (CompanyAddressHolder) convertView.getTag();
        }

        // Caption, value and unit each end with a newline when non-empty, while format and note
        // are appended with no separator. For caption "A", value "B", empty unit, format "C" and
        // note "D", the text is "A\nB\nCD".
        Product2 address = addresses.get(position);
        if(address != null) {
            String addStr = "";
            if (!address.getCaption().equalsIgnoreCase("")) {
                addStr = addStr + address.getCaption() + "\n";
            }
            if (!address.getValue().equalsIgnoreCase("")) {
                addStr = addStr + address.getValue() + "\n";
            }
            if (!address.getUnit().equalsIgnoreCase("")) {
                addStr = addStr + address.getUnit() + "\n";
            }
            if (!address.getFormat().equalsIgnoreCase("")) {
                addStr = addStr + address.getFormat();
            }
            if (!address.getNote().equalsIgnoreCase("")) {
                addStr = addStr + address.getNote();
            }
            holder.addressText.setText(addStr);
        }

        // The click listener parses this tag, so it is reset on every bind; a recycled row would
        // otherwise carry an earlier position.
        holder.row.setTag(position);
        holder.row.setOnClickListener(onRowClickListener);
        return convertView;
    }

    /**
     * One instance serves every row. It finds the entry through the position tag set in getView
     * rather than capturing a row.
     */
    View.OnClickListener onRowClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position=Integer.parseInt(String.valueOf(view.getTag()));
            ((SwiftCloudApplication)activity.getApplication()).setSelectedProduct(addresses.get(position));
            // Request code 1 sends the editor's result back to the hosting activity's
            // onActivityResult.
            activity.startActivityForResult(new Intent(activity, EditAddress.class), 1);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    };

    class CompanyAddressHolder
    {
        TextView addressText;
        RelativeLayout row;
    }
}
