/*
 * Fills the screen with a web view that has JavaScript and file access turned on, and loads the
 * address passed in the linkUrl extra.
 */
package com.galneza.component;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 打开linkUrl的网页
 */
public class WebViewActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAllowFileAccess(true);
    setContentView(webView);
    webView.loadUrl(getIntent().getStringExtra("linkUrl"));
  }
}
