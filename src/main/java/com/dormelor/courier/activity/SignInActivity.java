/*
 * Signs a courier in and loads their profile before opening the home screen. The sign-in button
 * checks that account and password are non-empty, shows the loading dialog and sends the request.
 * On success, the user ID and the typed account (stored as the phone) are saved, and the profile
 * is requested while the dialog stays up. The profile reply is copied into UserManager by the
 * static handleFetchCurrentUserInfo, and any profile reply, success or failure, leads to the home
 * activity.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.enumeration.CourierCommissionSettlementMode;
import com.dormelor.courier.enumeration.OriginType;
import com.dormelor.courier.enumeration.ServiceType;
import com.dormelor.courier.enumeration.WorkStatus;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.Contact;
import com.dormelor.courier.network.data.other.OriginInfo;
import com.dormelor.courier.network.data.request.FetchCurrentUserInfoRequestData;
import com.dormelor.courier.network.data.request.SignInRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchCurrentUserInfoResponseData;
import com.dormelor.courier.network.data.response.SignInResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.DataUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

// 登录界面
public class SignInActivity extends ZActionBarActivity implements INetworkAPI {

    /**
     * Taken when the request is sent, not when the reply arrives, so editing the field in the
     * meantime does not change the phone stored on success.
     */
    private String mSignInAccount;
    /**
     * Kept so goToForgetPwdActivity can read whatever account text is currently typed.
     */
    private EditText mTextViewAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 设置页面对应的布局xml文件
        setContentView(R.layout.activity_sign_in);

        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sign_in, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        int id = item.getItemId();

        // Only the register item is handled here; other items go to the superclass.
        if (R.id.menu_register == id) {
            goToRegisterActivity();

            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected NetworkTask initNetworkTask() {

        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {

        // Both message types are registered because a sign-in success triggers the profile fetch,
        // whose reply returns to the same callback.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_SIGNIN, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_USER_INFO, this);
    }

    @Override
    protected void onUnregisterEvent() {

        getNetworkTask().unregisterEvent(this);
    }

    private void goToRegisterActivity() {

        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    private void goToForgetPwdActivity() {

        String defaultInputPhone = mTextViewAccount.getText().toString();

        Intent intent = new Intent(this, ForgetPwdActivity.class);
        // The typed account is passed as the default phone only when non-empty; otherwise the next
        // screen gets no extra.
        if (!StringUtility.isEmpty(defaultInputPhone)) {
            intent.putExtra(ForgetPwdActivity.KEY_PARAM_DEFAULT_INPUT_PHONE, defaultInputPhone);
        }
        startActivity(intent);
    }

    private void initView() {

        final EditText textViewAccount = (EditText) findViewById(R.id.edit_text_account);
        final EditText textViewPassword = (EditText) findViewById(R.id.edit_text_password);

        mTextViewAccount = textViewAccount;

        TextView forgetPwdTextView = (TextView) findViewById(R.id.forget_password_view);
        forgetPwdTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goToForgetPwdActivity();
            }
        });

        Button signInBtn = (Button) findViewById(R.id.button_sign_in);
        signInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String signInAccount = textViewAccount.getText().toString();
                String signInPassword = textViewPassword.getText().toString();

                // The account is checked before the password, so with both fields empty only the
                // account tip appears.
                if (StringUtility.isEmpty(signInAccount)) {

                    String errorText = getResources().getString(R.string.sign_in_error_account);
                    UIUtility.showTip(errorText);
                }
                else if (StringUtility.isEmpty(signInPassword)) {

                    String errorText = getResources().getString(R.string.sign_in_error_password);
                    UIUtility.showTip(errorText);
                }
                else {
                    // The dialog stays up through both sign-in and the profile fetch. It is
                    // cancelled at the end of networkAPICallback, except on sign-in success, which
                    // returns early.
                    showLoadingDialog();

                    // 发起登录请求
                    SignInRequestData requestData = new SignInRequestData();
                    requestData.account = signInAccount;
                    requestData.password = signInPassword;

                    mSignInAccount = signInAccount;

                    getNetworkTask().signIn(requestData);
                }
            }
        });

        // 尝试自动填写手机号码
        String devicePhoneNumber = AppUtility.getDevicePhoneNumber(this);
        // The field is pre-filled only when the device reports a number; the user can still
        // overwrite it.
        if (!StringUtility.isEmpty(devicePhoneNumber)) {
            textViewAccount.setText(devicePhoneNumber);
        }
    }

    /**
     * Requests the profile with a bare request object and no tag; the reply arrives in
     * networkAPICallback.
     */
    private void fetchUserInfo(long userID) {

        // 获取用户信息
        FetchCurrentUserInfoRequestData requestData = new FetchCurrentUserInfoRequestData();
        getNetworkTask().fetchCurrentUserInfo(userID, requestData);
    }

    /**
     * Static, so it can be called without an instance of this activity. Null data changes nothing.
     * Fields that are empty or missing leave the stored values unchanged; for example, an empty
     * name keeps the previous user name.
     */
    public static void handleFetchCurrentUserInfo(FetchCurrentUserInfoResponseData data) {

        // 保存当前用户信息
        if (null != data) {
            String userName = data.name;
            if (!StringUtility.isEmpty(userName)) {
                UserManager.getInstance().setUserName(userName);
            }

            // A phone from the user's own contact entry overwrites the phone stored at sign-in
            // from the typed account.
            if (null != data && null != data.contactList) {
                Contact selfContact = DataUtility.findSelfContact(data.contactList);
                if (null != selfContact) {
                    String userPhone = selfContact.phone;
                    if (!StringUtility.isEmpty(userPhone)) {
                        UserManager.getInstance().setUserPhone(userPhone);
                    }
                }
            }


            ServiceType serviceType = data.getServiceType();
            if (null != serviceType) {
                UserManager.getInstance().setUserServiceType(serviceType);
            }


            // Balance has no presence check, so it is written on every non-null reply.
            float balance = data.getBalance();
            UserManager.getInstance().setUserBalance(balance);

            // The raw status is converted first; if conversion gives null, the stored work status
            // stays as it was.
            WorkStatus workStatus = WorkStatus.getEnum(data.workStatus);
            if (null != workStatus) {
                UserManager.getInstance().setUserWorkStatus(workStatus);
            }

            // 保存起源信息
            handleSaveOriginInfo(data.originInfo);
        }
    }

    /**
     * Writes the commission settlement mode only for a cooperation origin with a non-null mode.
     * Every other case leaves UserManager untouched.
     */
    public static void handleSaveOriginInfo(OriginInfo originInfo) {
        if (originInfo != null) {
            if (null != originInfo) {
                OriginType originType = originInfo.getOriginType();

                if (null != originType && OriginType.COOPERRATION == originType) {

                    // 保存合作的结算模式
                    CourierCommissionSettlementMode mode = originInfo.getCourierCommissionSettlementMode();

                    if (null != mode) {
                        UserManager.getInstance().setCourierCommissionSettlementMode(mode);
                    }
                }
            }
        }
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {

        if (null == errorInfo) {
            // 网络访问成功
            if (NetworkMessageType.Z_MSG_SIGNIN == msgType) {

                ZLog.d("zzbTest SignInActivity SignIn networkAPICallback success");

                if (responseData instanceof SignInResponseData) {
                    SignInResponseData data = (SignInResponseData)responseData;
                    long userID = data.uID;

                    // The ID must be stored before fetchUserInfo, because the rest of the app
                    // reads it from UserManager.
                    UserManager.getInstance().setUserID(userID);

                    // The typed account stands in as the phone until the profile reply supplies
                    // the self contact.
                    String userPhone = mSignInAccount;
                    UserManager.getInstance().setUserPhone(userPhone);

                    // The profile reply comes back into this method. The return below skips
                    // cancelLoadingDialog, so the dialog stays visible meanwhile.
                    fetchUserInfo(userID);
                }

                // 加载框保持显示，等待获取用户信息
                return;
            }
            else if (NetworkMessageType.Z_MSG_FETCH_USER_INFO == msgType) {

                if (responseData instanceof FetchCurrentUserInfoResponseData) {
                    FetchCurrentUserInfoResponseData data = (FetchCurrentUserInfoResponseData)responseData;

                    handleFetchCurrentUserInfo(data);
                }
            }
        }
        else {
            // Network errors are only logged, with no tip to the user.
            if (errorInfo.isNetworkError) {

                ZLog.d("zzbTest SignInActivity networkAPICallback network failure");
            }
            else {

                ZLog.d("zzbTest SignInActivity networkAPICallback protocol failure");

                // Protocol errors from the profile fetch show no tip; only sign-in protocol errors
                // are reported.
                if (NetworkMessageType.Z_MSG_FETCH_USER_INFO != msgType) {

                    // 协议错误
                    if (3001 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        // 该手机号未注册
                        String errorText = getResources().getString(R.string.sign_in_error_account_no_exist);
                        UIUtility.showTip(errorText);
                    }
                    else {

                        // Any other sign-in error code shows the server's error description.
                        UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                    }
                }
            }
        }

        // Any profile reply, success or error, moves on to the home activity. Sign-in errors fall
        // through to only cancelling the dialog, so the user stays on this screen.
        if (NetworkMessageType.Z_MSG_FETCH_USER_INFO == msgType) {

                ZActivityManager.getInstance().goToHomeActivityFromSignIn(this);
        }

        // Reached for sign-in failures and for every profile reply, which ends the loading started
        // at the sign-in click.
        cancelLoadingDialog();
    }
}
