package unnamed;

/**
 * One help video: its description, its URL and the orientation it plays in.
 */
public class HelpVideo {

	private String videoDescription;
	/**
	 * Held as text, not parsed as a URL, so any string passes through unchanged.
	 */
	private String videoUrl;
	/**
	 * Free text as received, not checked against any set of values.
	 */
	private String orientation;

	public String getVideoDescription() {
		return videoDescription;
	}

	public void setVideoDescription(String videoDescription) {
		this.videoDescription = videoDescription;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
}
