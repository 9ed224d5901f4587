package unnamed;

/**
 * The card address sent with a PaymentAPI request: the address record with the town as title and
 * the country name as subtitle.
 */
public class Wrapper {
	/**
	 * Held by reference, so changes to the record after setRecord show through getRecord.
	 */
	private Record record;
	private String title;
	private String subtitle;

	public void setRecord(Record record) {
		this.record = record;
	}

	public Record getRecord() {
		return record;
	}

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
}
