package unnamed;

/**
 * Told by a product list or basket dialog when an item went into the basket (onSuccess) or when
 * the dialog has a message for its owner to hand back (onError).
 */
public interface ResponseListener {
	void onSuccess();

	/**
	 * Implementations decide what to do with the message; nothing here requires it to be non-null
	 * or non-empty.
	 */
	void onError(String message);
}
