/*
 * Keeps the app's resolved theme colors in a lazily created singleton and swaps rise and fall
 * between green and red. The constructor loads the fixed colors from resources, then applies the
 * saved preference. DefaultColorTheme and changeColorTheme switch it at run time, and getPriceBg
 * and setPriceColor read the resulting state. Buy always uses the rise color and sell the fall
 * color.
 */
package com.galtetro.android.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;

/**
 * 配色方案：绿涨红跌（greenRed，默认）或红涨绿跌（redGreen）。颜色字段都是已解析的 ARGB 值。
 */
public class ColorThemeUtil {

    private static ColorThemeUtil mInstance;

    /**
     * Starts as true, but the constructor resets it from the saved preference through setTheme.
     */
    public boolean isGreenRise = true;
    public int color_b;
    public int color_c;
    public int color_e;
    public int color_h;
    public int color_p;
    public int color_t;
    public int color_red;
    public int color_trade_buy;
    public int color_trade_sell;
    public int transparent = Color.TRANSPARENT;

    private int mRiseColor;
    private int mFallColor;

    public static synchronized ColorThemeUtil instance() {
        if (mInstance == null) {
            mInstance = new ColorThemeUtil();
        }
        return mInstance;
    }

    /**
     * color_red must be resolved before setTheme runs, because setTheme assigns it as either the
     * rise or the fall color.
     */
    private ColorThemeUtil() {
        Resources res = AppMain.getApp().getResources();
        color_b = res.getColor(R.color.theme_b);
        color_c = res.getColor(R.color.theme_c);
        color_e = res.getColor(R.color.theme_e);
        color_h = res.getColor(R.color.theme_h);
        color_p = res.getColor(R.color.color_p);
        color_t = res.getColor(R.color.theme_t);
        color_red = res.getColor(R.color.theme_red);
        // Any preference other than COLOR_GREEN_RISE, including none, gives the red-rise theme.
        setTheme(GTConfig.COLOR_GREEN_RISE.equals(GTConfig.instance().getPrefColorConfig()));
    }

    /** 绿涨红跌 */
    public void DefaultColorTheme() {
        setTheme(true);
    }

    /** 红涨绿跌 */
    public void changeColorTheme() {
        setTheme(false);
    }

    private void setTheme(boolean greenRise) {
        Resources res = AppMain.getApp().getResources();
        // Green is read from resources on each switch and is not kept in a field of its own.
        int green = res.getColor(R.color.theme_green);
        isGreenRise = greenRise;
        mRiseColor = greenRise ? green : color_red;
        mFallColor = greenRise ? color_red : green;
        color_trade_buy = mRiseColor;
        color_trade_sell = mFallColor;
    }

    /** 价格框背景：1 涨、-1 跌（随配色互换），其它为不变。与 ChartPriceBtn 的取法一致。 */
    public int getPriceBg(int state) {
        if (state != 1 && state != -1) {
            return R.drawable.price_unchange_bg;
        }
        // The drawable depends on both the direction and the theme: with green rise, state 1 gives
        // price_rise_bg, but with red rise the two swap, so state 1 gives price_drop_bg.
        return (state == 1) == isGreenRise ? R.drawable.price_rise_bg : R.drawable.price_drop_bg;
    }

    /** 文字按涨跌着色：正数涨色、负数跌色、0 常规色。 */
    public void setPriceColor(TextView view, int state) {
        // Only the sign counts, so 5 colors like 1. Zero uses color_b.
        view.setTextColor(state > 0 ? mRiseColor : state < 0 ? mFallColor : color_b);
    }
}
