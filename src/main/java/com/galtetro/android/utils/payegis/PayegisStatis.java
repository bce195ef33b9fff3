/*
 * Gets a device ID through the Payegis DID SDK plus a REST lookup, keeps it in GTConfig, and
 * reports behavior events (start-up, login, deposit) to the SDK. initPayegisDid returns early when
 * an ID is already saved. Otherwise it asks the SDK to generate a device ID for a new session. On
 * success, getDeviceInfo fetches data.deviceId for that same session, saves it, and records a
 * start-up event. recordBaseEvent opens a fresh session for each event, and recordEvent sends the
 * action with the account and a derived user type.
 */
package com.galtetro.android.utils.payegis;

import android.text.TextUtils;

import com.payegis.caesar.sdk.PayegisDidCallback;
import com.payegis.caesar.sdk.PayegisDidMessage;
import com.payegis.caesar.sdk.PayegisDidSdk;
import com.galtetro.android.app.GTConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.StringUtils;

public class PayegisStatis {

	private static final String tradePlatform = "GTS2";
	private static final String businessUnit = "SETL";

	private static final String VISITORTYPE = "visitor";
	private static final String DEMOTYPE = "demo";
	private static final String REALTYPE = "real";

	/**
	 * This is the preference key under which the ID is saved, not an ID value.
	 */
	private static String DEVICEID = "deviceId";

	public enum EventAction {
		START("start_up"), // 启动App
		LOGIN("login"), // 登录
		DEPOSIT("deposit"); // 入金

		String value;

		EventAction(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
	/**
	 * 读取已保存的设备ID，没有则初始化SDK并向服务端获取
	 */
	public static void initPayegisDid() {

		 // Copies the saved ID into GTConfig's in-memory field. When it is non-empty the SDK is
		 // skipped entirely, so the automatic start-up event is recorded only on the first
		 // successful fetch.
		 GTConfig.instance().deviceId =
		 GTConfig.instance().getStringValue(DEVICEID);
		if (!StringUtils.isEmpty( GTConfig.instance().deviceId)) {
			Logger.i(Constants.TAG, "saved deviceId：：" +  GTConfig.instance().deviceId);
			return;
		}
		// The millisecond timestamp makes each session id distinct. The same id is passed to the
		// SDK and to the server lookup.
		final String mSessionId = "setl_android" + System.currentTimeMillis();
		Logger.i(Constants.TAG, "session id is " + mSessionId);
		PayegisDidSdk.getInstance().generateDeviceId(mSessionId, new PayegisDidCallback() {
			@Override
			public void actionSucceed(PayegisDidMessage didMessage) {
				Logger.i(Constants.TAG, "init success");
				// 请求服务端 获取设备ID
				getDeviceInfo(mSessionId);
			}

			@Override
			public void actionFailed(PayegisDidMessage didMessage) {
				// Failure is only logged. Nothing retries, so the ID stays empty until
				// initPayegisDid runs again.
				Logger.i(Constants.TAG, "init fail reason is " + didMessage.getMessage() + ", status is " + didMessage.getStatus());
			}
		});

	}

	private static void getDeviceInfo(String mSessionId) {
		if (TextUtils.isEmpty(mSessionId)) {
			return;
		}
		PayegisHttpUtil.getDeviceInfo(mSessionId, new PayegisHttpUtil.IOkCallBack() {
			@Override
			public void onSuccess(String result) {
				// 获取到设备ID，位于 data.deviceId
				try {
					JSONObject jsonObject = new JSONObject(result);
					// If "data" is missing, optString returns "" and nothing is saved or recorded.
					// If data has no deviceId, an empty string is saved and the start-up event is
					// still recorded.
					String data = jsonObject.optString("data");
					if (!TextUtils.isEmpty(data)) {
						JSONObject dataObj = new JSONObject(data);
						GTConfig.instance().deviceId = dataObj.optString("deviceId");
						GTConfig.instance().saveStringValue(DEVICEID,  GTConfig.instance().deviceId);
						Logger.i(Constants.TAG, "deviceId：：" +  GTConfig.instance().deviceId);
						// 首次获取到设备id后，开始打点 启动App
						recordBaseEvent(EventAction.START.getValue());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network errors are dropped silently and leave the device ID unset.
			@Override
			public void onException(Exception e) {

			}
		});
	}

	/**
	 * 首页启动app，登录，入金 等评估用户操作时候传递的动作
	 * 
	 * @param eventId
	 *            [start_up 启动App； login 登录； deposit 入金]
	 */
	public static void recordBaseEvent(final String eventId) {

		// 初始化SDK
		final String mSessionId = "setl_android" + System.currentTimeMillis();
		Logger.i(Constants.TAG, "session id is " + mSessionId);
		// recordEvent runs only after the SDK succeeds for this new session.
		PayegisDidSdk.getInstance().generateDeviceId(mSessionId, new PayegisDidCallback() {
			@Override
			public void actionSucceed(PayegisDidMessage didMessage) {
				recordEvent(eventId, mSessionId);
			}

			@Override
			public void actionFailed(PayegisDidMessage didMessage) {
				Logger.i(Constants.TAG, "init fail reason is " + didMessage.getMessage() + ", status is " + didMessage.getStatus());
			}
		});

	}

	public static void recordEvent(String eventId, String sessionId) {
		String account =  GTConfig.instance().mCurName;
		// 账号类型 0 访客，2 模拟，其他为真实（账号为空时按访客）
		int accountTypeTemp = GTConfig.instance().getAccountType();
		String userType;
		// Guests map to visitor and demo accounts to demo. Every other type is real, except an
		// empty account name, which maps to visitor. A null name does not equal "", so it is
		// reported as real.
		if (accountTypeTemp == GTConfig.ACC_TYPE_GUEST) {
			userType = VISITORTYPE;
		} else if (accountTypeTemp == GTConfig.ACC_TYPE_DEMO) {
			userType = DEMOTYPE;
		} else {
			if ("".equals(account)) {
				userType = VISITORTYPE;
			} else {
				userType = REALTYPE;
			}
		}
		Map<String, String> params = new HashMap<>();
		// sec_action 锦囊平台定义的行为标签
		params.put("action", eventId);
		// 锦囊AppId
		params.put("appId", Constants.APPID);
		params.put("sessionId", sessionId);

		// bu 业务单元
		params.put("bu", businessUnit);
		// userType 用户类型 visitor 访客 demo 模拟用户 real 真实用户
		params.put("userType", userType);

		// tradePlatform Gts2
		params.put("tradePlatform", tradePlatform);
		// accountNo
		params.put("accountNo", account);
		// eventId is used both as the SDK event name and as the "action" parameter.
		PayegisDidSdk.getInstance().trackCustomEvent(eventId, params);
	}
}
