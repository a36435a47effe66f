/*
 * Shows the state list for one order in a swipe-refresh list, loading it through
 * OrderStateListAdapter for a given order ID. The isOnFreshing flag blocks overlapping fetches:
 * fetchOrderState sets it, and the adapter's onFetchListFinished callback clears it and stops the
 * refresh spinner. Pull-to-refresh repeats the fetch for the last stored order ID.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dormelor.courier.R;
import com.dormelor.courier.widget.adapter.OrderStateListAdapter;

public class FrameOrderStateView extends SwipeRefreshLoadMoreListView implements LoadMoreListView.ILoadMoreListView,
        OrderStateListAdapter.IOrderStateListAdapter {

    private LoadMoreListView mListView;
    private OrderStateListAdapter mListAdapter;
    private String mOrderID;
    private boolean isOnFreshing = false;

    public FrameOrderStateView(Context context) {
        super(context);

        initView(context);
    }

    public FrameOrderStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public FrameOrderStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        // list view
        mListView = (LoadMoreListView) this.findViewById(R.id.list);
        mListView.setDividerHeight(0);
        // The list and the adapter both report back to this view through their delegate fields.
        mListView.delegate = this;
        mListView.showFooterLoadingView();

        mListAdapter = new OrderStateListAdapter(context);
        mListAdapter.delegate = this;
        mListView.setAdapter(mListAdapter);
    }

    public void fetchOrderState(String orderID) {
        // A call made while a fetch is pending is ignored, including its orderID, so the earlier
        // order stays the one fetched.
        if (!isOnFreshing) {
            isOnFreshing = true;
            mOrderID = orderID;
            mListAdapter.fetchList(orderID);
        }
    }

    @Override
    public void onRefresh() {
        // Uses the stored ID, which is null until fetchOrderState has run once.
        fetchOrderState(mOrderID);
    }

    @Override
    public void onLoadingMore() {

    }

    @Override
    public void onFetchListFinished(boolean isSuccess) {
        isOnFreshing = false;
        // Stops the spinner only when it is showing, as it is after a pull-to-refresh.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPageFinished() {
        mListView.showFooterFinishedView();
    }

}
