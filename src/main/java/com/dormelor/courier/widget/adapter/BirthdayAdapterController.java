/*
 * Turns three Spinners into a birthday picker. The year list holds the current year and the 99
 * years before it, the months run from 1 to 12, and the day list is rebuilt whenever year or month
 * changes so it matches that month's real length. Each adapter's position 0 is a placeholder with
 * key -1, so list index i sits at spinner position i+1. Spinner listeners and the public setters
 * all go through the handle methods, which store the chosen key for the getters, where -1 means
 * not chosen.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dormelor.courier.R;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class BirthdayAdapterController {
    private Spinner mSpinnerYear;
    private Spinner mSpinnerMonth;
    private Spinner mSpinnerDay;
    private Context mContext;
    private ArrayAdapter<KeyValue> mAdapterYear;
    private ArrayAdapter<KeyValue> mAdapterMonth;
    private ArrayAdapter<KeyValue> mAdapterDay;
    private List<KeyValue> mYearKeyValueList;
    private List<KeyValue> mMonthKeyValueList;
    private List<KeyValue> mDayKeyValueList;
    /**
     * -1 means unset. Choosing a placeholder item writes -1 back through the handlers.
     */
    private int yearSelected = -1;
    private int monthSelected = -1;
    private int daySelected = -1;
    private static final String YEAR_TEXT_DEFAULT = "年";
    private static final String MONTH_TEXT_DEFAULT = "月";
    private static final String DAY_TEXT_DEFAULT = "日";

    public BirthdayAdapterController(Context context, Spinner spinnerYear, Spinner spinnerMonth,
                                     Spinner spinnerDay) {
        mContext = context;
        mSpinnerYear = spinnerYear;
        mSpinnerMonth = spinnerMonth;
        mSpinnerDay = spinnerDay;
        // The adapters must exist before initData, which fills them and attaches them to the
        // spinners.
        mAdapterYear = new ArrayAdapter<KeyValue>(mContext, android.R.layout.simple_spinner_item);
        mAdapterMonth = new ArrayAdapter<KeyValue>(mContext, android.R.layout.simple_spinner_item);
        mAdapterDay = new ArrayAdapter<KeyValue>(mContext, android.R.layout.simple_spinner_item);
        initData();
    }

    public int getSelectedYear() {
        return yearSelected;
    }

    public int getSelectedMonth() {
        return monthSelected;
    }

    public int getSelectedDay() {
        return daySelected;
    }

    public void setYear(int year) {
        // findItemIndex returns index -1 for an unknown year, and the call then does nothing. For
        // example, nowYear - 5 is at index 5 and is selected at position 6.
        Pair<KeyValue, Integer> result = findItemIndex(mYearKeyValueList, year);
        KeyValue findItem = result.first;
        int findIndex = result.second;
        if (-1 != findIndex) {
            mSpinnerYear.setSelection(findIndex + 1);
            // Calling the handler directly updates the stored value and the day list at once,
            // without waiting for the spinner callback.
            handleYearSelected(findItem);
        }
    }

    public void setMonth(int month) {
        Pair<KeyValue, Integer> result = findItemIndex(mMonthKeyValueList, month);
        KeyValue findItem = result.first;
        int findIndex = result.second;
        if (-1 != findIndex) {
            mSpinnerMonth.setSelection(findIndex + 1);
            handleMonthSelected(findItem);
        }
    }

    public void setDay(int day) {
        // mDayKeyValueList stays null until a valid year and month have both been handled, so
        // setYear and setMonth must come before setDay.
        Pair<KeyValue, Integer> result = findItemIndex(mDayKeyValueList, day);
        KeyValue findItem = result.first;
        int findIndex = result.second;
        if (-1 != findIndex) {
            mSpinnerDay.setSelection(findIndex + 1);
            handleDaySelected(findItem);
        }
    }

    /**
     * Linear search returning the first item whose key matches. It yields (null, -1) when no item
     * matches.
     */
    private Pair<KeyValue, Integer> findItemIndex(List<KeyValue> keyValueList, int targetValue) {
        KeyValue findKeyValue = null;
        int findIndex = -1;
        int size = keyValueList.size();
        for (int i = 0; i < size; i++) {
            KeyValue tempKeyValue = keyValueList.get(i);
            if (tempKeyValue.key == targetValue) {
                findKeyValue = tempKeyValue;
                findIndex = i;
                break;
            }
        }
        return new Pair<KeyValue, Integer>(findKeyValue, findIndex);
    }

    private void handleYearSelected(KeyValue data) {
        int key = data.key;
        yearSelected = key;
        // A new year can change February's length, so the day list is rebuilt.
        handleDayOfMonth();
    }

    private void handleMonthSelected(KeyValue data) {
        int key = data.key;
        monthSelected = key;
        handleDayOfMonth();
    }

    private void handleDaySelected(KeyValue data) {
        int key = data.key;
        // Choosing a day changes no other list.
        daySelected = key;
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        //先初始化年份数据
        int i = 0;
        mYearKeyValueList = new LinkedList<KeyValue>();
        // Years are listed in descending order from the current year, 100 entries in all.
        for (i = 0; i < 100; i++) {
            int key = nowYear - i;
            String value = String.valueOf(key);
            mYearKeyValueList.add(new KeyValue(key, value));
        }

        initAdapter(mYearKeyValueList, mAdapterYear, mSpinnerYear, YEAR_TEXT_DEFAULT);
        final Spinner yearSpinner = mSpinnerYear;
        yearSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KeyValue data = (KeyValue)yearSpinner.getSelectedItem();
                handleYearSelected(data);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //再初始化月份数据
        mMonthKeyValueList = new LinkedList<KeyValue>();
        // Month keys run from 1 to 12, not Calendar's zero-based values. handleDayOfMonth
        // subtracts 1 before using them.
        for (i = 0; i < 12; i++) {
            int key = i + 1;
            String value = String.valueOf(key);
            mMonthKeyValueList.add(new KeyValue(key, value));
        }

        initAdapter(mMonthKeyValueList, mAdapterMonth, mSpinnerMonth, MONTH_TEXT_DEFAULT);
        final Spinner monthSpinner = mSpinnerMonth;
        monthSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KeyValue data = (KeyValue)monthSpinner.getSelectedItem();
                handleMonthSelected(data);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //日数据在年月选定后再填充
        initAdapter(null, mAdapterDay, mSpinnerDay, DAY_TEXT_DEFAULT);
        final Spinner daySpinner = mSpinnerDay;
        daySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KeyValue data = (KeyValue)daySpinner.getSelectedItem();
                handleDaySelected(data);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initAdapter(List<KeyValue> keyValues, ArrayAdapter<KeyValue> targetAdapter,
                             Spinner targetSpinner,
                             String defaultText) {
        // initAdapter sets the dropdown layout and attaches the adapter once. Later refills go
        // through setData, which only notifies the already attached adapter.
        targetAdapter.setDropDownViewResource(R.layout.z_spinner_dropdown_item);

        resetAdapterDefaultItem(targetAdapter, defaultText);

        if (null != keyValues && keyValues.size() > 0) {
            int count = keyValues.size();
            for (int i = 0; i < count; i++) {
                KeyValue item = keyValues.get(i);
                targetAdapter.add(item);
            }
        }

        targetSpinner.setAdapter(targetAdapter);
    }

    private void setData(List<KeyValue> keyValues, ArrayAdapter<KeyValue> targetAdapter,
                         String defaultText) {

        resetAdapterDefaultItem(targetAdapter, defaultText);

        if (null != keyValues && keyValues.size() > 0) {
            int count = keyValues.size();
            for (int i = 0; i < count; i++) {
                KeyValue item = keyValues.get(i);
                targetAdapter.add(item);
            }
        }
        targetAdapter.notifyDataSetChanged();
    }

    //依据月份处理每个月份包含的天数
    private void handleDayOfMonth() {
        // The day list is cut back to the placeholder on every call, whether or not year and month
        // are valid.
        resetAdapterDefaultItem(mAdapterDay, DAY_TEXT_DEFAULT);

        if (isYearSetValid() && isMonthSetValid()) {
            Calendar calendar = Calendar.getInstance();
            // Day 1 first, so today's 29th to 31st cannot roll a shorter month into the next.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, yearSelected);
            calendar.set(Calendar.MONTH, monthSelected - 1); //从0开始
            // getActualMaximum accounts for month length and leap years, so February gives 29 in a
            // leap year and 28 otherwise.
            int daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); //获取当前天数上限

            if (daySelected <= daysOfMonth) {
                // Because of the placeholder offset, day key k sits at position k. A kept day is
                // selected only if it still fits the new month.
                mSpinnerDay.setSelection(daySelected);
            }

            List<KeyValue> tempKeyValues = new LinkedList<KeyValue>();
            mDayKeyValueList = tempKeyValues;
            for (int i = 0; i < daysOfMonth; i++) {
                int tempKey = i + 1;
                String tempValue = String.valueOf(tempKey);
                tempKeyValues.add(new KeyValue(tempKey, tempValue));
                // Each pass refills the adapter with the list built so far. After the last pass it
                // holds the placeholder followed by days 1 to daysOfMonth.
                setData(tempKeyValues, mAdapterDay, DAY_TEXT_DEFAULT);
            }
        }else {
            // When either year or month is unset, the day spinner returns to its placeholder.
            mSpinnerDay.setSelection(0);
        }
    }

    private void resetAdapterDefaultItem(ArrayAdapter<KeyValue> adapter, String defaultText) {
        adapter.clear();
        // The placeholder key is -1, matching the unset value of the selection fields.
        adapter.add(new KeyValue(-1, defaultText));
    }

    private boolean isYearSetValid() {
        return -1 != yearSelected;
    }

    private boolean isMonthSetValid() {
        return -1 != monthSelected;
    }

    private class KeyValue {
        public int key;
        public String value;
        public KeyValue(int key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows toString(), so spinner rows display the text value rather than
            // the key.
            return value;
        }
    }

}
