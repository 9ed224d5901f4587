/*
 * Drives an expandable list of media. Each Category is a group headed by its name, and its items
 * are child rows with a name and a type icon. An item's getZip value picks both the icon and, on
 * tap, the viewer to launch, and getState supplies the URL handed to that viewer. Group and child
 * views reuse rows through holders kept in the view tags. The group list is read in place on every
 * call, and the adapter keeps no data set observers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.ImageGalleryActivity;
import com.mivenex.swiftcloud.ProductTechSheetViewer;
import com.mivenex.swiftcloud.VideoPlayback;
import com.mivenex.swiftcloud.YouTubePlayerActivity;

import java.util.ArrayList;

public class MediaLibraryAdapter implements ExpandableListAdapter {
    private Context context;

    private LayoutInflater inflater;
    /**
     * Holders of the group row and child row most recently bound; each get*View call reassigns its
     * own.
     */
    private MediaGroupHolder groupHolder;
    private MediaItemHolder holder;
    private ArrayList<Category> groups;

    public MediaLibraryAdapter(Context context, ArrayList<Category> groups) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // The id comes from the item's hashCode, so it follows the item object rather than its
        // position.
        return groups.get(groupPosition).getItems().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.media_library_item, parent, false);
            // The typeface is applied only when a row is inflated; recycled rows keep it.
            holder = new MediaItemHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txtMediaName);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_mediaicon);
            holder.row = (RelativeLayout) convertView.findViewById(R.id.relChildItem);
            holder.name.setTypeface(FontManager.getInstance().getDefaultTypeface());

            convertView.setTag(holder);
        } else {
            holder = (MediaItemHolder) convertView.getTag();
        }

        // The type is read once at bind time and captured by the click listener, so a tap uses the
        // type the row was bound with.
        final String type = groups.get(groupPosition).getItems().get(childPosition).getZip();

        // Type matching ignores case. A type other than these four leaves whatever icon the
        // inflated or recycled row already had.
        if (type.equalsIgnoreCase("PDF")) {
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_pdf));
        } else if (type.equalsIgnoreCase("IMAGE")) {
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_image));
        }else if (type.equalsIgnoreCase("VIDEO")) {
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_video));
        }else if (type.equalsIgnoreCase("YOUTUBE")) {
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_youtube));
        }

        // The child row's label comes from getCity.
        holder.name.setText(groups.get(groupPosition).getItems().get(childPosition).getCity());

        holder.row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and empty, so an item without a URL does
                // nothing on tap.
                if (!TextUtils.isEmpty(groups.get(groupPosition).getItems().get(childPosition)
                        .getState())) {
                    Intent intent = null;
                    if (type.equalsIgnoreCase("PDF")) {
                        intent = new Intent(context, ProductTechSheetViewer.class);
                        // The PDF viewer gets a fromMedia flag set to true along with the url
                        // extra.
                        intent.putExtra("fromMedia", true);
                        intent.putExtra("url", groups.get(groupPosition).getItems().get(childPosition)
                                .getState());
                    } else if (type.equalsIgnoreCase("IMAGE")) {
                        // The image gallery takes the URL under the imageurl key, not url.
                        intent = new Intent(context, ImageGalleryActivity.class);
                        intent.putExtra("imageurl", groups.get(groupPosition).getItems().get(childPosition)
                                .getState());
                    } else if (type.equalsIgnoreCase("VIDEO")) {
                        intent = new Intent(context, VideoPlayback.class);
                        intent.putExtra("url", groups.get(groupPosition).getItems().get(childPosition)
                                .getState());
                        // The video player also gets "L" as its orientation extra.
                        intent.putExtra("orientation", "L");
                    }
                    else if (type.equalsIgnoreCase("YOUTUBE")) {
                        holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_youtube));
                        // Below API level 17 the URL is handed to whatever app handles ACTION_VIEW
                        // for it. From 17 on it opens in the in-app player with the same url and
                        // orientation extras as VIDEO.
                        if (Build.VERSION.SDK_INT < 17) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(groups.get(groupPosition).getItems()
                                    .get(childPosition).getState()));
                        } else {
                            intent = new Intent(context, YouTubePlayerActivity.class);
                            intent.putExtra("url", groups.get(groupPosition).getItems()
                                    .get(childPosition).getState());
                            intent.putExtra("orientation", "L");
                        }
                        }
                    else {
                        // An unknown type leaves intent null, and returning here keeps
                        // startActivity from being called with it.
                        return;
                    }
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // The child count is the size of the group's item list, the same list that getChild and
        // getChildView index into.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public long getCombinedChildId(long groupId, long childId)
    {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId)
    {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are positions, so they change when groups are reordered or removed.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Group headers reuse rows the same way children do: a holder is created once per inflated
        // view and kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.media_library_title, parent, false);
            groupHolder = new MediaGroupHolder();
            groupHolder.heading = (TextView) convertView.findViewById(R.id.heading);
            groupHolder.heading.setTypeface(FontManager.getInstance().getDefaultTypeface());
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (MediaGroupHolder) convertView.getTag();
        }
        // Heading text comes from Category.getName and is set on every bind, so recycled headers
        // are relabelled.
        groupHolder.heading.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    class MediaGroupHolder
    {
        TextView heading;
    }

    class MediaItemHolder
    {
        TextView name;
        ImageView icon;
        RelativeLayout row;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Children report as selectable, but taps are handled by the row listener set in
        // getChildView.
        return true;
    }

    /**
     * Empty when there are no groups, so that the list shows its empty view.
     */
    @Override
    public boolean isEmpty()
    {
        return groups.isEmpty();
    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
    }
}
