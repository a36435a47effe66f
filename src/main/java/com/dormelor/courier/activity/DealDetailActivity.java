/*
 * Lists the courier's deal records page by page. The first 20 are fetched on create with no date
 * range, and each scroll to the list's end asks for the next page until a short or empty page
 * marks the list finished. Replies come back through networkAPICallback, which turns each record
 * into a row and appends it to the adapter. mIsLoading blocks a second request while one is out,
 * and mLoadingTag lets the callback drop replies to replaced requests. Confirming dates in the
 * filter dialog switches to range mode, empties the list and restarts paging at page 1 with that
 * range.
 */
package com.dormelor.courier.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.DealDetailItemData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchDealDetailResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.TimeUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.DealDetailListAdapter;
import com.dormelor.courier.widget.adapter.data.DealDetailListItemData;
import com.dormelor.courier.widget.view.BeginEndDateDialog;
import com.dormelor.courier.widget.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DealDetailActivity extends ZActionBarActivity implements INetworkAPI,
        LoadMoreListView.ILoadMoreListView, BeginEndDateDialog.IBeginEndDateDialog {

    /**
     * Passed with each request, each time as a copy of its own that the callback matches to the
     * latest request.
     */
    public static final String TAG_FETCH_PAGE_ITEM_LIST = "TAG_FETCH_PAGE_ITEM_LIST";
    public static final String TAG_FETCH_PAGE_RANGE_ITEM_LIST = "TAG_FETCH_PAGE_RANGE_ITEM_LIST";

    /**
     * Rows asked for per page; a reply with fewer rows than this, e.g. 13, is taken as the last
     * page.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Selected range in seconds since the epoch, not milliseconds; it prefills the filter dialog
     * and, in range mode, is sent with every later page request.
     */
    private Long mDateRangeBeginTime;
    private Long mDateRangeEndTime;

    /**
     * UI
     */
    private BeginEndDateDialog mBeginEndDateDialog;


    /**
     * Data
     */
    private int mCurrentPageFetched = 1;
    /**
     * Set once a short or empty page arrives; onLoadingMore then sends nothing until a new date
     * range clears it.
     */
    private boolean mIsPageFinished = false;
    /**
     * True from sending a request until its reply or failure reaches the callback, so scrolling
     * cannot send a second page request while one is still out.
     */
    private boolean mIsLoading = false;
    /**
     * The tag of the latest request. A reply under another tag answers a request that a newer one
     * (a new date range) replaced, and is dropped.
     */
    private Object mLoadingTag;
    /**
     * NORMAL pages without a date range; RANGE_DATE sends the stored range with each page.
     */
    private Mode mMode = Mode.NORMAL;

    private LoadMoreListView mListView;
    private DealDetailListAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_deal_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        // The filter item opens the date dialog and is consumed here; every other item goes to the
        // base class.
        if (item.getItemId() == R.id.filter) {
            handleFilter();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    private void handleFilter() {
        // A new dialog each time, prefilled with the current range; onOKButtonClicked reads the
        // chosen dates back through this field.
        mBeginEndDateDialog = new BeginEndDateDialog(this, mDateRangeBeginTime, mDateRangeEndTime);
        mBeginEndDateDialog.delegate = this;
        mBeginEndDateDialog.show();
    }


    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {
        // Replies of this message type are delivered to networkAPICallback.
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_DEAL_DETAIL_LIST, this);
    }

    @Override
    protected void onUnregisterEvent() {
        getNetworkTask().unregisterEvent(this);
    }

    private void initView() {
        initFilterDate();
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.delegate = this;
        mListAdapter = new DealDetailListAdapter(this, mListView);
        // The footer shows loading from the start, since page 1 is requested right away.
        mListView.showFooterLoadingView();
        mListView.setAdapter(mListAdapter);
        showLoadingDialog();
        // The first request is page 1 with no range, even though initFilterDate has just set a
        // default one.
        mMode = Mode.NORMAL;
        mCurrentPageFetched = 1;
        fetchDealDetailList(mCurrentPageFetched, PAGE_SIZE, TAG_FETCH_PAGE_ITEM_LIST);
    }

    private void initFilterDate() {
        // date range filter: from the start of the day one month ago until the end of today
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Seconds, not milliseconds; the milliseconds left from the current time are dropped by
        // the division. E.g. at 10:00 on 15 March, end is 15 March 23:59:59 and begin is 15
        // February 00:00:00; from 31 March the month step lands on the last day of February.
        long end = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long begin = calendar.getTimeInMillis() / 1000;

        // These values only prefill the dialog; the first fetch in initView sends no range.
        mDateRangeBeginTime = begin;
        mDateRangeEndTime = end;
    }

    private void fetchDealDetailList(int page, int size, Long begin, Long end, Object tag) {

        // setting loading protocol with lock mIsLoading
        mIsLoading = true;
        mLoadingTag = new String((String) tag);

        long userID = UserManager.getInstance().getUserID();

        // The copied tag travels with the request and is read back from the response in the
        // callback.
        getNetworkTask().fetchDealDetailList(userID, page, size, begin, end, mLoadingTag);
    }

    private void fetchDealDetailList(int page, int size, Object tag) {
        // Passes null for both ends of the range, the form normal mode uses.
        fetchDealDetailList(page, size, null, null, tag);
    }

    private void handlePageFinished() {
        // The footer switches to its finished view and onLoadingMore stops requesting.
        mIsPageFinished = true;
        mListView.showFooterFinishedView();
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {

        // Cleared before the error check, so a failed request does not block the next scroll. A
        // reply to a replaced request changes nothing, and the dialog stays up for the latest one.
        if (NetworkMessageType.Z_MSG_FETCH_DEAL_DETAIL_LIST == msgType) {
            if (responseData.getTag() != mLoadingTag) {
                return;
            }
            // finished loading
            mIsLoading = false;
        }

        if (errorInfo == null) {
            if (NetworkMessageType.Z_MSG_FETCH_DEAL_DETAIL_LIST == msgType && responseData instanceof FetchDealDetailResponseData) {
                FetchDealDetailResponseData data = (FetchDealDetailResponseData) responseData;
                // A null list adds nothing and does not end the list, so the next scroll asks for
                // the following page.
                if (data.dealDetailItemDataList == null) {
                    // do nothing
                } else {
                    List<DealDetailListItemData> itemdataList = new ArrayList<>();

                    int total = data.total;

                    int size = data.dealDetailItemDataList.size();
                    if (size > 0) {
                        for (int i = 0; i < size; ++i) {
                            DealDetailItemData dealDetailItemData = data.dealDetailItemDataList.get(i);
                            DealDetailListItemData itemData = new DealDetailListItemData();
                            itemData.dealType = dealDetailItemData.getDealType();
                            // Server time is in seconds and the row keeps milliseconds;
                            // multiplying by 1000L does the product in long arithmetic.
                            itemData.setDealTimeMillisTimestamp(dealDetailItemData.dealTime * 1000L);
                            itemData.totalBalance = dealDetailItemData.getBalance();
                            itemData.dealPrice = dealDetailItemData.getAmount();
                            itemData.moneyFlowType = dealDetailItemData.getMoneyFlowType();
                            itemdataList.add(itemData);
                        }

                        // Rows are appended after those already shown; the list is only emptied
                        // when a new date range is confirmed.
                        mListAdapter.addListItemDatas(itemdataList);
                        mListAdapter.notifyDataSetChanged();

                        // E.g. 20 rows means more may follow; 13 rows means this was the last
                        // page.
                        if (size < PAGE_SIZE) {
                            // page finished
                            handlePageFinished();
                        }
                    } else {
                        // page finished
                        handlePageFinished();
                    }
                }
            }
        } else {
            // The failed page is asked for again by the next scroll; a failed first page stays at
            // page 1.
            if (mCurrentPageFetched > 1) {
                // E.g. page 3 fails: the counter drops to 2, and the next scroll's pre-increment
                // asks for page 3 again.
                mCurrentPageFetched--;
            }
            // Network failures show no tip; other errors show the server's description.
            if (!errorInfo.isNetworkError) {
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }
        }

        // Runs for every reply that passed the tag check, on success and on failure alike.
        cancelLoadingDialog();
    }

    private void showDateRangeView(long begin, long end) {
        // Stored for onLoadingMore, which sends this range with later pages in range mode.
        mDateRangeBeginTime = begin;
        mDateRangeEndTime = end;
        View v = findViewById(R.id.view_date_range);
        v.setVisibility(View.VISIBLE);
        TextView textView = (TextView) v.findViewById(R.id.text_begin_date);
        // The range is kept in seconds, so it is multiplied by 1000 before formatting.
        textView.setText(TimeUtility.getFormatDate(begin * 1000));
        textView = (TextView) v.findViewById(R.id.text_end_date);
        textView.setText(TimeUtility.getFormatDate(end * 1000));
    }

    @Override
    public void onLoadingMore() {
        // Sends nothing while a request is out or after the last page; the counter is raised
        // before the call, so the request asks for the next page.
        if (!mIsPageFinished && !mIsLoading) {
            if (Mode.RANGE_DATE == mMode) {
                fetchDealDetailList(++mCurrentPageFetched, PAGE_SIZE, mDateRangeBeginTime, mDateRangeEndTime, TAG_FETCH_PAGE_RANGE_ITEM_LIST);
            } else {
                fetchDealDetailList(++mCurrentPageFetched, PAGE_SIZE, TAG_FETCH_PAGE_ITEM_LIST);
            }
        }
    }

    @Override
    public void onOKButtonClicked() {
        // Only a dialog opened by handleFilter can confirm; without one the click does nothing.
        if (mBeginEndDateDialog != null) {
            if (!mBeginEndDateDialog.isBeginDateValid() ||
                    !mBeginEndDateDialog.isEndDateValid()) {
                UIUtility.showTip("请设置正确的日期");
            } else {
                int beginYear = mBeginEndDateDialog.getBeginDateYear();
                int beginMonth = mBeginEndDateDialog.getBeginDateMonth();
                int beginDay = mBeginEndDateDialog.getBeginDateDay();
                int endYear = mBeginEndDateDialog.getEndDateYear();
                int endMonth = mBeginEndDateDialog.getEndDateMonth();
                int endDay = mBeginEndDateDialog.getEndDateDay();

                Calendar calendar = Calendar.getInstance();
                // Calendar months count from zero, so the dialog's month is lowered by one; set
                // leaves milliseconds untouched, and the division by 1000 drops them.
                calendar.set(beginYear, beginMonth - 1, beginDay, 0, 0, 0);
                long beginTime = calendar.getTimeInMillis() / 1000;

                // The end is 23:59:59 of the chosen day, so the range covers that whole day.
                calendar.set(endYear, endMonth - 1, endDay, 23, 59, 59);
                long endTime = calendar.getTimeInMillis() / 1000;

                // Rows from the earlier mode or range are cleared before the new page 1 arrives.
                mListAdapter.setListItemDatas(null);
                mListAdapter.notifyDataSetChanged();

                showLoadingDialog();

                // Also stores the range in the fields onLoadingMore reads for later pages.
                showDateRangeView(beginTime, endTime);

                mMode = Mode.RANGE_DATE;

                // Paging restarts at page 1. The finished flag must be cleared and the loading
                // footer shown again, or a list that had already ended would never load more.
                mCurrentPageFetched = 1;
                mIsPageFinished = false;
                mListView.showFooterLoadingView();
                fetchDealDetailList(mCurrentPageFetched, PAGE_SIZE, beginTime, endTime, TAG_FETCH_PAGE_RANGE_ITEM_LIST);
            }
        }
    }

    @Override
    public void onCancelButtonClicked() {
    }

    public enum Mode {
        NONE,
        NORMAL,
        RANGE_DATE,
    }
}
