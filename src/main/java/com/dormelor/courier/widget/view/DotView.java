/*
 * Draws a pair of dots whose shared background reflects one of four states; setState records the
 * state and restyles both dots in the inflated layout.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dormelor.courier.R;

public class DotView extends LinearLayout{

    public enum State {
        STATE_NONE,
        STATE_SOLID,
        STATE_HOLLOW,
        STATE_GRAY
    }
    /**
     * Starts as STATE_NONE; with no getter, the field only records the last state passed in.
     */
    private State mState = State.STATE_NONE;

    public DotView(Context context) {
        super(context);
        initView(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setState(State state){
        this.mState = state;
        updateView(state);
    }

    private void initView(Context context){
        // 填充完整的View
        LayoutInflater.from(context).inflate(R.layout.dot_view,this);
    }

    /**
     * The dots are looked up on each call. STATE_NONE matches no branch, so it leaves the dots
     * with whatever backgrounds they already had, from the layout or an earlier state.
     */
    private void updateView(State state){
        View dot1 = this.findViewById(R.id.dot_1);
        View dot2 = this.findViewById(R.id.dot_2);
        if(State.STATE_SOLID == state){
            dot1.setBackgroundResource(R.drawable.style_my_order_dot_solid_bkg);
            dot2.setBackgroundResource(R.drawable.style_my_order_dot_solid_bkg);
        }
        else if(State.STATE_HOLLOW == state){
            dot1.setBackgroundResource(R.drawable.style_my_order_dot_hollow_bkg);
            dot2.setBackgroundResource(R.drawable.style_my_order_dot_hollow_bkg);
        }
        else if(State.STATE_GRAY == state){
            dot1.setBackgroundResource(R.drawable.style_my_order_dot_gray_bkg);
            dot2.setBackgroundResource(R.drawable.style_my_order_dot_gray_bkg);
        }
    }
}
