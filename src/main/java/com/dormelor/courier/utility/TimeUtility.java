/*
 * Converts between epoch timestamps and Chinese-labelled display strings. It builds second-based
 * timestamps from a local calendar date, splits a count of seconds into day, hour, minute and
 * second parts, formats millisecond timestamps with fixed patterns, and labels a moment as today,
 * yesterday or tomorrow relative to the device clock. Every method is static and keeps no state,
 * creating its own Calendar or SimpleDateFormat in the default time zone and locale. Callers must
 * mind the units, because some methods take seconds and others take milliseconds.
 */
package com.dormelor.courier.utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtility {

    /**
     * 获取当前时间戳(毫秒)
     * 同System.currentTimeMillis()
     */
    public static long getCurrentTimestampMillis() {
        return System.currentTimeMillis();
    }

    /**
     * @param year 1~
     * @param month 1~12
     * @param day 1~31
     *
     * @return 时间戳(秒)
     */
    public static long getTimestamp(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 becomes 0. set(...) does not clear
        // MILLISECOND, which keeps the current instant's value, and the division by 1000 drops it.
        calendar.set(year, month - 1, day, 0, 0, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    //获取格式化的剩余时间
    public static String getFormatRemainingTime(long secondsTime) {
        // Worked example: 90061 seconds gives 1 second, 1 minute, 1 hour and 1 day, which formats
        // as "1天1时1分1秒".
        long seconds = secondsTime % 60;
        long minutes = secondsTime / 60 % 60;
        long hours = secondsTime / 60 / 60 % 24;
        long days = secondsTime / 60 / 60 / 24;

        // Once a larger unit is printed, every smaller unit is printed even when it is zero, so
        // 86400 gives "1天0时0分0秒". Seconds are always appended, so 59 gives just "59秒".
        boolean isHasTimeHead = false;
        StringBuilder timeBuilder = new StringBuilder();
        if(days > 0){
            timeBuilder.append(days + "天");
            isHasTimeHead = true;
        }

        if(isHasTimeHead || hours > 0) {
            timeBuilder.append(hours + "时");
            isHasTimeHead = true;
        }

        if(isHasTimeHead || minutes > 0) {
            timeBuilder.append(minutes + "分");
        }

        timeBuilder.append(seconds + "秒");
        return timeBuilder.toString();
    }

    //获取秒级之间的格式化经过时间
    public static String getFormatPassedTime(long secondsTimeParam1, long secondsTimeParam2) {
        // The difference is the second argument minus the first, so the later time goes second.
        // The result shows at most two units. For example, 3700 gives "1小时1分钟", 125 gives "2分钟",
        // and 90061 gives "1天1小时" with the minutes dropped.
        long secondsTime = secondsTimeParam2 - secondsTimeParam1;
        long seconds = secondsTime % 60;
        long minutes = secondsTime / 60 % 60;
        long hours = secondsTime / 60 / 60 % 24;
        long days = secondsTime / 60 / 60 / 24;

        boolean isHasTimeHead = false;
        // Counts the units already printed. Minutes are appended only while fewer than two larger
        // units are present.
        int timeFormatCount = 0;
        StringBuilder timeBuilder = new StringBuilder();
        if(days > 0){
            timeBuilder.append(days + "天");
            isHasTimeHead = true;
            timeFormatCount++;
        }

        if(isHasTimeHead || hours > 0) {
            timeBuilder.append(hours + "小时");
            timeFormatCount++;
        }

        //如果时间单位个数小于2，则显示分钟
        if(timeFormatCount < 2) {
            timeBuilder.append(minutes + "分钟");
        }

        return timeBuilder.toString();
    }

    //获取秒级时间戳到当前的格式化经过时间
    public static String getFormatPassedTime(long secondsTimeParam) {
        Calendar calendar = Calendar.getInstance();
        // The seconds timestamp is scaled to milliseconds so it can be subtracted from the current
        // time, and the result is scaled back to seconds. A timestamp in the future yields a
        // negative difference. Formatting then follows the same two-unit rule as the two-argument
        // overload.
        long secondsTime = (calendar.getTimeInMillis() - secondsTimeParam * 1000) / 1000;
        long seconds = secondsTime % 60;
        long minutes = secondsTime / 60 % 60;
        long hours = secondsTime / 60 / 60 % 24;
        long days = secondsTime / 60 / 60 / 24;

        boolean isHasTimeHead = false;
        int timeFormatCount = 0;
        StringBuilder timeBuilder = new StringBuilder();
        if(days > 0){
            timeBuilder.append(days + "天");
            isHasTimeHead = true;
            timeFormatCount++;
        }

        if(isHasTimeHead || hours > 0) {
            timeBuilder.append(hours + "小时");
            timeFormatCount++;
        }

        //如果时间单位个数小于2，则显示分钟
        if(timeFormatCount < 2) {
            timeBuilder.append(minutes + "分钟");
        }

        return timeBuilder.toString();
    }

    //获取格式化的日期(精确到日期)
    public static String getFormatDate(long millisTimestamp) {
        // The pattern gives a zero-padded date in the default time zone, with a new formatter on
        // each call.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(millisTimestamp);
        return df.format(date);
    }

    //获取格式化的时间(今天、明天、昨天、 月 & 日  时 & 分)
    public static String getFormatTime1(long millisTimestamp) {
        // Delegates to the two-argument form with the year hidden.
        return getFormatTime1(millisTimestamp, false);
    }
    public static String getFormatTime1(long millisTimestamp, boolean isShowYear) {
        StringBuilder formatTimeBuilder = new StringBuilder();
        // The calendar first captures the current instant and its date fields. It is then reused
        // for the target timestamp, so the current values must be read before setTimeInMillis.
        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        long originCurrentTimestamp = calendar.getTimeInMillis();

        calendar.setTimeInMillis(millisTimestamp);
        long originOldTimestamp = calendar.getTimeInMillis();
        int oldYear = calendar.get(Calendar.YEAR);
        int oldMonth = calendar.get(Calendar.MONTH);
        int oldDay = calendar.get(Calendar.DAY_OF_MONTH);
        int oldHour = calendar.get(Calendar.HOUR_OF_DAY);
        int oldMinute = calendar.get(Calendar.MINUTE);

        // The date counts as today only when year, month and day all match. The time of day is
        // ignored.
        if (oldYear == currentYear && oldMonth == currentMonth && oldDay == currentDay) { //处理今天
            formatTimeBuilder.append("今天");
        }else {
            //先处理昨天
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long oldTimestamp = calendar.getTimeInMillis();
            // The target is truncated to its local midnight, and whole days are counted back from
            // now. The result is 1 when that midnight lies 24 to 48 hours before now. For example,
            // at 10:00 a target of 23:00 the day before has its midnight 34 hours back, giving 1
            // and "昨天". A target two days back gives 2, and a future target gives 0 or less, so
            // neither matches.
            long betweenDays = (originCurrentTimestamp - oldTimestamp) / (1000 * 3600 * 24);
            if (1 == betweenDays) {
                formatTimeBuilder.append("昨天");
            }else {
                //再处理明天
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long tempCurrentTimestamp = calendar.getTimeInMillis();
                // A fresh calendar is truncated to today's midnight, and whole days are counted
                // forward to the target. For example, a target of 08:00 the next day lies 32 hours
                // ahead, giving 1 and "明天".
                betweenDays = (originOldTimestamp - tempCurrentTimestamp) /(1000 * 3600 * 24);
                if (1 == betweenDays) {
                    formatTimeBuilder.append("明天");
                }else {
                    if (isShowYear) {
                        formatTimeBuilder.append(oldYear + "年");
                    }
                    // The stored month is zero-based, hence the +1. The year prefix appears only
                    // when isShowYear is set.
                    formatTimeBuilder.append((oldMonth + 1) + "月" + oldDay +"日");
                }
            }
        }

        // Every branch gets the same time suffix. Hour and minute are not zero-padded, so 9:05
        // today reads "今天 9时5分".
        formatTimeBuilder.append(" ");

        formatTimeBuilder.append(oldHour + "时");
        formatTimeBuilder.append(oldMinute + "分");

        return formatTimeBuilder.toString();
    }

    //获取格式化的日期(精确到时间)
    public static String getFormatDate2(long millisTimestamp) {
        // HH makes the hour use the 24-hour clock.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(millisTimestamp);
        return df.format(date);
    }

    //获取格式化的日期(精确到日期)
    public static String getFormatDate3(long millisTimestamp) {
        // Produces output identical to getFormatDate.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(millisTimestamp);
        return df.format(date);
    }

    //获取格式化的日期(精确到时分)
    public static String getFormatDate4(long millisTimestamp) {
        // Keeps only the 24-hour hour and minute, dropping the date.
        DateFormat df = new SimpleDateFormat("HH:mm");
        Date date = new Date(millisTimestamp);
        return df.format(date);
    }
}
