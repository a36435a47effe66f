package com.dormelor.courier.widget.common;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the given progress bar while a page loads and hides it when the page has finished. Links
 * open inside the same WebView: shouldOverrideUrlLoading is left at its default (false), which
 * lets the WebView load them itself once a client is set.
 */
public class LoadingWebViewClient extends WebViewClient {

    private ProgressBar mProgressBar;

    public LoadingWebViewClient(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mProgressBar.setVisibility(View.GONE);
    }
}
