package unnamed;

import java.util.ArrayList;

/**
 * The price override types of an override types reply, each a code with its description.
 */
public class Bundle2 {

	/**
	 * Null until setPairs is called. The list is kept as passed, not copied.
	 */
	private ArrayList<TextPair> pairs;

	public void setPairs(ArrayList<TextPair> pairs) {
		this.pairs = pairs;
	}

	public ArrayList<TextPair> getPairs() {
		return pairs;
	}
}
