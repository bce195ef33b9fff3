/*
 * Process-wide singleton holding the trading state: products by CodeId, the self-select order,
 * positions, pending orders and the account. Terminal callbacks write and screens read, and most
 * methods are synchronized on the instance so the two sides do not interleave. Products are shared
 * DataItemDetail objects: setTickList and updateTick merge new values into the stored object
 * instead of swapping it, so screens holding a reference see the updates. markSelf keeps each
 * product's IsSelf flag in step with mSelfCodes. reset clears the account, positions, orders and
 * load flags but keeps products and self-selects.
 */
package com.galtetro.android.model;

import android.text.TextUtils;

import com.galtetro.android.app.GTConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 内存中的交易数据，由终端回调（GTSDataListener）填写，界面读取。
 * <ul>
 * <li>商品（行情）：按 CodeId 存一份，界面和列表共用同一对象，行情更新就地改它。
 * 名称键 ProductName（简体）/ TwProductName（繁体），行情分组键 QuoteType（对应配置 quoteTypeList 的 type）。</li>
 * <li>自选：CodeId 顺序表，商品上 IsSelf 为 1/0。</li>
 * <li>持仓、挂单：整表替换，第一次到达后对应页签（positionType / pendingType）视为已加载。</li>
 * <li>账户 mAccount：Name、Balance、Available、Networth、Profit、Occupy、ForceLevel、Currency 等。</li>
 * </ul>
 */
public class DataManager {

    /** 自选列表的分组号 */
    public static final String SELF_TYPE = "255";

    private static DataManager mInstance;

    /** 账户，不为 null；reset 后为空 */
    public DataItemDetail mAccount = new DataItemDetail();

    private boolean mHasAccount = false;
    /**
     * Insertion-ordered, so lists built from it follow the order of the last setTickList.
     */
    private final LinkedHashMap<Integer, DataItemDetail> mTicks = new LinkedHashMap<>();
    private final List<Integer> mSelfCodes = new ArrayList<>();
    private DataItemResult mPositionList = new DataItemResult();
    private DataItemResult mOrderList = new DataItemResult();
    /**
     * Tabs whose data has arrived at least once; filled by setPositionList and setOrderList,
     * emptied by reset.
     */
    private final Set<String> mLoadedTabs = new HashSet<>();

    public static synchronized DataManager instance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    /** 新登录前清空账户、持仓、挂单和加载标记 */
    public synchronized void reset() {
        mAccount.clear();
        mHasAccount = false;
        mPositionList = new DataItemResult();
        mOrderList = new DataItemResult();
        mLoadedTabs.clear();
    }

    // ---------- 终端回调写入 ----------

    /** 商品表：已有 CodeId 的并入原对象（界面持有的引用继续有效），新的加入，不在表里的去掉 */
    public synchronized void setTickList(DataItemResult ticks) {
        // Copy of the old map so stored objects can still be found after clearing: old {5:A} with
        // new [5:B, 7:C] gives 5 as A merged with B, 7 as C, and any old code not in the new list
        // dropped.
        LinkedHashMap<Integer, DataItemDetail> old = new LinkedHashMap<>(mTicks);
        mTicks.clear();
        for (int i = 0; i < ticks.getDataCount(); i++) {
            DataItemDetail tick = ticks.getItem(i);
            int code = tick.getInt("CodeId");
            DataItemDetail kept = old.get(code);
            mTicks.put(code, kept != null ? kept.append(tick) : tick);
        }
        // New products have no IsSelf value yet, so the flags are recomputed over the whole map.
        markSelf();
    }

    /** 一条行情并入同 CodeId 的商品，返回该商品；未知商品返回 null */
    public synchronized DataItemDetail updateTick(DataItemDetail tick) {
        DataItemDetail kept = mTicks.get(tick.getInt("CodeId"));
        // Ticks for a code that is not in the table are dropped, and the caller gets null.
        return kept == null ? null : kept.append(tick);
    }

    /** 服务器保存的自选（逗号分隔的 CodeId） */
    public synchronized void setSelfCodes(String codes) {
        mSelfCodes.clear();
        for (String code : codes.split(",")) {
            // Blank pieces are skipped, so "" gives [] and "3,,5," gives [3, 5]; a non-numeric
            // piece throws NumberFormatException.
            if (code.trim().length() > 0) {
                mSelfCodes.add(Integer.valueOf(code.trim()));
            }
        }
        // Codes with no product stay in the list, but no product gets flagged for them.
        markSelf();
    }

    /** 账户信息（可以只含变动的字段） */
    public synchronized void setAccount(DataItemDetail account) {
        // Merges rather than replaces, so a partial update keeps earlier fields; mHasAccount stays
        // true until reset.
        mAccount.append(account);
        mHasAccount = true;
    }

    public synchronized void setPositionList(DataItemResult positions) {
        // The given list object is stored as it is, not copied.
        mPositionList = positions;
        mLoadedTabs.add(ConfigType.TAB_POSITION_TYPE);
    }

    public synchronized void setOrderList(DataItemResult orders) {
        mOrderList = orders;
        mLoadedTabs.add(ConfigType.TAB_PENDING_TYPE);
    }

    private void markSelf() {
        for (DataItemDetail tick : mTicks.values()) {
            // Every product is set to 1 or 0, so a code dropped from the list also loses a flag
            // set earlier by addSelfTick.
            tick.setIntValue("IsSelf", mSelfCodes.contains(tick.getInt("CodeId")) ? 1 : 0);
        }
    }

    // ---------- 界面读取 ----------

    public synchronized boolean hasAccount() {
        return mHasAccount;
    }

    public boolean isCNY() {
        return "CNY".equals(mAccount.getString("Currency"));
    }

    /** 该页签的数据（positionType 持仓、pendingType 挂单）是否已到 */
    public synchronized boolean getLoadDataState(String tab) {
        return mLoadedTabs.contains(tab);
    }

    public synchronized DataItemDetail getTickModel(int uiCode) {
        return mTicks.get(uiCode);
    }

    /** 按名称找商品：简体名、繁体名或代码（SubSymbolName） */
    public synchronized DataItemDetail getTickModel(String name) {
        for (DataItemDetail tick : mTicks.values()) {
            if (name.equals(tick.getString("ProductName")) || name.equals(tick.getString("TwProductName"))
                    || name.equals(tick.getString("SubSymbolName"))) {
                return tick;
            }
        }
        return null;
    }

    /** 当前语言的商品名，繁体缺省时用简体 */
    public String getPrdName(DataItemDetail tick) {
        String tw = tick.getString("TwProductName");
        // Returns the Simplified name when the language is the Simplified tag or no Traditional
        // name exists; with a Traditional setting and an empty TwProductName it still returns
        // ProductName.
        return ConfigType.ZH_CN_TAG.equals(GTConfig.instance().getLanguage()) || TextUtils.isEmpty(tw)
                ? tick.getString("ProductName") : tw;
    }

    /** 某行情分组的商品（分组号 255 为自选） */
    public synchronized DataItemResult getTickList(String zoneType) {
        if (SELF_TYPE.equals(zoneType)) {
            return getSelfTickList();
        }
        DataItemResult result = new DataItemResult();
        for (DataItemDetail tick : mTicks.values()) {
            // Results keep the product-table order and hold the stored objects themselves.
            if (zoneType.equals(tick.getString("QuoteType"))) {
                result.addItem(tick);
            }
        }
        return result;
    }

    public synchronized DataItemResult getSelfTickList() {
        DataItemResult result = new DataItemResult();
        // Follows the self-select order and skips codes with no product yet: codes [9, 4] with
        // only 4 known give [4].
        for (Integer code : mSelfCodes) {
            DataItemDetail tick = mTicks.get(code);
            if (tick != null) {
                result.addItem(tick);
            }
        }
        return result;
    }

    public synchronized void addSelfTick(DataItemDetail tick) {
        // Boxed here so contains and add compare Integer values.
        Integer code = tick.getInt("CodeId");
        if (!mSelfCodes.contains(code)) {
            mSelfCodes.add(code);
        }
        tick.setIntValue("IsSelf", 1);
    }

    public synchronized void removeSelfTick(DataItemDetail tick) {
        // Integer.valueOf makes this remove(Object); passing the int would remove by index
        // instead.
        mSelfCodes.remove(Integer.valueOf(tick.getInt("CodeId")));
        tick.setIntValue("IsSelf", 0);
    }

    /** 自选的 CodeId，逗号分隔（交给 AppTerminal.saveCustomer） */
    public synchronized String getSelfCodes() {
        return TextUtils.join(",", mSelfCodes);
    }

    /** 要订阅行情的 CodeId，逗号分隔（交给 AppTerminal.sendQuoteSubscribe）；0 为全部商品 */
    public synchronized String getQuoteSubscribeCode(int type) {
        return TextUtils.join(",", mTicks.keySet());
    }

    /** 某商品的持仓笔数 */
    public synchronized int getPositionNum(int codeId) {
        int num = 0;
        for (int i = 0; i < mPositionList.getDataCount(); i++) {
            if (mPositionList.getItem(i).getInt("CodeId") == codeId) {
                num++;
            }
        }
        return num;
    }

    /** 持仓表（副本，条目为共享对象） */
    public synchronized DataItemResult getPositionList() {
        DataItemResult result = new DataItemResult();
        result.appendItems(mPositionList);
        return result;
    }

    /** 挂单表（副本，条目为共享对象） */
    public synchronized DataItemResult getOrderList() {
        DataItemResult result = new DataItemResult();
        result.appendItems(mOrderList);
        return result;
    }
}
