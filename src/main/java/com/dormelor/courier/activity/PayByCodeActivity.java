/*
 * Shows a QR code for paying an order, polls the server for that trade's pay result, and returns
 * whether payment succeeded and the amount to the screen that started it. onCreate takes the order
 * data from the intent and the QR image from the static hand-off slot or from saved state. It then
 * builds the ready-to-pay view and starts a loop that requests the result every 5000 ms. Replies
 * arrive through networkAPICallback while the screen is resumed, and a SUCCESS deal state goes to
 * handlePaySuccess. handlePaySuccess switches to the success panel and sets isPaySuccess, which
 * ends the loop. Closing by button or back sets result code 1 with the success flag and amount.
 */
package com.dormelor.courier.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.data.PayByCodeData;
import com.dormelor.courier.enumeration.DealState;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchQRCodePayResultResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.BlurUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

import junit.framework.Assert;

public class PayByCodeActivity extends Activity implements INetworkAPI {

	public static final String KEY_PARAM_PAY_BY_CODE = "KEY_PARAM_PAY_BY_CODE";
	
	public static final int KEY_REQUEST_CODE_PAY_BY_CODE = 1;
	
	public static final String KEY_RESULT_PARAM_PAY_BY_CODE_SUCCESS = "KEY_RESULT_PARAM_PAY_BY_CODE_SUCCESS";
	public static final String KEY_RESULT_PARAM_PAY_BY_CODE_MONEY = "KEY_RESULT_PARAM_PAY_BY_CODE_MONEY";
	/**
	 * Result code that handleClose sets on every close, paid or not; callers tell the outcome from
	 * the SUCCESS extra, not from this code.
	 */
	public static final int KEY_RESULT_CODE_PAY_BY_CODE = 1;
	
	/**
	 * Bundle key under which onSaveInstanceState stores mQRCodeBitmap, so a recreated screen can
	 * rebuild the image after the static slot was cleared.
	 */
	private static final String KEY_STATE_QR_CODE_BITMAP = "KEY_STATE_QR_CODE_BITMAP";
	
	private NetworkTask mNetworkTask;
	private Handler mHandlerFetchPayResult;
	private Runnable mRunnablePayResult;
	private PayByCodeData mData;
	/**
	 * Amount reported by the server on success; it stays 0 until then, and handleClose returns it
	 * either way.
	 */
	private float mPayMoney;
	/**
	 * Set once, on the first matching success; it stops the poll runnable from rescheduling and
	 * turns later success reports into no-ops.
	 */
	private boolean isPaySuccess = false;
	/**
	 * Instance copy of the image, kept because onCreate clears the static slot and
	 * onSaveInstanceState still needs it.
	 */
	private Bitmap mQRCodeBitmap;
	
	/**
	 * Hand-off slot for the QR image. onCreate consumes it once and then clears it; a recreated
	 * screen takes the image back from its saved state.
	 */
	public static Bitmap sQRCodeBitmap;
	
	public PayByCodeActivity() {
		super();
		mNetworkTask = new NetworkTask();
	}
	
	/**
	 * 当前订单支付成功时, 更新UI
	 */
	public void handlePaySuccess(final String orderID, final String payAccount, final float money) {
		// Only the order this screen was opened for counts, and only once: repeated polls can
		// report SUCCESS again, and isPaySuccess drops those repeats.
		String currentOrderID = mData.orderID;
		if(!StringUtility.isEmpty(currentOrderID) && currentOrderID.equals(orderID) && !isPaySuccess) {
			ZLog.d("zzbTest PayByCodeActivity handlePaySuccess orderID = " + orderID + " , payAccount = " + payAccount + " , money = " + money);
			
			isPaySuccess = true;
			
			mPayMoney = money;
			
			View readyToPayView = findViewById(R.id.ready_to_pay_view);
			View paySuccessView = findViewById(R.id.pay_success_view);
			readyToPayView.setVisibility(View.GONE);
			paySuccessView.setVisibility(View.VISIBLE);
			
			TextView textViewPaySuccessTipPayAccount = (TextView) paySuccessView.findViewById(R.id.text_pay_success_tip_pay_account);
			textViewPaySuccessTipPayAccount.setText(payAccount);
			
			// The resource format receives the float amount and may hold markup, which
			// Html.fromHtml renders into the TextView.
			String formatStrMoneyTip = String.format(getResources().getString(R.string.format_pay_success_tip), money);
			TextView textViewPaySuccessTipMoney = (TextView) paySuccessView.findViewById(R.id.text_pay_success_tip_money);
			textViewPaySuccessTipMoney.setText(Html.fromHtml(formatStrMoneyTip));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Publishes this instance in ZActivityManager; onDestroy clears the field again.
		ZActivityManager.getInstance().payByCodeActivity = this;
		mData = (PayByCodeData) getIntent().getParcelableExtra(KEY_PARAM_PAY_BY_CODE);
		
		setContentView(R.layout.activity_pay_by_code);
		
		// The static slot takes priority; saved state is read only when the slot is empty, as when
		// the screen was recreated.
		if(null==sQRCodeBitmap && null!=savedInstanceState) {
			sQRCodeBitmap = savedInstanceState.getParcelable(KEY_STATE_QR_CODE_BITMAP);
		}
		mQRCodeBitmap = sQRCodeBitmap;
		
		if(null==sQRCodeBitmap || null==mData) {
			//Normally, neither the bitmap nor the data is null
			Assert.assertTrue(false);
			
		} else {
			BlurUtility.getInstance().setBackground(this, true);
			BlurUtility.getInstance().destroySelf();
			
			// initView reads the static slot for the image size, so the slot may only be cleared
			// after it returns.
			initView(sQRCodeBitmap);
			sQRCodeBitmap = null;
			
			handleFetchQRCodePayResult();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the instance copy, because the static slot is already null by now.
		outState.putParcelable(KEY_STATE_QR_CODE_BITMAP, mQRCodeBitmap);
	}
	
	@Override
	public void onBackPressed() {
		handleClose();
	}
	
	@Override
	protected void onDestroy() {
		ZActivityManager.getInstance().payByCodeActivity = null;
		stopFetchQRCodePayResult();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens here and onPause unregisters, so this screen listens for pay
		// results only while it is in the foreground.
		onRegisterEvent();
	}
	
	@Override
	protected void onPause() {
		onUnregisterEvent();
		
		//activity动画
		overridePendingTransition(0, 0);
		
		super.onPause();
	}
	
	/**
	 * Posts a runnable that sends the first request immediately and then reposts itself every 5000
	 * ms until isPaySuccess is true. Only stopFetchQRCodePayResult in onDestroy removes it, so it
	 * keeps posting while the screen is paused.
	 */
	private void handleFetchQRCodePayResult() {
		mHandlerFetchPayResult = new Handler();
		mRunnablePayResult = new Runnable() {

			@Override
			public void run() {
				if(!isPaySuccess) {
					String tradeID = mData.tradeID;
					fetchQRCodePayResult(tradeID);
					mHandlerFetchPayResult.postDelayed(this, 5000);
				}
			}
		};
		
		mHandlerFetchPayResult.post(mRunnablePayResult);
	}
	
	/**
	 * Removes pending runs and drops both references; the null check makes a second call, or a
	 * call when polling never started, do nothing.
	 */
	private void stopFetchQRCodePayResult() {
		if(null!=mHandlerFetchPayResult && null!=mRunnablePayResult) {
			mHandlerFetchPayResult.removeCallbacks(mRunnablePayResult);
			mHandlerFetchPayResult = null;
			mRunnablePayResult = null;
		}
	}
	
	private void fetchQRCodePayResult(String tradeID) {
		// An empty tradeID skips the request, but the loop still reschedules.
		if(!StringUtility.isEmpty(tradeID)) {
			mNetworkTask.fetchQRCodePayResult(tradeID);
		}
	}
	
	private void handleClose() {
		Intent intent = new Intent();
		intent.putExtra(KEY_RESULT_PARAM_PAY_BY_CODE_SUCCESS, isPaySuccess);
		// mPayMoney is 0 when the order was not paid.
		intent.putExtra(KEY_RESULT_PARAM_PAY_BY_CODE_MONEY, mPayMoney);
		setResult(KEY_RESULT_CODE_PAY_BY_CODE, intent);
		
		finish();
	}
	
	private void initView(Bitmap qrCodeBitmap) {
		View readyToPayView = findViewById(R.id.ready_to_pay_view);
		View paySuccessView = findViewById(R.id.pay_success_view);
		readyToPayView.setVisibility(View.VISIBLE);
		paySuccessView.setVisibility(View.GONE);
		
		float charge = mData.totalChargeForCustomer;
		TextView textViewCharge = (TextView) findViewById(R.id.text_charge);
		textViewCharge.setText(String.valueOf(charge));
		
		TextView textViewClose = (TextView) findViewById(R.id.text_close);
		textViewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClose();
			}
		});
		
		Point screenSize = UIUtility.getScreenSizeInPx(this);
		ImageView imageViewQRCode = (ImageView) findViewById(R.id.image_qr_code);
		
		// Sizes the image view to 70% of the screen width and keeps the bitmap's aspect ratio. For
		// example, a 1080 px wide screen gives newWidth 756, and a 300x300 bitmap gives scale 2.52
		// and newHeight 756. Only the layout params change; the bitmap itself is not resized.
		int oldWidth = sQRCodeBitmap.getWidth();
		int newWidth = (int) (screenSize.x * 0.7f);
		float scale = newWidth * 1.0f / oldWidth;
		int oldHeight = sQRCodeBitmap.getHeight();
		int newHeight = (int) (oldHeight * scale);
		imageViewQRCode.getLayoutParams().width = newWidth;
		imageViewQRCode.getLayoutParams().height = newHeight;
		
		imageViewQRCode.setImageBitmap(qrCodeBitmap);
	}
	
	protected void onRegisterEvent() {
		mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_FETCH_QR_CODE_PAY_RESULT, this);
	}
	
	protected void onUnregisterEvent() {
		mNetworkTask.unregisterEvent(this);
	}

	@Override
	public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
		// Network errors are dropped and the next poll tries again; protocol errors show the
		// server's description, once per failing poll.
		if(null==errorInfo) {
			if(NetworkMessageType.Z_MSG_FETCH_QR_CODE_PAY_RESULT == msgType && responseData instanceof FetchQRCodePayResultResponseData) {
				FetchQRCodePayResultResponseData data = (FetchQRCodePayResultResponseData) responseData;
				DealState dealState = data.getDealState();
				// Any other deal state is ignored, so polling simply continues.
				if(null!=dealState && DealState.SUCCESS==dealState) {
					String orderID = data.orderID;
					String payAccount = data.buyerEmail;
					float money = data.getTotalFee();
					
					handlePaySuccess(orderID, payAccount, money);
				}
			}
			
		} else {
			if(!errorInfo.isNetworkError) {
				UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
			}
		}
	}
}
