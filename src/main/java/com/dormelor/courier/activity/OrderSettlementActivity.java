package com.dormelor.courier.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.widget.view.OrderSettlementListView;

/**
 * 订单结算 界面: the settlement list with the total earning and order count above it.
 */
public class OrderSettlementActivity extends ZActionBarActivity
        implements OrderSettlementListView.IOrderSettlementListView {

    private TextView mTextViewTotalEarning;
    private TextView mTextViewOrderTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_settlement);

        mTextViewTotalEarning = (TextView) findViewById(R.id.text_total_earning);
        mTextViewOrderTotalCount = (TextView) findViewById(R.id.text_order_total_count);
        handleTotalEarning(0);
        handleOrderTotalCount(0);

        // The list fetches its first page itself; its totals arrive through this delegate.
        OrderSettlementListView listView = (OrderSettlementListView) findViewById(R.id.order_settlement_list_view);
        listView.delegate = this;
    }

    @Override
    public void handleTotalEarning(float totalEarning) {
        mTextViewTotalEarning.setText(String.format(getResources().getString(R.string.format_order_settlement_total_earning), totalEarning));
    }

    @Override
    public void handleOrderTotalCount(int orderTotalCount) {
        mTextViewOrderTotalCount.setText(String.format(getResources().getString(R.string.format_order_settlement_order_total_count), orderTotalCount));
    }
}
