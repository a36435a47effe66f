/*
 * Shows an about screen with the current GPS position and the signed-in user's push token.
 * initView reads coordinates from GpsInfoManager. Only when CoordinateUtility accepts them does it
 * format them into an HTML string resource; otherwise a fixed notice is shown. The token is read
 * from local storage by user ID, with a placeholder message when it is empty. A long press on the
 * token copies both lines to the clipboard, and a double tap on the root layout makes the token
 * view visible.
 */
package com.dormelor.courier.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.manager.local.LocalDataHelper;
import com.dormelor.courier.manager.location.GpsInfoManager;
import com.dormelor.courier.manager.user.UserManager;
import com.dormelor.courier.qsinterface.OnDoubleClickListener;
import com.dormelor.courier.utility.CoordinateUtility;

public class AboutActivity extends ZActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        initView();
    }

    private void initView() {
        final TextView textViewLocation = (TextView)findViewById(R.id.text_location);
        final Double lat = GpsInfoManager.getInstance().getLatitude();
        final Double lon = GpsInfoManager.getInstance().getLongitude();
        final boolean isValidCoordinate = CoordinateUtility.isValidCoordinate(lat, lon);

        if (isValidCoordinate) {
            String formatStr = getResources().getString(R.string.format_about_location);
            // The format resource receives longitude first, then latitude, so its placeholders
            // must expect that order.
            String str = String.format(formatStr, lon, lat);

            textViewLocation.setText(Html.fromHtml(str));
        }
        else {
            textViewLocation.setText("当前坐标无效");
        }


        final TextView tv_push_token = (TextView)findViewById(R.id.tv_push_token);
        long uid = UserManager.getInstance().getUserID();
        String pushId = LocalDataHelper.getPushToken(uid);
        if (TextUtils.isEmpty(pushId)){
            tv_push_token.setText("PUSH_ID=推送服务正在启动，请稍后查看!");
        }else {
            tv_push_token.setText("PUSH_ID=" + pushId);
        }

        tv_push_token.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever both views show at that moment, including the invalid-coordinate
                // notice or the token placeholder when no real value is available.
                String text = textViewLocation.getText().toString() + "\n" + tv_push_token.getText().toString();
                ClipData clipData = ClipData.newPlainText(null,text);//将文本内容设置到系统剪切板
                cm.setPrimaryClip(clipData);
                Toast.makeText(AboutActivity.this,"复制成功！",Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        LinearLayout ln_aboutactivity = (LinearLayout)findViewById(R.id.ln_aboutactivity);
        ln_aboutactivity.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                // Nothing in this screen hides the token again; its initial visibility comes from
                // the layout.
                tv_push_token.setVisibility(View.VISIBLE);
            }
        }));
    }
}
