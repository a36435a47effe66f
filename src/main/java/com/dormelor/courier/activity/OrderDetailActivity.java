/*
 * Shows the details of one delivery order and lets a signed-in courier claim it. The order arrives
 * either as a parcelable in the launching intent or, when only an order ID is given, from a
 * network fetch whose reply reaches networkAPICallback, which stores it in mData and then builds
 * the screen through initView. initView fills every view from mData and wires the taps: the map
 * screen, phone dialogs, the goods and creation-time dialogs, and the grab button. Claiming goes
 * from a confirm dialog to handleGrabOrder, which sends a create-waybill request tagged with the
 * order ID; the reply removes the order from the shared grab list, updates the home tab badge and
 * returns home. A loading dialog is shown before each request and cancelled at the end of every
 * callback; the static helpers take all their input as arguments and hold no state of this screen.
 */
package com.dormelor.courier.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.CoordinateInfo;
import com.dormelor.courier.data.DetailMapActivityParam;
import com.dormelor.courier.data.OrderDetailData;
import com.dormelor.courier.data.ZLocationData;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.data.GrabOrderDataManager;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.AdditionGoods;
import com.dormelor.courier.network.data.other.Goods;
import com.dormelor.courier.network.data.other.GpsInfo;
import com.dormelor.courier.network.data.other.WaybillInfo;
import com.dormelor.courier.network.data.request.CreateWaybillRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.CreateWaybillResponseData;
import com.dormelor.courier.network.data.response.FetchReadyToShipDetailInfoResponse;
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
import com.dormelor.courier.widget.adapter.GrabOrderListAdapter;
import com.dormelor.courier.widget.view.FrameGrabOrderView;

import java.util.List;

public class OrderDetailActivity extends ZActionBarActivity implements
		INetworkAPI {

	/**
	 * Minimum left margin, in dp, for the middle marker of the distance bar; handleDistanceInfo
	 * converts it to pixels. It is a mutable static, so a change applies to every instance.
	 */
	public static int minLeftMarginInDp = 70;

	/**
	 * Intent extra keys read in onCreate. The data extra takes precedence, and the order ID is
	 * only used to fetch when that data is absent.
	 */
	public static final String KEY_PARAM_ORDERDETAIL_ORDER_ID = "KEY_PARAM_ORDERDETAIL_ORDER_ID";
	public static final String KEY_PARAM_ORDERDETAILDATA = "KEY_PARAM_ORDERDETAILDATA";

	/**
	 * Order being shown. It is null until the intent data or the fetch reply arrives. initView and
	 * all the click listeners read it, so initView must not run before it is set.
	 */
	private OrderDetailData mData;

	/**
	 * One listener shared by the sender and receiver address rows and the distance bar. It opens
	 * the map with both coordinates and no waybill.
	 */
	private View.OnClickListener onOpenMapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			handleGoToDetailMapActivity(OrderDetailActivity.this,
					mData.senderCoordinateInfo, mData.receiverCoordinateInfo,
					null);
		}
	};

	/**
	 * Joins the two parts with "-" only when both are non-empty. For example, ("P", "Shop") gives
	 * "P-Shop", ("", "Shop") gives "Shop", and both empty give "".
	 */
	public static String getFormatOrderOriginName(String orderOriginName,
			String recieverNameFromSender) {
		boolean hasHeader = false;
		final StringBuilder builder = new StringBuilder();
		if (!StringUtility.isEmpty(orderOriginName)) {
			builder.append(orderOriginName);
			hasHeader = true;
		}

		if (!StringUtility.isEmpty(recieverNameFromSender)) {
			if (hasHeader) {
				builder.append("-");
			}

			builder.append(recieverNameFromSender);
		}

		return builder.toString();
	}

	/**
	 * A null ticket gives the placeholder "###", and 42 gives "#42".
	 */
	public static String getFormatTicketID(Integer ticketID) {
		String tipText = "###";
		if (ticketID != null) {
			tipText = "#" + ticketID;
		}

		return tipText;
	}

	/**
	 * Builds the dialog title, for example ("Sender", "Ann") gives "Sender - Ann".
	 */
	public static String getFormatPhoneCallTitle(String prefixName,
			String name) {
		return prefixName + " - " + name;
	}

	/**
	 * Shows a one-item list dialog holding the number. Tapping the item dials it through
	 * AppUtility.callPhone.
	 */
	public static void handlePhoneCall(final Activity activity,
			String phoneNumber, String title) {
		final String[] phones = new String[] { phoneNumber };

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setItems(phones, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Bounds the tapped index to the array before dialing.
				if (which < phones.length) {
					AppUtility.callPhone(activity, phones[which]);
				}
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The sign of the price picks the presentation. A value of zero or more keeps the layout's
	 * caption and shows the value as it is. A negative value replaces the caption and shows the
	 * absolute amount.
	 */
	public static void handleChargeFromBusiness(
			TextView textViewChargeFromBusinessCaption,
			TextView textViewPayForBusinessmanPrice,
			float payForBusinessmanPrice) {

		if (payForBusinessmanPrice >= 0) {
			textViewPayForBusinessmanPrice.setText(payForBusinessmanPrice
					+ "元");
		} else {
			textViewChargeFromBusinessCaption.setText("取件应收商户服务费");

			// Negation turns, for example, -5.0 into 5.0, so the text reads "5.0元" under the
			// replaced caption.
			textViewPayForBusinessmanPrice.setText(-1 * payForBusinessmanPrice
					+ "元");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before either branch because initView looks up views in it. With no
		// data and no ID, only a tip is shown and the views stay unfilled.
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String orderID = intent
				.getStringExtra(OrderDetailActivity.KEY_PARAM_ORDERDETAIL_ORDER_ID);
		OrderDetailData paramObj = intent
				.getParcelableExtra(OrderDetailActivity.KEY_PARAM_ORDERDETAILDATA);
		mData = paramObj;

		setContentView(R.layout.activity_order_detail);

		if (mData == null) {
			if (!StringUtility.isEmpty(orderID)) {
				fetchOrderDetail(orderID);
			} else {
				UIUtility.showTip("无效的订单号");
			}
		} else {
			initView();
		}
	}

	private void fetchOrderDetail(String orderID) {
		// The loading dialog opened here is closed at the end of networkAPICallback.
		this.showLoadingDialog();
		this.getNetworkTask().fetchReadyToShipOrderDetailInfo(orderID, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected NetworkTask initNetworkTask() {
		return new NetworkTask();
	}

	@Override
	protected void onRegisterEvent() {
		getNetworkTask().registerEvent(
				NetworkMessageType.Z_MSG_CREATE_WAYBILL, this);

		getNetworkTask().registerEvent(
				NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO,
				this);
	}

	@Override
	protected void onUnregisterEvent() {
		getNetworkTask().unregisterEvent(this);
	}

	/**
	 * Looks up every view and fills it from mData. It requires setContentView to have run and
	 * mData to be non-null. It is called once, from either onCreate or the fetch reply.
	 */
	private void initView() {
		TextView textViewOrderID = (TextView) findViewById(R.id.text_order_id);

		TextView textViewTicketID = (TextView) findViewById(R.id.text_ticket_id);

		TextView textViewOrderCreateTime = (TextView) findViewById(R.id.text_order_create_time);
		TextView textViewOrderCreatePassedTime = (TextView) findViewById(R.id.text_passed_time);
		TextView textViewOrderOrigin = (TextView) findViewById(R.id.text_order_origin);

		TextView textViewShippingFromCaption = (TextView) findViewById(R.id.text_shipping_from_caption);
		TextView textViewShippingFrom = (TextView) findViewById(R.id.text_shipping_from);
		textViewShippingFromCaption.setOnClickListener(onOpenMapClickListener);
		textViewShippingFrom.setOnClickListener(onOpenMapClickListener);

		TextView textViewShippingToCaption = (TextView) findViewById(R.id.text_shipping_to_caption);
		TextView textViewShippingTo = (TextView) findViewById(R.id.text_shipping_to);
		textViewShippingToCaption.setOnClickListener(onOpenMapClickListener);
		textViewShippingTo.setOnClickListener(onOpenMapClickListener);

		TextView textViewGetPackageTime = (TextView) findViewById(R.id.text_get_package_time);
		TextView textViewReceiveTime = (TextView) findViewById(R.id.text_receive_time);

		TextView textViewGoodsType = (TextView) findViewById(R.id.text_goods_type);
		TextView textViewGoodsWeight = (TextView) findViewById(R.id.text_goods_weight);
		TextView textViewGoodsValue = (TextView) findViewById(R.id.text_goods_value);
		TextView textViewGoodsRemark = (TextView) findViewById(R.id.text_goods_remark);
		ImageView imageViewGoodsDetail = (ImageView) findViewById(R.id.image_goods_detail);

		TextView textViewGoodsRemarkCaption = (TextView) findViewById(R.id.text_goods_remark_caption);
		textViewGoodsRemarkCaption.setText(getResources().getString(
				R.string.order_detail_activity_goods_remark_caption_text)
				+ ":");

		TextView textViewShippingPrice = (TextView) findViewById(R.id.text_shipping_price);
		// This row holds both the night and the evening surcharge. Its caption is switched further
		// down.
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

		initPhoneView();

		View goodsWeightView = findViewById(R.id.goods_weight_view);
		// A weight of zero or less hides the whole weight row.
		if (mData.goodsWeight <= 0) {
			goodsWeightView.setVisibility(View.GONE);
		} else {
			goodsWeightView.setVisibility(View.VISIBLE);

			textViewGoodsWeight.setText(String.valueOf(mData.goodsWeight)
					+ "KG");
		}

		textViewOrderID.setText(mData.orderID);

		textViewTicketID.setText(getFormatTicketID(mData.ticketID));

		// getFormatTime1 is given timestamps scaled by 1000 throughout this file, while
		// getFormatPassedTime receives the value unscaled.
		textViewOrderCreateTime.setText(TimeUtility
				.getFormatTime1(mData.orderCreateTime * 1000));
		textViewOrderCreatePassedTime.setText(TimeUtility
				.getFormatPassedTime(mData.orderCreateTime));

		View viewCreateTime = findViewById(R.id.order_create_time_view);
		// Tapping the creation-time row opens a dialog with both creation timestamps.
		viewCreateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleShowOrderCreateTimeDetailDialog(OrderDetailActivity.this,
						mData.customerOrderTime, mData.orderCreateTime);
			}
		});

		// Defaults to empty when platformInfo is null, so the origin text falls back to the shop
		// name alone.
		String platformName = "";
		String shopName = mData.senderName;
		if (mData.platformInfo != null) {
			platformName = mData.platformInfo.name;
		}
		textViewOrderOrigin.setText(getFormatOrderOriginName(platformName,
				shopName));

		textViewShippingFrom.setText(mData.shippingFrom);
		textViewShippingTo.setText(mData.shippingTo);

		String receiveTimeFormatText = getResources()
				.getString(
						R.string.order_detail_activity_receive_at_any_time_text);
		// A receive time of zero or less keeps the "any time" resource text.
		if (mData.receiveTime > 0) {
			receiveTimeFormatText = TimeUtility.getFormatTime1(mData.receiveTime * 1000);
		}

		textViewReceiveTime.setText(receiveTimeFormatText);

		View viewReceiveEndTime = findViewById(R.id.view_receive_end_time);
		// receiveTimeEnd can be null. The end-time row is shown only for a positive value.
		if (mData.receiveTimeEnd != null && mData.receiveTimeEnd > 0) {
			viewReceiveEndTime.setVisibility(View.VISIBLE);
			TextView textViewReceiveEndTime = (TextView) viewReceiveEndTime.findViewById(R.id.text_receive_end_time);
			textViewReceiveEndTime.setText(TimeUtility.getFormatTime1(mData.receiveTimeEnd * 1000));
		} else {
			viewReceiveEndTime.setVisibility(View.GONE);
		}

		String getPackageTimeFormatText = getResources()
				.getString(
						R.string.order_detail_activity_get_package_at_any_time_text);
		// The pickup time is shown only when it is later than the creation time. An equal or
		// earlier value shows the "any time" text.
		if (mData.getPackageTime - mData.orderCreateTime > 0) {
			getPackageTimeFormatText = TimeUtility
					.getFormatTime1(mData.getPackageTime * 1000);
		}
		textViewGetPackageTime.setText(getPackageTimeFormatText);

		View viewProducedTime = findViewById(R.id.view_produced_time);
		// Same rule as the receive end time: the row is shown only for a non-null positive value.
		if (mData.producedTime != null && mData.producedTime > 0) {
			viewProducedTime.setVisibility(View.VISIBLE);
			TextView textViewProducedTime = (TextView) viewProducedTime.findViewById(R.id.text_produced_time);
			textViewProducedTime.setText(TimeUtility
					.getFormatTime1(mData.producedTime * 1000));
		} else {
			viewProducedTime.setVisibility(View.GONE);
		}

		textViewGoodsType.setText(mData.goodsType.toString());
		textViewGoodsValue.setText(String.valueOf(mData.goodsValue) + "元");
		String remarkFormat = mData.goodsRemark;
		// The description is appended on a new line under the remark only when it is non-empty.
		// The dialog text captured below includes it.
		if (!StringUtility.isEmpty(mData.description)) {
			remarkFormat = remarkFormat + "\n" + mData.description;
		}
		textViewGoodsRemark.setText(remarkFormat);

		textViewShippingPrice.setText(mData.shippingStandardPrice + "元");

		// The night surcharge takes precedence. When both surcharges are positive, only the night
		// one is shown, and the row is hidden when neither is.
		if (mData.shippingTimeNightAddPrice > 0) {
			shippingPriceTimeAddView.setVisibility(View.VISIBLE);
			textViewShippingPriceTimeAddCaption
					.setText(getResources()
							.getString(
									R.string.order_detail_activity_night_add_caption));
			textViewShippingPriceTimeAdd.setText(mData.shippingTimeNightAddPrice
					+ "元");

		} else if (mData.shippingTimeEveningAddPrice > 0) {
			shippingPriceTimeAddView.setVisibility(View.VISIBLE);
			textViewShippingPriceTimeAddCaption
					.setText(getResources()
							.getString(
									R.string.order_detail_activity_evening_add_caption));
			textViewShippingPriceTimeAdd
					.setText(mData.shippingTimeEveningAddPrice + "元");
		}else {
			shippingPriceTimeAddView.setVisibility(View.GONE);
		}

		if (mData.shippingDistanceAddPrice <= 0) {
			shippingPriceDistanceAddView.setVisibility(View.GONE);
		} else {
			shippingPriceDistanceAddView.setVisibility(View.VISIBLE);
			textViewShippingPriceDistanceAdd
					.setText(mData.shippingDistanceAddPrice + "元");
		}

		if (mData.bonusPrice <= 0) {
			shippingBonusPriceView.setVisibility(View.GONE);
		} else {
			shippingBonusPriceView.setVisibility(View.VISIBLE);
			textViewShippingBonusPrice.setText(String
					.valueOf(mData.bonusPrice) + "元");
		}

		// The total comes from the data object's own getShippingTotalPrice, not from summing the
		// views above.
		textViewShippingTotalPrice.setText(mData.getShippingTotalPrice() + "元");

		View shippingFeeView = findViewById(R.id.shipping_fee_view);
		// The user setting only hides the fee block. The fee texts are still filled in either
		// case.
		boolean isHideSettlementInfo = UserManager.getInstance()
				.isHideSettlementInfo();
		if (isHideSettlementInfo) {
			shippingFeeView.setVisibility(View.GONE);
		} else {
			shippingFeeView.setVisibility(View.VISIBLE);
		}

		handleChargeFromBusiness(textViewChargeFromBusinessCaption,
				textViewPayForBusinessmanPrice, mData.payForBusinessmanPrice);
		textViewChargeFromGuestPrice.setText(mData.chargeFromGuestPrice + "元");

		// Read after the description has been appended above, so the goods dialog shows the
		// remark together with the description.
		final String goodsRemark = textViewGoodsRemark.getText().toString();

		textViewGoodsRemark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleShowGoodsDetailDialog(OrderDetailActivity.this,
						mData.goodsList, goodsRemark);
			}
		});

		imageViewGoodsDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleShowGoodsDetailDialog(OrderDetailActivity.this,
						mData.goodsList, goodsRemark);
			}
		});

		// The order ID and address are read from mData at click time. Confirming the adapter's
		// dialog calls handleGrabOrder.
		Button btnGrabRightNow = (Button) findViewById(R.id.btn_grab_right_now);
		btnGrabRightNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String orderID = mData.orderID;
				final String addressShippingFrom = mData.shippingFrom;
				AlertDialog dialog = GrabOrderListAdapter
						.createGrabOrderAlertDialog(OrderDetailActivity.this,
								addressShippingFrom,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										handleGrabOrder(orderID);
									}
								});
				dialog.show();
			}
		});

		// Distances are computed once, from the GPS position current when the views are built.
		updateDistanceFromMeSenderReciver();

		View distanceClickView = findViewById(R.id.distance_click_view);
		distanceClickView.setOnClickListener(onOpenMapClickListener);
	}

	/**
	 * Builds the map parameter. Own location is always set from GpsInfoManager, while sender and
	 * receiver locations are set only when they are non-null and pass isValidCoordinate; otherwise
	 * those fields are left unset. waybillInfo is passed through as given.
	 */
	public static void handleGoToDetailMapActivity(Context context,
			CoordinateInfo senderCoordinateInfo,
			CoordinateInfo receiverCoordinateInfo, WaybillInfo waybillInfo) {
		DetailMapActivityParam param = new DetailMapActivityParam();
		final Double meLat = GpsInfoManager.getInstance().getLatitude();
		final Double meLon = GpsInfoManager.getInstance().getLongitude();
		param.meLocationData = new ZLocationData(meLat, meLon);

		if (senderCoordinateInfo != null) {
			CoordinateInfo coordinateInfo = senderCoordinateInfo;
			if (CoordinateUtility.isValidCoordinate(coordinateInfo.getLatitude(),
					coordinateInfo.getLontitude())) {
				param.getLocationData = new ZLocationData(
						coordinateInfo.getLatitude(),
						coordinateInfo.getLontitude());
			}
		}

		if (receiverCoordinateInfo != null) {
			CoordinateInfo coordinateInfo = receiverCoordinateInfo;
			if (CoordinateUtility.isValidCoordinate(coordinateInfo.getLatitude(),
					coordinateInfo.getLontitude())) {
				param.receiveLocationData = new ZLocationData(
						coordinateInfo.getLatitude(),
						coordinateInfo.getLontitude());
			}
		}

		param.waybillInfo = waybillInfo;
		goToDetailMapActivity(context, param);
	}

	public static void goToDetailMapActivity(Context context,
			DetailMapActivityParam param) {
		// Hands the parameter to DetailMapActivity under its own extra key.
		Intent intent = new Intent(context, DetailMapActivity.class);
		intent.putExtra(DetailMapActivity.KEY_PARAM_DETAIL_MAP, param);
		context.startActivity(intent);
	}

	/**
	 * The first distance, from own position to the sender, needs both points valid. The second,
	 * from sender to receiver, is computed only after the first. Any missing or invalid coordinate
	 * leaves that distance null for handleDistanceInfo to format.
	 */
	private void updateDistanceFromMeSenderReciver() {
		Double distanceLeftToMiddle = null;
		Double distanceMiddleToRight = null;

		final Double meLat = GpsInfoManager.getInstance().getLatitude();
		final Double meLon = GpsInfoManager.getInstance().getLongitude();
		if (CoordinateUtility.isValidCoordinate(meLat, meLon)
				&& mData.senderCoordinateInfo != null) {
			Double senderLat = mData.senderCoordinateInfo.getLatitude();
			Double senderLon = mData.senderCoordinateInfo.getLontitude();

			if (CoordinateUtility.isValidCoordinate(senderLat, senderLon)) {
				distanceLeftToMiddle = CoordinateUtility.getDistance(meLat,
						meLon, senderLat, senderLon);
				if (mData.receiverCoordinateInfo != null) {
					Double receiverLat = mData.receiverCoordinateInfo
							.getLatitude();
					Double receiverLon = mData.receiverCoordinateInfo
							.getLontitude();
					if (CoordinateUtility.isValidCoordinate(receiverLat,
							receiverLon)) {
						distanceMiddleToRight = CoordinateUtility.getDistance(
								senderLat, senderLon, receiverLat, receiverLon);
					}
				}
			}
		}

		handleDistanceInfo(distanceLeftToMiddle, distanceMiddleToRight);
	}

	/**
	 * Writes both distance texts, then places the middle marker along the bar in proportion to the
	 * first distance's share of the total.
	 */
	private void handleDistanceInfo(Double distanceLeftToMiddle,
			Double distanceMiddleToRight) {

		TextView textDistanceLeftToMiddle = (TextView) findViewById(R.id.text_distance_left_to_middle);

		TextView textDistanceMiddleToRight = (TextView) findViewById(R.id.text_distance_middle_to_right);

		textDistanceLeftToMiddle.setText(StringFormatUtility
				.getFormatDistanceText(distanceLeftToMiddle));
		textDistanceMiddleToRight.setText(StringFormatUtility
				.getFormatDistanceText(distanceMiddleToRight));

		// The marker is moved only when both distances are known and non-negative. Otherwise it
		// keeps its position from the layout.
		if (distanceLeftToMiddle != null && distanceMiddleToRight != null
				&& distanceLeftToMiddle >= 0 && distanceMiddleToRight >= 0) {
			ImageView imageViewMiddle = (ImageView) findViewById(R.id.distance_middle);

			// A fresh LayoutParams carrying only leftMargin replaces the one the view had from the
			// layout.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			Point screenSize = UIUtility.getScreenSizeInPx(this);
			// The line width is the screen width minus 10 dp on each side. For example, 1080 px
			// minus 2 × 30 px gives 1020 if dip2px turns 10 dp into 30 px.
			int lineWidth = screenSize.x - 2
					* DensityUtility.dip2px(this, 10);

			// With distances 1 and 3, 1020 × 0.25 gives 255. When both distances are 0, the ratio
			// is NaN, which casts to 0 and is then clamped up to the minimum.
			int middleLeftMargin = (int) (lineWidth * (distanceLeftToMiddle / (distanceLeftToMiddle + distanceMiddleToRight)));
			int MIN_LEFT_MARGIN = DensityUtility.dip2px(this,
					minLeftMarginInDp);
			// At that scale, MIN is 70 dp, or 210 px, and MAX is 1020 − 420 = 600. So 255 stays,
			// 100 becomes 210, and 800 becomes 600.
			int MAX_LEFT_MARGIN = lineWidth - 2 * MIN_LEFT_MARGIN;

			if (middleLeftMargin < MIN_LEFT_MARGIN) {
				middleLeftMargin = MIN_LEFT_MARGIN;
			} else if (middleLeftMargin > MAX_LEFT_MARGIN) {
				middleLeftMargin = MAX_LEFT_MARGIN;
			}

			layoutParams.leftMargin = middleLeftMargin;
			imageViewMiddle.setLayoutParams(layoutParams);
		}
	}

	/**
	 * When the user is signed in, it sends a create-waybill request carrying the order ID and a
	 * snapshot of the current GPS. Otherwise it opens the sign-in screen and sends nothing.
	 */
	private void handleGrabOrder(final String orderID) {
		final UserManager userMgr = UserManager.getInstance();
		boolean isUserSignIn = userMgr.isUserSignIn();
		if (isUserSignIn) {
			this.showLoadingDialog();

			CreateWaybillRequestData requestData = new CreateWaybillRequestData();
			requestData.orderID = orderID;
			GpsInfo gpsInfo = GpsInfo.createByCurrentGpsInfo();
			requestData.gpsInfo = gpsInfo;

			// The order ID is stored as the request tag so that networkAPICallback can read it
			// back from the response.
			requestData.setTag(orderID);

			getNetworkTask().createWaybill(requestData);
		} else {
			ZActivityManager.getInstance().goToSignInActivity(this);
		}

	}

	/**
	 * Each section is added only for a non-null positive time. A blank line separates them when
	 * both are present, and if neither is, the dialog message is empty.
	 */
	public static void handleShowOrderCreateTimeDetailDialog(Context context,
			Long createTimeFromGuest, Long createTimeFromQS) {

		final StringBuilder stringBuilder = new StringBuilder();
		boolean isHasHeader = false;

		if (createTimeFromGuest != null && createTimeFromGuest > 0) {
			isHasHeader = true;
			stringBuilder.append("顾客下单时间：");
			stringBuilder.append("\n");
			stringBuilder.append(TimeUtility.getFormatTime1(createTimeFromGuest
					* 1000));
			stringBuilder.append("\n");
		}

		if (createTimeFromQS != null && createTimeFromQS > 0) {

			if (isHasHeader) {
				stringBuilder.append("\n");
			}

			stringBuilder.append("趣送系统下单时间：");
			stringBuilder.append("\n");
			stringBuilder.append(TimeUtility.getFormatTime1(createTimeFromQS
					* 1000));
			stringBuilder.append("\n");
		}

		new AlertDialog.Builder(context)
				.setTitle(
						context.getResources()
								.getString(
										R.string.order_detail_activity_create_time_detail_title))
				.setMessage(stringBuilder.toString()).show();
	}

	/**
	 * Lists each goods item with its name, price and amount. Addition goods are indented beneath
	 * it, each followed by a blank line, and a blank line follows each item. The remark line is
	 * always appended, so a null or empty list leaves only the remark.
	 */
	public static void handleShowGoodsDetailDialog(Context context,
			List<Goods> goodsList, String goodsRemark) {
		StringBuilder stringBuilder = new StringBuilder();
		if (goodsList != null) {
			int size = goodsList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Goods goods = goodsList.get(i);
					stringBuilder.append("名称: " + goods.goodsName);
					stringBuilder.append("\n");
					stringBuilder.append("价格: " + goods.price);
					stringBuilder.append("\n");
					stringBuilder.append("数量: " + goods.amount);
					stringBuilder.append("\n");

					if (goods.additionGoodsList != null
							&& goods.additionGoodsList.size() > 0) {
						int additionGoodsListSize = goods.additionGoodsList
								.size();
						for (int j = 0; j < additionGoodsListSize; j++) {
							AdditionGoods additionGoods = goods.additionGoodsList
									.get(j);

							stringBuilder.append("       名称: "
									+ additionGoods.goodsName);
							stringBuilder.append("\n");
							stringBuilder.append("       价格: "
									+ additionGoods.price);
							stringBuilder.append("\n");
							stringBuilder.append("       数量: "
									+ additionGoods.amount);
							stringBuilder.append("\n");

							stringBuilder.append("\n");
						}
					}

					stringBuilder.append("\n");
				}
			}
		}

		stringBuilder.append("备注: " + goodsRemark);
		new AlertDialog.Builder(context)
				.setTitle(
						context.getResources().getString(
								R.string.order_detail_activity_goods_detail_caption_text))
				.setMessage(stringBuilder.toString()).show();
	}

	/**
	 * An empty number makes the icon INVISIBLE, so it keeps its space in the layout, and no
	 * listener is attached. The listeners read mData at tap time.
	 */
	private void initPhoneView() {
		ImageView imageSenderPhone = (ImageView) findViewById(R.id.image_sender_phone);
		if (StringUtility.isEmpty(mData.senderPhone)) {
			imageSenderPhone.setVisibility(View.INVISIBLE);
		} else {
			imageSenderPhone.setVisibility(View.VISIBLE);
			imageSenderPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String phoneNumber = mData.senderPhone;
					final String title = getFormatPhoneCallTitle(
							getResources()
									.getString(
											R.string.order_detail_activity_contact_way_to_sender_text),
							mData.senderName);
					handlePhoneCall(OrderDetailActivity.this, phoneNumber, title);
				}
			});
		}

		ImageView imageReceiverPhone = (ImageView) findViewById(R.id.image_receiver_phone);
		if (StringUtility.isEmpty(mData.receiverPhone)) {
			imageReceiverPhone.setVisibility(View.INVISIBLE);
		} else {
			imageReceiverPhone.setVisibility(View.VISIBLE);
			imageReceiverPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String phoneNumber = mData.receiverPhone;
					final String title = getFormatPhoneCallTitle(
							getResources()
									.getString(
											R.string.order_detail_activity_contact_way_to_receiver_text),
							mData.receiverName);
					handlePhoneCall(OrderDetailActivity.this, phoneNumber,
							title);
				}
			});
		}
	}

	/**
	 * On success, the reply is dispatched by message type. On failure, a network-level error shows
	 * no tip, while a protocol error shows either a fixed tip for a known create-waybill code or
	 * the server's own description. The loading dialog is cancelled in every case.
	 */
	@Override
	public void networkAPICallback(NetworkMessageType msgType,
			ZError errorInfo, BaseResponseData responseData) {
		if (errorInfo == null) {

			if (NetworkMessageType.Z_MSG_CREATE_WAYBILL == msgType) {
				if (responseData instanceof CreateWaybillResponseData) {
					CreateWaybillResponseData data = (CreateWaybillResponseData) responseData;
					// The tag read here was set to the order ID in handleGrabOrder.
					String orderID = (String) data.getTag();
					UIUtility.showTip("抢单成功(" + orderID + ")");

					// Drops the claimed order from the shared grab list so that other screens no
					// longer list it.
					GrabOrderDataManager.getInstance().removeGrabOrderListItemData(orderID);

					int shippingCount = data.shippingCount;
					// The home activity's "my order" tab badge is updated with shippingCount from
					// the reply before navigating home.
					ZActivityManager.getInstance().getHomeActivity()
							.setMyOrderTabCountSign(shippingCount);

					ZActivityManager.getInstance().goToHomeActivity(this);
				}

			} else if (NetworkMessageType.Z_MSG_FETCH_READY_TO_SHIP_ORDER_DETAIL_INFO == msgType) {
				if (responseData instanceof FetchReadyToShipDetailInfoResponse) {
					FetchReadyToShipDetailInfoResponse data = (FetchReadyToShipDetailInfoResponse) responseData;
					// Converts the reply into OrderDetailData through FrameGrabOrderView, then
					// builds the views. A reply of any other class is ignored, but the dialog is
					// still cancelled.
					OrderDetailData param = FrameGrabOrderView.getOrderDetailData(data);
					mData = param;
					initView();
				}
			}
		} else {

			// Network-level failures produce no tip here. This branch reads
			// protocolErrorInfo.subError for every other failure.
			if (errorInfo.isNetworkError == false) {
				boolean hasShowTip = false;

				if (NetworkMessageType.Z_MSG_CREATE_WAYBILL == msgType) {
					// Four create-waybill sub-error codes each get a fixed tip. Any other code,
					// and any other message type, falls through to errorDesc below.
					if (3001 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						UIUtility.showTip("单子已被抢走啦~");
					} else if (4011 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						UIUtility.showTip("账户余额不足");
					} else if (4010 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						UIUtility.showTip("账户还未通过审核");
					} else if (4008 == errorInfo.protocolErrorInfo.subError.errorCode) {
						hasShowTip = true;
						UIUtility.showTip(getResources().getString(
								R.string.no_permission_to_create_waybill_tip));
					}
				}

				if (!hasShowTip) {
					UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
				}
			}

		}
		// Reached for every message and outcome, so each loading dialog opened before a request is
		// closed here.
		this.cancelLoadingDialog();
	}

}
