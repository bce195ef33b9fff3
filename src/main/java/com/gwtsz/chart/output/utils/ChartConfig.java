package com.gwtsz.chart.output.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The chart's state and the current user's chart preferences. */
public class ChartConfig {
    private static ChartConfig mInstance;
    private boolean mScreenPort = true;
    private SharedPreferences mPreferences;

    public static synchronized ChartConfig instance() {
        if (mInstance == null) {
            mInstance = new ChartConfig();
        }
        return mInstance;
    }

    /** False while the chart is shown in landscape. */
    public boolean isScreenPort() {
        return mScreenPort;
    }

    /** Opens the chart preferences of the user who just logged in. */
    public void readPrefrence(Context context, String userName) {
        mPreferences = context.getSharedPreferences("chart_config_" + userName, Context.MODE_PRIVATE);
    }
}
