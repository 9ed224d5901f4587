package unnamed;

/**
 * The supplier counts of a company: suppliers you may know, and active, pending, suspended,
 * rejected and on-stop suppliers, with the company's id. Counts are kept as the reply's text.
 */
public class StatusCounts {

	/**
	 * Counts stay text, so a caller wanting numbers must parse them and handle an empty or
	 * non-numeric value.
	 */
	private String symk;
	private String activeCount;
	private String pendingCount;
	private String suspendedCount;
	private String rejectedCount;
	private String onStopCount;
	private String cmpId;

	public void setSymk(String symk) {
		this.symk = symk;
	}

	/**
	 * Returns the value stored by setSymk.
	 */
	public String getYouMayKnowCount() {
		return symk;
	}

	public void setActiveCount(String activeCount) {
		this.activeCount = activeCount;
	}

	public String getActiveCount() {
		return activeCount;
	}

	public void setPendingCount(String pendingCount) {
		this.pendingCount = pendingCount;
	}

	public String getPendingCount() {
		return pendingCount;
	}

	public void setSuspendedCount(String suspendedCount) {
		this.suspendedCount = suspendedCount;
	}

	public String getSuspendedCount() {
		return suspendedCount;
	}

	public void setRejectedCount(String rejectedCount) {
		this.rejectedCount = rejectedCount;
	}

	public String getRejectedCount() {
		return rejectedCount;
	}

	public void setOnStopCount(String onStopCount) {
		this.onStopCount = onStopCount;
	}

	public String getOnStopCount() {
		return onStopCount;
	}

	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}

	/**
	 * Returns the value stored by setCmpId.
	 */
	public String getCampaignId() {
		return cmpId;
	}
}
