package unnamed;

/**
 * One text item of a Section.
 */
public class SectionItem {

	/**
	 * The label is stored as given, null included.
	 */
	private String label;

	public void setLabel(String label) {
		this.label = label;
	}
}
