package com.dormelor.courier.activity;

/**
 * Opened from a "/messages/board" push notification: shows the page given in KEY_PARAM_URL.
 */
public class MessageBoardActivity extends WebPageActivity {

    public static final String KEY_PARAM_URL = "KEY_PARAM_URL";

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra(KEY_PARAM_URL);
    }
}
