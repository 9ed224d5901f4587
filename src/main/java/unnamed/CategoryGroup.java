/*
 * CheckoutFragment reads this holder as follows. Title is compared with "Ok", and subtitle chooses
 * between "Delivery Options" and "Delivery Dates". Label "N" means tags hold every offered date in
 * order, while any other label means links give the first and last dates. Options holds the
 * Shipment rows shown in the options spinner. The url can be set but has no getter here.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The delivery dates reply: status, message type, timed delivery flag and cut-off, the delivery
 * options, and the available and special delivery dates.
 */
public class CategoryGroup {

	private String title;
	private String subtitle;
	private String label;
	private String url;
	private ArrayList<Shipment> options;
	private ArrayList<String> tags;
	private ArrayList<String> links;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOptions(ArrayList<Shipment> options) {
		this.options = options;
	}

	public ArrayList<Shipment> getOptions() {
		return options;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setLinks(ArrayList<String> links) {
		this.links = links;
	}

	public ArrayList<String> getLinks() {
		return links;
	}
}
