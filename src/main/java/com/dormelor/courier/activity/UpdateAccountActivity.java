/*
 * Lets the courier change the account phone number in two steps: first a verification code is
 * requested for the typed number, then the number, code and password are sent together. Both
 * requests go out through the NetworkTask made in initNetworkTask. Their replies come back to
 * networkAPICallback because onRegisterEvent subscribes this activity to the update-account and
 * fetch-code messages. Each request opens the loading dialog first, and the callback closes it. On
 * success the new number is stored in UserManager and returned to the caller under
 * KEY_RESULT_PARAM_NEW_ACCOUNT before the screen closes.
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
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.FetchVerificationCodeRequestData;
import com.dormelor.courier.network.data.request.UpdateAccountRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchVerificationCodeResponseData;
import com.dormelor.courier.network.data.response.UpdateAccountResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.view.VerificationCodeView;

/**
 * 修改账号界面
 */
public class UpdateAccountActivity extends ZActionBarActivity implements INetworkAPI {

    /**
     * Result extra that holds the new account string. It is set only when the update succeeds,
     * together with RESULT_OK.
     */
    public static final String KEY_RESULT_PARAM_NEW_ACCOUNT = "KEY_RESULT_PARAM_NEW_ACCOUNT";// 返回新的账号

    /**
     * Button that requests a verification code. After a code request succeeds, it starts a
     * countdown from 60.
     */
    private VerificationCodeView mFetchVericationCodeView; // 获取验证码的view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account);
        initView();
    }

    @Override
    protected NetworkTask initNetworkTask() {
        // A new NetworkTask for this activity. The update and fetch-code calls and the event
        // registrations all go through it via getNetworkTask.
        return new NetworkTask();
    }

    /**
     * Wires both buttons to the three input fields. The fields are final locals, so the click
     * listeners read their current text at click time.
     */
    private void initView() {
        final EditText textViewAccount = (EditText) findViewById(R.id.edit_text_new_account);
        final EditText textViewVerificationCode = (EditText) findViewById(R.id.edit_text_verification_code);
        final EditText textViewPassword = (EditText) findViewById(R.id.edit_text_password);
        mFetchVericationCodeView = (VerificationCodeView) findViewById(R.id.fetch_verication_code);
        mFetchVericationCodeView.setContent("获取验证码");
        mFetchVericationCodeView.setColor(getResources().getColor(R.color.activity_btn_style_pressed_color));
        mFetchVericationCodeView.setTextSize(14);
        mFetchVericationCodeView.setSingleLine();
        mFetchVericationCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the view reports itself disabled, so no request is sent
                // in that state.
                if (mFetchVericationCodeView.isEnabled()) {
                    String strAccount = textViewAccount.getText().toString();
                    if (StringUtility.isEmpty(strAccount)) {
                        UIUtility.showTip(getResources().getString(R.string.update_account_activity_error_account));
                    } else {
                        fetchVerificationCode(strAccount); // 获取验证码
                    }
                }
            }
        });

        Button btnSubmit = (Button) findViewById(R.id.button_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAccount = textViewAccount.getText().toString();
                String strVerificationCode = textViewVerificationCode.getText().toString();
                String strPassword = textViewPassword.getText().toString();

                // Fields are checked in the order account, code, password, and only the first
                // empty one gets a tip. Nothing is sent until all three hold text.
                if (strAccount == null || strAccount.isEmpty()) {
                    UIUtility.showTip(getResources().getString(R.string.register_error_account));
                } else if (strVerificationCode == null || strVerificationCode.isEmpty()) {
                    UIUtility.showTip(getResources().getString(R.string.register_error_verification_code));
                } else if (strPassword == null || strPassword.isEmpty()) {
                    UIUtility.showTip(getResources().getString(R.string.register_error_password));
                } else {
                    // The loading dialog opened here is closed at the end of networkAPICallback
                    // when the reply arrives.
                    showLoadingDialog();
                    long userID = UserManager.getInstance().getUserID();
                    UpdateAccountRequestData requestData = new UpdateAccountRequestData();
                    requestData.account = strAccount;
                    requestData.password = strPassword;
                    requestData.verificationCode = strVerificationCode;
                    // The typed account is stored as the request tag. The success branch of
                    // networkAPICallback reads it back through responseData.getTag() as the new
                    // number, so no field has to keep it.
                    requestData.setTag(strAccount);     // 设定TAG，方便返回回调处理
                    getNetworkTask().updateAccount(userID, requestData);
                }
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param cellphoneNumber
     */
    private void fetchVerificationCode(String cellphoneNumber) {
        // An empty number sends nothing and opens no dialog.
        if (!StringUtility.isEmpty(cellphoneNumber)) {
            FetchVerificationCodeRequestData requestData = new FetchVerificationCodeRequestData();
            requestData.cellphoneNumber = cellphoneNumber;
            showLoadingDialog();
            getNetworkTask().fetchVerificationCode(requestData);
        }
    }

    @Override
    protected void onRegisterEvent() {
        // Both message types must be registered, or their replies would not reach
        // networkAPICallback.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_ACCOUNT, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_VERIFICATION_CODE, this);
    }

    @Override
    protected void onUnregisterEvent() {
        // One call removes every registration this activity made.
        getNetworkTask().unregisterEvent(this);
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        // A null errorInfo means success. The message type then picks which branch runs, and a
        // response object of an unexpected class is ignored.
        if (errorInfo == null) {
            if (NetworkMessageType.Z_MSG_UPDATE_ACCOUNT == msgType) {
                ZLog.d("zzbTest RegisterActivity Register networkAPICallback success");
                if (responseData instanceof UpdateAccountResponseData) {
                    UIUtility.showTip("手机号更改成功~");
                    final String newAccount = (String) responseData.getTag();
                    UserManager.getInstance().setUserPhone(newAccount);
                    // The success tip is shown first. One second later, the new account is
                    // returned with RESULT_OK and the screen finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra(KEY_RESULT_PARAM_NEW_ACCOUNT, newAccount);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, 1000L);
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_VERIFICATION_CODE == msgType) {
                if (responseData instanceof FetchVerificationCodeResponseData) {
                    FetchVerificationCodeResponseData data = (FetchVerificationCodeResponseData) responseData;
                    // Starts the button's countdown from 60 once the server has accepted the code
                    // request.
                    mFetchVericationCodeView.startCountDown(60); // 开始倒计时
                    UIUtility.showTip("验证码请求成功，注意查收~");
                }
            }
        } else {
            // Network failures are only logged, with no tip. Protocol failures show a tip built
            // from the server's sub-error.
            if (errorInfo.isNetworkError) {
                ZLog.d("zzbTest RegisterActivity networkAPICallback network failure");
            } else {
                ZLog.d("zzbTest RegisterActivity networkAPICallback protocol failure");
                if (NetworkMessageType.Z_MSG_UPDATE_ACCOUNT == msgType) {
                    // For an account update, sub-error 4001 gets its own message from resources.
                    // Every other code, and every fetch-code failure, shows the server's errorDesc
                    // text.
                    if (4001 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        UIUtility.showTip(getResources().getString(R.string.update_account_activity_error_new_account_has_exist));
                    } else {
                        UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                    }
                } else {
                    UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                }
            }
        }
        // Runs on every path through the callback, success or failure, so the dialog opened before
        // each request is closed once its reply arrives.
        cancelLoadingDialog();
    }
}
