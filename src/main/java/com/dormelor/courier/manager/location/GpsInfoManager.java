/*
 * Receives Baidu location results, keeps the latest valid point, and uploads it to the server
 * while a signed-in user is working. initLocation builds the LocationClient and must run before
 * startLocation, setStrategy or isLocationStarted; startLocation registers for the upload reply,
 * starts the client and begins a 2-second poll. Points flow from MyLocationListener through
 * updateLocation (first upload, or enough time plus distance) and from the poll (a maximum gap)
 * into handleUploadGPS, which allows one request in flight. networkAPICallback records the
 * uploaded point and time that both triggers compare against, and clears the in-flight flag.
 */
package com.dormelor.courier.manager.location;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dormelor.courier.enumeration.GpsStrategy;
import com.dormelor.courier.enumeration.GpsType;
import com.dormelor.courier.enumeration.WorkStatus;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.network.data.other.GpsInfo;
import com.dormelor.courier.network.data.request.UploadGpsInfoRequestData;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.UploadGpsInfoResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.DelayToast;
import com.dormelor.courier.utility.TimeUtility;

/**
 * 对GPS信息进行统一管理
 *
 * @Description 定位管理类,用来管理定位相关的业务管理
 */
public class GpsInfoManager implements INetworkAPI {
    // 是否禁用定位权限
    private boolean mIsForbidGetLoationPermission = false;
    // 定位策略
    private GpsStrategy mStrategy = GpsStrategy.DEFAULT;
    // 自动处理有效定位点的时间间隔
    // 默认从上次上传成功后，时间超过5分钟且有一定距离的移动就上传
    public static int LOCATION_SCAN_SPAN_TIME = 5 * 60 * 1000;
    // 时间间隔内最小距离
    public static int LOCATION_SCAN_MIN_DISTANCE = 30;
    // 最小上传间隔，固定上传间隔
    public static int LOCATION_SCAN_UPLOAD_MIN_TIME = 30 * 60 * 1000;

    private static GpsInfoManager mInstance;
    private Context mContext;
    private LocationClient mLocationClient = null;
    /**
     * Registered on each client built by initLocation; it passes GPS and network results on to
     * updateLocation.
     */
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Set only from the tag of a successful upload reply, so it is non-null whenever
     * isFirstUploadGpsInfo is false, which the distance check in updateLocation depends on.
     */
    private BDLocation mLastUploadLocation;// 上一次上传的经纬度
    /**
     * Millis of the last successful upload; 0 before any success and again after stopLocation, so
     * the poll then sees a huge gap and uploads the cached point on its next tick.
     */
    private long mLastUploadTime;// 上一次上传的时间
    private boolean isFirstUploadGpsInfo = true; //判断程序是否是第一次上传定位,始终初始化的时候是true

    /**
     * Latest point with valid coordinates, from the listener or from the client's last known
     * location; stopLocation does not reset it.
     */
    private BDLocation mCurrentLocation;

    private NetworkTask mNetworkTask;

    /**
     * Set before a request is sent and cleared by every reply to the upload message, success or
     * error, so requests never overlap.
     */
    private boolean mIsUploadingGpsInfo; // 是否正在上传GPS信息


    // 距离上次定位上传超过最小上传间隔，就触发上传的计时器
    private Handler mIntervalHandler;
    private Runnable mIntervalRunnable;
    private int time_delay = 4 * 1000;

    /**
     * 设置定位策略
     *
     * @param strategy 定位策略枚举
     */
    public void setStrategy(GpsStrategy strategy) {
        // Rewrites the shared static intervals: KOUBEI uses a 10 s scan span and a 9 s
        // forced-upload gap, every other strategy 5 min and 30 min. The client is touched only
        // when the strategy actually changes.
        boolean isChanged = false;
        if (mStrategy != strategy) {
            isChanged = true;
        }
        mStrategy = strategy;
        if (GpsStrategy.KOUBEI == strategy) {
            LOCATION_SCAN_UPLOAD_MIN_TIME = 9 * 1000;
            LOCATION_SCAN_SPAN_TIME = 10 * 1000;
        } else {
            LOCATION_SCAN_UPLOAD_MIN_TIME = 30 * 60 * 1000;
            LOCATION_SCAN_SPAN_TIME = 5 * 60 * 1000;
        }
        if (isChanged) {
            // Needs initLocation to have run; sets the new span on the option returned by
            // getLocOption, then restarts so the client and the upload poll begin again.
            mLocationClient.getLocOption().setScanSpan(LOCATION_SCAN_SPAN_TIME);
            restartLocation();
        }
    }

    public static GpsInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new GpsInfoManager();
        }
        return mInstance;
    }

    public GpsInfoManager() {
        mNetworkTask = new NetworkTask();
        // The no-argument Handler binds to the Looper of the thread that constructs the manager,
        // so the poll runs on that thread and that thread must have a Looper.
        mIntervalHandler = new Handler();
        // 每2秒检查一次是否需要上传定位
        mIntervalRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposts itself before checking, so the check repeats every 2 s until
                // stopLocation removes the callbacks.
                mIntervalHandler.postDelayed(this, 2000L);
                handleMINUpload();
            }
        };
    }

    private int getDelayTime() {
        if (time_delay < 32 * 1000) {
            time_delay = time_delay * 2;
        }
        return time_delay;
    }

    /**
     * 定时处理是否在规定时间后是否上传定位,触发条件: 超过最小上传间隔
     */
    private void handleMINUpload() {
        // Uploads the cached point once LOCATION_SCAN_UPLOAD_MIN_TIME has passed since the last
        // success, with no distance test; with the default 30 min, a courier standing still for 31
        // min still gets an upload. Sign-in, work status and the in-flight flag are still checked
        // in handleUploadGPS.
        if (mCurrentLocation != null) {// 判断最近是否有定位
            long currentTime = TimeUtility.getCurrentTimestampMillis();
            long intervalUploadTime = currentTime - mLastUploadTime;
            //超过最小上传间隔触发上传定位
            if (intervalUploadTime >= LOCATION_SCAN_UPLOAD_MIN_TIME) {
                handleUploadGPS(mCurrentLocation);
            }
        }
    }

    /**
     * 初始化定位客户端
     *
     * @param context 业务上下文
     */
    public void initLocation(Context context) {
        // Each call builds a new client and registers the listener on it; the scan span is read
        // from the static field at the time of the call.
        mContext = context;
        // 定义定位的客户端
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        // 设置使用高精度定位
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 获取坐标类型为百度
        option.setCoorType("bd09ll");
        // 设置定位扫描的时间间隔
        option.setScanSpan(LOCATION_SCAN_SPAN_TIME);
        // 不需要地址信息
        option.setIsNeedAddress(false);
        // 不需要方向信息
        option.setNeedDeviceDirect(false);
        // 设置产品线
        String packageName = context.getPackageName();
        option.setProdName(packageName);
        mLocationClient.setLocOption(option);
    }

    /**
     * 定位业务是否开始
     */
    public boolean isLocationStarted() {
        return mLocationClient.isStarted();
    }

    /**
     * 启动定位业务
     * 并且注册消息监听,准备开始定位
     */
    public void startLocation() {
        ZLog.d("gpsTest " + "GPS startLocation");
        // 注册定位服务event 准备开始定位
        mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_UPLOAD_GPS_INFO, this);
        mLocationClient.start();
        mLocationClient.requestLocation();
        // 开始检测定位上传时间
        mIntervalHandler.post(mIntervalRunnable);
    }

    /**
     * 停止定位业务
     * 并且解绑定位消息
     */
    public void stopLocation() {
        ZLog.d("gpsTest " + "GPS stopLocation");
        // 停止的时候,可能定位业务没有启动,需要进行判断
        if (mLocationClient != null) {
            mLocationClient.stop();
        }

        // Zeroing the time makes the poll try to upload soon after the next start, once a point is
        // cached.
        mLastUploadTime = 0;
        mNetworkTask.unregisterEvent(this);
        mIntervalHandler.removeCallbacks(mIntervalRunnable);
        DelayToast.getInstance().refresh();
    }

    /**
     * 重新启动定位业务
     */
    public void restartLocation() {
        stopLocation();
        startLocation();
    }

    /**
     * 返回百度定位类型
     */
    public GpsType getGpsType() {
        return GpsType.BAIDU;
    }

    /**
     * Returns null when no valid point exists; the call may also cache the client's last known
     * location through getLatestLocation.
     */
    public Double getLatitude() {
        Double latitude = null;
        BDLocation currentLocation = getLatestLocation();
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
        }
        return latitude;
    }

    public Double getLongitude() {
        Double longitude = null;
        BDLocation currentLocation = getLatestLocation();
        if (currentLocation != null) {
            longitude = currentLocation.getLongitude();
        }
        return longitude;
    }

    /**
     * 检测当前定位信息是否有效,并判断是否上传定位
     *
     * @param currentLocation 定位点
     */
    private void updateLocation(BDLocation currentLocation) {
        // Drops null results and any whose coordinates CoordinateUtility rejects, so
        // mCurrentLocation only ever holds a valid point.
        if (currentLocation == null
                || !CoordinateUtility.isValidCoordinate(currentLocation.getLatitude(), currentLocation.getLongitude())) {
            // 无效坐标点，抛弃
            return;
        }

        mCurrentLocation = currentLocation;

        // Until the first successful upload, every valid point tries to upload. After that, a
        // point uploads only when at least LOCATION_SCAN_SPAN_TIME has passed and its distance
        // from the last uploaded point is at least LOCATION_SCAN_MIN_DISTANCE: with defaults, 6
        // min and a distance of 40 uploads, 6 min and 20 does not, leaving that case to the 30 min
        // poll.
        if (isFirstUploadGpsInfo) { // 第一次上传定位，直接上传
            handleUploadGPS(currentLocation);
        } else { // 超过SPAN_TIME且有一定距离的移动就上传
            long currentTime = TimeUtility.getCurrentTimestampMillis();
            long intervalUploadTime = currentTime - mLastUploadTime;
            // 时间间隔超过SPAN_TIME，判定距离
            if (intervalUploadTime >= LOCATION_SCAN_SPAN_TIME) {
                double distance = CoordinateUtility.getDistance(currentLocation.getLatitude(),
                        currentLocation.getLongitude(), mLastUploadLocation.getLatitude(),
                        mLastUploadLocation.getLongitude());
                if (distance >= LOCATION_SCAN_MIN_DISTANCE) { // 小于最小距离判定为定位精度不够引起的偏差
                    handleUploadGPS(currentLocation);
                }
            }
        }
    }

    /**
     * 上传GPS信息
     *
     * @param currentLocation 当前位置信息
     */
    private void handleUploadGPS(BDLocation currentLocation) {
        // Uploads only for a signed-in user whose status is WORKING and when no upload is in
        // flight; otherwise the point is dropped here, but it stays cached so the poll can retry.
        if (UserManager.getInstance().isUserSignIn()) {
            WorkStatus workStatus = UserManager.getInstance().getUserWorkStatus();
            if (WorkStatus.WORKING == workStatus && !mIsUploadingGpsInfo) {
                // Set before sending, so a point arriving before the reply cannot start a second
                // request.
                mIsUploadingGpsInfo = true;
                uploadGPS(currentLocation);
            }
        }
    }

    /**
     * 上传定位
     *
     * @param location 定位信息
     */
    private void uploadGPS(BDLocation location) {
        ZLog.d("gpsTest " + "GPS uploadGPS");

        long userID = UserManager.getInstance().getUserID();
        UploadGpsInfoRequestData requestData = new UploadGpsInfoRequestData();
        // 给请求标记定位信息，回调时从response的tag中取回
        requestData.setTag(location);
        // Timestamp in whole seconds, truncated: 12,345 ms becomes 12.
        requestData.timestamp = TimeUtility.getCurrentTimestampMillis() / 1000;
        GpsInfo gpsInfo = new GpsInfo();
        // Coordinates travel as decimal strings, tagged with the BAIDU type value from getGpsType.
        gpsInfo.latitude = String.valueOf(location.getLatitude());
        gpsInfo.longitude = String.valueOf(location.getLongitude());
        gpsInfo.gpsType = getGpsType().getValue();
        requestData.gpsInfo = gpsInfo;

        // The location is also attached as the request tag, so the reply records the exact point
        // that was sent, not whatever is current when the reply arrives.
        mNetworkTask.uploadGpsInfo(mContext, userID, requestData);
    }

    /**
     * 实时监听定位事件
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Builds a debug log line for each result; only GPS and network result types reach
            // updateLocation, so any other type is only logged and only affects the forbid flag.
            if (location != null) {
                //获取定位时间  
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                int locType = location.getLocType();
                // Only TypeServerError (167) sets the forbid flag. Every other result, including other error
                // codes, clears it.
                if (BDLocation.TypeServerError == locType) {
                    mIsForbidGetLoationPermission = true;
                } else {
                    mIsForbidGetLoationPermission = false;
                }
                // 获取定位类型、定位错误返回码
                sb.append(locType);
                sb.append("\nlatitude : ");
                // 获取纬度信息
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                //获取经度信息  
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                //获取定位精准度  
                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    //获取速度，仅gps定位结果有速度信息
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    //获取卫星数；  
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    ZLog.d("gpsTest " + "MyLocationListener location getLocType = BDLocation.TypeGpsLocation");

                    updateLocation(location);
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    //获取地址信息  
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    ZLog.d("gpsTest " + "MyLocationListener location getLocType = BDLocation.TypeNetWorkLocation");
                    updateLocation(location);
                }
                ZLog.d("gpsTest " + "MyLocationListener onReceiveLocation = " + sb.toString());

            }
        }
    }

    /**
     * 定位监听
     * 监听是否定位上传成功
     * 上传成功后记录本次上传的定位点和时间
     *
     * @param msgType   请求方式
     * @param errorInfo 错误消息
     * @param baseResponseData 回参对象
     */
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData baseResponseData) {
        // Only an error-free upload reply carrying UploadGpsInfoResponseData records the point and
        // time and ends the first-upload phase; after a failure these stay as they were, so the
        // first-upload rule and the poll keep retrying.
        if (errorInfo == null) {
            if (NetworkMessageType.Z_MSG_UPLOAD_GPS_INFO == msgType &&
                    baseResponseData instanceof UploadGpsInfoResponseData) {
                UploadGpsInfoResponseData uploadGpsInfoResponseData = (UploadGpsInfoResponseData) baseResponseData;
                // 从请求时设置的tag中还原上传的定位点
                BDLocation lastLocation = (BDLocation) uploadGpsInfoResponseData.getTag();
                mLastUploadLocation = lastLocation;
                mLastUploadTime = TimeUtility.getCurrentTimestampMillis();
                if (isFirstUploadGpsInfo) { //首次定位成功,标记已经定首次位成功
                    isFirstUploadGpsInfo = false;
                }
            }
        } else if (errorInfo.isNetworkError) { // 网络错误
        }

        // 如果请求成功与否,都重置正在请求状态, 防止多次触发定位请求
        if (NetworkMessageType.Z_MSG_UPLOAD_GPS_INFO == msgType) { // 上传GPS信息
            // Cleared on every upload reply, error or not, so the next trigger can send again.
            mIsUploadingGpsInfo = false;
        }
    }

    /**
     * 获取最新的定位点
     */
    public BDLocation getLatestLocation() {
        // The client's last known location is used only when no valid fix has arrived, and is
        // cached only if valid, as updateLocation does. Once cached here, the 2 s poll also
        // uploads it.
        if (mCurrentLocation == null && mLocationClient != null) {
            BDLocation lastKnownLocation = mLocationClient.getLastKnownLocation();
            if (lastKnownLocation != null
                    && CoordinateUtility.isValidCoordinate(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())) {
                mCurrentLocation = lastKnownLocation;
            }
        }
        return mCurrentLocation;
    }

    /**
     * 监听是否禁用了定位权限
     *
     * @return 是否禁用了定位权限
     */
    public boolean isForbidGetLoationPermission() {
        // Reflects only the latest listener callback; false until one arrives.
        return mIsForbidGetLoationPermission;
    }
}
