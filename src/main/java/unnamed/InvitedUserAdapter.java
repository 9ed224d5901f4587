/*
 * Shows one row per invited user with name, email and login count. A holder stored as the row's
 * tag lets recycled rows skip the view lookups.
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

public class InvitedUserAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only ever refers to the row being bound.
	 */
	private InvitedUserRowHolder holder;
	private Context context;
	private ArrayList<AccountListResponse> users;

	public InvitedUserAdapter(Context context, ArrayList<AccountListResponse> users) {
		this.context = context;
		this.holder = holder;
		this.users = users;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.invite_usercustomer_listitem, parent, false);
			holder = new InvitedUserRowHolder();
			holder.nameText = (TextView) v.findViewById(R.id.txtUserName);
			holder.emailText = (TextView) v.findViewById(R.id.txtUserEmail);
			holder.loginCountText = (TextView) v.findViewById(R.id.txtLoginCount);
			// Fonts are applied only on inflation; recycled rows already carry them.
			holder.nameText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.emailText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.loginCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			v.setTag(holder);
		} else {
			// Only this method sets the tag, so a recycled row's tag is always an
			// InvitedUserRowHolder.
			holder = (InvitedUserRowHolder) v.getTag();
		}

		// Every bind rewrites all three fields, so nothing from the row's previous user remains.
		holder.nameText.setText(users.get(position).getName());
		holder.emailText.setText(users.get(position).getEmail());
		holder.loginCountText.setText(users.get(position).getLoginCount());
		
		return v;
	}

	class InvitedUserRowHolder {

		TextView nameText;
		TextView emailText;
		TextView loginCountText;
	}

}
