/*
 * One row of a delivery list: inflates its layout into itself and shows a child id, optionally
 * flagged as lost.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelor.courier.R;

public class DeliveryItemChildView extends LinearLayout {
    TextView tvDeliveryChildId;
    TextView tvDeliveryLost;

    public DeliveryItemChildView(Context context) {
        super(context);
        initView(context);
    }

    public DeliveryItemChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeliveryItemChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // 填充 View
        inflate(context,R.layout.layout_delivery_chid_item,this);
        // The two text views are looked up once here and kept in fields, so setText needs no
        // lookups.
        tvDeliveryChildId = (TextView)findViewById(R.id.tv_delivery_child_id);
        tvDeliveryLost = (TextView)findViewById(R.id.tv_delivery_lost);
    }
    /**
     * With isShowTvLost true the lost label appears and the id turns red; with false only the
     * label is hidden, and the id's text colour is left as it was.
     */
    public void setText(String childId , boolean isShowTvLost){
        tvDeliveryChildId.setText(childId);
        if(isShowTvLost){
            tvDeliveryLost.setVisibility(VISIBLE);
            tvDeliveryChildId.setTextColor(Color.RED);
        }else{
            tvDeliveryLost.setVisibility(GONE);
        }
    }
}
