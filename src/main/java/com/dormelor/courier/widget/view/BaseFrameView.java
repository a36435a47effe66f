/*
 * Base FrameLayout for custom views that may own a NetworkTask and show a modal loading dialog. A
 * subclass supplies its task by overriding initNetworkTask, which every constructor calls once.
 * onRegisterEvent and onUnregisterEvent are empty hooks for subclasses, and showLoadingDialog and
 * cancelLoadingDialog manage one dialog held in a field.
 */
package com.dormelor.courier.widget.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dormelor.courier.R;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.network.task.NetworkTask;

/**
 * Description:所有FrameView的基类
 */
public class BaseFrameView extends FrameLayout{
    
    private NetworkTask mNetworkTask;
    private ProgressDialog mLoadingDialog;

    public BaseFrameView(Context context) {
        super(context);
        initView(context);
    }
    public BaseFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
        // This runs inside the superclass constructor, before a subclass's fields are initialised
        // or its constructor body runs, so an override of initNetworkTask must not depend on
        // subclass state.
        mNetworkTask = initNetworkTask();
    }
    
    /**
     * 子类可以有自己的NetworkTask
     */
    protected NetworkTask initNetworkTask() {
        // By default there is no task, so getNetworkTask returns null unless a subclass overrides
        // this.
        return null;
    }
    
    protected NetworkTask getNetworkTask() {
        return mNetworkTask;
    }
    
    public void onRegisterEvent() {
        
    }
    
    public void onUnregisterEvent() {
        
    }
    
    protected void showLoadingDialog() {
        // While a dialog is held, repeated calls do nothing, so overlapping loads share one
        // dialog.
        if(mLoadingDialog == null) {
            String loadingMsg = getResources().getString(R.string.network_loading_text);
            // Arguments: empty title, indeterminate progress, cancelable by the user; the cancel
            // listener only logs.
            mLoadingDialog = ProgressDialog.show(
                    getContext(), "", loadingMsg, true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ZLog.d("zzbTest Cancel Loading Dialog");
                        }
                    });
        }
    }
    
    protected void cancelLoadingDialog() {
        if(mLoadingDialog != null){
            mLoadingDialog.cancel();
            // Clearing the field lets the next showLoadingDialog create a fresh dialog.
            mLoadingDialog = null;
        }
    }
}
