package unnamed;

import java.util.ArrayList;

/**
 * Told by a product feature adapter when the user has completed a selection (the selected values)
 * and when a feature list changed its state.
 */
public interface LoadCallback {
	/**
	 * The parameter is an ArrayList, not a List, so callers must pass that type.
	 */
	void onItemsLoaded(ArrayList<String> selectedItems);

	void onStateChanged(boolean active);
}
