/*
 * Prepares home-screen advert data for an activity. Banner ads become a list of image URLs kept
 * alongside the full banner items. The first pop-up ad is shown in a single reusable dialog. Both
 * methods take the ad configuration as a JSON string and filter it by a display type through
 * AppJsonUtil.
 */
package com.galtetro.android.presenter;

import android.app.Activity;

import com.galtetro.android.app.AppContances;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.ui.dialog.AdsPopWindow;
import com.galtetro.android.utils.AppJsonUtil;

import java.util.ArrayList;
import java.util.List;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

public class HomePresenter extends BasePresenter {

    public HttpPresenter httpPresenter;
    /**
     * Banner image URLs rebuilt by dealBannerData. Items without a url are skipped, so an index
     * here need not point to the same item at that index in bannerList.
     */
    public List<String> images = new ArrayList<String>();
    public DataItemResult bannerList = new DataItemResult();
    /**
     * Created lazily on the UI thread and then reused for later pop-up ads.
     */
    public AdsPopWindow popWindow = null;

    public HomePresenter(Activity context) {
        super();
        mContext = context;
        httpPresenter = new HttpPresenter();
    }

    public void dealBannerData(String strObject) {
        // Clearing first keeps URLs from an earlier call from piling up alongside the new ones.
        images.clear();
        bannerList = AppJsonUtil.getConfigAdsList(strObject, AppContances.ADS_DISPLAY_HOME_TOP_TYPE);
        for (int i = 0; i < bannerList.getDataCount(); i++) {
            if(bannerList.getItem(i).getString("url") != null && bannerList.getItem(i).getString("url").length() > 0) {
                images.add(bannerList.getItem(i).getString("url"));
            }
        }
    }

    public void dealPopAdsData(String strObject) {
        // Only the first matching item is used, even when several are returned.
        DataItemResult result = AppJsonUtil.getConfigAdsList(strObject.trim(), AppContances.ADS_DISPLAY_HOME_POP_TYPE);
        if (result != null && result.getDataCount() >= 1) {
            result.Dump();
            final DataItemDetail itemDetail = result.getItem(0);
            // Both url and link must be non-empty before the pop-up is shown.
            if (itemDetail != null && itemDetail.getString("url").length() >= 1 && itemDetail.getString("link").length() >= 1) {
                itemDetail.Dump();
                // A finishing activity is skipped so no dialog is attached to a closing window.
                // The dialog is built and shown through runOnUiThread.
                if (mContext != null && !mContext.isFinishing())
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (popWindow == null) {
                                popWindow = new AdsPopWindow(mContext);
                                popWindow.setCancelable(false);
                            }
                            // The flag is set before showing, to record that a pop-up ad has been
                            // loaded.
                            GTConfig.instance().loadedAdsPop = true;
                            popWindow.setImageView(itemDetail);
                            // Checking isShowing lets a repeat call just swap the image of an open
                            // dialog instead of calling show again.
                            if (!popWindow.isShowing()) {
                                popWindow.show();
                            }
                        }
                    });
            }
        }
    }
}
