/*
 * Lets the user choose a delivery zone with linked province, city and district spinners run by
 * LocationAdapterController. The spinners are preset from the DeliveryZoneParam the caller passes
 * under KEY_PARAM_DELIVERY_ZONE. The controller registers its own events in initView and
 * unregisters them through this activity's onUnregisterEvent, so onRegisterEvent here stays empty.
 * The OK button returns the district code, plus a new DeliveryZoneParam holding code and name for
 * all three levels.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.DeliveryZoneParam;
import com.dormelor.courier.data.DistrictInfo;
import com.dormelor.courier.network.task.NetworkTask;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.LocationAdapterController;

/**
 * 修改配送区域界面
 */
public class UpdateDeliveryZoneActivity extends ZActionBarActivity {

    public static final String KEY_PARAM_DELIVERY_ZONE = "KEY_PARAM_DELIVERY_ZONE";   // 上次选择配送区域时用户选择的值
    public static final String KEY_RESULT_PARAM_DELIVERY_ZONE =
            "KEY_RESULT_PARAM_DELIVERY_ZONE";  // 最终选择配送区域结果
    public static final String KEY_RESULT_PARAM_LOCATION_INFO =
            "KEY_RESULT_PARAM_LOCATION_INFO";  // 选择地址的地址信息

    private LocationAdapterController mLocationAdapterController;

    /**
     * Zone the caller chose before. It may be null, and then the spinners are not preset.
     */
    private DeliveryZoneParam mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = getIntent().getParcelableExtra(KEY_PARAM_DELIVERY_ZONE);
        setContentView(R.layout.activity_update_delivery_zone);
        initView();
    }

    @Override
    protected NetworkTask initNetworkTask() {
        return new NetworkTask();
    }

    @Override
    protected void onRegisterEvent() {
    }

    @Override
    protected void onUnregisterEvent() {
        mLocationAdapterController.onUnregisterEvent();
    }

    private void initView() {
        Spinner spinnerProvince = (Spinner) findViewById(R.id.spinner_province);
        Spinner spinnerCity = (Spinner) findViewById(R.id.spinner_city);
        Spinner spinnerZone = (Spinner) findViewById(R.id.spinner_zone);
        mLocationAdapterController = new LocationAdapterController(this, spinnerProvince, spinnerCity, spinnerZone);
        // Registration happens straight after the controller is created, before any preset values
        // are applied.
        mLocationAdapterController.onRegisterEvent();
        if (mData != null) {
            // The three levels are preset in order, parent before child: province, then city, then
            // zone.
            mLocationAdapterController.setProvinceSpinner(mData.provinceInfo);
            mLocationAdapterController.setCitySpinner(mData.cityInfo);
            mLocationAdapterController.setZoneSpinner(mData.districtInfo);
        }

        Button btnOK = (Button) findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zoneCode = mLocationAdapterController.getZoneCode();
                // An empty zone code means no district is chosen. The screen then stays open with
                // a tip and sets no result.
                if (StringUtility.isEmpty(zoneCode)) {
                    UIUtility.showTip("请输入配送区域");
                } else {
                    Intent intent = new Intent();
                    // The district code is returned twice. It goes out as a plain string under
                    // KEY_RESULT_PARAM_DELIVERY_ZONE, and again inside a DeliveryZoneParam under
                    // KEY_RESULT_PARAM_LOCATION_INFO. That param is the same type this screen
                    // accepts as input, with code and name filled for each level.
                    intent.putExtra(KEY_RESULT_PARAM_DELIVERY_ZONE, zoneCode);
                    DeliveryZoneParam data = new DeliveryZoneParam();
                    data.provinceInfo = new DistrictInfo(mLocationAdapterController.getProvinceCode(), mLocationAdapterController.getProvinceName());
                    data.cityInfo = new DistrictInfo(mLocationAdapterController.getCityCode(), mLocationAdapterController.getCityName());
                    data.districtInfo = new DistrictInfo(mLocationAdapterController.getZoneCode(), mLocationAdapterController.getZoneName());
                    intent.putExtra(KEY_RESULT_PARAM_LOCATION_INFO, data);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
