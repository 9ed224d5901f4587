/*
 * Shows SellingUnit names in a MySpinner where a tap on a row, not the spinner's own selection,
 * makes the choice. The closed view and the drop-down both come from getRowView. getRowView tags
 * each label with its position and attaches one shared listener. That listener closes the
 * spinner's popup, then passes this adapter's spinnerId and the tapped unit's id and name to the
 * TemplateListAdapter callback.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.common.MySpinner;

import java.util.ArrayList;

public class ClickableSpinnerAdapter
  extends ArrayAdapter<SellingUnit>
{
  private Activity activity;
  private TemplateListAdapter callback;
  private ArrayList<SellingUnit> items;
  View.OnClickListener itemClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      // The popup is dismissed before the null check, so a tap closes it even when no callback was
      // given.
      ClickableSpinnerAdapter.this.spinner.dismissPopup();
      if (ClickableSpinnerAdapter.this.callback == null) {
        return;
      }
      // The tag holds the position set in getRowView; a tap on position 2 reports items.get(2)'s
      // id and name.
      int position = Integer.parseInt(view.getTag().toString());
      ClickableSpinnerAdapter.this.callback.onItemSelected(ClickableSpinnerAdapter.this.spinnerId, ((SellingUnit)ClickableSpinnerAdapter.this.items.get(position)).getId(), ((SellingUnit)ClickableSpinnerAdapter.this.items.get(position)).getName());
    }
  };
  private LayoutInflater inflater;
  private MySpinner spinner;
  /**
   * Sent back as the first argument of onItemSelected so one callback can tell several spinners
   * apart.
   */
  private int spinnerId;
  
  public ClickableSpinnerAdapter(Activity paramActivity, int paramInt, ArrayList<SellingUnit> paramArrayList, MySpinner paramMySpinner, TemplateListAdapter paramTemplateListAdapter, int paramInt1)
  {
    super(paramActivity, paramInt, paramArrayList);
    this.activity = paramActivity;
    this.items = paramArrayList;
    this.spinner = paramMySpinner;
    this.callback = paramTemplateListAdapter;
    this.spinnerId = paramInt1;
    this.inflater = LayoutInflater.from(paramActivity);
  }
  
  public View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    return getRowView(paramInt, paramView, paramViewGroup);
  }
  
  public View getRowView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A fresh row is inflated on every call and paramView is ignored, so no tag or listener from
    // an earlier position can carry over.
    View row = this.inflater.inflate(R.layout.custom_row_cloudfinalize_spinner, paramViewGroup, false);
    TextView label = (TextView)row.findViewById(R.id.txt);
    label.setText(((SellingUnit)this.items.get(paramInt)).getName());
    label.setTypeface(FontManager.getInstance().getDefaultTypeface());
    label.setTag(Integer.valueOf(paramInt));
    label.setOnClickListener(this.itemClickListener);
    return row;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    return getRowView(paramInt, paramView, paramViewGroup);
  }
}
