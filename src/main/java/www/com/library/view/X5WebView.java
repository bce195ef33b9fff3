package www.com.library.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/** The X5 web view of the app's pages, inflated from layouts. */
public class X5WebView extends WebView {
    private static boolean mSmallWebViewEnabled;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether videos of views set up later may play in the X5 core's small floating window. */
    public static void setSmallWebViewEnabled(boolean enabled) {
        mSmallWebViewEnabled = enabled;
    }

    /** Default set-up: scripts and DOM storage on, and the small video window when enabled and the X5 core is loaded. */
    public void initView(X5WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (mSmallWebViewEnabled && webView.getX5WebViewExtension() != null) {
            Bundle params = new Bundle();
            params.putBoolean("standardFullScreen", false);
            params.putBoolean("supportLiteWnd", true);
            params.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", params);
        }
    }
}
