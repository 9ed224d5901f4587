/*
 * Backs a single-choice list of CheckedTextView rows, one per option string, with the row at
 * selectedPosition shown checked. Choosing a row stores its index, refreshes the list and returns
 * a FilterOption to the calling screen. A row is chosen either by a click or automatically when
 * exactly two options exist. The result's name is copied from the template passed in, and its
 * value is the chosen option text. It is put on the host activity's own intent under
 * "selected_option" before the activity finishes, so context must be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class CheckedListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> options;
    private LayoutInflater inflater;
    /**
     * Index of the checked row. It starts at 0, so the first option shows as checked until a
     * choice is made, and -1 means no selection.
     */
    private int selectedPosition = 0;
    private FilterOption resultTemplate;  // pass filterId back to activator

    class ViewHolder {
        private CheckedTextView label;
    }

    public CheckedListAdapter(Context context, ArrayList<String> optionsList,
                              FilterOption template) {
        inflater = LayoutInflater.from(context);
        options = optionsList;
        this.context = context;
        this.resultTemplate = template;
    }

    /**
     * Returns "" only for -1. Any other out-of-range index makes ArrayList.get throw.
     */
    public String getSelectedText() {
        return ((selectedPosition!=-1) ? options.get(selectedPosition) : "");
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewReferent = null;

        // reuse the recycled row view when one is passed in
        if (convertView == null) {

            // inflating view using membered layout inflater
            viewReferent = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.checked_list_item, parent, false);
            viewReferent.label =
                    (CheckedTextView) convertView.findViewById(R.id.checked_text);

            convertView.setTag(viewReferent);  // required for holder
        }
        else {
            viewReferent = (ViewHolder) convertView.getTag();
        }

        viewReferent.label.setText(options.get(position));
        // checked status provide user feedback
        viewReferent.label.setChecked(position == selectedPosition);

        // the last option is selected automatically when the list holds two entries
        if (options.size() == 2 && position == options.size()-1) {

            // Runs when the last row of a two-option list is bound. With ["A","B"], drawing row 1
            // sets the result value to "B" and closes the screen without waiting for a tap.
            selectedPosition = position;
            this.notifyDataSetChanged();

            Intent intent = ((Activity) context).getIntent();
            FilterOption filter = new FilterOption();
            filter.setName(resultTemplate.getName());
            filter.setValue(getSelectedText());
            intent.putExtra("selected_option", filter);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }

        // A new listener is attached on every bind, so a recycled row reports the position it
        // currently shows, not the one it was first created for.
        viewReferent.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();

                Intent intent = ((Activity) context).getIntent();
                FilterOption filter = new FilterOption();
                filter.setName(resultTemplate.getName());
                filter.setValue(getSelectedText());
                intent.putExtra("selected_option", filter);

                ((Activity) context).setResult(Activity.RESULT_OK, intent);

                ((Activity) context).finish(); // return choice to caller
            }
        });

        return convertView;
    }
}
