/*
 * Shows the courier's account balance and links to the deal details, recharge and cash withdrawal
 * screens. The balance passed in the intent is shown first. onResume then asks the NetworkTask for
 * a fresh value, and networkAPICallback updates the label and stores the value in UserManager.
 * mIsFetchingBalance stops repeated resumes from sending another request until a balance reply
 * arrives. Protocol errors are shown as tips, while network errors stay silent.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchBalanceInfoResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.UIUtility;

public class AccountBalanceActivity extends ZActionBarActivity implements INetworkAPI {

    /**
     * Intent extra key for a float balance; when the extra is missing, the screen starts at 0.
     */
    public static final String KEY_PARAM_BALANCE = "KEY_PARAM_BALANCE";

    private float mBalance;
    /**
     * Set when a balance request is sent and cleared by any balance reply, successful or not, so
     * at most one request from this screen is pending.
     */
    private boolean mIsFetchingBalance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBalance = getIntent().getFloatExtra(KEY_PARAM_BALANCE, 0);

        setContentView(R.layout.activity_account_balance);

        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account_balance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isHandled = true;
        // The deal_detail menu item opens the same screen as tapping the balance area; every other
        // item is left to the base class.
        if (R.id.deal_detail == id) {
            goToDealDetailActivity();
        }else {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {
        // Registers this activity for balance replies only.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_BALANCE_INFO, this);
    }

    @Override
    protected void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to the screen while a request is still pending, for example coming back from
        // recharge quickly, does not send a second one.
        if (!mIsFetchingBalance) {
            mIsFetchingBalance = true;

            fetchBalanceInfo();
        }
    }

    private void fetchBalanceInfo() {
        long userID = UserManager.getInstance().getUserID();

        getNetworkTask().fetchBalanceInfo(userID);
    }

    private void initView() {

        setMoney(mBalance);

        View viewBalance = findViewById(R.id.view_account_balance);
        viewBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDealDetailActivity();
            }
        });

        Button btnRecharge = (Button)findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRechargeActivity();
            }
        });

        Button btnWithdrawsCash = (Button)findViewById(R.id.btn_withdraws_cash);
        btnWithdrawsCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWithdrawsCashActivity();
            }
        });
    }

    /**
     * Appends the yuan suffix to Java's default float text, so 12.5 shows as 12.5元 and 10 shows as
     * 10.0元.
     */
    private void setMoney(float money){
        final TextView textViewMoney = (TextView)findViewById(R.id.text_money);
        textViewMoney.setText(money + "元");
    }

    private void goToDealDetailActivity() {
        Intent intent = new Intent(this, DealDetailActivity.class);

        startActivity(intent);
    }

    private void goToWithdrawsCashActivity() {
        Intent intent = new Intent(this, WithdrawsCashActivity.class);

        startActivity(intent);
    }

    private void goToRechargeActivity() {
        Intent intent = new Intent(this, RechargeActivity.class);

        startActivity(intent);
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData data) {

        if (NetworkMessageType.Z_MSG_FETCH_BALANCE_INFO == msgType) {
            // The flag is cleared before the error check, so a failed request still lets the next
            // onResume try again.
            mIsFetchingBalance = false;
        }

        if (errorInfo == null) {
            if (NetworkMessageType.Z_MSG_FETCH_BALANCE_INFO == msgType &&
                    data instanceof FetchBalanceInfoResponseData) {

                FetchBalanceInfoResponseData responseData = (FetchBalanceInfoResponseData)data;
                float balance = responseData.getBalance();
                setMoney(balance);

                // Besides the label, the fetched balance is stored in UserManager.
                UserManager.getInstance().setUserBalance(balance);
            }

        }
        else if (!errorInfo.isNetworkError) {
            // Only protocol errors reach this tip, which shows the server's sub-error description;
            // network failures show nothing.
            UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
        }
    }
}
