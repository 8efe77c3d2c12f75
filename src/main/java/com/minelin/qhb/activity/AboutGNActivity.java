/*
 * Follows the same steps as the about screen and reuses its about_qinghong layout, but sets a
 * feature-introduction title and loads a different remote page into the WebView.
 */
package com.minelin.qhb.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.minelin.qhb.R;

/**
 * Description:功能介绍
 */
public class AboutGNActivity extends BaseFlingRightActivity {
    public static final String tag = AboutGNActivity.class.getSimpleName();

    WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_qinghong);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("功能介绍");
        // The cast and the later loadUrl assume the layout contains a WebView with this id.
        // Otherwise findViewById yields null.
        webView = (WebView)findViewById(R.id.webView);
        webView.loadUrl("http://test.shop-portal.example/about/feature_sellers.html");
    }
}
