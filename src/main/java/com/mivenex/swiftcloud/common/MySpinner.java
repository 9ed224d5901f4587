package com.mivenex.swiftcloud.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner whose popup can be closed from code, for adapters whose rows handle their own clicks
 * (the popup does not close by itself then), and that keeps whether its selection is to be
 * treated as the user's.
 */
public class MySpinner extends Spinner {

    private boolean spinnerTouched;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerTouched(boolean spinnerTouched) {
        this.spinnerTouched = spinnerTouched;
    }

    /**
     * Closes the popup if it is showing. Spinner dismisses its popup when detached from the
     * window, and offers no other way to close it.
     */
    public void dismissPopup() {
        // Calls the detach callback directly while the view stays attached; the spinner is not
        // removed from its parent.
        onDetachedFromWindow();
    }
}
