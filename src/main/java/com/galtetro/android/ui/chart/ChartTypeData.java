package com.galtetro.android.ui.chart;

/**
 * Chart type and period titles in the current language, kept once built.
 */
public class ChartTypeData {
    static String[] sTitles;

    /**
     * Called after a language switch: drops the titles so that they are built again in the new
     * language.
     */
    public static void reset() {
        sTitles = null;
    }
}
