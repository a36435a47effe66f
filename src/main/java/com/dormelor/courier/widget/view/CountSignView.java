/*
 * Badge view that shows a count and hides itself when there is nothing to count. The count is kept
 * in a field and copied into a text view from the badge's own inflated layout.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormelor.courier.R;

/**
 * Description:未读信息徽标（例如：未读消息数）
 */
public class CountSignView extends FrameLayout{

    private int mCount;

    public CountSignView(Context context) {
        super(context);
        initView(context);
    }

    public CountSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountSignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // writable property: count
    public void setCount(int count){
        this.mCount = count;
        // Zero or a negative count hides the badge with GONE, so it takes no space; e.g.
        // setCount(3) shows "3", then setCount(0) hides it without clearing the text.
        if(count > 0) {
            this.setVisibility(View.VISIBLE);
            // The text view exists only because initView inflated the layout into this view during
            // construction.
            TextView textViewCount = (TextView) this.findViewById(R.id.text_count);
            textViewCount.setText(String.valueOf(count));
        }
        else{
            this.setVisibility(View.GONE);
        }
    }
    // read-only property: count
    public int getCount(){
        return mCount;
    }

    private void initView(Context context){
        // 填充View
        LayoutInflater.from(context).inflate(R.layout.count_sign_view,this);
    }
}
