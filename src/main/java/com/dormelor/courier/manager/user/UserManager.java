/*
 * Holds the signed-in courier's profile in one shared instance that is created on first use. The
 * profile covers ID, name, phone, work status, service type, balance, commission settlement mode
 * and last Alipay info. Each two-argument setter stores the value in memory and, when isLocalized
 * is true, also writes it through LocalDataHelper. The one-argument setters pass true, and the
 * false path only updates memory. Sign-in state combines the in-memory user ID with the cookie
 * from ZCookieManager. removeUserInfo wipes stored data and the image cache, then drops the shared
 * instance so the next getInstance starts from default field values.
 */
package com.dormelor.courier.manager.user;

import com.dormelor.courier.data.AliPayInfo;
import com.dormelor.courier.enumeration.CourierCommissionSettlementMode;
import com.dormelor.courier.enumeration.ServiceType;
import com.dormelor.courier.enumeration.WorkStatus;
import com.dormelor.courier.manager.cookie.ZCookieManager;
import com.dormelor.courier.manager.image.ImageCacheManager;
import com.dormelor.courier.manager.local.LocalDataHelper;
import com.dormelor.courier.utility.StringUtility;

public class UserManager {

    /**
     * Created by the first getInstance call and set back to null by removeUserInfo, so getInstance
     * after sign-out returns a new object.
     */
    private static UserManager mInstance;

    private long mUserID;
    private String mUserName;
    private String mUserPhone;
    /**
     * Starts as NONE, so getUserWorkStatus has a value before any setter runs.
     */
    private WorkStatus mWorkStatus = WorkStatus.NONE;
    private ServiceType mServiceType;
    private float mBalance;
    private CourierCommissionSettlementMode mCourierCommissionSettlementMode;
    private AliPayInfo mLastAliPayInfo;

    public static UserManager getInstance() {
        if ( mInstance == null ) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    /**
     * Needs both an ID above zero and a non-empty cookie; the default ID is 0. For example, ID 42
     * with an empty cookie gives false, and ID 0 with a cookie also gives false.
     */
    public boolean isUserSignIn() {
        boolean isSignIn = false;

        String strCookie = ZCookieManager.getInstance().getCookie();

        if ( mUserID > 0 && !StringUtility.isEmpty( strCookie ) ) {
            isSignIn = true;
        }
        return isSignIn;
    }

    public void setUserID( long userID ) {
        setUserID( userID, true );
    }

    /**
     * Every two-argument setter below follows this pattern: assign the field first, then persist
     * only when isLocalized is true.
     */
    public void setUserID( long userID, boolean isLocalized ) {
        mUserID = userID;
        if ( isLocalized ) {
            LocalDataHelper.saveUserID( mUserID );
        }
    }

    public long getUserID() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Unlike the other setters, this never writes through LocalDataHelper, so the name lives only
     * in this object.
     */
    public void setUserName( String userName ) {
        mUserName = userName;
    }

    public void setUserPhone( String userPhone ) {
        setUserPhone( userPhone, true );
    }

    public void setUserPhone( String userPhone, boolean isLocalized ) {
        mUserPhone = userPhone;
        if ( isLocalized ) {
            LocalDataHelper.saveUserPhone( userPhone );
        }
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    /**
     * 当前用户是否：『是否隐藏结算方式相关信息』
     * <p>
     * 当结算方式已设定，且不是未定、直结、月结时，隐藏
     *
     * @return 是否需要隐藏
     */
    public boolean isHideSettlementInfo() {
        CourierCommissionSettlementMode courierCommissionSettlementMode = getCourierCommissionSettlementMode();
        return (
                courierCommissionSettlementMode != null
                        && CourierCommissionSettlementMode.NONE != courierCommissionSettlementMode
                        && CourierCommissionSettlementMode.DIRECT != courierCommissionSettlementMode
                        && CourierCommissionSettlementMode.MONTHLY != courierCommissionSettlementMode
        );
    }

    public void setCourierCommissionSettlementMode( CourierCommissionSettlementMode courierCommissionSettlementMode ) {
        setCourierCommissionSettlementMode( courierCommissionSettlementMode, true );
    }

    public void setCourierCommissionSettlementMode( CourierCommissionSettlementMode courierCommissionSettlementMode, boolean isLocalized ) {
        mCourierCommissionSettlementMode = courierCommissionSettlementMode;
        if ( isLocalized ) {
            // Persists the enum's getValue() code, not the enum itself.
            LocalDataHelper.saveCourierCommissionSettlementMode( mCourierCommissionSettlementMode.getValue() );
        }
    }

    public CourierCommissionSettlementMode getCourierCommissionSettlementMode() {
        return mCourierCommissionSettlementMode;
    }

    public void setUserBalance( float balance ) {
        setUserBalance( balance, true );
    }

    public void setUserBalance( float balance, boolean isLocalized ) {
        mBalance = balance;
        if ( isLocalized ) {
            LocalDataHelper.saveUserBalance( mBalance );
        }
    }

    public float getUserBalance() {
        return mBalance;
    }

    public WorkStatus getUserWorkStatus() {
        return mWorkStatus;
    }

    public void setUserWorkStatus( WorkStatus workStatus ) {
        setUserWorkStatus( workStatus, true );
    }

    public void setUserWorkStatus( WorkStatus workStatus, boolean isLocalized ) {
        mWorkStatus = workStatus;
        if ( isLocalized ) {
            // Work status and service type are persisted as their numeric getValue() codes, as
            // with the settlement mode.
            LocalDataHelper.saveUserWorkStatus( workStatus.getValue() );
        }
    }

    public ServiceType getUserServiceType() {
        return mServiceType;
    }

    public void setUserServiceType( ServiceType serviceType ) {
        setUserServiceType( serviceType, true );
    }

    public void setUserServiceType( ServiceType serviceType, boolean isLocalized ) {
        mServiceType = serviceType;
        if ( isLocalized ) {
            LocalDataHelper.saveUserServiceType( serviceType.getValue() );
        }
    }

    public void setLastAliPayInfo( AliPayInfo aliPayInfo ){
        setLastAliPayInfo( aliPayInfo, true );
    }
    public void setLastAliPayInfo( AliPayInfo aliPayInfo, boolean isLocalized ){
        mLastAliPayInfo = aliPayInfo;
        if ( isLocalized ){
            LocalDataHelper.saveLastAliPayInfo( aliPayInfo );
        }
    }
    public AliPayInfo getLastAliPayInfo(){
        return mLastAliPayInfo;
    }

    /**
     * Stored data and image cache are cleared before the reference is dropped. This object's own
     * fields are not reset, so only a later getInstance call yields an empty profile.
     */
    public void removeUserInfo() {
        LocalDataHelper.removeAll();
        ImageCacheManager.getInstance().removeAllCache();

        mInstance = null;
    }
}
