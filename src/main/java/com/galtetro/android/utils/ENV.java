/*
 * Both environment checks compare the app_env resource on each call, so any value other than "uat"
 * or "release" makes both false. getCompanyId reads companyId from the loaded feature config,
 * giving 0 when the key is absent.
 */
package com.galtetro.android.utils;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;

/**
 * 运行环境，只由一个设置决定：字符串资源 app_env（res/values/strings_nonui.xml）。
 * "uat" 测试环境，"prd" 生产环境（保留日志），"release" 生产发布（关闭日志）。
 */
public class ENV {

    private static String env() {
        return AppMain.getApp().getString(R.string.app_env);
    }

    public static boolean isUat() {
        return "uat".equals(env());
    }

    public static boolean isRelease() {
        return "release".equals(env());
    }

    /** 公司编号，取自功能配置的 companyId（广告清单路径用它）。 */
    public static int getCompanyId() {
        return ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG);
    }
}
