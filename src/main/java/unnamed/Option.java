package unnamed;

/**
 * The status of a media library reply, kept as its label.
 */
public class Option {

	/**
	 * label has a setter but no getter in this class.
	 */
	private String label;

	public void setLabel(String label) {
		this.label = label;
	}
}
