/*
 * Adapter that shows a paged list of nearby orders a courier can grab, and sends both the page
 * fetches and the grab requests. The item list is shared with the GrabOrderDataManager singleton:
 * the adapter writes the list back there whenever it replaces or shrinks it, and finds items by
 * order ID through it. Each row's grab button opens a confirm dialog, then handleGrabOrder sends a
 * create-waybill request tagged with the order ID. Results for both message types arrive in
 * networkAPICallback once onRegisterEvent has registered them. That method builds or appends
 * pages, removes grabbed orders and reports progress to the optional delegate.
 */
package com.dormelor.courier.widget.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.activity.OrderDetailActivity;
import com.dormelor.courier.data.TelInfo;
import com.dormelor.courier.enumeration.GoodsType;
import com.dormelor.courier.enumeration.OrderGrabState;
import com.dormelor.courier.enumeration.SortType;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.data.GrabOrderDataManager;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.GpsInfo;
import com.dormelor.courier.network.data.other.OrderItemBaseInfo;
import com.dormelor.courier.network.data.request.CreateWaybillRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.CreateWaybillResponseData;
import com.dormelor.courier.network.data.response.FetchOrdersNearbyResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.NumberUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.data.GrabOrderListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements INetworkAPI so that its own NetworkTask delivers the fetch and waybill results back
 * to networkAPICallback.
 */
public class GrabOrderListAdapter extends ZBaseAdapter implements INetworkAPI {

	/**
	 * Sent as the page size with every fetch; a reply with fewer orders than this ends paging,
	 * e.g. 13 orders returned against 20 asked marks the last page.
	 */
	public static final int PAGE_SIZE = 20;
	
	/**
	 * 当前已获取的页数
	 */
	private int mCurrentPageFetched = 1;
	
	/**
	 * 数据是否已全部加载完毕
	 */
	private boolean mIsPageFinished = false;
	
	/**
	 * Set when a page request goes out and cleared on the fetch callback, whether it succeeds or
	 * fails, so onLoadingMore never starts a second page request while one is pending.
	 */
	private boolean mIsLoading = false;
	
	/**
	 * Often the same list object the manager holds, so appending to it or removing from it changes
	 * the manager's data as well.
	 */
	private List<GrabOrderListItemData> mItemDatas;
	private Context mContext;
	private ListView mListView;
	
	public GrabOrderListAdapter(Context context, ListView listView){
		super(context);
		
		mContext = context;
		mListView = listView;
		// Starts from the manager's cached list, so a new adapter shows orders fetched earlier
		// before any network reply arrives.
		mItemDatas = GrabOrderDataManager.getInstance().getGrabOrderListItemDatas();
	}
	
	/**
	 * The list is also pushed to the manager, because order lookups by ID in handleGrabOrder,
	 * removeOrder and setOrderGrabState go through the manager, not through this field.
	 */
	public void setListItemDatas(List<GrabOrderListItemData> itemDatas){
		mItemDatas = itemDatas;
		GrabOrderDataManager.getInstance().setGrabOrderListItemDatas(mItemDatas);
	}
	
	public void addListItemDatas(List<GrabOrderListItemData> itemDatas){
		// A null or empty current list is replaced rather than appended to, e.g. page 2 arriving
		// after every order on page 1 was grabbed still goes to the manager.
		if(mItemDatas != null && mItemDatas.size() > 0){
			mItemDatas.addAll(itemDatas);
		}
		else{
			setListItemDatas(itemDatas);
		}
	}
	
	/**
	 * Re-reads the manager's list for cases where other code has changed it, then redraws.
	 */
	public void updateListItemDatas(){
		mItemDatas = GrabOrderDataManager.getInstance().getGrabOrderListItemDatas();
		notifyDataSetChanged();
	}
	
	@Override
	protected NetworkTask initNetworkTask() {
		return new NetworkTask();
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(mItemDatas != null){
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
		// The ID is only the position, so it shifts for every row after a removed order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when there is no recycled view; the child lookups are cached in the
		// view's tag so that rebinding skips findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grab_order_list_item_view, parent, false);
			holder.textViewOrderOrigin = (TextView)convertView.findViewById(R.id.text_order_origin);
			holder.textViewOrderID = (TextView)convertView.findViewById(R.id.text_order_id);
			holder.textViewTicketID = (TextView)convertView.findViewById(R.id.text_ticket_id);
			holder.textViewAddressFrom = (TextView)convertView.findViewById(R.id.text_address_from);
			holder.textViewAddressTo = (TextView)convertView.findViewById(R.id.text_address_to);
			holder.textViewDeliveryPrice = (TextView)convertView.findViewById(R.id.text_delivery_price);
			holder.textViewBonusPrice = (TextView)convertView.findViewById(R.id.text_bonus_price);
			holder.textViewDistance = (TextView)convertView.findViewById(R.id.text_distance);
			holder.imageViewOrderType = (ImageView)convertView.findViewById(R.id.item_image);
			holder.imageViewOrderBook = (ImageView)convertView.findViewById(R.id.image_book);
			holder.btnGrab = (Button)convertView.findViewById(R.id.btn_grab);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Runs on every bind, including recycled rows, not only when the row is first inflated.
		UIUtility.enLargeViewClickArea(holder.btnGrab);
		
		GrabOrderListItemData itemData = mItemDatas.get(position);
		updateItemContent(holder, itemData);
		
		return convertView;
	}
	
	@Override
	public void onRegisterEvent() {
		this.getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_ORDERS_NEARBY, this);
		this.getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_CREATE_WAYBILL, this);
	}
	
	/**
	 * Static and context-driven so other screens can reuse it; the shipping-from address is added
	 * in brackets after the message, and the cancel button has no listener, so it only dismisses.
	 */
	public static AlertDialog createGrabOrderAlertDialog(Context context, String address, DialogInterface.OnClickListener positiveBtnClickListener){
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(R.string.alert_dialog_title_default_text);
		alertBuilder.setMessage(context.getString(R.string.alert_dialog_grab_order_msg_text) + " [" + address + "]");
		alertBuilder.setPositiveButton(R.string.alert_dialog_btn_ok_text, positiveBtnClickListener);
		alertBuilder.setNegativeButton(R.string.alert_dialog_btn_cancel_text, null);
		AlertDialog alertDialog = alertBuilder.create();
		
		return alertDialog;
	}
	
	/**
	 * The second button dials customer service through onContactServiceCLickListener; the first
	 * only closes the dialog.
	 */
	public void showGrabOrderAmountLimitAlertDialog(Context context){
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(R.string.alert_dialog_title_default_text);
		alertBuilder.setMessage(context.getString(R.string.alert_dialog_grab_order_amount_limit_msg_text));
		alertBuilder.setPositiveButton(R.string.alert_dialog_i_know_text, null);
		alertBuilder.setNegativeButton(R.string.alert_dialog_contact_service_text, onContactServiceCLickListener);
		alertBuilder.create().show();
	}
	
	/**
	 * One listener is shared by every row; it reads the order ID and address from the button tags
	 * set in updateItemContent, so a recycled row always acts on the order it is showing now.
	 */
	private View.OnClickListener onClickListenerGrabOrder = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			final String orderID = (String)v.getTag(R.string.tag_first);
			String addressShippingFrom = (String)v.getTag(R.string.tag_second);
			AlertDialog alertDialog = GrabOrderListAdapter.createGrabOrderAlertDialog(mContext, addressShippingFrom, new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handleGrabOrder(orderID);
				}
			});
			alertDialog.show();
		}
		
	};
	
	/**
	 * Dials the service line built from the TelInfo below through AppUtility.callPhone.
	 */
	private DialogInterface.OnClickListener onContactServiceCLickListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			TelInfo telInfo = new TelInfo("", "4000000000");
			 
			String phone = telInfo.getTelContent();
			AppUtility.callPhone(mContext, phone);
		}
		
	};
	
	/**
	 * Without sign-in it opens the sign-in screen and sends nothing. With sign-in, the item is set
	 * to GRABING so the button shows "..." and stays disabled until the callback sets it back. The
	 * request tag carries the order ID, which both the success and the error branches of
	 * networkAPICallback read back. An ID the manager no longer knows is ignored.
	 */
	private void handleGrabOrder(String orderID) {

		if (UserManager.getInstance().isUserSignIn()) {
			GrabOrderListItemData grabOrderListItemData = GrabOrderDataManager.getInstance().getGrabOrderItemData(orderID);
			if (grabOrderListItemData != null) {
				grabOrderListItemData.orderGrabState = OrderGrabState.GRABING;
				
				CreateWaybillRequestData requestData = new CreateWaybillRequestData();
				requestData.setTag(orderID);
				requestData.orderID = orderID;
				// The courier's current position goes with the grab request.
				GpsInfo gpsInfo = GpsInfo.createByCurrentGpsInfo();
				requestData.gpsInfo = gpsInfo;
				requestData.setTag(grabOrderListItemData.orderID);
				this.getNetworkTask().createWaybill(requestData);
				notifyDataSetChanged();
			}
		}
		else{
			ZActivityManager.getInstance().goToSignInActivity(mContext);
		}
	}
	
	private void updateItemContent(ViewHolder viewHolder, GrabOrderListItemData itemData) {
		// With no platform info the origin line is built from an empty platform name plus the
		// sender name.
		String orderPlatformName = "";
		String orderShopName = itemData.senderName;
		if(itemData.platformInfo != null){
			orderPlatformName = itemData.platformInfo.name;
		}
		viewHolder.textViewOrderOrigin.setText(OrderDetailActivity.getFormatOrderOriginName(orderPlatformName, orderShopName));
		
		viewHolder.textViewOrderID.setText(itemData.orderID);
		viewHolder.textViewTicketID.setText(OrderDetailActivity.getFormatTicketID(itemData.ticketID));
		viewHolder.textViewAddressFrom.setText(itemData.addressFrom);
		viewHolder.textViewAddressTo.setText(itemData.addressTo);
		// Price text is the raw number followed by the currency unit, with no rounding applied
		// here.
		viewHolder.textViewDeliveryPrice.setText(String.valueOf(itemData.deliveryPrice) + "元");
		
		// The bonus line is hidden unless the subsidy is positive; setting GONE explicitly stops a
		// recycled row from keeping another order's bonus.
		if (itemData.bonusPrice > 0) {
			viewHolder.textViewBonusPrice.setVisibility(View.VISIBLE);
			String formatStrBonus = String.format(mContext.getResources().getString(R.string.format_order_bonus), itemData.bonusPrice);
			viewHolder.textViewBonusPrice.setText(Html.fromHtml(formatStrBonus));
		}
		else{
			viewHolder.textViewBonusPrice.setVisibility(View.GONE);
		}
		
		String formatDistamce;
		// Distance is in meters: below 1000 it shows whole meters, e.g. 850.4 gives "850米"; from
		// 1000 up it shows kilometers to one decimal, e.g. 2345 gives "2.3公里".
		if (itemData.distance < 1000) {
			formatDistamce = String.format("%.0f", itemData.distance) + "米";
		} else {
			formatDistamce = String.format("%.1f", itemData.distance / 1000) + "公里";
		}

		viewHolder.textViewDistance.setText(formatDistamce);

		/** 物品类型图片 **/
		viewHolder.imageViewOrderType.setImageResource(itemData.orderType.getResourceID());
		
		/** 是否是预约单 **/
		if(itemData.isBooking){
			viewHolder.imageViewOrderBook.setVisibility(View.VISIBLE);
			
			/** 预约单抢单按钮设置绿色 **/
			viewHolder.btnGrab.setBackgroundResource(R.drawable.selector_list_item_button_green);
			ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.selector_activity_button_text_green);
			viewHolder.btnGrab.setTextColor(colorStateList);
		}
		else{
			viewHolder.imageViewOrderBook.setVisibility(View.GONE);
			
			/** 即时单抢单按钮设置默认样式 **/
			viewHolder.btnGrab.setBackgroundResource(R.drawable.selector_list_item_button_default);
			ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.selector_activity_button_text_default);
			viewHolder.btnGrab.setTextColor(colorStateList);
		}
		
		/** 抢单按钮 **/
		viewHolder.btnGrab.setTag(R.string.tag_first, itemData.orderID);// orderID
		viewHolder.btnGrab.setTag(R.string.tag_second, itemData.addressFrom);// shippingAddress
		viewHolder.btnGrab.setOnClickListener(this.onClickListenerGrabOrder);
		
		// Only CAN_GRAB enables the button; GRABING shows a waiting mark until the waybill
		// callback, and HAS_GRABED stays disabled.
		if (OrderGrabState.CAN_GRAB == itemData.orderGrabState) {
			viewHolder.btnGrab.setEnabled(true);
			viewHolder.btnGrab.setText("抢!");
		} else if (OrderGrabState.HAS_GRABED == itemData.orderGrabState) {
			viewHolder.btnGrab.setEnabled(false);
			viewHolder.btnGrab.setText("已抢");
		} else if (OrderGrabState.GRABING == itemData.orderGrabState) {
			viewHolder.btnGrab.setEnabled(false);
			viewHolder.btnGrab.setText("...");
		}
	}
	
	/**
	 * Page 1 means a full refresh: its reply replaces the list instead of appending to it.
	 */
	public void fetchOrdersNearby(double latitude, double longitude) {
		
		this.fetchOrdersNearby(latitude, longitude, 1);
	}
	
	public void fetchOrdersNearby(double latitude, double longitude, int page) {

		// A refresh clears the finished flag so that scrolling can load more pages again.
		if(1 == page){
			mIsPageFinished = false;
		}
		mCurrentPageFetched = page;
		mIsLoading = true;
		
		// The page number rides along as the request tag; the callback replaces the list only when
		// this tag is 1.
		Integer tag = page;
		this.getNetworkTask().fetchOrdersNearby(latitude, longitude, page, PAGE_SIZE, SortType.ASC, tag);
	}
	
	private void removeOrder(String orderID){
		this.removeOrder(orderID, false);
	}
	
	/**
	 * The slide-out animation plays only when asked for and when the row is on screen; then the
	 * data is removed in onAnimationEnd so the row stays visible while it moves. Otherwise the
	 * item is removed at once.
	 */
	private void removeOrder(String orderID, boolean isAnimation){
		GrabOrderListItemData itemData = GrabOrderDataManager.getInstance().getGrabOrderItemData(orderID);
		if(itemData != null){
			final GrabOrderListItemData removeItemData = itemData;
			int itemIndex = GrabOrderDataManager.getInstance().getGrabOrderItemDataIndex(orderID);
			int itemCount = mListView.getCount();
			View itemView = null;
			// Guards the position before turning it into a child index; rows off screen give no
			// view and are removed without animation.
			if(itemIndex >= 0 && itemIndex < itemCount){
				// child views are indexed from the first visible position
				itemView = mListView.getChildAt(itemIndex - mListView.getFirstVisiblePosition());
			}
			
			if(isAnimation && itemView != null){
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_to_left_fade_out);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						handleRemoveItemData(removeItemData);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				itemView.startAnimation(animation);
			}
			else{
				handleRemoveItemData(removeItemData);
			}
		}
	}
	
	/**
	 * Removes the item, writes the list back to the manager and redraws, so manager lookups no
	 * longer find the order.
	 */
	private void handleRemoveItemData(GrabOrderListItemData itemData){
		if(itemData != null){
			mItemDatas.remove(itemData);
			GrabOrderDataManager.getInstance().setGrabOrderListItemDatas(mItemDatas);
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Sets the state passed in. It does nothing when the order is no
	 * longer in the manager.
	 */
	private void setOrderGrabState(String orderID, OrderGrabState orderGrabState) {
		GrabOrderListItemData grabOrderListItemData = GrabOrderDataManager.getInstance().getGrabOrderItemData(orderID);
		if(grabOrderListItemData != null){
			grabOrderListItemData.orderGrabState = orderGrabState;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * From here on onLoadingMore sends nothing until a page-1 fetch resets the flag.
	 */
	private void handlePageFinished(){
		mIsPageFinished = true;
		
		if (this.delegate != null) {
			this.delegate.onPageFinished();
		}
	}

	/**
	 * The page counter is bumped before the request; on failure the callback lowers it again, e.g.
	 * with 3 pages loaded a scroll asks for page 4, and if that fails the counter returns to 3 so
	 * the next scroll retries page 4.
	 */
	public void onLoadingMore(double latitude, double longitude){
		if(!mIsPageFinished && !mIsLoading){
			mCurrentPageFetched++;
			this.fetchOrdersNearby(latitude, longitude, mCurrentPageFetched);
		}
	}
	
	@Override
	public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo,
			BaseResponseData responseData) {
		if (NetworkMessageType.Z_MSG_FETCH_ORDERS_NEARBY == msgType) {
			// Cleared before the error check so that a failed page does not block later loads.
			mIsLoading = false;
		}
		
		if (errorInfo == null) {
			if (NetworkMessageType.Z_MSG_FETCH_ORDERS_NEARBY == msgType) {
				if (responseData instanceof FetchOrdersNearbyResponseData) {
					FetchOrdersNearbyResponseData data = (FetchOrdersNearbyResponseData) responseData;
					
					boolean isClearPreData = false;
					// A missing tag is treated as a later page, so its orders are appended.
					Integer tag = (Integer)data.getTag();
					if(tag != null){
						if(1 == tag){
							isClearPreData = true;
						}
					}
					
					int ordersCount = 0;
					// A null order list counts as zero orders, which the size check below treats
					// as the last page.
					if(data.orderItemBaseInfoList != null){
						ordersCount = data.orderItemBaseInfoList.size();
					}
					List<GrabOrderListItemData> itemDatas = new ArrayList<GrabOrderListItemData>();
					for(int i = 0; i < ordersCount; i++){
						OrderItemBaseInfo orderItemBaseInfo = data.orderItemBaseInfoList.get(i);
						GrabOrderListItemData itemData = new GrabOrderListItemData();
						itemData.orderID = orderItemBaseInfo.orderInfo.orderID;
						itemData.ticketID = orderItemBaseInfo.orderInfo.ticketID;
						itemData.platformInfo = orderItemBaseInfo.platformInfo;
						itemData.shopInfo = orderItemBaseInfo.shopInfo;
						itemData.senderName = orderItemBaseInfo.senderInfo.name;
						itemData.addressFrom = orderItemBaseInfo.senderInfo.detail;
						itemData.addressTo = orderItemBaseInfo.receiverInfo.detail;
						itemData.deliveryPrice = orderItemBaseInfo.commissionInfo.getTotal();
						itemData.bonusPrice = NumberUtility.getFloatNum(orderItemBaseInfo.commissionInfo.getSubsidy());
						
						Double senderLat = orderItemBaseInfo.senderInfo.getLatitude();
						Double senderLon = orderItemBaseInfo.senderInfo.getLongitude();
						// Distance is set only when both the sender's coordinates and the current
						// GPS fix are known.
						if(senderLat != null && senderLon != null){
							Double currentLat = GpsInfoManager.getInstance().getLatitude();
							Double currentLon = GpsInfoManager.getInstance().getLongitude();
							if(currentLat != null && currentLon != null){
								itemData.distance =  (float)CoordinateUtility.getDistance(senderLat, senderLon, currentLat, currentLon);
							}
						}
						
						itemData.orderType = GoodsType.getEnum(orderItemBaseInfo.orderInfo.goodsType);
						itemData.isBooking = orderItemBaseInfo.orderInfo.isBooking;
                        // Every fetched order starts grabbable, whatever state an older copy of it
                        // had.
                        itemData.orderGrabState = OrderGrabState.CAN_GRAB;
						itemDatas.add(itemData);
					}
					
					if(isClearPreData){
						this.setListItemDatas(itemDatas);
					}
					else{
						this.addListItemDatas(itemDatas);
					}
					
					notifyDataSetChanged();
					
					// A short page ends paging; e.g. an empty refresh returns 0 orders and is
					// marked finished at once.
					if(ordersCount < PAGE_SIZE){
						/** 数据加载完毕 **/
						this.handlePageFinished();
					}
				}
				
				// The delegate is told of success even when the reply is not the expected type.
				if(delegate != null){
					delegate.onFetchListFinished(true);
				}
			} else if (NetworkMessageType.Z_MSG_CREATE_WAYBILL == msgType) {
				// On a successful grab the order slides out of the list and the home screen's
				// order tab count is set from the server's shipping count.
				if (responseData instanceof CreateWaybillResponseData) {
					CreateWaybillResponseData data = (CreateWaybillResponseData) responseData;
					String orderID = (String) data.getTag();
					UIUtility.showTip("抢单成功(" + orderID + ")");
					this.removeOrder(orderID, true);
					int shippingCount = data.shippingCount;
					ZActivityManager.getInstance().getHomeActivity().setMyOrderTabCountSign(shippingCount);
				}
			}
		} else {
			if (errorInfo.isNetworkError) {
				ZLog.d("devTest networkAPICallback network failure");
			} else {
				ZLog.d("devTest networkAPICallback protocol failure");
				
				boolean hasShowTip = false;
				// The listed waybill sub-errors each get their own tip, and the amount-limit error
				// gets a dialog instead; the first one also drops the order from the list. Any
				// other protocol error shows the server's description.
				if (NetworkMessageType.Z_MSG_CREATE_WAYBILL == msgType) {
					if (3001 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						UIUtility.showTip("单子已被抢走啦~");
						String orderID = (String) responseData.getTag();
						this.removeOrder(orderID);
					}
					else if (4011 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						UIUtility.showTip("账户余额不足");
					}
					else if (4010 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						UIUtility.showTip("账户还未通过审核");
					}
					else if (4009 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						this.showGrabOrderAmountLimitAlertDialog(mContext);
					}
					else if (4008 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						UIUtility.showTip(mContext.getResources().getString(R.string.no_permission_to_create_waybill_tip));
					}
				}
				if(!hasShowTip){
					UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
				}
			}
			
			if (NetworkMessageType.Z_MSG_FETCH_ORDERS_NEARBY == msgType) {
				// The failed page is asked for again by the next scroll; a failed refresh stays at
				// page 1.
				if (mCurrentPageFetched > 1) {
					mCurrentPageFetched--;
				}
				if(delegate != null){
					delegate.onFetchListFinished(false);
				}
			} else if (NetworkMessageType.Z_MSG_CREATE_WAYBILL == msgType) {
				// A failed grab, including a network failure, returns the order to CAN_GRAB so
				// that its button can be pressed again.
				String orderID = (String) responseData.getTag();
				this.setOrderGrabState(orderID, OrderGrabState.CAN_GRAB);
			}
		}

		// Runs after every callback, success or failure, of either message type.
		this.cancelLoadingDialog();
	}
	
	/**
	 * Caches the row's child views; each row keeps one in its tag from getView.
	 */
	private class ViewHolder {
		public TextView textViewOrderOrigin;
		public TextView textViewOrderID;
		public TextView textViewTicketID;
		public TextView textViewAddressFrom;
		public TextView textViewAddressTo;
		public TextView textViewDeliveryPrice;
		public TextView textViewBonusPrice;
		public TextView textViewDistance;
		public ImageView imageViewOrderType;
		public ImageView imageViewOrderBook;
		public Button btnGrab;
	}
	
	/**
	 * Optional listener; every call to it checks for null first, so it may stay unset.
	 */
	public IGrabOrderListAdapter delegate;
	public interface IGrabOrderListAdapter {
		public void onFetchListFinished(boolean isSuccess);
		public void onPageFinished();
	}
}
