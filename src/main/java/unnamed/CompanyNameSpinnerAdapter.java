/*
 * Shows CompanyItem names in a spinner, using one custom row for both the selected view and the
 * drop-down. getRowView ignores the recycled view and inflates a new row on each call. It sets the
 * default typeface and the company's name on the row's text view.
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

public class CompanyNameSpinnerAdapter
  extends ArrayAdapter<CompanyItem>
{
  private ArrayList<CompanyItem> items;
  private LayoutInflater inflater;
  
  public CompanyNameSpinnerAdapter(Context context, int textViewResourceId, ArrayList<CompanyItem> list)
  {
    super(context, textViewResourceId, list);
    this.items = list;
    this.inflater = LayoutInflater.from(context);
  }
  
  public View getRowView(int position, View convertView, ViewGroup parent)
  {
    convertView = this.inflater.inflate(R.layout.custom_row_spinner, parent, false);
    TextView label = (TextView)convertView.findViewById(R.id.txt);
    label.setTypeface(FontManager.getInstance().getDefaultTypeface());
    label.setText(((CompanyItem)this.items.get(position)).getName());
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
  
  /**
   * Returns the same list given to the constructor, so a caller can map a selected position back
   * to its CompanyItem.
   */
  public ArrayList<CompanyItem> getItems() {
    return this.items;
  }
}
