package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning progress dialog shown while a request runs. It cannot be cancelled by a touch
 * outside it.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		// Indeterminate, so it spins without a progress value and needs no maximum.
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
		setMessage("Loading....");
	}

	/** Sets the text shown beside the spinner. */
	public void setLoadingText(String text) {
		setMessage(text);
	}
}
