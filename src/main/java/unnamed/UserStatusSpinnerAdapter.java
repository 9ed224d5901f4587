/*
 * A spinner adapter for user status choices held as KeyValue2 pairs. The value is shown as text
 * and the key picks a status circle image. getView and getDropDownView both call getRowView, which
 * inflates a new row every time, so no image from an earlier position carries over.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class UserStatusSpinnerAdapter
        extends ArrayAdapter<KeyValue2>
{
    private ArrayList<KeyValue2> statusItems;
    private LayoutInflater inflater;

    public UserStatusSpinnerAdapter(Context context, int textViewResourceId, ArrayList<KeyValue2> objects)
    {
        super(context, textViewResourceId, objects);
        this.statusItems = objects;
        this.inflater = LayoutInflater.from(context);
    }

    public View getRowView(int position, View convertView, ViewGroup parent)
    {
        convertView = this.inflater.inflate(R.layout.custom_row_spinner_user_status, parent, false);
        TextView label = (TextView)convertView.findViewById(R.id.txt);
        label.setText(((KeyValue2)this.statusItems.get(position)).getValue());
        label.setTypeface(FontManager.getInstance().getDefaultTypeface());

        ImageView imgStatus = (ImageView)convertView.findViewById(R.id.imgStatus);
        // Keys must not be null and compare ignoring case. A, S, R, D, P and O select the active,
        // suspended, rejected, deleted, pending and onstop images; "r", for example, selects
        // rejected_red. An unmatched key leaves the image as the layout inflated it.
        if (((KeyValue2)this.statusItems.get(position)).getKey().equalsIgnoreCase("A"))
            imgStatus.setBackgroundResource(R.drawable.active_circle);
        else if (((KeyValue2)this.statusItems.get(position)).getKey().equalsIgnoreCase("S"))
            imgStatus.setBackgroundResource(R.drawable.suspended_circle);
        else if (((KeyValue2)this.statusItems.get(position)).getKey().equalsIgnoreCase("R"))
            imgStatus.setBackgroundResource(R.drawable.rejected_red);
        else if (((KeyValue2)this.statusItems.get(position)).getKey().equalsIgnoreCase("D"))
            imgStatus.setBackgroundResource(R.drawable.deleted_circle);
        else if (((KeyValue2)this.statusItems.get(position)).getKey().equalsIgnoreCase("P"))
            imgStatus.setBackgroundResource(R.drawable.pending_circle);
        else if (((KeyValue2)this.statusItems.get(position)).getKey().equalsIgnoreCase("O")) {
            imgStatus.setBackgroundResource(R.drawable.onstop_circle);
        }
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getRowView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getRowView(position, convertView, parent);
    }
}
