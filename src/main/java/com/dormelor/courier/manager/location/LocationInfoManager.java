/*
 * Holds region lists in memory: one province list, plus city and zone lists keyed by the code of
 * their parent province or city. The province list is deep-cloned element by element both when
 * stored and when returned, so callers never share those objects with the cache. City and zone
 * lists are deep-copied when stored, but their getters return the stored list itself. Nothing is
 * persisted; the data lasts as long as the instance.
 */
package com.dormelor.courier.manager.location;

import com.dormelor.courier.data.DistrictInfo;
import com.dormelor.courier.utility.CopyUtility;
import com.dormelor.courier.utility.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址信息管理类
 */
public class LocationInfoManager {
    private List<DistrictInfo> mProvinceInfoList;
    private Map<String, List<DistrictInfo>> mCityInfoMap;
    private Map<String, List<DistrictInfo>> mZoneInfoMap;
    private static LocationInfoManager mInstance;

    public static LocationInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocationInfoManager();
        }
        return mInstance;
    }

    public LocationInfoManager() {
        mCityInfoMap = new HashMap<>();
        mZoneInfoMap = new HashMap<>();
    }

    public void setProvinceInfo(List<DistrictInfo> provinceInfoList) {
        // provinceInfoList must be non-null; an empty list stores an empty list, replacing any
        // earlier one.
        int size = provinceInfoList.size();
        List<DistrictInfo> newDatas = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            DistrictInfo originData = provinceInfoList.get(i);
            DistrictInfo newData = (DistrictInfo) originData.deepClone();
            newDatas.add(newData);
        }
        mProvinceInfoList = newDatas;
    }

    public List<DistrictInfo> getProvinceInfo() {
        // null until setProvinceInfo has run; each call returns a new list of new clones.
        List<DistrictInfo> newDatas = null;
        if (mProvinceInfoList != null) {
            int size = mProvinceInfoList.size();
            newDatas = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                DistrictInfo originData = mProvinceInfoList.get(i);
                DistrictInfo newData = (DistrictInfo) originData.deepClone();
                newDatas.add(newData);
            }
        }
        return newDatas;
    }

    public void setCityInfo(String provinceInfoCode, List<DistrictInfo> cityInfoList) {
        // Null or empty codes and null or empty lists are ignored, keeping any earlier entry for
        // that code; a repeated code replaces the old list.
        if (!StringUtility.isEmpty(provinceInfoCode)
                && cityInfoList != null && cityInfoList.size() != 0) {
            mCityInfoMap.put(provinceInfoCode, CopyUtility.deepCopy(cityInfoList));
        }
    }

    public List<DistrictInfo> getCityInfoList(String provinceInfoCode) {
        // null for an empty code or one never set; the list returned is the cached one, so
        // changing it changes the cache.
        return (StringUtility.isEmpty(provinceInfoCode)) ? null : mCityInfoMap.get(provinceInfoCode);
    }

    public void setZoneInfo(String cityInfoCode, List<DistrictInfo> zoneInfoList) {
        if (!StringUtility.isEmpty(cityInfoCode)
                && zoneInfoList != null && zoneInfoList.size() != 0) {
            mZoneInfoMap.put(cityInfoCode, CopyUtility.deepCopy(zoneInfoList));
        }
    }

    public List<DistrictInfo> getZoneInfoList(String cityInfoCode) {
        // Same rules as getCityInfoList, keyed by city code.
        return StringUtility.isEmpty(cityInfoCode) ? null : mZoneInfoMap.get(cityInfoCode);
    }
}
