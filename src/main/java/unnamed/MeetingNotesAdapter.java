/*
 * Lists Credentials2 entries as meeting-note rows, with getUsername as a bold title and
 * getPassword as the description. Rows are recycled through a holder stored in each view's tag,
 * and fonts are set only when a row is first inflated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class MeetingNotesAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holder of the row most recently bound. Every getView call reassigns it.
     */
    private MeetingNotesHolder holder;
    private ArrayList<Credentials2> notes;
    private LayoutInflater inflater;

    public MeetingNotesAdapter(Context context, ArrayList<Credentials2> notes) {
        super();
        this.context = context;
        this.notes = notes;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an entry when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meeting_notes_item, parent, false);
            holder = new MeetingNotesHolder();
            holder.title = (TextView) convertView.findViewById(R.id.txtMeetingNotesTitle);
            holder.description = (TextView) convertView.findViewById(R.id.txtMeetingNotesDescription);
            // Bold is applied on top of the shared default typeface through setTypeface's style
            // argument.
            holder.title.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
            holder.description.setTypeface(FontManager.getInstance().getDefaultTypeface());

            convertView.setTag(holder);
        } else {
            holder = (MeetingNotesHolder) convertView.getTag();
        }

        // Both texts are set on every bind because a recycled row still shows the previous entry.
        holder.title.setText(notes.get(position).getUsername());
        holder.description.setText(notes.get(position).getPassword());
        return convertView;
    }

    class MeetingNotesHolder {
        TextView title;
        TextView description;
    }
}
