/*
 * Callback through which a caller receives a new badge count as an int.
 */
package unnamed;

public interface BadgeListener {

	void updateBadge(int count);
}
