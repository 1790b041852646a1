/*
 * Click handling is final here; subclasses implement onNoDoubleClick, which runs only for accepted
 * clicks.
 */
package cn.lansatec.libproject.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click that comes too soon after the one before.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at minus the delay lets the very first click pass even when elapsedRealtime is
     * under 1000 ms: a click at 500 gives 500 − (−1000) = 1500, which is at least 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only accepted clicks reset the clock: after a click at 500, one at 1400 is dropped and
        // one at 1500 passes.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
