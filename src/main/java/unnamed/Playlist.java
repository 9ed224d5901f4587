package unnamed;

import java.util.ArrayList;

/**
 * The product extras reply: its status, the label to show and the extra options.
 */
public class Playlist {

	/**
	 * name has a setter but no getter.
	 */
	private String name;
	private String url;
	private ArrayList<String> tracks;

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTracks(ArrayList<String> tracks) {
		this.tracks = tracks;
	}

	/**
	 * Returns the stored list itself; it is null until setTracks is called.
	 */
	public ArrayList<String> getTracks() {
		return tracks;
	}

	public String getUrl() {
		return url;
	}
}
