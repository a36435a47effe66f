/*
 * Wraps an AlertDialog that lets the user pick a begin date and an end date, each from a year,
 * month and day spinner trio run by its own BirthdayAdapterController. The constructor inflates
 * the layout, builds the dialog and wires both controllers, optionally preselecting dates given as
 * second-based timestamps. The OK and Cancel buttons forward to the optional delegate. The
 * delegate then reads the choice through the getters and checks it with the validity methods,
 * since the dialog keeps no copy of the selection.
 */
package com.dormelor.courier.widget.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.dormelor.courier.R;
import com.dormelor.courier.widget.adapter.BirthdayAdapterController;

import java.util.Calendar;

/**
 * Description:开始，截止日期选择对话框
 *      1. 包含层级关系：BirthdayAdapterController
 */
public class BeginEndDateDialog {

    // <editor-fold desc="Delegate Methods">
    public interface IBeginEndDateDialog{
        /**
         * Called from the positive button; the getters read the live spinners, so reading them
         * here gives the confirmed choice.
         */
        public void onOKButtonClicked();
        public void onCancelButtonClicked();
    }
    /**
     * Optional listener; when it is null the buttons only close the dialog, which AlertDialog does
     * after either button's click.
     */
    public IBeginEndDateDialog delegate;
    // </editor-fold>

    private AlertDialog.Builder mBuilder;
    /**
     * Created lazily by show from the configured builder.
     */
    private AlertDialog mDialog;
    /**
     * An Activity rather than a plain Context, because its layout inflater builds the content
     * view.
     */
    private Activity mContext;
    private BirthdayAdapterController mBeginDateAdapterController;
    private BirthdayAdapterController mEndDateAdapterController;
    /**
     * Inflated once and holds the spinners of both controllers; a view can be attached to only one
     * dialog.
     */
    private View mContentView;

    public BeginEndDateDialog(Activity context){
        mContext = context;
        initView(null,null);
    }
    /**
     * beginDate and endDate are in seconds; both must be non-null for either one to be
     * preselected.
     */
    public BeginEndDateDialog(Activity context, Long beginDate, Long endDate){
        mContext = context;
        initView(beginDate,endDate);
    }
    // 读取开始日期
    public int getBeginDateYear(){
        // Returns whatever the begin controller reports; isBeginDateValid treats -1 in any of the
        // three parts as no date.
        return mBeginDateAdapterController.getSelectedYear();
    }
    public int getBeginDateMonth(){
        return mBeginDateAdapterController.getSelectedMonth();
    }
    public int getBeginDateDay(){
        return mBeginDateAdapterController.getSelectedDay();
    }

    // 读取截止日期
    public int getEndDateYear(){
        return mEndDateAdapterController.getSelectedYear();
    }
    public int getEndDateMonth(){
        return mEndDateAdapterController.getSelectedMonth();
    }
    public int getEndDateDay(){
        return mEndDateAdapterController.getSelectedDay();
    }

    // 属性：开始日期是否有效
    public boolean isBeginDateValid(){
        // Valid only when all three parts are set: year and day chosen but month -1 makes the
        // whole date invalid.
        int year = mBeginDateAdapterController.getSelectedYear();
        int month = mBeginDateAdapterController.getSelectedMonth();
        int day = mBeginDateAdapterController.getSelectedDay();
        return (-1 != year &&
                -1 != month &&
                -1 != day);
    }

    // 属性：截止日期是否有效
    public boolean isEndDateValid(){
        int year = mEndDateAdapterController.getSelectedYear();
        int month = mEndDateAdapterController.getSelectedMonth();
        int day = mEndDateAdapterController.getSelectedDay();
        return (-1 != year &&
                -1 != month &&
                -1 != day);
    }

    public void show(){
        // The AlertDialog is created on the first call and shown again on later ones, since the
        // content view can sit in one dialog only.
        if (null == mDialog) {
            mDialog = mBuilder.create();
        }
        mDialog.show();
    }

    /**
     * Order matters: the view is inflated before initBeginDate and initEndDate look up their
     * spinners inside mContentView, and the controllers must exist before the preset dates are
     * pushed into them.
     */
    private void initView(Long beginDate,Long endDate){
        mBuilder = new AlertDialog.Builder(mContext);
        mContentView = mContext.getLayoutInflater().inflate(R.layout.begin_end_date_dialog, null);
        mBuilder.setView(mContentView).
                setTitle(mContext.getResources().getString(R.string.deal_detail_menu_filter_text)).
                setPositiveButton(mContext.getResources().getString(R.string.alert_dialog_btn_ok_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(null != delegate){
                            delegate.onOKButtonClicked();
                        }
                    }
                }).
                setNegativeButton(mContext.getResources().getString(R.string.alert_dialog_btn_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(null != delegate){
                            delegate.onCancelButtonClicked();
                        }
                    }
                });

        initBeginDate(mContext);
        initEndDate(mContext);

        // If either date is missing, nothing is preset and both controllers keep the selection
        // they start with.
        if((beginDate != null && endDate != null)) {
            Calendar cal = Calendar.getInstance();
            // Seconds are scaled to milliseconds; Calendar uses the device's default time zone, so
            // the day shown follows local time.
            cal.setTimeInMillis(beginDate * 1000);

            int beginDateYear = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so January comes back as 0 and is stored as 1.
            int beginDateMonth = cal.get(Calendar.MONTH) + 1;
            int beginDateDay = cal.get(Calendar.DAY_OF_MONTH);

            // TODO:尚未对数据进行有效性检查
            mBeginDateAdapterController.setYear(beginDateYear);
            mBeginDateAdapterController.setMonth(beginDateMonth);
            mBeginDateAdapterController.setDay(beginDateDay);

            // The same Calendar is reused; setting new millis recomputes all its fields for the
            // end date.
            cal.setTimeInMillis(endDate * 1000);

            int endDateYear = cal.get(Calendar.YEAR);
            int endDateMonth = cal.get(Calendar.MONTH) + 1;
            int endDateDay = cal.get(Calendar.DAY_OF_MONTH);

            // TODO:尚未对数据进行有效性检查
            mEndDateAdapterController.setYear(endDateYear);
            mEndDateAdapterController.setMonth(endDateMonth);
            mEndDateAdapterController.setDay(endDateDay);
        }

    }

    private void initBeginDate(Context context){
        Spinner spinnerYear = (Spinner)mContentView.findViewById(R.id.spinner_begin_year);
        Spinner spinnerMonth = (Spinner)mContentView.findViewById(R.id.spinner_begin_month);
        Spinner spinnerDay = (Spinner)mContentView.findViewById(R.id.spinner_begin_day);
        // Each controller gets its own three spinners, so the begin and end selections stay
        // independent.
        mBeginDateAdapterController = new BirthdayAdapterController(context,spinnerYear,spinnerMonth,spinnerDay);
    }

    private void initEndDate(Context context){
        Spinner spinnerYear = (Spinner)mContentView.findViewById(R.id.spinner_end_year);
        Spinner spinnerMonth = (Spinner)mContentView.findViewById(R.id.spinner_end_month);
        Spinner spinnerDay = (Spinner)mContentView.findViewById(R.id.spinner_end_day);
        mEndDateAdapterController = new BirthdayAdapterController(context,spinnerYear,spinnerMonth,spinnerDay);
    }
}
