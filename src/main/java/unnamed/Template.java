/*
 * Holds only a template name, stored and returned unchanged.
 */
package unnamed;

public class Template {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
