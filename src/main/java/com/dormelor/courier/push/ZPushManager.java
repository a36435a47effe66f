/*
 * Wraps the push SDK and builds the app's local notifications. showNotification picks a sound,
 * vibration and tap target from the path, order ID or message URL, then posts under a counter
 * raised on each call. uploadClientID sends the push token through a lazily created NetworkTask.
 * networkAPICallback saves the token for the user read at send time and clears the in-flight flag,
 * so another upload can start.
 */
package com.dormelor.courier.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.dormelor.courier.R;
import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.activity.MessageBoardActivity;
import com.dormelor.courier.activity.OrderDetailActivity;
import com.dormelor.courier.base.MainApplication;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.local.LocalDataHelper;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.request.UpdatePushTokenRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

public class ZPushManager implements INetworkAPI {
    /**
     * ID of the last posted notification; it is pre-incremented, so the first gets 1 and each
     * later one a new ID instead of replacing the previous one.
     */
    public static int notificationID = 0;
    
    private static ZPushManager sInstance;
    private NetworkTask mNetworkTask;
    /**
     * True from the start of an upload until its callback arrives; uploads requested meanwhile are
     * dropped, not queued.
     */
    private boolean mIsUploadingToken = false;
    /**
     * The user whose token is being uploaded, read when the request goes out.
     */
    private long mUploadingTokenUserID;

    
    public static ZPushManager getInstance() {
        if(sInstance == null){
            sInstance = new ZPushManager();
        }
        return sInstance;
    }
    
    public void initPushSDK() {
        PushManager.getInstance().initialize(MainApplication.getContext());
    }
    
    /**
     * path must not be null, since it is compared below; the receiver calls this only after
     * checking that the path is non-empty.
     */
    public void showNotification(Context context, String path, String ticker, String contentTitle, String content, int logoID, int ringID, boolean isVibrate, String orderID, String messageAttachmentURL) {
        // The launcher icon serves as both the status bar icon and the image in the custom layout.
        int iconID = R.drawable.ic_launcher;
        Intent intent = new Intent(context, MainActivity.class);
        // Default tap target; with request code 0 and no flags, notifications without an order ID
        // or URL all share this MainActivity intent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

        Uri uri = null;
        // Ring 0 selects the bundled raw sound; any other value leaves uri null, and the system
        // default sound is added further down.
        if(ringID == 0) {
            String packageName = MainApplication.getContext().getPackageName();
            uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.notification_sound);
        }

        // The custom layout carries the icon, title and text; the builder itself gets no plain
        // title or text.
        RemoteViews rv=new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(ticker);
        builder.setSmallIcon(iconID); 
        builder.setContentIntent(pi);
        builder.setContent(rv);
        
        rv.setImageViewResource(R.id.getui_notification_icon, iconID);
        rv.setTextViewText(R.id.getui_notification_style1_title, contentTitle);
        rv.setTextViewText(R.id.getui_notification_style1_content, content);
        
        if (uri != null) {
            builder.setSound(uri);
        }
        builder.setAutoCancel(true);
        
        // The tap target is swapped on the built notification, so the MainActivity intent stays
        // only when no URL or order ID applies.
        Notification notification = builder.build();
        // 通知点击后的跳转
        if (path.equals("/messages/board")) {
            // A message board notice with an empty URL keeps the MainActivity target.
            if (!StringUtility.isEmpty(messageAttachmentURL)) {
                Intent messageBoardIntent = new Intent(context, MessageBoardActivity.class);
                messageBoardIntent.putExtra(MessageBoardActivity.KEY_PARAM_URL, messageAttachmentURL);
                // FLAG_ONE_SHOT lets this tap intent fire only once. The request code is the ID this
                // notification gets below, so each notification keeps its own URL; an intent left
                // under that ID by an earlier process is updated, as its notification is replaced.
                PendingIntent clickMessageBorderAppIntent = PendingIntent.getActivity(context, notificationID + 1, messageBoardIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = clickMessageBorderAppIntent;
            }
        }
        else {
            // For example, "/orders/ready" with an order ID opens that order's detail; the assign,
            // delete and update paths pass no ID and keep MainActivity.
            if (!StringUtility.isEmpty(orderID)) {
                Intent detailIntent = new Intent(context, OrderDetailActivity.class);
                detailIntent.putExtra(OrderDetailActivity.KEY_PARAM_ORDERDETAIL_ORDER_ID, orderID);
                // Keyed by this notification's ID as above, so each tap opens its own order.
                PendingIntent clickDetailAppIntent = PendingIntent.getActivity(context, notificationID + 1, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = clickDetailAppIntent;
            }
        }
        
        // Ring values other than 0 end here: for example ring 2 gets the system default sound
        // instead of the bundled one.
        if (uri == null) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (isVibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ID is raised before posting, which is why the request codes above use notificationID
        // + 1.
        notificationManager.notify(++notificationID, notification);
    }

    public String getCurrentClientID() {
        String clientid = PushManager.getInstance().getClientid(MainApplication.getContext());
        
        ZLog.d("devTest get clientID = " + clientid);
        return clientid;
    }
    /**
     * Reads the token stored for userID, which networkAPICallback writes after a successful
     * upload.
     */
    public String getLocalClientID(long userID) {
        String token = LocalDataHelper.getPushToken(userID);

        return token;
    }
    
    /**
     * Sends pushToken for the signed-in user unless an upload is already running. The token is
     * also set as the request tag, so the callback can save exactly the token that was sent.
     */
    public void uploadClientID(String pushToken) {
        if (!mIsUploadingToken) {
            mIsUploadingToken = true;
            
            long userID = UserManager.getInstance().getUserID();
            mUploadingTokenUserID = userID;
            UpdatePushTokenRequestData requestData = new UpdatePushTokenRequestData();
            requestData.pushToken = pushToken;
            requestData.setTag(pushToken);
            getNetworkTask().updatePushToken(userID, requestData);
        }
    }
    
    /**
     * Protocol errors show their sub-error text as a tip, while network errors pass silently.
     * Either way, a push token response clears the in-flight flag, so a failed upload can be
     * retried by a later call.
     */
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        if (errorInfo == null) {
            if (NetworkMessageType.Z_MSG_UPDATE_PUSH_TOKEN == msgType) {
                // Reads the tag from the response; uploadClientID set it to the token it sent.
                String pushToken = (String)(responseData.getTag());
                // Saved under the user ID read at request time, whoever is signed in now.
                LocalDataHelper.savePushToken(pushToken, mUploadingTokenUserID);
            }
        }
        else if (!errorInfo.isNetworkError) {
            UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
        }
        
        if (NetworkMessageType.Z_MSG_UPDATE_PUSH_TOKEN == msgType) {
            mIsUploadingToken = false;
        }
    }
    
    /**
     * Created once on first use and registered, so that push token responses reach
     * networkAPICallback.
     */
    private NetworkTask getNetworkTask() {
        if(mNetworkTask == null){
            mNetworkTask = new NetworkTask();
            mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_UPDATE_PUSH_TOKEN, this);
        }
        return mNetworkTask;
    }
}
