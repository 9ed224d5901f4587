/*
 * Shows a product variant's options as name and value pairs taken from LinkItem objects. The label
 * is shown as the name and the url field as the value. getView recycles rows through a
 * VariantOptionHolder stored in the row tag. Typefaces are set only when a row is first inflated,
 * and both texts are set on every bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class VariantOptionAdapter
        extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the one it is given, which must be non-null
     * for getCount to work.
     */
    private ArrayList<LinkItem> options = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only refers to the holder of the row currently being bound; each getView call reassigns it.
     */
    private VariantOptionHolder holder;

    public VariantOptionAdapter(Context context, ArrayList<LinkItem> list)
    {
        this.context = context;
        this.options = list;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return this.options.size();
    }

    public Object getItem(int position)
    {
        return this.options.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.variant_options_item, parent, false);
            this.holder = new VariantOptionHolder();

            this.holder
                    .optionNameView = ((TextView)convertView.findViewById(R.id.txtOption));

            this.holder
                    .optionValueView = ((TextView)convertView.findViewById(R.id.txtOptionValue));

            this.holder.optionNameView
                    .setTypeface(FontManager.getInstance().getDefaultTypeface());

            this.holder.optionValueView
                    .setTypeface(FontManager.getInstance().getDefaultTypeface());

            convertView.setTag(this.holder);
        }
        else {
            this.holder = ((VariantOptionHolder)convertView.getTag());
        }
        // Both texts are set on every call so that a recycled row shows the option for its current
        // position.
        this.holder
                .optionNameView.setText(((LinkItem)this.options.get(position)).getLabel());

        this.holder
                .optionValueView.setText(((LinkItem)this.options.get(position)).getUrl());
        return convertView;
    }

    class VariantOptionHolder
    {
        private TextView optionNameView;

        private TextView optionValueView;

        private VariantOptionHolder() {}
    }
}
