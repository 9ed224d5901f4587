package unnamed;

/**
 * The payment gateway details of a card payment reply: vendor name, encryption key, the crypt
 * field and the gateway URL.
 */
public class SagePayInfo {

	/**
	 * Each getter returns its setter's value unchanged; nothing here encrypts, decodes or checks
	 * these values.
	 */
	private String vendorName;
	private String encKey;
	private String crypt;
	private String apiUrl;

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	public String getEncKey() {
		return encKey;
	}

	public void setCrypt(String crypt) {
		this.crypt = crypt;
	}

	public String getCrypt() {
		return crypt;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getApiUrl() {
		return apiUrl;
	}
}
