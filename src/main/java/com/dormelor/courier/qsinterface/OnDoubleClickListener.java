/*
 * Turns two touch-downs close in time into a single callback; the only state kept between events
 * is the time of the last unpaired down.
 */
package com.dormelor.courier.qsinterface;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls back on two taps within DOUBLE_CLICK_INTERVAL ms.
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    private static final long DOUBLE_CLICK_INTERVAL = 400;

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    private final DoubleClickCallback mCallback;
    private long mLastDownTime = 0;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        mCallback = callback;
    }

    /**
     * Consumes ACTION_DOWN so the view keeps receiving the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            long downTime = event.getEventTime();
            // Zero means no first tap is waiting. Downs at 1000 and 1300 ms (300 apart) fire the
            // callback and reset, so a third tap starts a new pair; with a 500 ms gap the second
            // tap becomes the new first.
            if (mLastDownTime > 0 && downTime - mLastDownTime <= DOUBLE_CLICK_INTERVAL) {
                mLastDownTime = 0;
                if (mCallback != null) {
                    mCallback.onDoubleClick();
                }
            } else {
                mLastDownTime = downTime;
            }
            return true;
        }
        return false;
    }
}
