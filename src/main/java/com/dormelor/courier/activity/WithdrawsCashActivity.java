/*
 * Withdraws balance to an Alipay account. The form is prefilled from the last Alipay info kept in
 * UserManager. A click validates account, name and amount, and the user must accept a confirm
 * dialog before requestWithdrawsCash sends the request. The account and name ride on the request
 * as a tag. On success, networkAPICallback reads an AliPayInfo back from the response tag, stores
 * it as the new last info, and closes the screen. On protocol errors, server codes choose between
 * dialogs and short tips, and every callback clears the loading dialog.
 */
package com.dormelor.courier.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.AliPayInfo;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.WithdrawsCashRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.WithdrawsCashResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.NumberUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

/**
 * 提现
 */
public class WithdrawsCashActivity extends ZActionBarActivity implements INetworkAPI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraws_cash);

        initView();
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {
        // Only withdraw replies are delivered to networkAPICallback.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_WITHDRAWS_CASH, this);
    }

    @Override
    protected void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    private void initView() {

        final EditText editTextAliPayAccount = (EditText)findViewById(R.id.edit_alipay_account);
        final EditText editTextAliPayNickname = (EditText)findViewById(R.id.edit_alipay_nickname);
        final EditText editTextMoney = (EditText)findViewById(R.id.edit_money);

        // A null result leaves both fields empty; the amount field is never prefilled.
        AliPayInfo lastAliPayInfo = UserManager.getInstance().getLastAliPayInfo();

        if (null != lastAliPayInfo) {
            if (!StringUtility.isEmpty(lastAliPayInfo.account)) {
                editTextAliPayAccount.setText(lastAliPayInfo.account);
            }

            if (!StringUtility.isEmpty(lastAliPayInfo.name)) {
                editTextAliPayNickname.setText(lastAliPayInfo.name);
            }
        }

        Button btnOK = (Button)findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the dialog's positive-button listener can still use these values after
                // the click handler returns.
                final String aliPayAccount = editTextAliPayAccount.getText().toString();
                final String aliPayNickname = editTextAliPayNickname.getText().toString();
                final String money = editTextMoney.getText().toString();

                // Checks stop at the first failure. Only an amount that passes isNumberic reaches
                // the confirm dialog. For example, account "a" with amount "50" asks the user to
                // confirm withdrawing 50 yuan to account "a".
                if (StringUtility.isEmpty(aliPayAccount)) {
                    UIUtility.showTip("请输入支付宝账号");
                } else if (StringUtility.isEmpty(aliPayNickname)) {
                    UIUtility.showTip("请输入支付宝姓名");
                } else if (StringUtility.isEmpty(money)) {
                    UIUtility.showTip("请输入提现金额");
                } else if (!NumberUtility.isNumberic(money)) {
                    UIUtility.showTip("请输入正确格式的金额");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawsCashActivity.this);
                    builder.setTitle(R.string.alert_dialog_title_default_text);
                    builder.setMessage("确认向支付宝账号(" + aliPayAccount + ")提现" + money + "元吗？");
                    builder.setPositiveButton(R.string.alert_dialog_btn_ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The amount string becomes a float only here, after the user
                            // confirms; cancelling sends nothing.
                            requestWithdrawsCash(aliPayAccount, aliPayNickname, Float.valueOf(money));
                        }
                    });
                    // A null listener means the cancel button just dismisses the dialog.
                    builder.setNegativeButton(R.string.alert_dialog_btn_cancel_text, null);
                    builder.show();

                }
            }
        });
    }

    /**
     * Re-checks account and name, so a call with either one empty sends nothing and shows no
     * loading dialog.
     */
    private void requestWithdrawsCash(String alipayID, String alipayNickname, float amount) {
        if((!StringUtility.isEmpty(alipayID)) && (!StringUtility.isEmpty(alipayNickname))) {
            showLoadingDialog();
            WithdrawsCashRequestData requestData = new WithdrawsCashRequestData();
            requestData.alipayID = alipayID;
            requestData.alipayName = alipayNickname;
            requestData.setAmount(amount);

            AliPayInfo aliPayInfo = new AliPayInfo(alipayID, alipayNickname);
            // The tag pairs account and name with this request; the success branch of
            // networkAPICallback reads an AliPayInfo from the response tag, which makes a
            // successful account the next prefill.
            requestData.setTag(aliPayInfo);

            getNetworkTask().withdrawsCash(requestData);
        }
    }

    private void delayFinish() {
        // The 1000 ms delay lets the submitted tip show before the screen finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        if (null == errorInfo) {
            if (NetworkMessageType.Z_MSG_WITHDRAWS_CASH == msgType &&
                    responseData instanceof WithdrawsCashResponseData) {

                WithdrawsCashResponseData data = (WithdrawsCashResponseData)responseData;
                AliPayInfo aliPayInfo = (AliPayInfo)data.getTag();
                // Only a non-null tag replaces the stored info, so the previous prefill is kept
                // otherwise.
                if (null != aliPayInfo) {
                    UserManager.getInstance().setLastAliPayInfo(aliPayInfo);
                }

                UIUtility.showTip("提现操作已提交");
                delayFinish();
            }
        }
        else if (!errorInfo.isNetworkError) {
            // server error codes for withdraw failures
            if (4007 == errorInfo.protocolErrorInfo.subError.errorCode) {
                // Codes 4007, 4011 and 4009 each open a dialog with a code-specific tip that the
                // user must dismiss. Codes 4010 and 3002 show short tips. Any other code shows the
                // server's own description.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.withdraws_cash_exceed_frequency_error_tip));
                builder.setPositiveButton(getResources().getString(R.string.alert_dialog_i_know_text), null);
                builder.create().show();
            } else if (4011 == errorInfo.protocolErrorInfo.subError.errorCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.withdraws_cash_exceed_balance_error_tip));
                builder.setPositiveButton(getResources().getString(R.string.alert_dialog_i_know_text), null);
                builder.create().show();
            } else if (4009 == errorInfo.protocolErrorInfo.subError.errorCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.withdraws_cash_balance_lack_error_tip));
                builder.setPositiveButton(getResources().getString(R.string.alert_dialog_i_know_text), null);
                builder.create().show();
            } else if (4010 == errorInfo.protocolErrorInfo.subError.errorCode) {
                UIUtility.showTip(getResources().getString(R.string.alliance_pay_info_uncomplete_tip));
            } else if (3002 == errorInfo.protocolErrorInfo.subError.errorCode) {
                UIUtility.showTip(getResources().getString(R.string.not_find_courier_info_tip));
            } else {
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }
        }
        // Network errors skip every branch above and show nothing, but they still reach this line,
        // so any callback clears the loading dialog.
        cancelLoadingDialog();
    }
}
