/*
 * getView and getDropDownView both delegate to buildView. Each call inflates a fresh row, ignores
 * convertView, and reads its padding from two dimension resources on every build.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

/**
 * Spinner over Credentials2 showing getPassword, padded left and right plus a top inset from
 * browse_tab_border.
 */
public class TopPaddedSpinnerAdapter extends ArrayAdapter<Credentials2>
{
    private ArrayList<Credentials2> items;
    private LayoutInflater inflater;
    private Context context;
    public TopPaddedSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Credentials2> objects)
    {
        super(context, textViewResourceId, objects);
        this.context = context;
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    public View buildView(int position, View convertView, ViewGroup parent)
    {
        View row = inflater.inflate(R.layout.custom_row_spinner, parent, false);
        TextView txt = (TextView) row.findViewById(R.id.txt);
        txt.setText(items.get(position).getPassword());
        txt.setTypeface(FontManager.getInstance().getDefaultTypeface());
        // Dimensions come back as density-scaled pixels in a float and are truncated by the casts,
        // so 8.5 becomes 8.
        int paddingLeftRight = (int)context.getResources().getDimension(R.dimen.textbox_padding);
        // Padding order is left, top, right, bottom. The bottom is 0, replacing any bottom padding
        // the row layout defines.
        txt.setPadding(paddingLeftRight, (int)context.getResources().getDimension(R.dimen.browse_tab_border),
                paddingLeftRight, 0);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return buildView(position, convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return buildView(position, convertView, parent);
    }
}
