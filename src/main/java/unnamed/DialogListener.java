package unnamed;

/**
 * Receives the button clicks of an AlertDialogHelper dialog. Both methods get the action tag the
 * dialog was created with and the message it showed.
 */
public interface DialogListener {
	/**
	 * One listener can serve several dialogs, so branch on action to know which one was answered.
	 */
	public void onPositiveClick(String action, String message);

	public void onNegativeClick(String action, String message);
}
