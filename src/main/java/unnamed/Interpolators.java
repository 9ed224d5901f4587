/*
 * Shares one instance of each common Android interpolator and offers linear interpolation helpers
 * for float and int values.
 */
package unnamed;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {

    public static final Interpolator linearInterpolator = new LinearInterpolator();

    public static final Interpolator bounceInterpolator = new BounceInterpolator();

    public static final Interpolator anticipateInterpolator = new AnticipateInterpolator();

    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();

    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * With t = 0.5, lerp(2, 6, t) returns 2 + 0.5 * 4 = 4.
     */
    static float lerp(float startValue, float endValue, float t) {
        return startValue + t * (endValue - startValue);
    }

    /**
     * Rounds the scaled difference to the nearest int: lerp(0, 10, 0.25f) gives 0 + round(2.5) =
     * 3. Values of t outside 0 to 1 extrapolate.
     */
    public static int lerp(int startValue, int endValue, float t) {
        return startValue + Math.round(t * (endValue - startValue));
    }
}
