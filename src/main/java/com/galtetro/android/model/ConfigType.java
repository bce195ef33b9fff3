/*
 * Holds the string names shared by the app's configuration data: names looked up in the JSON
 * configuration object, field names inside each configuration entry, values an entry's type may
 * carry, menu and tab identifiers, server request names, and placeholder tokens wrapped in @.
 * ConfigTypesDeal uses these names both to find arrays in the configuration object and as keys in
 * the DataItemDetail records it builds. A name here must therefore match the configuration text
 * exactly, including capitals. Most fields are public static but not final, so they are not
 * compile-time constants, and any code can reassign them; every reader then sees the last value
 * set.
 */
package com.galtetro.android.model;

/**
 * 配置文件类型
 */
public class ConfigType {

    /**
     * These three are final with literal values, so the compiler copies their text into every
     * class that reads them; changing one means recompiling those readers, unlike the non-final
     * fields below.
     */
    public static final String ACCOUNT_NO_STATUS = "accountNoStatus";
    public static final String APPMONEY_VALUE_TAG = "appMoney";
    public static final String CHARTURL_KEY_TAG = "chartUrlProduct";

    /**
     * Field names inside a configuration entry: getMenuList reads title, hasNeed, type and value
     * from each JSON object, and reuses key, title, type and value as the keys of the records it
     * returns.
     */
    public static String CONFIG_TYPE_TITLE_TAG = "title";
    public static String CONFIG_TYPE_KEY_TAG = "key";
    public static String CONFIG_TYPE_TYPE_TAG = "type";
    public static String CONFIG_TYPE_VALUE_TAG = "value";
    public static String CONFIG_TYPE_HAS_NEED_TAG = "hasNeed";
    public static String CONFIG_TYPE_GROUP_TAG = "group";

    /**
     * Names set as an entry's type; for example, getMoreTypeList stamps urlRgs as the type of each
     * of its three items.
     */
    public static String CONFIG_TYPE_TYPE_URL_TAG = "url";
    public static String CONFIG_TYPE_TYPE_URL_RGS_TAG = "urlRgs";
    public static String CONFIG_TYPE_TYPE_NEXT_TAG = "next";
    public static String CONFIG_TYPE_TYPE_PAGE_TAG = "page";
    public static String CONFIG_TYPE_TYPE_FUNC_TAG = "func";
    public static String CONFIG_TYPE_TYPE_NEXTSUB_TAG = "nextSub";
    public static String CONFIG_TYPE_TYPE_SWITCH_TAG = "switch";
    public static String CONFIG_TYPE_TYPE_CHECK_TAG = "check";
    public static String CONFIG_TYPE_TYPE_CENTER_TAG = "center";
    public static String CONFIG_TYPE_TYPE_LOGO_TAG = "logo";
    public static String CONFIG_TYPE_TYPE_CUSTOM_TAG = "custom";

    /**
     * des and twDes are the two description fields; getMenuList uses des as the record title when
     * the language is exactly zh_CN, and twDes for every other language.
     */
    public static String CONFIG_TYPE_TYPE_DES_TAG = "des";
    public static String CONFIG_TYPE_TYPE_TW_DES_TAG = "twDes";
    public static String CONFIG_TYPE_TYPE_TIPS_TAG = "tips";
    public static String CONFIG_TYPE_TYPE_TW_TIPS_TAG = "twTips";

    //hot  new
    public static String CONFIG_TYPE_TYPE_HOT_TAG = "isHot";
    public static String CONFIG_TYPE_TYPE_NEW_TAG = "isNew";
    public static String CONFIG_TYPE_TYPE_ICONURL_TAG = "iconUrl";
    public static String CONFIG_TYPE_TYPE_HASLOGIN_TAG = "hasLogin";
    public static String CONFIG_TYPE_TYPE_HASSHARE_TAG = "hasShare";
    public static String CONFIG_TYPE_TYPE_HASBACK_TAG = "hasBack";

    public static String CONFIG_TYPE_SHOWTITLE_TAG = "showTitle";

    // 活动
    public static String CONFIG_TYPE_TYPE_NEW_TIPS_TAG = "newTips";

    /**
     * lastPageDesc appears both here as a plain field name and, wrapped in @, as the placeholder
     * REPLACE_LASTPAGEDESC_TAG, so the two must be kept in step if the name changes.
     */
    public static String CONFIG_TYPE_LASTPAGEDESC_TAG = "lastPageDesc";

    // func module
    public static String FUNCTION_CHOOSE_TAG = "functionChooseList";
    public static String CHART_URL_FUNC_TAG = "chartUrlFunction";
    public static String OPEN_AUDIT_FUNC_TAG = "openAuditFunction";
    public static String OPEN_FX_FUNC_TAG = "openFxFunction";

    //是否有升级配置文件功能
    public static String HAS_DOWN_CONFIG_FUNC_TAG = "hasDownConfig";

    public static String LAUNCH_PAGE_TAG = "launchPage";
    public static String ADVERTISEMENT_PAGE_TAG = "advertisementPage";

    // 行情地址
    public static String GUEST_TAG = "guest";
    public static String REAL_TAG = "real";
    public static String DEMO_TAG = "demo";

    public static String BUTTOM_TAB_LIST_TAG = "buttomTabList";
    /**
     * The _debug suffix makes a separate name, so the debug list and the normal list are looked up
     * independently; home_debug follows the same pattern.
     */
    public static String BUTTOM_TAB_LIST_DEBUG_TAG = "buttomTabList_debug";

    public static String SYSTEM_LIST_TAG1 = "systemList1";
    public static String SYSTEM_SETTING_TAG = "systemSetting";
    public static String RECOMMENDED_TAG = "recommended";//干货分享
    public static String HOT_ACTIVE_TAG = "hotActive";//最新优惠活动
    public static String INDICATOR_STUDY_TAG = "indicatorStudy";//指标方程式Math
    //公告类
    public static String BULLENTIN_TYPE_TAG = "bullentin";
    /**
     * 官网标志
     */
    public static String OFFICIAL_WEBSITE_KEY = "officialWebsite";
    public static String OFFICIAL_FBNQ = "jsqfbnq";
    public static String OFFICIAL_DWHS = "jsqdwhs";
    // 智能预警
    public static String INTELLIGENT_ALARM_TAG = "smartWarning";
    // 微信绑定
    public static String BINDWECHAT_TAG = "bindWeChat";
    // 绑定手机
    public static String BIND_MOBILE_TAG = "bindMobile";
    // 退出
    public static String EXIT_TAG = "exit";
    // 清除缓存
    public static String CLEAR_CACHE_TAG = "clearCache";
    //关于我们
    public static String ABOUT_US_TAG = "aboutUs";
    //关于我们 -- 用户协议
    public static String PRIVACY_USER_PROTOCL_TAG = "userProtocl";//用户协议
    //关于我们 -- 隐私条款
    public static String PRIVACY_CLAUSE_TAG = "privacyClause";


    // 版本升级
    public static String VERSION_UPDATE_TAG = "versionUpdate";
    // 语言配置
    public static String LANGUAGE_TAG = "systemLanguage";
    //时区设置 zone
    public static String ZONE_TAG = "systemZone";
    //屏幕亮度 设置
    public static String SCREEN_BRIGHT_TAG = "screenBright";
    //价格字体  大小配置：
    public static String PRICE_FONT_BIG = "priceFontBig";

    // 自动登录
    public static String AUTO_LOGIN_TAG = "autoLogin";
    // 颜色配置
    public static String COLOR_TAG = "colorSetting";
    // 音频设置
    public static String SOUND_SETTING_TAG = "soundSetting";
    public static String SOUND_TAG = "orderSound";
    public static String SHAKE_TAG = "orderShake";
    // appdes
    public static String APP_DES_TAG = "appDes";
    //在线帮助
    public static String USER_GUIDE_TAG = "userGuide";

    // 联系客服
    public static String CUSTOM_SERVICE_TAG = "constomService";
    /**
     * getNewsTypeList and getMenuList compare the language against the literal "zh_CN", not this
     * field, so reassigning ZH_CN_TAG does not change which description they pick.
     */
    public static String ZH_CN_TAG = "zh_CN";
    public static String ZH_TW_TAG = "zh_TW";

    public static String GREEN_UP_TAG = "greenUp";
    public static String RED_UP_TAG = "redUp";

    public static String PHONE_TAG = "phone";
    public static String EMAIL_TAG = "email";
    public static String WE_CHAT_TAG = "weChat";
    public static String QQ_SERVICE_TAG = "qqService";


    //联系客服
    public static String CONTACT_SERVICE_TAG = "contactService";

    // 修改密码
    public static String MODIFY_PASS_TAG = "modifyPassword";
    //个人信息
    public static String MY_INFO_TAG = "myInfo";
    //银行卡信息
    public static String MY_BANK_INFO_TAG = "bankInfo";
    // 上传信息
    public static String MY_UPLOAD_INFO_TAG = "uploadInfo";
    // 存管
    public static String MY_DEPOSIT_FILE_TAG = "depositfile";
    // 我的活动
    public static String MY_ACTIVITY_TAG = "myActivity";
    //RGS 行情列表
    public static String QUOTE_TYPE_LIST = "quoteTypeList";


    /**
     * Tab names are compared as exact strings, so "mySelf" and "tradeLogin" must keep these
     * capitals wherever they are matched.
     */
    public static String TAB_HOME_TAG = "home";
    public static String TAB_HOME_DEBUG_TAG = "home_debug";
    public static String TAB_QUOTE_TAG = "quote";
    public static String TAB_TRADE_TAG = "trade";
    public static String TAB_TRADE_LOGIN_TAG = "tradeLogin";
    public static String TAB_MYSELF_TAG = "mySelf";
    public static String TAB_NEWS_TAG = "news";
    //直播
    public static String TAB_ONLIVE_TAG = "video";
    //discovery
    public static String TAB_ZATAN_TAG = "zatan";
    public static String TAB_NEWSCHOOL_TAG = "newschool";

    public static String TAB_TRADE_TYPE_MORE = "moreType";
    public static String TAB_POSITION_TYPE = "positionType";
    public static String TAB_PENDING_TYPE = "pendingType";
    public static String TAB_CLOSINGRECORDS_TYPE = "closingRecordsType";
    public static String TAB_DEAL_TYPE = "dealType";
    public static String TAB_PROFIT_TYPE = "profitType";

    // std mini vip 手数
    public static String LOT_LIST_MINI = "miniLotList";
    /**
     * Array names for lot sizes; getTradeLotList picks one from a vest name of MIN, STD or VIP and
     * falls back to standardLotList for any other name.
     */
    public static String LOT_LIST_STD = "standardLotList";
    public static String LOT_LIST_VIP = "vipLotList";

    // 协议类型
    public static String HTTP_URL_TAG = "HttpURL";

    /**
     * HttpURL and Html differ from the lowercase url below only by case and suffix; string
     * comparison is case-sensitive, so they remain distinct values.
     */
    public static String HTML_TAG = "Html";

    /**
     * HTML_URL_TAG has the same value as CONFIG_TYPE_TYPE_URL_TAG ("url"), so a lookup by either
     * name reaches the same entry; CONTACT_SERVICE_TAG and SERVICE_CENTER_TAG likewise share
     * "contactService".
     */
    public static String HTML_URL_TAG = "url";
    public static String HTML_DIR_TAG = "dir";
    public static String HTML_PARAM_TAG = "param";
    public static String HTML_NEWS_DETIAL_TAG = "newsDetail";
    public static String HTML_NEWS_IMAGE_TAG = "newsImage";

    //discovery video 值
    public static String VIDEO_URL_TAG = "videoURL";
    public static String OPEN_DEMO_ACCOUNT = "openDemoAccount";


    public static String LOG_UPLOADURL_TAG = "logUploadUrl";
    //盈亏报表
    public static final String HTTP_GET_TRADE_REPORT_TAG = "getViewFoProfitAndLossReport";

    //http请求交易token
    public static final String HTTP_GET_TOKEN_TAG = "GetHttpToken";
    //通过用户名和密码，获取用户的客户信息接口
    public static final String HTTP_GET_GET_CUSTOMERBYMOBILE_TAG = "getCustomerByMobileNoAndPassword";
    //获取某个手机号绑定的所有客户信息接口
    public static final String HTTP_GET_RELATEDCUSTOMER_TAG = "getRelatedCustomer";
    //将手机号码和一个真实账号进行绑定操作的接口
    public static final String HTTP_GET_BINDCUSTOMER_TAG = "bindCustomer";
    //获取某个真实账号的出入金申请状态和充银行信息状态的接口
    public static final String HTTP_GET_CUSTOMERFILESTATUS_TAG = "getCustomerFileStatus";
    //从网关获取客户账户信息
    public static final String HTTP_GET_CUSTOMERINFO_TAG = "getCustomerInfo";

    public static String REPLACE_CHANNEL_TAG = "@channelName@";
    public static String REPLACE_CAMPAIGN_TAG = "@campaign@";
    public static String REPLACE_CAMPAIGN_DEMO_TAG = "@campaign_demo@";
    public static String REPLACE_PLATFORM_TAG = "@platform@";
    public static String REPLACE_LANGUAGE_TAG = "@language@";
    public static String REPLACE_CHARTNAME_TAG = "@chartName@";
    public static String REPLACE_LOGIG_TYPE_TAG = "@loginType@";
    public static String REPLACE_LOGIG_NAME_TAG = "@loginName@";
    public static String REPLACE_ENCRYP_NAME_TAG = "@encrypName@";
    public static String REPLACE_LOGIN_TOKEN_TAG = "@loginToken@";
    public static String REPLACE_MOBILE_PHONE_TAG = "@mobilePhone@";
    public static String REPLACE_LOGIN_TAG = "@login@";
    public static String REPLACE_UUID_TAG = "@uuid@";
    public static String REPLACE_TIME_TAG = "@time@";
    public static String REPLACE_VERSION_TAG = "@version@";
    public static String REPLACE_STATE_TAG = "@state@";
    public static String REPLACE_VESTNAME_TAG = "@vestName@";
    public static String REPLACE_APPPLATFORM_TAG = "@appPlatform@";
    public static String REPLACE_LASTPAGEDESC_TAG = "@lastPageDesc@";
    public static String REPLACE_VERSION_CODE_TAG = "@versionCode@";
    public static String REPLACE_APP_VERSION_CODE_TAG = "@appVersionCode@";

    public static String COMPANY_ID_TAG = "companyId";
    //行情页添加订阅热门行情次数
    public static String HOT_QUOTE_NUM_TAG = "HotQuoteNum";
    //第一次进模拟行情 添加热门商品
    public static String ADD_LOGIN_REAL_TAG = "addLoginReal";
    public static String ADD_LOGIN_DEMO_TAG = "addLoginDemo";
    //每天热门订阅既定时间
    public static String HOT_QUOTE_TASK_TIME = "HotQuoteTime";
    //忘记密码
    public static String FORGET_PWD_TAG = "forgetPwd";
    //关联账户
    public static String RELATED_REAL_ACCOUNT = "relatedRealAccount";
    //存款
    public static String DEPOSIT_TAG = "deposit";
    //取款
    public static String DRAW_TAG = "draw";
    //交割
    public static String REPORT_TAG = "report";
    //k线地址
    public static String CHART_URL_TAG = "chartUrl";
    // 客服中心
    public static String SERVICE_CENTER_TAG = "contactService";
    //广告
    public static String ADS_DETAIL_TAG = "adsDetail";

    public static String APP_VERSION_CHECKURL_TAG = "AppVersionCheckUrl";
    public static String APP_CONFIGFILE_DOWNLOADURL_TAG = "AppConfigFileDownloadUrl";
    //获取后台查询该账号是否绑定自己的微信。
    public static String APP_CHECK_BIND_TAG = "AppCheckBindUrl";
    //登录操作时关联到特定公众号下面的用户。
    public static String APP_WECHATRELATED_ADD_TAG = "AppWechatRelatedAddUrl";
    //查询该公众号下是否有用户。
    public static String APP_WECHATRELATED_CHECKBIND_TAG = "AppWechatRelatedCheckBindUrl";
    //查询该用户微信是否绑定了其它账户
    public static String APP_WECHATRELATED_ISACCOUNTWECHAT_TAG = "AppWechatRelatedIsAccountWechatUrl";
    //查询该公众号关联其服务接口。
    public static String APP_WECHATRELATEDCSRURL_TAG = "AppWechatRelatedCsrUrl";
    //绑定
    public static String APP_WECHAT_RELATEDBIND_TAG = "AppWechatRelatedBindUrl";


    public static String APP_NO_TAG = "appNo";
    //出入金 交易id
    public static String TRANS_ID_TAG = "transId";


}
