package unnamed;

/**
 * A delivery option: carrier holds its description, trackingNumber its id, destination its
 * delivery option code and status its locker flag.
 */
public class Shipment {

	/**
	 * Values are kept as the reply's text; the locker flag in status is not turned into a boolean
	 * here.
	 */
	private String carrier;
	private String trackingNumber;
	private String destination;
	private String status;

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	public String getTrackingNumber() {
		return trackingNumber;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDestination() {
		return destination;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
