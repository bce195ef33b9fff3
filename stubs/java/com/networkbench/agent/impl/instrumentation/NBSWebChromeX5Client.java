/* Stand-in for the Tingyun X5 web monitor (com.networkbench.agent.impl.instrumentation), not served by any registry: it injects nothing. */
package com.networkbench.agent.impl.instrumentation;

import com.tencent.smtt.sdk.WebView;

public class NBSWebChromeX5Client {
    public static void initJSMonitorX5(WebView view, int progress) {
    }
}
