/*
 * Backs a paged list of the signed-in courier's settled orders. fetchList sends a request for one
 * page of PAGE_SIZE items, using the page number as its tag. networkAPICallback turns the response
 * into row data, replacing the list for page 1 and appending for later pages. onLoadingMore asks
 * for the next page only while no request is pending and the end has not been reached, and a short
 * page marks the end. Totals and the outcome of each request go to the delegate, and getView binds
 * each row through a cached ViewHolder.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.OrderSettlementItemData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchOrderSettlementListResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.data.OrderSettlementListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单结算列表项适配器
 */
public class OrderSettlementListAdapter extends ZBaseAdapter implements INetworkAPI {
    /**
     * Also the end-of-list threshold: a response with fewer items than this marks the last page.
     */
    public static final int PAGE_SIZE = 20; // 每页获取数量

    /**
     * Page number of the most recent request, not necessarily one that succeeded; the error path
     * moves it back by one when a later page fails.
     */
    private int mCurrentPageFetched = 1; // 当前已获取的最新一页
    private boolean mIsPageFinished = false; // 是否是最后一页的标志
    private boolean mIsLoading = false; // 是否正在加载数据标志
    /**
     * Null until the first response arrives; getCount then reports 0.
     */
    private List<OrderSettlementListItemData> mItemDatas; // 订单结算列表数据
    private Context mContext;
    /**
     * Optional listener; every call to it in this class is guarded by a null check.
     */
    public IListAdapter delegate;

    public interface IListAdapter {
        void onFetchListFinished(boolean aResultSuccess); // 处理列表获取结束的回调接口
        void onPageFinished(); // 处理列表目前已经获取完毕的回调接口
        void handleOrderTotalCount(int orderTotalCount); // 处理订单总数目的回调接口
        void handleTotalEarning(float totalEarning); // 处理订单总收益的回调接口
    }

    /**
     * The base constructor has already created the network task and registered this adapter for
     * the settlement-list message before mContext is stored here.
     */
    public OrderSettlementListAdapter(Context context) {
        super(context);

        mContext = context;

    }

    /**
     * 设置列表项数据
     */
    public void setListItemDatas(List<OrderSettlementListItemData> itemDatas) {
        mItemDatas = itemDatas;
    }

    /**
     * 添加列表项数据
     */
    public void addListItemDatas(List<OrderSettlementListItemData> itemDatas) {
        // An empty or missing list is replaced by the given list object itself rather than copied
        // into, so later appends go into that same object.
        if (mItemDatas != null && mItemDatas.size() > 0) {
            mItemDatas.addAll(itemDatas);
        } else {
            setListItemDatas(itemDatas);
        }
    }

    /**
     * 更新订单结算列表数据
     */
    public void updateList() {
        notifyDataSetChanged();
    }

    /**
     * 获取订单结算列表第一页数据
     */
    public void fetchList() {
        fetchList(1);
    }

    /**
     * 获取订单结算列表数据
     * @param page 第几页
     */
    public void fetchList(int page) {
        // Starting over from page 1 clears the end flag so paging can resume after a refresh.
        if (1 == page) {
            mIsPageFinished = false;
        }

        // Recorded before the request so onLoadingMore and the error path know which page was
        // asked for.
        mCurrentPageFetched = page;

        // 如果用户已登录，则获取订单结算列表数据，否则跳转到登录页
        if (UserManager.getInstance().isUserSignIn()) {
            // Set before sending so onLoadingMore will not start a second request until
            // networkAPICallback clears it.
            mIsLoading = true;

            long userID = UserManager.getInstance().getUserID();
            Integer tag = page; // 页码作为tag，回调时据此判断是否清空之前的数据
            getNetworkTask().fetchOrderSettlementList(userID, page, PAGE_SIZE, null, null, tag); // 获取订单结算列表数据
        } else {
            ZActivityManager.getInstance().goToSignInActivity(mContext);
        }
    }

    /**
     * init网络请求任务对象
     *
     */
    protected NetworkTask initNetworkTask() {
        // Overrides the base hook, which returns null; the base constructor calls this, so
        // getNetworkTask already has a task when onRegisterEvent runs.
        return new NetworkTask();
    }

    /**
     * 注册网络通信协议回调
     *
     */
    public void onRegisterEvent() {
        // Called from the base constructor, so the adapter receives settlement-list responses from
        // the moment it is built.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_ORDER_SETTLEMENT_LIST, this);
    }

    /**
     * 注销网络通信协议回调
     *
     */
    public void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    @Override
    public int getCount() {
        int cnt = 0;
        if (mItemDatas != null) {
            cnt = mItemDatas.size();
        }

        return cnt;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (mItemDatas != null && position < mItemDatas.size()) {
            return mItemDatas.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with the parent for its layout params but not attached, since the list
            // attaches the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_settlement_list_item_view, parent, false);
            viewHolder.textViewOrderID = (TextView)convertView.findViewById(R.id.text_order_id);
            viewHolder.textViewOrderCreateTime = (TextView)convertView.findViewById(R.id.text_order_create_time);
            viewHolder.textViewOrderCreateTime2 =(TextView) convertView.findViewById(R.id.text_order_create_time_2);
            viewHolder.textViewReceiveAddress = (TextView)convertView.findViewById(R.id.text_receive_address);
            viewHolder.textViewSendAddress = (TextView)convertView.findViewById(R.id.text_send_address);
            viewHolder.textViewFee = (TextView)convertView.findViewById(R.id.text_fee);
            viewHolder.textViewCommissionState = (TextView)convertView.findViewById(R.id.text_commission_state);

            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Relies on the list calling getView only for positions below getCount, which is 0 while
        // mItemDatas is null.
        OrderSettlementListItemData item = mItemDatas.get(position);
        updateItemContent(viewHolder, item);

        return convertView;
    }

    private static class ViewHolder{
        public TextView textViewOrderID; // 订单ID
        public TextView textViewOrderCreateTime; // 时间，第一种格式
        public TextView textViewOrderCreateTime2; // 时间，第二种格式
        public TextView textViewReceiveAddress; // 收货人简要地址
        public TextView textViewSendAddress; // 寄件人简要地址
        public TextView textViewFee; // 费用
        public TextView textViewCommissionState; // 结算状态
    }

    private void updateItemContent(ViewHolder viewHolder, OrderSettlementListItemData item) {
        viewHolder.textViewOrderID.setText(item.orderID);
        viewHolder.textViewOrderCreateTime.setText(item.getCreateTimeFormat());
        viewHolder.textViewOrderCreateTime2.setText(item.getCreateTimeFormat2());
        viewHolder.textViewReceiveAddress.setText(item.receiveAddress);
        viewHolder.textViewSendAddress.setText(item.sendAddress);
        // Example: a fee of 12.5 shows as "12.5元".
        viewHolder.textViewFee.setText(String.valueOf(item.fee) + "元");
        viewHolder.textViewCommissionState.setText("(" + item.commisionState.getValueString() + ")");
    }

    private void handlePageFinished() {
        // Once set, onLoadingMore stops requesting until fetchList(1) clears it again.
        mIsPageFinished = true;

        if (delegate != null) {
            delegate.onPageFinished();
        }
    }

    public void onLoadingMore() {
        // Example: after page 2 has loaded and nothing is pending, this asks for page 3; while
        // page 3 is in flight, further calls are ignored.
        if (!mIsPageFinished && !mIsLoading) {
            fetchList(mCurrentPageFetched + 1);
        }
    }

    /**
     * 网络通信协议回调
     *
     * @param msgType 消息类型
     * @param errorInfo 错误信息，为空表示调用成功，否则包含调用出错的原因(协议错误/网络错误)
     * @param responseData 响应数据
     */
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        if (NetworkMessageType.Z_MSG_FETCH_ORDER_SETTLEMENT_LIST == msgType) {
            // Cleared on both success and failure so the next page can be requested.
            mIsLoading = false; // 关闭加载数据标志
        }

        if (null == errorInfo) {
            if (NetworkMessageType.Z_MSG_FETCH_ORDER_SETTLEMENT_LIST == msgType) {
                if (responseData instanceof FetchOrderSettlementListResponseData) {
                    FetchOrderSettlementListResponseData correctData = (FetchOrderSettlementListResponseData) responseData;

                    // 获取订单结算列表的回调
                    boolean isClearPreData = false;
                    // A missing tag is treated as a later page, so the items are appended.
                    Integer tag = (Integer) correctData.getTag();
                    if (tag != null) {
                        int page = tag.intValue();
                        if (1 == page) {
                            isClearPreData = true; // 如果获取的是第一页数据，则清空之前的数据
                        }
                    }

                    // The totals are reported before the rows are built, even when the response
                    // has no item list.
                    int orderTotalCount = correctData.total; // 订单总数
                    float feeSum = correctData.getFeeSum();

                    if (delegate != null) {
                        // 处理订单总数目的回调
                        delegate.handleOrderTotalCount(orderTotalCount);

                        // 处理订单总收益的回调
                        delegate.handleTotalEarning(feeSum);
                    }

                    // Without an item list the rows stay as they are and the end of the list is
                    // not marked.
                    if (correctData.itemDataList != null) {
                        List<OrderSettlementListItemData> itemdataList = new ArrayList<OrderSettlementListItemData>();

                        int total = correctData.total;
                        int currentGetCount = correctData.itemDataList.size();
                        // Each server item maps to one row: finishedTime becomes the displayed
                        // time, the receiver and sender details become the addresses, and the fee
                        // is the delivery commission total.
                        for (int i = 0; i < currentGetCount; i++) {
                            OrderSettlementItemData orderSettlementItemData = correctData.itemDataList.get(i);

                            OrderSettlementListItemData data = new OrderSettlementListItemData();
                            data.orderID = orderSettlementItemData.orderID;
                            data.setCreateTime(orderSettlementItemData.finishedTime);
                            data.receiveAddress = orderSettlementItemData.receiverDetail;
                            data.sendAddress = orderSettlementItemData.senderDetail;
                            data.fee = orderSettlementItemData.getDeliveryCommissionFeeTotal();
                            data.commisionState = orderSettlementItemData.getSettlementStateOfDeliverymanCommission();

                            itemdataList.add(data);
                        }

                        // Page 1 replaces the rows so a refresh drops stale orders; other pages
                        // append.
                        if (isClearPreData) {
                            setListItemDatas(itemdataList);
                        } else {
                            addListItemDatas(itemdataList);
                        }

                        notifyDataSetChanged();

                        // 本次获取数量不足一页，说明已是最后一页
                        if (currentGetCount < PAGE_SIZE) {
                            // Example: with 45 orders, pages 1 and 2 bring 20 each and page 3
                            // brings 5, which ends paging; with exactly 40 orders, a further
                            // request for page 3 returns 0 items and ends it.
                            handlePageFinished();
                        }
                    }
                }

                if (delegate != null) {
                    // Reported as success even when the response was not of the expected type or
                    // had no items.
                    delegate.onFetchListFinished(true);
                }
            }
        } else {
            // Protocol errors show the server's description to the user; network errors show
            // nothing here.
            if (!errorInfo.isNetworkError) {
                UIUtility.showTip(errorInfo. protocolErrorInfo.subError.errorDesc);
            }

            if (NetworkMessageType.Z_MSG_FETCH_ORDER_SETTLEMENT_LIST == msgType) {
                // The failed page is asked for again by the next scroll; a failed refresh stays
                // at page 1.
                if (mCurrentPageFetched > 1) {
                    mCurrentPageFetched--;
                }
                if (delegate != null) {
                    delegate.onFetchListFinished(false);
                }
            }
        }

        // Runs after every callback, whatever its message type, so any loading dialog is closed.
        cancelLoadingDialog(); // 关闭loading对话框
    }

}
