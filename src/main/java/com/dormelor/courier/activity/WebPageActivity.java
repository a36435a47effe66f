package com.dormelor.courier.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.widget.common.LoadingWebViewClient;

/**
 * A screen that shows one web page (activity_agreement: a WebView with a loading bar). Subclasses
 * name the URL.
 */
public abstract class WebPageActivity extends ZActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView.setWebViewClient(new LoadingWebViewClient(progressBar));
        webView.loadUrl(getPageUrl());
    }

    protected abstract String getPageUrl();
}
