package unnamed;

import java.util.ArrayList;

/**
 * The currency codes reply: its status and the currencies.
 */
public class CurrencyListResponse {

	/**
	 * The status is stored but no getter returns it. The list stays null until setCurrencies is
	 * called.
	 */
	private String returnStatus;
	private ArrayList<Currency> currencies;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setCurrencies(ArrayList<Currency> currencies) {
		this.currencies = currencies;
	}

	public ArrayList<Currency> getCurrencies() {
		return currencies;
	}
}
