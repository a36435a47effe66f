/*
 * Shows the timeline of one order's progress. fetchList sends a single order-process request
 * unless one is already pending. networkAPICallback builds one row per order status line, replaces
 * the last shipping row with the waybill's status lines, swaps in the whole list and tells the
 * delegate the list is complete. getView binds each row through a cached ViewHolder and hides one
 * timeline segment on the first and on the last row.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.enumeration.OrderState;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.network.data.other.StatusLine;
import com.dormelor.courier.network.data.other.StatusLineInfo;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchOrderProcessResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.data.OrderStateListItemData;

import java.util.ArrayList;
import java.util.List;

public class OrderStateListAdapter extends ZBaseAdapter implements INetworkAPI {
    /**
     * Same shape as the settlement list's callbacks, but onPageFinished follows every successful
     * load because this list is not paged.
     */
    public interface IOrderStateListAdapter {
        void onFetchListFinished(boolean aResultSuccess); // 处理列表获取结束的回调接口
        void onPageFinished(); // 处理列表目前已经获取完毕的回调接口
    }

    public IOrderStateListAdapter delegate;
    private boolean mIsLoading = false; // 是否正在加载数据标志
    private List<OrderStateListItemData> mItemDatas; // 订单状态列表数据

    private Context mContext;



    /**
     * The base constructor has already created the network task and registered for order-process
     * messages before mContext is stored here.
     */
    public OrderStateListAdapter(Context context) {
        super(context);

        mContext = context;

    }

    /**
     * 设置订单状态列表项数据
     */
    public void setListItemDatas(List<OrderStateListItemData> datas) {
        mItemDatas = datas;
    }

    /**
     * 添加订单状态列表项数据
     */
    public void addListItemDatas(List<OrderStateListItemData> datas) {
        // An empty or missing list is replaced by the given list object itself rather than copied
        // into.
        if (mItemDatas != null && mItemDatas.size() > 0) {
            mItemDatas.addAll(datas);
        } else {
            setListItemDatas(datas);
        }
    }

    /**
     * 更新列表数据
     */
    public void updateList() {
        notifyDataSetChanged();
    }

    /**
     * 获取订单流程数据
     */
    public void fetchList(String orderID) {
        // A call while a request is pending is dropped, not queued, so an order ID asked for
        // during that time is not fetched.
        if (!mIsLoading) {
            mIsLoading = true;

            getNetworkTask().fetchOrderProcess(orderID, null); // 获取订单流程节点
        }
    }

    private void handlePageFinished() {
        if (delegate != null) {
            delegate.onPageFinished();
        }
    }

    /**
     * Does nothing: the whole process arrives in one response.
     */
    public void onLoadingMore() {
    }

    /**
     * init网络请求任务对象
     *
     */
    protected NetworkTask initNetworkTask() {
        // Supplies the task the base constructor stores; without this override getNetworkTask
        // would return null.
        return new NetworkTask();
    }

    /**
     * 注册网络通信协议回调
     *
     */
    public void onRegisterEvent() {
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_ORDER_PROCESS, this);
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
        return mItemDatas.get(position);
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

            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_state_list_item_view, parent, false);
            viewHolder.textViewMainContent = (TextView)convertView.findViewById(R.id.text_main_content);
            viewHolder.textViewTime = (TextView)convertView.findViewById(R.id.text_time);
            viewHolder.timelineView1 = convertView.findViewById(R.id.view_timeline_1);
            viewHolder.timelineView2 = convertView.findViewById(R.id.view_timeline_2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Relies on getView being called only for positions below getCount.
        OrderStateListItemData item = mItemDatas.get(position);
        updateItemContent(position, viewHolder, item);

        return convertView;
    }

    private static class ViewHolder{
        public TextView textViewMainContent; // 主要内容
        public TextView textViewTime; // 状态时间
        public View timelineView1; // 时间线视图1
        public View timelineView2; // 时间线视图2
    }

    private void updateItemContent(int position, ViewHolder viewHolder, OrderStateListItemData item) {
        viewHolder.textViewMainContent.setText(item.mainContent);
        viewHolder.textViewTime.setText(item.getTimeFormat());

        // 首项和末项只显示一侧的时间线
        if (0 == position) {
            // Example with three rows: row 0 hides timelineView1, row 2 hides timelineView2 and
            // row 1 shows both; a single row takes only the first branch, so its timelineView2
            // stays visible.
            viewHolder.timelineView1.setVisibility(View.INVISIBLE);
            viewHolder.timelineView2.setVisibility(View.VISIBLE);
        } else if ((getCount() - 1) == position) {
            viewHolder.timelineView1.setVisibility(View.VISIBLE);
            viewHolder.timelineView2.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.timelineView1.setVisibility(View.VISIBLE);
            viewHolder.timelineView2.setVisibility(View.VISIBLE);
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
        if (msgType == NetworkMessageType.Z_MSG_FETCH_ORDER_PROCESS) {
            // Cleared on both success and failure so fetchList accepts the next request.
            mIsLoading = false; // 关闭加载数据标志
        }

        if (null == errorInfo) {
            if (msgType == NetworkMessageType.Z_MSG_FETCH_ORDER_PROCESS) {
                if (responseData instanceof FetchOrderProcessResponseData) {
                    FetchOrderProcessResponseData correctData = (FetchOrderProcessResponseData) responseData;

                    boolean isClearPreData = true;

                    // Only the waybill part is null-checked; the order's status list is expected
                    // in every successful response.
                    int orderStateCount = correctData.orderInfo.statusLineList.size();
                    int waybillStateCount = 0;
                    if (correctData.waybillInfo != null && correctData.waybillInfo.statusLineList != null) {
                        waybillStateCount = correctData.waybillInfo.statusLineList.size();
                    }

                    // 处理获取的订单状态数据
                    List<OrderStateListItemData> itemDatas = new ArrayList<OrderStateListItemData>();
                    for (int i = 0; i < orderStateCount; i++) {
                        StatusLine orderState = correctData.orderInfo.statusLineList.get(i);

                        OrderStateListItemData itemData = new OrderStateListItemData();
                        // Each order status line becomes one row whose text is the display string
                        // of its OrderState.
                        OrderState orderStateEnum = OrderState.getEnum(orderState.status);
                        itemData.orderState = orderStateEnum;
                        itemData.mainContent = orderStateEnum.getValueString();
                        itemData.setTime(orderState.atTime);

                        itemDatas.add(itemData);
                    }

                    // 处理获取的物流状态数据：用物流状态替换最后一个配送中状态
                    for (int i = itemDatas.size() - 1; i >= 0; i--) {
                        OrderStateListItemData itemData = itemDatas.get(i);
                        if (OrderState.SHIPPING == itemData.orderState) {
                            int lastShippingStateIndex = i;
                            itemDatas.remove(i);

                            for (int j = 0; j < waybillStateCount; j++) {
                                StatusLineInfo orderState = correctData.waybillInfo.statusLineList.get(j);

                                OrderStateListItemData waybillItemData = new OrderStateListItemData();

                                waybillItemData.waybillState = orderState.getWaybillState();
                                waybillItemData.mainContent = orderState.getWaybillState().getValueString();
                                waybillItemData.setTime(orderState.atTime);

                                // Inserting at the removed row's index plus j keeps the waybill
                                // lines in server order in that row's place.
                                itemDatas.add(lastShippingStateIndex + j, waybillItemData);
                            }

                            // Only the last shipping row is replaced; earlier ones stay.
                            break;
                        }
                    }

                    if (isClearPreData) {
                        setListItemDatas(itemDatas);
                    } else {
                        addListItemDatas(itemDatas);
                    }

                    notifyDataSetChanged();

                    // Called after every successfully parsed response, since the whole process has
                    // arrived.
                    handlePageFinished();
                }

                if (delegate != null) {
                    // Reported as success even when the response was not of the expected type.
                    delegate.onFetchListFinished(true);
                }
            }
        } else {
            if (errorInfo.isNetworkError) {
                // 网络错误只记录日志
                ZLog.d("zzbTest networkAPICallback network failure");
            } else {
                ZLog.d("zzbTest networkAPICallback protocol failure");
                // Protocol errors show the server's description to the user.
                UIUtility.showTip(errorInfo. protocolErrorInfo.subError.errorDesc);
            }

            if (NetworkMessageType.Z_MSG_FETCH_ORDER_PROCESS == msgType && delegate != null) {
                delegate.onFetchListFinished(false);
            }
        }

        // Runs after every callback so any loading dialog is closed.
        cancelLoadingDialog(); // 关闭loading对话框
    }

}
