/*
 * Expandable list whose groups are Ticket objects, shown as supplier cards with an image, an offer
 * count, a title and a description, and whose children are each Ticket's Event items, shown as
 * product rows. getGroupView copies each group's expanded state into its Ticket through
 * setCheckedIn, and groupClickListener reads that state back to choose between collapsing and
 * expanding. If a group's events are still null, a tap instead asks the host SearchAndOffer
 * activity to load offers, and selectedGroup records which group was tapped. Child rows carry a
 * "group@child" tag: tapping the image opens ProductDetails, and tapping the row clears basket
 * state and opens Order.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Order;
import com.mivenex.swiftcloud.ProductDetails;
import com.mivenex.swiftcloud.SearchAndOffer;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;
import java.util.List;

public class OfferExpandableAdapter extends BaseExpandableListAdapter
{
	private Activity activity;
	private List<Ticket> groups;
	private LayoutInflater inflater;
	private SupplierGroupHolder groupHolder;
	private OfferChildHolder childHolder;
	private ExpandableListView expandableListView;
	/**
	 * Starts at 0 and is overwritten on every group tap before offers are loaded or the group is
	 * toggled. It is exposed through getSelectedGroup.
	 */
	private int selectedGroup = 0;

	public OfferExpandableAdapter(Activity activity, List<Ticket> groups, ExpandableListView expandableListView)
	{
		this.groups = groups;
		this.activity = activity;
		this.expandableListView = expandableListView;
		inflater = LayoutInflater.from(activity);
	}

	public List<Ticket> getGroups()
	{
		return groups;
	}

	public int getSelectedGroup()
	{
		return selectedGroup;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return groups.get(groupPosition).getEvents().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids come from hashCode, and hasStableIds returns true, so an Event's hash must stay the
		// same for as long as it is listed.
		return groups.get(groupPosition).getEvents().get(childPosition).hashCode();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Same holder pattern as the group rows. The childHolder field is overwritten on every
		// call.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.custom_row_product_list, parent, false);
			childHolder = new OfferChildHolder();
			childHolder.rowContainer = (RelativeLayout) convertView.findViewById(R.id.relComanyRow);
			childHolder.logoImage = (ImageView) convertView.findViewById(R.id.imgCompanyLogo);
			childHolder.nameText = (TextView) convertView.findViewById(R.id.txtProductName);
			childHolder.offerText = (TextView) convertView.findViewById(R.id.txtOffer);
			childHolder.skuText = (TextView) convertView.findViewById(R.id.txtSKU);
			childHolder.priceText = (TextView) convertView.findViewById(R.id.txtPrice);

			childHolder.nameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			childHolder.offerText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			childHolder.skuText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			childHolder.priceText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			convertView.setTag(childHolder);
		}
		else
		{
			childHolder = (OfferChildHolder) convertView.getTag();
		}
		Ticket supplier = groups.get(groupPosition);
		Event details = supplier.getEvents().get(childPosition);

		// The event's currency value is used as the image URL. When it is null or empty, any
		// pending load is cancelled and the recycled image is cleared.
		if ((details.getCurrency() != null) && !details.getCurrency().equalsIgnoreCase(""))
		{
			ImageLoader.getInstance().displayImage(details.getCurrency(), childHolder.logoImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		}
		else
		{
			ImageLoader.getInstance().cancelDisplayTask(childHolder.logoImage);
			childHolder.logoImage.setImageDrawable(null);
		}
		childHolder.nameText.setText(details.getOrganizer());
		// The labels are fixed prefixes; for example, notes "10%" become "Offer    10%".
		childHolder.offerText.setText("Offer    " + details.getNotes());
		childHolder.skuText.setText("SKU    " + details.getEndDate());
		childHolder.priceText.setText("Price   " + details.getContact());
		// tag holds "group@child" so the listeners can find the item
		childHolder.rowContainer.setTag(groupPosition + "@" + childPosition);
		childHolder.rowContainer.setOnClickListener(orderClickListener);
		// The image carries the same tag as the row, so both listeners parse the same string; for
		// example, group 2 and child 5 give "2@5".
		childHolder.logoImage.setTag(groupPosition + "@" + childPosition);
		childHolder.logoImage.setOnClickListener(childDetailsListener);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A null or empty events list gives 0 children, so a group whose offers have not been
		// loaded shows no rows.
		ArrayList<Event> children = groups.get(groupPosition).getEvents();
		if ((children != null) && (children.size() > 0))
		{
			System.out.println("Child for group [" + groupPosition + "] is [" + children.size() + "]");
			return children.size();
		}
		else
		{
			return 0;
		}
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
		// Group ids come from Ticket.hashCode, which the stable-id contract relies on.
		return groups.get(groupPosition).hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.custom_row_product_offer, parent, false);
			groupHolder = new SupplierGroupHolder();
			groupHolder.container = (RelativeLayout) convertView.findViewById(R.id.relSupplier);
			groupHolder.profileImage = (ImageView) convertView.findViewById(R.id.imgCompanyProfile);
			groupHolder.plusImage = (ImageView) convertView.findViewById(R.id.imgPlus);
			groupHolder.offersText = (TextView) convertView.findViewById(R.id.txtOffers);
			groupHolder.supplierNameText = (TextView) convertView.findViewById(R.id.txtSupplierName);
			groupHolder.addressText = (TextView) convertView.findViewById(R.id.txtAddressLine3);

			groupHolder.offersText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			groupHolder.supplierNameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			groupHolder.addressText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			convertView.setTag(groupHolder);
		}
		else
		{
			groupHolder = (SupplierGroupHolder) convertView.getTag();
		}		
		Ticket supplier = groups.get(groupPosition);
		// The expanded state is written into the model on every bind, so isCheckedIn matches what
		// the list shows. groupClickListener depends on this when it decides whether to collapse
		// or expand.
		supplier.setCheckedIn(isExpanded);
		if ((supplier.getVenueName() != null) && !supplier.getVenueName().equalsIgnoreCase(""))
		{
			ImageLoader.getInstance().displayImage(supplier.getVenueName(), groupHolder.profileImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
		}
		else
		{
			ImageLoader.getInstance().cancelDisplayTask(groupHolder.profileImage);
			groupHolder.profileImage.setImageDrawable(null);
		}
		groupHolder.plusImage.setTag(groupPosition);
		groupHolder.plusImage.setOnClickListener(groupClickListener);
		groupHolder.container.setTag(groupPosition);
		groupHolder.container.setOnClickListener(groupClickListener);		
		// For example, notes "3" become "3 Offers Available".
		groupHolder.offersText.setText(supplier.getNotes() + " Offers Available");
		groupHolder.supplierNameText.setText(supplier.getTitle());
		groupHolder.addressText.setText(supplier.getDescription());
		
		// A minus icon marks an expanded group, and a plus icon marks a collapsed one.
		if (supplier.isCheckedIn())
		{
			groupHolder.plusImage.setBackgroundResource(R.drawable.offer_minus);
		}
		else
		{
			groupHolder.plusImage.setBackgroundResource(R.drawable.offer_plus_transparent);
		}	
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	View.OnClickListener groupClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag holds the group position as an Integer, set in getGroupView.
			int position = Integer.parseInt(v.getTag().toString());
			selectedGroup = position;
			// Null events mean the offers have not been fetched. The host must be a SearchAndOffer
			// or the cast throws, and in this case the group is not expanded.
			if (groups.get(position).getEvents() == null)
			{
				((SearchAndOffer) activity).loadOfferDetails();
				
			}
			else
			{
				// Toggles the group based on the state recorded in the last bind.
				// notifyDataSetChanged then rebinds the group, which refreshes the plus/minus
				// icon.
				if (groups.get(position).isCheckedIn())
				{
					expandableListView.collapseGroup(position);
				}
				else
				{
					expandableListView.expandGroup(position);
				}				
				notifyDataSetChanged();
			}
		}
	};

	View.OnClickListener childDetailsListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Splitting "2@5" on "@" gives the group index 2 and the child index 5.
			String[] positions = v.getTag().toString().split("@");
			int groupPosition = Integer.parseInt(positions[0]);
			int childPosition = Integer.parseInt(positions[1]);
			Event details = groups.get(groupPosition).getEvents().get(childPosition);
			// The details screen opens only when the event has an image URL; without one, the tap
			// does nothing.
			if ((details.getCurrency() != null) && !details.getCurrency().equalsIgnoreCase(""))
			{
				activity.startActivity(new Intent(activity, ProductDetails.class).putExtra("name", details.getOrganizer()).putExtra("sku", details.getEndDate()).putExtra("id", details.getName()));
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	};

	View.OnClickListener orderClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String[] positions = v.getTag().toString().split("@");
			int groupPosition = Integer.parseInt(positions[0]);
			int childPosition = Integer.parseInt(positions[1]);
			Event details = groups.get(groupPosition).getEvents().get(childPosition);

			((SwiftCloudApplication) activity.getApplication()).setBasketState((BasketState) null);
			// Any basket state on the application is cleared first, and an empty basketID is
			// passed. Order then receives the event's fields as extras.
			activity.startActivity(new Intent(activity, Order.class).putExtra("basketID", "").putExtra("campID", details.getDescription()).putExtra("suppName", details.getCategory())
					.putExtra("pName", details.getOrganizer()).putExtra("url", details.getCurrency()).putExtra("sku", details.getEndDate()).putExtra("sID", details.getName())
					.putExtra("bPrice", details.getContact()).putExtra("bUnit", details.getWebsite()).putExtra("company", details.getLocation()).putExtra("stock", details.getPrice())
					.putExtra("accRef", details.getStartDate()).putExtra("dCode", details.getTags()).putExtra("dPercent", details.getOwner()));
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	};

	/**
	 * Cached child views of one group row, stored in that row's tag.
	 */
	static class SupplierGroupHolder
	{
		RelativeLayout container;
		ImageView profileImage, plusImage;
		TextView offersText, supplierNameText, addressText;
	}

	/**
	 * Cached child views of one product row, stored in that row's tag.
	 */
	static class OfferChildHolder
	{
		RelativeLayout rowContainer;
		ImageView logoImage;
		TextView nameText, offerText, skuText, priceText;
	}
}
