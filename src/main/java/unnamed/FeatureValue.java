/*
 * Holds one value with its background and text colours. The Value, FtValue, Text and Name
 * getter/setter pairs all read and write the same value field, so setting through one changes what
 * the others return.
 */
package unnamed;

public class FeatureValue {
	private String value;
	private String backgroundColor;
	private String textColor;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setFtValue(String value) {
		this.value = value;
	}

	public String getFtValue() {
		return value;
	}

	public String getText() {
		return value;
	}

	public void setText(String value) {
		this.value = value;
	}

	public String getName() {
		return value;
	}

	public void setName(String value) {
		this.value = value;
	}

	/**
	 * Spelled Colour here but read through getBackgroundColor; both touch the same field, as do
	 * setFontColour and getTextColor.
	 */
	public void setBackgroundColour(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setFontColour(String textColor) {
		this.textColor = textColor;
	}

	public String getTextColor() {
		return textColor;
	}
}
