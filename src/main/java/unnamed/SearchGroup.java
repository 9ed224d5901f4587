/*
 * A named, typed group with a code and value that holds a list of BasketResponse items; getItems
 * returns the stored list itself, not a copy.
 */
package unnamed;

import java.util.ArrayList;

public class SearchGroup {
	private String code;
	private String name;
	private String type;
	private String value;
	/**
	 * Null until setItems is called.
	 */
	private ArrayList<BasketResponse> items;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setItems(ArrayList<BasketResponse> items) {
		this.items = items;
	}

	public ArrayList<BasketResponse> getItems() {
		return items;
	}
}
