/* Stand-in for the maker's legal-page activity: shows the page of the "WebViewUrl" extra in a WebView. */
package com.bradedex.demand;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TheLawWebview extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("WebViewUrl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
