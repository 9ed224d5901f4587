/*
 * A single callback that is handed a CatalogItem through onLockerSelected.
 */
package unnamed;

public interface LockerListener {
	void onLockerSelected(CatalogItem catalogItem);
}
