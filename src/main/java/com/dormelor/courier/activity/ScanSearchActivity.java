package com.dormelor.courier.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.dormelor.courier.R;
import com.dormelor.courier.utility.UIUtility;

/**
 * Scans (or takes the typed) code of one order for the shipping list's search. It is started by
 * MainActivity for request FrameMyOrderTabShippingContentView.ORDER and returns RESULT_OK with the
 * code as String extra "SCAN_RESULT". A decoded code returns at once.
 */
public class ScanSearchActivity extends ScanActivity {

    @Override
    protected void updateTitle() {
        tvScanTitle.setText(getResources().getString(R.string.scan_search_title));
    }

    @Override
    protected void handleScanResult(String code) {
        returnResult(code);
    }

    @OnClick({R.id.btn_scan_back, R.id.btn_scan_finish})
    @Override
    public void onClick(View view) {
        if (R.id.btn_scan_finish == view.getId()) {
            String code = tvScanResult.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                UIUtility.showTip(getResources().getString(R.string.scan_result_empty_tip));
            } else {
                returnResult(code);
            }
        } else {
            super.onClick(view);
        }
    }

    private void returnResult(String code) {
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, code);
        setResult(RESULT_OK, intent);
        finish();
    }
}
