/*
 * Shows the licence agreement. It sets its own about_tk layout, turns on the up button, sets the
 * title, then loads the licence page into the WebView found in that layout.
 */
package com.minelin.qhb.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.minelin.qhb.R;

/**
 * Description:条款
 */
public class AboutTKActivity extends BaseFlingRightActivity {
    public static final String tag = AboutTKActivity.class.getSimpleName();

    WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_tk);
        // The up button is shown here, but this class defines no handler for pressing it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("千红许可协议");
        webView = (WebView)findViewById(R.id.webView);
        webView.loadUrl("http://test.shop-portal.example/license.html");
    }
}
