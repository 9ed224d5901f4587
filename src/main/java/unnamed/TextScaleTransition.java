/*
 * Animates a TextView's scale between two scenes of an Android transition. Both capture hooks
 * record the view's horizontal scale under one key. createAnimator reads the two recorded values
 * and, when they differ, drives a ValueAnimator that applies each step to both axes of the end
 * view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class TextScaleTransition extends Transition {

    private void captureValues(TransitionValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            TextView textView = (TextView) transitionValues.view;
            // Only scaleX is stored, yet the animator writes the same value to both axes, so a
            // view with unequal X and Y scale ends up uniform.
            transitionValues.values.put("android:textscale:scale", textView.getScaleX());
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        ValueAnimator animator = null;
        if (startValues != null
                && endValues != null
                && startValues.view instanceof TextView
                && endValues.view instanceof TextView) {

            final TextView textView = (TextView) endValues.view;
            Map<String, Object> startVals = startValues.values;
            Map<String, Object> endVals = endValues.values;

            // A missing entry counts as scale 1, e.g. no start value and an end value of 1.5
            // animate from 1 to 1.5.
            float startScale = (startVals.get("android:textscale:scale") != null) ? (float) startVals.get("android:textscale:scale") : 1F;
            float endScale = (endVals.get("android:textscale:scale") != null) ? (float) endVals.get("android:textscale:scale") : 1F;

            if (startScale != endScale) {
                animator = ValueAnimator.ofFloat(startScale, endScale);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (Float) animation.getAnimatedValue();
                        textView.setScaleX(scale);
                        textView.setScaleY(scale);
                    }
                });
            }
        }
        // Null means the framework runs no animation for this view, as when both scales are equal
        // or either side is not a TextView.
        return animator;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }
}
