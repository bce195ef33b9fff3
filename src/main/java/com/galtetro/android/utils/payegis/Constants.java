/*
 * Holds the device-ID service settings. URL, APPID and APPKEY are read from string resources once,
 * when the class initializes, choosing the UAT or production resource by ENV.isUat(). AppMain must
 * therefore be able to supply strings before these fields are first touched.
 */
package com.galtetro.android.utils.payegis;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.utils.ENV;

/**
 * 锦囊配置信息
 *
 */
public class Constants {

	/**
	 * 测试环境 uat prd：生产
	 */
	public static final String URL = ENV.isUat() ? AppMain.getAppString(R.string.payegis_serverUrl_uat) : AppMain.getAppString(R.string.payegis_serverUrl_prd);
	/*
	 * 测试环境 uat prd：生产
	 */
	public static final String APPID = ENV.isUat() ? AppMain.getAppString(R.string.payegis_appid_uat) : AppMain.getAppString(R.string.payegis_appid_prd);
	public static final String APPKEY = ENV.isUat() ? AppMain.getAppString(R.string.payegis_appkey_uat) : AppMain.getAppString(R.string.payegis_appkey_prd);


	/**
	 * Log tag used for every log line in PayegisStatis.
	 */
	public static final String TAG = "payegisdid";

	/**
	 * 以下变量 为请求锦囊服务获取deviceID 所配参数
	 */
	public static final String PAYEGIS_HOST = "http://pws.tongfudun.com/did/";
	public static final String GET_DEVICE_INFO = "/rest/device/deviceInfoBySessionId";

	public static final String GET_APP_LABEL = "/rest/device/applabels";

}
