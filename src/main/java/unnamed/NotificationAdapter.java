/*
 * Binds a list of notification items to list rows. Each row shows text from its item, an
 * HTML-rendered body, and a close button whose click passes that row's current item to the
 * MessageClickListener given at construction. Rows are inflated once and then reused through a
 * view holder kept in the view's tag. Every bind rewrites the title, time and body views, and
 * replacing the list through setNotifications refreshes the list view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

/**
 * Lists notification items, each row with a close button that hands its item to the
 * listener.
 */
public class NotificationAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this list, so this initial empty list is never read once
	 * construction ends.
	 */
	private ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Scratch reference reassigned on every getView call; it only points at the row being bound at
	 * that moment.
	 */
	private NotificationViewHolder holder;
	private MessageClickListener listener;
	private int selectedPosition = -1;

	public NotificationAdapter(Context context,
			ArrayList<NotificationItem> notifications, MessageClickListener listener) {
		this.context = context;
		// Keeps the caller's list reference, not a copy, so changes the caller makes show after
		// notifyDataSetChanged; a null list makes getCount throw.
		this.notifications = notifications;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}
	
	public ArrayList<NotificationItem> getNotifications() {
		return notifications;
	}

	public void setNotifications(ArrayList<NotificationItem> notifications) {
		this.notifications = notifications;
		// Tells the attached list view to rebind, so rows read the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int location) {
		return notifications.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Only a new row inflates the layout, looks up its views and applies fonts and the button
		// color; a recycled row takes the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_list_item,
					parent, false);
			holder = new NotificationViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.tvMessageTitle);
			holder.dateTime = (TextView)convertView.findViewById(R.id.tvDateTime);
			holder.titleText =(TextView)convertView.findViewById(R.id.tvMessageTitletext);
			holder.message =(TextView)convertView.findViewById(R.id.tvMessageText);
			holder.closeButton = (Button)convertView.findViewById(R.id.btnClose);
			
			holder.title.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.dateTime.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.titleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.message.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.closeButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
			
			// The button color is applied only when the user data holds a non-empty string, which
			// then goes through Color.parseColor and so must be in a form it accepts, such as
			// #RRGGBB.
			if (SwiftCloudApplication.getInstance().userData.getButtonTextColor() != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getButtonTextColor()))
				holder.closeButton.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getButtonTextColor()));
				
			convertView.setTag(holder);
			
		
		} else {
			holder = (NotificationViewHolder) convertView.getTag();
		}
		
			if (!TextUtils.isEmpty(notifications.get(position).getAuthor()))
				holder.title.setText(notifications.get(position).getDate());
			else
				holder.title.setText("");
			
			// Fields are set only when non-empty. An empty field is cleared, so a recycled row
			// does not keep the previous comment's text.
			if (!TextUtils.isEmpty(notifications.get(position).getTime()))
				holder.dateTime.setText(notifications.get(position).getTime());
			else
				holder.dateTime.setText("");
			
		
			// The body is parsed as HTML, so markup in it becomes styled text rather than showing
			// literally.
			if (!TextUtils.isEmpty(notifications.get(position).getBody()))
				holder.message.setText(Html.fromHtml(notifications.get(position).getBody()));
			else
				holder.message.setText("");
		
			// A fresh listener is set on each bind, so a recycled button reports the item at its
			// current position, not the one it was first created for.
			holder.closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onMessageClick(notifications.get(position));
				}
			});
			
		return convertView;
	}
	
	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class NotificationViewHolder {
		TextView title, dateTime, titleText, message;
		private Button closeButton;
	}
	

}
