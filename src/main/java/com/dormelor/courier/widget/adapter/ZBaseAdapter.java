/*
 * Base for list adapters that load their rows over the network. The constructor asks the subclass
 * for a NetworkTask through initNetworkTask, then calls onRegisterEvent; subclasses later reach
 * the task through getNetworkTask. It also shows and closes one cancelable loading dialog at a
 * time.
 */
package com.dormelor.courier.widget.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormelor.courier.R;
import com.dormelor.courier.network.task.NetworkTask;

/**
 * 列表项适配器基类
 */
public class ZBaseAdapter extends BaseAdapter {
    
    private ProgressDialog mLoadingDialog; // 数据加载对话框
    private NetworkTask mNetworkTask; // 网络请求任务对象
    protected Context mContext;

    public ZBaseAdapter(Context context) {
        // initNetworkTask and onRegisterEvent run here, before the subclass constructor body and
        // field initializers, so their overrides must not depend on subclass fields.
        mContext = context;
        initData(context);
        onRegisterEvent();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    private void initData(Context context) {
        // 初始化网络请求任务对象
        mNetworkTask = initNetworkTask();
    }
    
    /**
     * init网络请求任务对象
     *
     */
     protected NetworkTask initNetworkTask() {
        // Without an override the adapter has no task and getNetworkTask returns null.
        return null;
    }

    /**
     * 返回网络请求任务对象
     *
     * @return 网络请求任务对象
     */
    protected NetworkTask getNetworkTask() {
        return mNetworkTask;
    }

    /**
     * 注册网络通信协议回调
     *
     */
    public void onRegisterEvent() {
    }
    
    /**
     * 注销网络通信协议回调
     * 
     */
    public void onUnregisterEvent() {
    }

    protected void showLoadingDialog() {
        // A second call while a dialog is showing does nothing.
        if (mLoadingDialog == null) {
            String loadingMsg = mContext.getResources().getString(R.string.network_loading_text);
            // The user can cancel it; the cancel listener clears the field so the next call
            // creates a new dialog.
            mLoadingDialog = ProgressDialog.show(mContext, "", loadingMsg, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mLoadingDialog = null;
                }
            });
        }
    }

    protected void cancelLoadingDialog() {
        if (mLoadingDialog != null) {
            // Clearing the field after cancel lets showLoadingDialog create a fresh dialog next
            // time.
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

}
