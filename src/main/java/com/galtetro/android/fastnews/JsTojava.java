/*
 * Exposes methods that JavaScript in a WebView can call to open an external browser, open a page
 * in H5WebActivity, set that page's title, go back, or read a fixed string. Android calls these
 * methods on a background thread, so most of them post their work to the held activity through
 * runOnUiThread. What the title and back calls do depends on which activity class is held.
 */
package com.galtetro.android.fastnews;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * Js 调用java 函数
 */
public class JsTojava {

    Activity activity;

    public JsTojava(Activity act) {
        this.activity = act;
    }

    @JavascriptInterface
    public void appOpenBrower(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds an implicit VIEW intent in the browsable category, so the system picks an
                // app that can open the url, and the new-task flag starts that app in its own
                // task.
                Intent intent = new  Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void appOpenNewpage(final String url, final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The url and title travel as intent extras under the keys "url" and "title".
                Intent intent = new Intent(activity, H5WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void appOpenNewpage(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Behaves like the two-argument version with an empty title.
                Intent intent = new Intent(activity, H5WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "");
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void appSetTitle(final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an H5WebActivity has a title to set, so for any other activity the call
                // does nothing.
                if (activity instanceof H5WebActivity) {
                    ((H5WebActivity) activity).setAppTitle(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void closeAction() {
        // Unlike the other methods, this runs gobackpage directly on the calling thread, not
        // through runOnUiThread. For any activity type other than the two checked here it does
        // nothing.
        if (activity instanceof H5MainActivity) {
            ((H5MainActivity) activity).gobackpage();
        } else if (activity instanceof H5WebActivity) {
            ((H5WebActivity) activity).gobackpage();
        }
    }

    @JavascriptInterface
    public String appScheme() {
        // Returns the same constant on every call.
        return "hhmj1";
    }

}
