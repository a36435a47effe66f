/*
 * Shows a content text beside a countdown in seconds and styles both texts together. While
 * startCountDown runs, both texts take the disabled color and isEnabled reports false. When the
 * count runs out, the countdown text is cleared and the color last given to setColor returns.
 * Ticks run on a Handler made on the thread that calls startCountDown, so that thread needs a
 * looper.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelor.courier.R;

public class VerificationCodeView extends LinearLayout {

    public static final int COUNT_DOWN_TIME = 1000;
    private int mCount;
    private TextView mTextViewCountDown;
    /**
     * Starts true and is what isEnabled returns; enableView changes only this flag and the colors,
     * never the View's own enabled state.
     */
    private boolean mIsEnabled = true;
    /**
     * This stays zero until setColor is called, so re-enabling before that paints both texts with
     * color 0, which is fully transparent.
     */
    private int mDefaultColor;

    private Handler mHandler;
    private Runnable mRunnable;

    public VerificationCodeView(Context context) {
        super(context);
        initView(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setContent(String text) {
        TextView textView = (TextView)findViewById(R.id.text_content);
        textView.setText(text);
    }

    public void setColor(int color) {
        mDefaultColor = color;
        TextView textViewContent = (TextView)findViewById(R.id.text_content);
        textViewContent.setTextColor(color);

        TextView textViewCountDown = (TextView)findViewById(R.id.text_count_down);
        textViewCountDown.setTextColor(color);
    }

    public void setTextSize(float size) {
        TextView textViewContent = (TextView)findViewById(R.id.text_content);
        textViewContent.setTextSize(size);

        TextView textViewCountDown = (TextView)findViewById(R.id.text_count_down);
        textViewCountDown.setTextSize(size);
    }

    public void setSingleLine() {
        TextView textViewContent = (TextView)findViewById(R.id.text_content);
        textViewContent.setSingleLine();

        TextView textViewCountDown = (TextView)findViewById(R.id.text_count_down);
        textViewCountDown.setSingleLine();
    }

    public void enableView(boolean enable) {

        mIsEnabled = enable;
        TextView textViewContent = (TextView)findViewById(R.id.text_content);
        TextView textViewCountDown = (TextView)findViewById(R.id.text_count_down);

        if (enable) {
            textViewContent.setTextColor(mDefaultColor);
            textViewCountDown.setTextColor(mDefaultColor);
        } else {
            textViewContent.setTextColor(getResources().getColor(R.color.verification_code_view_disable_color));
            textViewCountDown.setTextColor(getResources().getColor(R.color.verification_code_view_disable_color));
        }
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * The count is shown at once, then each second it drops by one and is shown. When it reaches
     * zero the text is cleared and the colors are restored. A count of 1 or less ends on the first
     * run. A countdown still running is replaced.
     */
    public void startCountDown(int count) {
        stopCountDown();
        mCount = count;
        enableView(false);
        mTextViewCountDown.setText(getCountDownFormatText(mCount));

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // For example, startCountDown(3) shows （3s）, then （2s） and （1s） a second apart,
                // and the third tick clears the text and re-enables the view.
                mCount--;
                if (mCount > 0) {
                    mTextViewCountDown.setText(getCountDownFormatText(mCount));
                    mHandler.postDelayed(this, COUNT_DOWN_TIME);
                } else {
                    // Stopping first drops mHandler and mRunnable, so the finished runnable is no
                    // longer held and a later startCountDown begins with no timer pending.
                    stopCountDown();
                    if(mTextViewCountDown != null) {
                        mTextViewCountDown.setText("");
                        enableView(true);
                    }
                }
            }
        };
        mHandler.postDelayed(mRunnable, COUNT_DOWN_TIME);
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

    /**
     * The number and an s go inside full-width parentheses, so 60 gives （60s）.
     */
    private String getCountDownFormatText(int count) {
        return "（" + count + "s）";
    }

    /**
     * Only the countdown text is kept in a field; the content text is looked up by id on each
     * call.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.verification_code_view, this);
        mTextViewCountDown = (TextView)findViewById(R.id.text_count_down);
    }
}
