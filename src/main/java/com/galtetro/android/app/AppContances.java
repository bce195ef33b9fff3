/*
 * Integer constants with no behaviour: ad-slot numbers used as keys in the ad list, and the two
 * kinds of share dialog.
 */
package com.galtetro.android.app;

/**
 * 常量：广告位编号（广告清单 data.{real|simulation|guest} 下的键）与分享弹窗类型。
 * 5 是启动广告位（AdvertisePresenter），20 是启动页（LaunchPagePresenter），这里不再占用。
 */
public class AppContances {
    public static final int ADS_DISPLAY_HOME_TOP_TYPE = 1;
    public static final int ADS_DISPLAY_HOME_POP_TYPE = 2;
    public static final int ADS_CREATE_ORDER_FAILURE_TYPE = 6;
    public static final int ADS_CREATE_ORDER_SUCCESS_TYPE = 7;
    public static final int ADS_CLOSE_ORDER_SUCCESS_TYPE = 8;
    public static final int ADS_CLOSE_ORDER_PROFIT_TYPE = 9;
    public static final int ADS_BEFORE_CREATE_ORDER_TYPE = 10;
    public static final int ADS_MARKET_ORDER_SUCCESS_TYPE = 11;
    public static final int ADS_FLOATING_WINDOW_HOME_TYPE = 12;
    public static final int ADS_FLOATING_WINDOW_MINE_TYPE = 13;
    public static final int ADS_FLOATING_WINDOW_TYPE = 14;

    /**
     * Share kinds are their own numbering, apart from the slot numbers above, so equal values here
     * do not mean the same slot.
     */
    public static final int SHARE_ADS_TYPE = 1;
    public static final int SHARE_RECOMMEND_TYPE = 2;
}
