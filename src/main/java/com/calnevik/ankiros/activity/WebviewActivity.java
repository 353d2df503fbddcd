/*
 * Opens one page in a WebView, with the toolbar title from the intent and an up button that closes
 * the screen.
 */
package com.calnevik.ankiros.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import com.calnevik.ankiros.R;
import com.calnevik.ankiros.singleton.Constant;
import com.calnevik.ankiros.singleton.ThemeManager;

/**
 * A web page inside the app: extra "url", and the title under Constant.ACTIVITY_TITLE.
 */
public class WebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra(Constant.ACTIVITY_TITLE));

        WebView webView = findViewById(R.id.webview);
        // With a WebViewClient set, links followed on the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen opened this one, rather than going to a parent
        // activity.
        finish();
        return true;
    }
}
