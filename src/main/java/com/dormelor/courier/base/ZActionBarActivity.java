package com.dormelor.courier.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dormelor.courier.R;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.network.task.NetworkTask;

/**
 * 带ActionBar的Activity基类
 */
public class ZActionBarActivity extends AppCompatActivity {

    private NetworkTask mNetworkTask; // 网络请求任务对象
    private ProgressDialog mLoadingDialog; // 数据加载对话框

    /**
     * initNetworkTask() and onRegisterEvent() run here, before the subclass's own onCreate code,
     * so the subclass may use getNetworkTask() right after super.onCreate but no view yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNetworkTask = initNetworkTask();

        // The home item shows on every screen; it goes back up only where isCanBackToUpperActivity.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        onRegisterEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        onUnregisterEvent();
        cancelLoadingDialog();
        // Cleared only if no other screen has become current meanwhile.
        if (ZActivityManager.getInstance().getCurrentActivity() == this) {
            ZActivityManager.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId() && isCanBackToUpperActivity()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 是否可以通过ActionBar返回上一级页面
     */
    protected boolean isCanBackToUpperActivity() {
        return true;
    }

    /**
     * init网络请求任务对象
     */
    protected NetworkTask initNetworkTask() {
        // Subclasses that call getNetworkTask() must override this, since the default returns
        // null.
        return null;
    }

    /**
     * 返回网络请求任务对象
     */
    protected NetworkTask getNetworkTask() {
        return mNetworkTask;
    }

    /**
     * 注册网络通信协议回调, called from onCreate
     */
    protected void onRegisterEvent() {
    }

    /**
     * 注销网络通信协议回调, called from onDestroy
     */
    protected void onUnregisterEvent() {
    }

    /**
     * At most one dialog is shown at a time. It is cancelable, and cancelling clears the field so
     * the next call shows a new dialog.
     */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            String loadingMsg = getResources().getString(R.string.network_loading_text);
            mLoadingDialog = ProgressDialog.show(this, "", loadingMsg, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mLoadingDialog = null;
                }
            });
        }
    }

    protected void cancelLoadingDialog() {
        // Does nothing when no dialog is showing, so callbacks can call it unconditionally.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
