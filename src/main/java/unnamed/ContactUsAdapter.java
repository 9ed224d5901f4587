/*
 * Fills a list of contact entries, each row showing a title, a description and an icon, and turns
 * a tap on the description into a dial, mail or browser request. getView binds each row from the
 * ContactDetail at its position. It styles text and icon colours from the SwiftCloudApplication
 * singleton's user data and header colour, and picks the icon from the entry's type. The same
 * type, matched without regard to case as PHONE, EMAIL or WEB, decides in the click listener which
 * Intent is built from the description and started through the constructor's Context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class ContactUsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ContactDetail> items = new ArrayList<>();

	public ContactUsAdapter(Context context, ArrayList<ContactDetail> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Reassigned on every getView call, either to a fresh holder for a newly inflated row or to
	 * the one tagged on a recycled row, so it is only meaningful within a single call.
	 */
	private ContactUsHolder holder;

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		// A null view means there is nothing to recycle, so a row is inflated and its three child
		// views are cached in a holder stored as the row's tag; later reuse then skips
		// findViewById.
		if (view == null) {
			view = inflater.inflate(R.layout.contact_us_item, container, false);
			holder = new ContactUsHolder();

			holder.title = (TextView) view.findViewById(R.id.cui_tvTitle);
			holder.description = (TextView) view.findViewById(R.id.cui_tvDescription);
			holder.image = (ImageView) view.findViewById(R.id.cui_ivImage);

			view.setTag(holder);
		} else {
			holder = (ContactUsHolder) view.getTag();
		}

		holder.title.setTypeface(FontManager.getInstance().getDefaultTypeface());
		holder.description.setTypeface(FontManager.getInstance().getDefaultTypeface());

		holder.title.setText(items.get(position).getTitle());
		holder.description.setText(items.get(position).getDescription());

		try {
			if(SwiftCloudApplication.getInstance().getUserData()!=null
					&& SwiftCloudApplication.getInstance().getUserData().getContactItemValueColour()!=null
					&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserData().getContactItemValueColour())) {
				holder.description .setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getUserData().getContactItemValueColour()));
			}

			// The header colour is applied first as the icon background and is replaced below only
			// when the user data supplies a non-empty icon colour. Color.parseColor throws on a
			// malformed string, and the catch then skips the rest of this block for the row.
			holder.image.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

			if(SwiftCloudApplication.getInstance().getUserData()!=null
					&& SwiftCloudApplication.getInstance().getUserData().getContactUsIconColour()!=null
					&& !TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserData().getContactUsIconColour())) {
				holder.image.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getUserData().getContactUsIconColour()));
			}

			// An empty or unmatched type leaves whatever image the view already had, which for a
			// recycled row is the previous entry's icon.
			if (items.get(position).getType() != null && !TextUtils.isEmpty(items.get(position).getType())) {

				if (items.get(position).getType().equalsIgnoreCase("PHONE")) {
					holder.image.setImageResource(R.drawable.contact_us_phone);
				} else if (items.get(position).getType().equalsIgnoreCase("EMAIL")) {
					holder.image.setImageResource(R.drawable.contact_us_email);
				} else if (items.get(position).getType().equalsIgnoreCase("WEB")) {
					holder.image.setImageResource(R.drawable.contact_us_web);
				}

			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// A new listener is set on every bind and captures the final position, so a recycled row
		// acts on the entry it now shows.
		holder.description.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				String replyStr = "";

				Intent emailIntent = null;

				// A row with no type does nothing on tap.
				if (items.get(position).getType() == null) {
					return;
				}
				if (items.get(position).getType().equalsIgnoreCase("PHONE")) {
					emailIntent = new Intent(Intent.ACTION_DIAL);
					replyStr = "tel:" + items.get(position).getDescription();
				} else if (items.get(position).getType().equalsIgnoreCase("EMAIL")) {
					emailIntent = new Intent(Intent.ACTION_VIEW);
					// The description is appended as is, followed by an empty query marker.
					replyStr = "mailto:" + items.get(position).getDescription() + "?";
				} else if (items.get(position).getType().equalsIgnoreCase("WEB")) {

					emailIntent = new Intent(Intent.ACTION_VIEW);

					if (items.get(position).getDescription().startsWith("http")) {
						replyStr = items.get(position).getDescription();
					} else {
						replyStr = "http://" + items.get(position).getDescription();
					}
				} else {
					return;
				}

				// Only reached with a non-null Intent, since every unmatched type returned above.
				emailIntent.setData(Uri.parse(replyStr));
				context.startActivity(emailIntent);

			}
		});

		return view;
	}

	class ContactUsHolder {
		private TextView title;
		private TextView description;
		private ImageView image;

	}

}
