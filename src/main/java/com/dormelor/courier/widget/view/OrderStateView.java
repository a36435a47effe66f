/*
 * Shows a waybill's three steps, reach, get package and receive package, as OrderStateButton rows
 * with two DotView markers, all driven by one WaybillState. setWaybillState stores the state and
 * redraws. Steps before the current one are complete, the current one is uncomplete and is the
 * only enabled row, and later steps are unreach. Signed and refused both mark all three steps
 * complete, and refused gets its own completed text on the last step. Callers then use
 * getEnabledButton to reach the step that can be acted on.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dormelor.courier.R;
import com.dormelor.courier.enumeration.OrderSummaryState;
import com.dormelor.courier.enumeration.WaybillState;

public class OrderStateView extends LinearLayout {

    private WaybillState mWaybillState;
    private OrderStateButton orderStateButtonWithReach;
    private OrderStateButton orderStateButtonWithGetPackage;
    private OrderStateButton orderStateButtonWithReceivePackage;

    public OrderStateView(Context context) {
        super(context);
        mWaybillState = WaybillState.NONE;
        initView(context);
    }

    public OrderStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWaybillState = WaybillState.NONE;
        initView(context);
    }

    public OrderStateButton getEnabledButton() {
        // Checks the rows in step order and returns the first enabled one. It returns null when
        // none is enabled, for example after signing or refusal, when all three rows are complete
        // and disabled.
        return orderStateButtonWithReach.isEnabled() ? orderStateButtonWithReach :
                orderStateButtonWithGetPackage.isEnabled() ? orderStateButtonWithGetPackage :
                        orderStateButtonWithReceivePackage.isEnabled() ? orderStateButtonWithReceivePackage :
                                null;
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.order_state_view, this);
        orderStateButtonWithReach = (OrderStateButton)findViewById(R.id.order_state_btn_with_reach);
        orderStateButtonWithGetPackage = (OrderStateButton)findViewById(R.id.order_state_btn_with_get_package);
        orderStateButtonWithReceivePackage = (OrderStateButton)findViewById(R.id.order_state_btn_with_receive_package);

        // Each pair is the completed text, then the pending text. They must be stored before any
        // setState, since setState draws from them.
        orderStateButtonWithReach.setTextDescription("已到店","到店");
        orderStateButtonWithGetPackage.setTextDescription("已取件","取件");
        orderStateButtonWithReceivePackage.setTextDescription("已签收","签收");

        // The initial NONE state matches no branch, so the rows stay disabled in STATE_NONE and
        // neither dot is changed.
        setData(mWaybillState);
    }

    private void setData(WaybillState waybillState) {
        if (WaybillState.HAS_GRAB == waybillState) {
            // Every branch sets this text again because the refused branch replaces it; without
            // this, a later state would keep the refused text.
            orderStateButtonWithReceivePackage.setTextDescription("已签收","签收");

            orderStateButtonWithReach.setState(OrderSummaryState.STATE_UNCOMPLETE);
            orderStateButtonWithGetPackage.setState(OrderSummaryState.STATE_UNREACH);
            orderStateButtonWithReceivePackage.setState(OrderSummaryState.STATE_UNREACH);
        } else if (WaybillState.HAS_ARRIVE_SHOP == waybillState) {
            orderStateButtonWithReceivePackage.setTextDescription("已签收","签收");

            orderStateButtonWithReach.setState(OrderSummaryState.STATE_COMPLETE);
            orderStateButtonWithGetPackage.setState(OrderSummaryState.STATE_UNCOMPLETE);
            orderStateButtonWithReceivePackage.setState(OrderSummaryState.STATE_UNREACH);
        } else if (WaybillState.HAS_GET_PACKAGE == waybillState) {
            orderStateButtonWithReceivePackage.setTextDescription("已签收","签收");

            orderStateButtonWithReach.setState(OrderSummaryState.STATE_COMPLETE);
            orderStateButtonWithGetPackage.setState(OrderSummaryState.STATE_COMPLETE);
            orderStateButtonWithReceivePackage.setState(OrderSummaryState.STATE_UNCOMPLETE);
        } else if (WaybillState.HAS_SIGN_SUCCESS == waybillState) {
            orderStateButtonWithReceivePackage.setTextDescription("已签收","签收");

            orderStateButtonWithReach.setState(OrderSummaryState.STATE_COMPLETE);
            orderStateButtonWithGetPackage.setState(OrderSummaryState.STATE_COMPLETE);
            orderStateButtonWithReceivePackage.setState(OrderSummaryState.STATE_COMPLETE);
        } else if (WaybillState.HAS_REFUSED == waybillState){
            orderStateButtonWithReceivePackage.setTextDescription("已拒收","签收");

            orderStateButtonWithReach.setState(OrderSummaryState.STATE_COMPLETE);
            orderStateButtonWithGetPackage.setState(OrderSummaryState.STATE_COMPLETE);
            orderStateButtonWithReceivePackage.setState(OrderSummaryState.STATE_COMPLETE);
        }

        // Dot 1 follows the get-package row: gray when unreach, hollow when uncomplete, solid when
        // complete. A row still in STATE_NONE matches none of these and leaves the dot as it was.
        DotView dotView1 = (DotView)findViewById(R.id.dot_view_1);
        if (OrderSummaryState.STATE_UNREACH == orderStateButtonWithGetPackage.getState()) {
            dotView1.setState(DotView.State.STATE_GRAY);
        } else if (OrderSummaryState.STATE_UNCOMPLETE == orderStateButtonWithGetPackage.getState()) {
            dotView1.setState(DotView.State.STATE_HOLLOW);
        } else if (OrderSummaryState.STATE_COMPLETE == orderStateButtonWithGetPackage.getState()) {
            dotView1.setState(DotView.State.STATE_SOLID);
        }

        DotView dotView2 = (DotView)findViewById(R.id.dot_view_2);
        if (OrderSummaryState.STATE_UNREACH == orderStateButtonWithReceivePackage.getState()) {
            dotView2.setState(DotView.State.STATE_GRAY);
        } else if (OrderSummaryState.STATE_UNCOMPLETE == orderStateButtonWithReceivePackage.getState()) {
            dotView2.setState(DotView.State.STATE_HOLLOW);
        } else if (OrderSummaryState.STATE_COMPLETE == orderStateButtonWithReceivePackage.getState()) {
            dotView2.setState(DotView.State.STATE_SOLID);
        }
    }

    public void setWaybillState(WaybillState waybillState) {
        mWaybillState = waybillState;
        setData(mWaybillState);
    }
}
