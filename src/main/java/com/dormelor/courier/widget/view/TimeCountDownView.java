/*
 * Shows a remaining time in seconds, formatted by TimeUtility, and counts it down by one each
 * second. The ticks run on a Handler made on the thread that calls setTime, so that thread needs a
 * looper. setTime shows the value at once and restarts the countdown; the ticks redraw until the
 * value reaches zero, then stop and show zero.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.utility.TimeUtility;

public class TimeCountDownView extends LinearLayout {

    /**
     * Interval in ms between countdown ticks.
     */
    public static final int COUNT_DOWN_TIME = 1000;
    private long mTimestampInSeconds;

    private TextView mTextViewCountDown;

    private Handler mHandler;
    private Runnable mRunnable;

    public TimeCountDownView(Context context) {
        super(context);
        initView(context);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setTime(long timestampInSeconds) {
        mTimestampInSeconds = timestampInSeconds;
        mTextViewCountDown.setText(getCountDownFormatText(timestampInSeconds));
        startCountDown();
    }

    public void setColor(int color) {
        mTextViewCountDown.setTextColor(color);
    }

    public void setTextSize(float size) {
        mTextViewCountDown.setTextSize(size);
    }

    private void startCountDown() {

        // Cancels any earlier runnable first, so calling setTime again does not leave two timers
        // ticking.
        stopCountDown();
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // For example, setTime(3) shows 3, the ticks show 2 and 1, and the third tick
                // reaches 0, stops and shows 0. A start of 0 or less ends on the first tick with
                // the zero text.
                mTimestampInSeconds--;
                if (mTimestampInSeconds > 0) {
                    mTextViewCountDown.setText(getCountDownFormatText(mTimestampInSeconds));
                    mHandler.postDelayed(this, COUNT_DOWN_TIME);
                } else {
                    stopCountDown();
                    if(mTextViewCountDown != null) {
                        mTextViewCountDown.setText(getCountDownFormatText(0));
                    }
                }
            }
        };
        // The first tick comes a second after the time set is shown.
        mHandler.postDelayed(mRunnable, COUNT_DOWN_TIME);
    }

    /**
     * Off screen the countdown stops, so it holds neither this view nor its activity; it goes on
     * from the time left when the view is shown again.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mHandler is null only after a detach or once the countdown has ended. The seconds check
        // stops a finished countdown from restarting, and the null check avoids a second timer
        // when setTime ran before the view was attached.
        if (mHandler == null && mTimestampInSeconds > 0) {
            startCountDown();
        }
    }

    /**
     * Cancels the pending tick, if any, and drops the handler.
     */
    private void stopCountDown() {
        if (mHandler != null && mRunnable != null){
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    private String getCountDownFormatText(long timestampInSeconds) {
        return TimeUtility.getFormatRemainingTime(timestampInSeconds);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.time_count_down_view, this);
        mTextViewCountDown = (TextView)findViewById(R.id.text_count_down);
    }
}
