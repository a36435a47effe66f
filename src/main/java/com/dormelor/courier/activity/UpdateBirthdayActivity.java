/*
 * Shows year, month and day spinners, driven by BirthdayAdapterController and preset to the date
 * the caller passes in. The chosen date is returned as a timestamp in seconds. The last date
 * arrives as three int extras and is applied to the controller in initView. The OK button turns
 * the selection into local midnight before finishing with RESULT_OK.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.BirthdayAdapterController;

import java.util.Calendar;

/**
 * 修改生日界面
 */
public class UpdateBirthdayActivity extends ZActionBarActivity {

    public static final String KEY_PARAM_LAST_YEAR = "KEY_PARAM_LAST_YEAR";   // 上次选择年份
    public static final String KEY_PARAM_LAST_MONTH = "KEY_PARAM_LAST_MONTH"; // 上次选择月份
    public static final String KEY_PARAM_LAST_DAY = "KEY_PARAM_LAST_DAY";     // 上次选择日期
    public static final String KEY_RESULT_PARAM_BIRTHDAY_TIMESTAMP =
            "KEY_RESULT_PARAM_BIRTHDAY_TIMESTAMP";  // 选择的生日时间戳（单位秒）

    private BirthdayAdapterController mBirthdayAdapterController;

    /**
     * Last chosen date from the intent. Each value stays 0 when its extra is absent or the intent
     * is null, and that 0 is handed to the controller unchanged.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mYear = intent.getIntExtra(KEY_PARAM_LAST_YEAR, 0);
            mMonth = intent.getIntExtra(KEY_PARAM_LAST_MONTH, 0);
            mDay = intent.getIntExtra(KEY_PARAM_LAST_DAY, 0);
        }
        setContentView(R.layout.activity_update_birthday);
        initView();
    }

    private void initView() {
        Spinner spinnerYear = (Spinner) findViewById(R.id.spinner_year);
        Spinner spinnerMonth = (Spinner) findViewById(R.id.spinner_month);
        Spinner spinnerDay = (Spinner) findViewById(R.id.spinner_day);
        mBirthdayAdapterController = new BirthdayAdapterController(this, spinnerYear, spinnerMonth, spinnerDay);
        mBirthdayAdapterController.setYear(mYear);
        mBirthdayAdapterController.setMonth(mMonth);
        mBirthdayAdapterController.setDay(mDay);

        Button btnOK = (Button) findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int birthYear = mBirthdayAdapterController.getSelectedYear();
                int birthMonth = mBirthdayAdapterController.getSelectedMonth();
                int birthDay = mBirthdayAdapterController.getSelectedDay();
                // The controller returns -1 for a spinner with no selection. If any of the three
                // is missing, the screen stays open with a tip.
                if ((-1 == birthYear) || (-1 == birthMonth)
                        || (-1 == birthDay)) {
                    UIUtility.showTip("请输入出生日期");
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based, so the month is shifted down by one. For
                    // example, year Y, month 3, day 15 becomes set(Y, 2, 15, 0, 0, 0), the 15th of
                    // March at 00:00:00 in the device's default time zone.
                    calendar.set(birthYear, birthMonth - 1, birthDay, 0, 0, 0);
                    // Dividing by 1000 converts milliseconds to seconds, the unit this result key
                    // carries. Integer division also drops the milliseconds that set leaves over
                    // from getInstance.
                    long birthdayTimestamp = calendar.getTimeInMillis() / 1000;
                    Intent intent = new Intent();
                    intent.putExtra(KEY_RESULT_PARAM_BIRTHDAY_TIMESTAMP, birthdayTimestamp);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
