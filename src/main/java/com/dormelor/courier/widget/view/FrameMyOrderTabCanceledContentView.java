/*
 * Declares a swipe-refresh list view that receives MyOrderListAdapter callbacks (fetched item data
 * and a search count) and network replies through INetworkAPI. Its constructors only forward to
 * SwipeRefreshListView, and its refresh, fetch-finished, search-finished, dialog and network
 * overrides contain no statements, so each of these calls returns without changing any state or
 * starting any request.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dormelor.courier.data.MyOrderDetailData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.widget.adapter.MyOrderListAdapter;
import com.dormelor.courier.widget.adapter.data.MyOrderListItemData;

import java.util.List;

public class FrameMyOrderTabCanceledContentView extends SwipeRefreshListView
implements MyOrderListAdapter.IMyOrderListAdapter, INetworkAPI {

    /**
     * Each constructor passes its arguments straight to the matching SwipeRefreshListView
     * constructor and does nothing more.
     */
    public FrameMyOrderTabCanceledContentView(Context context) {
        super(context);
    }

    public FrameMyOrderTabCanceledContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameMyOrderTabCanceledContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {

    }

    public void fetchMyOrderShippingList() {

    }

    private void goToMyOrderDetailActivity(MyOrderDetailData myOrderDetailData){

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onFetchListFinished(boolean isSuccess, List<MyOrderListItemData> itemDatas) {

    }

    @Override
    public void onSearchFinished(int count) {

    }

    @Override
    protected void showLoadingDialog() {

    }

    @Override
    protected void cancelLoadingDialog() {

    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {

    }

}
