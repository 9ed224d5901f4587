package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Shows an alert as soon as it is created. The first button is the positive one; the second is
 * only added when its label is not empty. A click is reported with the action tag and the message
 * to the given listener, or, without one, to the context when it is a DialogListener.
 */
public class AlertDialogHelper {

	public AlertDialogHelper(Context context, String title, String message, String button1Label,
			String button2Label, String action) {
		// With a context that is not a DialogListener, the buttons only close the dialog.
		this(context, title, message, button1Label, button2Label, action,
				context instanceof DialogListener ? (DialogListener) context : null);
	}

	public AlertDialogHelper(Context context, String title, String message, String button1Label,
			String button2Label, final String action, final DialogListener listener) {
		// Copied to a final local for the anonymous listeners below.
		final String text = message;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// Back and outside taps do not close it; only a button does.
		builder.setCancelable(false);
		// A null or empty label falls back to the platform's OK text.
		builder.setPositiveButton(TextUtils.isEmpty(button1Label) ? context.getString(android.R.string.ok) : button1Label,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null)
							listener.onPositiveClick(action, text);
					}
				});
		if (!TextUtils.isEmpty(button2Label)) {
			builder.setNegativeButton(button2Label, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (listener != null)
						listener.onNegativeClick(action, text);
				}
			});
		}
		// Builds and shows at once. No reference to the dialog is kept, so only its buttons close
		// it.
		builder.show();
	}
}
