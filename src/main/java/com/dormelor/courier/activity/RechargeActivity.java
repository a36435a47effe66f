/*
 * Lets the courier top up a balance. The amount is validated and confirmed in a dialog, then sent
 * as a deposit request, and the server's reply carries a query string that is handed to the Alipay
 * SDK. The SDK call runs on a background thread, and its raw result comes back through mHandler to
 * the main thread. There, status 9000 shows a submitted tip and closes the screen a second later.
 * Network wiring and the loading dialog come from ZActionBarActivity; this class only registers
 * for Z_MSG_DEPOSIT.
 */
package com.dormelor.courier.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.dormelor.courier.R;
import com.dormelor.courier.alipay.PayResult;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.network.data.request.DepositRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.DepositResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.NumberUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

public class RechargeActivity extends ZActionBarActivity implements INetworkAPI {
	
	/**
	 * What-code that tags the SDK result Message, so mHandler can tell it apart from other
	 * messages.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recharge);
		initView();
	}

	@Override
	protected NetworkTask initNetworkTask() {
		return new NetworkTask();
	}

	@Override
	protected void onRegisterEvent() {
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_DEPOSIT, this);
	}

	@Override
	protected void onUnregisterEvent() {
		getNetworkTask().unregisterEvent(this);
	}

	private void initView() {
		final EditText editTextRechargeCount = (EditText) findViewById(R.id.edit_recharge_count);
		
		RadioButton radioButtonAliPay = (RadioButton) findViewById(R.id.radio_btn_alipay);
		// Alipay is preselected, so isPayMethodselected passes unless this button ends up
		// unchecked.
		radioButtonAliPay.setChecked(true);
		
		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String rechargeCount = editTextRechargeCount.getText().toString();
				
				// Checks run in order and stop at the first failure: empty input, then a
				// non-numeric string, then no pay method.
				if(StringUtility.isEmpty(rechargeCount)) {
					UIUtility.showTip("请输入充值金额");
					
				} else if(!NumberUtility.isNumberic(rechargeCount)) {
					UIUtility.showTip("请输入正确格式的金额");
					
				} else if(!isPayMethodselected()) {
					UIUtility.showTip("请选择支付方式");
					
				} else {
					// Parsed only after the numeric check passed; for example "10" becomes 10.0f
					// and the dialog reads 充值金额为10.0元.
					final float rechargeCountValue = Float.valueOf(rechargeCount);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(RechargeActivity.this);
					builder.setTitle(R.string.alert_dialog_title_default_text);
					builder.setMessage("充值金额为" + rechargeCountValue + "元，无误请按确认");
					builder.setPositiveButton(R.string.alert_dialog_btn_ok_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// send http request to aliance's server
							showLoadingDialog();
							
							// The loading dialog shown just before stays up until
							// networkAPICallback cancels it.
							DepositRequestData requestData = new DepositRequestData();
							requestData.setAmount(rechargeCountValue);
							
							getNetworkTask().deposit(requestData);
						}
					});
					// Cancel only dismisses the dialog; no request is sent.
					builder.setNegativeButton(R.string.alert_dialog_btn_cancel_text, null);
					builder.show();
				}
			}
		});
	}
	
	private boolean isPayMethodselected() {
		boolean isSelected = false;
		RadioButton radioButtonAliPay = (RadioButton) findViewById(R.id.radio_btn_alipay);
		if(radioButtonAliPay.isChecked()) {
			isSelected = true;
		}
		
		return isSelected;
	}
	
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage may update the UI.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	UIUtility.showTip("充值操作已提交");
                    	// Only the 9000 branch closes the screen; status 8000 and failures leave
                    	// it open.
                    	delayFinish();
                    	
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                    	UIUtility.showTip("支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    	UIUtility.showTip("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
	
	/**
	 * PayTask.pay blocks until the Alipay flow ends, so each call runs on a new thread and the
	 * result string travels back in an SDK_PAY_FLAG Message.
	 */
	private void pay(String query) {
		final String payInfo = query;
		
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				PayTask alipay = new PayTask(RechargeActivity.this);
				String result = alipay.pay(payInfo);
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	private void delayFinish() {
		// This Handler is created on the calling main thread, so finish runs there 1000 ms later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	@Override
	public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
		if(null==errorInfo) {
			if(NetworkMessageType.Z_MSG_DEPOSIT == msgType && responseData instanceof DepositResponseData) {
				DepositResponseData data = (DepositResponseData) responseData;
				
				// The server's order string for the SDK; the payment itself starts only here,
				// after the deposit request succeeded.
				pay(data.query);	//pay with alipay sdk
			}
		} else {
			if(!errorInfo.isNetworkError) {
				// Two sub-error codes get their own localized tips, and any other shows the
				// server's description; network errors show nothing.
				if(4010 == errorInfo.protocolErrorInfo.subError.errorCode) {
					UIUtility.showTip(getResources().getString(R.string.alliance_pay_info_uncomplete_tip));
					
				} else if(3002 == errorInfo.protocolErrorInfo.subError.errorCode) {
					UIUtility.showTip(getResources().getString(R.string.not_find_courier_info_tip));
					
				} else {
					UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
				}
			}
		}
		
		// Reached on every path, so the loading dialog closes before the Alipay UI opens.
		cancelLoadingDialog();
	}
}
