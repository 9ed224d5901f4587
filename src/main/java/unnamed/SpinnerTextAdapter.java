/*
 * Displays Template names in a spinner; the closed view and the drop-down are both built by
 * getRowView. Each call inflates a new custom_row_spinner row instead of reusing convertView. It
 * then sets the default typeface and the template's name.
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

public class SpinnerTextAdapter
  extends ArrayAdapter<Template>
{
  private ArrayList<Template> items;
  private LayoutInflater inflater;
  
  public SpinnerTextAdapter(Context context, int textViewResourceId, ArrayList<Template> list) {
    super(context, textViewResourceId, list);
    this.items = list;
    this.inflater = LayoutInflater.from(context);
  }
  
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    return getRowView(position, convertView, parent);
  }
  
  public View getRowView(int position, View convertView, ViewGroup parent)
  {
    convertView = this.inflater.inflate(R.layout.custom_row_spinner, parent, false);
    TextView label = (TextView)convertView.findViewById(R.id.txt);
    label.setText(((Template)this.items.get(position)).getName());
    label.setTypeface(FontManager.getInstance().getDefaultTypeface());
    return convertView;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    return getRowView(position, convertView, parent);
  }
  
  /**
   * Returns the backing list given at construction, so a selected index can be mapped to its
   * Template.
   */
  public ArrayList<Template> getItems() {
    return this.items;
  }
}
