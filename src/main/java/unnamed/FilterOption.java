package unnamed;

import java.io.Serializable;

/**
 * A product option: its name, the value chosen for it (null when none is chosen) and whether it is
 * flagged as still to be chosen. Options are handed to the option list screen and back as intent
 * extras, so it is serializable.
 */
public class FilterOption implements Serializable {

	/**
	 * Every field is a String or a boolean, so the object serializes as it is. A new field must be
	 * serializable too, or passing it as an extra fails.
	 */
	private String name;
	private String value;
	/**
	 * false until set.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
