/*
 * Drives three cascading province, city and zone spinners, each backed by an adapter whose first
 * row is a placeholder with code "-1". Choosing a province clears the city and zone lists and
 * loads that province's cities; choosing a city clears the zone list and loads its zones; choosing
 * a real zone notifies the delegate. Each list is read from the LocationInfoManager cache first
 * and requested through NetworkTask on a miss, with replies arriving in networkAPICallback. The
 * selected codes and names are shared between the listeners, loaders and getters, and replies are
 * delivered only between onRegisterEvent and onUnregisterEvent.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dormelor.courier.R;
import com.dormelor.courier.data.DistrictInfo;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.location.LocationInfoManager;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchCityInfoResponseData;
import com.dormelor.courier.network.data.response.FetchProvinceInfoResponseData;
import com.dormelor.courier.network.data.response.FetchZoneInfoResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.UIUtility;

import java.util.List;

public class LocationAdapterController implements INetworkAPI{
    /**
     * Placeholder labels shown in row 0 of each spinner before a real entry is chosen.
     */
    private final static String PROVINCE_TEXT_DEFAULT = "省";
    private final static String CITY_TEXT_DEFAULT = "市";
    private final static String ZONE_TEXT_DEFAULT = "区";

    /**
     * Callback for the hosting screen, fired only when a zone row other than the placeholder is
     * selected.
     */
    public interface ILocationAdapterController {
        void onSetSpinnerZone(String data);
    }


    private Context mContext;

    private Spinner mSpinnerProvince;
    private Spinner mSpinnerCity;
    private Spinner mSpinnerZone;

    private ArrayAdapter<DistrictInfo> mAdapterProvince;
    private ArrayAdapter<DistrictInfo> mAdapterCity;
    private ArrayAdapter<DistrictInfo> mAdapterZone;

    /**
     * Issues the district requests; its replies come back through networkAPICallback once this
     * controller is registered for the three message types.
     */
    private NetworkTask mNetworkTask = new NetworkTask();
    /**
     * Keeps a second province request from being sent while one is pending; cleared when any
     * province reply arrives, success or error.
     */
    private boolean mIsFetchingProvinceInfo = false;

    /**
     * Current codes per level, "-1" meaning the placeholder; the listeners compare against these
     * to tell a real change from a repeat selection.
     */
    private String provinceSelected = "-1";
    private String citySelected = "-1";
    private String zoneSelected = "-1";

    private String provinceNameSelected = "";
    private String cityNameSelected = "";
    private String zoneNameSelected = "";

    /**
     * May stay null, in which case zone selections are simply not reported.
     */
    public ILocationAdapterController delegate;

    /**
     * Adapters and listeners are built here, and loading the province list starts at once.
     */
    public LocationAdapterController(Context context, Spinner provience, Spinner city, Spinner zone) {
        mContext = context;
        mSpinnerProvince = provience;
        mSpinnerCity = city;
        mSpinnerZone = zone;
        initData();
    }

    /**
     * Registration is needed for replies to reach networkAPICallback; pair with onUnregisterEvent.
     */
    public void onRegisterEvent() {
        mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_FETCH_PROVINCE_INFO, this);
        mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_FETCH_CITY_INFO, this);
        mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_FETCH_ZONE_INFO, this);
    }

    public void onUnregisterEvent() {
        mNetworkTask.unregisterEvent(this);
    }

    /**
     * Maps the placeholder code to null so callers get null when no province is chosen; the city
     * and zone getters work the same way.
     */
    public String getProvinceCode() {
        return provinceSelected.equals("-1") ? null : provinceSelected;
    }

    public String getProvinceName() {
        return provinceNameSelected;
    }

    /**
     * Fills the spinner with only the placeholder and the given province, so the one real row sits
     * at index 1; a null argument leaves everything unchanged.
     */
    public void setProvinceSpinner(DistrictInfo provinceInfo) {
        if (null != provinceInfo) {
            String provinceCode = provinceInfo.code;
            String provinceName = provinceInfo.name;

            // The code is stored before setSelection, so when the province listener runs it sees
            // no change and does not reset the city and zone spinners.
            provinceSelected = provinceCode;
            provinceNameSelected = provinceName;

            initLocationAdapterDefaultItem(mAdapterProvince, PROVINCE_TEXT_DEFAULT);
            mAdapterProvince.add(provinceInfo);
            mSpinnerProvince.setSelection(1);
        }
    }

    public String getCityCode() {
        return citySelected.equals("-1") ? null : citySelected;
    }

    public String getCityName() {
        return cityNameSelected;
    }

    /**
     * Same pattern as setProvinceSpinner for the city level; the stored code is later used to
     * preselect this city when the full city list loads.
     */
    public void setCitySpinner(DistrictInfo cityInfo) {
        if (null != cityInfo) {
            String cityCode = cityInfo.code;
            String cityName = cityInfo.name;

            citySelected = cityCode;
            cityNameSelected = cityName;

            initLocationAdapterDefaultItem(mAdapterCity, CITY_TEXT_DEFAULT);
            mAdapterCity.add(cityInfo);
            mSpinnerCity.setSelection(1);
        }
    }

    public String getZoneCode() {
        return zoneSelected.equals("-1") ? null : zoneSelected;
    }

    public String getZoneName() {
        return zoneNameSelected;
    }

    /**
     * Same pattern for the zone level; because the code is stored first, setZoneData can later
     * find and reselect this zone in the loaded list.
     */
    public void setZoneSpinner(DistrictInfo districtInfo) {
        if (null != districtInfo) {
            String zoneCode = districtInfo.code;
            String zoneName = districtInfo.name;

            zoneSelected = zoneCode;
            zoneNameSelected = zoneName;

            initLocationAdapterDefaultItem(mAdapterZone, ZONE_TEXT_DEFAULT);
            mAdapterZone.add(districtInfo);
            mSpinnerZone.setSelection(1);
        }
    }

    /**
     * Sets up zone, city and province in turn, each with a placeholder-only adapter, a touch
     * listener and a selection listener, then starts the province load.
     */
    private void initData() {
        final Spinner zoneSpinner = mSpinnerZone;
        mAdapterZone = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item);
        mAdapterZone.setDropDownViewResource(R.layout.z_spinner_dropdown_item);
        initLocationAdapterDefaultItem(mAdapterZone, ZONE_TEXT_DEFAULT);
        zoneSpinner.setAdapter(mAdapterZone);
        // The touch listener retries a load when the list is still nearly empty; see
        // mZoneSpinnerOnTouchListener.
        zoneSpinner.setOnTouchListener(mZoneSpinnerOnTouchListener);
        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DistrictInfo item = (DistrictInfo) zoneSpinner.getSelectedItem();
                zoneSelected = item.code;
                zoneNameSelected = item.name;

                // The placeholder row also updates the stored code and name, but only a real zone
                // reaches the delegate.
                if(!item.code.equals("-1")) {
                    if(null != delegate) {
                        delegate.onSetSpinnerZone(item.code);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        final Spinner citySpinner = mSpinnerCity;
        mAdapterCity = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item);
        mAdapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        initLocationAdapterDefaultItem(mAdapterCity, CITY_TEXT_DEFAULT);
        citySpinner.setAdapter(mAdapterCity);
        citySpinner.setOnTouchListener(mCitySpinnerOnTouchListener);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DistrictInfo item = (DistrictInfo) citySpinner.getSelectedItem();

                // Only a different city clears the zone list; reselecting the same city keeps the
                // current zones and selection.
                if(!citySelected.equals(item.code)) {
                    // 将区县的选择列表清空
                    mSpinnerZone.setSelection(0);
                    initLocationAdapterDefaultItem(mAdapterZone, ZONE_TEXT_DEFAULT);
                    mAdapterZone.notifyDataSetChanged();
                }

                citySelected = item.code;
                cityNameSelected = item.name;

                // Zones are requested with both the stored province and the new city, so
                // provinceSelected must already hold the parent of this city.
                if(!item.code.equals("-1")) {
                    fetchZoneInfo(provinceSelected, citySelected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final Spinner provinceSpinner = mSpinnerProvince;
        mAdapterProvince = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item);
        mAdapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        initLocationAdapterDefaultItem(mAdapterProvince, PROVINCE_TEXT_DEFAULT);
        provinceSpinner.setAdapter(mAdapterProvince);
        provinceSpinner.setOnTouchListener(mProvienceSpinnerOnTouchListener);
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DistrictInfo item = (DistrictInfo) provinceSpinner.getSelectedItem();

                // A new province resets the zone list before the city list, leaving both showing
                // only their placeholders until new data arrives.
                if (!provinceSelected.equals(item.code)) {
                    // 将区县的选择列表清空
                    mSpinnerZone.setSelection(0);
                    initLocationAdapterDefaultItem(mAdapterZone, ZONE_TEXT_DEFAULT);
                    mAdapterZone.notifyDataSetChanged();

                    // 将城市的选择列表清空
                    mSpinnerCity.setSelection(0);
                    initLocationAdapterDefaultItem(mAdapterCity, CITY_TEXT_DEFAULT);
                    mAdapterCity.notifyDataSetChanged();
                }

                // Stored after the comparison above, since the comparison needs the previous code.
                provinceSelected = item.code;
                provinceNameSelected = item.name;

                if (!item.code.equals("-1")) {
                    fetchCityInfo(provinceSelected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs last so all three adapters exist before cached province data, which is applied
        // synchronously, fills them.
        fetchProvinceInfo();
    }

    /**
     * Leaves exactly one row, the placeholder with code "-1", at index 0; the data setters and
     * touch listeners rely on that count and position.
     */
    private void initLocationAdapterDefaultItem(ArrayAdapter<DistrictInfo> adapterLocation, String defaultText) {
        adapterLocation.clear();
        adapterLocation.add(new DistrictInfo("-1", defaultText));
    }

    /**
     * Cache hit fills the spinner now; a miss sends one request unless one is already pending, and
     * the result arrives in networkAPICallback.
     */
    public void fetchProvinceInfo() {
        List<DistrictInfo> provinceInfoList = LocationInfoManager.getInstance().getProvinceInfo();
        if(null == provinceInfoList) {
            if(!mIsFetchingProvinceInfo) {
                mIsFetchingProvinceInfo = true;
                mNetworkTask.fetchProvinceInfo();
            }
        } else {
            setProvinceData(provinceInfoList);
        }
    }

    /**
     * An empty cached list counts as a miss, so a province whose cities were never stored is
     * requested again.
     */
    public void fetchCityInfo(String provinceCode) {
        List<DistrictInfo> cityInfoList = LocationInfoManager.getInstance().getCityInfoList(provinceCode);
        if(null == cityInfoList || 0 == cityInfoList.size()) {
            mNetworkTask.fetchCityInfo(provinceCode, provinceCode);
        } else {
            setCityData(cityInfoList);
        }
    }

    /**
     * Zones are cached by city code alone, while the request carries both the province and city
     * codes.
     */
    public void fetchZoneInfo(String provinceCode, String cityCode) {
        List<DistrictInfo> zoneInfoList = LocationInfoManager.getInstance().getZoneInfoList(cityCode);

        if(null == zoneInfoList || 0 == zoneInfoList.size()) {
            mNetworkTask.fetchZoneInfo(provinceCode, cityCode, cityCode);
        } else {
            setZoneData(zoneInfoList);
        }
    }

    /**
     * Linear search returning the first index whose code equals targetCode, or -1 if none does or
     * the list is empty.
     */
    private int findIndexInDistrictInfos(List<DistrictInfo> districtInfos, String targetCode) {
        int selectedIndex = -1;
        int infoCount = districtInfos.size();
        for(int i = 0; i < infoCount; i++) {
            DistrictInfo info = districtInfos.get(i);
            String districtCode = info.code;
            if(districtCode.equals(targetCode)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Rebuilds the list as placeholder plus districtInfos, then reselects the stored province if
     * it appears in the new list.
     */
    private void setProvinceData(List<DistrictInfo> districtInfos) {
        // A count of 1 means only the placeholder is present, so the clear is skipped and items
        // are appended after it.
        if(mAdapterProvince.getCount() > 1) {
            initLocationAdapterDefaultItem(mAdapterProvince, PROVINCE_TEXT_DEFAULT);
        }
        for(int i = 0; i < districtInfos.size(); i++) {
            DistrictInfo info = districtInfos.get(i);
            mAdapterProvince.add(info);
        }
        // The index is taken in districtInfos, which lacks the placeholder, so one is added: a
        // province at list index 2 sits at adapter position 3.
        int targetIndex = findIndexInDistrictInfos(districtInfos, provinceSelected);
        if(-1 != targetIndex) {
            // 设置当前选中省的默认值
            mSpinnerProvince.setSelection(targetIndex + 1);
        }
        mAdapterProvince.notifyDataSetChanged();
    }

    /**
     * Same rebuild as setProvinceData for cities; a city preset through setCitySpinner is
     * reselected here if the loaded list contains its code.
     */
    private void setCityData(List<DistrictInfo> districtInfos) {
        if(mAdapterCity.getCount() > 1) {
            initLocationAdapterDefaultItem(mAdapterCity, CITY_TEXT_DEFAULT);
        }
        for(int i = 0; i < districtInfos.size(); i++) {
            DistrictInfo info = districtInfos.get(i);
            mAdapterCity.add(info);
        }
        int targetIndex = findIndexInDistrictInfos(districtInfos, citySelected);
        if(-1 != targetIndex) {
            // 设置当前选中市的默认值
            mSpinnerCity.setSelection(targetIndex + 1);
        }
        mAdapterCity.notifyDataSetChanged();
    }

    /**
     * Same rebuild for zones, reselecting zoneSelected when present.
     */
    private void setZoneData(List<DistrictInfo> districtInfos) {
        if(mAdapterZone.getCount() > 1) {
            initLocationAdapterDefaultItem(mAdapterZone, ZONE_TEXT_DEFAULT);
        }
        for(int i = 0; i < districtInfos.size(); i++) {
            DistrictInfo info = districtInfos.get(i);
            mAdapterZone.add(info);
        }
        int targetIndex = findIndexInDistrictInfos(districtInfos, zoneSelected);
        if(-1 != targetIndex) {
            // 设置当前选中区的默认值
            mSpinnerZone.setSelection(targetIndex + 1);
        }
        mAdapterZone.notifyDataSetChanged();
    }

    /**
     * On finger lift, retries the province load if the list holds at most the placeholder plus one
     * entry, as left by setProvinceSpinner.
     */
    private View.OnTouchListener mProvienceSpinnerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                // Counts include the placeholder: 1 means empty, 2 means just one preset province,
                // so either case still needs the full list.
                if(mAdapterProvince.getCount() <= 2) {
                    // ProvinceInfo未就绪时点击Spinner触发fetch信息
                    fetchProvinceInfo();
                }
            }
            // Returning false lets the spinner still handle the touch and open its dropdown.
            return false;
        }
    };

    /**
     * Same retry for cities, skipped while no province is chosen since the request needs a
     * province code.
     */
    private View.OnTouchListener mCitySpinnerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEvent.ACTION_UP == event.getAction() &&
                    mAdapterCity.getCount() <= 2 && !provinceSelected.equals("-1")) {
                fetchCityInfo(provinceSelected);
            }
            return false;
        }
    };

    /**
     * Same retry for zones, requiring both a chosen province and a chosen city.
     */
    private View.OnTouchListener mZoneSpinnerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEvent.ACTION_UP == event.getAction() &&
                    mAdapterZone.getCount() <= 2 && !provinceSelected.equals("-1")
                            && !citySelected.equals("-1")) {
                fetchZoneInfo(provinceSelected, citySelected);
            }
            return false;
        }
    };



    /**
     * Dispatches district replies by message type; each success stores the list in the cache when
     * it is non-empty and updates the matching spinner.
     */
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        // Cleared before the error check so a failed province request does not block later
        // attempts.
        if(NetworkMessageType.Z_MSG_FETCH_PROVINCE_INFO == msgType) {
            mIsFetchingProvinceInfo = false;
        }

        if(null == errorInfo) {
            if (NetworkMessageType.Z_MSG_FETCH_PROVINCE_INFO == msgType) {
                ZLog.d("zzbTest FetchProvinceInfo networkAPICallback success");
                if (responseData instanceof FetchProvinceInfoResponseData) {
                    FetchProvinceInfoResponseData provinceInfoResponseData = (FetchProvinceInfoResponseData) responseData;
                    // 将通过网络获得的省份信息设入到地址库中
                    if (provinceInfoResponseData.districtInfos.size() > 0) {
                        // Empty lists are not cached, so the next fetchProvinceInfo sends a
                        // request again; the spinner is still rebuilt, which resets it to the
                        // placeholder if it had entries.
                        LocationInfoManager.getInstance().setProvinceInfo(provinceInfoResponseData.districtInfos);
                    }
                    // 更新UI上的省份信息
                    setProvinceData(provinceInfoResponseData.districtInfos);
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_CITY_INFO == msgType) {
                ZLog.d("zzbTest FetchCityInfo networkAPICallback success");
                if (responseData instanceof FetchCityInfoResponseData) {
                    FetchCityInfoResponseData cityInfoResponseData = (FetchCityInfoResponseData) responseData;
                    // The tag is read back as the province code the cities belong to, and decides
                    // both the cache key and whether the reply still matches the selection.
                    String provinceCode = (String)cityInfoResponseData.getTag();

                    if (cityInfoResponseData.districtInfos.size() > 0) {
                        LocationInfoManager.getInstance().setCityInfo(provinceCode, cityInfoResponseData.districtInfos);
                    }
                    // A late reply for a province no longer chosen only fills the cache.
                    if (provinceSelected.equals(provinceCode)) {
                        setCityData(cityInfoResponseData.districtInfos);
                    }
                }
            } else if (NetworkMessageType.Z_MSG_FETCH_ZONE_INFO == msgType) {
                ZLog.d("zzbTest FetchZoneInfo networkAPICallback success");
                if (responseData instanceof FetchZoneInfoResponseData) {
                    FetchZoneInfoResponseData zoneInfoResponseData = (FetchZoneInfoResponseData) responseData;
                    // The tag is read as the city code, used as the cache key and to check against
                    // the current city.
                    String cityCode = (String)zoneInfoResponseData.getTag();

                    if (zoneInfoResponseData.districtInfos.size() > 0) {
                        LocationInfoManager.getInstance().setZoneInfo(cityCode, zoneInfoResponseData.districtInfos);
                    }
                    // Likewise for a city no longer chosen.
                    if (citySelected.equals(cityCode)) {
                        setZoneData(zoneInfoResponseData.districtInfos);
                    }
                }
            }
        } else {
            // Network failures are only logged; protocol failures also show the server's error
            // description to the user.
            if (errorInfo.isNetworkError) {
                ZLog.d("zzbTest networkAPICallback network failure");
            } else {
                ZLog.d("zzbTest networkAPICallback protocol failure");
                UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
            }
        }
    }
}
