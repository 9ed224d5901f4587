/*
 * Lists Profile entries by their getBio text and opens the products screen for the tapped one.
 * getView tags the name view with its position. One click listener serves all rows: it reads that
 * tag back to find the entry and passes its getAvatarUrl and getNickname to OffersProducts as the
 * sid and pct extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.OffersProducts;

import java.util.ArrayList;

public class OfferCategoriesAdapter extends BaseAdapter
{
    /**
     * Holder of the row most recently bound. Every getView call reassigns it.
     */
    private OfferCategoryHolder holder;
    private Activity activity;
    private ArrayList<Profile> offers;
    private LayoutInflater inflater;

    public OfferCategoriesAdapter(Activity activity, ArrayList<Profile> offers)
    {
        this.activity = activity;
        this.offers = offers;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount()
    {
        return offers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.custom_row_menu_offer_categories, parent, false);
            holder = new OfferCategoryHolder();
            holder.categoryName = (TextView) convertView.findViewById(R.id.txtOfferCategory);
            holder.categoryName.setTypeface(FontManager.getInstance().getDefaultTypeface());
            convertView.setTag(holder);
        } else{
            holder = (OfferCategoryHolder) convertView.getTag();
        }

        holder.categoryName.setText(offers.get(position).getBio());
        // The tag is reset on every bind so a recycled row reports its current position. The click
        // target is the name text, not the whole row.
        holder.categoryName.setTag(position);
        holder.categoryName.setOnClickListener(onRowClickListener);

        return convertView;
    }

    View.OnClickListener onRowClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds an Integer, so toString followed by parseInt gives the position back;
            // a tag of 4 becomes "4" and then 4.
            int position=Integer.parseInt(view.getTag().toString());
            activity.startActivity(new Intent(activity, OffersProducts.class)
            .putExtra("sid", offers.get(position).getAvatarUrl())
            .putExtra("pct", offers.get(position).getNickname()));
            // The slide transition is requested right after startActivity, which is when
            // overridePendingTransition takes effect.
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    };

    class OfferCategoryHolder
    {
        TextView categoryName;
    }
}
