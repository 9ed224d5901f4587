package unnamed;

/**
 * Told by the tech sheet list when the user has entered an address to send a document to.
 */
public interface EmailListener {
	/**
	 * The entered address is in request.getEmail(), and the file name and description say which
	 * document.
	 */
	void onEmailUpdate(EmailRequest request);
}
