/*
 * Shows the state of a single order: onCreate reads the order ID from the launching intent,
 * inflates the layout, and initView passes the ID to the FrameOrderStateView through
 * fetchOrderState.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.widget.view.FrameOrderStateView;

public class OrderStateActivity extends ZActionBarActivity {

    public static final String KEY_PARAM_ORDER_ID = "KEY_PARAM_ORDER_ID";

    private String mOrderID;
    private FrameOrderStateView mFrameOrderStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent or without the extra, mOrderID stays null, and null is what
        // fetchOrderState receives.
        if (intent != null) {
            mOrderID = intent.getStringExtra(KEY_PARAM_ORDER_ID);
        }
        setContentView(R.layout.activity_order_state);
        initView();
    }

    private void initView() {
        mFrameOrderStateView = (FrameOrderStateView) findViewById(R.id.order_state_view);
        mFrameOrderStateView.fetchOrderState(mOrderID);
    }
}
