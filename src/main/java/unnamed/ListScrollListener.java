package unnamed;

import android.widget.AbsListView;

/**
 * Scroll listener for paged lists. Every scroll is passed on to onScrolled; once the last loaded
 * row comes within visibleThreshold rows of the screen, onLoadMore is asked for the next page.
 */
public abstract class ListScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold;
	/**
	 * currentPage counts the pages received so far; onLoadMore is always given the page after it.
	 */
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public ListScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);

		// A list that shrank (a new search) starts the page count again.
		if (totalItemCount < previousTotal) {
			currentPage = 0;
			previousTotal = totalItemCount;
			// An empty list waits for its first rows, which count as page 1; a non-empty one may
			// ask for page 1 at once.
			loading = totalItemCount == 0;
		}
		// The page asked for has arrived once the row count grows.
		if (loading && totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
			currentPage++;
		}
		// Example: with 50 rows, 10 visible and a threshold of 5, this asks for more once the
		// first visible row is 35 or more.
		if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
			// Set before the call so that later scroll events don't ask for the same page twice.
			loading = true;
			onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public abstract void onLoadMore(int page, int totalItemCount);

	public abstract void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
