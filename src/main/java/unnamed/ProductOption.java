/*
 * Holds a single text value; being Serializable, it can be written out inside Product3's options
 * list when that object is serialized.
 */
package unnamed;

import java.io.Serializable;

public class ProductOption implements Serializable {
	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
