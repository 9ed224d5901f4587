/*
 * Renders message rows for a list of Order2 records with one row layout that holds a date section,
 * a supplier message section and a user message section, and each branch shows one of the three.
 * The record's user flag picks the branch: an empty flag means a date row, "Y" means a user
 * message and any other value means a supplier message. Unread supplier rows show a mark-as-read
 * button whose click hands the record to the NotificationActionListener. Binding runs inside a
 * catch-all, so an exception while a row is filled is printed and the row is returned as far as it
 * was bound.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

/**
 *  Custom adapter to handle the list of messages.
 *  Each row shows either a date, a supplier message or a user message, which requires
 *  separate layouts and hiding/showing of list items.
 */
public class MessageListAdapter extends BaseAdapter 
{

    /**
     * The constructor replaces this initial empty list with the list it is given.
     */
    private ArrayList<Order2> messages = new ArrayList<Order2>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives the record when the mark-as-read button of a supplier message is clicked.
     */
    private NotificationActionListener listener;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private MessageViewHolder holder;
    /**
     * Caches the views of one inflated row for all three sections, so a recycled row does not
     * repeat the findViewById lookups.
     */
    class MessageViewHolder
    {
        private TextView fromUserView;
        private TextView dateTimeView;
        private TextView notificationTitleView;
        private TextView notificationTextView;
        private TextView dateView;
        private ImageView messageCountImage;
        private Button markReadButton;
        private TextView userDateTimeView;
        private TextView userNotificationTitleView;
        private TextView userNotificationTextView;
        private LinearLayout userMessageLayout;
        private LinearLayout supplierMessageLayout;
        private LinearLayout supplierMessageContainer;
        private LinearLayout dateContainer;
    }
 
    public MessageListAdapter(Context context, ArrayList<Order2> list, NotificationActionListener listener) 
    {
        this.context = context;
        this.messages = list;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }
 
    @Override
    public int getCount() {
        return messages.size();
    }
 
    @Override
    public Object getItem(int position) 
    {
        return messages.get(position);
    }
 
    @Override
    public long getItemId(int position) 
    {
        return position;
    }
 
    /*
     * getView method to find if the message is of type date or user message or supplier message
     * and corresponding layout is selected to show the data of the message
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        // A null convertView means a fresh row: it is inflated, every view is looked up once and
        // the holder is stored as the row's tag. Otherwise the stored holder is reused, and each
        // branch below resets visibility because the row may have shown another kind of message.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.messages_list_item, parent, false);
            holder = new MessageViewHolder();
            
            //Supplier portion
            holder.fromUserView = (TextView)convertView.findViewById(R.id.tvFromUser);
            holder.dateTimeView = (TextView)convertView.findViewById(R.id.tvDateTime);
            holder.notificationTitleView = (TextView)convertView.findViewById(R.id.tvNotificationTitle);
            holder.notificationTextView = (TextView)convertView.findViewById(R.id.tvNotificationText);
            holder.dateView = (TextView)convertView.findViewById(R.id.tvDate);
            holder.messageCountImage = (ImageView)convertView.findViewById(R.id.imgMessageCount);
            holder.markReadButton = (Button)convertView.findViewById(R.id.btnMarkread);
            
            //User portion
            holder.userDateTimeView = (TextView)convertView.findViewById(R.id.tvUserDateTime);
            holder.userNotificationTitleView = (TextView)convertView.findViewById(R.id.tvUserNotificationTitle);
            holder.userNotificationTextView = (TextView)convertView.findViewById(R.id.tvUserNotificationText);
            
            holder.supplierMessageLayout = (LinearLayout)convertView.findViewById(R.id.llSupplierMessage);
            holder.userMessageLayout = (LinearLayout)convertView.findViewById(R.id.llUserMessage);
            holder.supplierMessageContainer = (LinearLayout)convertView.findViewById(R.id.llSupplierMessageContainer);
            holder.dateContainer = (LinearLayout)convertView.findViewById(R.id.llDateContainer);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (MessageViewHolder)convertView.getTag();
        }
 
        try
        {
            /*
             * If the user flag is empty the row is a date row. Only the date is displayed,
             * with layout visibility changed accordingly.
             */
            if (TextUtils.isEmpty(messages.get(position).getUserFlag()))
            {
                // A null flag and an empty flag both land here, and both message sections are
                // hidden.
                holder.dateContainer.setVisibility(View.VISIBLE);
                
                holder.supplierMessageLayout.setVisibility(View.GONE);
                holder.userMessageLayout.setVisibility(View.GONE);
                
                holder.dateView.setText(messages.get(position).getDate());
                // This is logged at error level on every bind of a date row.
                Log.e("getview","In if and date should be visible -->"+messages.get(position).getDate());
            }
             /*
             * If the user flag is set but is not "Y" then message is a supplier message
             * so the supplier message layout is displayed along with false visibility of other layout
             * accordingly.
             */
            else if (!TextUtils.isEmpty(messages.get(position).getUserFlag()) &&
                    !messages.get(position).getUserFlag().equalsIgnoreCase("Y"))
            {
                // Reaching this branch means the flag is non-empty and not "Y" in any case, for
                // example "N".
                holder.supplierMessageLayout.setVisibility(View.VISIBLE);
                holder.userMessageLayout.setVisibility(View.GONE);
                holder.dateContainer.setVisibility(View.GONE);
                
                // The date label and time are joined by a comma with no space, so "Today" and
                // "10:30" give "Today,10:30".
                holder.dateTimeView.setText(messages.get(position).getDateLabel() + "," + messages.get(position).getTime());
                holder.dateTimeView.setTypeface(FontManager.getInstance().getDefaultTypeface());
                holder.fromUserView.setTypeface(FontManager.getInstance().getDefaultTypeface());
                holder.markReadButton.setTypeface(FontManager.getInstance().getDefaultTypeface());

                // Title visibility is set in both branches because a recycled row may have shown
                // or hidden it.
                if (TextUtils.isEmpty(messages.get(position).getTitle()))
                {
                    holder.notificationTitleView.setVisibility(View.GONE);
                }
                else
                {
                    holder.notificationTitleView.setVisibility(View.VISIBLE);
                    // Unread ("U") supplier messages show the button and the count image, which
                    // takes the header color; read messages hide both.
                    if (!(TextUtils.isEmpty(messages.get(position).getReadStatus())) 
                            && messages.get(position).getReadStatus().equalsIgnoreCase("U"))
                    {
                        holder.markReadButton.setVisibility(View.VISIBLE);
                        holder.messageCountImage.setVisibility(View.VISIBLE);
                        // Color.parseColor throws on a header color string it cannot parse, and
                        // the outer catch then ends the bind for this row.
                        holder.messageCountImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
                    }
                    else
                    {
                        holder.markReadButton.setVisibility(View.GONE);
                        holder.messageCountImage.setVisibility(View.GONE);
                        holder.messageCountImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Title and text are parsed as HTML, so markup in them is rendered rather than
                    // shown as written.
                    holder.notificationTitleView.setText(Html.fromHtml(messages.get(position).getTitle()));
                }
                
                if (TextUtils.isEmpty(messages.get(position).getText()))
                {
                    holder.notificationTextView.setVisibility(View.GONE);
                }
                else
                {
                    holder.notificationTextView.setVisibility(View.VISIBLE);
                    holder.notificationTextView.setText(Html.fromHtml(messages.get(position).getText()));
                }
                
                /*
                 * Onclick in the mark as read button passes this message to the listener.
                 */
                holder.markReadButton.setOnClickListener(new View.OnClickListener() 
                {
                    @Override
                    public void onClick(View v) 
                    {
                        // The position is captured when the row is bound, so the click reports
                        // whatever record is at that index in the list at click time.
                        listener.markMessageRead(messages.get(position));
                    }
                });
            }
            /*
             * If the user flag is "Y" then message is a user generated message
             * so the user message layout is displayed along with false visibility of other layout
             * accordingly.
             */
            else 
            {
                // User rows hide the supplier and date sections and show only the time, without
                // the date label.
                holder.supplierMessageLayout.setVisibility(View.GONE);
                holder.userMessageLayout.setVisibility(View.VISIBLE);
                holder.dateContainer.setVisibility(View.GONE);
                holder.userDateTimeView.setTypeface(FontManager.getInstance().getDefaultTypeface());
                holder.userNotificationTitleView.setTypeface(FontManager.getInstance().getDefaultTypeface());
                holder.userNotificationTextView.setTypeface(FontManager.getInstance().getDefaultTypeface());
                
                holder.userDateTimeView.setText(messages.get(position).getTime());
                
                // As for supplier rows, an empty title or text hides its view, and both cases are
                // set because the row may be recycled.
                if (TextUtils.isEmpty(messages.get(position).getTitle()))
                {
                    holder.userNotificationTitleView.setVisibility(View.GONE);
                }
                else
                {
                    holder.userNotificationTitleView.setVisibility(View.VISIBLE);
                    holder.userNotificationTitleView.setText(Html.fromHtml(messages.get(position).getTitle()));
                }
                if (TextUtils.isEmpty(messages.get(position).getText()))
                {
                    holder.userNotificationTextView.setVisibility(View.GONE);
                }
                else
                {
                    holder.userNotificationTextView.setVisibility(View.VISIBLE);
                    holder.userNotificationTextView.setText(Html.fromHtml(messages.get(position).getText()));
                }
            }
           
        }
        catch (Throwable p)
        {
            // Any Throwable, such as a bad color string or an index outside the list, is printed
            // and swallowed. The row is still returned with whatever was set before the failure.
            p.printStackTrace();
        }
 
        return convertView;
    }
}
