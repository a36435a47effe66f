/*
 * Drives an alliance Spinner whose items come from the network. The list starts with only a "请选择"
 * placeholder with code -1. setData stores a region code and requests the list, and a successful
 * response rebuilds the items as the placeholder, one entry per returned alliance and a final
 * headquarters entry with code 0. The selection listener copies the chosen item's code and name
 * into the fields read by the getters. Releasing a touch re-requests the list while the adapter
 * holds two or fewer items, so an empty or failed load retries on the next tap.
 */
package com.dormelor.courier.widget.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dormelor.courier.data.CommonKeyValue;
import com.dormelor.courier.network.data.other.AllianceProfiles;
import com.dormelor.courier.network.data.response.BaseResponseData;
import com.dormelor.courier.network.data.response.FetchAllianceListResponseData;
import com.dormelor.courier.network.helper.INetworkAPI;
import com.dormelor.courier.network.helper.NetworkMessageType;
import com.dormelor.courier.network.helper.ZError;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

public class AllianceSpinnerController implements INetworkAPI {
    private static final String TEXT_DEFAULT = "请选择";

    private Spinner mSpinnerAlliance;
    private Context mContext;
    private ArrayAdapter<CommonKeyValue> mAdapterAlliance;
    /**
     * Created on the first fetch and registered once for the alliance-list message, with this
     * object as the callback.
     */
    private NetworkTask mNetworkTask;
    /**
     * Holds -1 while the placeholder is selected, as it is at first, and getSelectedCode maps that
     * to null.
     */
    private int mSelectedCode = -1;
    private String mSelectedName;
    /**
     * While this is null or empty, fetchList sends nothing, both from setData and from touches.
     */
    private String mRegionCode;

    public AllianceSpinnerController(Context context, Spinner spinnerAlliance) {
        mContext = context;
        mSpinnerAlliance = spinnerAlliance;
        initData();
    }

    private void initData() {
        // ArrayAdapter displays each item's toString() in the spinner row and in the dropdown.
        mAdapterAlliance = new ArrayAdapter<CommonKeyValue>(mContext, android.R.layout.simple_spinner_item);
        mAdapterAlliance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        initAdapterDefaultItem();

        final Spinner spinner = mSpinnerAlliance;
        spinner.setAdapter(mAdapterAlliance);
        spinner.setOnTouchListener(mSpinnerOnTouchListener);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CommonKeyValue data = (CommonKeyValue)spinner.getSelectedItem();
                // This also fires for the placeholder, writing -1 back. The code field must hold
                // an Integer for this cast to succeed.
                mSelectedCode = (Integer) data.code;
                mSelectedName = data.name;
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private View.OnTouchListener mSpinnerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The check runs only on finger release. Returning false lets the Spinner still handle
            // the touch and open its dropdown.
            if(MotionEvent.ACTION_UP == event.getAction()) {
                if (mAdapterAlliance.getCount() <= 2) {
                    fetchList();
                }
            }

            return false;
        }
    };

    private void initAdapterDefaultItem() {
        // Clearing first ensures a reload never leaves the previous response's items behind.
        mAdapterAlliance.clear();
        mAdapterAlliance.add(new CommonKeyValue(-1, TEXT_DEFAULT));
    }

    private void fetchList() {
        if (!StringUtility.isEmpty(mRegionCode)) {
            if (null == mNetworkTask) {
                mNetworkTask = new NetworkTask();
                mNetworkTask.registerEvent(NetworkMessageType.Z_MSG_FETCH_ALLIANCE_LIST, this);
            }
            mNetworkTask.fetchAllianceList(mRegionCode);
        }
    }

    //设置区域
    public void setData(String regionCode) {
        mRegionCode = regionCode;
        fetchList();
    }

    public void setData(String regionCode, CommonKeyValue initAllianceInfo) {
        setData(regionCode);
    }

    public Integer getSelectedCode() {
        // Turns the placeholder code -1 into null, so callers see null when nothing is chosen.
        return -1 == mSelectedCode ? null : mSelectedCode;
    }

    public String getSelectedName() {
        return mSelectedName;
    }

    //////////////////////INetwork API///////////////////////////////////////////////
    @Override
    public void networkAPICallback(NetworkMessageType msgType, ZError errorInfo, BaseResponseData responseData) {
        if (null == errorInfo) {
            if (NetworkMessageType.Z_MSG_FETCH_ALLIANCE_LIST == msgType &&
                    responseData instanceof FetchAllianceListResponseData) {
                FetchAllianceListResponseData data = (FetchAllianceListResponseData) responseData;
                // The adapter is rebuilt from scratch on each successful response.
                initAdapterDefaultItem();

                int foundIndex = -1;
                for (int i = 0; i < data.allianceProfilesList.size(); i++) {
                    AllianceProfiles allianceProfiles = data.allianceProfilesList.get(i);
                    int id = allianceProfiles.id;
                    String sn = allianceProfiles.sn;
                    mAdapterAlliance.add(new CommonKeyValue(id, sn));
                    // Records the response index of the previously chosen id, whose adapter
                    // position is one higher because of the placeholder. For example, id 7 at
                    // response index 2 is reselected at position 3.
                    if(mSelectedCode == id) {
                        foundIndex = i;
                    }
                }

                //末尾加上总部选项
                mAdapterAlliance.add(new CommonKeyValue(0, "趣送总部"));
                // Headquarters, if chosen, stays chosen at its new place at the end.
                if (0 == mSelectedCode) {
                    // With three alliances, headquarters gets index 3 and position 4, the last
                    // item.
                    foundIndex = data.allianceProfilesList.size();
                }

                // When the earlier choice is not found, no selection call is made.
                if (-1 != foundIndex) {
                    mSpinnerAlliance.setSelection(foundIndex + 1);
                }
                mAdapterAlliance.notifyDataSetChanged();
            }
        } else if (!errorInfo.isNetworkError) {
            UIUtility.showTip(errorInfo.protocolErrorInfo.subError.errorDesc);
        }
    }
}
