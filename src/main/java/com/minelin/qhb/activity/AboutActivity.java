/*
 * Shows an about page. On creation it sets a layout containing a WebView, turns on the action
 * bar's up button and sets the title, then loads a fixed remote page into that view. Everything
 * else is inherited from BaseFlingRightActivity.
 */
package com.minelin.qhb.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.minelin.qhb.R;

/**
 * Description:关于千红
 */
public class AboutActivity extends BaseFlingRightActivity {
    public static final String tag = AboutActivity.class.getSimpleName();

    WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_qinghong);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("关于千红");
        webView = (WebView)findViewById(R.id.webView);
        // loadUrl only starts the request, so the page arrives after onCreate returns.
        webView.loadUrl("http://test.shop-portal.example/about/about_sellers.html");
    }
}
