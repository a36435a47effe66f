/*
 * Wraps the shipping list in a FrameLayout and switches between the list and an empty-state view
 * depending on fetch results. The list child is created once during construction, takes this view
 * as its delegate and has its events registered at once. The empty-state view is inflated only the
 * first time a successful fetch returns no rows, and after that both children stay attached and
 * only their visibility changes. Fetch, update and event calls are passed on to the list child,
 * and the empty view's link runs a Runnable supplied by the caller.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.widget.adapter.data.MyOrderListItemData;

import java.util.List;

public class FrameMyOrderTabShippingView extends FrameLayout implements FrameMyOrderTabShippingContentView.IFrameMyOrderTabShippingContentView {
    
    private FrameMyOrderTabShippingContentView mFrameMyOrderTabShippingContentView;
    private View mFrameMyOrderTabShippingContentNoneView;
    /**
     * Run when the empty view's link is tapped; a null value makes the tap do nothing.
     */
    private Runnable mGoToGrabViewRunnable;

    public FrameMyOrderTabShippingView(Context context) {
        super(context);
        initView(context);
    }

    public FrameMyOrderTabShippingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FrameMyOrderTabShippingView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private void initView(Context context) {
        showFrameMyOrderView(context);
    }
    
    private void showFrameMyOrderView(Context context) {
        if (mFrameMyOrderTabShippingContentNoneView != null) {
            mFrameMyOrderTabShippingContentNoneView.setVisibility(View.GONE);
        }

        // The list child is built once; its events are registered as soon as it exists.
        if(mFrameMyOrderTabShippingContentView == null){
            mFrameMyOrderTabShippingContentView = new FrameMyOrderTabShippingContentView(context);
            mFrameMyOrderTabShippingContentView.delegate = this;
            mFrameMyOrderTabShippingContentView.onRegisterEvent();
            addView(mFrameMyOrderTabShippingContentView);
        }

        mFrameMyOrderTabShippingContentView.setVisibility(View.VISIBLE);
    }

    private void showFrameMyOrderNoneView(Context context) {

        if (mFrameMyOrderTabShippingContentView != null) {
            mFrameMyOrderTabShippingContentView.setVisibility(View.GONE);
        }

        if(mFrameMyOrderTabShippingContentNoneView == null){
            // Inflated without attaching and then added once, so the underline and click listener
            // are set up only on this first inflation.
            mFrameMyOrderTabShippingContentNoneView = LayoutInflater.from(context).inflate(R.layout.frame_my_order_tab_shipping_none_content_view, this, false);
            addView(mFrameMyOrderTabShippingContentNoneView);

            TextView textViewGoToGrabView = (TextView)mFrameMyOrderTabShippingContentNoneView.findViewById(R.id.text_go_to_grab_view);
            textViewGoToGrabView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textViewGoToGrabView.getPaint().setAntiAlias(true);
            textViewGoToGrabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGoToGrabViewRunnable != null) {
                        mGoToGrabViewRunnable.run();
                    }
                }
            });
        }
        mFrameMyOrderTabShippingContentNoneView.setVisibility(View.VISIBLE);
    }

    public void updateMyOrderShippingList() {
        if(mFrameMyOrderTabShippingContentView != null){
            mFrameMyOrderTabShippingContentView.updateMyOrderShippingList();
        }
    }

    public void fetchMyOrderShippingList() {
        if(mFrameMyOrderTabShippingContentView != null){
            mFrameMyOrderTabShippingContentView.fetchMyOrderShippingList();
        }
    }

    public void onRegisterEvent() {
        if(mFrameMyOrderTabShippingContentView != null){
            mFrameMyOrderTabShippingContentView.onRegisterEvent();
        }
    }

    public void onUnregisterEvent() {
        if(mFrameMyOrderTabShippingContentView != null){
            mFrameMyOrderTabShippingContentView.onUnregisterEvent();
        }
    }

    public void setOnGoToGrabBtnClickListener(Runnable runnable) {
        this.mGoToGrabViewRunnable = runnable;
    }

    @Override
    public void onFetchListFinished(boolean isSuccess,
            List<MyOrderListItemData> itemDatas) {
        // Only a successful fetch changes the view: rows present show the list, while a null or
        // empty list shows the empty view; a failed fetch keeps whichever view is showing.
        if(isSuccess){
            if (itemDatas != null && itemDatas.size()>0) {
                showFrameMyOrderView(getContext());
            }else{
                showFrameMyOrderNoneView(getContext());
            }
        }
    }

}
