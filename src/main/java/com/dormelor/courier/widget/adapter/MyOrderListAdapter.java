/*
 * Backs a list of shipping orders: it fetches them through its NetworkTask, turns each server row
 * into a MyOrderListItemData with distances from the current GPS fix, and binds those rows to
 * recycled item views. Three lists are kept in step. mItemDatas is what the list shows and what is
 * handed to MyOrderDataManager. mOldDatas keeps the full fetched set so a code search can filter
 * it and a cancel can restore it. mSearchDatas holds the latest matches. Tapping a row's enabled
 * state button either opens the sign-for screen or asks the server to advance the waybill one
 * state, and networkAPICallback applies both kinds of reply, updates the home tab count and
 * notifies the delegate.
 */
package com.dormelor.courier.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.activity.OrderDetailActivity;
import com.dormelor.courier.activity.OrderSignForActivity;
import com.dormelor.courier.data.OrderSignForData;
import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.OrderState;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.data.MyOrderDataManager;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.GpsInfo;
import com.dormelor.courier.network.data.other.MyOrderShippingItemData;
import com.dormelor.courier.network.data.request.UpdateWaybillStateRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchMyOrderShippingList;
import com.dormelor.courier.network.data.response.UpdateWaybillStateResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.StringFormatUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.data.MyOrderListItemData;
import com.dormelor.courier.widget.view.OrderStateButton;
import com.dormelor.courier.widget.view.OrderStateView;
import com.dormelor.courier.widget.view.TimeCountDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements INetworkAPI so the same object both issues requests through getNetworkTask() and
 * receives their replies in networkAPICallback.
 */
public class MyOrderListAdapter extends ZBaseAdapter implements INetworkAPI {

    private Context mContext;
    /**
     * Rows currently shown; getCount, getItem and getView all read it. setListItemDatas and
     * updateMyOrderShippingList replace it wholesale, while search and cancel clear and refill it
     * in place.
     */
    private List<MyOrderListItemData> mItemDatas;
    // 搜索的数据集
	private List<MyOrderListItemData> mSearchDatas = new ArrayList<MyOrderListItemData>();
	// 暂存原始数据集
	private List<MyOrderListItemData> mOldDatas = new ArrayList<MyOrderListItemData>();
	
	/**
	 * Receives search and fetch results. searchEdit calls it without a null check, so it has to be
	 * set before any search runs, while the fetch paths skip it when it is null.
	 */
	public IMyOrderListAdapter delegate;

    public MyOrderListAdapter(Context context) {
        super(context);

        mContext = context;
        // Starts from whatever list the manager already holds; mOldDatas stays empty until
        // setListItemDatas runs, so searching or cancelling before a fetch finds nothing.
        mItemDatas = MyOrderDataManager.getInstance().getShippingListItemDatas();
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    public void onRegisterEvent() {
        // Registering both message types is what routes their replies to networkAPICallback.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_MY_ORDER_SHIPPING_LIST, this);

        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE, this);
    }
    @Override
    public void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        int count = 0;
        if(mItemDatas != null) {
            count = mItemDatas.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mItemDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable: after a search filters the list,
        // the same order can get a different ID.
        return position;
    }

    public List<MyOrderListItemData> getData() {
        return mItemDatas;
    }
    // 搜索
	public void searchEdit(String searchString) {	
		if(mItemDatas != null) {
			mSearchDatas.clear();
			String search = searchString.toLowerCase();
			// Filters from mOldDatas, not mItemDatas, so each new keystroke searches the full
			// fetched set rather than the previous result. Example: a search for "b1" keeps a row
			// with codes {"AB12"}, since "ab12" contains "b1"; an empty string keeps every row
			// whose codes array is non-null.
			for (int i = 0; i < mOldDatas.size(); i++) {
				// 先将搜索的关键字转化成小写,然后进行不区分大小写的比较
				String[] codes = mOldDatas.get(i).codes;
				if(codes != null) {
					for(String code : codes) {
						if (code.toLowerCase().contains(search)) {
                           mSearchDatas.add(mOldDatas.get(i));
                           // Stops at the first matching code so a row with several matches is
                           // added only once.
                           break;
                       }
					}
				}
			}
			// Cleared and refilled rather than reassigned, so any holder of the reference returned
			// by getData sees the filtered rows too.
			mItemDatas.clear();
			mItemDatas.addAll(mSearchDatas);
			notifyDataSetChanged();
			if(mItemDatas != null) {
			    // Reports the number of matches, which can be 0.
			    delegate.onSearchFinished(mItemDatas.size());
			}
		}

	}
	// 取消搜索
	public void cacelSearch() {
		if(mItemDatas != null) {
			mItemDatas.clear();
			// Restores the full fetched set. If no fetch has completed since construction,
			// mOldDatas is empty and this leaves the list empty.
			mItemDatas.addAll(mOldDatas);
			notifyDataSetChanged();
		}
	}
	// 清空原始数据
	public void clearOldData() {
		// setListItemDatas appends rather than replaces, so this has to run before a refetch is
		// stored, or mOldDatas would hold every order twice and search or cancel would show
		// duplicates.
		mOldDatas.clear();
	}
	
	// 获取请求之后的缓存逻辑
	public void setListItemDatas(List<MyOrderListItemData> list) {
		// The given list itself becomes the displayed list and is then passed to
		// MyOrderDataManager. mOldDatas receives its elements in a separate list, so later
		// in-place search edits on mItemDatas leave mOldDatas intact.
		mItemDatas = list;
		// 缓存一份原始数据
		mOldDatas.addAll(list);
		
		MyOrderDataManager.getInstance().setShippingListItemDatas(mItemDatas);
	}
	
	public void updateMyOrderShippingList() {
	    // Re-reads the manager's list and redraws. mOldDatas is not touched, so a later search or
	    // cancel still works from the last fetched set.
	    mItemDatas = MyOrderDataManager.getInstance().getShippingListItemDatas();
	    notifyDataSetChanged();
	}

    public void fetchMyOrderShippingList() {

        // Without a signed-in user no request is sent; the sign-in screen opens instead and no
        // delegate callback fires for this attempt.
        if(UserManager.getInstance().isUserSignIn()) {
            long userID = UserManager.getInstance().getUserID();

            getNetworkTask().fetchMyOrderShippingList(userID);
        } else {
            ZActivityManager.getInstance().goToSignInActivity(mContext);
        }

    }

    /**
     * Caches a row's child views in the convertView tag, so findViewById runs once per inflated
     * row rather than on every bind.
     */
    private class ViewHolder {
        public TimeCountDownView textViewRemainingTime;
        public ImageView imageViewDistanceLogo;
        public ImageView imageViewOrderType;
        public TextView textViewOrderNumber;
        public TextView textViewTicketID;
        public TextView textViewReceiverName;
        public TextView textViewShippingFrom;
        public TextView textViewShippingTo;
        public TextView textViewDistance;
        public OrderStateView viewOrderState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Passing parent with attachToRoot false gives the layout list-item LayoutParams
            // without adding it to the parent, which the list does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item_view, parent, false);

            viewHolder.textViewRemainingTime = (TimeCountDownView)convertView.findViewById(R.id.text_remaining_time);
            // Size and colour are set only when the row is inflated; recycled rows keep them, so
            // updateItemContent need not repeat them.
            viewHolder.textViewRemainingTime.setTextSize(15);
            viewHolder.textViewRemainingTime.setColor(mContext.getResources().getColor(R.color.frame_my_order_list_item_time_color));
            viewHolder.imageViewDistanceLogo = (ImageView)convertView.findViewById(R.id.image_distance_logo);
            viewHolder.imageViewOrderType = (ImageView)convertView.findViewById(R.id.image_order_type);
            viewHolder.textViewOrderNumber = (TextView)convertView.findViewById(R.id.text_order_number);
            viewHolder.textViewTicketID = (TextView)convertView.findViewById(R.id.text_ticket_id);
            viewHolder.textViewReceiverName = (TextView)convertView.findViewById(R.id.text_receiver_name);
            viewHolder.textViewShippingFrom = (TextView)convertView.findViewById(R.id.text_shipping_from);
            viewHolder.textViewShippingTo = (TextView)convertView.findViewById(R.id.text_shipping_to);
            viewHolder.textViewDistance = (TextView)convertView.findViewById(R.id.text_distance);
            viewHolder.viewOrderState = (OrderStateView)convertView.findViewById(R.id.view_order_state);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        MyOrderListItemData itemData = mItemDatas.get(position);
        updateItemContent(viewHolder, itemData);

        // Looked up on every bind and re-tagged with the current item, because a recycled row may
        // now show a different order; the shared listener reads the item back from this tag.
        View viewReceiverName = convertView.findViewById(R.id.view_receiver_name);
        viewReceiverName.setTag(itemData);
        viewReceiverName.setOnClickListener(onReceiverPhoneClickListener);

        return convertView;
    }

    /**
     * One listener serves all rows; the clicked view's tag supplies the order whose receiver is
     * called.
     */
    private View.OnClickListener onReceiverPhoneClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MyOrderListItemData itemData = (MyOrderListItemData) v.getTag();
			if (itemData != null) {
				// 点击字段处理逻辑
				String phone = itemData.receiverPhone;
				String name = itemData.receiverName;
				String title = OrderDetailActivity.getFormatPhoneCallTitle(
						mContext.getResources()
								.getString(
										R.string.order_detail_activity_contact_way_to_receiver_text),
						name);
				// The cast requires the adapter to have been built with an Activity as its
				// context.
				OrderDetailActivity.handlePhoneCall((Activity) mContext,
						phone, title);
			}

		}
	};

    /**
     * Sets every field on each call because the holder may belong to a row last used for another
     * order.
     */
    private void updateItemContent(ViewHolder viewHolder, MyOrderListItemData itemData) {

        int distanceLogoResID = R.drawable.pic_my_order_list_item_location_receive;
        Double distance = itemData.distanceFromMeToReceiver;

        // 未取货时显示到发货人的距离
        if(WaybillState.HAS_GRAB == itemData.waybillState || WaybillState.HAS_ARRIVE_SHOP == itemData.waybillState) {
            // Example: a row in HAS_ARRIVE_SHOP shows the pick-up icon and distanceFromMeToSender,
            // while a row in HAS_GET_PACKAGE keeps the receive icon and distanceFromMeToReceiver.
            distanceLogoResID = R.drawable.pic_my_order_list_item_location_get;
            distance = itemData.distanceFromMeToSender;
        }

        viewHolder.textViewRemainingTime.setTime(itemData.getRemainingTime());
        viewHolder.imageViewDistanceLogo.setImageResource(distanceLogoResID);
        viewHolder.imageViewOrderType.setImageResource(itemData.goodsType.getResourceID());
        viewHolder.textViewOrderNumber.setText(itemData.orderID);
        viewHolder.textViewTicketID.setText(OrderDetailActivity.getFormatTicketID(itemData.ticketID));
        viewHolder.textViewReceiverName.setText(itemData.receiverName);
        viewHolder.textViewShippingFrom.setText(itemData.shippingFrom);
        viewHolder.textViewShippingTo.setText(itemData.shippingTo);

        String formatDistamce = StringFormatUtility.getFormatDistanceText(distance);
        viewHolder.textViewDistance.setText(formatDistamce);

        viewHolder.viewOrderState.setWaybillState(itemData.waybillState);

        // The OrderStateView picks the enabled button from the waybill state; when it returns
        // null, the row has no clickable state action.
        OrderStateButton orderStateEnabledButton = viewHolder.viewOrderState.getEnabledButton();

        if(orderStateEnabledButton != null) {
            // The tag carries the item to the shared click listener and replaces any item left
            // from the row's previous use.
            orderStateEnabledButton.setTag(itemData);

            // 增大按钮响应区域，避免用户点击不到
            UIUtility.enLargeViewClickArea(orderStateEnabledButton);
            orderStateEnabledButton.setOnClickListener(mOrderStateEnabledButtonOnClickListener);
        }
    }

    private View.OnClickListener mOrderStateEnabledButtonOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            final MyOrderListItemData myOrderListItemData = (MyOrderListItemData) v.getTag();

            // 已收货，要跳到签收界面
            if(WaybillState.HAS_GET_PACKAGE == myOrderListItemData.waybillState) {
                // Copies the order, waybill, charge, verification flag, platform and sender
                // details the sign-for screen needs, instead of updating the state directly.
                OrderSignForData orderSignForData = new OrderSignForData();
                orderSignForData.orderID = myOrderListItemData.orderID;
                orderSignForData.wayBillID = myOrderListItemData.waybillID;
                orderSignForData.isNeedVerificationCode = myOrderListItemData.isNeedVerificationCode;
                orderSignForData.totalChargeForCustomer = myOrderListItemData.totalChargeForCustomer;
                orderSignForData.platformName = myOrderListItemData.platformName;
                orderSignForData.platformPhone = myOrderListItemData.platformPhone;
                orderSignForData.senderName = myOrderListItemData.senderName;

                goToOrderSignForActivity(orderSignForData);
            } else {
                // 状态递增1

                String waybillID = myOrderListItemData.waybillID;
                UpdateWaybillStateRequestData requestData = new UpdateWaybillStateRequestData();

                // The next state is found by numeric value: a state whose value is n is requested
                // as the state with value n+1, so the enum values must stay consecutive in
                // workflow order.
                WaybillState waybillState = WaybillState.getEnum(myOrderListItemData.waybillState.getValue()+1);
                Integer newState = waybillState.getValue();
                requestData.state = newState;

                GpsInfo gpsInfo = GpsInfo.createByCurrentGpsInfo();
                requestData.gpsInfo = gpsInfo;
                // The tag comes back on the response, letting networkAPICallback find the row by
                // waybillID and apply newState only after the server replies; the local item is
                // not changed here.
                requestData.setTag(new UpdateWaybillStateTag(waybillID, newState));

                getNetworkTask().updateWaybillState(waybillID, requestData);
            }

		}
	};

    /**
     * Pairs the waybill ID with the requested state so the reply handler knows which row to update
     * and to what, without the adapter keeping per-request state.
     */
    class UpdateWaybillStateTag {
        public String waybillID;
        public int waybillState;
        public UpdateWaybillStateTag(String waybillID, int waybillState) {
            this.waybillID = waybillID;
            this.waybillState = waybillState;
        }
    }

    private void goToOrderSignForActivity(OrderSignForData orderSignForData) {
        Intent goOrderSignForIntent = new Intent(mContext, OrderSignForActivity.class);

        // Passes the data as an Intent extra, so OrderSignForData has to be Serializable or
        // Parcelable.
        goOrderSignForIntent.putExtra(OrderSignForActivity.KEY_PARAM_ORDER_SIGN_FOR, orderSignForData);

        mContext.startActivity(goOrderSignForIntent);
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {

        // Both the success and failure branches fall through to cancelLoadingDialog, so the
        // loading dialog closes whichever reply arrives.
        if(errorInfo == null) {
            if(NetworkMessageType.Z_MSG_FETCH_MY_ORDER_SHIPPING_LIST == msgType && responseData instanceof FetchMyOrderShippingList) {
                FetchMyOrderShippingList data = (FetchMyOrderShippingList)responseData;

                List<MyOrderListItemData> itemDatas = null;
                int ordersCount = 0;
                // A null server list is treated as zero orders: an empty list is still stored, the
                // badge is set to 0 and the no-order tip shows.
                if(data.myOrderShippingItemDataList != null) {
                    ordersCount = data.myOrderShippingItemDataList.size();
                }

                itemDatas = new ArrayList<MyOrderListItemData>();

                for(int i = 0; i < ordersCount; ++i) {
                    MyOrderShippingItemData orderItemBaseInfo = data.myOrderShippingItemDataList.get(i);

                    MyOrderListItemData itemData = new MyOrderListItemData();

                    itemData.goodsType = GoodsType.getEnum(orderItemBaseInfo.orderInfo.goodsType);
                    Boolean isNeedVerificationCode = orderItemBaseInfo.orderInfo.needVerificationCode; // 服务器返回可能会有些项没有

                    // A missing flag becomes false, so such orders go to sign-for as not needing a
                    // verification code.
                    itemData.isNeedVerificationCode = (isNeedVerificationCode != null) ? isNeedVerificationCode : false;

                    itemData.receiveTime = orderItemBaseInfo.orderInfo.receiveTime;
                    // 此处计算
                    Double currentLat = GpsInfoManager.getInstance().getLatitude();
                    Double currentLon = GpsInfoManager.getInstance().getLongitude();

                    // Each distance is computed only when both the current fix and that endpoint's
                    // coordinates exist; otherwise that field keeps the value MyOrderListItemData
                    // starts with.
                    if(currentLat != null && currentLon != null) {
                        Double senderLat = orderItemBaseInfo.senderInfo.getLatitude();
                        Double senderLon = orderItemBaseInfo.senderInfo.getLongitude();
                        if(senderLat != null && senderLon != null) {
                            itemData.distanceFromMeToSender = CoordinateUtility.getDistance(senderLat, senderLon, currentLat, currentLon);
                        }

                        Double receiverLat = orderItemBaseInfo.receiverInfo.getLatitude();
                        Double receiverLon = orderItemBaseInfo.receiverInfo.getLongitude();
                        if(receiverLat != null && receiverLon != null) {
                            itemData.distanceFromMeToReceiver = CoordinateUtility.getDistance(receiverLat, receiverLon, currentLat, currentLon);
                        }
                    }

                    itemData.orderID = orderItemBaseInfo.orderInfo.orderID;
                    itemData.ticketID = orderItemBaseInfo.orderInfo.ticketID;
                    itemData.receiverName = orderItemBaseInfo.receiverInfo.name;
                    itemData.receiverPhone = orderItemBaseInfo.receiverInfo.phone;
                    // A row may come without waybill info (see the state below); it then has no ID.
                    itemData.waybillID = orderItemBaseInfo.waybillInfo != null ? orderItemBaseInfo.waybillInfo.id : null;
                    itemData.shippingFrom= orderItemBaseInfo.senderInfo.detail;
                    itemData.shippingTo = orderItemBaseInfo.receiverInfo.detail;
                    itemData.orderState = OrderState.getEnum(orderItemBaseInfo.orderInfo.orderState);

                    // waybillState is assigned only when the server sends both the waybill and its
                    // state.
                    if(orderItemBaseInfo.waybillInfo != null && orderItemBaseInfo.waybillInfo.waybillState != null) {
                        itemData.waybillState = WaybillState.getEnum(orderItemBaseInfo.waybillInfo.waybillState);
                    }

                    itemData.totalChargeForCustomer = orderItemBaseInfo.orderInfo.getGoodsToCustomerFee();

                    if(orderItemBaseInfo.platformInfo != null) {
                        itemData.platformID = orderItemBaseInfo.platformInfo.id;
                        itemData.platformName = orderItemBaseInfo.platformInfo.name;
                        itemData.platformPhone = orderItemBaseInfo.platformInfo.phone;
                    }

                    itemData.senderName = orderItemBaseInfo.senderInfo.name;
                    
                    itemData.codes = orderItemBaseInfo.orderInfo.codes;

                    itemDatas.add(itemData);
                }

                // Stores the rows as both displayed and cached data; mOldDatas holds only this
                // fetch if clearOldData ran beforehand.
                setListItemDatas(itemDatas);
                notifyDataSetChanged();

                int itemDatasSize = itemDatas.size();

                // 设置配送中+已取货订单数量标记
                ZActivityManager.getInstance().getHomeActivity().setMyOrderTabCountSign(itemDatasSize);

                // Shown on an empty result; the delegate is still told the fetch succeeded.
                if(itemDatasSize <= 0) {
                    UIUtility.showTip(mContext.getResources().getString(R.string.frame_my_order_no_shipping_order_tip));
                }
                if(delegate != null) {
                    delegate.onFetchListFinished(true, itemDatas);
                }
            } else if(NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE == msgType && responseData instanceof UpdateWaybillStateResponseData) {
                UpdateWaybillStateResponseData data = (UpdateWaybillStateResponseData)responseData;
                UpdateWaybillStateTag updateWaybillStateTag = (UpdateWaybillStateTag)data.getTag();

                String waybillID = updateWaybillStateTag.waybillID;
                // The row is looked up in the manager by ID rather than kept from the click, so a
                // reply for a row the manager no longer holds changes nothing in the list.
                MyOrderListItemData itemData = MyOrderDataManager.getInstance().getShippingOrderItemData(waybillID);

                if(itemData != null) {
                    WaybillState newWaybillState = WaybillState.getEnum(updateWaybillStateTag.waybillState);
                    itemData.waybillState = newWaybillState;
                    
                    // 判断状态:如果是已签收和已拒收,把相应的列表item删除，然后保存新集合并刷新列表
                    if(WaybillState.HAS_SIGN_SUCCESS == itemData.waybillState || WaybillState.HAS_REFUSED == itemData.waybillState) {
                    	// List.remove drops the element equal to the manager's item; the list then
                    	// shrinks by one and the row disappears on the redraw below.
                    	mItemDatas.remove(itemData);
                    	// Also from the originals, or cancelling a search would bring it back.
                    	mOldDatas.remove(itemData);
                    }
                    MyOrderDataManager.getInstance().setShippingListItemDatas(mItemDatas);
                    notifyDataSetChanged();
                }

                // 更新配送中订单的数量
                Integer shippingCount = data.shippingCount;
                // When the reply omits shippingCount, the badge keeps its previous value even if a
                // row was just removed.
                if(shippingCount != null) {
                    ZActivityManager.getInstance().getHomeActivity().setMyOrderTabCountSign(shippingCount);
                }
            }
        } else {
            // Network failures are only logged; protocol failures also show the server's sub-error
            // description to the user.
            if(errorInfo.isNetworkError) {
                ZLog.d("zzbTest networkAPICallback network failure");
            } else {
                ZLog.d("zzbTest networkAPICallback protocol failure");

                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }

            // 获取列表失败时也要执行委托回调
            if(NetworkMessageType.Z_MSG_FETCH_MY_ORDER_SHIPPING_LIST == msgType) {
                // A failed waybill update does not reach the delegate; only a failed fetch does.
                if(delegate != null) {
                    delegate.onFetchListFinished(false, null);
                }
            }
        }

        // 所有网络访问完毕后
        cancelLoadingDialog();
    }

	/**
	 * Implemented by whatever hosts the list. onSearchFinished gets the match count after each
	 * search, and onFetchListFinished gets true with the new rows after a successful fetch, or
	 * false with null after a failed one; neither fires for waybill updates.
	 */
	public interface IMyOrderListAdapter {
		
		public void onSearchFinished(int count);
		public void onFetchListFinished(boolean isSuccess, List<MyOrderListItemData> itemDatas);
	}
}
