/*
 * Shows one of the courier's own orders in full and lets the courier move it along. The order
 * arrives as a parcelable extra and is kept in mData; initView fills every section from it. It
 * wires up the bottom action button, map and phone shortcuts, and the price-change link. Cancel,
 * state-advance, price-diff and delay requests go out through the NetworkTask. Their results all
 * come back to networkAPICallback, which tells them apart by message type and by sub-error code.
 * The delay feature adds a dialog that reports back through the OnDelayListener callbacks.
 */
package com.dormelor.courier.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.ChangePriceData;
import com.dormelor.courier.data.DelayReasonInfo;
import com.dormelor.courier.data.MyOrderDetailData;
import com.dormelor.courier.data.OrderSignForData;
import com.dormelor.courier.data.TelInfo;
import com.dormelor.courier.data.UpdateWaybillStateParam;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.data.MyOrderDataManager;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.GpsInfo;
import com.dormelor.courier.network.data.request.UpdateWaybillStateRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.DelayIDData;
import com.dormelor.courier.network.data.response.FetchOrderGoodsPriceDiffResponseData;
import com.dormelor.courier.network.data.response.UpdateWaybillStateResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.DensityUtility;
import com.dormelor.courier.utility.StringFormatUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.TimeUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.view.ExpandTwoListsView;

/**
 * Serves as its own network callback and as the listener for the delay-reason dialog, so every
 * reply path ends in methods of this class and reads the same mData.
 */
public class MyOrderDetailActivity extends ZActionBarActivity implements INetworkAPI,
		ExpandTwoListsView.OnDelayListener {

	/**
	 * Intent extra key that callers must fill with a MyOrderDetailData; onCreate reads it before
	 * any view or menu code touches mData.
	 */
	public static final String KEY_PARAM_ORDERDETAILDATA = "KEY_PARAM_ORDERDETAILDATA";

	/**
	 * Order and waybill data for the whole screen; read by initView, the menu, the click listeners
	 * and the network callback, and never replaced after onCreate.
	 */
	private MyOrderDetailData mData;
	/**
	 * Delay-reason dialog created from the menu; kept so that both a successful delay reply and
	 * the dialog's own cancel button can close it through dismissDialogr.
	 */
	private AlertDialog dialog;
	boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mData must be assigned before initView runs, because nearly every line of initView
		// dereferences it.
		super.onCreate(savedInstanceState);

		MyOrderDetailData paramObj = getIntent().getParcelableExtra(KEY_PARAM_ORDERDETAILDATA);
		mData = paramObj;

		setContentView(R.layout.activity_order_detail);

		initView();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only a freshly grabbed waybill gets the menu with the cancel entry; every other state
		// gets the state-timeline menu.
		if (WaybillState.HAS_GRAB == WaybillState.getEnum(mData.waybillInfo.waybillState)) {
			getMenuInflater().inflate(R.menu.menu_my_order_detail_cancel, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_my_order_detail_order_state, menu);
		}
		// Only the first menu item is checked: if it is the delay entry, it is shown when the
		// order has retention set and hidden otherwise; if it is some other item, nothing changes.
		if (mData.orderDetailData.retention == true) {
			if (menu.getItem(0).getItemId()==R.id.menu_delay_order) {
				menu.getItem(0).setVisible(true);
			}
		} else {
			if (menu.getItem(0).getItemId()==R.id.menu_delay_order) {
				menu.getItem(0).setVisible(false);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Cancelling asks for confirmation first; the positive button sends a CANCEL state update,
		// and its success or failure is handled later in networkAPICallback.
		if (id == R.id.menu_cancel_order) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setTitle(getResources().getString(R.string.cancel_order_dialog_title_text));
			alertDialogBuilder.setMessage(getResources().getString(R.string.cancel_order_dialog_content_text));
			alertDialogBuilder.setPositiveButton(
					getResources().getString(R.string.cancel_order_dialog_positive_btn_text),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							WaybillState newWaybillState = WaybillState.CANCEL;
							handleUpdateWaybillSatate(mData.waybillInfo.id, newWaybillState);
						}
					});
			alertDialogBuilder.setNegativeButton(
					getResources().getString(R.string.cancel_order_dialog_nagative_btn_text), null);
			alertDialogBuilder.create().show();
			return true;
		} else if (id == R.id.menu_waybill_state_timeline) {
			goToOrderStateActivity();
		} else if (id == R.id.menu_delay_order) {
			// The delay dialog hosts an ExpandTwoListsView that reports back through
			// onSureBtnClick and onCancelClick, which is why this activity is set as its listener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ExpandTwoListsView view = new ExpandTwoListsView(this);
			view.initData(0);
			view.setOnDelayListener(this);
			builder.setView(view);
			dialog = builder.create();
			dialog.show();

		}
		// Reached for the timeline and delay items as well as unknown ones; only the cancel branch
		// returns early.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected NetworkTask initNetworkTask() {

		return new NetworkTask();
	}

	@Override
	protected void onRegisterEvent() {
		// Registers the three message types that networkAPICallback branches on: state update,
		// price diff and retention.
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE, this);
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_ORDER_PRICE_DIFF, this);
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_REENTION, this);
	}

	@Override
	protected void onUnregisterEvent() {
		getNetworkTask().unregisterEvent(this);
	}

	/**
	 * Fills every section of the layout from mData in one pass and attaches all click handlers; it
	 * relies on mData being non-null and on its orderDetailData and waybillInfo being present.
	 */
	private void initView() {

		// header
		TextView textViewOrderID = (TextView) findViewById(R.id.text_order_id);
		TextView textViewTicketID = (TextView) findViewById(R.id.text_ticket_id);
		TextView textViewOrderCreateTime = (TextView) findViewById(R.id.text_order_create_time);
		TextView textViewPassedTimeCaption = (TextView) findViewById(R.id.text_passed_time_caption);
		TextView textViewPassedTime = (TextView) findViewById(R.id.text_passed_time);
		TextView textViewOrderOrigin = (TextView) findViewById(R.id.text_order_origin);
		TextView textViewShippingFromCaption = (TextView) findViewById(R.id.text_shipping_from_caption);
		TextView textViewShippingFrom = (TextView) findViewById(R.id.text_shipping_from);
		// Caption and value both open the same map view, so tapping anywhere on the address row
		// behaves the same.
		textViewShippingFromCaption.setOnClickListener(onOpenMapClickListener);
		textViewShippingFrom.setOnClickListener(onOpenMapClickListener);
		TextView textViewShippingToCaption = (TextView) findViewById(R.id.text_shipping_to_caption);
		TextView textViewShippingTo = (TextView) findViewById(R.id.text_shipping_to);
		textViewShippingToCaption.setOnClickListener(onOpenMapClickListener);
		textViewShippingTo.setOnClickListener(onOpenMapClickListener);

		// shipping info
		TextView textViewReceiveTime = (TextView) findViewById(R.id.text_receive_time);
		TextView textViewGetPackageTime = (TextView) findViewById(R.id.text_get_package_time);
		TextView textViewDistanceLeftToMiddle = (TextView) findViewById(R.id.text_distance_left_to_middle);
		TextView textViewDistanceMiddleToRight = (TextView) findViewById(R.id.text_distance_middle_to_right);

		// goods info
		TextView textViewGoodsType = (TextView) findViewById(R.id.text_goods_type);
		TextView textViewGoodsWeight = (TextView) findViewById(R.id.text_goods_weight);
		TextView textViewGoodsValue = (TextView) findViewById(R.id.text_goods_value);
		TextView textViewGoodsRemark = (TextView) findViewById(R.id.text_goods_remark);
		ImageView imageViewGoodsDetail = (ImageView) findViewById(R.id.image_goods_detail);
		TextView textViewGoodsRemarkCaption = (TextView) findViewById(R.id.text_goods_remark_caption);
		textViewGoodsRemarkCaption.setText(getResources().getString(
				R.string.order_detail_activity_goods_remark_caption_text)
				+ ":");

		// shipping fee info
		TextView textViewShippingPrice = (TextView) findViewById(R.id.text_shipping_price);
		View shippingPriceTimeAddView = findViewById(R.id.shipping_price_night_add_view);
		TextView textViewShippingPriceTimeAddCaption = (TextView) shippingPriceTimeAddView
				.findViewById(R.id.text_shipping_price_time_add_caption);
		TextView textViewShippingPriceTimeAdd = (TextView) shippingPriceTimeAddView
				.findViewById(R.id.text_shipping_price_night_add);
		View shippingPriceDistanceAddView = findViewById(R.id.shipping_price_distance_add_view);
		TextView textViewShippingPriceDistanceAdd = (TextView) shippingPriceDistanceAddView
				.findViewById(R.id.text_shipping_price_distance_add);
		View shippingBonusPriceView = findViewById(R.id.shipping_bonus_price_view);
		TextView textViewShippingBonusPrice = (TextView) shippingBonusPriceView
				.findViewById(R.id.text_shipping_bonus_price);
		TextView textViewShippingTotalPrice = (TextView) findViewById(R.id.text_shipping_total_price);
		TextView textViewChargeFromBusinessCaption = (TextView) findViewById(R.id.text_charge_from_business_caption);
		TextView textViewPayForBusinessmanPrice = (TextView) findViewById(R.id.text_pay_for_businessman_price);
		TextView textViewChargeFromGuestPrice = (TextView) findViewById(R.id.text_charge_from_guest_price);
		TextView textViewChangePrice = (TextView) findViewById(R.id.text_change_price);
		WaybillState currentState = WaybillState.getEnum(mData.waybillInfo.waybillState);
		// The price-change link appears only once the package has been picked up, signed for or
		// refused; a tap fetches the price difference, and the reply opens the change-price screen
		// from networkAPICallback.
		if ((WaybillState.HAS_GET_PACKAGE == currentState) || (WaybillState.HAS_SIGN_SUCCESS == currentState)
				|| (WaybillState.HAS_REFUSED == currentState)) {
			textViewChangePrice.setVisibility(View.VISIBLE);
			textViewChangePrice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fetchOrderGoodsPriceDiff(mData.orderDetailData.orderID);
				}
			});
		} else {
			textViewChangePrice.setVisibility(View.GONE);
		}
		// init phone view
		initPhoneView();

		// goods weight
		View goodsWeightView = findViewById(R.id.goods_weight_view);
		// A weight of zero or less is treated as unknown and hides the whole weight row instead of
		// showing "0KG".
		if (mData.orderDetailData.goodsWeight <= 0) {
			goodsWeightView.setVisibility(View.GONE);
		} else {
			goodsWeightView.setVisibility(View.VISIBLE);
			textViewGoodsWeight.setText(String.valueOf(mData.orderDetailData.goodsWeight) + "KG");
		}

		// init header
		textViewOrderID.setText(mData.orderDetailData.orderID);
		textViewTicketID.setText(OrderDetailActivity.getFormatTicketID(mData.orderDetailData.ticketID));
		// Order timestamps are in seconds, so they are multiplied by 1000L to get the milliseconds
		// the formatter takes; the long literal also keeps the product from overflowing int
		// arithmetic.
		textViewOrderCreateTime.setText(TimeUtility.getFormatTime1(mData.orderDetailData.orderCreateTime * 1000L));

		View viewCreateTime = findViewById(R.id.order_create_time_view);
		viewCreateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.handleShowOrderCreateTimeDetailDialog(MyOrderDetailActivity.this,
						mData.orderDetailData.customerOrderTime, mData.orderDetailData.orderCreateTime);
			}
		});

		WaybillState waybillState = mData.waybillInfo.getWaybillState();
		// A finished waybill shows the time from creation to completion under a "time used"
		// caption; otherwise the one-argument form is given only the creation time and the default
		// caption stays.
		if (waybillState.isFinished()) {
			textViewPassedTimeCaption.setText(getResources().getString(R.string.order_finished_time_used_text));
			textViewPassedTime.setText(TimeUtility.getFormatPassedTime(mData.orderDetailData.orderCreateTime,
					mData.orderDetailData.orderFinishedTime));
		} else {
			textViewPassedTime.setText(TimeUtility.getFormatPassedTime(mData.orderDetailData.orderCreateTime));
		}

		// With no platform info the origin is built from an empty platform name plus the shop
		// (sender) name.
		String platformName = "";
		String shopName = mData.orderDetailData.senderName;
		if (mData.orderDetailData.platformInfo != null) {
			platformName = mData.orderDetailData.platformInfo.name;
		}
		textViewOrderOrigin.setText(OrderDetailActivity.getFormatOrderOriginName(platformName, shopName));

		textViewShippingFrom.setText(mData.orderDetailData.shippingFrom);
		textViewShippingTo.setText(mData.orderDetailData.shippingTo);

		// init shipping info
		String receiveTimeFormatText = getResources().getString(
				R.string.order_detail_activity_receive_at_any_time_text);
		// A receive time of zero or less keeps the "receive at any time" text.
		if (mData.orderDetailData.receiveTime > 0) {
			receiveTimeFormatText = TimeUtility.getFormatTime1(mData.orderDetailData.receiveTime * 1000L);
		}
		textViewReceiveTime.setText(receiveTimeFormatText);

		View viewReceiveEndTime = (View) findViewById(R.id.view_receive_end_time);
		// receiveTimeEnd is a boxed value, so it is checked for null first; comparing a null box
		// with 0 would throw on unboxing. The row is shown only for a positive value.
		if (mData.orderDetailData.receiveTimeEnd == null ? false
				: (mData.orderDetailData.receiveTimeEnd > 0 ? true : false)) {
			viewReceiveEndTime.setVisibility(View.VISIBLE);

			TextView textViewReceiveEndTime = (TextView) viewReceiveEndTime.findViewById(R.id.text_receive_end_time);
			textViewReceiveEndTime.setText(TimeUtility.getFormatTime1(mData.orderDetailData.receiveTimeEnd * 1000L));
		} else {
			viewReceiveEndTime.setVisibility(View.GONE);
		}

		// get package time
		String getPackageTimeFormatText = getResources().getString(
				R.string.order_detail_activity_get_package_at_any_time_text);
		// The pick-up time is shown only when it is later than the creation time. For example,
		// create 1000 and pick-up 1000 give 0, so the "any time" text stays.
		if (mData.orderDetailData.getPackageTime - mData.orderDetailData.orderCreateTime > 0) {
			getPackageTimeFormatText = TimeUtility.getFormatTime1(mData.orderDetailData.getPackageTime * 1000L);
		}
		textViewGetPackageTime.setText(getPackageTimeFormatText);

		View viewProducedTime = (View) findViewById(R.id.view_produced_time);
		// Same null-then-positive test as the receive end time, for the boxed produced time.
		if (mData.orderDetailData.producedTime == null ? false : (mData.orderDetailData.producedTime > 0 ? true
				: false)) {

			viewProducedTime.setVisibility(View.VISIBLE);
			TextView textViewProducedTime = (TextView) viewProducedTime.findViewById(R.id.text_produced_time);

			textViewProducedTime.setText(TimeUtility.getFormatTime1(mData.orderDetailData.producedTime * 1000L));
		} else {

			viewProducedTime.setVisibility(View.GONE);
		}

		// goods info
		textViewGoodsType.setText(mData.orderDetailData.goodsType.toString());
		// Goods value is shown with the yuan suffix and no formatting, as String.valueOf gives it.
		textViewGoodsValue.setText(String.valueOf(mData.orderDetailData.goodsValue) + "元");

		String remarkFormat = mData.orderDetailData.goodsRemark;
		// The description, when not empty, is appended on a new line below the remark, and the
		// combined text is what the goods dialog receives later.
		if (!StringUtility.isEmpty(mData.orderDetailData.description)) {
			remarkFormat += ("\n" + mData.orderDetailData.description);
		}
		textViewGoodsRemark.setText(remarkFormat);

		// shipping fee info
		textViewShippingPrice.setText(mData.orderDetailData.shippingStandardPrice + "元");
		// Night and evening surcharges share one row, and the night price wins. With night 0 and
		// evening 3, the row shows the evening caption and "3元"; with night 2, the row shows the
		// night caption whatever the evening price is.
		if (mData.orderDetailData.shippingTimeNightAddPrice <= 0) {
			if (mData.orderDetailData.shippingTimeEveningAddPrice <= 0) {
				shippingPriceTimeAddView.setVisibility(View.GONE);
			} else {
				shippingPriceTimeAddView.setVisibility(View.VISIBLE);
				textViewShippingPriceTimeAddCaption.setText(getResources().getString(
						R.string.order_detail_activity_evening_add_caption));
				textViewShippingPriceTimeAdd.setText(mData.orderDetailData.shippingTimeEveningAddPrice + "元");
			}
		} else {
			shippingPriceTimeAddView.setVisibility(View.VISIBLE);
			textViewShippingPriceTimeAddCaption.setText(getResources().getString(
					R.string.order_detail_activity_night_add_caption));
			textViewShippingPriceTimeAdd.setText(mData.orderDetailData.shippingTimeNightAddPrice + "元");
		}

		if (mData.orderDetailData.shippingDistanceAddPrice <= 0) {
			shippingPriceDistanceAddView.setVisibility(View.GONE);
		} else {
			shippingPriceDistanceAddView.setVisibility(View.VISIBLE);
			textViewShippingPriceDistanceAdd.setText(mData.orderDetailData.shippingDistanceAddPrice + "元");
		}

		if (mData.orderDetailData.bonusPrice <= 0) {
			shippingBonusPriceView.setVisibility(View.GONE);
		} else {
			shippingBonusPriceView.setVisibility(View.VISIBLE);
			textViewShippingBonusPrice.setText(String.valueOf(mData.orderDetailData.bonusPrice) + "元");
		}

		// The total comes from getShippingTotalPrice on the data object, not from summing the rows
		// displayed above.
		textViewShippingTotalPrice.setText((mData.orderDetailData.getShippingTotalPrice()) + "元");

		OrderDetailActivity.handleChargeFromBusiness(textViewChargeFromBusinessCaption, textViewPayForBusinessmanPrice,
				mData.orderDetailData.payForBusinessmanPrice);

		View shippingFeeView = findViewById(R.id.shipping_fee_view);
		// Users flagged to hide settlement info lose the whole shipping-fee section, although its
		// text views were still filled above.
		boolean isHideSettlementInfo = UserManager.getInstance().isHideSettlementInfo();
		if (isHideSettlementInfo) {
			shippingFeeView.setVisibility(View.GONE);
		} else {
			shippingFeeView.setVisibility(View.VISIBLE);
		}

		textViewChargeFromGuestPrice.setText(mData.orderDetailData.chargeFromGuestPrice + "元");

		// init
		Button btnBottom = (Button) findViewById(R.id.btn_grab_right_now);

		// The bottom button's label names the next step for the three in-progress states; in any
		// other state it is hidden, so its click handler can only fire in those three.
		if (WaybillState.HAS_GRAB == waybillState) {
			btnBottom.setText("到店");

		} else if (WaybillState.HAS_ARRIVE_SHOP == waybillState) {
			btnBottom.setText("取件");

		} else if (WaybillState.HAS_GET_PACKAGE == waybillState) {
			btnBottom.setText("签收");
		} else {
			btnBottom.setVisibility(View.GONE);
		}

		// Captured after the description was appended, so both goods-detail handlers show the
		// combined remark text.
		final String goodsRemark = textViewGoodsRemark.getText().toString();
		textViewGoodsRemark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				OrderDetailActivity.handleShowGoodsDetailDialog(MyOrderDetailActivity.this,
						mData.orderDetailData.goodsList, goodsRemark);
			}
		});

		imageViewGoodsDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.handleShowGoodsDetailDialog(MyOrderDetailActivity.this,
						mData.orderDetailData.goodsList, goodsRemark);
			}
		});

		btnBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Actions need a signed-in user; otherwise the sign-in screen opens and no request
				// is sent.
				if (UserManager.getInstance().isUserSignIn()) {
					// After pick-up, the next step is signing for the order, done on a separate
					// screen. This branch packs the IDs, the amount to collect from the customer,
					// the verification-code flag and the platform and sender contact into
					// OrderSignForData.
					if (WaybillState.HAS_GET_PACKAGE == WaybillState.getEnum(mData.waybillInfo.waybillState)) {
						// 签收
						OrderSignForData orderSignForData = new OrderSignForData();
						orderSignForData.orderID = mData.orderDetailData.orderID;
						orderSignForData.wayBillID = mData.waybillInfo.id;
						orderSignForData.totalChargeForCustomer = mData.orderDetailData.chargeFromGuestPrice;
						orderSignForData.isNeedVerificationCode = mData.isNeedVerificationCode;
						if (mData.orderDetailData.platformInfo != null) {
							orderSignForData.platformName = mData.orderDetailData.platformInfo.name;
							orderSignForData.platformPhone = mData.orderDetailData.platformInfo.phone;
						}
						orderSignForData.senderName = mData.orderDetailData.senderName;
						goToOrderSignForActivity(orderSignForData);
					} else {

						// For the two earlier states the request carries the state whose numeric
						// value is one above the current one; this depends on the WaybillState
						// values for these steps being consecutive.
						WaybillState newWaybillState = WaybillState
								.getEnum(mData.waybillInfo.waybillState.intValue() + 1);
						handleUpdateWaybillSatate(mData.waybillInfo.id, newWaybillState);
					}
				} else {
					ZActivityManager.getInstance().goToSignInActivity(MyOrderDetailActivity.this);
				}
			}
		});

		updateDistance();
		View distanceClickView = findViewById(R.id.distance_click_view);
		distanceClickView.setOnClickListener(onOpenMapClickListener);
	}

	/**
	 * Shared by the address rows and the distance strip; opens the map with both endpoints and the
	 * waybill so the map can reflect the current state.
	 */
	private View.OnClickListener onOpenMapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OrderDetailActivity.handleGoToDetailMapActivity(MyOrderDetailActivity.this,
					mData.orderDetailData.senderCoordinateInfo, mData.orderDetailData.receiverCoordinateInfo,
					mData.waybillInfo);
		}
	};

	private void goToOrderStateActivity() {
		Intent intent = new Intent(this, OrderStateActivity.class);
		intent.putExtra(OrderStateActivity.KEY_PARAM_ORDER_ID, mData.orderDetailData.orderID);
		startActivity(intent);
	}

	/**
	 * The distance strip is hidden for signed, refused and cancelled waybills; for any other state
	 * it is shown, though handleDistance only fills it for the three in-progress states.
	 */
	private void updateDistance() {
		View distanceView = findViewById(R.id.distance_view);
		WaybillState waybillState = mData.waybillInfo.getWaybillState();

		if ((WaybillState.HAS_SIGN_SUCCESS == waybillState) || (WaybillState.HAS_REFUSED == waybillState)
				|| (WaybillState.CANCEL == waybillState)) {
			// hide distance info
			distanceView.setVisibility(View.GONE);
		} else {
			// show distance info
			distanceView.setVisibility(View.VISIBLE);

			handleDistance(waybillState);
		}
	}

	private void handleDistance(WaybillState waybillState) {
		// Grabbed and arrived-at-shop use the me → sender → receiver layout; after pick-up, the
		// layout becomes sender → me → receiver.
		if ((WaybillState.HAS_GRAB == waybillState) || (WaybillState.HAS_ARRIVE_SHOP == waybillState)) {
			// show group 1
			updateDistanceFromMeSenderReciver();
		} else if (WaybillState.HAS_GET_PACKAGE == waybillState) {
			// show group 2
			updateDistanceFromSenderMeReciver();
		}
	}

	/**
	 * Distances start at -1.0: they still go through the formatter, but they fail the >= 0 test in
	 * handleDistanceInfo, so the middle marker is not moved.
	 */
	private void updateDistanceFromMeSenderReciver() {
		// distance
		Double distanceLeftToMiddle = -1.0;
		Double distanceMiddleToRight = -1.0;

		// get latitude and lontitude from GPS
		Double meLat = GpsInfoManager.getInstance().getLatitude();
		Double meLon = GpsInfoManager.getInstance().getLongitude();
		if (CoordinateUtility.isValidCoordinate(meLat, meLon)) {
			if (mData.orderDetailData.senderCoordinateInfo != null) {
				Double senderLat = mData.orderDetailData.senderCoordinateInfo.getLatitude();
				Double senderLon = mData.orderDetailData.senderCoordinateInfo.getLontitude();

				// The sender-to-receiver leg is only computed inside the valid-sender check, so an
				// invalid sender or GPS fix leaves both legs at -1.0.
				if (CoordinateUtility.isValidCoordinate(senderLat, senderLon)) {
					// calculate sender to me and sender to receiver distance
					distanceLeftToMiddle = CoordinateUtility.getDistance(meLat, meLon, senderLat, senderLon);

					if (mData.orderDetailData.receiverCoordinateInfo != null) {
						Double receiverLat = mData.orderDetailData.receiverCoordinateInfo.getLatitude();
						Double receiverLon = mData.orderDetailData.receiverCoordinateInfo.getLontitude();

						if (CoordinateUtility.isValidCoordinate(receiverLat, receiverLon)) {
							distanceMiddleToRight = CoordinateUtility.getDistance(senderLat, senderLon, receiverLat,
									receiverLon);
						}
					}
				}
			}
		}

		handleDistanceInfo(distanceLeftToMiddle, distanceMiddleToRight);
	}

	/**
	 * Swaps the left and middle icons to pick-up and me, because after pick-up the courier sits
	 * between the sender and the receiver.
	 */
	private void updateDistanceFromSenderMeReciver() {

		ImageView imageViewLeft = (ImageView) findViewById(R.id.distance_left);
		ImageView imageViewMiddle = (ImageView) findViewById(R.id.distance_middle);
		imageViewLeft.setImageResource(R.drawable.pic_distance_get);
		imageViewMiddle.setImageResource(R.drawable.pic_distance_me);

		// distance
		Double distanceLeftToMiddle = null;
		Double distanceMiddleToRight = null;

		// get latitude and lontitude from GPS
		Double meLat = GpsInfoManager.getInstance().getLatitude();
		Double meLon = GpsInfoManager.getInstance().getLongitude();
		if (CoordinateUtility.isValidCoordinate(meLat, meLon)) {
			if (mData.orderDetailData.senderCoordinateInfo != null) {
				Double senderLat = mData.orderDetailData.senderCoordinateInfo.getLatitude();
				Double senderLon = mData.orderDetailData.senderCoordinateInfo.getLontitude();

				if (CoordinateUtility.isValidCoordinate(senderLat, senderLon)) {
					// calculate sender to me distance
					distanceLeftToMiddle = CoordinateUtility.getDistance(meLat, meLon, senderLat, senderLon);
				}
			}
			// The receiver leg needs only a valid GPS fix and receiver coordinate, so it can be
			// filled even when the sender leg is not.
			if (mData.orderDetailData.receiverCoordinateInfo != null) {
				Double receiverLat = mData.orderDetailData.receiverCoordinateInfo.getLatitude();
				Double receiverLon = mData.orderDetailData.receiverCoordinateInfo.getLontitude();

				if (CoordinateUtility.isValidCoordinate(receiverLat, receiverLon)) {
					distanceMiddleToRight = CoordinateUtility.getDistance(meLat, meLon, receiverLat, receiverLon);
				}
			}
		}

		handleDistanceInfo(distanceLeftToMiddle, distanceMiddleToRight);
	}

	/**
	 * Writes both distance labels and, when both legs are known and non-negative, slides the
	 * middle icon along the line in proportion to the first leg.
	 */
	private void handleDistanceInfo(Double distanceLeftToMiddle, Double distanceMiddleToRight) {

		TextView textDistanceLeftToMiddle = (TextView) findViewById(R.id.text_distance_left_to_middle);
		TextView textDistanceMiddleToRight = (TextView) findViewById(R.id.text_distance_middle_to_right);
		textDistanceLeftToMiddle.setText(StringFormatUtility.getFormatDistanceText(distanceLeftToMiddle));
		textDistanceMiddleToRight.setText(StringFormatUtility.getFormatDistanceText(distanceMiddleToRight));

		// distance image view
		if ((distanceLeftToMiddle != null) && (distanceMiddleToRight != null)
				&& ((distanceLeftToMiddle >= 0) && (distanceMiddleToRight >= 0))) {

			ImageView imageViewMiddle = (ImageView) findViewById(R.id.distance_middle);

			android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

			// place the middle marker proportionally to the distances, clamped to the line
			Point screenSize = UIUtility.getScreenSizeInPx(this);
			// The line spans the screen width minus 10dp on each side. For example, a 1080px
			// screen at 3x density gives 1080 - 60 = 1020px.
			int lineWidth = screenSize.x - DensityUtility.dip2px(this, 10.0F) * 2;
			// Position is the first leg's share of the total, scaled to the line. With legs 2.0
			// and 6.0 on a 1020px line, that is 2/8 × 1020 = 255. If both legs are 0, the division
			// gives NaN, which the int cast turns into 0, and the clamp below then lifts it to
			// MIN_LEFT_MARGIN.
			int middleLeftMargin = (int) (distanceLeftToMiddle / (distanceLeftToMiddle + distanceMiddleToRight) * lineWidth);
			int MIN_LEFT_MARGIN = DensityUtility.dip2px(MyOrderDetailActivity.this,
					OrderDetailActivity.minLeftMarginInDp);
			// The upper bound leaves room of twice the minimum margin on the right, so the icon
			// never runs past the end of the line.
			int MAX_LEFT_MARGIN = lineWidth - (MIN_LEFT_MARGIN * 2);
			if (middleLeftMargin < MIN_LEFT_MARGIN) {
				middleLeftMargin = MIN_LEFT_MARGIN;
			} else if (middleLeftMargin > MAX_LEFT_MARGIN) {
				middleLeftMargin = MAX_LEFT_MARGIN;
			}

			layoutParams.leftMargin = middleLeftMargin;
			imageViewMiddle.setLayoutParams(layoutParams);
		}
	}

	private void fetchOrderGoodsPriceDiff(String orderID) {
		// Only sends the request; the change-price screen is opened from networkAPICallback,
		// either with the returned diff or, on sub-error 3001, without diff info.
		getNetworkTask().fetchOrderGoodsPriceDiff(orderID);
	}

	private void goToChangePriceActivity(ChangePriceData data) {
		Intent intent = new Intent(this, ChangePriceActivity.class);
		intent.putExtra(ChangePriceActivity.KEY_PARAM_CHANGE_PRICE, data);
		startActivity(intent);
	}

	private void handleUpdateWaybillSatate(String waybillID, WaybillState waybillState) {
		// The loading dialog opened here is closed at the end of networkAPICallback, which runs
		// for both success and error replies.
		showLoadingDialog();
		// create params
		UpdateWaybillStateRequestData requestData = new UpdateWaybillStateRequestData();
		requestData.state = waybillState.getValue();
		requestData.gpsInfo = GpsInfo.createByCurrentGpsInfo();
		// create param for call back
		UpdateWaybillStateParam paramTag = createUpdateWaybillStateParam(waybillID, waybillState);
		requestData.setTag(paramTag);

		getNetworkTask().updateWaybillState(waybillID, requestData);
	}

	/**
	 * Phone icons without a number are made INVISIBLE rather than GONE, so they keep their space
	 * and the row layout does not shift.
	 */
	private void initPhoneView() {

		ImageView imageSenderPhone = (ImageView) findViewById(R.id.image_sender_phone);
		if (StringUtility.isEmpty(mData.orderDetailData.senderPhone)) {
			imageSenderPhone.setVisibility(View.INVISIBLE);
		} else {
			imageSenderPhone.setVisibility(View.VISIBLE);
			imageSenderPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = mData.orderDetailData.senderPhone;
					// The call dialog title combines the "contact sender" caption with the
					// sender's name; the receiver branch below does the same with the receiver's
					// fields.
					String title = OrderDetailActivity.getFormatPhoneCallTitle(
							getResources().getString(R.string.order_detail_activity_contact_way_to_sender_text),
							mData.orderDetailData.senderName);
					OrderDetailActivity.handlePhoneCall(MyOrderDetailActivity.this, phone, title);
				}
			});
		}

		ImageView imageReceiverPhone = (ImageView) findViewById(R.id.image_receiver_phone);
		if (StringUtility.isEmpty(mData.orderDetailData.receiverPhone)) {
			imageReceiverPhone.setVisibility(View.INVISIBLE);
		} else {
			imageReceiverPhone.setVisibility(View.VISIBLE);
			imageReceiverPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = mData.orderDetailData.receiverPhone;
					String title = OrderDetailActivity.getFormatPhoneCallTitle(
							getResources().getString(R.string.order_detail_activity_contact_way_to_receiver_text),
							mData.orderDetailData.receiverName);
					OrderDetailActivity.handlePhoneCall(MyOrderDetailActivity.this, phone, title);
				}
			});
		}
	}

	private void goToOrderSignForActivity(OrderSignForData data) {
		Intent intent = new Intent(this, OrderSignForActivity.class);

		intent.putExtra(OrderSignForActivity.KEY_PARAM_ORDER_SIGN_FOR, data);
		startActivity(intent);
	}

	/**
	 * Shown for cancel sub-error 4006: the message is filled with the time elapsed since creation
	 * and rendered as HTML; one button dismisses, the other dials the service line.
	 */
	private void handleCancelOrderFailWithTime() {
		long orderCreateTimestamp = mData.orderDetailData.orderCreateTime;
		String passedMinutes = TimeUtility.getFormatPassedTime(orderCreateTimestamp);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyOrderDetailActivity.this);
		String message = String.format(getResources().getString(R.string.format_cancel_order_fail_with_time_tip),
				passedMinutes);
		alertDialogBuilder.setMessage(Html.fromHtml(message));
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_dialog_i_know_text), null);
		alertDialogBuilder.setNegativeButton(getResources()
				.getString(R.string.alert_dialog_contact_service_text), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The number is wrapped in a TelInfo and read back through getTelContent before
				// dialling; the count-based dialog below uses the same number.
				TelInfo telInfo = new TelInfo("", "4000123456");
				String phone = telInfo.getTelContent();
				AppUtility.callPhone(MyOrderDetailActivity.this, phone);
			}
		});
		alertDialogBuilder.create().show();
	}

	private void handleCancelOrderFailWithCount() {
		// Shown for cancel sub-error 4007; it has the same two buttons as the time-based dialog
		// but a fixed message.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(getResources().getString(R.string.cancel_order_fail_with_count_tip));
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_dialog_i_know_text), null);
		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.alert_dialog_contact_service_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TelInfo telInfo = new TelInfo("", "4000123456");
						String phone = telInfo.getTelContent();
						AppUtility.callPhone(MyOrderDetailActivity.this, phone);
					}
				});
		alertDialogBuilder.create().show();
	}

	@Override
	public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
		if (errorInfo == null) {
			if (NetworkMessageType.Z_MSG_UPDATE_WAYBILL_STATE == msgType) {
				if (responseData instanceof UpdateWaybillStateResponseData) {
					UpdateWaybillStateResponseData data = (UpdateWaybillStateResponseData) responseData;

					// update CURRENT item WaybillState in the list
					UpdateWaybillStateParam paramTag = (UpdateWaybillStateParam) data.getTag();
					String waybillID = paramTag.waybillID;
					WaybillState waybillState = WaybillState.getEnum(paramTag.newWaybillState);
					MyOrderDataManager.getInstance().updateShippingListItemData(waybillID, waybillState);

					Integer shippingCount = data.shippingCount;
					if (shippingCount != null) {
						// A present shipping count refreshes the My Orders tab badge on the home
						// activity; a null count leaves the badge unchanged.
						ZActivityManager.getInstance().getHomeActivity().setMyOrderTabCountSign(shippingCount);
					}

					// Any successful state change, cancel included, returns the courier to the
					// home screen rather than refreshing this one.
					ZActivityManager.getInstance().goToHomeActivity(this);
				}
			} else if (NetworkMessageType.Z_MSG_FETCH_ORDER_PRICE_DIFF == msgType) {
				if (responseData instanceof FetchOrderGoodsPriceDiffResponseData) {
					FetchOrderGoodsPriceDiffResponseData data = (FetchOrderGoodsPriceDiffResponseData) responseData;

					ChangePriceData changePriceData = new ChangePriceData();
					changePriceData.orderID = data.orderID;
					changePriceData.goodsPriceDiff = data.getGoodsPriceDiff();
					changePriceData.invoiceResID = data.invoiceResID;
					changePriceData.remark = data.remark;
					changePriceData.createTime = data.createTime;

					// The original price comes from this order's payForBusinessmanPrice, not from
					// the reply, and the flag tells the change-price screen that diff details are
					// present.
					changePriceData.goodsPriceOrigin = mData.orderDetailData.payForBusinessmanPrice;
					changePriceData.isHasChangePriceInfo = true;

					goToChangePriceActivity(changePriceData);
				}
			} else if (NetworkMessageType.Z_MSG_REENTION == msgType) {
				UIUtility.showLongTip("滞留成功！");
				// A successful delay closes the reason dialog; the menu is not rebuilt here.
				dismissDialogr();
			}
		} else {
			// Network-level failures show nothing beyond closing the loading dialog; only protocol
			// errors are examined.
			if (!errorInfo.isNetworkError) {

				// The sub-error codes are tested whatever the message type. On 3001, the
				// change-price screen opens with only the order ID and original price and the flag
				// set to false.
				if (3001 == errorInfo.protocolErrorInfo.subError.errorCode) {
					// no change price info
					ChangePriceData changePriceData = new ChangePriceData();
					changePriceData.orderID = mData.orderDetailData.orderID;
					changePriceData.goodsPriceOrigin = mData.orderDetailData.payForBusinessmanPrice;
					changePriceData.isHasChangePriceInfo = false;

					goToChangePriceActivity(changePriceData);
				} else if (4006 == errorInfo.protocolErrorInfo.subError.errorCode) {
					handleCancelOrderFailWithTime();
				} else if (4007 == errorInfo.protocolErrorInfo.subError.errorCode) {
					handleCancelOrderFailWithCount();
				} else {
					UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
				}
			}
		}
		// Runs on every path, so the spinner from a cancel, advance, price-diff or delay request
		// is always closed.
		cancelLoadingDialog();
	}

	private void dismissDialogr() {
		// Used by both the delay success path and the dialog's cancel button; it only dismisses a
		// dialog that is currently showing.
		if (dialog.isShowing() && dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds the tag that handleUpdateWaybillSatate attaches to the request; it stores the state's
	 * numeric value, which the callback turns back into an enum.
	 */
	public UpdateWaybillStateParam createUpdateWaybillStateParam(String waybillID, WaybillState waybillState) {
		UpdateWaybillStateParam param = new UpdateWaybillStateParam();
		param.waybillID = waybillID;
		param.newWaybillState = waybillState.getValue();
		return param;
	}

	@Override
	public void onSureBtnClick(DelayReasonInfo info) {

		setDelayNetWork(info);
	}

	@Override
	public void onCancelClick() {

		dismissDialogr();
	}

	private void setDelayNetWork(DelayReasonInfo info) {
		// A null reason sends nothing and opens no loading dialog. Otherwise, the reason's ID and
		// continue flag are sent for this order, and the reply comes back as Z_MSG_REENTION.
		if (info != null) {
			showLoadingDialog();
			DelayIDData delayIDData = new DelayIDData();
			delayIDData.id = Integer.valueOf(info.getId());
			delayIDData.isContinue = info.isContinue();
			getNetworkTask().sendOrderDelay(mData.orderDetailData.orderID, delayIDData);
		}
	}
}
