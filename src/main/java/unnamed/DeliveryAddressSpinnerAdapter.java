/*
 * Feeds a spinner with address strings, read from ProductKey objects through getSku. getRowView
 * reuses rows through an AddressHolder stored in the row tag. When the user data holds a menu text
 * colour, the text is drawn in that colour. getItem returns the same string as getAddress, so a
 * selection yields the text rather than the object.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressSpinnerAdapter
  extends BaseAdapter
{
  private List<Object> items;
  private LayoutInflater inflater;
  
  public DeliveryAddressSpinnerAdapter(Context context, int textViewResourceId, List<?> list)
  {
    // The list must be an ArrayList, since any other List fails this cast. Its elements must be
    // ProductKey objects or null.
    this.items = ((ArrayList)list);
    this.inflater = LayoutInflater.from(context);
  }
  
  private AddressHolder holder;
  
  public View getRowView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.custom_row_spinner_delivery_address, parent, false);
      this.holder = new AddressHolder();
      this.holder.nameView = ((TextView)convertView.findViewById(R.id.txt));
      this.holder.nameView.setTypeface(FontManager.getInstance().getDefaultTypeface());
      
      // The colour is applied only when a row is inflated, and reused rows keep it.
      // Color.parseColor expects a form such as "#RRGGBB".
      if (SwiftCloudApplication.getInstance().userData.getMenuTextColour() != null)
      {
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getMenuTextColour()))
        {
          this.holder.nameView.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getMenuTextColour()));
        }
      }
      convertView.setTag(this.holder);
    }
    else
    {
      this.holder = ((AddressHolder)convertView.getTag());
    }
    // A position past the list's end or a null entry leaves the row's text as it was. On a
    // recycled row, that is the earlier row's text.
    if (position < this.items.size())
    {
      if (this.items.get(position) != null)
      {
        this.holder.nameView.setText(((ProductKey)this.items.get(position)).getSku());
      }
    }
    return convertView;
  }
  
  public String getAddress(int position)
  {
    return ((ProductKey)this.items.get(position)).getSku();
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Object getItem(int position)
  {
    return getAddress(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    return getRowView(position, convertView, parent);
  }
  
  class AddressHolder {
    TextView nameView;
    
    AddressHolder() {}
  }
}
