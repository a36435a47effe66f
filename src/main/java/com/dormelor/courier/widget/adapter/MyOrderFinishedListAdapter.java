/*
 * Loads the signed-in courier's finished orders page by page over the network and binds each one
 * to a list row. fetchList sends a request whose tag is the page number. networkAPICallback turns
 * the response entries into row data: page 1 replaces the list, any other page is appended, and
 * the view is notified. Paging is marked finished when a page returns fewer than PAGE_SIZE
 * entries. onLoadingMore will not start a fetch while one is loading or after paging has finished.
 * Callbacks only arrive after onRegisterEvent has registered this adapter for the fetch message,
 * and the optional delegate hears each fetch outcome and the end of paging.
 */
package com.dormelor.courier.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.activity.OrderDetailActivity;
import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.OrderState;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.MyOrderFinishedItemData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchMyOrderFinishedList;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.TimeUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.data.MyOrderListFinishedItemData;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFinishedListAdapter extends ZBaseAdapter implements INetworkAPI
{
    /**
     * Entries requested per page, and also the end-of-paging threshold. For example, a page
     * returning 13 entries ends paging. If the last page holds exactly 20, one more fetch returns
     * an empty page, and that page ends it.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Optional listener; every call site checks it for null.
     */
    public IMyOrderListAdapter delegate;

    private Context mContext;

    private List<MyOrderListFinishedItemData> mItemDatas;

    /**
     * 1-based number of the page last requested. onLoadingMore increments it, and a failed fetch
     * steps it back.
     */
    private int mCurrentPageFetched = 1;

    /**
     * Set once a short page arrives; only a fetch of page 1 clears it again.
     */
    private boolean mIsPageFinished = false;

    /**
     * Set when a request is sent and cleared when any callback for the fetch message arrives,
     * whether it succeeded or failed.
     */
    private boolean mIsLoading = false;

    public MyOrderFinishedListAdapter(Context context)
    {
        super(context);
        mContext = context;
    }

    public void setListItemDatas(List<MyOrderListFinishedItemData> itemDatas)
    {
        this.mItemDatas = itemDatas;
    }

    /**
     * When the current list is null or empty, the passed list object itself is adopted rather than
     * copied, so later appends go into that same list.
     */
    public void addListItemDatas(List<MyOrderListFinishedItemData> itemDatas)
    {
        if (null != mItemDatas && mItemDatas.size() > 0)
        {
            mItemDatas.addAll(itemDatas);
        }
        else
        {
            setListItemDatas(itemDatas);
        }
    }

    public void updateMyOrderFinishedList()
    {
        this.notifyDataSetChanged();
    }

    /**
     * The page is recorded before the sign-in check. If no user is signed in, the sign-in screen
     * opens, no request is sent and mIsLoading is left as it was.
     */
    public void fetchList(int page)
    {
        if (1 == page)
        {
            mIsPageFinished = false;
        }

        mCurrentPageFetched = page;
        if (UserManager.getInstance().isUserSignIn())
        {
            mIsLoading = true;

            long userID = UserManager.getInstance().getUserID();
            // the page number travels as the request tag
            Integer tag = page;
            getNetworkTask().fetchMyOrderFinishedList(userID, page,
                    PAGE_SIZE, null, null, tag);
        }
        else
        {
            ZActivityManager.getInstance().goToSignInActivity(mContext);
        }
    }

    /**
     * Runs only from the success path, when a page came back shorter than PAGE_SIZE.
     */
    private void handlePageFinished()
    {
        mIsPageFinished = true;
        if (null != delegate)
        {
            delegate.onPageFinished();
        }
    }

    /**
     * Requests the page after the last one. For example, after page 2 has loaded,
     * mCurrentPageFetched goes from 2 to 3 and page 3 is fetched.
     */
    public void onLoadingMore()
    {
        if (!mIsPageFinished && !mIsLoading)
        {
            ++mCurrentPageFetched;
            fetchList(mCurrentPageFetched);
        }
    }

    @Override
    protected NetworkTask initNetworkTask()
    {
        return new NetworkTask();
    }

    @Override
    public void onRegisterEvent()
    {
        getNetworkTask().registerEvent(
                NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_LIST, this);
    }

    @Override
    public void onUnregisterEvent()
    {
        getNetworkTask().unregisterEvent(this);
    }

    /**
     * Reports 0 rows until a list has been set, so the view can be attached before the first
     * response.
     */
    @Override
    public int getCount()
    {
        int count = 0;
        if (null != mItemDatas)
        {
            count = mItemDatas.size();
        }
        return count;
    }

    /**
     * Assumes a list has been set and the position is within it.
     */
    @Override
    public Object getItem(int position)
    {
        return mItemDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row keeps its looked-up views in its tag, so findViewById runs only when a
        // row is first inflated.
        ViewHolder viewHolder = null;
        if (null == convertView)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.my_order_finished_list_item_view, parent, false);
            viewHolder.imageViewOrderType = (ImageView) convertView
                    .findViewById(R.id.image_order_type);
            viewHolder.textViewOrderNumber = (TextView) convertView
                    .findViewById(R.id.text_order_number);
            viewHolder.textViewTicketID = (TextView) convertView
                    .findViewById(R.id.text_ticket_id);
            viewHolder.textViewReceiverName = (TextView) convertView
                    .findViewById(R.id.text_receiver_name);
            viewHolder.textViewShippingFrom = (TextView) convertView
                    .findViewById(R.id.text_shipping_from);
            viewHolder.textViewShippingTo = (TextView) convertView
                    .findViewById(R.id.text_shipping_to);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyOrderListFinishedItemData itemData = mItemDatas.get(position);
        updateItemContent(viewHolder, itemData);

        // The receiver-name area is looked up on every bind, and its tag is reset each time
        // because a recycled row may now show a different order.
        View viewReceiverName = convertView
                .findViewById(R.id.view_receiver_name);
        viewReceiverName.setTag(itemData);
        viewReceiverName.setOnClickListener(onReceiverPhoneClickListener);

        return convertView;
    }

    /**
     * goodsType must be non-null, because its resource id is read without a check.
     */
    private void updateItemContent(ViewHolder viewHolder,
            MyOrderListFinishedItemData itemData)
    {
        viewHolder.imageViewOrderType.setImageResource(itemData.goodsType
                .getResourceID());
        viewHolder.textViewOrderNumber.setText(itemData.orderID);
        viewHolder.textViewTicketID
                .setText(OrderDetailActivity.getFormatTicketID(itemData.ticketID));

        viewHolder.textViewReceiverName.setText(itemData.receiverName);
        viewHolder.textViewShippingFrom.setText(itemData.shippingFrom);
        viewHolder.textViewShippingTo.setText(itemData.shippingTo);
    }

    private class ViewHolder
    {
        public ImageView imageViewOrderType;

        public TextView textViewOrderNumber;
        public TextView textViewTicketID;

        public TextView textViewReceiverName;
        public TextView textViewShippingFrom;
        public TextView textViewShippingTo;
    }

    /**
     * A single listener is shared by all rows and reads the order from the clicked view's tag.
     * mContext is cast to Activity, so the adapter must be built with an Activity context.
     */
    private View.OnClickListener onReceiverPhoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MyOrderListFinishedItemData itemData = (MyOrderListFinishedItemData) v
                    .getTag();
            if (null != itemData)
            {
                String phone = itemData.receiverPhone;
                String name = itemData.receiverName;
                String title = OrderDetailActivity.getFormatPhoneCallTitle(
                        mContext.getResources().getString(
                                R.string.order_detail_activity_contact_way_to_receiver_text),
                        name);
                OrderDetailActivity
                        .handlePhoneCall((Activity) mContext, phone, title);
            }
        }
    };

    /**
     * mIsLoading is cleared for the fetch message before the error check, so a failed request also
     * lets onLoadingMore try again.
     */
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo,
            BaseResponseData responseData)
    {
        if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_LIST == msgType)
        {
            mIsLoading = false;
        }

        if (null == errorInfo)
        {
            if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_LIST == msgType)
            {
                if (responseData instanceof FetchMyOrderFinishedList)
                {
                    FetchMyOrderFinishedList data = (FetchMyOrderFinishedList) responseData;

                    boolean isClearPreData = false;

                    // With no tag, the response is treated as a later page and appended.
                    Integer tag = (Integer) data.getTag();
                    if (null != tag)
                    {
                        int page = tag;
                        if (1 == page)
                        {
                            isClearPreData = true;
                        }
                    }

                    int ordersCount = 0;
                    if (null != data.myOrderItemDataList)
                    {
                        ordersCount = data.myOrderItemDataList.size();
                    }

                    List<MyOrderListFinishedItemData> itemDatas = new ArrayList<MyOrderListFinishedItemData>();

                    for (int i = 0; i < ordersCount; i++)
                    {
                        MyOrderFinishedItemData orderItemBaseInfo = data.myOrderItemDataList
                                .get(i);

                        MyOrderListFinishedItemData itemData = new MyOrderListFinishedItemData();
                        itemData.goodsType = GoodsType
                                .getEnum(orderItemBaseInfo.orderInfo.goodsType);
                        // Remaining time in seconds: receiveTime minus the current time converted
                        // from milliseconds to seconds. For example, 1000 minus 1200 gives -200,
                        // which is clamped to 0.
                        long offsetTime = orderItemBaseInfo.orderInfo.receiveTime
                                - TimeUtility.getCurrentTimestampMillis() / 1000;
                        if (offsetTime < 0)
                        {
                            offsetTime = 0;
                        }
                        itemData.remainingTime = offsetTime;
                        itemData.distance = 0;
                        itemData.orderID = orderItemBaseInfo.orderInfo.orderID;
                        itemData.ticketID = orderItemBaseInfo.orderInfo.ticketID;
                        itemData.receiverName = orderItemBaseInfo.receiverInfo.name;
                        itemData.receiverPhone = orderItemBaseInfo.receiverInfo.phone;
                        itemData.shippingFrom = orderItemBaseInfo.senderInfo.detail;
                        itemData.shippingTo = orderItemBaseInfo.receiverInfo.detail;
                        itemData.orderState = OrderState
                                .getEnum(orderItemBaseInfo.orderInfo.orderState);
                        // Every row built here gets HAS_SIGN_SUCCESS, whatever the response
                        // contains.
                        itemData.waybillState = WaybillState.HAS_SIGN_SUCCESS;

                        itemDatas.add(itemData);
                    }

                    // A page-1 response replaces all earlier rows, so a refresh does not duplicate
                    // entries.
                    if (isClearPreData)
                    {
                        setListItemDatas(itemDatas);
                    }
                    else
                    {
                        addListItemDatas(itemDatas);
                    }
                    this.notifyDataSetChanged();

                    // A missing entry list counts as 0 entries, so it also ends paging.
                    if (ordersCount < PAGE_SIZE)
                    {
                        handlePageFinished();
                    }
                }

                // The delegate is told of success even when responseData is not a
                // FetchMyOrderFinishedList and no rows were changed.
                if (null != delegate)
                {
                    delegate.onFetchListFinished(true);
                }
            }
        }
        else
        {
            // A network failure is only logged. A protocol failure also shows the server's
            // sub-error description as a tip.
            if (errorInfo.isNetworkError)
            {
                ZLog.d("zzbTest networkAPICallback network failure");
            }
            else
            {
                ZLog.d("zzbTest networkAPICallback protocol failure");
                UIUtility
                        .showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }

            if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_LIST == msgType)
            {
                // The failed page is asked for again by the next scroll; a failed refresh stays
                // at page 1.
                if (mCurrentPageFetched > 1)
                {
                    mCurrentPageFetched--;
                }
                // The delegate hears of a failure only for the fetch message; failures of other
                // message types reach just the logging above.
                if (null != delegate)
                {
                    delegate.onFetchListFinished(false);
                }
            }
        }

        // Runs for every message type and outcome, so the loading dialog is always dismissed once
        // a callback arrives.
        cancelLoadingDialog();
    }

    /**
     * Implemented by the screen hosting the list to react to fetch results and to stop offering
     * more pages.
     */
    public interface IMyOrderListAdapter
    {
        public void onFetchListFinished(boolean success);

        public void onPageFinished();
    }
}
