/*
 * Spinner adapter over Coordinates that shows each entry's getLongitude text and treats the first
 * entry as a hint. getView and getDropDownView both delegate to buildView, so the closed spinner
 * and its drop-down rows look the same.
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

public class HintSpinnerAdapter extends ArrayAdapter<Coordinates>
{
    private ArrayList<Coordinates> items;
    private LayoutInflater inflater;
    private Context context;
    public HintSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Coordinates> objects)
    {
        super(context, textViewResourceId, objects);
        this.context = context;
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so no state carries over from
     * another position.
     */
    public View buildView(int position, View convertView, ViewGroup parent)
    {
        View row = inflater.inflate(R.layout.custom_row_spinner, parent, false);
        TextView txt = (TextView) row.findViewById(R.id.txt);
        txt.setTypeface(FontManager.getInstance().getDefaultTypeface());
        // At position 0 the text is empty and the label is set as the hint. The first entry
        // therefore shows in hint style while the spinner rests on it.
        if (position == 0) {
            // Hint
            txt.setText("");
            txt.setHint(items.get(position).getLongitude());
        } else {
            txt.setText(items.get(position).getLongitude());
        }
        return row;
    }

    @Override
    public int getCount() {
        // The hint entry is included in the count, so position 0 can be selected like any other
        // entry.
        int count = super.getCount();
        return count;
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
