/*
 * Shows StartEnd items in a spinner-style widget, one row per item displaying only its getEnd
 * value in the shared default typeface. The closed view and the dropdown rows are both built by
 * createView, so they look the same.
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

public class OptionItemAdapter extends ArrayAdapter<StartEnd> {

    private LayoutInflater inflater;
    private ArrayList<StartEnd> items;

    public OptionItemAdapter(Context context, int textViewResourceId,
                               ArrayList<StartEnd> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a new custom_row_spinner row on each call and leaves cnvView unused. pos must be a
     * valid index into items, or ArrayList.get throws.
     */
    public View createView (int pos, View cnvView, ViewGroup parent) {

        View view = null;

        view = inflater.inflate(R.layout.custom_row_spinner, parent, false);

        final TextView textView = (TextView) view.findViewById(R.id.txt);
        textView.setText(items.get(pos).getEnd());
        textView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        return view;
    }

    @Override
    public View getDropDownView (int pos, View cnvView, ViewGroup parent) {
        // Dropdown rows reuse the plain row unchanged.
        return createView(pos, cnvView, parent);
    }

    @Override
    public View getView (int pos, View cnvView, ViewGroup parent) {
        return createView(pos, cnvView, parent);
    }

}
