/*
 * Shows the sell and buy prices of one quote, each with a trend arrow and a colored background,
 * plus the spread; a tap on either side opens the order screen. Every constructor inflates the
 * layout into this view and binds the fields. setTickData then stores the quote and draws it, and
 * the click handlers pass that stored quote on. A tap passes a double-click guard, an audit-mode
 * check and checkTradable before an event is logged and the order activity opens, with direction 2
 * for sell and 1 for buy. getContext() must be a FragmentActivity, because the handlers cast it.
 */
package com.galtetro.android.ui.chart.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.ui.dialog.LoginDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.trade.TradeBusiness;
import com.galtetro.android.utils.ColorThemeUtil;
import com.galtetro.android.utils.MobclickEventUtlis;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.PriceTextView;

/**
 * 功能:图表买卖价格按钮
 */

public class ChartPriceBtn extends RelativeLayout  {

    /**
     * Last quote given to setTickData. It stays null until then, and checkTradable answers a null
     * quote with an error dialog.
     */
    private DataItemDetail mTickModel;

    @BindView(R.id.sell_price_layout)    RelativeLayout mSaleLayout;
    @BindView(R.id.buy_price_layout)     RelativeLayout mBuyLayout;
    @BindView(R.id.sell_price_title)    TextView mSaleTitle;
    @BindView(R.id.buy_price_title)     TextView mBuyTitle;
    @BindView(R.id.sell_price)        PriceTextView mSaleV;
    @BindView(R.id.buy_price)         PriceTextView mBuyV;
    @BindView(R.id.spreed_view)      TextView mSpreedPrice;  //滴点

    public ChartPriceBtn(Context context) {
        super(context);
        initView(context);
    }

    public ChartPriceBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChartPriceBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context act){

        // With attachToRoot true the layout's children are added to this RelativeLayout, so the
        // view returned here is this view and the bind below finds the child ids on it.
        View mView = LayoutInflater.from(act).inflate(R.layout.chart_price_btn,this,true);

        ButterKnife.bind(this,mView);
    }


    public void setTickData(DataItemDetail model) {

        // A null model is ignored, so the previous quote and its display stay in place.
        if (model != null){
            mTickModel = model;

            mSaleV.updateWithPrice(mTickModel.getString("SellPrice"),mTickModel.getString("ZoomRule"),false);
            // The arrow goes in the right-hand compound drawable slot. getArrawId also repaints
            // the layout background, so each side passes its own layout together with its own
            // state and arrow fields.
            mSaleV.setCompoundDrawablesWithIntrinsicBounds(0,0, getArrawId(mSaleLayout,mTickModel.getInt("SellPriceState"),mTickModel.getInt("SellPriceArraw")), 0);

            mBuyV.updateWithPrice(mTickModel.getString("BuyPrice"),mTickModel.getString("ZoomRule"),false);
            mBuyV.setCompoundDrawablesWithIntrinsicBounds(0,0, getArrawId(mBuyLayout,mTickModel.getInt("BuyPriceState"),mTickModel.getInt("BuyPriceArraw")), 0);

            /* 滴点 */
            mSpreedPrice.setText(mTickModel.getString("Diff"));
        }
    }

    /** 获取对应索引的图片ID，并设置背景 **/
    private int getArrawId(View view,final int direct, final int priceDiffStatus){
        // These defaults stay for any direct value other than -1, 0 or 1: neutral arrow and
        // unchanged background.
        int arrawId = R.mipmap.a_price_standand;
        int bgId = R.drawable.price_unchange_bg;

        // For -1 and 1 the arrow is fall or rise unless priceDiffStatus is 1, which forces the
        // neutral arrow. The background depends on the theme: with isGreenRise, 1 gives
        // price_rise_bg and -1 gives price_drop_bg, and without it the two swap. Example: direct
        // -1, status 0, isGreenRise false gives market_icon_fall on price_rise_bg.
        switch (direct){
            case -1:
                if (priceDiffStatus == 1){
                    arrawId = R.mipmap.a_price_standand;
                }else{
                    arrawId = R.mipmap.market_icon_fall;
                }
                if (ColorThemeUtil.instance().isGreenRise){
                    bgId = R.drawable.price_drop_bg;
                }else{
                    bgId = R.drawable.price_rise_bg;
                }
                break;
            case 1:
                if (priceDiffStatus == 1){
                    arrawId = R.mipmap.a_price_standand;
                }else{
                    arrawId = R.mipmap.market_icon_rise;
                }
                if (ColorThemeUtil.instance().isGreenRise){
                    bgId = R.drawable.price_rise_bg;
                }else{
                    bgId = R.drawable.price_drop_bg;
                }
                break;
            case 0:
                arrawId = R.mipmap.a_price_standand;
                bgId = R.drawable.price_unchange_bg;
                break;
        }

        // The background is set on the passed view before the arrow id is returned for the caller
        // to draw.
        view.setBackgroundResource(bgId);

        return arrawId;
    }


    /** 卖 **/
    @OnClick(R.id.sell_price_layout)
    void clickSaleBtn() {
        if (CommonUtils.isFastDoubleClick()) {  // 防止重复点击导致重复进入交易页面
            return;
        }

        // While the audit function is on, taps are ignored.
        if (ConfigUtil.instance().hasopenAuditFunction()) {
            return;
        }

        /* 行情检查 */
        if (!checkTradable()) {
            // The event is logged and the screen opened only after every check has passed.
            return;
        }

        /* umeng 埋点*/
        MobclickEventUtlis.MobclickEventByAccountType(getContext(), "Chart_sell_click");

        /** 交易页面 **/
        ActivityManager.showOrderActivity((FragmentActivity) getContext(), mTickModel, 2, 1);
    }

    /** 买 **/
    @OnClick(R.id.buy_price_layout)
    void clickBuyBtn() {

        if (CommonUtils.isFastDoubleClick()) {  // 防止重复点击导致重复进入交易页面
            return;
        }

        if (ConfigUtil.instance().hasopenAuditFunction()) {
            return;
        }

        /* 行情检查 */
        if (!checkTradable()) {
            return;
        }

        /* umeng 埋点*/
        MobclickEventUtlis.MobclickEventByAccountType(getContext(), "Chart_buy_click");

        // Same call as in the sell handler except for direction 1 instead of 2.
        ActivityManager.showOrderActivity((FragmentActivity) getContext(), mTickModel, 1, 1);
    }


    private boolean checkTradable(){

        // The checks run in order and stop at the first failure. With no network the tap fails
        // silently. A missing quote shows an error dialog. A guest account gets the login dialog.
        // Only then are the quote's Zone and TradeState checked by PreOrderCheck, with true as the
        // last argument.
        boolean bTrade = true;

        // 先检查网络
        if(!NetworkMonitor.hasNetWork()) {
            bTrade = false;
        } else if(mTickModel == null){
            Logger.i("行情数据对象为空！！！");
            showErrorMsg();
            bTrade = false;
        } else {
            // Login检查
            if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST) {
                LoginDialog.showLoginDialog((FragmentActivity) this.getContext(), AppMain.getAppString(R.string.error_not_login), ConfigType.TAB_QUOTE_TAG);
                bTrade = false;
            }

            // 可交易区间检查
            if (bTrade){
                bTrade = TradeBusiness.PreOrderCheck((FragmentActivity)this.getContext(), mTickModel.getInt("Zone"), mTickModel.getInt("TradeState"), true);
            }
        }

        return bTrade;
    }

    /**
     * Reached only from checkTradable when no quote has arrived; the dialog has an empty title.
     */
    private void showErrorMsg(){
        //行情数据为空时提示
        PopupConfirmDialog customDialog = PopupConfirmDialog.newInstance((FragmentActivity) getContext(), "", AppMain.getAppString(R.string.error_data_process));

        customDialog.show();
    }

}
