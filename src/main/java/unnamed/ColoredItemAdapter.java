/*
 * Shows ProductRecord items in a spinner-style widget, each row labelled with the record's brand
 * in the default typeface. The closed view uses the plain row from createView. Each dropdown row
 * also takes its text color from getColor and its background color from getModel.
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

public class ColoredItemAdapter extends ArrayAdapter<ProductRecord> {

    private LayoutInflater inflater;
    private ArrayList<ProductRecord> items;

    public ColoredItemAdapter(Context context, int textViewResourceId,
                              ArrayList<ProductRecord> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a new row on each call and leaves cnvView unused. pos must index into items.
     */
    public View createView (int pos, View cnvView, ViewGroup parent) {

        View view = null;
        view = inflater.inflate(R.layout.custom_row_spinner, parent, false);

        final TextView textView = (TextView) view.findViewById(R.id.txt);
        textView.setText(items.get(pos).getBrand());
        textView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        return view;
    }

    @Override
    public View getDropDownView (int pos, View cnvView, ViewGroup parent) {

        View view = createView(pos, cnvView, parent);

        final TextView textView = (TextView) view.findViewById(R.id.txt);
        textView.setText(items.get(pos).getBrand());
        textView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        String txtColor = items.get(pos).getColor();
        // A null or empty color keeps the text black. Color.parseColor accepts forms like
        // "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on anything else.
        int txtClr = 0xFF000000; // black default
        if (txtColor != null && !txtColor.equalsIgnoreCase("")) {
            txtClr = Color.parseColor(txtColor);
        }
        textView.setTextColor(txtClr);

        String bgColor = items.get(pos).getModel();
        // The background follows the same parsing rule, falling back to opaque white when getModel
        // is null or empty.
        int bgClr =0xFFFFFFFF; // opaque white
        if (bgColor != null && !bgColor.equalsIgnoreCase("")) {
           bgClr = Color.parseColor(bgColor);
        }
        textView.setBackgroundColor(bgClr);

        return view;
    }

    @Override
    public View getView (int pos, View cnvView, ViewGroup parent) {
        return createView(pos, cnvView, parent);
    }
}
