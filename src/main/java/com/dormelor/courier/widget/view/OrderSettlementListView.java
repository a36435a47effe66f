/*
 * Wraps a swipe-to-refresh, load-more list of order settlements. The inner list and the adapter
 * call back into this view, and this view passes the adapter's total earning and order count on to
 * an outside delegate. Building the view finds the inner list, shows its loading footer, sets the
 * divider and starts the first fetch. A pull to refresh fetches page 1 again, reaching the end
 * asks the adapter for more, and the adapter reports back when a fetch or the last page is done.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dormelor.courier.R;
import com.dormelor.courier.widget.adapter.OrderSettlementListAdapter;

public class OrderSettlementListView extends SwipeRefreshLoadMoreListView
        implements OrderSettlementListAdapter.IListAdapter, LoadMoreListView.ILoadMoreListView {

    private LoadMoreListView mListView;
    private OrderSettlementListAdapter mListAdapter;

    public OrderSettlementListView(Context context) {
        super(context);
        initView(context);
    }

    public OrderSettlementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderSettlementListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void updateList() {
        mListAdapter.updateList();
    }

    public void fetchList() {
        mListAdapter.fetchList(1);
    }

    @Override
    public void onRefresh() {
        fetchList();
    }

    // from ILoadMoreListView
    @Override
    public void onLoadingMore() {
        mListAdapter.onLoadingMore();
    }

    // from IListAdapter
    @Override
    public void onFetchListFinished(boolean isSuccess) {
        // This is called on success and failure alike, so a failed refresh still stops the
        // spinner.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    // from IListAdapter
    @Override
    public void onPageFinished() {
        // With no pages left, the footer switches from loading to finished.
        mListView.showFooterFinishedView();
    }

    //IListAdapter
    @Override
    public void handleTotalEarning(float totalEarning) {

        if (delegate != null) {
            delegate.handleTotalEarning(totalEarning);
        }

    }
    @Override
    public void handleOrderTotalCount(int orderTotalCount) {

        if (delegate != null) {
            delegate.handleOrderTotalCount(orderTotalCount);
        }
    }

    private void initView(Context context) {
        // The list must already be a child by the time the super constructor returns; otherwise
        // mListView is null and the next line throws.
        mListView = (LoadMoreListView)findViewById(R.id.list);
        mListView.delegate = this;
        mListView.showFooterLoadingView();

        // set divider
        Drawable d = new ColorDrawable(getResources().getColor(R.color.list_divider_transparent));
        mListView.setDivider(d);
        mListView.setDividerHeight((int)getResources().getDimension(R.dimen.home_list_divider_height));

        mListAdapter = new OrderSettlementListAdapter(context);
        mListAdapter.delegate = this;
        mListView.setAdapter(mListAdapter);
        mListAdapter.fetchList();
    }



    public interface IOrderSettlementListView {
        void handleTotalEarning(float totalEarning);
        void handleOrderTotalCount(int orderTotalCount);

    }

    /**
     * This may stay null, and the totals are then dropped.
     */
    public IOrderSettlementListView delegate;
}
