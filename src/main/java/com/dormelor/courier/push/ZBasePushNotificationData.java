/*
 * Display fields shared by the notification push payloads; ZPushReceiver copies title, text, ring
 * and vibrate into the notification that ZPushManager builds.
 */
package com.dormelor.courier.push;

import com.google.gson.annotations.SerializedName;

public class ZBasePushNotificationData extends ZBasePushReceiveData {
    @SerializedName("logo")
    public int logo;
    
    @SerializedName("ring")
    public int ring; // 提示音类型 0 自定义提示音 | 其他 系统默认
    
    @SerializedName("text")
    public String text;
    
    @SerializedName("title")
    public String title;
    
    @SerializedName("vibrate")
    public boolean vibrate;
}
