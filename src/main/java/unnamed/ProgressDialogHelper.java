package unnamed;

import android.content.Context;

/**
 * The login screen's progress dialog: a LoadingDialog under the name that screen uses.
 */
public class ProgressDialogHelper extends LoadingDialog {

	/**
	 * Adds no behaviour; construction and everything else come from LoadingDialog.
	 */
	public ProgressDialogHelper(Context context) {
		super(context);
	}
}
