package unnamed;

import java.util.ArrayList;

public class SearchFilter {
	private String name;
	private ArrayList<String> values;
	private ArrayList<String> selectedValues;

	public String getName() {
		return name;
	}

	public ArrayList<String> getValues() {
		return values;
	}

	public ArrayList<String> getSelectedValues() {
		return selectedValues;
	}
}
