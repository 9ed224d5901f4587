/*
 * Feeds a list of Article objects to a spinner-style widget, one text row per article showing its
 * author in the shared default typeface. createView builds the plain row for the closed widget,
 * and getDropDownView starts from that row and then paints its background from the article's
 * footer string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class BackgroundItemAdapter extends ArrayAdapter<Article> {

    private LayoutInflater inflater;
    private ArrayList<Article> items;

    public BackgroundItemAdapter(Context context, int textViewResourceId,
                                 ArrayList<Article> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a new custom_row_spinner row on each call and does not read cnvView, so recycled
     * rows are not reused. pos must be a valid index into items, or ArrayList.get throws.
     */
    public View createView (int pos, View cnvView, ViewGroup parent) {

        View view = null;
        view = inflater.inflate(R.layout.custom_row_spinner, parent, false);

        final TextView textView = (TextView) view.findViewById(R.id.txt);

        textView.setText(items.get(pos).getAuthor());
        textView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        return view;
    }

    @Override
    public View getDropDownView (int pos, View cnvView, ViewGroup parent) {

        View view = createView(pos, cnvView, parent);

        final TextView textView = (TextView) view.findViewById(R.id.txt);
        textView.setText(items.get(pos).getAuthor());
        textView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // background color is taken from the article's footer string
        String bgText = items.get(pos).getFooter();
        // A null or empty footer keeps this white. Otherwise Color.parseColor reads forms such as
        // "#FF0000" and throws IllegalArgumentException on a string it cannot parse.
        int bgClr =0xFFFFFFFF; // opaque default: white
        if (bgText != null && !bgText.equalsIgnoreCase("")) {
            bgClr = Color.parseColor(bgText);
        }
        textView.setBackgroundColor(bgClr);

        return view;
    }

    @Override
    public View getView (int pos, View cnvView, ViewGroup parent) {
        return createView(pos, cnvView, parent);
    }
}
