/*
 * Describes one form field with its entries and current selection. Several accessor names share a
 * field: getType and getCaption both read type, set by setCaption; getPrompt and getHint read
 * prompt, set by setHint; getSelection and getSelected read selection, set by setSelected.
 */
package unnamed;

import java.util.ArrayList;

public class Form {
	private String type;
	private String prompt;
	private FeatureValue selection;
	private String title;
	private String subtitle;
	private String key;
	private String footer;
	private ArrayList<FeatureValue> entries;
	/**
	 * Starts true, so a field counts as visible until setVisible(false) is called.
	 */
	private boolean visible = true;
	/**
	 * Starts as empty text and no method here assigns it, so getMode returns "" rather than null
	 * when nothing else fills it.
	 */
	private String mode = "";

	public String getType() {
		return type;
	}

	public String getPrompt() {
		return prompt;
	}

	public FeatureValue getSelection() {
		return selection;
	}

	public FeatureValue getSelected() {
		return selection;
	}

	public void setSelected(FeatureValue selection) {
		this.selection = selection;
	}

	public String getCaption() {
		return type;
	}

	public String getHint() {
		return prompt;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public String getFooter() {
		return footer;
	}

	public ArrayList<FeatureValue> getEntries() {
		return entries;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getMode() {
		return mode;
	}

	public void setCaption(String type) {
		this.type = type;
	}

	public void setHint(String prompt) {
		this.prompt = prompt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setEntries(ArrayList<FeatureValue> entries) {
		this.entries = entries;
	}
}
