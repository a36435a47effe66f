/*
 * Receives push SDK broadcasts and turns their payloads into app actions. For the payload action,
 * the bytes become a string and handleResult reads its path from a first parse. It then parses the
 * same string again into that path's payload type. It either reports a successful QR payment to
 * the open pay-by-code screen or posts a notification through ZPushManager. Paths it does not list
 * are ignored.
 */
package com.dormelor.courier.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormelor.courier.base.MainApplication;
import com.dormelor.courier.enumeration.DealState;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.utility.JSONUtility;
import com.dormelor.courier.utility.StringUtility;

public class ZPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        ZLog.d("GetuiSdk", "onReceive() action=" + bundle.getInt("action"));
        
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    ZLog.d("GetuiSdk", "Got Payload:" + data);

                    handleResult(data);
                }
                break;
                
            case 10002:
                // 获取ClientID(CID)
                bundle.getString("clientid");
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Used by the assign, delete and update paths; no order ID is passed, so a tap opens
     * MainActivity.
     */
    private void handleNotification(ZBasePushNotificationData params) {
        handleNotification(params, null);
    }
    
    /**
     * Passes text as both ticker and body, and title as the content title; orderID decides the tap
     * target in showNotification. A null params posts nothing.
     */
    private void handleNotification(ZBasePushNotificationData params, String orderID) {
        if (params != null) {
            String path = params.path;
            String title = params.title;
            String text = params.text;
            int logoID = params.logo;
            int ringID = params.ring;
            boolean isVibrate = params.vibrate;

            ZPushManager.getInstance().showNotification(MainApplication.getContext(), path, text, title, text, logoID, ringID, isVibrate, orderID, null);
        }
    }
    /**
     * Message board variant: passes the attachment URL and no order ID, so a tap opens the board
     * page when the URL is non-empty and MainActivity otherwise.
     */
    private void handleNotificationWithMessageBoard(ZBasePushNotificationData params, String messageAttachmentURL) {
        if (params != null) {
            String path = params.path;
            String title = params.title;
            String text = params.text;
            int logoID = params.logo;
            int ringID = params.ring;
            boolean isVibrate = params.vibrate;
            
            ZPushManager.getInstance().showNotification(MainApplication.getContext(), path, text, title, text, logoID, ringID, isVibrate, null, messageAttachmentURL);
        }
    }
    
    /**
     * 根据推送透传数据的path，进行处理
     * @param responseString 推送透传的JSON字符串
     */
    private void handleResult(String responseString) {
        // The first pass reads only path to choose the payload type; the same string is parsed
        // again below into that type.
        ZBasePushReceiveData resultParam = JSONUtility.getResponseDataObject(responseString, ZBasePushReceiveData.class);
        if (resultParam != null) {
            String path = resultParam.path;
            
            // An empty or missing path ends handling with nothing shown.
            if (!StringUtility.isEmpty(path)) {
                if (path.equals("/pay/ali/qr_code")) {
                    // The payment result is used only while the pay-by-code screen is open;
                    // otherwise the push is dropped without a notification.
                    if (ZActivityManager.getInstance().payByCodeActivity != null) {
                        PushReceiveQRCodeData qrcodeOrder = JSONUtility.getResponseDataObject(responseString, PushReceiveQRCodeData.class);
                        if (qrcodeOrder != null) {
                            DealState state = qrcodeOrder.getDealState();
                            if (state != null) {
                                // Only a SUCCESS state reaches the screen; any other state is
                                // ignored.
                                if (DealState.SUCCESS == state) {
                                    String orderID = qrcodeOrder.orderID;
                                    String buyerAccount = qrcodeOrder.buyerEmail;
                                    // Throws if total_fee is missing or not a number; see
                                    // getTotalFee.
                                    float totalFee = qrcodeOrder.getTotalFee();
                                    
                                    ZActivityManager.getInstance().payByCodeActivity.handlePaySuccess(orderID, buyerAccount, totalFee); 
                                }
                            }
                        }
                    }
                }
                else if (path.equals("/orders/ready")) {
                    PushReceiveOrderNearbyData nearbyOrder = JSONUtility.getResponseDataObject(responseString, PushReceiveOrderNearbyData.class);
                    String orderID = null;
                    // Without a nested data object the order ID stays null, and the tap opens
                    // MainActivity.
                    if (nearbyOrder.data != null) {
                        orderID = nearbyOrder.data.orderID;
                    }
                    handleNotification(nearbyOrder, orderID);
                }
                else if (path.equals("/orders/assign")) {
                    PushReceiveOrderAssignedData assignOrder = JSONUtility.getResponseDataObject(responseString, PushReceiveOrderAssignedData.class);
                    handleNotification(assignOrder);
                }
                else if (path.equals("/orders/delete")) {
                    PushReceiveOrderCanceledData canceledOrder = JSONUtility.getResponseDataObject(responseString, PushReceiveOrderCanceledData.class);
                    handleNotification(canceledOrder);
                }
                else if (path.equals("/orders/update")) {
                    PushReceiveOrderModifiedData modifiedOrder = JSONUtility.getResponseDataObject(responseString, PushReceiveOrderModifiedData.class);
                    handleNotification(modifiedOrder);
                }
                // 通告信息，type保留未用
                else if (path.equals("/messages/board")) {
                    PushReceiveMessageData message = JSONUtility.getResponseDataObject(responseString, PushReceiveMessageData.class);
                    // 根据message.data.url跳转到留言板页面
                    String url = null;
                    // If data is missing, url stays null and the notification's tap falls back to
                    // MainActivity.
                    if (message.data != null) {
                        url = message.data.url;
                    }
                    handleNotificationWithMessageBoard(message, url);
                }
            }
        }
    }
}
