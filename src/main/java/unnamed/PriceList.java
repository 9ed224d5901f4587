/*
 * A price list's code and name; setPriceListCode fills getCode and setDescription fills getName.
 */
package unnamed;

public class PriceList {
	private String code;
	private String name;

	public String getName() {
		return name;
	}

	public void setPriceListCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setDescription(String name) {
		this.name = name;
	}
}
