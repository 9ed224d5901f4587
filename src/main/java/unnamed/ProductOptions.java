package unnamed;

import java.util.ArrayList;

public class ProductOptions {
	private ArrayList<Form> features;
	private String fttCode;
	private String slCode;
	private String overridePrice;
	private boolean hasFeatures;

	public ArrayList<Form> getFeatures() {
		return features;
	}

	public String getFttCode() {
		return fttCode;
	}

	public String getSlCode() {
		return slCode;
	}

	public String getOverridePrice() {
		return overridePrice;
	}

	public boolean hasFormFields() {
		return hasFeatures;
	}
}
