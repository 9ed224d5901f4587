/*
 * Spinner adapter over plain strings that draws each one in the default typeface and the
 * product_feature_label color. getView and getDropDownView both delegate to buildView, so the
 * selection and the drop-down entries look the same.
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

public class StringSpinnerAdapter extends ArrayAdapter<String> 
{
    private ArrayList<String> items;
    private LayoutInflater inflater;
    /**
     * The context is kept only to resolve the text color in buildView.
     */
    private Context context;
    public StringSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects) 
    {
        super(context, textViewResourceId, objects);
        items = objects;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    public View buildView(int position, View convertView, ViewGroup parent) 
    {
	    // A new row is inflated on each call and convertView is ignored, so every row starts from
	    // the layout's defaults.
	    View row = inflater.inflate(R.layout.custom_row_spinner, parent, false);
	    TextView txt = (TextView) row.findViewById(R.id.txt);
	    txt.setText(items.get(position));
        txt.setTypeface(FontManager.getInstance().getDefaultTypeface());
        // The color is looked up in resources on every build rather than kept.
        txt.setTextColor(context.getResources().getColor(R.color.product_feature_label));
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
