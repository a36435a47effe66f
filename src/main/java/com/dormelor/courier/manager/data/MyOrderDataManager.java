package com.dormelor.courier.manager.data;

import com.dormelor.courier.enumeration.WaybillState;
import com.dormelor.courier.widget.adapter.data.MyOrderListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送中订单列表数据管理类. The list is shared, not copied: the adapter's search clears and refills
 * the very instance held here.
 */
public class MyOrderDataManager {
    private List<MyOrderListItemData> mShippingListItemDatas;
    private static MyOrderDataManager mInstance;

    public static MyOrderDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new MyOrderDataManager();
        }
        return mInstance;
    }

    public MyOrderDataManager() {
        mShippingListItemDatas = new ArrayList<>();
    }

    public List<MyOrderListItemData> getShippingListItemDatas() {
        return mShippingListItemDatas;
    }

    /**
     * Keeps the given list itself.
     */
    public void setShippingListItemDatas(List<MyOrderListItemData> shippingListItemDatas) {
        mShippingListItemDatas = shippingListItemDatas;
    }

    /**
     * Looked up by waybill ID. Returns null when absent.
     */
    public MyOrderListItemData getShippingOrderItemData(String waybillID) {
        if (mShippingListItemDatas != null && waybillID != null) {
            for (MyOrderListItemData itemData : mShippingListItemDatas) {
                if (waybillID.equals(itemData.waybillID)) {
                    return itemData;
                }
            }
        }
        return null;
    }

    /**
     * Sets the row's state; a finished waybill (signed, refused, cancelled) leaves the list.
     */
    public void updateShippingListItemData(String waybillID, WaybillState waybillState) {
        MyOrderListItemData itemData = getShippingOrderItemData(waybillID);
        if (itemData != null) {
            itemData.waybillState = waybillState;
            if (waybillState != null && waybillState.isFinished()) {
                mShippingListItemDatas.remove(itemData);
            }
        }
    }
}
