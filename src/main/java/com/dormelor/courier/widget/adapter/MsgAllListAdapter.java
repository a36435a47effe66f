/*
 * Shows a paged message list in a LoadMoreListView and opens an order detail screen when certain
 * messages are tapped. fetchList asks the network task for one page of PAGE_SIZE messages and tags
 * the request with its page number. networkAPICallback then replaces the rows for page 1 or
 * appends them for later pages, and marks paging finished when a page comes back shorter than
 * PAGE_SIZE. A tap on a nearby-order message requests ready-to-ship detail, while service, cancel
 * and modify messages request order detail, and the same callback turns those responses into data
 * for the detail screens. mIsLoading, mIsPageFinished and mCurrentPageFetched are shared by
 * fetchList, onLoadingMore and the callback, so scrolling starts no second list request while one
 * is pending and stops after the last page.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.data.CoordinateInfo;
import com.dormelor.courier.data.MyOrderDetailData;
import com.dormelor.courier.data.OrderDetailData;
import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.MsgCenterType;
import com.dormelor.courier.enumeration.MsgType;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.MessageInfo;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchMsgListResponse;
import com.dormelor.courier.network.data.response.FetchOrderDetailInfoResponseData;
import com.dormelor.courier.network.data.response.FetchReadyToShipDetailInfoResponse;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.data.MsgListItemData;
import com.dormelor.courier.widget.view.FrameGrabOrderView;
import com.dormelor.courier.widget.view.FrameMyOrderTabFinishedContentView;
import com.dormelor.courier.widget.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MsgAllListAdapter extends ZBaseAdapter implements INetworkAPI {

    /**
     * 消息列表每页数量
     */
    public final static int PAGE_SIZE = 20;

    /**
     * 1-based number of the page most recently requested; onLoadingMore pre-increments it before
     * fetching and a failed list fetch steps it back.
     */
    private int mCurrentPageFetched = 1;

    /**
     * Set when a page returns fewer than PAGE_SIZE rows and cleared only by fetchList(1); while it
     * is true onLoadingMore does nothing.
     */
    private boolean mIsPageFinished = false;

    /**
     * 加载更多中
     */
    private boolean mIsLoading = false;

    /**
     * Stays null until the first page arrives; getCount and getItem treat null as an empty list.
     */
    private List<MsgListItemData> mItemDatas;

    private Context mContext = null;

    /**
     * Sent with every list request to pick which messages the server returns.
     */
    private MsgCenterType mMsgCenterType = MsgCenterType.NONE;

    /**
     * Callbacks to the owner: onFetchListFinished reports each list result, and onPageFinished
     * reports that no further page will be asked for.
     */
    public interface IListAdapter {
        public void onFetchListFinished(boolean success);

        public void onPageFinished();
    }

    /**
     * Optional; every call through it is null-checked, so leaving it unset only silences the
     * callbacks.
     */
    public IListAdapter delegate;

    private LoadMoreListView mListView = null;

    /**
     * Installs the item click listener on listView at once, so listView must not be null.
     */
    public MsgAllListAdapter(Context context, MsgCenterType msgCenterType, LoadMoreListView listView) {
        super(context);
        mContext = context;
        mMsgCenterType = msgCenterType;
        mListView = listView;
        setListItemClick();
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later appends from addListItemDatas
     * also change that list.
     */
    public void setListItemDatas(List<MsgListItemData> itemDatas) {
        mItemDatas = itemDatas;
    }

    /**
     * When nothing is held yet, or the held list is empty, the incoming list is adopted as is
     * instead of being appended.
     */
    public void addListItemDatas(List<MsgListItemData> itemDatas) {
        if (mItemDatas != null && mItemDatas.size() > 0) {
            mItemDatas.addAll(itemDatas);
        } else {
            setListItemDatas(itemDatas);
        }
    }

    public void updateList() {
        this.notifyDataSetChanged();
    }

    /**
     * Passing page 1 starts a fresh run by clearing the finished flag. If no user is signed in, it
     * opens the sign-in screen and sends no request, leaving mIsLoading as it was.
     */
    public void fetchList(int page) {
        if (1 == page) {
            mIsPageFinished = false;
        }
        mCurrentPageFetched = page;
        if (UserManager.getInstance().isUserSignIn()) {
            mIsLoading = true;
            long userID = UserManager.getInstance().getUserID();
            // The page number rides on the request as its tag and comes back through getTag, so
            // the callback can tell a refresh (page 1) from an append.
            Integer tag = page;
            getNetworkTask().fetchMsgList(mMsgCenterType, userID, page, PAGE_SIZE, null, null, tag);

        } else {
            ZActivityManager.getInstance().goToSignInActivity(mContext);
        }
    }

    private void setListItemClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for a position past the end, hence the null check.
                MsgListItemData itemData = (MsgListItemData) getItem(position);
                if (itemData != null) {
                    if (MsgType.NEW_ORDER_NEARBY == itemData.msgType) {
                        if (itemData.data != null) {
                            // The dialog is dismissed by cancelLoadingDialog at the end of
                            // networkAPICallback.
                            showLoadingDialog();
                            String orderID = itemData.data.orderID;
                            // The order ID is the tag so that a 3001 error from this request can
                            // retry the same order through fetchOrderDetailInfo.
                            String tag = orderID;
                            getNetworkTask().fetchReadyToShipOrderDetailInfo(orderID, tag);
                        }
                    } else if (MsgType.ORDER_FROM_SERVICE == itemData.msgType || MsgType.ORDER_CANCELED == itemData.msgType
                            || MsgType.ORDER_MODIFIED == itemData.msgType) {
                        if (itemData.data != null) {
                            showLoadingDialog();
                            String orderID = itemData.data.orderID;
                            getNetworkTask().fetchOrderDetailInfo(orderID);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    public void onRegisterEvent() {
        // One registration for each message type networkAPICallback handles; onUnregisterEvent
        // drops them all at once.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_MSG_LIST, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_ORDER_DETAIL_INFO, this);
    }

    @Override
    public void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mItemDatas != null) {
            count = mItemDatas.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        // A position beyond the end yields null rather than an exception.
        if (mItemDatas != null && position < mItemDatas.size()) {
            result = mItemDatas.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item_view, parent, false);

            viewHolder.imageViewNoticeType = (ImageView) convertView.findViewById(R.id.image_notice_type);

            // The type icon is hidden once at inflation, and this adapter never shows it again.
            viewHolder.imageViewNoticeType.setVisibility(View.GONE);

            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.text_title);

            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.text_content);

            viewHolder.textViewCreateTime = (TextView) convertView.findViewById(R.id.text_create_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads mItemDatas directly; the list view only asks for positions below getCount, so the
        // list is set by then.
        MsgListItemData itemData = mItemDatas.get(position);
        updateItemContent(viewHolder, itemData);

        return convertView;
    }

    private void updateItemContent(ViewHolder viewHolder, MsgListItemData itemData) {
        viewHolder.textViewTitle.setText(itemData.title);
        viewHolder.textViewContent.setText(itemData.content);
        viewHolder.textViewCreateTime.setText(itemData.getCreateTimeFormat());
    }

    private class ViewHolder {
        public ImageView imageViewNoticeType = null;

        public TextView textViewTitle = null;

        public TextView textViewContent = null;

        public TextView textViewCreateTime = null;
    }

    private void handlePageFinished() {
        mIsPageFinished = true;
        if (delegate != null) {
            delegate.onPageFinished();
        }
    }

    /**
     * Example: after page 1 loads, mCurrentPageFetched is 1 and this calls fetchList(2); if page 2
     * is still loading, or an earlier page was short, the call is ignored.
     */
    public void onLoadingMore() {
        if (!mIsPageFinished && !mIsLoading) {
            fetchList(++mCurrentPageFetched);
        }
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        if (NetworkMessageType.Z_MSG_FETCH_MSG_LIST == msgType) {
            // Cleared for every list response, success or error, before any branching, so
            // onLoadingMore can fire again.
            mIsLoading = false;
        }
        if (null == errorInfo) {
            if (NetworkMessageType.Z_MSG_FETCH_MSG_LIST == msgType) {
                if (responseData instanceof FetchMsgListResponse) {
                    FetchMsgListResponse data = (FetchMsgListResponse) responseData;
                    boolean isClearPreData = false;
                    // A missing tag counts as a later page, so the rows are appended.
                    Integer page = (Integer) data.getTag();
                    if (page != null) {
                        if (1 == page) {
                            isClearPreData = true;
                        }
                    }
                    // A null message list leaves the rows and the finished flag unchanged, but the
                    // delegate is still told the fetch succeeded.
                    if (data.messageInfos != null) {
                        List<MsgListItemData> itemdataList = new ArrayList<MsgListItemData>();
                        int totalCount = data.total;
                        int pageCount = data.messageInfos.size();
                        for (int i = 0; i < pageCount; i++) {
                            MessageInfo messageInfo = data.messageInfos.get(i);
                            MsgListItemData msgListItemData = new MsgListItemData();
                            msgListItemData.msgType = messageInfo.getMsgType();
                            msgListItemData.title = messageInfo.title;
                            msgListItemData.content = messageInfo.text;
                            msgListItemData.setCreateTime(messageInfo.createTime);
                            msgListItemData.data = messageInfo.data;
                            itemdataList.add(msgListItemData);
                        }
                        if (isClearPreData) {
                            setListItemDatas(itemdataList);
                        } else {
                            addListItemDatas(itemdataList);
                        }
                        notifyDataSetChanged();

                        // Example with PAGE_SIZE 20: pages of 20, 20 and then 5 rows finish paging
                        // after the third. A page of exactly 20 never finishes it; only a
                        // following shorter page, even an empty one, does.
                        if (pageCount < PAGE_SIZE) {
                            handlePageFinished();
                        }
                    }
                }
                // Reached for any error-free list response, including one of an unexpected type.
                if (delegate != null) {
                    delegate.onFetchListFinished(true);
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO == msgType) {
                if (responseData instanceof FetchReadyToShipDetailInfoResponse) {
                    FetchReadyToShipDetailInfoResponse data = (FetchReadyToShipDetailInfoResponse) responseData;
                    // Both the conversion and the screen launch are delegated to
                    // FrameGrabOrderView's static helpers.
                    OrderDetailData orderDetailData = FrameGrabOrderView.getOrderDetailData(data);
                    FrameGrabOrderView.goToOrderDetailActivity(mContext, orderDetailData, orderDetailData.orderID);
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_ORDER_DETAIL_INFO == msgType) {
                if (responseData instanceof FetchOrderDetailInfoResponseData) {
                    FetchOrderDetailInfoResponseData data = (FetchOrderDetailInfoResponseData) responseData;
                    // Copies order, sender, receiver, platform and shop fields one by one into
                    // OrderDetailData, then wraps it with the waybill info for the finished-order
                    // detail screen.
                    MyOrderDetailData orderDetailApiData = new MyOrderDetailData();
                    OrderDetailData orderDetailData = new OrderDetailData();
                    orderDetailData.orderID = data.orderInfo.orderID;
                    orderDetailData.ticketID = data.orderInfo.ticketID;
                    orderDetailData.orderCreateTime = data.orderInfo.createTime;
                    orderDetailData.orderFinishedTime = data.orderInfo.finishedTime;
                    orderDetailData.goodsList = data.orderInfo.goodsList;

                    orderDetailData.shippingFrom = data.senderInfo.detail;
                    orderDetailData.shippingTo = data.receiverInfo.detail;
                    // Pickup time is derived as creation time plus pickup delay, e.g. 1000 + 600 =
                    // 1600 in the server's time unit.
                    orderDetailData.getPackageTime = data.orderInfo.createTime + data.orderInfo.pickupDelay;
                    orderDetailData.receiveTime = data.orderInfo.receiveTime;
                    orderDetailData.producedTime = data.orderInfo.producedTime;
                    orderDetailData.customerOrderTime = data.orderInfo.customerOrderTime;
                    orderDetailData.receiveTimeEnd = data.orderInfo.receiveTimeEnd;
                    Double latitude = data.senderInfo.getLatitude();
                    Double longitude = data.senderInfo.getLongitude();
                    // Sender and receiver coordinates are filled only when valid; otherwise those
                    // fields keep their defaults.
                    if (CoordinateUtility.isValidCoordinate(latitude, longitude)) {
                        orderDetailData.senderCoordinateInfo = new CoordinateInfo(latitude, longitude);
                    }
                    latitude = data.receiverInfo.getLatitude();
                    longitude = data.receiverInfo.getLongitude();
                    if (CoordinateUtility.isValidCoordinate(latitude, longitude)) {
                        orderDetailData.receiverCoordinateInfo = new CoordinateInfo(latitude, longitude);
                    }

                    orderDetailData.goodsType = GoodsType.getEnum(data.orderInfo.goodsType);
                    // Weight is always 0 here rather than taken from the response.
                    orderDetailData.goodsWeight = 0.0F;
                    orderDetailData.goodsValue = Float.valueOf(data.orderInfo.goodsPrice);
                    orderDetailData.goodsRemark = data.orderInfo.remark;
                    orderDetailData.description = data.orderInfo.getPlatformRemark();
                    orderDetailData.payForBusinessmanPrice = data.orderInfo.getDeliverymanGoodsFee();
                    orderDetailData.chargeFromGuestPrice = data.orderInfo.getGoodsToCustomerFee();

                    orderDetailData.senderPhone = data.senderInfo.phone;
                    orderDetailData.receiverPhone = data.receiverInfo.phone;

                    orderDetailData.senderName = data.senderInfo.name;
                    orderDetailData.receiverName = data.receiverInfo.name;

                    orderDetailData.platformInfo = data.platformInfo;
                    orderDetailData.shopInfo = data.shopInfo;
                    orderDetailApiData.orderDetailData = orderDetailData;
                    orderDetailApiData.waybillInfo = data.waybillInfo;
                    FrameMyOrderTabFinishedContentView.goToMyOrderDetailActivity(mContext, orderDetailApiData);
                }
            }
        } else {
            // Network-level errors show no tip; protocol errors show the server's sub-error
            // description, except for the 3001 retry case.
            if (!errorInfo.isNetworkError) {
                if (NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO == msgType) {
                    // Error code 3001 on ready-to-ship detail retries the order through
                    // fetchOrderDetailInfo. The early return keeps the loading dialog up for that
                    // second request, and an empty tag falls through and simply dismisses it.
                    if (3001 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        String orderID = (String) responseData.getTag();
                        if (!StringUtility.isEmpty(orderID)) {
                            getNetworkTask().fetchOrderDetailInfo(orderID);
                            return;
                        }
                    } else {
                        UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                    }
                } else {
                    UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                }
            }
            if (NetworkMessageType.Z_MSG_FETCH_MSG_LIST == msgType) {
                // The failed page is asked for again by the next scroll; a failed refresh stays
                // at page 1.
                if (mCurrentPageFetched > 1) {
                    // Example: when page 3 fails, this steps back to 2, so the next onLoadingMore
                    // pre-increments to 3 and asks again.
                    mCurrentPageFetched--;
                }
                if (delegate != null) {
                    delegate.onFetchListFinished(false);
                }
            }
        }

        // Runs for every outcome except the 3001 retry. It also runs after list fetches, which
        // show no dialog here.
        cancelLoadingDialog();
    }
}
