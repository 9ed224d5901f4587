package unnamed;

public class ProductOption {
	private String value;

	public String getValue() {
		return value;
	}
}
