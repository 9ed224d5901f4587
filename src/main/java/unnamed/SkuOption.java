package unnamed;

public class SkuOption {
	private String value;

	public String getValue() {
		return value;
	}
}
