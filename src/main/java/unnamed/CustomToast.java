package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast with the given message as soon as it is created.
 */
public class CustomToast {

	/**
	 * The toast is shown at construction; the object keeps nothing afterwards.
	 */
	public CustomToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
