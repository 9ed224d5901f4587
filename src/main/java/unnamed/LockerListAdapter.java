/*
 * Shows CatalogItem lockers as radio rows and lets the user pick one, then report it with an
 * update button. Each item's featured flag holds the selection. Tapping a row or checking its
 * radio sets the flag on that item and clears it on all others, and getView restores the radio and
 * the button from the flag on every bind. The button is visible only on a featured row, and it
 * hands that row's item to the LockerListener.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class LockerListAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this initial empty list with the list it is given.
     */
    private ArrayList<CatalogItem> lockers = new ArrayList<>();
    /**
     * Holder of the row most recently bound, reassigned on every getView call.
     */
    private LockerHolder holder;
    private LockerListener listener;

    public LockerListAdapter(Context context, ArrayList<CatalogItem> lockers, LockerListener listener) {
        this.context = context;
        this.lockers = lockers;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount()
    {
        return lockers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return lockers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.locker_list_item, parent, false);
            holder = new LockerHolder();
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.singleitemCheckBox);
            holder.addressText = (TextView) convertView.findViewById(R.id.txtLockerAddress);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.adapter_parent);
            holder.updateButton = (Button)convertView.findViewById(R.id.btnUpdate);
            convertView.setTag(holder);
        } else {
            holder = (LockerHolder) convertView.getTag();
        }
        try {
            // getLink is passed through Html.fromHtml, so HTML markup in it is rendered rather
            // than shown as text.
            holder.addressText.setText(Html.fromHtml(lockers.get(position).getLink()));

            final LockerHolder rowHolder = holder;
            // Listeners are replaced on every bind, so a recycled row always acts on the position
            // it currently shows.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured holder is this row's own, taken when the row was bound.
                    rowHolder.radioButton.setChecked(true);
                    // Marks this item alone as featured. With lockers A, B and C and B tapped, B
                    // ends up true and A and C false.
                    lockers.get(position).setFeatured(true);
                    for(int i=0;i<lockers.size();i++)
                    {
                        if(i!=position)
                        {
                            lockers.get(i).setFeatured(false);
                        }
                    }

                    rowHolder.updateButton.setVisibility(View.VISIBLE);
                }
            });

            // This listener is attached before the checked state is restored below, so restoring a
            // featured row onto an unchecked recycled radio fires it too. Unchecking is ignored
            // here.
            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        lockers.get(position).setFeatured(true);
                        for(int i=0;i<lockers.size();i++)
                        {
                            if(i!=position)
                            {
                                lockers.get(i).setFeatured(false);
                            }
                        }
                        rowHolder.updateButton.setVisibility(View.VISIBLE);
                        // Rebinding the list makes the other rows uncheck their radios and hide
                        // their buttons to match the cleared flags.
                        notifyDataSetChanged();
                    }
                }
            });

            // Both the radio and the button are set on every bind because a recycled row may still
            // show another item's selection.
            if (lockers.get(position).isFeatured()) {
                holder.radioButton.setChecked(true);
                holder.updateButton.setVisibility(View.VISIBLE);
            } else {
                holder.radioButton.setChecked(false);
                holder.updateButton.setVisibility(View.GONE);
            }

            // Hands this row's item to the listener. The button is shown only while that item is
            // featured.
            holder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLockerSelected(lockers.get(position));
                }
            });
        } catch (Throwable t) {
            // A failure while binding is only printed. The row is still returned, bound as far as
            // the code got.
            t.printStackTrace();
        }
        return convertView;
    }

    class LockerHolder
    {
        private RadioButton radioButton;
        private TextView addressText;
        private RelativeLayout parentLayout;
        private Button updateButton;
    }
}
