/*
 * getView and getDropDownView both delegate to buildView, so the selected entry and the drop-down
 * entries share one look. The padding dimension is read from resources on every build rather than
 * kept.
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
 * Spinner over KeyValue2 showing each entry's value, with left and right padding from
 * textbox_padding.
 */
public class PaddedSpinnerAdapter extends ArrayAdapter<KeyValue2>
{
    private ArrayList<KeyValue2> items;
    private LayoutInflater inflater;
    private Context context;
    public PaddedSpinnerAdapter(Context context, int textViewResourceId, ArrayList<KeyValue2> objects)
    {
        super(context, textViewResourceId, objects);
        this.context = context;
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    public View buildView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on each call and convertView is ignored, so each row starts from
        // the layout's defaults.
        View row = inflater.inflate(R.layout.custom_row_spinner, parent, false);
        TextView txt = (TextView) row.findViewById(R.id.txt);
        txt.setText(items.get(position).getValue());
        txt.setTypeface(FontManager.getInstance().getDefaultTypeface());
        // getDimension returns density-scaled pixels as a float, and the cast truncates them, so
        // 12.75 becomes 12.
        int paddingLeftRight = (int)context.getResources().getDimension(R.dimen.textbox_padding);
        // Top and bottom padding are set to 0, replacing any vertical padding the row layout
        // defines.
        txt.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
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
