/*
 * Shows the courier's finished orders in a swipe-to-refresh, load-more list and opens a detail
 * screen when a row is tapped. The adapter fetches the pages and reports back through
 * onFetchListFinished and onPageFinished, which stop the refresh spinner or switch the footer.
 * Tapping a row while signed in shows a loading dialog and asks NetworkTask for that order's
 * finished detail. networkAPICallback turns a successful reply into MyOrderDetailData through
 * getMyOrderDetailData, starts MyOrderDetailActivity, and dismisses the dialog at the end of every
 * call. A total header is added by the first setTotalTip call and is shown only for a positive
 * count.
 */
package com.dormelor.courier.widget.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dormelor.courier.R;
import com.dormelor.courier.activity.MyOrderDetailActivity;
import com.dormelor.courier.data.CoordinateInfo;
import com.dormelor.courier.data.MyOrderDetailData;
import com.dormelor.courier.data.OrderDetailData;
import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.WaybillInfo;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchMyOrderFinishedDetailInfoResponse;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.NumberUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.MyOrderFinishedListAdapter;
import com.dormelor.courier.widget.adapter.data.MyOrderListFinishedItemData;

/**
 * Acts as the delegate for three parties: the adapter's list callbacks, the network task's replies
 * and the list view's load-more requests.
 */
public class FrameMyOrderTabFinishedContentView extends SwipeRefreshLoadMoreListView implements MyOrderFinishedListAdapter.IMyOrderListAdapter,INetworkAPI,LoadMoreListView.ILoadMoreListView {
    /**
     * Kept so that onPageFinished can switch the footer after the last page.
     */
    private LoadMoreListView mListView;

    private MyOrderFinishedListAdapter mListAdapter; // 已完成订单列表适配器

    /**
     * Null whenever no dialog is open, so showLoadingDialog can tell whether one is already
     * showing.
     */
    private ProgressDialog mLoadingDialog;

    /**
     * Created in initView and registered only for the finished-order detail message.
     */
    private NetworkTask mNetworkTask;

    /**
     * Created on the first setTotalTip call and then reused, so the header is added to this view
     * only once.
     */
    private FinishedOrderTotalView mFinishedOrderTotalView;

    /**
     * The data travels as an intent extra under MyOrderDetailActivity's own key, so that activity
     * reads it back with the same key.
     */
    public static void goToMyOrderDetailActivity(Context context, MyOrderDetailData data) {
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.putExtra(MyOrderDetailActivity.KEY_PARAM_ORDERDETAILDATA, data);
        context.startActivity(intent);
    }

    /**
     * Copies the fields of the reply into a new OrderDetailData. It expects orderInfo, senderInfo,
     * receiverInfo and commissionInfo to be non-null, because each one is dereferenced without a
     * check.
     */
    public static MyOrderDetailData getMyOrderDetailData(FetchMyOrderFinishedDetailInfoResponse data) {
        MyOrderDetailData myOrderDetailData = new MyOrderDetailData();
        OrderDetailData param = new OrderDetailData();
        param.orderID = data.orderInfo.orderID;
        param.ticketID = data.orderInfo.ticketID;
        param.orderCreateTime = data.orderInfo.createTime;
        param.orderFinishedTime = data.orderInfo.finishedTime;
        param.goodsList = data.orderInfo.goodsList;
        param.shippingFrom = data.senderInfo.detail;
        param.shippingTo = data.receiverInfo.detail;
        // The pickup time is derived as creation time plus pickup delay, in whatever units the
        // reply uses; for example, a createTime of 1000 and a pickupDelay of 600 give 1600.
        param.getPackageTime = data.orderInfo.createTime + data.orderInfo.pickupDelay;
        param.receiveTime = data.orderInfo.receiveTime;
        param.producedTime=data.orderInfo.producedTime;
        param.customerOrderTime=data.orderInfo.customerOrderTime;
        param.receiveTimeEnd=data.orderInfo.receiveTimeEnd;

        // 设置发货人坐标
        Double senderLat = data.senderInfo.getLatitude();
        Double senderLon = data.senderInfo.getLongitude();
        // A coordinate object is attached only when the pair passes the validity check; otherwise
        // the field keeps its default value.
        if (CoordinateUtility.isValidCoordinate(senderLat, senderLon)) {
            CoordinateInfo senderCoordinateInfo = new CoordinateInfo(senderLat, senderLon);
            param.senderCoordinateInfo = senderCoordinateInfo;
        }

        // 设置收货人坐标
        Double receiverLat = data.receiverInfo.getLatitude();
        Double receiverLon = data.receiverInfo.getLongitude();
        if (CoordinateUtility.isValidCoordinate(receiverLat, receiverLon)) {
            CoordinateInfo receiverCoordinateInfo = new CoordinateInfo(receiverLat, receiverLon);
            param.receiverCoordinateInfo = receiverCoordinateInfo;
        }

        param.goodsType = GoodsType.getEnum(data.orderInfo.goodsType);
        param.goodsWeight = 0;
        param.goodsValue = Float.valueOf(data.orderInfo.goodsPrice);
        param.goodsRemark = data.orderInfo.remark;
        param.description = data.orderInfo.getPlatformRemark();
        // Each commission part from the reply is converted with getFloatNum into the matching
        // float price field.
        param.shippingStandardPrice = NumberUtility.getFloatNum(data.commissionInfo.getBase());
        param.shippingTimeNightAddPrice = NumberUtility.getFloatNum(data.commissionInfo.getNight());
        param.shippingTimeEveningAddPrice = NumberUtility.getFloatNum(data.commissionInfo.getEvening());
        param.shippingDistanceAddPrice = NumberUtility.getFloatNum(data.commissionInfo.getDistance());
        param.bonusPrice = NumberUtility.getFloatNum(data.commissionInfo.getSubsidy());
        param.totalPrice = NumberUtility.getFloatNum(data.commissionInfo.getTotal());
        param.payForBusinessmanPrice = data.orderInfo.getDeliverymanGoodsFee();
        param.chargeFromGuestPrice = data.orderInfo.getGoodsToCustomerFee();
        param.senderPhone = data.senderInfo.phone;
        param.receiverPhone = data.receiverInfo.phone;

        param.senderName = data.senderInfo.name;
        param.receiverName = data.receiverInfo.name;

        // 设置平台举报投诉信息
        param.platformInfo = data.platformInfo;
        // 设置商家准备货物通知信息
        param.shopInfo = data.shopInfo;

        myOrderDetailData.orderDetailData = param;

        //设置运单信息
        WaybillInfo waybillInfo = new WaybillInfo();
        // The waybill state is fixed here rather than read from the reply, so every detail built
        // by this method is marked HAS_SIGN_SUCCESS.
        waybillInfo.waybillState = WaybillState.HAS_SIGN_SUCCESS.getValue();
        myOrderDetailData.waybillInfo = waybillInfo;

        return myOrderDetailData;
    }

    // Constructor
    public FrameMyOrderTabFinishedContentView(Context context) {
        super(context);

        // initView looks up the child with id list, so it runs after super; if that child is
        // missing, the cast result is null and the delegate assignment fails.
        initView(context);
    }

    public FrameMyOrderTabFinishedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public FrameMyOrderTabFinishedContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    // Public Method
    public void updateMyOrderFinishedList() {
        mListAdapter.updateMyOrderFinishedList();
    }

    public void fetchMyOrderFinishedList() {
        // Asks the adapter for page 1, which restarts the list from the first page; onRefresh uses
        // this.
        mListAdapter.fetchList(1);
    }

    // Private Method
    private void initView(Context context) {
        mNetworkTask = new NetworkTask();
        // Because only this message type is registered, networkAPICallback receives replies only
        // for detail requests made by this view.
        mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_DETAIL_INFO, this);

        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list);
        listView.delegate = this;
        mListView = listView;
        // The footer starts in its loading state and stays there until onPageFinished replaces it
        // with the finished view.
        listView.showFooterLoadingView();

        Drawable divider = new ColorDrawable(getResources().getColor(R.color.list_divider_transparent));
        listView.setDivider(divider);
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.home_list_divider_height));

        mListAdapter = new MyOrderFinishedListAdapter(context);
        mListAdapter.delegate = this;
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int dataCount = mListAdapter.getCount();
                // Rows at or past the adapter count, such as the footer, are ignored; with 10
                // items, a tap at position 10 does nothing.
                if (position < dataCount) { // Position从0开始
                    if (UserManager.getInstance().isUserSignIn()) { // 用户已经登录
                        // The dialog opens before the request is sent, and networkAPICallback
                        // closes it when the reply arrives.
                        showLoadingDialog();

                        MyOrderListFinishedItemData myOrderListItemData = (MyOrderListFinishedItemData) mListAdapter.getItem(position);
                        long courierID = UserManager.getInstance().getUserID();
                        String orderID = myOrderListItemData.orderID;
                        mNetworkTask.fetchMyOrderFinishedDetailInfo(courierID, orderID);
                    } else { // 用户未登录，跳转到登录界面
                        // When no user is signed in, no request is made; the user is sent to the
                        // sign-in screen instead.
                        ZActivityManager.getInstance().goToSignInActivity(getContext());
                    }
                }
            }
        });

        //总收益金额
        this.setTotalTip(0);
    }

    /**
     * Creates and adds the header on the first call, then updates its number; a count of 0 or less
     * hides it with GONE, so it takes no space, and a count of 3 shows it with 3.
     */
    public void setTotalTip(int count) {
        //tip头
        if (null == mFinishedOrderTotalView) {
            mFinishedOrderTotalView = new FinishedOrderTotalView(this.getContext());

            ViewGroup.LayoutParams finishedOrderTotalViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addView(mFinishedOrderTotalView, finishedOrderTotalViewParams);
            mFinishedOrderTotalView.setOnTipViewCLickListaner(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        mFinishedOrderTotalView.setTotal(count);
        if (count > 0) {
            mFinishedOrderTotalView.setVisibility(View.VISIBLE);
        } else {
            mFinishedOrderTotalView.setVisibility(View.GONE);
        }
    }

    //SwipeRefreshLoadMoreListView implemente
    @Override
    public void onRefresh() {
        fetchMyOrderFinishedList();
    }

    // MyOrderListAdapter implemente
    @Override
    public void onLoadingMore() {
        mListAdapter.onLoadingMore();
    }

    // MyOrderListAdapter delegate
    @Override
    public void onFetchListFinished(boolean isSuccess) {
        // The spinner is stopped whether or not the fetch succeeded, so a failed refresh does not
        // leave it spinning.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    // MyOrderListAdapter delegate
    @Override
    public void onPageFinished() {
        mListView.showFooterFinishedView();
    }
    @Override
    protected void showLoadingDialog() {
        // The null check keeps a second dialog from opening while one is already shown.
        if (mLoadingDialog == null) {
            String loadingMsg = getResources().getString(R.string.network_loading_text);

            // The dialog has an indeterminate spinner and the user can cancel it; the cancel
            // listener only writes a log line.
            mLoadingDialog = ProgressDialog.show(getContext(), "", loadingMsg, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ZLog.d("zzbTest Cancel Loading Dialog");
                }
            });
        }
    }

    @Override
    protected void cancelLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            // Clearing the field lets the next showLoadingDialog call create a new dialog.
            mLoadingDialog = null;
        }
    }

    // The implemente of INetworkAPI
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        // A null errorInfo means success, and only a detail message whose reply is a
        // FetchMyOrderFinishedDetailInfoResponse opens the detail screen.
        if (errorInfo == null) {
            if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_FINISHED_DETAIL_INFO == msgType && responseData instanceof FetchMyOrderFinishedDetailInfoResponse) {
                FetchMyOrderFinishedDetailInfoResponse data = (FetchMyOrderFinishedDetailInfoResponse) responseData;

                MyOrderDetailData myOrderDetailData = getMyOrderDetailData(data);
                goToMyOrderDetailActivity(getContext(), myOrderDetailData);
            }
        } else {
            // Network errors show nothing; protocol errors show the sub-error's description as a
            // tip.
            if (!errorInfo.isNetworkError) { // Protocol error
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }
        }

        // Runs after both the success and the error branches, so the dialog opened for the tap is
        // always closed.
        cancelLoadingDialog();
    }
}
