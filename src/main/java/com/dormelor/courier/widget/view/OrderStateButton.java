/*
 * A step row holds a text and a completion image, and its look and clickability follow an
 * OrderSummaryState. Callers store the completed and pending texts with setTextDescription, then
 * call setState, which keeps the state and redraws. Uncomplete shows the pending text and is the
 * only enabled case; complete shows the completed text and the image; unreach shows the pending
 * text with its own color and background. Texts stored after setState show only on the next
 * setState.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.enumeration.OrderSummaryState;

public class OrderStateButton extends LinearLayout {

    private OrderSummaryState mState;
    private String mUncompleteText;
    private String mCompleteText;

    public OrderStateButton(Context context) {
        super(context);
        mState = OrderSummaryState.STATE_NONE;
        mUncompleteText = "";
        mCompleteText = "";
        initView(context);
    }

    public OrderStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mState = OrderSummaryState.STATE_NONE;
        mUncompleteText = "";
        mCompleteText = "";
        initView(context);
    }

    public void setState(OrderSummaryState state) {
        mState = state;
        setData(state);
    }

    public OrderSummaryState getState() {
        return mState;
    }

    public void setTextDescription(String completeText, String uncompleteText) {
        mUncompleteText = uncompleteText;
        mCompleteText = completeText;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.order_state_button, this);
        // Disabled in STATE_NONE, as setData leaves it, until setState is first called.
        setEnabled(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderSummaryState.STATE_UNCOMPLETE == mState) {
                }

            }
        });
    }

    /**
     * Views are looked up by id on every call. A state that matches no branch, such as STATE_NONE,
     * keeps the old text, colors and background, but still hides the image and disables the row.
     */
    private void setData(OrderSummaryState state) {
        TextView textViewDescription = (TextView)findViewById(R.id.text_description);
        ImageView imageViewComplete = (ImageView)findViewById(R.id.image_complete);
        // Both flags start false, so only complete shows the image and only uncomplete is
        // clickable.
        boolean isShowImageRight = false;
        boolean isClickEnable = false;
        if (state == OrderSummaryState.STATE_UNCOMPLETE) {
            textViewDescription.setText(mUncompleteText);
            // This branch uses a color state list rather than one color, so this text can follow
            // the row's pressed and enabled states, unlike the single colors of the other two
            // branches.
            textViewDescription.setTextColor(getResources().getColorStateList(R.color.selector_activity_button_text_default));
            setBackgroundResource(R.drawable.selector_list_item_button_default);
            isClickEnable = true;
        } else if (state == OrderSummaryState.STATE_COMPLETE){
            textViewDescription.setText(mCompleteText);
            textViewDescription.setTextColor(getResources().getColor(R.color.order_state_btn_text_complete_color));
            isShowImageRight = true;
            setBackgroundResource(R.drawable.style_list_item_button_pressed);
        } else if (state == OrderSummaryState.STATE_UNREACH){
            textViewDescription.setText(mUncompleteText);
            textViewDescription.setTextColor(getResources().getColor(R.color.order_state_btn_text_unreach_color));
            setBackgroundResource(R.drawable.style_list_item_button_disable_gray);
        }

        if (isShowImageRight) {
            imageViewComplete.setVisibility(View.VISIBLE);
        } else {
            imageViewComplete.setVisibility(View.GONE);
        }
        setEnabled(isClickEnable);
    }
}
