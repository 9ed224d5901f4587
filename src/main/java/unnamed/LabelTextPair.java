/*
 * A mutable label and text pair of strings, each null until its setter is called.
 */
package unnamed;

public class LabelTextPair {
	private String label;
	private String text;

	public String getText() {
		return text;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setText(String text) {
		this.text = text;
	}
}
