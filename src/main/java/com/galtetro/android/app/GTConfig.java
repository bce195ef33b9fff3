/*
 * Keeps app-wide settings and login state for the process in one shared instance backed by Android
 * SharedPreferences. A system file named by PREFERENCE_NAME holds the login-name history, the last
 * login name, remembered passwords (AES-encrypted and keyed by the login name itself), the last
 * account type, the language, the colour theme and assorted flags. A per-user file, named by
 * appending the current user's name, holds per-product lot and range values. instance() lazily
 * loads the system file through readPreference, which also merges the separate real and demo name
 * lists and sets the default language from the device region. readUserPreference must run after
 * mCurName is set, or the per-product methods only return defaults. The JPush alias and tags are
 * derived from the account type, name, language and company id.
 */
package com.galtetro.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.utils.ENV;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import www.com.library.app.Logger;
import www.com.library.util.AESCrypto;
import www.com.library.util.StringUtils;

public class GTConfig {

    /**
     * 微信登录成功状态
     */
    private boolean isWeChatLogin = false;

    /**
     * 当前系统使用的语言，取值有（简体：zh_CN,繁体：zh_TW）
     */
    public static String DEFAULT_LANGUAGE = "zh_CN";

    /**
     * 语言
     */
    public static final String LANG_ZH_CN = "zh_CN"; // 简体
    /**
     * Language codes are split on '_' in configureLanguage into a language and a country for the
     * Locale; both values here have the two parts.
     */
    public static final String LANG_ZH_TW = "zh_TW"; // 繁体

    /**
     * 最大登录账户数
     */
    public static final int MAX_LOGIN_LIST_SIZE = 10;

    /**
     * 配色
     */
    public static final String COLOR_GREEN_RISE = "greenRed"; // 绿涨红跌
    /**
     * Stored under PREF_COLOR_CONFIG; savePrefColorConfig and getPrefColorConfig fall back to
     * COLOR_GREEN_RISE for null, empty or missing values.
     */
    public static final String COLOR_RED_RISE = "redGreen"; // 红涨绿跌

    /**
     * 行情
     */
    public static final String PREF_HOT_QUOTE = "hotQuote"; // 热门行情是否展开
    public static final String PREF_RISE_QUOTE = "riseQuote"; // 涨跌幅

    /**
     * 实时价格-显示开关
     */
    public static final String PREF_NEW_PRICE = "keepcurrentklineshow";
    /**
     * 显示账户
     */
    public static final String PREF_ASSET_SHOW = "KeepAssetsshow";
    public static final String PREF_HOLLOW_LINE = "keephollowklineshow"; // k线空心

    public static final String PREF_KEEP_SCREEN = "keepscreenonopen"; // k线横屏时保持屏幕常亮

    /**
     * Flag keys such as these are read through getBooleanValue, which returns false for a key that
     * was never saved.
     */
    public static final String PREF_BIG_QUOTE = "priceFontBig";
    public static final String PREF_CHART_WARNING_TAG = "chartWarningTag"; // 折线进行标记，true未知
    public static final String PREF_INTELLIGENTALARM_TAG = "intelligentAlarmTag"; // 智能预警未知
    public static final String PREF_CHART_WARNINGHELP_TAG = "warningHelpTag"; // 设置完止盈止损之后帮助

    public static final String PREF_USER_HELP = "userfirst"; // 帮助

    public static final String PREF_TRADE_CLOSETYPE_LAYER = "trade_closetype_layer"; // 新手引导 交易设置止盈止损

    public static final String PREF_TRADE_PROFIT_LAYER = "trade_profit_layer"; // 新手引导 交易界止盈止损

    public static final String PREF_LOCAL_FIRST_LOGIN = "_localFirstLogin";

    // 语言
    private static final String PREF_LANGUAGE = "Language";

    // 交易主题
    private static final String PREF_COLOR_CONFIG = "ColorConfig";

    // 配置文件版本
    public static final String PREF_CONFIG_VERSION = "ConfigVersion";

    /**
     * 预挂单语音提示开关
     */
    public static final String PREF_ORDER_NOTICE_SOUND = "pendingOrderNoticeSoundOnisopen";

    /**
     * 预挂单震动提示开关
     */
    public static final String PREF_ORDER_NOTICE_SHAKE = "pendingOrderNoticeVibratorOnisopen";

    /**
     * 自动登录
     */
    public static final String PREF_AUTO_LOGIN = "openAutoLoginisopen2";

    /**
     * 微信登录类型
     */
    public static final String WX_IS_BIND = "wx_isBind";

    /**
     * 是否绑定app（状态为1绑定，状态为2，web未绑定，状态为3，未用户相关推荐）
     */
    public static final String APP_IS_BIND = "app_isBind";

    public static final String FROM_NEEDLOGIN = "from_need_login";

    /**
     * 从行情进入
     */
    public static final String FROM_QUOTE = "from_quote";

    /**
     * 需要告诉TCP真实账户
     */
    public static final String REAL_TYPE = "real_Type";

    /**
     * 账户是否是微信账户（1是微信，，为0是普通账户）
     */
    public static final String ACCOUNT_FROM_WECHAT = "account_from_wechat";

    /**
     * 记住密码
     */
    private static final String PREF_REMEMBER_PASSWORD = "RememberPw";

    /**
     * 最近一次登录
     */
    private static final String PREF_LAST_LOGIN_NAME = "LoginName";

    /**
     * Used on its own as the key for the last login type of a name login, and with a phone number
     * prepended for phone logins; see saveLoginType, getLastAccountType and getLastPhoneLoginType.
     */
    private static final String PREF_LAST_LOGIN_TYPE = "AccType";

    /**
     * 非控单是否存在真实账户
     */
    public static final String PREF_REAL_ACCOUNT_LOGINED = "realAccountLogined";

    /**
     * 历史登陆账户
     */
    private static final String PREF_LOGIN_NAME_LIST = "NameList";

    /**
     * 记录退出账号Name
     */
    public static final String PREF_ACCOUNT_EXIT = "accountExit";
    /**
     * 非控单的推送id
     */
    public static final String PREF_NOTIFICATION_COUNT = "notificationCount";

    /**
     * 绑定微信登录类型一无所有
     */
    public static final int WX_TYPE0 = 0;
    /**
     * 绑定微信登录类型已绑定
     */
    public static final int WX_TYPE1 = 1;
    /**
     * 绑定微信登录类型未绑定
     */
    public static final int WX_TYPE2 = 2;

    // 账户类型
    public static final int ACC_TYPE_GUEST = 0; // 游客
    /**
     * The guest value makes the JPush alias '0'. In getJpushTagSet only real and demo get their
     * own account tag, and any other type, phone demo included, is tagged as guest.
     */
    public static final int ACC_TYPE_REAL = 1; // 真实
    public static final int ACC_TYPE_DEMO = 2; // 模拟
    public static final int ACC_TYPE_PHONE = 3; // 手机模拟

    /**
     * intent qq跳转专用地址
     */
    public static final String INTENT_QQ = "mqqwpa://im/chat?chat_type=wpa&uin=00000000&version=1";

    /**
     * Created eagerly; instance() still rebuilds it if the field is null and loads preferences on
     * first access.
     */
    private static GTConfig mOwnConfig = new GTConfig();

    public String deviceId = "";
    /**
     * 手机模拟最后一次登录账户的账户类别
     */
    private static final String PREF_PHONE_REAL_ACCOUNT = "PhoneRealAccount";
    /**
     * A phone number with this suffix, or with the real suffix above, keys the login name last
     * used with that phone for the demo or real account type.
     */
    private static final String PREF_PHONE_DEMO_ACCOUNT = "PhoneDemoAccount";

    public boolean mHasKickOut = false;
    /**
     * 用于保存应用配置
     */
    private static final String PREFERENCE_NAME = "GTS2";

    /**
     * System-wide preference file. It is null until readPreference runs, and most methods below
     * use it without a check, so callers are expected to obtain the object through instance().
     */
    private SharedPreferences mSysPreferences = null;

    /**
     * Per-user file opened by readUserPreference. While it is null, the product lot and range
     * getters return the caller's default and the savers do nothing.
     */
    private SharedPreferences mUsrPreferences = null;

    /**
     * Cached result of getRootDirectory; it is recomputed only while null or empty.
     */
    private String mRootDirectory = "";

    /**
     * Current account type, one of the ACC_TYPE values. readPreference overwrites it with the last
     * saved type, and saveLoginType persists it.
     */
    private int mAccountType = ACC_TYPE_REAL;

    public boolean isFromLogin = false;

    /**
     * Set for phone-number logins. It makes saveLoginType store the type per login name, and makes
     * updateLoginInfo match history entries against mCurLoginPhone.
     */
    public boolean isPhoneLogin = false;

    public boolean isDemoAutoLogin = false;

    public String mCurLoginPhone = "";

    /**
     * Current user name. It names the per-user preference file, suffixes keys in
     * setCurNameIntValue, prefixes the donation key and is the JPush alias for non-guest accounts.
     */
    public String mCurName = "";

    public String accountSessionID = "";

    public String mUserPwd = "";

    public int mLastAccountType = ACC_TYPE_GUEST;

    /**
     * 当前接收到的消息，false为行情，true为非控单
     */
    public boolean hasNotify = false;

    public boolean hasShowMain = false;
    /**
     * 记录是否更新是否已经显示
     */
    public boolean hasNewVersion = false;

    public boolean hasLoadAds = false;

    public boolean loadedAdsPop = false;

    public boolean hasShowNotify = false;

    /**
     * 微信登录类型，-1为未设置
     */
    private int mWxLoginType = -1;

    public boolean isChartTouch = false;

    /**
     * 客户信息是否完善了
     */
    public boolean hasCustomerInfoCompleted = true;

    /**
     * Starts as real; readPreference later replaces this with the stored type.
     */
    public GTConfig() {
        mAccountType = ACC_TYPE_REAL;
    }
    /**
     * 提供配置信息
     *
     * @return 返回配置信息
     */

    public static GTConfig instance() {
        if (mOwnConfig == null) {
            mOwnConfig = new GTConfig();
            Logger.i("\u65b0\u5efaGTConfig\u5bf9\u8c61\uff01");
        }
        // Loading the system file here means any caller that goes through instance() sees it
        // loaded; this requires AppMain.getApp() to already return a usable Context.
        if (mOwnConfig.mSysPreferences == null) {
            mOwnConfig.readPreference(AppMain.getApp());
        }
        return mOwnConfig;
    }
    /**
     * 获取系统存储的目录位置
     *
     * @return 系统存储的目录位置
     */

    public String getRootDirectory() {
        // Resolved on the first call, or again while the cache is empty. The result is reused
        // afterwards even if the storage state changes.
        if (mRootDirectory == null
                || "".equals(mRootDirectory)) {
            String externalStorageState = Environment.getExternalStorageState();
            // With external storage mounted, uses a folder under its root named by a string
            // resource, with a separate resource for the UAT environment; otherwise falls back to
            // the app's internal cache directory.
            if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                if (ENV.isUat()) {
                    mRootDirectory = Environment
                            .getExternalStorageDirectory()
                            + "/"
                            + AppMain
                            .getAppString(R.string.filename_uat);
                } else {
                    mRootDirectory = Environment
                            .getExternalStorageDirectory()
                            + "/"
                            + AppMain
                            .getAppString(R.string.filename);
                }
            } else {
                mRootDirectory = AppMain.getApp()
                        .getCacheDir().getAbsolutePath();
            }
        }
        // Recreates the directory on each call if it no longer exists, so callers can write into
        // the returned path at once.
        File file = new File(mRootDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        Logger.i("mRootDirectory = " + mRootDirectory + ";" + new File(mRootDirectory).exists());
        return mRootDirectory.toString();
    }
    // ================= config end ===================

    // ================= prefernce start ===============

    /**
     * 获取登录账户历史列表
     *
     * @return 返回列表
     */

    public ArrayList<String> getLoginList() {
        // The history is stored as one comma-separated string. A missing or empty value leaves the
        // array null, which is passed to StringUtils.removeNullStrInStrArr as it is, so callers
        // test the result for null.
        String list = mSysPreferences.getString(PREF_LOGIN_NAME_LIST, null);
        String[] mLoginnameList = null;
        if ((list != null) && !"".equals(list)) {
            // For example 'a,b,c' gives [a, b, c]. String.split drops trailing empty strings, so a
            // trailing comma adds no entry.
            mLoginnameList = list.split(",");
        }
        return StringUtils.removeNullStrInStrArr(mLoginnameList);
    }

    /**
     * 获取登录列表,将real，demo显示列表合二为一
     */
    public void setLoginList() {
        // Merges the separate real and demo lists into the single history, in the order demo
        // names, then real names, then the existing list. For example demo 'd1', real 'r1' and
        // list 'a,b' give 'd1,r1,a,b'; with no existing list the result is 'd1,r1,', whose
        // trailing comma is harmless to split.
        StringBuilder listBuilder = new StringBuilder();
        String list = null;
        String realList = mSysPreferences.getString("NameListreal", null);
        String demoList = mSysPreferences.getString("NameListdemo", null);
        if ((demoList != null) && !"".equals(demoList)) {
            listBuilder.append(demoList).append(",");
        }
        if ((realList != null) && !"".equals(realList)) {
            listBuilder.append(realList).append(",");
        }
        String loginList = mSysPreferences.getString(PREF_LOGIN_NAME_LIST, null);
        if ((loginList != null) && !"".equals(loginList)) {
            listBuilder.append(loginList);
        }
        list = listBuilder.toString();
        // Writes only when something was found. The real and demo keys are blanked so that a later
        // call does not append those names a second time.
        if ((list != null) && !"".equals(list)) {
            SharedPreferences.Editor editor = mSysPreferences.edit();
            editor.putString("NameListreal", "");
            editor.putString("NameListdemo", "");
            editor.putString(PREF_LOGIN_NAME_LIST, list);
            editor.apply();
        }

    }

    /**
     * 获取历史登陆名列表根据accountType
     *
     * @param accountType
     * @return 登陆列表
     */
    public ArrayList<String> getLoginList(int accountType) {
        // Reads the separate real or demo list; any type other than real reads the demo list. Once
        // setLoginList has run, both keys hold empty strings.
        String list;
        if (accountType == ACC_TYPE_REAL) {
            list = mSysPreferences.getString("NameListreal", null);
        } else {
            list = mSysPreferences.getString("NameListdemo", null);
        }
        String[] mLoginList = null;
        if ((list != null) && !"".equals(list)) {
            mLoginList = list.split(",");
        }
        return StringUtils.removeNullStrInStrArr(mLoginList);
    }

    /**
     * 更新历史登陆账户
     *
     * @param loginname  要移除的name，要和删除布尔一块使用
     * @param listAfterRemove 移除某一项后应该保存的list
     */
    public void updateLoginList(String loginname, ArrayList<String> listAfterRemove) {
        // A null list changes nothing. If the removed name is the last login name, the last-login
        // record is cleared first through saveLoginName.
        if (listAfterRemove != null) {
            if (loginname.equals(getLoginName())) {
                saveLoginName("", "");
            }
            String newLoginListStr = "";
            // Joins the kept names with commas, so [a, b] gives 'a,b'. An empty entry ends the
            // method before anything is written.
            for (int i = 0; i < listAfterRemove.size(); i++) {
                String str = listAfterRemove.get(i).toString();
                if ((str == null) || "".equals(str)) {
                    return;
                }
                if (i == 0) {
                    newLoginListStr = str;
                } else {
                    newLoginListStr = newLoginListStr + "," + str;
                }
            }

            SharedPreferences.Editor editor = mSysPreferences
                    .edit();
            editor.putString(PREF_LOGIN_NAME_LIST, newLoginListStr);
            // Blanks the removed name's stored password, which is kept under the name itself as
            // the key.
            editor.putString(loginname, "");
            editor.apply();
        }
    }

    /**
     * 将登陆账户名组合成前后顺序的字符串
     *
     * @param newLoginname 新登录账户名称
     * @return list
     */
    private String loginanmeArrayToConcateString(String newLoginname) {
        // Builds the new history string capped at MAX_LOGIN_LIST_SIZE. ignoreCnt, which is size +
        // 1 - 10, is the number of oldest names to drop. Each dropped name has its per-user
        // preference file cleared, and the new name is appended at the end unless it is already
        // present.
        ArrayList<String> mLoginnameList = getLoginList();
        if (mLoginnameList != null) {
            int ignoreCnt = mLoginnameList.size() + 1 - MAX_LOGIN_LIST_SIZE;
            int count = 0;
            boolean findLoginname = false;
            String list = "";
            for (String name : mLoginnameList) {
                // Trace with ten stored names a to j and new name k: ignoreCnt is 1, so a is
                // dropped and its file cleared, giving 'b,c,...,j,k'. If the new name falls inside
                // the drop window, it stays in its place and ignoreCnt grows by one, so the next
                // older name is dropped instead. With nine or fewer names ignoreCnt is zero or
                // less and nothing is dropped.
                if (count < ignoreCnt) {
                    if (name.equals(newLoginname)) {
                        list += name + ",";
                        findLoginname = true;
                        ignoreCnt++;
                    } else {
                        clearUserSharedPreferences(name);
                    }
                } else {
                    if (name.equals(newLoginname)) {
                        findLoginname = true;
                    }
                    list += name + ",";
                }
                count++;
            }
            // An existing name keeps its position rather than moving to the end, and the string
            // then ends with a comma.
            if (findLoginname == false) {
                list += newLoginname;
            }
            return list;
        } else {
            return newLoginname;
        }
    }

    /**
     * 保存登陆信息
     *
     * @param loginname
     * @param pass
     */
    public void saveLoginInfo(String loginname, String pass) {
        // Null or empty names are ignored. The last name and password are saved first, then the
        // capped history string replaces PREF_LOGIN_NAME_LIST.
        if ((loginname != null) && !loginname.isEmpty()) {
            saveLoginName(loginname, pass);
            String list = loginanmeArrayToConcateString(loginname);
            SharedPreferences.Editor editor = mSysPreferences.edit();
            Logger.e("accounttype = " + getAccountType() + ", " + list);
            editor.putString(PREF_LOGIN_NAME_LIST, list);
            editor.apply();
            getLoginList();
        }

    }

    /**
     * 获取用户存储登陆时的手机号账户
     *
     * @param loginPhoneNo 登陆手机号
     * @param accountType  登陆时的账户类别
     * @return loginName
     */
    public String getPhoneLoginInfo(String loginPhoneNo, int accountType) {
        // Keyed by phone number plus a real or demo suffix. Any type other than real reads the
        // demo key, and a missing entry gives an empty string.
        if (accountType == ACC_TYPE_REAL) {
            return mSysPreferences.getString(loginPhoneNo
                    + PREF_PHONE_REAL_ACCOUNT, "");
        } else {
            return mSysPreferences.getString(loginPhoneNo
                    + PREF_PHONE_DEMO_ACCOUNT, "");
        }
    }

    /**
     * 保存最近一次登陆用户登陆信息
     *
     * @param loginPhoneNo 登陆手机号
     * @param loginname    登陆手机号账户
     */
    public void savePhoneLoginInfo(String loginPhoneNo, String loginname) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        // The key is chosen from the current account type, not from a parameter, so the account
        // type must be set before this is called.
        if (getAccountType() == ACC_TYPE_REAL) {
            editor.putString(loginPhoneNo + PREF_PHONE_REAL_ACCOUNT, loginname);
        } else {
            editor.putString(loginPhoneNo + PREF_PHONE_DEMO_ACCOUNT, loginname);
        }
        editor.apply();

    }

    /**
     * 获取最近一次登陆用户名
     *
     * @return 用户名
     */
    public String getLoginName() {
        // When the plain key is empty or missing, falls back to the name stored with a 'real' or
        // 'demo' suffix for the current account type.
        String loginName = mSysPreferences.getString(PREF_LAST_LOGIN_NAME, "");
        if (("").equals(loginName)) {
            if (getAccountType() == ACC_TYPE_REAL) {
                loginName = mSysPreferences.getString(
                        PREF_LAST_LOGIN_NAME + "real", "");
            } else {
                loginName = mSysPreferences.getString(
                        PREF_LAST_LOGIN_NAME + "demo", "");
            }
        }
        return loginName;
    }

    /**
     * 保存最近一次登陆用户名
     *
     * @param loginName
     */
    public void saveLoginName(String loginName, String pass) {
        // Stores the name as the last login. Under the name itself as key it stores the
        // AES-encrypted password when remembering is on, or an empty string otherwise. It then
        // records the current account type for that name.
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putString(PREF_LAST_LOGIN_NAME, loginName);
        if (isRememberPassword()) {
            editor.putString(loginName, encryptPass(pass));
        } else {
            editor.putString(loginName, "");
        }
        editor.apply();
        // 保存账户类型，每次登陆之后重新获取
        saveLoginType(loginName);
    }

    /**
     * 更新用于登陆的账户的密码
     *
     * @param loginName   登陆用户名
     * @param passWord    登陆密码，如果记住密码则更新密码，否则不更新
     * @param accountType 账户类型
     */
    public void updateLoginInfo(String loginName, String passWord, int accountType) {
        // Walks the history and re-saves the password only for the first matching entry. In phone
        // login mode the entry must equal a non-empty mCurLoginPhone; otherwise it must equal
        // loginName. The loop stops at the first empty entry or the first match.
        ArrayList<String> mLoginnameList = getLoginList();
        if (mLoginnameList != null) {
            for (int i = 0; i < mLoginnameList.size(); i++) {
                String str = mLoginnameList.get(i).toString();
                if ((str == null) || "".equals(str)) {
                    return;
                }
                if (isPhoneLogin) {
                    if (!"".equals(mCurLoginPhone)) {
                        if (str.equals(mCurLoginPhone)) {
                            saveLoginName(mCurLoginPhone, passWord);
                            return;
                        }
                    }
                } else {
                    if (str.equals(loginName)) {
                        saveLoginName(loginName, passWord);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 获取登陆用户的密码
     *
     * @param type
     * @param loginname
     * @return 当前账户密码
     */
    public String getLoginPass(int type, String loginname) {
        String loginPass;
        // Looks up the password under the plain name, then the name plus 'real', then the name
        // plus 'demo', and decrypts the first non-empty value it finds.
        loginPass = mSysPreferences.getString(loginname, "");

        if ("".equals(loginPass)) {
            loginPass = mSysPreferences.getString(loginname + "real", "");
        }

        if ("".equals(loginPass)) {
            loginPass = mSysPreferences.getString(loginname + "demo", "");
        }

        return decryptPass(loginPass);
    }

    /**
     * 获取当前用户的密码
     *
     * @return 密码
     */
    public String getLoginPass(String loginname) {
        // Uses the same lookup order as the overload above.
        String loginPass;
        loginPass = mSysPreferences.getString(loginname, "");

        if ("".equals(loginPass)) {
            loginPass = mSysPreferences.getString(loginname + "real", "");
        }

        if ("".equals(loginPass)) {
            loginPass = mSysPreferences.getString(loginname + "demo", "");
        }

        return decryptPass(loginPass);
    }

    /** The remembered password is kept encrypted (AESCrypto), not in plain text. */
    private static String encryptPass(String pass) {
        try {
            // Null or empty passwords are stored as an empty string. If encryption throws, an
            // empty string is stored too, so that password is then not remembered.
            return pass == null || pass.isEmpty() ? "" : AESCrypto.Encrypt(pass);
        } catch (Exception e) {
            return "";
        }
    }

    /** Decrypts a remembered password; one saved in plain text before reads as it is. */
    private static String decryptPass(String saved) {
        try {
            // An empty value is returned without being decrypted.
            return saved.isEmpty() ? saved : AESCrypto.Decrypt(saved);
        } catch (Exception e) {
            return saved;
        }
    }

    /**
     * 获取所有真实账户登陆列表
     *
     * @return 真实账户登陆列表
     */
    public ArrayList<String> getAccountList() {
        // Keeps the history names that begin with the real-account prefix from the string
        // resources. Returns an empty list, not null, when there are none.
        ArrayList<String> accountList = new ArrayList<>();
        ArrayList<String> loginList = getLoginList();
        if ((loginList != null) && (loginList.size() > 0)) {
            for (int i = 0; i < loginList.size(); i++) {
                String loginAccount = loginList.get(i);
                if (loginAccount.startsWith(AppMain
                        .getAppString(R.string.prefix_real_account))) {
                    accountList.add(loginAccount);
                }
            }
        }
        return accountList;
    }

    /**
     * 获取是否记录密码
     *
     * @return 是否记录密码
     */
    public boolean isRememberPassword() {
        // Defaults to true when the flag has never been saved.
        return mSysPreferences.getBoolean(PREF_REMEMBER_PASSWORD, true);
    }

    /**
     * 保存是否记录密码
     *
     * @param isRemember 是否需要记录密码
     */
    public void savePasswordFlag(boolean isRemember) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putBoolean(PREF_REMEMBER_PASSWORD, isRemember);
        editor.apply();
    }

    /**
     * 如果当前账户名列表获取到了，那么除开当前账户名之外其他账户密码都进行清除
     *
     * @param loginname 当前账户
     */
    public void clearPassword(String loginname) {
        // Blanks the stored password of every history name other than the given one; the password
        // keys are the names themselves.
        ArrayList<String> list = getLoginList();
        if (list != null && list.size() >= 1) {
            for (int i = 0; i < list.size(); i++) {
                if (!loginname.equals(list.get(i))) {
                    SharedPreferences.Editor editor = mSysPreferences.edit();
                    editor.putString(list.get(i), "");
                    editor.apply();
                }
            }
        }
    }

    /**
     * 保存登陆类别[0:游客；1:实盘;2:模拟;3：手机模拟]
     *
     * @param loginName 当前登陆账户
     */
    public void saveLoginType(String loginName) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        // Phone logins store the type under the login name plus the key, so each phone keeps its
        // own type. Other logins share one key, which readPreference and getLastAccountType read.
        if (isPhoneLogin) {
            editor.putInt(loginName + PREF_LAST_LOGIN_TYPE, mAccountType);
        } else {
            editor.putInt(PREF_LAST_LOGIN_TYPE, mAccountType);
        }
        editor.apply();

    }
    /**
     * 保存登录错误相关信息
     *
     * @param loginInfo
     */
    public void savaloginUploadErrinfo(String loginInfo) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putString("LoginInfo", loginInfo);
        editor.apply();

    }

    /**
     * 移除登录错误相关信息
     */
    public void removeloginInfo() {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.remove("LoginInfo");
        editor.apply();

    }

    public String getProductOrderLot(int mPrdCode, String defaultLot) {
        // Per-product values live in the per-user file. With no file loaded, or an empty saved
        // string, the caller's default is returned. Keys are the product code plus a suffix, so
        // code 12 gives '12CurLot'.
        if (mUsrPreferences != null) {
            String str = mUsrPreferences.getString(mPrdCode + "CurLot", defaultLot);
            if (str.length() >= 1) {
                return str;
            } else {
                return defaultLot;
            }
        } else {
            return defaultLot;
        }
    }

    /**
     * Does nothing until readUserPreference has loaded the per-user file.
     */
    public void saveProductOrderLot(int mPrdCode, String curSubmittedLot) {
        if (mUsrPreferences != null) {
            SharedPreferences.Editor editor = mUsrPreferences.edit();
            editor.putString(mPrdCode + "CurLot", String.valueOf(curSubmittedLot));
            editor.apply();
        }
    }

    /**
     * Uses the same fallback rules as getProductOrderLot, with the code plus 'CurRangePoint' as
     * the key.
     */
    public String getProductRange(int mPrdCode, String defaultRange) {
        if (mUsrPreferences != null) {
            String range = mUsrPreferences.getString(mPrdCode + "CurRangePoint", defaultRange);
            if (range.length() >= 1) {
                return range;
            } else {
                return defaultRange;
            }
        } else {
            return defaultRange;
        }
    }

    public void saveProductOrderRange(int mPrdCode, String curSubmittedRange) {
        if (mUsrPreferences != null) {
            SharedPreferences.Editor editor = mUsrPreferences.edit();
            editor.putString(mPrdCode + "CurRangePoint", curSubmittedRange);
            editor.apply();
        }
    }

    public int getWxLoginType() {
        return mWxLoginType;
    }

    public void setWxLoginType(int wxType) {
        this.mWxLoginType = wxType;
    }

    public int getAccountType() {
        return mAccountType;
    }

    /**
     * Changes only the in-memory type; saveLoginType is what persists it.
     */
    public void setAccountType(int accType) {
        mAccountType = accType;
    }

    /**
     * 获取当前登陆账户类的上次登陆类别标志
     *
     * @return 当前账户类别设置
     */
    public int getLastAccountType() {
        // Defaults to real when nothing has been saved, the same default readPreference uses.
        return mSysPreferences.getInt(PREF_LAST_LOGIN_TYPE, ACC_TYPE_REAL);
    }

    /**
     * 获取指定账户的上次登陆类别标志
     *
     * @return 当前账户类别设置
     */
    public int getLastPhoneLoginType(String loginPhoneNo) {
        return mSysPreferences.getInt(loginPhoneNo + PREF_LAST_LOGIN_TYPE, ACC_TYPE_REAL);
    }

    // =================== preference end =================

    /**
     * 获取首选项中保存的信息
     *
     * @param ctx
     * @return 首选项
     */
    public SharedPreferences readPreference(Context ctx) {
        // Must run before any method that reads mSysPreferences; instance() calls it on first use.
        // The merge runs on every load, so name lists stored under the real and demo keys are
        // folded into the history each time.
        mSysPreferences = ctx.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        setLoginList();
        getLoginList();
        // 针对简体版本内置系统语言是繁体的处理
        String systemRegion = ctx.getResources().getConfiguration().locale.getCountry();
        // A device region of TW makes traditional Chinese the default, and any other region makes
        // simplified Chinese the default. A language saved by saveLanguage still wins in
        // getLanguage.
        if (systemRegion.equals("TW")) {
            DEFAULT_LANGUAGE = "zh_TW";
        } else {
            DEFAULT_LANGUAGE = "zh_CN";
        }
        setAccountType(mSysPreferences.getInt(PREF_LAST_LOGIN_TYPE,
                ACC_TYPE_REAL));
        return mSysPreferences;
    }

    public SharedPreferences readUserPreference() {
        // Each user gets a file named PREFERENCE_NAME plus mCurName. With no current name it opens
        // the system file itself, so per-product values are then stored there.
        if (mCurName != null && !mCurName.isEmpty()) {
            mUsrPreferences = AppMain
                    .getApp().getSharedPreferences(PREFERENCE_NAME + mCurName, 0);
        } else {
            mUsrPreferences = AppMain
                    .getApp().getSharedPreferences(PREFERENCE_NAME, 0);
        }
        return mUsrPreferences;
    }

    private static final String PREF_NOTIFY_TIME = "notifyTime";

    /*
     * 差别下载保存修改时间
     */
    public void saveNotifyime(String notifytime) {

        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putString(PREF_NOTIFY_TIME, notifytime);
        editor.apply();

    }

    public String getNotifytime() {

        if (mSysPreferences != null) {
            return mSysPreferences.getString(PREF_NOTIFY_TIME, "");
        } else {
            return "";
        }

    }

    /**
     * 获取系统语言设置
     *
     * @return 语言
     */
    public String getLanguage() {

        // Returns DEFAULT_LANGUAGE when nothing is saved or the file is not loaded.
        if (mSysPreferences != null) {
            return mSysPreferences.getString(PREF_LANGUAGE, DEFAULT_LANGUAGE);
        } else {
            return DEFAULT_LANGUAGE;
        }
    }

    /**
     * 保存系统语言设置
     *
     * @param languageValue <p>
     *                      {@link #LANG_ZH_CN 简体} {@link #LANG_ZH_TW 繁体}
     *                      </p>
     */
    public void saveLanguage(String languageValue) {
        // Null or empty input falls back to the current default language, which was set from the
        // device region.
        if (null == languageValue || languageValue.isEmpty()) {
            languageValue = GTConfig.DEFAULT_LANGUAGE;
        }
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putString(PREF_LANGUAGE, languageValue);
        editor.apply();
    }

    /**
     * 设置语言
     *
     * @param baseCtx
     */
    public void configureLanguage(Context baseCtx) {
        String languge = getLanguage();
        Logger.e("configureLanguage languge :: " + languge);
        if (null != languge && !languge.isEmpty()) {
            // Splits on '_', so 'zh_TW' gives language 'zh' and country 'TW'. A value without '_'
            // gives a language-only Locale.
            String[] langParts = languge.split("_");
            Locale locale = langParts.length >= 2 ? new Locale(langParts[0],
                    langParts[1]) : new Locale(langParts[0]);
            // Applies the locale both as the process default and to the given context's resources.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            baseCtx.getResources().updateConfiguration(config, null);
        }
    }

    /**
     * 保存系统样式设置
     *
     * @param mColor <p>
     *               {@link #COLOR_GREEN_RISE 绿涨红跌} {@link #COLOR_RED_RISE 红涨绿跌}
     *               </p>
     */
    public void savePrefColorConfig(String mColor) {
        // Null or empty input stores COLOR_GREEN_RISE, the same value the getter returns by
        // default.
        if (null == mColor || mColor.isEmpty()) {
            mColor = GTConfig.COLOR_GREEN_RISE;
        }
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putString(PREF_COLOR_CONFIG, mColor);
        editor.apply();
    }

    /**
     * 获取系统样式配置
     *
     * @return <p>
     * {@link #COLOR_GREEN_RISE 绿涨红跌}
     * {@link #COLOR_RED_RISE 红涨绿跌}
     * </p>
     */
    public String getPrefColorConfig() {
        if (mSysPreferences != null) {
            return mSysPreferences.getString(PREF_COLOR_CONFIG,
                    GTConfig.COLOR_GREEN_RISE);
        } else {
            return GTConfig.COLOR_GREEN_RISE;
        }
    }


    /**
     * 保存当前配置文件的版本
     */
    public void saveConfigVersion(String Version) {
        // Null is stored as an empty string, which matches the read default in getConfigVersion.
        if (null == Version || Version.isEmpty()) {
            Version = "";
        }
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putString(PREF_CONFIG_VERSION, Version);
        editor.apply();
    }

    public String getConfigVersion() {
        if (mSysPreferences != null) {
            return mSysPreferences.getString(PREF_CONFIG_VERSION,
                    "");
        } else {
            return "";
        }
    }

    /**
     * 获取Boolean的type值
     *
     * @param type 首选项{@link # PREF_USER_HELP....}
     * @return 查询值
     */
    public boolean getBooleanValue(String type) {
        // Flags that were never saved read as false.
        return mSysPreferences.getBoolean(type, false);
    }

    public boolean getBooleanValue(String type, boolean defaultValue) {
        return mSysPreferences.getBoolean(type, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return mSysPreferences.getLong(key, defaultValue);
    }

    public void setLongValue(String key, long value) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, so the
        // value can be read straight after this call.
        mSysPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Stores the caller's string as it is under the caller's key; getStringIsToday returns an
     * empty string when the key is missing.
     */
    public void setStringIsToday(String type, String time) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putString(type, time);
        editor.apply();
    }

    public String getStringIsToday(String type) {
        return mSysPreferences.getString(type, "");
    }

    /**
     * 设置Boolean的type值
     *
     * @param type 首选项{@link # PREF_USER_HELP....}
     */
    public void setBooleanValue(String type, boolean isBoolean) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putBoolean(type, isBoolean);
        editor.apply();
    }

    public void setIntValue(String type, int value) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putInt(type, value);
        editor.apply();
    }

    public int getIntValue(String key, int defaultValue) {
        return mSysPreferences.getInt(key, defaultValue);
    }

    public void setCurNameIntValue(String type, int value) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        // Scopes the key to the current user by appending mCurName, so key 'x' for user 'u'
        // becomes 'xu'. The values still live in the system file.
        editor.putInt(type + mCurName, value);
        editor.apply();
    }

    public int getCurNameIntValue(String key, int defaultValue) {
        return mSysPreferences.getInt(key + mCurName, defaultValue);
    }

    public int getNotifiCount(String type) {
        // Counts that were never saved default to zero.
        return mSysPreferences.getInt(type, 0);
    }

    public void saveNotifiCount(String type, int count) {
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.putInt(type, count);
        editor.apply();
    }

    /**
     * 清除特定userName下的本地保存的信息
     *
     * @param username 当前账户登录名
     */
    private void clearUserSharedPreferences(String username) {
        // Clears the per-user file for that name, which is the same file readUserPreference opens
        // for it.
        SharedPreferences pref = AppMain
                .getApp().getSharedPreferences(PREFERENCE_NAME + username, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 清除当前APP的首选项中保存的信息
     */
    public void clearSharedPreferences() {
        // Per-user files are cleared first because the names that identify them are in the
        // history, and the history lives in the system file that is cleared next.
        ArrayList<String> mLoginnameList = getLoginList();
        if (mLoginnameList != null) {
            for (String name : mLoginnameList) {
                clearUserSharedPreferences(name);
            }
        }
        SharedPreferences.Editor editor = mSysPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static boolean deleteExternalDirectory(File path) {
        if (path.exists()) {
            // Deletes depth first, removing children before the directory itself, because
            // File.delete fails on a non-empty directory. The result only reports whether the top
            // path was deleted.
            File[] files = path.listFiles();
            // listFiles返回null表示path不是目录或无法读取
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteExternalDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return path.delete();
    }

    /**
     * 登录TCP后，将tag和alias告诉JPush
     */
    public void setJpushAliasAndTags(TagAliasCallback mAliasCallback) {
        // Guests use alias '0'. Other accounts use the current name or, when it is empty, the last
        // login name.
        String alias = "";
        if (mAccountType == ACC_TYPE_GUEST) {
            alias = "0";
        } else {
            alias = mCurName;
            if (StringUtils.isEmpty(alias)) {
                alias = GTConfig.instance().getLoginName();
            }
        }
        // Registers the alias and tags in one call, and the outcome is reported to the given
        // callback.
        JPushInterface.setAliasAndTags(AppMain.getApp(), alias, getJpushTagSet(), mAliasCallback);
    }




    /**
     * 获取jpush设置的alias
     *
     * @return
     */
    public String getJpushAlias() {
        // Uses the same rule as setJpushAliasAndTags, but returns the alias without registering
        // it.
        String alias = "";
        if (mAccountType == ACC_TYPE_GUEST) {
            alias = "0";
        } else {
            alias = mCurName;
            if (StringUtils.isEmpty(alias)) {
                alias = GTConfig.instance().getLoginName();
            }
        }
        return alias;
    }

    /**
     * 获取种类标签组
     *
     * @return
     */
    public Set<String> getJpushTagSet() {
        // Builds three tags, for example 'Lang_zh_CN', 'Account_real' and 'CompanyId_' plus the
        // configured id; the LinkedHashSet keeps that insertion order. The account type is read
        // through the singleton.
        String Language = "Lang_" + getLanguage();
        Set<String> TagSet = new LinkedHashSet<String>();
        int curAccType = GTConfig.instance().getAccountType();
        String CompanyId = "CompanyId_" + ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG);
        String Account;
        if (curAccType == GTConfig.ACC_TYPE_REAL) {
            Account = "Account_real";
        } else if (curAccType == GTConfig.ACC_TYPE_DEMO) {
            Account = "Account_demo";
        } else {
            Account = "Account_guest";
        }
        TagSet.add(Language);
        TagSet.add(Account);
        TagSet.add(CompanyId);
        Logger.e("getJpushTagSet = " + TagSet.toString());
        return TagSet;
    }

    /**
     * 返回获得捐赠的日期和次数
     *
     * @return 日期和次数的字符串（日期,次数）
     */
    public String getDonateDateCount() {
        // The key is made per user by prefixing mCurName. A missing value returns null here, not
        // an empty string.
        String key = mCurName + "_donate_date_and_count";
        return mSysPreferences.getString(key, null);
    }


    /**
     * 设置捐赠的日期和次数
     *
     * @param value 日期和次数的字符串（日期,次数）
     */
    public void setDonateDateCount(String value) {
        String key = mCurName + "_donate_date_and_count";
        mSysPreferences.edit().putString(key, value).apply();
    }

    public void saveRecordTime(String type, String notifytime) {
        // Unlike most setters here, this one skips silently when the system file is not loaded.
        if (mSysPreferences != null) {
            SharedPreferences.Editor editor = mSysPreferences.edit();
            editor.putString(type, notifytime);
            editor.apply();
        }
    }

    public String getRecordTime(String type) {
        if (mSysPreferences != null) {
            return mSysPreferences.getString(type, "");
        } else {
            return "";
        }
    }

    public void saveStringValue(String type, String value) {
        // The same null guard as saveRecordTime applies; the getter below returns an empty string
        // for a missing key.
        if (mSysPreferences != null) {
            SharedPreferences.Editor editor = mSysPreferences.edit();
            editor.putString(type, value);
            editor.apply();
        }
    }

    public String getStringValue(String type) {
        if (mSysPreferences != null) {
            return mSysPreferences.getString(type, "");
        } else {
            return "";
        }
    }

}
