/*
 * Shows an image-only body with both frame buttons hidden. loadImage runs from both
 * inflaterCustomView and setImageView, because either may come first. An item set before the first
 * show waits for the image view, while an item set on a shown dialog loads at once.
 */
package com.galtetro.android.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigType;

import www.com.library.model.DataItemDetail;

/**
 * The home pop-up ad: the item's image ("url"); a tap opens its "link", the corner button closes it.
 * setImageView may be called again on a shown dialog to swap the ad.
 */
public class AdsPopWindow extends BaseDialog {
    private DataItemDetail mItem;
    private ImageView mImageView;

    public AdsPopWindow(Activity activity) {
        super(activity);
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.ads_pop_window;
        mHasPosButton = false;
        mHasNegButton = false;
    }

    @Override
    public void inflaterCustomView(View customView) {
        mImageView = (ImageView) customView.findViewById(R.id.ads_pop_image);
        mImageView.setOnClickListener(v -> openLink());
        customView.findViewById(R.id.ads_pop_close).setOnClickListener(v -> dismiss());
        loadImage();
    }

    public void setImageView(DataItemDetail item) {
        mItem = item;
        loadImage();
    }

    private void loadImage() {
        // Skips while the view or the item is missing, or while the owner screen is finishing.
        if (mImageView != null && mItem != null && !mOwnerAct.isFinishing()) {
            Glide.with(mOwnerAct).load(mItem.getString("url")).into(mImageView);
        }
    }

    private void openLink() {
        dismiss();
        // Builds the description the web page screen reads: the ads-detail type, the ad's link as
        // its URL, and its title.
        DataItemDetail item = new DataItemDetail();
        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ADS_DETAIL_TAG);
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, mItem.getString("link"));
        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, mItem.getString("title"));
        ActivityManager.showWebPageActivity(mOwnerAct, item, AppMain.getAppString(R.string.btn_back));
    }
}
