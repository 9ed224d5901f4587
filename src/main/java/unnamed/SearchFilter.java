/*
 * One search filter: its name, the values it offers, the values chosen from them and a summary
 * text of that choice, serializable since every field is a String or a list of Strings.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchFilter implements Serializable {
	private String name;
	private ArrayList<String> values;
	/**
	 * Starts as an empty list rather than null, so choices can be added at once; setSelectedValues
	 * may replace it with any list.
	 */
	private ArrayList<String> selectedValues = new ArrayList<String>();
	private String description;
	private String selectedText;

	public String getName() {
		return name;
	}

	public ArrayList<String> getValues() {
		return values;
	}

	public ArrayList<String> getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(ArrayList<String> selectedValues) {
		this.selectedValues = selectedValues;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValues(ArrayList<String> values) {
		this.values = values;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The title is the description field; there is no separate title.
	 */
	public String getTitle() {
		return description;
	}

	public String getSelectedText() {
		return selectedText;
	}

	public void setSelectedText(String selectedText) {
		this.selectedText = selectedText;
	}
}
