/* Stand-in for the Tingyun APM agent (com.networkbench.agent.impl), not served by any registry: it keeps its settings and sends nothing. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private static NBSAppAgent agent;
    private static String userIdentifier;
    private final String licenseKey;
    private boolean locationServiceEnabled;
    private boolean started;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String key) {
        agent = new NBSAppAgent(key);
        return agent;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        locationServiceEnabled = enabled;
        return this;
    }

    public void startInApplication(Context context) {
        started = true;
    }

    public static void setUserIdentifier(String id) {
        userIdentifier = id;
    }
}
