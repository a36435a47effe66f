/*
 * Registers a courier account with a phone number, an SMS verification code and a password, then
 * signs in with the same credentials and opens the home screen. Fetching a code sends a request
 * and, on success, starts a 60-second countdown on the code view. Pressing register validates the
 * fields, stores the account and password, and sends the register request. Its success reply
 * triggers a sign-in with the stored values, and the sign-in reply saves the user ID and phone in
 * UserManager before going home. All three replies come through networkAPICallback, and one
 * loading dialog spans the register-then-sign-in chain.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.FetchVerificationCodeRequestData;
import com.dormelor.courier.network.data.request.RegisterRequestData;
import com.dormelor.courier.network.data.request.SignInRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchVerificationCodeResponseData;
import com.dormelor.courier.network.data.response.RegisterResponseData;
import com.dormelor.courier.network.data.response.SignInResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.view.VerificationCodeView;

public class RegisterActivity extends ZActionBarActivity implements INetworkAPI {

	private VerificationCodeView mFetchVericationCodeView;
	/**
	 * Kept from the register press because the sign-in that follows the register reply needs them;
	 * the account also becomes the saved user phone.
	 */
	private String mRegisterAccount;
	private String mRegisterPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		
		initView();
		
	}
	
	@Override
	protected NetworkTask initNetworkTask() {
		return new NetworkTask();
	}

	private void initView() {
		final EditText textViewAccount = (EditText) findViewById(R.id.edit_text_account);
		final EditText textViewVerificationCode = (EditText) findViewById(R.id.edit_text_verification_code);
		final EditText textViewPassword = (EditText) findViewById(R.id.edit_text_password);
		
		final CheckBox checkBoxAgreement = (CheckBox) findViewById(R.id.agreement_check);
		TextView textViewAgreement = (TextView) findViewById(R.id.text_agreement);
		
		mFetchVericationCodeView = (VerificationCodeView) findViewById(R.id.fetch_verication_code);
		mFetchVericationCodeView.setContent("获取验证码");
		mFetchVericationCodeView.setColor(getResources().getColor(R.color.activity_btn_style_pressed_color));
		mFetchVericationCodeView.setTextSize(14f);
		mFetchVericationCodeView.setSingleLine();
		mFetchVericationCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks do nothing while the view reports itself disabled.
				if(mFetchVericationCodeView.isEnabled()) {
					String strAccount = textViewAccount.getText().toString();
					// Only emptiness is checked here; the number's format is left to the server.
					if(StringUtility.isEmpty(strAccount)) {
						UIUtility.showTip(getResources().getString(R.string.register_error_account));
						
					} else {
						fetchVerificationCode(strAccount);
					}
				}
			}
		});
		
		textViewAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
				startActivity(intent);
			}
		});
		
		Button btnRegister = (Button) findViewById(R.id.button_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strAccount = textViewAccount.getText().toString();
				String strVerificationCode = textViewVerificationCode.getText().toString();
				String strPassword = textViewPassword.getText().toString();
				
				// Validation stops at the first failure, in this order: account, code, password,
				// agreement box.
				if(null==strAccount || strAccount.isEmpty()) {
					UIUtility.showTip(getResources().getString(R.string.register_error_account));
					
				} else if(null==strVerificationCode || strVerificationCode.isEmpty()) {
					UIUtility.showTip(getResources().getString(R.string.register_error_verification_code));
					
				} else if(null==strPassword || strPassword.isEmpty()) {
					UIUtility.showTip(getResources().getString(R.string.register_error_password));
					
				} else if(!checkBoxAgreement.isChecked()) {
					UIUtility.showTip(getResources().getString(R.string.register_error_agreement_check));
					
				} else {
					showLoadingDialog();
					
					// Saved before the request, so the later sign-in uses exactly what was
					// registered even if the fields are edited meanwhile.
					mRegisterAccount = strAccount;
					mRegisterPassword = strPassword;
					
					RegisterRequestData requestData = new RegisterRequestData();
					
					requestData.account = strAccount;
					requestData.password = strPassword;
					requestData.verificationCode = strVerificationCode;
					
					getNetworkTask().register(requestData);
				}
			}
		});
		
		// Prefills the account with the device's own number when one can be read; the user can
		// still change it.
		String strLocalPhone = AppUtility.getDevicePhoneNumber(this);
		if(!StringUtility.isEmpty(strLocalPhone)) {
			textViewAccount.setText(strLocalPhone);
		}
	}
	
	private void fetchVerificationCode(String cellphoneNumber) {
		if(!StringUtility.isEmpty(cellphoneNumber)) {
			FetchVerificationCodeRequestData requestData = new FetchVerificationCodeRequestData();
			requestData.cellphoneNumber = cellphoneNumber;
			
			// This dialog is closed when the code reply or an error reaches networkAPICallback.
			showLoadingDialog();
			
			getNetworkTask().fetchVerificationCode(requestData);
		}
	}

	@Override
	protected void onRegisterEvent() {
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_REGISTER, this);
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_SIGNIN, this);
		getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_VERIFICATION_CODE, this);
	}

	@Override
	protected void onUnregisterEvent() {
		getNetworkTask().unregisterEvent(this);
	}

	@Override
	public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
		if(null==errorInfo) {
			if(NetworkMessageType.Z_MSG_REGISTER == msgType) {
				ZLog.d("zzbTest RegisterActivity Register networkAPICallback success");		//TEST
				
				if(responseData instanceof RegisterResponseData) {
					// Both stored values must be non-empty for the automatic sign-in to be sent.
					if(mRegisterAccount != null && !mRegisterAccount.isEmpty() && mRegisterPassword != null && !mRegisterPassword.isEmpty()) {
						SignInRequestData requestData = new SignInRequestData();
						requestData.account = mRegisterAccount;
						requestData.password = mRegisterPassword;
						
						getNetworkTask().signIn(requestData);
					}
					// keep the loading dialog while signing in
					return;
				}
			} else if(NetworkMessageType.Z_MSG_SIGNIN == msgType) {
				ZLog.d("zzbTest RegisterActivity SignIn networkAPICallback success");		//TEST
				
				if(responseData instanceof SignInResponseData) {
					SignInResponseData data = (SignInResponseData) responseData;
					
					long userID = data.uID;
					// The user ID comes from the sign-in reply, while the phone is the registered
					// account rather than a value from the server.
					UserManager.getInstance().setUserID(userID);
					
					String userPhone = mRegisterAccount;
					UserManager.getInstance().setUserPhone(userPhone);
					
					ZActivityManager.getInstance().goToHomeActivity(this, true);
				}
			} else if(NetworkMessageType.Z_MSG_FETCH_VERIFICATION_CODE == msgType) {
				if(responseData instanceof FetchVerificationCodeResponseData) {
					FetchVerificationCodeResponseData data = (FetchVerificationCodeResponseData) responseData;

					// The 60-second countdown starts only after the server confirms the code
					// request, not on the click itself.
					mFetchVericationCodeView.startCountDown(60);
					
					UIUtility.showTip("验证码请求成功，注意查收~");
				}
			}
			
		} else {
			// Network failures are only logged; protocol sub-error 4001 gets the localized
			// account-exists tip, and every other code shows the server's description.
			if(errorInfo.isNetworkError) {
				ZLog.d("zzbTest RegisterActivity networkAPICallback network failure");		//TEST
				
			} else {
				ZLog.d("zzbTest RegisterActivity networkAPICallback protocol failure");		//TEST
				
				if(4001 == errorInfo.protocolErrorInfo.subError.errorCode) {
					UIUtility.showTip(getResources().getString(R.string.register_error_account_has_exist));
					
				} else {
					UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
				}
			}
		}
		
		// Runs for sign-in, code fetch and every error; only the register-success path returns
		// before it.
		cancelLoadingDialog();
	}
}
