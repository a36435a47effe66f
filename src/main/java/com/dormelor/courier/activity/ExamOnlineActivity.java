/*
 * Opens the online exam page in a WebView, passing the user's name, phone and ID from the Intent's
 * ExamOnlineData as query parameters.
 */
package com.dormelor.courier.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.configure.StaticConfigure;
import com.dormelor.courier.data.ExamOnlineData;
import com.dormelor.courier.widget.common.LoadingWebViewClient;

import junit.framework.Assert;

/**
 * 在线考试 界面
 */
public class ExamOnlineActivity extends ZActionBarActivity {

    /**
     * Intent extra key for the ExamOnlineData this screen needs.
     */
    public static final String KEY_PARAM_ACTIVITY = "KEY_PARAM_ACTIVITY";

    private ExamOnlineData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mData = (ExamOnlineData) intent.getParcelableExtra(KEY_PARAM_ACTIVITY);
        }

        if (mData == null) {
            // junit's Assert throws AssertionFailedError here, so a missing extra ends onCreate
            // before the URL is built.
            Assert.assertTrue(false);
        }

        // Reuses the agreement layout, which must hold web_view and progress_bar.
        setContentView(R.layout.activity_agreement);

        // Name and phone are percent-encoded so spaces, & or non-ASCII text cannot break the
        // query; the user ID is appended unencoded.
        String requestURL = StaticConfigure.getExamOnlineUrl() + "?name=" + Uri.encode(mData.userName) +
                "&phone=" + Uri.encode(mData.userPhone) + "&user_id=" + mData.userID;

        initView(requestURL);
    }

    private void initView(String requestURL) {
        WebView webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is enabled for the page, and LoadingWebViewClient is given the progress bar
        // to show loading.
        webView.getSettings().setJavaScriptEnabled(true);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        LoadingWebViewClient webViewClient = new LoadingWebViewClient(progressBar);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(requestURL);
    }
}
