package com.galtetro.android.fastnews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtetro.android.R;

/**
 * Full-screen web shell for the extra "url" (the remote switch's page). Its pages reach the app
 * through the JsTojava bridge, named "android".
 */
public class H5MainActivity extends AppCompatActivity {

    protected WebView mWebView;

    protected int getLayoutId() {
        return R.layout.activity_h5_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mWebView = (WebView) findViewById(R.id.h5_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new JsTojava(this), "android");
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * One page back in the history, or close when there is none. The page's closeAction calls it
     * off the main thread.
     */
    public void gobackpage() {
        runOnUiThread(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        gobackpage();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
