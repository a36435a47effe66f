/*
 * Lets the signed-in user change their password. A submit click reads three fields and checks them
 * in order. If all pass, it shows a loading dialog and sends the old and new password, with the
 * user ID from UserManager, through the activity's NetworkTask. Because onRegisterEvent subscribes
 * only to Z_MSG_UPDATE_PASSWORD, the reply arrives in networkAPICallback. On success a tip shows
 * and the screen closes a second later; on a protocol error the server's description is shown.
 */
package com.dormelor.courier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.UpdatePasswordRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.UpdatePasswordResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends ZActionBarActivity implements INetworkAPI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        initView();
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    private void initView() {
        final EditText textViewOldPwd = (EditText)findViewById(R.id.edit_text_old_pwd);
        final EditText textViewNewPwd = (EditText)findViewById(R.id.edit_text_new_pwd);
        final EditText textViewNewPwdConfirm = (EditText)findViewById(R.id.edit_text_new_pwd_confirm);

        Button btnSubmit = (Button)findViewById(R.id.button_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strOlPwd = textViewOldPwd.getText().toString();
                String strNewPwd = textViewNewPwd.getText().toString();
                String strNewPwdConfirm = textViewNewPwdConfirm.getText().toString();

                // Checks stop at the first failure, so one click shows at most one tip: old empty,
                // then new empty, then confirm empty, then mismatch. For example, new "abc" with
                // confirm "abd" passes all three empty checks and stops at the equality test.
                if (StringUtility.isEmpty(strOlPwd)) {
                    UIUtility.showTip(getResources().getString(R.string.update_password_activity_error_old_pwd_empty));
                } else if (StringUtility.isEmpty(strNewPwd)) {
                    UIUtility.showTip(getResources().getString(R.string.update_password_activity_error_new_pwd_empty));
                } else if (StringUtility.isEmpty(strNewPwdConfirm)) {
                    UIUtility.showTip(getResources().getString(R.string.update_password_activity_error_new_pwd_confirm_empty));
                } else if (!strNewPwd.equals(strNewPwdConfirm)) {
                    UIUtility.showTip(getResources().getString(R.string.update_password_activity_error_new_pwd_no_equal_confirm));
                } else {

                    // The dialog stays up until networkAPICallback reaches cancelLoadingDialog,
                    // which it does on success and on failure alike.
                    showLoadingDialog();

                    // Only the old and new password go into the request data; the confirm field
                    // serves just the local match check, and the user ID is passed as a separate
                    // argument.
                    long userID = UserManager.getInstance().getUserID();
                    UpdatePasswordRequestData requestData = new UpdatePasswordRequestData();
                    requestData.oldPassword = strOlPwd;
                    requestData.newPassword = strNewPwd;

                    getNetworkTask().updateAccountPassword(userID, requestData);

                }
            }
        });
    }

    @Override
    protected void onRegisterEvent() {
        // Subscribes this activity to update-password replies only; onUnregisterEvent removes the
        // listener again.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_PASSWORD, this);
    }

    @Override
    protected void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        // A null errorInfo means success, but the screen closes only when both the message type
        // and the response class match.
        if (null == errorInfo) {
            if (NetworkMessageType.Z_MSG_UPDATE_PASSWORD == msgType &&
                    responseData instanceof UpdatePasswordResponseData) {

                UIUtility.showTip("密码更改成功~");


               // The 1000 ms delay gives the success tip time to appear before the activity
               // finishes.
               new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdatePasswordActivity.this.finish();
                    }
                }, 1000);
            }
        }
        else {
            // Network failures are only logged and show no tip; protocol failures show the
            // description from the server's subError.
            if (errorInfo.isNetworkError) {
                ZLog.d("zzbTest RegisterActivity networkAPICallback network failure");
            } else {
                ZLog.d("zzbTest RegisterActivity networkAPICallback protocol failure");
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }
        }
        // Runs after every branch, including a success reply that matches neither check, so any
        // callback clears the loading dialog shown on submit.
        cancelLoadingDialog();
    }

}
