/*
 * A RecyclerView adapter shows quote rows for one zone type, either the self-selected list or one
 * zone's tick list, both read from DataManager. The rows come from mList, which is filled from
 * that list at construction and refilled by refreshSortData. refreshData re-binds a single row,
 * passing its item as a payload so only the row's values are redrawn. A row shows name, spread, a
 * closed badge, buy and sell prices, and an open-position count. An optional footer view takes the
 * last position. Tapping a row opens the chart. A long press or the menu button opens
 * QuoteMenuPopWindow, whose buy and sell entries must pass checkTradable before the order screen
 * opens.
 */
package com.galtetro.android.ui.quote2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.trade.TradeBusiness;
import com.galtetro.android.utils.ColorThemeUtil;
import com.galtetro.android.utils.MobclickEventUtlis;

import java.util.List;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.PriceTextView;
import www.com.library.view.RecyclerClickListener;

public class QuoteSelfListAdapter extends RecyclerView.Adapter {

    /**
     * The footer type is given only to the last position, and only when setFooterView has supplied
     * a view.
     */
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;
    private LayoutInflater mInflater;
    private View mFooterView;
    /**
     * Stays true for the whole payload bind. refreshSortData and refreshData skip their notify
     * calls while it is set, so the RecyclerView is not notified in the middle of its own bind.
     */
    private boolean onBind = false;

    /**
     * The list read from DataManager; rows are shown from mList, which is refilled from it.
     */
    private DataItemResult mTmpList;

    /**
     * The adapter's own DataItemResult. Clearing it in refreshSortData leaves the DataManager list
     * object in place.
     */
    private DataItemResult mList;

    private BaseActivity mOwnerAct;

    private QuoteMenuPopWindow menuPopWindow;

    /**
     * Chooses how the menu's add and remove actions work: in the self list they change mList, in
     * other lists they only set the item's IsSelf value.
     */
    private boolean isSelf = true;
    private String mZoneType;

    /**
     * type must be non-null because equals is called on it. context must be a BaseActivity or the
     * cast throws.
     */
    public QuoteSelfListAdapter(String type, Context context) {
        mZoneType = type;
        if (mZoneType.equals(DataManager.SELF_TYPE)) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        mOwnerAct = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        if (type.equals(DataManager.SELF_TYPE)) {
            mTmpList = DataManager.instance().getSelfTickList();
        } else {
            mTmpList = DataManager.instance().getTickList(type);
        }

        mList = new DataItemResult();
        mList.appendItems(mTmpList);
        Logger.e("QuoteSelfListAdapter   size = " + mList.getDataCount());
    }

    /**
     * Re-reads the source list for mZoneType and rebuilds mList. The view is refreshed only when
     * no bind is in progress.
     */
    public void refreshSortData() {
        if (mZoneType.equals(DataManager.SELF_TYPE)) {
            mTmpList = DataManager.instance().getSelfTickList();
        } else {
            mTmpList = DataManager.instance().getTickList(mZoneType);
        }
        mList.clear();
        mList.appendItems(mTmpList);
        if (!onBind) {
            Logger.e("QuoteSelfListAdapter   size = " + mList.getDataCount());
            notifyDataSetChanged();
        }
    }

    /**
     * Scans linearly and stops at the first item whose CodeId matches. For example, if CodeId 7
     * sits at index 3, it calls notifyItemChanged(3, item), and the payload bind redraws that row
     * through updateViews.
     */
    public void refreshData(int codeId) {
        if (!onBind) {
            for (int i = 0; i < mList.getDataCount(); i++) {
                DataItemDetail item = mList.getItem(i);
                if (item != null && item.getInt("CodeId") == codeId) {
                    notifyItemChanged(i, item);
                    break;
                }
            }
        }
    }

    public void hiddenPopwindow() {
        if (menuPopWindow != null) {
            menuPopWindow.hidden();
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one position: 5 items plus a footer give 6, and index 5 is the footer.
        if (mFooterView != null) {
            return mList != null ? mList.getDataCount() + 1 : 0;
        } else {
            return mList != null ? mList.getDataCount() : 0;
        }
    }

    public int getDataCount() {
        return mList == null ? 0 : mList.getDataCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer positions bind nothing; the footer view is shown as given.
        if (getItemViewType(position) == TYPE_NORMAL) {
            DataItemDetail item = getItem(position);
            QuoteItemView viewholder = (QuoteItemView) holder;
            if (item != null) {
                //set the convertView tag extra
                viewholder.itemView.setTag(item);
                // A price of exactly "0.0" on either side shows placeholders, but the name and the
                // bare sub-name are still filled in.
                if (item.getString("BuyPrice").equals("0.0") || item.getString("SellPrice").equals("0.0")) {
                    setEmptyView(viewholder);
                    viewholder.tvProductName.setText(DataManager.instance().getPrdName(item));
                    viewholder.tvProductSubName.setText(item.getString("SubSymbolName"));
                } else {
                    updateViews(viewholder, item);
                }
            } else {
                setEmptyView(viewholder);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The flag stays set through the delegated full bind below as well.
        onBind = true;
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (getItemViewType(position) == TYPE_NORMAL) {
                // Only the first payload is read. The payload path skips the "0.0" check and
                // always calls updateViews.
                DataItemDetail item = (DataItemDetail) payloads.get(0);
                QuoteItemView viewholder = (QuoteItemView) holder;
                if (item != null) {
                    //set the convertView tag extra
                    viewholder.itemView.setTag(item);
                    updateViews(viewholder, item);
                }
            }
        }
        onBind = false;
    }


    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        // With a footer, the last index belongs to it. With 4 items, getItemCount is 5, so
        // position 4 is the footer.
        if (position == getItemCount() - 1) {
            //说明是最后一项，定义为Footer类型
            return TYPE_FOOTER;
        } else {
            //说明是中间项，定义为Normal类型
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup convertView, int viewType) {
        QuoteItemView view = null;
        // The footer holder wraps mFooterView directly; its constructor skips binding because
        // itemView is the footer.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            view = new QuoteItemView(mFooterView);
        } else {
            View v = mInflater.inflate(R.layout.list_item_quote_self, convertView, false);
            view = new QuoteItemView(v);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row's place rather than the product.
        return position;
    }

    public DataItemDetail getItem(int position) {
        // The bound is the data count, so the footer position gets null.
        if (position >= 0 && position < mList.getDataCount()) {
            return mList != null && mList.getItem(position) != null ? mList.getItem(position) : null;
        } else {
            return null;
        }
    }


    public void updateViews(QuoteItemView viewholder, DataItemDetail mItem) {
        viewholder.tvProductName.setText(DataManager.instance().getPrdName(mItem));
        viewholder.tvProductSubName.setText(AppMain.getAppString(R.string.quote_title_spread, mItem.getString("SubSymbolName"), mItem.getString("Diff")));

        // A closed trade state or an unavailable zone shows the product-type badge in its selected
        // state; otherwise the badge is hidden but keeps its space.
        if (mItem.getInt("TradeState") == TradeBusiness.STATE_CLOSED || mItem.getInt("Zone") == TradeBusiness.ZONE_UNAVAILABLE) {
            viewholder.tvProductType.setSelected(true);
            viewholder.tvProductType.setVisibility(View.VISIBLE);
        } else {
            viewholder.tvProductType.setVisibility(View.INVISIBLE);
        }

        //根据缩放字段来刷新界面
        if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_GUEST && (!mItem.getString("ZoomRule").equals("0#0")) && (!mItem.getString("ZoomRule").equals("#")) &&
                (!mItem.getString("ZoomRule").equals("")) && (GTConfig.instance().getBooleanValue("priceFontBig", false))) {
            // Scaled rendering needs a non-guest account, a ZoomRule other than "0#0", "#" or
            // empty, and the priceFontBig setting on. In every other case the price is set as
            // plain text.
            viewholder.tvSellPrice.updateWithPrice(mItem.getString("SellPrice"), mItem.getString("ZoomRule"), false);
        } else {
            viewholder.tvSellPrice.setText(mItem.getString("SellPrice"));
        }
        // The background comes from ColorThemeUtil, chosen by the item's SellPriceState.
        viewholder.tvSellPrice.setBackgroundResource(ColorThemeUtil.instance().getPriceBg(mItem.getInt("SellPriceState")));

        // This is the same test as for the sell price, applied to the buy price.
        if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_GUEST && (!mItem.getString("ZoomRule").equals("0#0")) && (!mItem.getString("ZoomRule").equals("#")) &&
                (!mItem.getString("ZoomRule").equals("")) && (GTConfig.instance().getBooleanValue("priceFontBig", false))) {
            viewholder.tvBuyPrice.updateWithPrice(mItem.getString("BuyPrice"), mItem.getString("ZoomRule"), false);
        } else {
            viewholder.tvBuyPrice.setText(mItem.getString("BuyPrice"));
        }
        viewholder.tvBuyPrice.setBackgroundResource(ColorThemeUtil.instance().getPriceBg(mItem.getInt("BuyPriceState")));

        // The number of open positions for this CodeId. The text is always set, but a count of
        // zero or less hides the badge.
        int num = DataManager.instance().getPositionNum(mItem.getInt("CodeId"));
        viewholder.tvProductState.setText(num + "");

        if (num <= 0) {
            viewholder.tvProductState.setVisibility(View.INVISIBLE);
        } else {
            viewholder.tvProductState.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Used when the item is null or a price is "0.0". It also sets both price colors to color_c.
     */
    private void setEmptyView(QuoteItemView viewHolder) {
        viewHolder.tvProductName.setText("---");
        viewHolder.tvProductSubName.setText("---");
        viewHolder.tvProductState.setVisibility(View.INVISIBLE);
        viewHolder.tvProductType.setVisibility(View.INVISIBLE);
        viewHolder.tvSellPrice.setText("---");
        viewHolder.tvSellPrice.setTextColor(ColorThemeUtil.instance().color_c);
        viewHolder.tvBuyPrice.setText("---");
        viewHolder.tvBuyPrice.setTextColor(ColorThemeUtil.instance().color_c);
    }


    /**
     * The holder is a non-static inner class because its handlers read the adapter's mFooterView,
     * mOwnerAct and mList and replace menuPopWindow.
     */
    public class QuoteItemView extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_product_item)
        public View productItemView;

        @BindView(R.id.product_name)
        public TextView tvProductName;

        @BindView(R.id.product_sub_name)
        public TextView tvProductSubName;

        @BindView(R.id.product_states)
        public TextView tvProductState;

        @BindView(R.id.product_type)
        public TextView tvProductType;

        @BindView(R.id.sell_price)
        public PriceTextView tvSellPrice;

        @BindView(R.id.buy_price)
        public PriceTextView tvBuyPrice;

        public QuoteItemView(View convertView) {
            super(convertView);
            // The footer view has none of the bound ids, so ButterKnife.bind, which runs the
            // generated binder, is skipped for it.
            if (itemView != mFooterView) {
                ButterKnife.bind(this, convertView);
                // A long press opens the same menu as the menu button. Returning true consumes the
                // event.
                productItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onMenuClick(v);
                        return true;
                    }
                });
            }
        }

        @OnClick(R.id.ll_product_item)
        void onProductClick() {
            // isFastDoubleClick adds a second throttle on top of the binder's debouncing.
            if (!CommonUtils.isFastDoubleClick()) {
                // The tag is the item last stored by onBindViewHolder. A null tag shows the error
                // dialog instead of opening the chart.
                DataItemDetail mTickModel = (DataItemDetail) itemView.getTag();
                if (mTickModel == null) {
                    Logger.i("行情数据对象为空！！！");
                    showErrorMsg();
                } else {
                    MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickProduct1");
                    ActivityManager.showChartActivity(mOwnerAct, mTickModel.getInt("CodeId"), mTickModel.getInt("Zone"), 0);
                }
            }
        }

        @OnClick(R.id.product_menu)
        void onMenuClick(View view) {
            Logger.i("显示菜单栏信息！！！");
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // When the audit function is on, the menu never opens.
            if (ConfigUtil.instance().hasopenAuditFunction()) {
                return;
            }
            final DataItemDetail mTickModel = (DataItemDetail) itemView.getTag();
            View clickView;
            // The menu button passes itself, a long press passes productItemView, and a null view
            // falls back to the whole row.
            if (view != null) {
                clickView = view;
            } else {
                clickView = itemView;
            }
            // Each call replaces menuPopWindow, so hiddenPopwindow closes only the most recently
            // opened menu.
            menuPopWindow = new QuoteMenuPopWindow(mOwnerAct, mTickModel, new RecyclerClickListener() {
                @Override
                public void onClick(int position, DataItemDetail itemDetail) {
                    // Menu entries are told apart by the string resource id stored under "title".
                    if (itemDetail.getInt("title") == R.string.quote_menu_buy) {
                        onBuyClick(mTickModel);
                    } else if (itemDetail.getInt("title") == R.string.quote_menu_sell) {
                        onSellClick(mTickModel);
                    } else if (itemDetail.getInt("title") == R.string.quote_menu_property) {
                        ActivityManager.showPropertyActivity(mOwnerAct, mTickModel.getInt("CodeId"),
                                mTickModel.getInt("Zone"), DataManager.instance().getPrdName(mTickModel), mTickModel.getString("SubSymbolName"));
                    } else if (itemDetail.getInt("title") == R.string.quote_menu_self_add) {
                        // Without a network connection, choosing add does nothing and shows no
                        // message.
                        if (NetworkMonitor.hasNetWork()) {
                            mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_add_suc));
                            DataManager.instance().addSelfTick(mTickModel);
                            // The full self-code list is saved after DataManager changes.
                            AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                            if (isSelf) {
                                mList.addItem(mTickModel);
                                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickAdd1");
                            } else {
                                mTickModel.setIntValue("IsSelf", 1);
                            }
                            notifyDataSetChanged();
                        }
                    } else if (itemDetail.getInt("title") == R.string.quote_menu_self_cancel) {
                        if (NetworkMonitor.hasNetWork()) {
                            mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_cancel_suc));
                            DataManager.instance().removeSelfTick(mTickModel);
                            AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                            if (isSelf) {
                                mList.removeItem(mTickModel);
                                // When removal empties the self list, REPLY_QUOTE_SELF is posted
                                // on RxBus with the removed item.
                                if (mList.getDataCount() < 1) {
                                    RxBus.getInstance().post("REPLY_QUOTE_SELF", mTickModel);
                                }
                                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickDelete1");
                            } else {
                                mTickModel.setIntValue("IsSelf", 0);
                            }
                            notifyDataSetChanged();
                        }
                    }

                }
            });

            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickMenuBS");
            menuPopWindow.showPopup(clickView);
        }

        void onBuyClick(DataItemDetail mTickModel) {
            Logger.i("ll_buy按钮点击了");

            // Buy passes 1 and sell passes 2 as the third argument to showOrderActivity.
            if (checkTradable(mTickModel)) {
                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ll_buy");
                ActivityManager.showOrderActivity(mOwnerAct, mTickModel, 1, 0);
            }
        }

        void onSellClick(DataItemDetail mTickModel) {
            Logger.i("ll_sell按钮点击了");
            if (checkTradable(mTickModel)) {
                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ll_sell");
                ActivityManager.showOrderActivity(mOwnerAct, mTickModel, 2, 0);
            }
        }
    }

    /**
     * Returns true only when the item is non-null, the account is not a guest, and PreOrderCheck
     * passes. A guest is switched to the real account type and sent to login, and the method
     * returns false.
     */
    private boolean checkTradable(DataItemDetail mTickModel) {
        // 判断是否登录
        if (mTickModel == null) {
            Logger.i("行情数据对象为空！！！");
            showErrorMsg();
        } else if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST) {
            GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
            ActivityManager.backLogin(mOwnerAct, false, ConfigType.TAB_QUOTE_TAG);
        } else if (TradeBusiness.PreOrderCheck(mOwnerAct, mTickModel.getInt("Zone"), mTickModel.getInt("TradeState"), true, false)) {
            return true;
        }

        return false;
    }

    private void showErrorMsg() {
        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(mOwnerAct, "", AppMain.getAppString(R.string.error_data_process));
        dialog.show();
    }

    /**
     * Does nothing unless the view's layout params support margins. After setting them,
     * requestLayout applies the change.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Notifies an insert at the new last index: with 5 items, setting a footer makes the count 6
     * and calls notifyItemInserted(5).
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);//添加刷新
    }
}
