package unnamed;

/**
 * A meeting note: username holds its date and time, password the note and token the user name.
 * A collection time: username holds its id and password its display text.
 */
public class Credentials2 {

	private String username;
	private String password;
	private String token;

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The token is set but never read back; no getter exists for it.
	 */
	public void setToken(String token) {
		this.token = token;
	}
}
