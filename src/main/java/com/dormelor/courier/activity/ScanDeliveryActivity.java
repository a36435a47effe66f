package com.dormelor.courier.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.network.data.response.MatchOrdersResponseData;
import com.dormelor.courier.widget.adapter.ScanDeliveryAdapter;

/**
 * Result of matching the scanned codes (ScanListActivity): full matches, partial matches and the
 * unmatched codes.
 */
public class ScanDeliveryActivity extends ZActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_delivery);

        MatchOrdersResponseData data = (MatchOrdersResponseData) getIntent().getSerializableExtra(ScanListActivity.SCAN);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ScanDeliveryAdapter(this, data));
    }
}
