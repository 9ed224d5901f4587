package unnamed;

/**
 * The card payment reply: its status and the payment gateway details.
 */
public class PaymentResponse {

	private String returnStatus;
	private SagePayInfo sagePay;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	/**
	 * Returns the value set by setReturnStatus.
	 */
	public String getStatus() {
		return returnStatus;
	}

	public void setSagePay(SagePayInfo sagePay) {
		this.sagePay = sagePay;
	}

	/**
	 * Returns what setSagePay stored; it is null until then.
	 */
	public SagePayInfo getDetails() {
		return sagePay;
	}
}
