/*
 * Holds a title, a code and a list of strings and reads them back under other names: getValues
 * returns the list itself, getIndex the code and getDefaultValue the title.
 */
package unnamed;

import java.util.ArrayList;

public class ProductDetail {
	private String title;
	private String code;
	private ArrayList<String> items;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public ArrayList<String> getValues() {
		return items;
	}

	public String getIndex() {
		return code;
	}

	public String getDefaultValue() {
		return title;
	}
}
