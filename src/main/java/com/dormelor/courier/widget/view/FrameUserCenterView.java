/*
 * Displays the signed-in courier's profile and settings panel and sends its actions to network
 * requests, other activities and SDK screens. initView first fills the labels from values cached
 * in UserManager and ImageCacheManager, then wires click handlers. Some handlers start a
 * NetworkTask request and show a loading dialog; networkAPICallback receives the response,
 * refreshes the labels and cancels the dialog. Two fields carry state between request and
 * response: mNewWorkStatus holds the status a toggle asked for, and mData and mAvatarResID hold
 * the latest user-info result. onRegisterEvent must run before requests are sent so that their
 * responses reach this view.
 */
package com.dormelor.courier.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dormelor.courier.R;
import com.dormelor.courier.activity.AboutActivity;
import com.dormelor.courier.activity.AccountBalanceActivity;
import com.dormelor.courier.activity.ExamOnlineActivity;
import com.dormelor.courier.activity.HelpActivity;
import com.dormelor.courier.activity.OrderSettlementActivity;
import com.dormelor.courier.activity.SignInActivity;
import com.dormelor.courier.activity.UserDetailInfoActivity;
import com.dormelor.courier.configure.StaticConfigure;
import com.dormelor.courier.data.CommonKeyValue;
import com.dormelor.courier.data.ExamOnlineData;
import com.dormelor.courier.data.UserDetailInfoParam;
import com.dormelor.courier.enumeration.ServiceType;
import com.dormelor.courier.enumeration.WorkStatus;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.activity.ZActivityManager;
import com.dormelor.courier.manager.image.ImageCacheManager;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.Contact;
import com.dormelor.courier.network.data.request.FetchCurrentUserInfoRequestData;
import com.dormelor.courier.network.data.request.UpdateCourierInfoRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchCurrentUserInfoResponseData;
import com.dormelor.courier.network.data.response.FetchOpenIMAccountResponse;
import com.dormelor.courier.network.data.response.UpdateCourierInfoResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.helper.ZImageLoadingListener;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.AppUtility;
import com.dormelor.courier.utility.DataUtility;
import com.dormelor.courier.utility.OSSUtility;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements INetworkAPI so that the NetworkTask from initNetworkTask can report each registered
 * message type back to networkAPICallback.
 */
public class FrameUserCenterView extends BaseFrameView implements INetworkAPI {

    private ImageView mAvatarImageView;
    /**
     * Latest successful user-info response, or null before the first one arrives; read when
     * opening the detail screen and edited by updateUserName.
     */
    private FetchCurrentUserInfoResponseData mData;
    /**
     * Decoded avatar resource id that was last seen, kept so that the avatar is downloaded again
     * only when the server returns a different id.
     */
    private String mAvatarResID;
    private static final int DOWNLOAD_AVATAR_SUCCESS = 1;
    /**
     * Target status of a work-status toggle that is still in flight; null when no toggle is
     * pending, and cleared once the update response has been applied.
     */
    private WorkStatus mNewWorkStatus = null;
    public static final String telNumber = "4001234567";
    public static final String areaCode = "";
    /**
     * Kept in a field so that handleAccountBalanceIfShow can attach the same listener each time it
     * makes the balance row visible.
     */
    private View.OnClickListener onAccountBalanceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FrameUserCenterView.this.goToAccountBalanceActivity();
        }
    };

    public FrameUserCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FrameUserCenterView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout must be inflated before any findViewById call. Labels first show cached values so
     * the panel is filled before any network reply.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.frame_user_center_view,
                this);

        mAvatarImageView = (ImageView) findViewById(R.id.image_avatar);

        // When no avatar bitmap is cached, the image from the layout stays as a placeholder.
        Bitmap useravatarImage = ImageCacheManager.getInstance()
                .getUserAvatar();
        if (useravatarImage != null) {
            mAvatarImageView.setImageBitmap(useravatarImage);
        }

        setUserName(UserManager.getInstance().getUserName());
        setUserPhone(UserManager.getInstance().getUserPhone());
        handleAccountBalanceIfShow();

        View orderSettlementView = findViewById(R.id.view_order_settlement);
        orderSettlementView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameUserCenterView.this.goToOrderSettlementActivity();
            }
        });

        // A null service type leaves the label as the layout defines it.
        ServiceType serviceType = UserManager.getInstance().getUserServiceType();
        if (serviceType != null) {
            setServiceType(serviceType);
        }

        float balance = UserManager.getInstance().getUserBalance();
        setBalance(balance);

        View viewContactWay = findViewById(R.id.view_contact_way);
        viewContactWay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIM();
            }
        });

        View viewExamOnline = findViewById(R.id.exam_online_view);
        viewExamOnline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no user is signed in; otherwise the user's phone, name and
                // id are bundled for the exam screen.
                if (UserManager.getInstance().isUserSignIn()) {
                    ExamOnlineData data = new ExamOnlineData();
                    data.userPhone = UserManager.getInstance().getUserPhone();
                    data.userName = UserManager.getInstance().getUserName();
                    data.userID = UserManager.getInstance().getUserID();
                    Intent intent = new Intent(getContext(), ExamOnlineActivity.class);
                    intent.putExtra(ExamOnlineActivity.KEY_PARAM_ACTIVITY, data);
                    getContext().startActivity(intent);
                }
            }
        });

        View aboutView = findViewById(R.id.about_view);
        aboutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update check runs asynchronously, and the about screen opens at once
                // whatever the check returns.
                handleCheckAppVersion();
                Intent intent = new Intent(getContext(), AboutActivity.class);
                getContext().startActivity(intent);
            }
        });

        TextView textViewAppVersion = (TextView) aboutView.findViewById(R.id.text_app_version);
        // The label combines the version name with the environment in brackets; for example,
        // version 1.2.0 with an environment whose toString is PROD shows 1.2.0(PROD).
        textViewAppVersion.setText(AppUtility.getVersionName() + "(" + StaticConfigure.getAppEnvironment().toString() + ")");

        View feedbackView = findViewById(R.id.feedback_view);
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFeedbackActivity();
            }
        });

        View shareView = findViewById(R.id.app_share_view);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        View helpView = findViewById(R.id.help_view);
        helpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                getContext().startActivity(intent);
            }
        });

        ImageView imageViewEditUserInfo = (ImageView) findViewById(R.id.image_edit_user_info);
        imageViewEditUserInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true tags the request, so networkAPICallback opens the detail screen
                // once fresh data arrives; the dialog is cancelled there.
                showLoadingDialog();
                fetchUserInfo(true);
            }
        });

        Button btnWorkStatus = (Button) findViewById(R.id.btn_work_status);
        WorkStatus workStatus = UserManager.getInstance().getUserWorkStatus();
        // NONE and null leave the button label from the layout untouched.
        if (workStatus != null && WorkStatus.NONE != workStatus) {
            setWorkStatus(workStatus);
        }
        btnWorkStatus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current status is read from UserManager at click time, not from the button
                // text. WORKING becomes RESTING, any other value except NONE becomes WORKING, and
                // NONE ignores the tap. UserManager changes only after the server confirms the
                // update.
                WorkStatus currentWorkStatus = UserManager.getInstance().getUserWorkStatus();
                if (WorkStatus.NONE != currentWorkStatus) {
                    long userID = UserManager.getInstance().getUserID();
                    UpdateCourierInfoRequestData requestData = new UpdateCourierInfoRequestData();
                    WorkStatus workStatusTemp = WorkStatus.NONE;
                    if (WorkStatus.WORKING == currentWorkStatus) {
                        workStatusTemp = WorkStatus.RESTING;
                    } else {
                        workStatusTemp = WorkStatus.WORKING;
                    }
                    mNewWorkStatus = workStatusTemp;
                    requestData.workStatus = workStatusTemp.getValue();
                    showLoadingDialog();
                    getNetworkTask().updateCourierInfo(userID, requestData);
                }
            }
        });
    }

    /**
     * Configures the feedback screen's colours and audio. The avatar URL and the contact phone are
     * passed only when they are non-empty.
     */
    private void goToFeedbackActivity() {
        Map<String, String> feedbackParam = new HashMap<String, String>();
        feedbackParam.put("enableAudio", "1");
        feedbackParam.put("bgColor", "#FF6601");
        feedbackParam.put("color", "#FFFFFF");
        feedbackParam.put("themeColor", "#FF6601");

        String avatarURL = ImageCacheManager.getInstance().getUserAvatarURL();
        if (!StringUtility.isEmpty(avatarURL))
            feedbackParam.put("avatar", avatarURL);

        FeedbackAPI.setUICustomInfo(feedbackParam);

        String userPhone = UserManager.getInstance().getUserPhone();
        if (!StringUtility.isEmpty(userPhone)) {
            FeedbackAPI.setCustomContact(userPhone, false);
        }

        FeedbackAPI.openFeedbackActivity(getContext());
    }

    /**
     * First step of the chat chain: fetchOpenIMAccount, then networkAPICallback, then
     * signinOpenIM, then handleSigninSuccess. The loading dialog stays shown across all of these
     * steps; when no user is signed in, nothing happens.
     */
    private void handleIM() {
        if (UserManager.getInstance().isUserSignIn()) {
            long userID = UserManager.getInstance().getUserID();
            showLoadingDialog();
            getNetworkTask().fetchOpenIMAccount(userID);
        }
    }

    /**
     * Runs from the login callback. It closes the dialog and opens a chat with a fixed service
     * contact through the kit that has just signed in.
     */
    private void handleSigninSuccess(YWIMKit imkit) {

        ZLog.d("IM onSuccess");

        cancelLoadingDialog();

        EServiceContact contact = new EServiceContact("support_account", 159582927);
        Intent intent = imkit.getChattingActivityIntent(contact);
        getContext().startActivity(intent);
    }

    /**
     * Shows the generic failure tip with the SDK's error text appended.
     */
    private void handleSigninFail(String s) {
        cancelLoadingDialog();
        UIUtility.showTip(getResources().getString(R.string.tip_customer_service_init_fail) + ", error: " + s);
    }

    /**
     * Empty credentials fail right away without calling the SDK. Otherwise login runs
     * asynchronously, and each outcome ends in handleSigninSuccess or handleSigninFail, both of
     * which cancel the loading dialog.
     */
    private void signinOpenIM(String openIMID, String openIMPwd) {
        if (StringUtility.isEmpty(openIMID) || StringUtility.isEmpty(openIMPwd)) {
            cancelLoadingDialog();
            UIUtility.showTip(getResources().getString(R.string.tip_customer_service_init_fail));
            return;
        }

        final YWIMKit imkit = (YWIMKit) YWAPI.getIMKitInstance();
        final YWLoginParam loginParam = YWLoginParam.createLoginParam(openIMID, openIMPwd);

        final IYWLoginService loginService = imkit.getLoginService();

        loginService.login(loginParam, new IWxCallback() {

            @Override
            public void onSuccess(Object... objects) {
                handleSigninSuccess(imkit);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                ZLog.d("IM onError i = " + i + " , s = " + s);
                // on error code -4, log out first and then log in again
                if (-4 == i) {
                    ZLog.d("IM onError logouting");
                    // The retry happens only once, because the nested callbacks do not check for
                    // -4 again; a failed logout or a failed second login is reported as a failure.
                    loginService.logout(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {
                            loginService.login(loginParam, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... objects) {
                                    handleSigninSuccess(imkit);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    handleSigninFail(s);
                                }

                                @Override
                                public void onProgress(int i) {
                                }
                            });
                        }

                        @Override
                        public void onError(int i, String s) {
                            handleSigninFail(s);
                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });
                    return;
                }

                handleSigninFail(s);
            }
        });
    }

    /**
     * getContext() must be an Activity here, because the cast fails for any other context. The
     * share SDK is initialised before the share sheet is built.
     */
    private void share() {
        Activity context = (Activity) getContext();
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("速达");
        oks.setText("亲，我目前在速达公司做送单伙计，利用闲暇时间送单赚钱，邀请你一起加入。");
        oks.setUrl("http://www.courier-app.example");
        oks.setImageUrl("http://www.courier-app.example/assets/img/logo-2.png");
        oks.show(context);
    }

    /**
     * The context is captured so that the asynchronous callback can show the update dialog on it.
     */
    private void handleCheckAppVersion() {
        final Context context = getContext();
        AppUtility.checkAppUpdate(context, new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

                // Only UpdateStatus.Yes and No give feedback; any other status shows nothing.
                switch (updateStatus) {
                    case UpdateStatus.Yes: // has update
                        UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                        break;
                    case UpdateStatus.No: // has no update
                        UIUtility.showTip("当前已经是最新的版本");
                        break;
                }

            }
        });
    }

    /**
     * The balance is read from UserManager when the row is tapped and is passed as a float extra.
     */
    private void goToAccountBalanceActivity() {

        float balance = UserManager.getInstance().getUserBalance();
        Context context = getContext();
        Intent intent = new Intent(context, AccountBalanceActivity.class);
        intent.putExtra(AccountBalanceActivity.KEY_PARAM_BALANCE, balance);
        context.startActivity(intent);
    }

    private void goToOrderSettlementActivity() {
        Context context = getContext();
        Intent intent = new Intent(context, OrderSettlementActivity.class);
        context.startActivity(intent);
    }

    /**
     * Copies the response into the detail screen's parameter; a null response sends a null
     * parameter. Resource ids arrive encoded and are decoded through OSSUtility. The ID card
     * images are decoded only when present, and phone and emergency fields are filled only when
     * the matching contact exists in contactList.
     */
    private void goToUserDetailInfoActivity(FetchCurrentUserInfoResponseData data) {
        Context context = getContext();
        Intent intent = new Intent(context, UserDetailInfoActivity.class);
        UserDetailInfoParam param = null;
        if (data != null) {
            param = new UserDetailInfoParam();

            String avatarResID = OSSUtility.decodeBase64(data.avatarResID);
            param.avatarImageResID = avatarResID;
            param.name = data.name;
            Contact selfContact = DataUtility.findSelfContact(data.contactList);
            if (selfContact != null) {
                param.phone = selfContact.phone;
            }
            param.idNumber = data.idNumber;
            if (!StringUtility.isEmpty(data.IDCardFrontResID)) {
                param.idNumberFrontImageResID = OSSUtility.decodeBase64(data.IDCardFrontResID);
            }
            if (!StringUtility.isEmpty(data.IDCardBackResID)) {
                param.idNumberBackImageResID = OSSUtility.decodeBase64(data.IDCardBackResID);
            }

            Contact urgencyContact = DataUtility.findUrgencyContact(data.contactList);
            if (urgencyContact != null) {
                param.urgencyContactID = urgencyContact.userID;
                param.urgencyName = urgencyContact.name;
                param.urgencyPhone = urgencyContact.phone;
            }
            param.healthNumber = data.healthCardID;
            param.healthNumberCreateTimestamp = data.healthTransactionTime.longValue();
            param.healthNumberImageResID = OSSUtility.decodeBase64(data.healthCardResID);
            param.birthdayTimestamp = data.dateOfBirth;
            param.deliveryZoneCode = data.area;
            param.allianceInfo = new CommonKeyValue(data.allianceID, data.allianceSN);
        }
        intent.putExtra(UserDetailInfoActivity.KEY_PARAM_USER_DETAIL_INFO_DATA, param);
        context.startActivity(intent);
    }


    /**
     * Also edits the cached response, so a later detail screen opened from mData shows the new
     * name without another fetch; before the first fetch only the label changes.
     */
    public void updateUserName(String name) {
        setUserName(name);
        if (mData != null) {
            mData.name = name;
        }
    }

    /**
     * A null or empty name clears the label instead of leaving old text.
     */
    private void setUserName(String name) {
        TextView textViewName = (TextView) findViewById(R.id.text_user_name);
        if (StringUtility.isEmpty(name)) {
            textViewName.setText("");
        } else {
            textViewName.setText(name);
        }
    }

    public void setUserPhone(String phone) {
        TextView textViewPhone = (TextView) findViewById(R.id.text_user_phone);
        if (StringUtility.isEmpty(phone)) {
            textViewPhone.setText("");
        } else {
            textViewPhone.setText(phone);
        }
    }

    private void setServiceType(ServiceType serviceType) {
        TextView textViewName = (TextView) findViewById(R.id.text_service_type);
        textViewName.setText(serviceType.toString());
    }

    /**
     * Uses Float's string form followed by the unit suffix, so 12.5f shows as 12.5 and 10f as
     * 10.0, each with the suffix.
     */
    public void setBalance(float balance) {
        TextView textViewBalance = (TextView) findViewById(R.id.text_balance);
        textViewBalance.setText(String.valueOf(balance) + "元");
    }

    /**
     * Any value other than WORKING, NONE included, gets the resting label.
     */
    public void setWorkStatus(WorkStatus newWorkStatus) {
        Button btnWorkStatus = (Button) findViewById(R.id.btn_work_status);
        if (WorkStatus.WORKING == newWorkStatus) {
            btnWorkStatus.setText(getResources().getString(R.string.frame_me_view_btn_working_text));
        } else {
            btnWorkStatus.setText(getResources().getString(R.string.frame_me_view_btn_resting_text));
        }
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    public void onRegisterEvent() {
        super.onRegisterEvent();
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_USER_INFO, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_UPDATE_USER_INFO, this);
        getNetworkTask().registerEvent(NetworkMessageType.Z_MSG_FETCH_OPEN_IM_ACCOUNT, this);
    }

    @Override
    public void onUnregisterEvent() {
        super.onUnregisterEvent();
        getNetworkTask().unregisterEvent(this);
    }

    /**
     * The Boolean travels through the request tag and comes back on the response, where true opens
     * the detail screen. The request is sent only when a user is signed in.
     */
    public void fetchUserInfo(Boolean isEnterUserDetailActivity) {
        if (UserManager.getInstance().isUserSignIn()) {
            long userID = UserManager.getInstance().getUserID();
            FetchCurrentUserInfoRequestData requestData = new FetchCurrentUserInfoRequestData();
            requestData.setTag(isEnterUserDetailActivity);
            getNetworkTask().fetchCurrentUserInfo(userID, requestData);
        }
    }

    /**
     * Can be called again to re-apply the setting. The click listener is attached only on the
     * visible branch.
     */
    public void handleAccountBalanceIfShow() {
        View viewAccountBalance = findViewById(R.id.view_account_balance);
        boolean isHideSettlementInfo = UserManager.getInstance().isHideSettlementInfo();
        if (isHideSettlementInfo) {
            viewAccountBalance.setVisibility(View.GONE);
        } else {
            viewAccountBalance.setVisibility(View.VISIBLE);
            viewAccountBalance.setOnClickListener(onAccountBalanceClickListener);
        }
    }

    /**
     * A null tag means the response only refreshes the labels.
     */
    public void fetchUserInfo() {
        fetchUserInfo(null);
    }

    private void goToImproveUserBaseInfoActivity() {
        ZActivityManager.getInstance().goToImproveUserBaseInfoActivity(getContext());
    }

    /**
     * Called when work starts so that location tracking is restarted.
     */
    public static void handleStartWork() {
        GpsInfoManager.getInstance().restartLocation();
    }

    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        if (errorInfo == null) {
            if (NetworkMessageType.Z_MSG_FETCH_USER_INFO == msgType) {
                if (responseData instanceof FetchCurrentUserInfoResponseData) {
                    FetchCurrentUserInfoResponseData data = (FetchCurrentUserInfoResponseData) responseData;
                    // The same Boolean that fetchUserInfo put on the request, possibly null.
                    Boolean isEnterUserDetailActivity = (Boolean) data.getTag();
                    mData = data;
                    // Passes the response to SignInActivity's static handler before this view's
                    // labels are updated.
                    SignInActivity.handleFetchCurrentUserInfo(data);

                    // An unrecognised workStatus leaves the button as it is; the same holds for an
                    // empty name or a null service type below.
                    WorkStatus workStatus = WorkStatus.getEnum(data.workStatus);
                    if (workStatus != null) {
                        setWorkStatus(workStatus);
                    }

                    String userName = data.name;
                    if (!StringUtility.isEmpty(userName)) {
                        setUserName(userName);
                    }

                    ServiceType serviceType = data.getServiceType();
                    if (serviceType != null) {
                        setServiceType(serviceType);
                    }

                    float balance = data.getBalance();
                    setBalance(balance);

                    // The phone label is updated only from a self contact that has a non-empty
                    // phone number.
                    Contact selfContact = DataUtility.findSelfContact(data.contactList);
                    if (selfContact != null) {
                        String phone = selfContact.phone;
                        if (!StringUtility.isEmpty(phone)) {
                            setUserPhone(phone);
                        }
                    }

                    // Downloads only when the id is new. For example, responses with ids a, a, b
                    // download for a, skip the second a, and download for b. An empty id is stored
                    // but never downloaded, and a failed download is not retried for the same id.
                    String avatarResID = OSSUtility.decodeBase64(data.avatarResID);

                    Boolean isRequestAvatar = false;
                    if (StringUtility.isEmpty(mAvatarResID)) {
                        mAvatarResID = avatarResID;
                        isRequestAvatar = true;
                    } else {
                        if (!mAvatarResID.equals(avatarResID)) {
                            mAvatarResID = avatarResID;
                            isRequestAvatar = true;
                        }
                    }

                    if (isRequestAvatar) {
                        if (!StringUtility.isEmpty(avatarResID)) {
                            // A successful load caches the bitmap and its URL; initView and the
                            // feedback screen read them later.
                            NetworkTask.downloadImage(avatarResID, mAvatarImageView, new ZImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                                    ImageCacheManager.getInstance().saveUserAvatar(loadedImage);
                                    ImageCacheManager.getInstance().setUserAvatarURL(imageUri);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri) {

                                }
                            });
                        }
                    }

                    // Uses mData, which was just set to this response.
                    if (isEnterUserDetailActivity != null && isEnterUserDetailActivity.booleanValue()) {
                        goToUserDetailInfoActivity(mData);
                    }
                }
            } else if (NetworkMessageType.Z_MSG_UPDATE_USER_INFO == msgType) {
                if (responseData instanceof UpdateCourierInfoResponseData) {
                    UpdateCourierInfoResponseData data = (UpdateCourierInfoResponseData) responseData;
                    // Without a pending toggle the response is ignored. Otherwise the label, tip,
                    // GPS restart for WORKING, and UserManager are updated, and then the pending
                    // value is cleared.
                    if (mNewWorkStatus != null) {
                        setWorkStatus(mNewWorkStatus);
                        if (WorkStatus.WORKING == mNewWorkStatus) {
                            UIUtility.showTip(getResources().getString(R.string.work_status_start_work_tip));
                            handleStartWork();
                        } else {
                            UIUtility.showTip(getResources().getString(R.string.work_status_start_rest_tip));
                        }
                        UserManager.getInstance().setUserWorkStatus(mNewWorkStatus);
                        mNewWorkStatus = null;
                    }
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_OPEN_IM_ACCOUNT == msgType) {
                if (responseData instanceof FetchOpenIMAccountResponse) {
                    FetchOpenIMAccountResponse data = (FetchOpenIMAccountResponse) responseData;
                    // signinOpenIM cancels the dialog itself on every path, so the shared cancel
                    // below is skipped.
                    signinOpenIM(data.userID, data.password);
                    return;
                }
            }
        } else {
            // Network errors show no tip; only the dialog is cancelled. Protocol errors show the
            // server's description unless a user-info sub-error code is handled separately.
            if (!errorInfo.isNetworkError) {
                if (NetworkMessageType.Z_MSG_FETCH_USER_INFO == msgType) {
                    if (3001 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        goToImproveUserBaseInfoActivity();
                        // The Handler is bound to the calling thread's looper; the home activity
                        // is told to hide the grab-order view 1000 ms after the profile-completion
                        // screen is opened.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ZActivityManager.getInstance().getHomeActivity().showGrabOrderView(false);
                            }
                        }, 1000);
                    } else if (4010 == errorInfo.protocolErrorInfo.subError.errorCode) {
                        UIUtility.showTip(getResources().getString(R.string.tip_alliance_uncomplete));
                    } else {
                        UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                    }
                } else {
                    UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
                }

            }
        }
        // Reached by every success and error path except the chat-account success path.
        cancelLoadingDialog();
    }
}
