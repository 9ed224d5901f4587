/*
 * Lists company names in a ListView and opens the company editing screen when a name is tapped.
 * getView reuses rows through a CompanyHolder stored as the row's tag. On every bind it rewrites
 * the name view's tag with the current position. The shared click listener reads that tag back to
 * pick the CompanyItem and starts UpdateCompanyDetails with its id under "companyID". The context
 * given to the constructor must be an Activity, because the listener casts it to start the screen
 * and set the transition.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.UpdateCompanyDetails;

import java.util.ArrayList;

public class CompanyListAdapter
        extends BaseAdapter
{
    private ArrayList<CompanyItem> companies;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Reassigned on each getView call; it only refers to the holder of the row being bound at that
     * moment.
     */
    private CompanyHolder holder;

    public CompanyListAdapter(Context context, ArrayList<CompanyItem> list)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.companies = list;
    }

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v) {
            // The position comes from the tag written in getView, so it matches the row shown now
            // even after the row has been recycled.
            int pos = Integer.parseInt(v.getTag().toString());
            String companyId = ((CompanyItem)CompanyListAdapter.this.companies.get(pos)).getId();
            ((Activity)CompanyListAdapter.this.context).startActivity(new Intent(CompanyListAdapter.this.context, UpdateCompanyDetails.class).putExtra("companyID", companyId));
            ((Activity)CompanyListAdapter.this.context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    };

    public int getCount()
    {
        return this.companies.size();
    }

    public Object getItem(int position)
    {
        return this.companies.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.custom_row_user_companies, parent, false);
            this.holder = new CompanyHolder();

            this.holder.companyNameView = ((TextView)convertView.findViewById(R.id.txtCompanyAdmin));
            this.holder.companyNameView.setTypeface(FontManager.getInstance().getDefaultTypeface());

            convertView.setTag(this.holder);
        } else {
            this.holder = ((CompanyHolder)convertView.getTag());
        }

        // Set on every bind, not only on inflation, because a recycled row would otherwise keep
        // the previous row's position.
        this.holder.companyNameView.setTag(Integer.valueOf(position));
        this.holder.companyNameView.setOnClickListener(this.clickListener);

        this.holder.companyNameView.setText(((CompanyItem)this.companies.get(position)).getName());
        return convertView;
    }

    class CompanyHolder {
        TextView companyNameView;

        CompanyHolder() {}
    }
}
