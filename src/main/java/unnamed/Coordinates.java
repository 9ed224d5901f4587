/*
 * Holds a latitude and longitude as unparsed strings; convert them before any arithmetic.
 */
package unnamed;

public class Coordinates {
	private String latitude;
	private String longitude;

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
