/*
 * Plain holder for a tag's name and colour, both Strings, stored and read back unchanged.
 */
package unnamed;

public class Tag {
	private String name;
	private String color;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
	}
}
