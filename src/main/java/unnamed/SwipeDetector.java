package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Watches the touches an activity passes to it and reports flings as action codes: 1 up, 2 down,
 * 3 right to left (forward), 4 left to right (back). A touch that ends without a fling is
 * reported as finished.
 */
public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

	public interface SwipeListener {
		public void onNavigate(int action);

		public void onFinished();
	}

	private static final int SWIPE_UP = 1;
	private static final int SWIPE_DOWN = 2;
	private static final int SWIPE_LEFT = 3;
	private static final int SWIPE_RIGHT = 4;

	/** Least distance, in dp, that a fling must cover along its main axis. */
	private static final int MIN_DISTANCE_DP = 100;

	private final GestureDetector detector;
	private final SwipeListener listener;
	private final float minDistance;
	private boolean swiped;

	public SwipeDetector(Context context, SwipeListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(context, this);
		// Converts dp to pixels for this screen, e.g. 100 dp at density 2.0 gives 200 px.
		this.minDistance = MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
	}

	/** Takes every touch event; it never consumes one. */
	public void handleTouchEvent(MotionEvent event) {
		// Reset on each new touch so that a fling from an earlier gesture cannot suppress
		// onFinished for this one.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			swiped = false;
		detector.onTouchEvent(event);
		// Checked after the detector has run, because onFling is invoked while ACTION_UP is
		// processed, so swiped already reflects this gesture.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !swiped)
			listener.onFinished();
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		// The detector can pass a null start event; then nothing is reported.
		if (start == null || end == null)
			return false;
		float dx = end.getX() - start.getX();
		float dy = end.getY() - start.getY();
		// A tie counts as horizontal. At 200 px minimum, dx -250 and dy 80 report 3; dx 150
		// reports nothing, so the touch ends as finished.
		if (Math.abs(dx) >= Math.abs(dy)) {
			if (Math.abs(dx) < minDistance)
				return false;
			swiped = true;
			listener.onNavigate(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		} else {
			if (Math.abs(dy) < minDistance)
				return false;
			swiped = true;
			listener.onNavigate(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
		}
		// Velocity is ignored; only the distance decides, and true is returned only after a
		// report.
		return true;
	}
}
