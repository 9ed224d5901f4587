/*
 * Carries one document-sending request, the value handed to EmailListener.onEmailUpdate: a stored
 * file name, a separate display file name, a description and the target address.
 */
package unnamed;

public class EmailRequest {
	private String description;
	private String fileName;
	private String displayFileName;
	private String email;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setDisplayFileName(String displayFileName) {
		this.displayFileName = displayFileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayFileName() {
		return displayFileName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
