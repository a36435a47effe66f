/*
 * Shows the list of nearby orders a courier can grab, with pull-to-refresh, paging and a
 * start-work prompt added to this layout. Refresh and load-more read the current GPS fix and pass
 * it to GrabOrderListAdapter, which reports back through onFetchListFinished and onPageFinished.
 * Tapping a row requests that order's detail, and the network callback turns the response into
 * OrderDetailData and opens OrderDetailActivity. The prompt's button toggles the work status; the
 * target is held in mNewWorkStatus until the update response arrives, and each callback closes the
 * loading dialog opened before its request.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dormelor.courier.R;
import com.dormelor.courier.activity.OrderDetailActivity;
import com.dormelor.courier.data.CoordinateInfo;
import com.dormelor.courier.data.OrderDetailData;
import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.WorkStatus;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.UpdateCourierInfoRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchReadyToShipDetailInfoResponse;
import com.dormelor.courier.network.data.response.UpdateCourierInfoResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.NumberUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.GrabOrderListAdapter;
import com.dormelor.courier.widget.adapter.data.GrabOrderListItemData;

public class FrameGrabOrderView extends SwipeRefreshLoadMoreListView
implements GrabOrderListAdapter.IGrabOrderListAdapter, INetworkAPI
, LoadMoreListView.ILoadMoreListView {
	private LoadMoreListView mListView;
	private GrabOrderListAdapter mListAdapter;
	
	/**
	 * True while a pull-to-refresh started by onRefresh is pending, so that a missing GPS fix can
	 * stop the refresh indicator.
	 */
	private boolean isOnFreshing = false;
	/**
	 * Work status that has been requested but not yet confirmed; null when no update is pending,
	 * and cleared after a successful response is applied.
	 */
	private WorkStatus mNewWorkStatus = null;
	
	public static void goToOrderDetailActivity(Context context, OrderDetailData data, String orderID) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		
		intent.putExtra(OrderDetailActivity.KEY_PARAM_ORDERDETAILDATA, data);
		intent.putExtra(OrderDetailActivity.KEY_PARAM_ORDERDETAIL_ORDER_ID, orderID);

		context.startActivity(intent);
	}
	
	/**
	 * Copies the ready-to-ship detail response into the flat object the detail screen takes.
	 * Pickup time is creation time plus pickupDelay, so 1000 and 600 give 1600 in the same units.
	 * Sender and receiver coordinates are set only when both values pass isValidCoordinate, and
	 * are left unset here otherwise. Weight is always 0, and commission amounts go through
	 * NumberUtility.getFloatNum.
	 */
	public static OrderDetailData getOrderDetailData(FetchReadyToShipDetailInfoResponse data) {
		OrderDetailData param = new OrderDetailData();
		
		param.orderID				= data.orderInfo.orderID;
		param.ticketID				= data.orderInfo.ticketID;
		param.orderCreateTime		= data.orderInfo.createTime;
		param.orderFinishedTime		= data.orderInfo.finishedTime;
		param.goodsList				= data.orderInfo.goodsList;
		param.shippingFrom			= data.senderInfo.detail;
		param.shippingTo			= data.receiverInfo.detail;
		
		param.getPackageTime		= data.orderInfo.createTime + data.orderInfo.pickupDelay;
		param.receiveTime			= data.orderInfo.receiveTime;
		
		param.producedTime					= data.orderInfo.producedTime;
		param.customerOrderTime				= data.orderInfo.customerOrderTime;
		param.receiveTimeEnd				= data.orderInfo.receiveTimeEnd;
		
		Double senderLat = data.senderInfo.getLatitude();
		Double senderLon = data.senderInfo.getLongitude();
		if (CoordinateUtility.isValidCoordinate(senderLat, senderLon)) {
			CoordinateInfo senderCoordinateInfo = new CoordinateInfo(senderLat.doubleValue(), senderLon.doubleValue());
			param.senderCoordinateInfo = senderCoordinateInfo;
		}
		
		Double receiverLat = data.receiverInfo.getLatitude();
		Double receiverLon = data.receiverInfo.getLongitude();
		if (CoordinateUtility.isValidCoordinate(receiverLat, receiverLon)) {
			CoordinateInfo receiverCoordinateInfo = new CoordinateInfo(receiverLat.doubleValue(), receiverLon.doubleValue());
			param.receiverCoordinateInfo = receiverCoordinateInfo;
		}
		
		param.goodsType				= GoodsType.getEnum(data.orderInfo.goodsType);
		param.goodsWeight			= 0.0f;
		param.goodsValue			= Float.valueOf(data.orderInfo.goodsPrice);
		param.goodsRemark			= data.orderInfo.remark;
		param.description			= data.orderInfo.getPlatformRemark();
		
		param.shippingStandardPrice		= NumberUtility.getFloatNum(data.commissionInfo.getBase());
		param.shippingTimeNightAddPrice	= NumberUtility.getFloatNum(data.commissionInfo.getNight());
		param.shippingTimeEveningAddPrice= NumberUtility.getFloatNum(data.commissionInfo.getEvening());
		param.shippingDistanceAddPrice	= NumberUtility.getFloatNum(data.commissionInfo.getDistance());
		param.bonusPrice				= NumberUtility.getFloatNum(data.commissionInfo.getSubsidy());
		param.totalPrice				= NumberUtility.getFloatNum(data.commissionInfo.getTotal());

		param.payForBusinessmanPrice = data.orderInfo.getDeliverymanGoodsFee();
		param.chargeFromGuestPrice = data.orderInfo.getGoodsToCustomerFee();
		
		param.senderPhone	= data.senderInfo.phone;
		param.receiverPhone	= data.receiverInfo.phone;
		param.senderName	= data.senderInfo.name;
		param.receiverName	= data.receiverInfo.name;
		
		param.platformInfo	= data.platformInfo;
		param.shopInfo		= data.shopInfo;
		
		return param;
	}
	
	public FrameGrabOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FrameGrabOrderView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Showing the prompt also reattaches the status toggle listener to its button; hiding it only
	 * changes visibility.
	 */
	public void showStartWorkTipView(boolean isShow) {
		View startWorkTipView = findViewById(R.id.start_work_tip_view);
		if (isShow) {
			startWorkTipView.setVisibility(View.VISIBLE);
			
			setStartWorkBtnOnCLickListaner(mStartWorkBtnClickListaner);
		} else {
			startWorkTipView.setVisibility(View.GONE);
		}
	}
	
	public void fetchOrdersNearby() {
		fetchOrdersNearby(true);
	}
	
	/**
	 * With a valid fix, the adapter fetches orders around it. Without one, a pending user refresh
	 * is stopped, and if asked a tip explains why: one text when location permission is refused,
	 * another when there is simply no fix. The no-argument overload always asks for the tip.
	 */
	public void fetchOrdersNearby(boolean isShowGpsErrorTip) {
		Double originLatitude = GpsInfoManager.getInstance().getLatitude();
		Double originLongitude = GpsInfoManager.getInstance().getLongitude();
		
		if (CoordinateUtility.isValidCoordinate(originLatitude, originLongitude)) {
			mListAdapter.fetchOrdersNearby(originLatitude.doubleValue(), originLongitude.doubleValue());
		} else {
			if (isOnFreshing) {
				mSwipeLayout.setRefreshing(false);
				isOnFreshing = false;
			}
			
			if (isShowGpsErrorTip) {
				String formatText = null;
				
				if (GpsInfoManager.getInstance().isForbidGetLoationPermission()) {
					formatText = getResources().getString(R.string.frame_grab_order_no_permission_get_gps_tip);
				} else {
					formatText = getResources().getString(R.string.frame_grab_order_no_gps_tip);
				}
				
				UIUtility.showTip(formatText);
			}
		}
	}
	
	public void updateListItemDatas() {
		mListAdapter.updateListItemDatas();
	}
	
	/**
	 * The prompt is created in code, given the id that showStartWorkTipView looks up, and starts
	 * hidden. This view serves as the list's delegate for load-more and as the adapter's delegate
	 * for fetch results.
	 */
	private void initView(Context context) {
		StartWorkView startWorkView = new StartWorkView(context);
		startWorkView.setId(R.id.start_work_tip_view);
		startWorkView.setVisibility(View.GONE);
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT );

		this.addView(startWorkView, layoutParams);


		
		mListView = (LoadMoreListView) this.findViewById(R.id.list);
		mListView.delegate = this;
		mListView.showFooterLoadingView();
		
		mListAdapter = new GrabOrderListAdapter(context, mListView);
		mListAdapter.delegate = this;
		mListView.setAdapter(mListAdapter);
		
		// Positions at or past the adapter count, such as a footer row, are ignored; otherwise the
		// loading dialog stays up until networkAPICallback handles the detail response.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int dataCount = mListAdapter.getCount();
				if (position < dataCount) {
					showLoadingDialog();
					
					GrabOrderListItemData itemData = (GrabOrderListItemData) mListAdapter.getItem(position);
					String orderID = itemData.orderID;
					
					getNetworkTask().fetchReadyToShipOrderDetailInfo(orderID, null);
					}
				}
		});
	}
	
	private void setStartWorkBtnOnCLickListaner(View.OnClickListener listaner) {
		StartWorkView startWorkTipView = (StartWorkView) findViewById(R.id.start_work_tip_view);
		startWorkTipView.setBtnOKOnCLickListaner(listaner);
	}
	
	/**
	 * Does nothing while the status is NONE. WORKING requests RESTING, and any other status
	 * requests WORKING; the target is stored before sending so the callback knows what to apply.
	 */
	private OnClickListener mStartWorkBtnClickListaner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			WorkStatus currentWorkStatus = UserManager.getInstance().getUserWorkStatus();
			if (WorkStatus.NONE != currentWorkStatus) {
				long userID = UserManager.getInstance().getUserID();
				
				UpdateCourierInfoRequestData requestData = new UpdateCourierInfoRequestData();
				
				WorkStatus nextWorkStatus = WorkStatus.NONE;
				if (WorkStatus.WORKING == currentWorkStatus) {
					nextWorkStatus = WorkStatus.RESTING;
				} else  {
					nextWorkStatus = WorkStatus.WORKING;
				}
				
				mNewWorkStatus = nextWorkStatus;
				requestData.workStatus = nextWorkStatus.getValue();

				FrameGrabOrderView.this.showLoadingDialog();
				getNetworkTask().updateCourierInfo(userID, requestData);
			}
		}
	};
	
	/**
	 * Each view gets its own NetworkTask, and onRegisterEvent subscribes this view to the two
	 * message types it sends.
	 */
	@Override
	protected NetworkTask initNetworkTask() {
		return new NetworkTask();
	}


	@Override
	public void onRegisterEvent() {
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO, this);
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_USER_INFO, this);
	}
	

	@Override
	public void onUnregisterEvent() {
		getNetworkTask().unregisterEvent(this);
	}
	

	@Override
	public void onRefresh() {
		isOnFreshing = true;
		fetchOrdersNearby();
	}

	/**
	 * Loads the next page only when there is a valid fix; otherwise it returns without a tip or a
	 * footer change.
	 */
	@Override
	public void onLoadingMore() {
		Double originLatitude = GpsInfoManager.getInstance().getLatitude();
		Double originLongitude = GpsInfoManager.getInstance().getLongitude();
		
		if (CoordinateUtility.isValidCoordinate(originLatitude, originLongitude)) {
			mListAdapter.onLoadingMore(originLatitude, originLongitude);
		}
		
	}

	/**
	 * Stops the refresh indicator whatever isSuccess is; the list footer is changed separately in
	 * onPageFinished.
	 */
	@Override
	public void onFetchListFinished(boolean isSuccess) {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onPageFinished() {
		mListView.showFooterFinishedView();
	}

	/**
	 * Results are applied only when errorInfo is null and the response has the expected type. For
	 * a status update, WORKING shows the start tip, hides the prompt and calls
	 * FrameUserCenterView.handleStartWork, and any other status shows the rest tip. The status is
	 * then saved to UserManager before the pending value is cleared. Errors that are not network
	 * errors show the server's errorDesc, and network errors show nothing. The loading dialog is
	 * closed on every path.
	 */
	@Override
	public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo,
			BaseResponseData responseData) {
		if (errorInfo == null) {
			if (NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO == msgType) {
				if (responseData instanceof FetchReadyToShipDetailInfoResponse) {
					FetchReadyToShipDetailInfoResponse data = (FetchReadyToShipDetailInfoResponse) responseData;

					OrderDetailData param = getOrderDetailData(data);
					goToOrderDetailActivity(getContext(), param, param.orderID);
				}
			} else if (NetworkMessageType.Z_MSG_UPDATE_USER_INFO == msgType) {
				if (responseData instanceof UpdateCourierInfoResponseData) {
					UpdateCourierInfoResponseData data = (UpdateCourierInfoResponseData) responseData;

					if (mNewWorkStatus != null) {
						if (WorkStatus.WORKING == mNewWorkStatus) {
							UIUtility.showTip(getResources().getString(R.string.work_status_start_work_tip));
							
							showStartWorkTipView(false);
							
							FrameUserCenterView.handleStartWork();
						} else {
							UIUtility.showTip(getResources().getString(R.string.work_status_start_rest_tip));
						}
						
						UserManager.getInstance().setUserWorkStatus(mNewWorkStatus);
						
						mNewWorkStatus = null;
					}
				}
			}
		} else if (!errorInfo.isNetworkError) {
			UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
		}
		
		cancelLoadingDialog();
	}
}
