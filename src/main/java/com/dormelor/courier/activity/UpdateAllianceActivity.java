/*
 * Lets the user pick an alliance from a spinner and returns the choice to the calling screen. The
 * UpdateAllianceParam passed under KEY_PARAM_ACTIVITY supplies the zone code and current alliance,
 * which fill the spinner through AllianceSpinnerController. The OK button returns a CommonKeyValue
 * of code and name under KEY_RESULT_PARAM_ALLIANCE_INFO with RESULT_OK.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.data.CommonKeyValue;
import com.dormelor.courier.data.UpdateAllianceParam;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.AllianceSpinnerController;

/**
 * 修改加盟商界面
 */
public class UpdateAllianceActivity extends ZActionBarActivity {

    public static final String KEY_PARAM_ACTIVITY = "KEY_PARAM_ACTIVITY";   // 界面参数
    public static final String KEY_RESULT_PARAM_ALLIANCE_INFO = "KEY_RESULT_PARAM_ALLIANCE_INFO";  // 选择加盟商信息

    private UpdateAllianceParam mDataPrarm; // 传入参数
    private AllianceSpinnerController mAllianceSpinnerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initView, because initView passes its zoneCode and
        // allianceInfo to the spinner controller.
        mDataPrarm = getIntent().getParcelableExtra(KEY_PARAM_ACTIVITY);
        setContentView(R.layout.activity_update_alliance);
        initView();
    }

    private void initView() {
        Spinner spinnerAlliance = (Spinner) findViewById(R.id.spinner_alliance);
        mAllianceSpinnerController = new AllianceSpinnerController(this, spinnerAlliance);
        mAllianceSpinnerController.setData(mDataPrarm.zoneCode, mDataPrarm.allianceInfo);
        Button btnOK = (Button) findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer allianceCode = mAllianceSpinnerController.getSelectedCode();
                // A null code means nothing is selected. The screen then stays open with a tip,
                // and no result is set.
                if (allianceCode == null) {
                    UIUtility.showTip("请选择加盟商");
                } else {
                    String allianceName = mAllianceSpinnerController.getSelectedName();
                    // The selected code and name are paired into one value, so the caller receives
                    // both from a single extra.
                    CommonKeyValue allianceInfo = new CommonKeyValue(allianceCode, allianceName);
                    Intent intent = new Intent();
                    intent.putExtra(KEY_RESULT_PARAM_ALLIANCE_INFO, allianceInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
