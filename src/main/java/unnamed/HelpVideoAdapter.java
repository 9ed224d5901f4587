/*
 * Lists help videos by description and opens the video player screen for the tapped row. getView
 * stores each row's position as the tag of its clickable layout. One shared listener reads that
 * tag back to pick the video and passes its URL and orientation to the player.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.VideoPlayback;

import java.util.ArrayList;

public class HelpVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private HelpVideoRowHolder holder;
	private Activity activity;
	private ArrayList<HelpVideo> videos;

	public HelpVideoAdapter(Activity activity, ArrayList<HelpVideo> videos) {
		this.activity = activity;
		this.videos = videos;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Shared by all rows. The tag on the clicked view must be the row's position, because it is
	 * parsed back with Integer.parseInt and used as an index into videos.
	 */
	View.OnClickListener onVideoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int pos = Integer.parseInt(v.getTag().toString());

			activity.startActivity(new Intent(activity, VideoPlayback.class).putExtra("url",
					videos.get(pos).getVideoUrl()).putExtra("orientation", videos.get(pos).getOrientation()));

			// The slide animation applies to the transition that startActivity just began, so it
			// must follow that call.
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

		}
	};

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.custom_row_help_video, parent, false);
			holder = new HelpVideoRowHolder();
			holder.descriptionText = (TextView) v.findViewById(R.id.txtVideoDescription);
			holder.rowLayout = (RelativeLayout) v.findViewById(R.id.relRow);
			// The typeface is set only when a row is first inflated, and recycled rows keep it.
			holder.descriptionText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			v.setTag(holder);
		} else {
			holder = (HelpVideoRowHolder) v.getTag();
		}

		holder.descriptionText.setText(videos.get(position).getVideoDescription());
		// The tag is refreshed on every bind so that a recycled row points at the position it now
		// shows.
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(onVideoClickListener);
		return v;
	}

	class HelpVideoRowHolder {

		RelativeLayout rowLayout;
		TextView descriptionText;
	}

}
