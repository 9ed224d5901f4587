/*
 * Lists technical sheet documents as rows that show a display name and a description, and gives
 * each row two actions. Tapping a row opens the sheet viewer on baseUrl joined with the item's
 * file name. Tapping the email icon opens a dialog prefilled with the cart email, and a valid
 * address is written onto the EmailRequest and passed to the EmailListener. Both listeners are
 * shared by all rows and find their item through the position stored as each view's tag, which
 * getView resets on every bind.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.ProductTechSheetViewer;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class TechSheetAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, so getCount and getItem follow changes the caller makes to
	 * it; the adapter itself only calls setEmail on an item.
	 */
	public TechSheetAdapter(Activity activity, ArrayList<EmailRequest> items, String baseUrl, EmailListener callback) {
		this.activity = activity;
		this.items = items;
		this.baseUrl = baseUrl;
		this.callback = callback;
		inflater = LayoutInflater.from(activity);
	}

	private Activity activity;
	private ArrayList<EmailRequest> items;
	private String baseUrl = "";
	private LayoutInflater inflater;
	private EmailListener callback;

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}
	
	private int position;

	public long getItemId(int position) {
		return position;
	}

	private TechSheetViewHolder holder;

	/**
	 * Reuses convertView and its cached holder when one is given; the tags are reset on each bind
	 * because a recycled row may now stand for a different position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_row_tech_sheet, parent, false);

			holder = new TechSheetViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.txtDocName);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.txtDocDesc);
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.relRow);
			holder.emailButton = (ImageView) convertView.findViewById(R.id.btn_emailTechsheet);
			holder.titleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
			holder.descriptionText.setTypeface(FontManager.getInstance().getDefaultTypeface());

			convertView.setTag(holder);
		} else {
			holder = (TechSheetViewHolder) convertView.getTag();
		}

		holder.titleText.setText(items.get(position).getDisplayFileName());
		holder.descriptionText.setText(items.get(position).getDescription());
		this.position = position;
		
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(openTechSheetListener);
		holder.emailButton.setTag(position);
		holder.emailButton.setOnClickListener(emailTechSheetListener);

		return convertView;
	}
	
	/**
	 * The tag holds the Integer position set in getView, so parsing its text gives back that
	 * index; the viewer receives the joined URL in the 'url' extra before the right_in/left_out
	 * transition is applied.
	 */
	View.OnClickListener openTechSheetListener = new View.OnClickListener() 	{
	    public void onClick(View v)     {
	    	int position = Integer.parseInt(v.getTag().toString());
			activity.startActivity(new Intent(activity, ProductTechSheetViewer.class).putExtra("url", baseUrl + items.get(position).getFileName()));
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	    }
	};
	
	 View.OnClickListener emailTechSheetListener = new View.OnClickListener() 	{
		    public void onClick(View v)     {
		    	try {
		    		// The row this button belongs to
		    		final int clickedPosition = Integer.parseInt(v.getTag().toString());
		    		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			    	View view = inflater.inflate(R.layout.send_techsheet_dialog, null);
					dialog.setView(view);

					final EditText emailField = (EditText) view.findViewById(R.id.edtEmailTechSheet);
					
					emailField.setText(SwiftCloudApplication.getInstance().getCartInfo().getEmail());
					
					// A null listener keeps the builder's default button behaviour, which closes
					// the dialog. The real OK handler is attached in onShow so that an invalid
					// address leaves the dialog open with an error.
					dialog.setPositiveButton(activity.getString(R.string.button_ok), null);
					dialog.setNegativeButton(activity.getString(R.string.cancel), null);

					final AlertDialog alert = dialog.create();

					alert.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							// The dialog's buttons are only available once it is shown, which is
							// why the handler is attached here rather than before show.
							Button btnOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
							btnOK.setOnClickListener(new Button.OnClickListener() {
								@Override
								public void onClick(View view) {
									// For a valid address the item is updated before the callback
									// receives it, and the keyboard is hidden before the dialog is
									// cancelled; otherwise the field shows an error and the dialog
									// stays up.
									if( AppUtils.isValidEmail(emailField.getText().toString())) {
										items.get(clickedPosition).setEmail(emailField.getText().toString());
										callback.onEmailUpdate(items.get(clickedPosition));
										AppUtils.hideKeyboardFromView(activity, emailField);
										alert.cancel();
									} else {
										emailField.setError(activity.getString(R.string.enter_email));
									}
								}
							});
						}
					});

					alert.show();
		    	} catch (Throwable t) {
					t.printStackTrace();
				}
		    }
	 };

	static class TechSheetViewHolder {
		TextView titleText;
		TextView descriptionText;
		RelativeLayout rowLayout;
		ImageView emailButton;
	}

}
