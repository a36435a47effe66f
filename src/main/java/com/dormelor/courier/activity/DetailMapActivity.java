/*
 * Shows a map with the driving route between the courier's position and the waybill's next stop,
 * plus a marker for the other stop. Points and waybill state come from the Intent's
 * DetailMapActivityParam; the GPS manager's latest location only decides whether anything is
 * drawn. When a location exists, initSearch runs after onCreate, adds the marker, picks the end
 * icon and starts a driving search. The result callback draws the first route line through the
 * overlay subclasses below, which read beginResID and endResID. The map view and search follow the
 * activity lifecycle in onPause, onResume and onDestroy.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dormelor.courier.R;
import com.dormelor.courier.base.MainApplication;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.DetailMapActivityParam;
import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.utility.CoordinateUtility;
import com.dormelor.courier.utility.UIUtility;

public class DetailMapActivity extends ZActionBarActivity implements OnGetRoutePlanResultListener {

    /**
     * Intent extra key for the DetailMapActivityParam read in onCreate.
     */
    public static final String KEY_PARAM_DETAIL_MAP = "KEY_PARAM_DETAIL_MAP";

    /**
     * Null when the Intent lacks the extra; then no marker and no route are drawn.
     */
    private DetailMapActivityParam mData;

    // 地图相关
    private MapView mMapView = null;    // 地图View
    private BaiduMap mBaiduMap = null;

    // 定位相关
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Route line taken from the latest successful search result.
     */
    RouteLine route = null;
    /**
     * Overlay that drew the latest route; it is also set as the map's marker-click listener.
     */
    OverlayManager routeOverlay = null;
    RoutePlanSearch mSearch = null;    // 搜索模块，也可去掉地图模块独立使用

    // 悬浮窗相关
    boolean useDefaultIcon = true;

    /**
     * Icons the overlay subclasses use for the route's start and end; initSearch sets endResID
     * before the search starts, so the overlay built in the callback shows the icon of the chosen
     * stop.
     */
    private int beginResID = R.drawable.pic_distance_me;
    private int endResID = R.drawable.pic_distance_get;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up before setContentView inflates the layout that holds the MapView.
        MainApplication.initBaiduMap();

        Intent intent = getIntent();
        if (intent != null) {
            mData = (DetailMapActivityParam) intent.getParcelableExtra(KEY_PARAM_DETAIL_MAP);
        }

        setContentView(R.layout.activity_detail_map);

        initView();
    }

    private void initView() {
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // Without a known current location the search never starts and the map stays empty; the
        // location itself is not used as a route point.
        BDLocation location = GpsInfoManager.getInstance().getLatestLocation();
        if (location != null) {
            Handler handler = new Handler();
            // Posted to the main thread's queue, so initSearch runs after onCreate has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initSearch();
                }
            });
        }
    }

    private void initSearch() {
        // Route start (the courier), take spot and receive address; each stays null unless its
        // data is present and passes the coordinate check.
        LatLng start = null;
        LatLng getLocationLatlng = null;
        LatLng receiveLocationLatlng = null;
        if (mData != null) {
            if (mData.meLocationData != null) {
                Double lat = mData.meLocationData.latitude;
                Double lng = mData.meLocationData.longitude;
                if (CoordinateUtility.isValidCoordinate(lat, lng)) {
                    start = new LatLng(lat, lng);
                }
            }

            if (mData.getLocationData != null) {
                Double lat = mData.getLocationData.latitude;
                Double lng = mData.getLocationData.longitude;
                if (CoordinateUtility.isValidCoordinate(lat, lng)) {
                    getLocationLatlng = new LatLng(lat, lng);

                    // me not to get , so show the take-spot marker
                    if (!isMeToGet()) {
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.pic_distance_get);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(getLocationLatlng)
                                .icon(bitmap);
                        //在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(option);
                    }
                }
            }

            if (mData.receiveLocationData != null) {
                Double lat = mData.receiveLocationData.latitude;
                Double lng = mData.receiveLocationData.longitude;
                if (CoordinateUtility.isValidCoordinate(lat, lng)) {
                    receiveLocationLatlng = new LatLng(lat, lng);

                    // me to get , so show the receive-address marker
                    if (isMeToGet()) {
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.pic_distance_receive);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(receiveLocationLatlng)
                                .icon(bitmap);
                        //在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(option);
                    }
                }
            }
        }

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();


        PlanNode stNode = null;
        PlanNode enNode = null;
        // With no valid start there is no route, though a marker added above still shows.
        if (start != null) {
            stNode = PlanNode.withLocation(start);

            // Going to take ends the route at the take spot, otherwise at the receive address; a
            // missing end point returns before the listener is set or a search is sent.
            if (isMeToGet()) {
                if (getLocationLatlng == null) {
                    return ;
                }

                enNode = PlanNode.withLocation(getLocationLatlng);
                endResID = R.drawable.pic_distance_get;
            } else {
                if (receiveLocationLatlng == null) {
                    return ;
                }

                enNode = PlanNode.withLocation(receiveLocationLatlng);
                endResID = R.drawable.pic_distance_receive;
            }

            mSearch.setOnGetRoutePlanResultListener(this);
            // Only a driving search is sent here, and its result arrives in
            // onGetDrivingRouteResult.
            if (stNode != null && enNode != null) {
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
            }
        }
    }

    /**
     * True while the waybill is grabbed or the courier has arrived at the shop, and also when
     * there is no waybill info; false for every other state. It reads mData unchecked, and is only
     * reached after mData was found non-null.
     */
    private boolean isMeToGet() {
        boolean ret = true;

        if (mData.waybillInfo != null) {
            WaybillState waybillState = mData.waybillInfo.getWaybillState();
            if (WaybillState.HAS_GRAB == waybillState ||
                    WaybillState.HAS_ARRIVE_SHOP == waybillState) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // No result or any error code other than NO_ERROR shows a tip and stops.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UIUtility.showTip("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is drawn; the overlay takes marker clicks, and the camera
            // zooms to fit the route.
            route = result.getRouteLines().get(0);
            WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UIUtility.showTip("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            route = result.getRouteLines().get(0);
            TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // No result or any error code other than NO_ERROR shows a tip and stops, leaving the
        // markers in place.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UIUtility.showTip("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The first route line is kept in route and its overlay in routeOverlay before being
            // drawn and zoomed to.
            route = result.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    protected void onPause() {
        // The MapView is told of pause and resume along with the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    @Override
    protected void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Destroyed after the location layer is switched off; the reference is then dropped.
        mMapView.onDestroy();
        mMapView = null;
        // The route search, made only once there is a location, drops its listener, this screen,
        // and any result still to come.
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * Driving overlay whose start and end markers come from beginResID and endResID while
     * useDefaultIcon is true, and are null otherwise.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(beginResID);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(endResID);
            }
            return null;
        }
    }

    /**
     * Transit overlay with the same start and end icon choice as the driving one.
     */
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(beginResID);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(endResID);
            }
            return null;
        }
    }

    /**
     * Walking overlay with the same start and end icon choice as the driving one.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(beginResID);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(endResID);
            }
            return null;
        }
    }
}
