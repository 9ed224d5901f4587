/*
 * Lists Template names for an ExistingTemplateDialog and lets a tap on a name pick that template.
 * getView reuses recycled rows through a tagged holder, stores the row position in the label's tag
 * and attaches one shared click listener. The listener reads that position back, records the
 * chosen name and a selected flag directly on the dialog, then dismisses it.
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

public class PostcodeAdapter extends BaseAdapter {

	/**
	 * The dialog whose fields the click listener writes before closing it.
	 */
	private ExistingTemplateDialog dialog;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Template> items;

	public PostcodeAdapter(Context context, ArrayList<Template> items, ExistingTemplateDialog dialog) {
		this.context = context;
		this.items = items;
		this.dialog = dialog;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private PostcodeHolder holder;

	@Override
	public View getView(int position, View view, ViewGroup container) {
		if (view == null) {
			view = inflater.inflate(R.layout.custom_row_postcode, container, false);
			holder = new PostcodeHolder();

			holder.label = (TextView) view.findViewById(R.id.txtAddressLine1);

			holder.label.setTypeface(FontManager.getInstance().getDefaultTypeface());

			view.setTag(holder);
		} else {
			holder = (PostcodeHolder) view.getTag();
		}

		holder.label.setText(items.get(position).getName());
		// Rewritten on every bind because a recycled label still carries its previous position; a
		// row reused from position 0 for position 5 must report 5 on tap.
		holder.label.setTag(position);
		holder.label.setOnClickListener(clickListener);

		return view;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The row position is stored in the label's tag
			int pos = Integer.parseInt(String.valueOf(view.getTag()));
			dialog.templateSelected = true;
			dialog.selectedTemplateName = items.get(pos).getName();
			dialog.dismiss();
		}
	};

	static class PostcodeHolder {
		TextView label;
	}
}
