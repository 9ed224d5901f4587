/*
 * Lists users with a coloured status badge and opens UserDetails when a row is tapped. Rows are
 * recycled through a UserStatusHolder kept in the row tag. Each bind puts getDistrict in the name
 * view and getExtra in the status text. It then styles the badge from a one-letter code in
 * getPostcode. The row layout's tag is rewritten with the position on every bind. The shared click
 * listener uses that tag to pick the AddressRecord whose street, memo and landmark become the
 * "userID", "campID" and "roleID" extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.UserDetails;

import java.util.ArrayList;

public class UserStatusListAdapter
  extends BaseAdapter
{
  private LayoutInflater inflater;
  private Activity activity;
  private ArrayList<AddressRecord> userList;
  private UserStatusHolder holder;
  
  public UserStatusListAdapter(Activity activity, ArrayList<AddressRecord> list)
  {
    this.activity = activity;
    this.userList = list;
    this.inflater = LayoutInflater.from(activity);
  }
  
  public int getCount()
  {
    return this.userList.size();
  }
  
  public Object getItem(int position)
  {
    return this.userList.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.custom_row_user_status_by_cmp, parent, false);
      this.holder = new UserStatusHolder();
      
      this.holder.rowLayout = ((RelativeLayout)convertView.findViewById(R.id.relRow));
      this.holder.userNameView = ((TextView)convertView.findViewById(R.id.txtUser));
      this.holder.statusView = ((TextView)convertView.findViewById(R.id.txtUserStatus));
      
      this.holder.userNameView.setTypeface(FontManager.getInstance().getDefaultTypeface());
      // Style 1 is Typeface.BOLD, so the status text is bold while the name stays in the plain
      // default typeface.
      this.holder.statusView.setTypeface(FontManager.getInstance().getDefaultTypeface(), 1);
      
      convertView.setTag(this.holder);
    } else {
      this.holder = ((UserStatusHolder)convertView.getTag());
    }
    AddressRecord record = (AddressRecord)this.userList.get(position);
    
    this.holder.userNameView.setText(record.getDistrict());
    
    this.holder.statusView.setText(record.getExtra());
    
    // getPostcode must not be null. Codes match ignoring case, so "a" or "A" gives the active
    // drawable and colour. S, R, D, P and O map the same way to suspended, rejected, deleted,
    // pending and onstop. Any other code sets nothing, so a recycled row keeps its earlier badge
    // styling.
    if (record.getPostcode().equalsIgnoreCase("A")) {
      this.holder.statusView.setBackgroundResource(R.drawable.active);
      this.holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.active));
    } else if (record.getPostcode().equalsIgnoreCase("S")) {
      this.holder.statusView.setBackgroundResource(R.drawable.suspended);
      this.holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.suspended));
    } else if (record.getPostcode().equalsIgnoreCase("R")) {
      this.holder.statusView.setBackgroundResource(R.drawable.rejected);
      this.holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.rejected));
    } else if (record.getPostcode().equalsIgnoreCase("D")) {
      this.holder.statusView.setBackgroundResource(R.drawable.deleted);
      this.holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.deleted));
    } else if (record.getPostcode().equalsIgnoreCase("P")) {
      this.holder.statusView.setBackgroundResource(R.drawable.pending);
      this.holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.pending));
    } else if (record.getPostcode().equalsIgnoreCase("O")) {
      this.holder.statusView.setBackgroundResource(R.drawable.onstop);
      this.holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.onstop));
    }
    
    // Must be set on every bind, because the listener reads the position from this tag and a
    // recycled row would otherwise report an old position.
    this.holder.rowLayout.setTag(Integer.valueOf(position));
    this.holder.rowLayout.setOnClickListener(this.clickListener);
    
    return convertView;
  }
  
  View.OnClickListener clickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      int pos = Integer.parseInt(String.valueOf(v.getTag()));
      
      // Each extra is read from the tapped AddressRecord: getStreet becomes userID, getMemo
      // becomes campID, and getLandmark becomes roleID.
      UserStatusListAdapter.this.activity.startActivity(new Intent(UserStatusListAdapter.this.activity, UserDetails.class).putExtra("userID", ((AddressRecord)UserStatusListAdapter.this.userList.get(pos)).getStreet()).putExtra("campID", ((AddressRecord)UserStatusListAdapter.this.userList.get(pos)).getMemo()).putExtra("roleID", ((AddressRecord)UserStatusListAdapter.this.userList.get(pos)).getLandmark()));
      
      // Called straight after startActivity so the custom transition applies to the screen just
      // opened.
      UserStatusListAdapter.this.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
  };
  
  class UserStatusHolder {
    RelativeLayout rowLayout;
    TextView userNameView;
    TextView statusView;
    
    UserStatusHolder() {}
  }
}
