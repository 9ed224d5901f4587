package unnamed;

/**
 * Told by a basket dialog which SKU it has just added to the basket, so the list that opened the
 * dialog can mark that product.
 */
public interface MessageListener {
	/**
	 * Only the SKU is passed, so the listener must find the product itself.
	 */
	void onResult(String sku);
}
