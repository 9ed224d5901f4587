/*
 * Stores nine text values, each set and read through its own accessor. No accessor parses, trims
 * or checks what it is given, so a getter returns exactly the last value set.
 */
package unnamed;

public class Product2 {
	/**
	 * Every field starts as null and stays null until its setter runs, so any getter here can
	 * return null.
	 */
	private String code;
	private String text;
	private String caption;
	private String value;
	private String unit;
	private String format;
	private String mode;
	private String note;
	private String extra;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
