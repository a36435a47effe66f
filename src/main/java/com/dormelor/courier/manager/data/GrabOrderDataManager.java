package com.dormelor.courier.manager.data;

import com.dormelor.courier.widget.adapter.data.GrabOrderListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单列表数据管理类. The list is shared, not copied: callers get the instance held here.
 */
public class GrabOrderDataManager {
    private List<GrabOrderListItemData> mGrabOrderListItemDatas;
    private static GrabOrderDataManager mInstance;

    public static GrabOrderDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new GrabOrderDataManager();
        }
        return mInstance;
    }

    public GrabOrderDataManager() {
        mGrabOrderListItemDatas = new ArrayList<>();
    }

    public List<GrabOrderListItemData> getGrabOrderListItemDatas() {
        return mGrabOrderListItemDatas;
    }

    /**
     * Keeps the given list itself.
     */
    public void setGrabOrderListItemDatas(List<GrabOrderListItemData> grabOrderListItemDatas) {
        mGrabOrderListItemDatas = grabOrderListItemDatas;
    }

    /**
     * Returns null when no row has this order ID.
     */
    public GrabOrderListItemData getGrabOrderItemData(String orderID) {
        int index = getGrabOrderItemDataIndex(orderID);
        return (index >= 0) ? mGrabOrderListItemDatas.get(index) : null;
    }

    /**
     * Returns -1 when no row has this order ID.
     */
    public int getGrabOrderItemDataIndex(String orderID) {
        if (mGrabOrderListItemDatas != null && orderID != null) {
            int size = mGrabOrderListItemDatas.size();
            for (int i = 0; i < size; i++) {
                if (orderID.equals(mGrabOrderListItemDatas.get(i).orderID)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes the row from the shared list in place.
     */
    public void removeGrabOrderListItemData(String orderID) {
        int index = getGrabOrderItemDataIndex(orderID);
        if (index >= 0) {
            mGrabOrderListItemDatas.remove(index);
        }
    }
}
