package unnamed;

import java.io.Serializable;

/**
 * One product option of a variant: the option's name and its value.
 */
public class LinkItem implements Serializable {

	/**
	 * Serialization needs no extra code here because both fields are plain strings.
	 */
	private String label;
	private String url;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
