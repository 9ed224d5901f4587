package unnamed;

/**
 * An offer category: nickname holds the category code, bio its description and avatarUrl the
 * supplier id.
 */
public class Profile {

	private String nickname;
	private String bio;
	private String avatarUrl;

	/**
	 * Getters return the reply text exactly as stored, or null if its setter never ran.
	 */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
