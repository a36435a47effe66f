/*
 * Shows the MsgCenterType.ALL message list inside a swipe-to-refresh, load-more list. initView
 * links two delegates back to this view: the LoadMoreListView reports reaching the end through
 * onLoadingMore, and MsgAllListAdapter reports results through onFetchListFinished and
 * onPageFinished. Refresh and fetchList restart the adapter's fetch, and the adapter also handles
 * paging; this view only drives the footer, the refresh spinner and the loading dialog.
 */
package com.dormelor.courier.widget.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dormelor.courier.R;
import com.dormelor.courier.enumeration.MsgCenterType;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.MsgAllListAdapter;

public class FrameMsgTabAllView extends SwipeRefreshLoadMoreListView
        implements MsgAllListAdapter.IListAdapter, INetworkAPI, LoadMoreListView.ILoadMoreListView {

    private LoadMoreListView mListView;
    private MsgAllListAdapter mListAdapter;

    private NetworkTask mNetworkTask;
    private ProgressDialog mLoadingDialog;

    public FrameMsgTabAllView(Context context) {
        super(context);
        initView(context);
    }

    public FrameMsgTabAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FrameMsgTabAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void updateList() {
        this.mListAdapter.updateList();
    }

    /**
     * Reached from onRefresh and from FrameMsgCenterView when this tab is chosen; the adapter
     * makes the request with the argument 1.
     */
    public void fetchList() {
        this.mListAdapter.fetchList(1);
    }

    private void initView(Context context) {
        mNetworkTask = new NetworkTask();

        // Runs after the superclass constructor, so the id is looked up in the hierarchy that
        // constructor built, and the cast expects a LoadMoreListView there.
        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list);
        listView.delegate = this;

        mListView = listView;

        // The footer starts in its loading state; onPageFinished later switches it to the finished
        // view.
        listView.showFooterLoadingView();

        Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.list_divider_transparent));
        listView.setDivider(colorDrawable);
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.home_list_divider_height));

        mListAdapter = new MsgAllListAdapter(context, MsgCenterType.ALL, listView);
        mListAdapter.delegate = this;
        listView.setAdapter(mListAdapter);
    }

    @Override
    public void onRefresh() {
        // Restores the loading footer, because an earlier onPageFinished may have left the
        // finished footer showing.
        mListView.showFooterLoadingView();
        fetchList();
    }

    @Override
    public void onLoadingMore() {
        mListAdapter.onLoadingMore();
    }

    @Override
    public void onFetchListFinished(boolean isSuccess) {
        // The spinner stops whether or not the fetch succeeded, so a failed refresh does not leave
        // it running.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPageFinished() {
        mListView.showFooterFinishedView();
    }

    @Override
    protected void showLoadingDialog() {
        // The null check stops a second dialog from opening while one is held; cancelLoadingDialog
        // clears the field so a later call builds a fresh one.
        if (mLoadingDialog == null) {
            String loadingMsg = getResources().getString(R.string.network_loading_text);
            mLoadingDialog = ProgressDialog.show(getContext(), "", loadingMsg, true, true, new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ZLog.d("zzbTest Cancel Loading Dialog");
                }
            });
        }
    }

    @Override
    protected void cancelLoadingDialog() {
        if (mLoadingDialog != null){
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        // Network errors show no tip, and only a protocol error shows its sub-error description;
        // the dialog closes on every outcome, success included.
        if (errorInfo  != null) {
            if (!errorInfo.isNetworkError) {
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }
        }

        cancelLoadingDialog();
    }
}
