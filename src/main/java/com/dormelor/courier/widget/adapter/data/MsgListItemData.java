/*
 * Holds one message-list row: type, title, body, attached MsgData and a creation time whose
 * display text is built when the time is set.
 */
package com.dormelor.courier.widget.adapter.data;

import com.dormelor.courier.enumeration.MsgType;
import com.dormelor.courier.network.data.other.MsgData;
import com.dormelor.courier.utility.TimeUtility;

/**
 * Description:消息列表对应的data
 */
public class MsgListItemData {
    public MsgType msgType;
    public String title;
    public String content;
    public MsgData data;
    private long createTime;  // 单位：秒
    private String createTimeFormat;

    // writable property: createTime
    public void setCreateTime(long createTime){
        this.createTime = createTime;
        // createTime is in seconds and the formatter is given milliseconds; the long
        // multiplication keeps large values exact, e.g. 1,500 s becomes 1,500,000 ms.
        this.createTimeFormat = TimeUtility.getFormatTime1(this.createTime * 1000, true);
    }
    public long getCreateTime(){
        return this.createTime;
    }

    // read-only property: createTimeFormat
    public String getCreateTimeFormat(){
        return this.createTimeFormat;
    }
}
