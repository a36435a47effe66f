// Stand-in for the Alibaba OpenIM SDK: the chat screen, a plain page naming the contact.
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class StandInChatActivity extends Activity {

    public static final String ACTION_CHAT = "com.alibaba.mobileim.STANDIN_CHAT";
    public static final String KEY_CONTACT_ID = "KEY_CONTACT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView contactView = new TextView(this);
        contactView.setText(getIntent().getStringExtra(KEY_CONTACT_ID));
        setContentView(contactView);
    }
}
