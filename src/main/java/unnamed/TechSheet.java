/*
 * Holds a status, an image base URL and a list of EmailRequest entries; getters use other names
 * than the fields: getStatus reads returnStatus, getBaseUrl reads preImageUrl, getFiles reads
 * details.
 */
package unnamed;

import java.util.ArrayList;

public class TechSheet {
	private String returnStatus;
	private String preImageUrl;
	private ArrayList<EmailRequest> details;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setPreImageUrl(String preImageUrl) {
		this.preImageUrl = preImageUrl;
	}

	public void setDetails(ArrayList<EmailRequest> details) {
		this.details = details;
	}

	public String getStatus() {
		return returnStatus;
	}

	public String getBaseUrl() {
		return preImageUrl;
	}

	public ArrayList<EmailRequest> getFiles() {
		return details;
	}
}
