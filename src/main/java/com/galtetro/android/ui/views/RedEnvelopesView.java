package com.galtetro.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtetro.android.app.AppContances;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.trade.AdvertiseHandler;

/**
 * Floating red-envelope ad of one placement. It is visible only while an ad exists and the shown
 * tab is its placement's (home, me, or every tab for the plain floating window).
 */
public class RedEnvelopesView extends FrameLayout {
    private final ImageView mImageView;
    private boolean hasAd = false;

    public RedEnvelopesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Loads the placement's ad for the current account (the ads are keyed by account type). */
    public void handleAdViewShow(final String curTag, final int adsType) {
        hasAd = false;
        setVisibility(GONE);
        new AdvertiseHandler(adsType, false).handleRedEnvelopesView((Activity) getContext(), mImageView, this,
                new AdvertiseHandler.OnImageViewShow() {
                    @Override
                    public void isShow() {
                        hasAd = true;
                        setEnvelopesShow(curTag, adsType);
                    }

                    @Override
                    public void isGone() {
                        hasAd = false;
                    }
                });
    }

    public void setEnvelopesShow(String curTag, int adsType) {
        boolean onTab = adsType == AppContances.ADS_FLOATING_WINDOW_TYPE
                || (adsType == AppContances.ADS_FLOATING_WINDOW_HOME_TYPE && ConfigType.TAB_HOME_TAG.equals(curTag))
                || (adsType == AppContances.ADS_FLOATING_WINDOW_MINE_TYPE && ConfigType.TAB_MYSELF_TAG.equals(curTag));
        setVisibility(hasAd && onTab ? VISIBLE : GONE);
    }
}
