/*
 * Lazily created holder of three object lists, one per kind of chart data; each clear method
 * empties only its own list under the instance lock, so clearing one kind leaves the other two
 * intact.
 */
package com.gwtsz.chart.output.utils;

import java.util.ArrayList;

/** Cached chart data: time-share points, K-line bars and indicator values. */
public class GTTKDataManager {
    private static GTTKDataManager mInstance;
    private final ArrayList<Object> mTimeData = new ArrayList<>();
    private final ArrayList<Object> mKData = new ArrayList<>();
    private final ArrayList<Object> mIndicators = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized GTTKDataManager instance() {
        if (mInstance == null) {
            mInstance = new GTTKDataManager();
        }
        return mInstance;
    }

    public synchronized void clearTimeData() {
        mTimeData.clear();
    }

    public synchronized void clearKData() {
        mKData.clear();
    }

    public synchronized void clearIndictor() {
        mIndicators.clear();
    }
}
