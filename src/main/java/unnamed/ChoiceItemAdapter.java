/*
 * Supplies HeaderBody items to a spinner-style widget, showing each item's body text in the shared
 * default typeface. The closed view and every dropdown row are both built by createView, so they
 * look the same.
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

public class ChoiceItemAdapter extends ArrayAdapter<HeaderBody> {

    private LayoutInflater inflater;
    private ArrayList<HeaderBody> items;

    public ChoiceItemAdapter(Context context, int textViewResourceId,
                           ArrayList<HeaderBody> objects) {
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
        textView.setText(items.get(pos).getBody());
        textView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        return view;
    }

    @Override
    public View getDropDownView (int pos, View cnvView, ViewGroup parent) {
        // Dropdown rows get no extra coloring here, unlike the colored adapters.
        return createView(pos, cnvView, parent);
    }

    @Override
    public View getView (int pos, View cnvView, ViewGroup parent) {
        return createView(pos, cnvView, parent);
    }
}
