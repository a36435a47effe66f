/*
 * Shows the courier's shipping orders in a pull-to-refresh, load-more list with a search header,
 * and opens an order's detail screen when a row is tapped. The rows live in MyOrderListAdapter;
 * this view asks it to fetch, update or filter, and gets results back through the adapter
 * callbacks onFetchListFinished and onSearchFinished. A tap sends a detail request through this
 * view's own NetworkTask, and networkAPICallback maps the response into MyOrderDetailData before
 * starting MyOrderDetailActivity. Search text comes from typing or from a scan result passed in by
 * MainActivity, and each change reaches the adapter through the TextWatcher and changeText. After
 * each list fetch the GPS upload strategy is chosen from the shipping orders held by
 * MyOrderDataManager.
 */
package com.dormelor.courier.widget.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MyOrderDetailActivity;
import com.dormelor.courier.activity.ScanSearchActivity;
import com.dormelor.courier.data.CoordinateInfo;
import com.dormelor.courier.data.MyOrderDetailData;
import com.dormelor.courier.data.OrderDetailData;
import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.GpsStrategy;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.data.MyOrderDataManager;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchMyOrderDetailInfoResponse;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.NumberUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.MyOrderListAdapter;
import com.dormelor.courier.widget.adapter.data.MyOrderListItemData;

import java.util.List;

public class FrameMyOrderTabShippingContentView extends SwipeRefreshLoadMoreListView implements MyOrderListAdapter.IMyOrderListAdapter,
        INetworkAPI, MainActivity.OnScanSuccListener{

    /**
     * Request code for opening the scan screen with startActivityForResult, so the scan result
     * reaches the hosting activity under this code.
     */
    public static int ORDER = 100;
    
    private LoadMoreListView mListView;
    private ProgressDialog mLoadingDialog;
    private MyOrderListAdapter mListAdapter;
    private NetworkTask mNetworkTask;
    private View searchView;
    private TextView tvSearchCancel;
    private EditText etSearchOrder;
    private MainActivity mActivity;
    /**
     * Told the outcome of every list fetch; left null, the fetch still updates this view's footer
     * and header.
     */
    public IFrameMyOrderTabShippingContentView delegate;

    public FrameMyOrderTabShippingContentView(Context context) {
        super(context);
        initView(context);
    }

    public FrameMyOrderTabShippingContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FrameMyOrderTabShippingContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void updateMyOrderShippingList() {
        mListAdapter.updateMyOrderShippingList();
    }

    /**
     * Refetches only while the search box is empty, so an active search filter is not replaced by
     * the full list; the adapter's old data is cleared before the fetch is requested.
     */
    public void fetchMyOrderShippingList() {
        if (TextUtils.isEmpty(this.etSearchOrder.getText())) {
            mListAdapter.clearOldData();
            mListAdapter.fetchMyOrderShippingList();
        }
    }
    
    private void initView(Context context){
        mNetworkTask = new NetworkTask();
        // Registers this view for detail-info responses; without this, networkAPICallback never
        // sees the result of a row tap.
        mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_FETCH_MY_ORDER_DETAIL_INFO, this);

        final LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list);
        this.mListView = listView;
        // The footer starts in its loading state and is switched once the first fetch reports
        // back.
        mListView.showFooterLoadingView();
        Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.list_divider_transparent));
        mListView.setDivider(colorDrawable);
        mListView.setDividerHeight((int) getResources().getDimension(R.dimen.home_list_divider_height));

        mListAdapter = new MyOrderListAdapter(context);
        mListAdapter.delegate = this;
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int dataCount = mListAdapter.getCount();
                int pos;
                // The search header is added below, so the header count is normally one and the
                // list position is shifted by one to get the adapter index: tapping position 3
                // reads adapter item 2, and tapping the header (position 0) gives -1, which the
                // range check rejects.
                if (listView.getHeaderViewsCount() > 0) {
                    pos = position - 1;
                } else {
                    pos = position;
                }
                if (pos >= 0 && pos < dataCount) {
                    // The request needs the signed-in courier's ID; without a signed-in user no
                    // request is sent and the sign-in screen opens instead.
                    if (UserManager.getInstance().isUserSignIn()) {
                        // Shown before the request and dismissed in networkAPICallback on both
                        // success and error.
                        showLoadingDialog();
                        MyOrderListItemData myOrderListItemData = (MyOrderListItemData)mListAdapter.getItem(pos);
                        long courierID = UserManager.getInstance().getUserID();
                        String orderID = myOrderListItemData.orderID;

                        mNetworkTask.fetchMyOrderDetailInfo(courierID, orderID, null, null);
                    } else {
                        ZActivityManager.getInstance().goToSignInActivity(getContext());
                    }
                }
            }
        });
        // Inflated without a parent and added as a list header, which puts its children into this
        // view's hierarchy so the findViewById lookups below can find them; those lookups must
        // stay after addHeaderView.
        searchView = LayoutInflater.from(context).inflate(R.layout.layout_header_search,null);
        mListView.addHeaderView(searchView);
        // The header stays hidden while the adapter has no rows and is rechecked after each fetch.
        isShowSearchView();
        ImageView ivSearchScan = (ImageView) findViewById(R.id.iv_search_scan);
        ImageView iv_show_search_soft = (ImageView) findViewById(R.id.iv_show_search_soft);
        this.tvSearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        this.etSearchOrder = (EditText) findViewById(R.id.et_search_order);
        this.etSearchOrder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including the setText calls from a scan result and from
                // clearing, passes through changeText.
                changeText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        final InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        iv_show_search_soft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        etSearchOrder.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box forces focus and the soft keyboard; returning false lets the
                // EditText still handle the touch itself, such as placing the cursor.
                etSearchOrder.setFocusable(true);
                etSearchOrder.setFocusableInTouchMode(true);
                etSearchOrder.requestFocus();
                etSearchOrder.findFocus();
                imm.showSoftInput(etSearchOrder,
                        InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
        ivSearchScan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToScanActivity(context);
            }
        });
        this.tvSearchCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearEdit();
            }
        });
        // The context must be a MainActivity, or this cast throws ClassCastException; registering
        // here lets scan results arrive through onScanSucc.
        this.mActivity = (MainActivity) context;
        this.mActivity.setOnScanSuccListener(this);
    }

    private void isShowSearchView() {
        if(mListAdapter.getCount()<=0){
            searchView.setVisibility(View.GONE);
        }else{
            searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-empty text filters the adapter by the whole box content and shows the cancel button;
     * empty text ends the search, hides the cancel button and marks the footer as finished.
     */
    private void changeText(CharSequence s) {
        if(s.length()>0){
            mListAdapter.searchEdit(etSearchOrder.getText().toString());
            tvSearchCancel.setVisibility(View.VISIBLE);
        }else{
            mListAdapter.cacelSearch();
            tvSearchCancel.setVisibility(View.GONE);
            mListView.showFooterFinishedView();
        }
    }

    /**
     * The scan screen is started from MainActivity with request code ORDER and slides in from the
     * bottom; its result returns to MainActivity, which hands it back through onScanSucc.
     */
    private void goToScanActivity(Context context) {
        MainActivity activity = (MainActivity) context;
        Intent intent = new Intent(mActivity, ScanSearchActivity.class);
        mActivity.startActivityForResult(intent, ORDER);
        activity.overridePendingTransition(R.anim.bottom_in, 0);
    }

    private void goToMyOrderDetailActivity(MyOrderDetailData data) {
        Context context = getContext();
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.putExtra(MyOrderDetailActivity.KEY_PARAM_ORDERDETAILDATA, data);
        context.startActivity(intent);
    }

    @Override
    public void onScanSucc(String result) {
        // Setting the text fires the TextWatcher, so the scanned code starts a search; the cursor
        // is then moved to the end of the text.
        this.etSearchOrder.setText(result);
        etSearchOrder.setSelection(result.length());
    }

    @Override
    public void onRefresh() {
        // Clearing must come first because fetchMyOrderShippingList does nothing while the box has
        // text; clearing also ends any search through the TextWatcher.
        clearEdit();
        fetchMyOrderShippingList();
    }

    private void clearEdit() {
        etSearchOrder.setText("");
    }

    @Override
    public void onFetchListFinished(boolean isSuccess, List<MyOrderListItemData> itemDatas) {
        // Stops the pull-to-refresh spinner if this fetch came from a swipe.
        if (mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        }
        if (delegate != null) {
            delegate.onFetchListFinished(isSuccess, itemDatas);
        }
        // Success marks the footer finished; failure hides it.
        if(isSuccess){
            mListView.showFooterFinishedView();
        }else{
            mListView.hideFooterView();
        }
        isShowSearchView();
        // Re-evaluated after every fetch so the GPS strategy follows the current shipping orders.
        handleGPSUploadStrategy();
    }

    @Override
    public void onSearchFinished(int count) {
        // Zero or fewer matches replaces the footer with a fixed message; any match marks the
        // footer finished.
        if(count <= 0){
            mListView.setFooterText("此条码未搜索到任何订单，请检查条码...");
        }else{
            mListView.showFooterFinishedView();
        }
    }

    /**
     * Check if the order list contains koubei order.
     * If contained, set gps upload strategy to GpsStrategy.KOUBEI
     */
    private void handleGPSUploadStrategy() {
        boolean hasKoubeiOrder = false;
        // Reads the shipping list from MyOrderDataManager rather than from the adapter, so the
        // result follows whatever that manager holds.
        List<MyOrderListItemData> myOrderListItemDatas = MyOrderDataManager.getInstance().getShippingListItemDatas();
        if (null != myOrderListItemDatas && myOrderListItemDatas.size() > 0) {
            int count = myOrderListItemDatas.size();
            for (int i = 0; i < count; i++) {
                int platformID = myOrderListItemDatas.get(i).platformID;
                // 11 is the koubei platform ID
                if (11 == platformID) {
                    hasKoubeiOrder = true;
                    break;
                }
            }
        }

        // A null or empty list, or no order from platform 11, selects DEFAULT; the loop stops at
        // the first match.
        if (hasKoubeiOrder) {
            GpsInfoManager.getInstance().setStrategy(GpsStrategy.KOUBEI);
        } else {
            GpsInfoManager.getInstance().setStrategy(GpsStrategy.DEFAULT);
        }
    }

    @Override
    protected void showLoadingDialog() {
        // A dialog is created only when none is held, so repeated taps do not stack dialogs; the
        // arguments make it indeterminate and cancelable.
        if (mLoadingDialog == null) {
            String loadingMsg = getResources().getString(R.string.network_loading_text);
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
        // Dropping the reference lets the next showLoadingDialog build a fresh dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        // A null errorInfo means success; other message types or response classes are ignored,
        // though the dialog is still cancelled below.
        if (errorInfo == null) {
            if (NetworkMessageType.Z_MSG_FETCH_MY_ORDER_DETAIL_INFO == msgType && responseData instanceof FetchMyOrderDetailInfoResponse) {
                FetchMyOrderDetailInfoResponse data = (FetchMyOrderDetailInfoResponse) responseData;
                MyOrderDetailData myOrderDetailData = new MyOrderDetailData();

                OrderDetailData param = new OrderDetailData();
                param.orderID = data.orderInfo.orderID;
                param.ticketID = data.orderInfo.ticketID;
                param.orderCreateTime = data.orderInfo.createTime;
                param.orderFinishedTime = data.orderInfo.finishedTime;
                param.goodsList = data.orderInfo.goodsList;
                param.shippingFrom = data.senderInfo.detail;
                param.shippingTo = data.receiverInfo.detail;
                // Pickup time is the creation time plus the pickup delay, in the units of those
                // two fields: a createTime of 1000 and a pickupDelay of 600 give 1600.
                param.getPackageTime = data.orderInfo.createTime + data.orderInfo.pickupDelay;
                param.receiveTime = data.orderInfo.receiveTime;
                param.producedTime = data.orderInfo.producedTime;
                param.customerOrderTime = data.orderInfo.customerOrderTime;
                param.receiveTimeEnd = data.orderInfo.receiveTimeEnd;

                Double senderLat = data.senderInfo.getLatitude();
                Double senderLon = data.senderInfo.getLongitude();
                // Coordinates are set only when the pair is valid; otherwise senderCoordinateInfo
                // keeps its default value.
                if (CoordinateUtility.isValidCoordinate(senderLat, senderLon)) {
                    CoordinateInfo senderCoordinateInfo = new CoordinateInfo(senderLat, senderLon);
                    param.senderCoordinateInfo = senderCoordinateInfo;
                }

                Double receiverLat = data.receiverInfo.getLatitude();
                Double receiverLon = data.receiverInfo.getLongitude();
                if (CoordinateUtility.isValidCoordinate(receiverLat, receiverLon)) {
                    CoordinateInfo receiverCoordinateInfo = new CoordinateInfo(receiverLat, receiverLon);
                    param.receiverCoordinateInfo = receiverCoordinateInfo;
                }
                param.goodsType = GoodsType.getEnum(data.orderInfo.goodsType);
                // Weight is always set to zero here, whatever the response holds.
                param.goodsWeight = 0.0F;
                param.goodsValue = Float.valueOf(data.orderInfo.goodsPrice);
                param.goodsRemark = data.orderInfo.remark;
                param.description = data.orderInfo.getPlatformRemark();
                // Each commission amount is converted to a float through
                // NumberUtility.getFloatNum.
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
                param.platformInfo = data.platformInfo;
                param.shopInfo = data.shopInfo;
                param.retention = data.orderInfo.retention;

                myOrderDetailData.orderDetailData = param;
                myOrderDetailData.waybillInfo = data.waybillInfo;
                Boolean isNeedVerificationCode = data.orderInfo.needVerificationCode;
                // A missing verification flag is treated as false.
                myOrderDetailData.isNeedVerificationCode = isNeedVerificationCode != null ? isNeedVerificationCode : false;
                goToMyOrderDetailActivity(myOrderDetailData);
            }
        } else {
            // Network errors show no tip; protocol errors show the description from subError.
            if (!errorInfo.isNetworkError) {
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }
        }

        // Runs after success, protocol error and network error alike, so the loading dialog never
        // outlives the response.
        cancelLoadingDialog();
    }

    /**
     * Lets a parent view react when a list fetch finishes, for example to switch to an empty
     * state.
     */
    public interface IFrameMyOrderTabShippingContentView {
        public void onFetchListFinished(boolean isSuccess, List<MyOrderListItemData> itemDatas);
    }
}
