// Stand-in for the Alibaba feedback SDK: the feedback page, a plain screen with the contact and a text box.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StandInFeedbackActivity extends Activity {

    public static final String KEY_CONTACT = "KEY_CONTACT";
    public static final String KEY_THEME_COLOR = "KEY_THEME_COLOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView contactView = new TextView(this);
        contactView.setText(getIntent().getStringExtra(KEY_CONTACT));
        String themeColor = getIntent().getStringExtra(KEY_THEME_COLOR);
        if (themeColor != null) {
            contactView.setBackgroundColor(Color.parseColor(themeColor));
        }
        layout.addView(contactView);

        EditText feedbackView = new EditText(this);
        layout.addView(feedbackView);

        setContentView(layout);
    }
}
