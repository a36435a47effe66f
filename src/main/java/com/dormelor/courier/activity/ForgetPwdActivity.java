/*
 * Lets a user reset a forgotten password: one control requests a verification code for the entered
 * account, and the OK button sends account, code and new password to the server. Both requests go
 * out through the NetworkTask from initNetworkTask. They return to networkAPICallback under the
 * two message types registered in onRegisterEvent. Each request shows the loading dialog first,
 * and the callback cancels it at its end on every path. A successful code request starts a 60
 * countdown on the code view, and a successful reset closes the screen a second later.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.network.data.request.FetchVerificationCodeRequestData;
import com.dormelor.courier.network.data.request.ResetPwdRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchVerificationCodeResponseData;
import com.dormelor.courier.network.data.response.ResetPwdResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.view.VerificationCodeView;

public class ForgetPwdActivity extends ZActionBarActivity 
								implements INetworkAPI
{
	/**
	 * Intent extra key whose value onCreate reads and initView prefills into the account field.
	 */
	public static String KEY_PARAM_DEFAULT_INPUT_PHONE = "KEY_PARAM_DEFAULT_INPUT_PHONE";
	
	private String mDefaultInputPhone = "";	
	private VerificationCodeView mFetchVericationCodeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra yields null when the extra is absent, replacing the empty default, so
			// initView tests the value with StringUtility.isEmpty before using it.
			mDefaultInputPhone = intent.getStringExtra(KEY_PARAM_DEFAULT_INPUT_PHONE);
		}
		
		// initView looks up views in this layout, so it must follow setContentView.
		setContentView(R.layout.activity_forget_pwd);
		initView();
	}
	
	@Override
	protected NetworkTask initNetworkTask() 
	{
		return new NetworkTask();
	}
	
	private void initView() 
	{
		final EditText textViewAccount = (EditText) findViewById(R.id.edit_text_account);
		final EditText textViewVerificationCode = (EditText) findViewById(R.id.edit_text_verification_code);
		final EditText textViewNewPwd = (EditText) findViewById(R.id.edit_text_password);
		final EditText textViewNewPwdConfirm = (EditText) findViewById(R.id.edit_text_confirm_password);
		
		mFetchVericationCodeView = (VerificationCodeView) findViewById(R.id.fetch_verication_code);
		mFetchVericationCodeView.setContent("获取验证码");
		mFetchVericationCodeView.setColor(getResources().getColor(R.color.activity_btn_style_pressed_color));
		mFetchVericationCodeView.setTextSize(14);
		mFetchVericationCodeView.setSingleLine();
		mFetchVericationCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Taps are ignored while the code view reports itself disabled.
				if(mFetchVericationCodeView.isEnabled()) {
					String strAccount = textViewAccount.getText().toString();
					
					if (StringUtility.isEmpty(strAccount)) {
						UIUtility.showTip(getResources().getString(R.string.register_error_account));
					} else {
						fetchVerificationCode(strAccount);
					}
				}
			}
		});
		
		Button btnOK = (Button) findViewById(R.id.button_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAccount = textViewAccount.getText().toString();
				String strVerificationCode = textViewVerificationCode.getText().toString();
				String strNewPwd = textViewNewPwd.getText().toString();
				String strNewPwdConfirm = textViewNewPwdConfirm.getText().toString();
				// Checks run in order and only the first failure shows a tip: account, code, new
				// password, confirmation, then equality. For example, new password abc with
				// confirmation abd passes every empty check and stops at the mismatch tip.
				if(strAccount == null || strAccount.isEmpty())
					UIUtility.showTip(getResources().getString(R.string.register_error_account));
				else if(strVerificationCode == null || strVerificationCode.isEmpty()) {
					UIUtility.showTip(getResources().getString(R.string.register_error_verification_code));
				} else if (StringUtility.isEmpty(strNewPwd)) {
					UIUtility.showTip(getResources().getString(R.string.update_password_activity_error_new_pwd_empty));
				} else if (StringUtility.isEmpty(strNewPwdConfirm)) {
					UIUtility.showTip(getResources().getString(R.string.update_password_activity_error_new_pwd_confirm_empty));
				} else if (!strNewPwd.equals(strNewPwdConfirm)) {
					UIUtility.showTip(getResources().getString(R.string.update_password_activity_error_new_pwd_no_equal_confirm));
				} else {
					ResetPwdRequestData requestData = new ResetPwdRequestData();
					requestData.account = strAccount;
					requestData.verificationCode = strVerificationCode;
					requestData.password = strNewPwd;
					
					showLoadingDialog();
					getNetworkTask().resetPwd(requestData);
				}
			}
		});
		
		if(!StringUtility.isEmpty(mDefaultInputPhone)) {
			textViewAccount.setText(mDefaultInputPhone);
		}
	}
	
	/**
	 * The emptiness check repeats the click handler's, so a blank number never reaches the
	 * network.
	 */
	private void fetchVerificationCode(String cellphoneNumber) 
	{
		if (! StringUtility.isEmpty(cellphoneNumber))
		{
			FetchVerificationCodeRequestData requestData = new FetchVerificationCodeRequestData();
			requestData.cellphoneNumber = cellphoneNumber;
			
			showLoadingDialog();
			getNetworkTask().fetchVerificationCode(requestData);
		}
	}
	
	@Override
	protected void onRegisterEvent() 
	{
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_VERIFICATION_CODE, this);
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_RESET_PWD, this);
	}

	@Override
	protected void onUnregisterEvent() 
	{
		// One call drops both message types registered in onRegisterEvent.
		getNetworkTask().unregisterEvent(this);		
	}
	
	private void delayFinish() 
	{
		// Handler() binds to the calling thread's looper, and finish runs 1000 ms later, so the
		// screen stays up for a second after the success tip.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 1000);
	}
	
	@Override
	public void networkAPICallback(final NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) 
	{
		// A null errorInfo means success. A response whose type does not match its message is
		// ignored, but the dialog is still cancelled below.
		if (errorInfo == null)
		{
			if (NetworkMessageType.Z_MSG_FETCH_VERIFICATION_CODE == msgType)
			{
				if (responseData instanceof FetchVerificationCodeResponseData)
				{
					FetchVerificationCodeResponseData data = (FetchVerificationCodeResponseData)responseData;
					
					mFetchVericationCodeView.startCountDown(60);
					UIUtility.showTip("验证码请求成功，注意查收~");
				}
			}
			else if (NetworkMessageType.Z_MSG_RESET_PWD == msgType) {
				if (responseData instanceof ResetPwdResponseData)
				{
					ResetPwdResponseData data = (ResetPwdResponseData)responseData;
					UIUtility.showTip("密码重置成功");
					delayFinish();
				}
			}
		}
		else	//网络请求出错
		{
			// Network-level errors show no tip; protocol errors show a message taken from the
			// server's sub-error.
			if (! errorInfo.isNetworkError)	//如果是通信协议问题
			{
				if (NetworkMessageType.Z_MSG_RESET_PWD == msgType) {
					// For a reset only, sub-error 3002 gets a fixed local tip in place of the
					// server's errorDesc.
					if (3002 == errorInfo.protocolErrorInfo.subError.errorCode) {
						UIUtility.showTip("找不到手机号码关联的账号");
					} else {
						UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
					}
				} else {
					UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
				}
			}
		}
		
		// Runs after every branch, so the dialog opened for either request closes even on ignored
		// or failed responses.
		cancelLoadingDialog();
	}
}
