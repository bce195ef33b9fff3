/*
 * Builds the rows of the app's settings screens and carries out what happens when a row is tapped.
 * Each builder fills a list of sections with rows keyed by ConfigType tags, and appends one
 * blank-titled entry to the caller's group for every section it adds. The row's key and type drive
 * the click handlers, and onViewClick routes each type to a more specific handler. Switch rows and
 * check rows read and write the same GTConfig preference names and stored strings, so the labels
 * shown agree with what the handlers save. Language, colour and time-zone choices update global
 * singletons and then close or restart activities so the screens rebuild with the new values.
 */
package com.galtetro.android.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.presenter.HttpPresenter;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.chart.ChartTypeData;
import com.galtetro.android.ui.dialog.PopupDoubleBtnDialog;
import com.galtetro.android.ui.jpush.TagAliasOperatorHelper;
import com.galtetro.android.ui.system.AppSettingActivity;
import com.galtetro.android.upgrade.UpgradeTool;
import com.galtetro.android.utils.ColorThemeUtil;
import com.galtetro.android.utils.MobclickEventUtlis;
import com.galtetro.android.utils.ServerConnnectUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringFormatter;
import www.com.library.view.BtnClickListener;

/**
 * Holds no state of its own, so any number of instances can be created; onViewClickCustom makes a
 * fresh one just to call openContact.
 */
public class ConfigSettingDeal{

	public ConfigSettingDeal(){
	}

	/**
	 * Reads the entry named by key from the loaded config JSON. If that entry is missing, the
	 * returned item has no fields set at all, not even the key.
	 */
	public DataItemDetail getItemValue(String key){
		DataItemDetail mItem = new DataItemDetail();
		JSONObject jsonObject = ConfigUtil.instance().mConfigObject.optJSONObject(key);
		if (jsonObject != null){
			mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);
			// A "zh_CN" language uses the plain description field as the title, and any other
			// language uses the TW description. optString returns an empty string for absent
			// fields, so a partial entry still gives a usable item.
			if (GTConfig.instance().getLanguage().equals("zh_CN")){
				mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_DES_TAG));
			}else{
				mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_TW_DES_TAG));
			}
			mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_TYPE_TAG));
			mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, jsonObject.optString(ConfigType.CONFIG_TYPE_VALUE_TAG));
		}
		return mItem;
	}
	/**
	 * Delegates with an empty key, so rows built this way cannot be told apart by key in the click
	 * handlers.
	 */
	public DataItemDetail getItemValue(String title, String url){
		return getItemValue("", title, url);
	}
	/**
	 * Builds a URL-type row. The link is stored under the URL type tag itself, not under the value
	 * tag, which is set to an empty string.
	 */
	public DataItemDetail getItemValue(String key, String title, String url){
		DataItemDetail mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
		return mItem;
	}
	//设置
	public ArrayList<DataItemResult> getSettingList(DataItemResult mGroup){

		DataItemResult mChild;
		DataItemDetail mIsLine;
		ArrayList<DataItemResult> mResult = new ArrayList<DataItemResult>();
		// Guest accounts get no password or auto-login section. The list then starts with the
		// language and display section, and mGroup gets one separator fewer.
		if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_GUEST){
			mChild = new DataItemResult();
			mIsLine = new DataItemDetail();
			mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
			mGroup.addItem(mIsLine);
			DataItemDetail mItem = new DataItemDetail();
			mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.MODIFY_PASS_TAG);
			mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_update_password_title));
			mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
			mChild.addItem(mItem);
			mItem = new DataItemDetail();
			mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.AUTO_LOGIN_TAG);
			mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_auto_login_title));
			mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
			// Sets the item's "isCheck" flag from the stored preference, so the switch opens in
			// its saved position.
			setSwitchItemValue(ConfigType.AUTO_LOGIN_TAG, mItem);
			mChild.addItem(mItem);
			mResult.add(mChild);
		}

		mChild = new DataItemResult();
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
		mGroup.addItem(mIsLine);
		DataItemDetail mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.LANGUAGE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_language_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG);
		// Puts the current language label into the row's value; zone and colour below do the same
		// through setSubItemValue.
		setSubItemValue(ConfigType.LANGUAGE_TAG, mItem);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ZONE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_zone_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG);
		setSubItemValue(ConfigType.ZONE_TAG, mItem);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.SCREEN_BRIGHT_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_screen_bright_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
		setSwitchItemValue(ConfigType.SCREEN_BRIGHT_TAG, mItem);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.PRICE_FONT_BIG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_price_big_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
		setSwitchItemValue(ConfigType.PRICE_FONT_BIG, mItem);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.COLOR_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_color_set_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG);
		setSubItemValue(ConfigType.COLOR_TAG, mItem);
		mChild.addItem(mItem);
		// The language, time zone, screen-on, large price font and colour rows all sit in this one
		// section.
		mResult.add(mChild);

		//更新
		mChild = new DataItemResult();
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
		mGroup.addItem(mIsLine);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.CLEAR_CACHE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_clear_cache_title));
		// FUNC rows are routed by onViewClick to onViewClickFunc, which opens the clear-cache
		// dialog or runs the version check.
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_FUNC_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.VERSION_UPDATE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_version_update_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_FUNC_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ABOUT_US_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_about_us_title));
		// This row is NEXTSUB type, but setSubItemValue is not called, so it shows no value text;
		// tapping it opens a setting sub-page keyed ABOUT_US_TAG.
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG);
		mChild.addItem(mItem);
		mResult.add(mChild);

		// The logout section appears only when a current phone is stored; an empty or null phone
		// hides it.
		if (!TextUtils.isEmpty(SpUtils.getInstance().getCurrentPhone())){
			mChild = new DataItemResult();
			mIsLine = new DataItemDetail();
			mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
			mGroup.addItem(mIsLine);
			mItem = new DataItemDetail();
			mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.EXIT_TAG);
			mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_exit_login_title));
			// CENTER rows are dispatched the same way as FUNC rows, to onViewClickFunc.
			mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CENTER_TAG);
			mChild.addItem(mItem);
			mResult.add(mChild);
		}

		return mResult;
	}

	//语言设置
	public ArrayList<DataItemResult> getLanguageList(DataItemResult mGroup){
		DataItemResult mChild;
		DataItemDetail mIsLine;
		ArrayList<DataItemResult> mResult = new ArrayList<DataItemResult>();
		mChild = new DataItemResult();
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
		mGroup.addItem(mIsLine);
		DataItemDetail mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ZH_CN_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.zh_CN));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ZH_TW_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.zh_TW));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mResult.add(mChild);
		return mResult;
	}

	//颜色设置
	public ArrayList<DataItemResult> getColorList(DataItemResult mGroup){
		DataItemResult mChild;
		DataItemDetail mIsLine;
		ArrayList<DataItemResult> mResult = new ArrayList<DataItemResult>();
		mChild = new DataItemResult();
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
		mGroup.addItem(mIsLine);
		DataItemDetail mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.GREEN_UP_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.greenUp));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.RED_UP_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.redUp));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mResult.add(mChild);
		return mResult;
	}
	//提醒设置
	public ArrayList<DataItemResult> getSoundList(DataItemResult mGroup){
		DataItemResult mChild;
		DataItemDetail mIsLine;
		ArrayList<DataItemResult> mResult = new ArrayList<DataItemResult>();
		mChild = new DataItemResult();
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
		mGroup.addItem(mIsLine);
		DataItemDetail mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.SOUND_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_sound_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
		setSwitchItemValue(ConfigType.SOUND_TAG, mItem);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.SHAKE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_shake_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
		setSwitchItemValue(ConfigType.SHAKE_TAG, mItem);
		mChild.addItem(mItem);
		mResult.add(mChild);
		return mResult;
	}
	//关于我们
	public ArrayList<DataItemResult> getAboutUsList(DataItemResult mGroup){
		DataItemResult mChild;
		DataItemDetail mIsLine;
		ArrayList<DataItemResult> mResult = new ArrayList<DataItemResult>();
		mChild = new DataItemResult();
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, ConfigType.CONFIG_TYPE_TYPE_LOGO_TAG);
		mGroup.addItem(mIsLine);
		DataItemDetail mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.APP_DES_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_app_des_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.USER_GUIDE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_user_guide_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.PRIVACY_USER_PROTOCL_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_user_protocl));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.PRIVACY_CLAUSE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_privacy_clause_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.CUSTOM_SERVICE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_custom_service_title));
		// NEXT type routes through onViewClick to showSettingActivity, the same path as NEXTSUB
		// rows.
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXT_TAG);
		mChild.addItem(mItem);
		mResult.add(mChild);
		return mResult;
	}

	//关于我们-联系我们
	public ArrayList<DataItemResult> getContactUsList(DataItemResult mGroup){
		DataItemResult mChild;
		DataItemDetail mIsLine;
		ArrayList<DataItemResult> mResult = new ArrayList<DataItemResult>();
		mChild = new DataItemResult();
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
		mGroup.addItem(mIsLine);
		DataItemDetail mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.PHONE_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_phone_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "phoneValue");
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.EMAIL_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_email_title));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG);
		mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "emailValue");
		mChild.addItem(mItem);
		mResult.add(mChild);
		return mResult;
	}
	//时区
	public ArrayList<DataItemResult> getZoneTypeList(DataItemResult mGroup){
		DataItemResult mChild;
		DataItemDetail mIsLine;
		ArrayList<DataItemResult> mResult = new ArrayList<DataItemResult>();
		mChild = new DataItemResult();
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
		mGroup.addItem(mIsLine);
		DataItemDetail mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "0");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_0));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "8");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_8));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mResult.add(mChild);
		// The second separator is added before its section is built, but the pairing with mResult
		// still holds: two separators, two sections.
		mIsLine = new DataItemDetail();
		mIsLine.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
		mGroup.addItem(mIsLine);
		mChild = new DataItemResult();
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-12");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_12));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-11");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_11));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-10");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_10));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-9");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_9));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-8");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_8));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-7");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_7));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-6");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_6));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-5");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_5));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-4");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_4));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-3");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_3));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-2");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_2));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-1");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_1));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "1");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "2");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_2));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "3");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_3));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "4");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_4));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "5");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_5));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "6");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_6));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "7");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_7));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "9");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_9));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "10");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_10));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "11");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_11));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mItem = new DataItemDetail();
		mItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "12");
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_12));
		mItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
		mChild.addItem(mItem);
		mResult.add(mChild);

		return mResult;
	}

	/**
	 * Fills the value text shown beside a sub-page row. Keys other than language, colour and zone
	 * leave the value unset.
	 */
	private void setSubItemValue(String key, DataItemDetail mItem){
		if (key.equals(ConfigType.LANGUAGE_TAG)){
			if (GTConfig.instance().getLanguage().equals("zh_CN")){
				mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.zh_CN));
			}else{
				mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.zh_TW));
			}
		}
		else if (key.equals(ConfigType.COLOR_TAG)){
			// Any stored colour string other than "greenRed" is shown as red-up, including a
			// missing value.
			if (GTConfig.instance().getPrefColorConfig().equals("greenRed")){
				mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.greenUp));
			}else{
				mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.redUp));
			}
		} else if (key.equals(ConfigType.ZONE_TAG)){
			// Non-negative offsets get an explicit plus sign, and negative ones already carry
			// their minus. For example, 8 gives "GMT+8", 0 gives "GMT+0" and -5 gives "GMT-5".
			int zone = AppTerminal.instance().getZoneType();
			if (zone >= 0){
				mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "GMT+" + AppTerminal.instance().getZoneType());
			}else{
				mItem.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "GMT" + AppTerminal.instance().getZoneType());
			}
		}

	}
	/**
	 * Copies a stored boolean into the row's "isCheck" field. The preference names here must match
	 * the ones onViewClickSwitch writes, or a switch would not show what was saved. Keys not
	 * listed leave "isCheck" unset.
	 */
	private void setSwitchItemValue(String key, DataItemDetail mItem){
		if (key.equals(ConfigType.SCREEN_BRIGHT_TAG)){
			// Unlike the other switches, no default is passed here, so the result for a never-set
			// preference is whatever GTConfig's one-argument getter returns.
			mItem.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("keepscreenonopen"));
		}else if (key.equals(ConfigType.SOUND_TAG)){
			mItem.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("pendingOrderNoticeSoundOnisopen", true));
		} else if (key.equals(ConfigType.SHAKE_TAG)){
			mItem.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("pendingOrderNoticeVibratorOnisopen", true));
		} else if (key.equals(ConfigType.AUTO_LOGIN_TAG)){
			mItem.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("openAutoLoginisopen2", true));
		} else if (key.equals(ConfigType.PRICE_FONT_BIG)){
			mItem.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("priceFontBig", false));
		}
	}

	/**
	 * Central tap handler for list rows. It dispatches on the row's type tag and then logs an
	 * analytics event keyed by the row's key. Switch and custom rows match no branch here; they
	 * are handled by onViewClickSwitch and onViewClickCustom, which take a boolean or a string.
	 */
	public void onViewClick(FragmentActivity mActivity, DataItemDetail mItem, String title){

		// A tap that CommonUtils reports as a fast double click returns at once, before any
		// navigation and before the analytics event.
		if (CommonUtils.isFastDoubleClick()){
			return;
		}
		String type = mItem.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
		String key = mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
		if (type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXT_TAG)){
			// title is the caller's page title, passed along as the back label, while the row's
			// own title becomes the new page's heading.
			ActivityManager.showSettingActivity(mActivity, key, title, mItem.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
		} else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_FUNC_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_CENTER_TAG)){
			onViewClickFunc(mActivity, key);
		} else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG)){
			onViewClickPage(mActivity, key, title, mItem);
		} else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG)){
			// The value is looked up using the row's key as the field name.
			String value = mItem.getString(key);
			onViewClickCheck(mActivity, key, value);
		} else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG)){
			// Without a network, URL rows do nothing, and the early return also skips the
			// analytics event at the end.
			if (!NetworkMonitor.hasNetWork()){
				return;
			}
			ActivityManager.showWebPageActivity(mActivity, mItem, title);
		}
		MobclickEventUtlis.MobclickEventByAccountType(mActivity, key);
	}


	/**
	 * Saves the new switch state under the preference name for the row's key. Only the screen-on
	 * switch has an immediate effect on the current window; the others are just stored.
	 */
	public void onViewClickSwitch(FragmentActivity mActivity, DataItemDetail mItem, boolean isOpen){

		if (CommonUtils.isFastDoubleClick()){
			return;
		}
		String key = mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
		if (key.equals(ConfigType.SCREEN_BRIGHT_TAG)){
			GTConfig.instance().setBooleanValue("keepscreenonopen", isOpen);

			// Reads the value back just written, so the window flag follows what was saved: true
			// adds FLAG_KEEP_SCREEN_ON to this activity's window, and false clears it.
			if (GTConfig.instance().getBooleanValue("keepscreenonopen", false)){
				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}else{
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else if (key.equals(ConfigType.SOUND_TAG)){
			GTConfig.instance().setBooleanValue("pendingOrderNoticeSoundOnisopen", isOpen);
		} else if (key.equals(ConfigType.SHAKE_TAG)){
			GTConfig.instance().setBooleanValue("pendingOrderNoticeVibratorOnisopen", isOpen);
		} else if (key.equals(ConfigType.AUTO_LOGIN_TAG)){
			GTConfig.instance().setBooleanValue("openAutoLoginisopen2", isOpen);
		} else if (key.equals(ConfigType.PRICE_FONT_BIG)){
			GTConfig.instance().setBooleanValue("priceFontBig", isOpen);
		}
	}
	/**
	 * Runs action rows. Clear cache and logout each show a two-button dialog; version update makes
	 * a network request and reacts in the callback.
	 */
	public void onViewClickFunc(FragmentActivity mActivity, String key){

		if (CommonUtils.isFastDoubleClick()){
			return;
		}
		if (key.equals(ConfigType.CLEAR_CACHE_TAG)){
			// The cast requires the activity to be a BaseActivity; any other FragmentActivity
			// would throw ClassCastException here.
			PopupDoubleBtnDialog dialog = PopupDoubleBtnDialog.getAppClearData((BaseActivity) mActivity);
			dialog.show();
		}else if (key.equals(ConfigType.VERSION_UPDATE_TAG)){
			// With no network the version check is not started, and nothing is shown to the user.
			if (NetworkMonitor.hasNetWork()){
				HttpPresenter mHttpPresenter = new HttpPresenter();
				final UpgradeTool upgradeTool = new UpgradeTool();
				mHttpPresenter.AppVersionCheck(mActivity,new ReqCallBack() {
					@Override
					public void onReqSuccess(Object result) {
						// Parses the response text as JSON. If "data" is missing or null, data
						// stays null and the callback ends without any toast.
						String responseResult = result.toString();
						JSONObject data = null ;
						try{
							JSONObject resultData = new JSONObject(responseResult);
							if(resultData != null && !resultData.isNull("data")){
								data = resultData.getJSONObject("data");
							}
							if(data != null){
								// A null versionNo means the server has no version to offer, and
								// the no-update toast is shown.
								if(data.isNull("versionNo")){
									ServerConnnectUtil.instance().connnectTimeOutToast(R.string.app_upgrade_no_version_update);
								} else {
									// getInt and getString throw JSONException when a field is
									// missing or the wrong type; the catch below turns that into
									// the same no-update toast.
									int forceStatus = data.getInt("forceStatus");
									String upAddress = data.getString("upAddress");
									String versionDes = data.getString("versionDes");
									int newVersion = data.getInt("versionNo");
									// An upgrade is offered only when the installed version code
									// is lower than the server's. For example, installed 41 and
									// server 42 with forceStatus 1 and a non-empty address leads
									// to forceUpgradeInfo.
									if(DeviceUtil.instance().appVersionCode(AppMain.getApp()) < newVersion) {
										if (forceStatus == 0 && !TextUtils.isEmpty(upAddress)) {
											GTConfig.instance().hasNewVersion = true;
											upgradeTool.normalUpgradeInfo(upAddress,versionDes);
										} else if (forceStatus == 1&& !TextUtils.isEmpty(upAddress)) {
											GTConfig.instance().hasNewVersion = true;
											upgradeTool.forceUpgradeInfo(upAddress,versionDes);
										}else {
											GTConfig.instance().hasNewVersion = false;
											ServerConnnectUtil.instance().connnectTimeOutToast(R.string.app_upgrade_no_version_update);
										}
									}else {
										ServerConnnectUtil.instance().connnectTimeOutToast(R.string.app_upgrade_no_version_update);
									}
								}
							}
						}catch (JSONException e){
							e.printStackTrace();
							ServerConnnectUtil.instance().connnectTimeOutToast(R.string.app_upgrade_no_version_update);
						}
					}
					@Override
					public void onReqFailed(String errorMsg) {
					}
				});
			}
		}
		else if (key.equals(ConfigType.EXIT_TAG)){
			PopupDoubleBtnDialog dialog = PopupDoubleBtnDialog.getAppQuit(mActivity);
			dialog.show();
		}

	}

	/**
	 * Opens a content page for the row's key. mBack is the back label and the row's title is the
	 * page heading; keys not listed do nothing.
	 */
	public void onViewClickPage(FragmentActivity mActivity, String key, String mBack, DataItemDetail mItem){
		if (CommonUtils.isFastDoubleClick()){
			return;
		}
		String mTitle = mItem.getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
		if (key.equals(ConfigType.APP_DES_TAG)){
			ActivityManager.showDesActivity(mActivity, mBack, mTitle);
		}else if (key.equals(ConfigType.USER_GUIDE_TAG)){
			ActivityManager.showHelpActivity(mActivity, false, mBack, mTitle);
		}else if (key.equals(ConfigType.MODIFY_PASS_TAG)){
			// The password page receives only the back label, not the row title.
			ActivityManager.showModifyActivity(mActivity, mBack);
		} else if (key.equals(ConfigType.PRIVACY_USER_PROTOCL_TAG)) {
			ActivityManager.showUserProtoclActivity(mActivity, mBack, mTitle);
		} else if (key.equals(ConfigType.PRIVACY_CLAUSE_TAG)){
			ActivityManager.showPrivacyActivity(mActivity, mBack, mTitle);
		}
	}

	/**
	 * Applies a checked choice and closes the current activity so the previous screen rebuilds
	 * with the new setting.
	 */
	public void onViewClickCheck(FragmentActivity mActivity, String key, String value){
		if (CommonUtils.isFastDoubleClick()){
			return;
		}
		if (key.equals(ConfigType.GREEN_UP_TAG)){
			// Applies the colour theme first, then stores the matching string that setSubItemValue
			// checks; the two must stay in step.
			ColorThemeUtil.instance().DefaultColorTheme();
			GTConfig.instance().savePrefColorConfig("greenRed");
			mActivity.finish();
		}else if (key.equals(ConfigType.RED_UP_TAG)){
			ColorThemeUtil.instance().changeColorTheme();
			GTConfig.instance().savePrefColorConfig("redGreen");
			mActivity.finish();
		} else if(key.equals(ConfigType.ZH_CN_TAG) || key.equals(ConfigType.ZH_TW_TAG)){
			if (key.equals(ConfigType.ZH_CN_TAG)){
				GTConfig.instance().saveLanguage("zh_CN");
			} else if(key.equals(ConfigType.ZH_TW_TAG)){
				GTConfig.instance().saveLanguage("zh_TW");
			}
			// Language is saved first so that getLanguage returns the new code here. Terminal,
			// resources, config text and chart type data are then refreshed in turn.
			AppTerminal.instance().setLanguage(GTConfig.instance().getLanguage());
			GTConfig.instance().configureLanguage(mActivity);
			ConfigUtil.instance().changeLanguage();
			ChartTypeData.reset();
			TagAliasOperatorHelper.getInstance().handleAction(mActivity);
			// The main activity is found in the session store under its simple class name plus
			// GTSDataListener.mainNum. It is finished if present, together with the settings
			// activity, so that showMainTab opens a fresh main screen in the new language.
			MainActivity mainActivity = (MainActivity)ObjectSessionStore.getObject(
					MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
			if(mainActivity!=null) {
				mainActivity.finish();
			}
			if(AppSettingActivity.mInstance!=null){
				AppSettingActivity.mInstance.finish();
			}
			ActivityManager.showMainTab(mActivity, ConfigType.TAB_MYSELF_TAG, 16);
			mActivity.finish();
		}else{
			// any other check key is a time zone offset
			Logger.e("key == " + Integer.valueOf(key));
			// Integer.valueOf throws NumberFormatException for a key that is not an integer
			// string. The builders give zone rows keys from "-12" to "12", such as "-5", which is
			// stored as -5 in both AppTerminal and StringFormatter.
			AppTerminal.instance().setZoneType(Integer.valueOf(key));
			StringFormatter.instance().updateZone(Integer.valueOf(key));
			mActivity.finish();
		}
	}

	/**
	 * Handles contact rows. mStr is the text to act on, such as the phone number or email address,
	 * and it is not read from the row.
	 */
	public void onViewClickCustom(FragmentActivity mActivity, DataItemDetail mItem, String mStr){
		if (CommonUtils.isFastDoubleClick()){
			return;
		}
		String key = mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
		if (key.equals(ConfigType.PHONE_TAG)){
			// Parentheses are removed before dialing; for example "(01)23" becomes "0123". Other
			// characters are passed through to the tel: URI unchanged.
			final String tel = mStr.replace("(", "").replace(")", "");
			PopupDoubleBtnDialog dialog = PopupDoubleBtnDialog.newInstance(
					mActivity,
					"",
					tel,
					AppMain.getAppString(R.string.btn_cancel),
					AppMain.getAppString(R.string.btn_call),
					new BtnClickListener(){
						@Override
						public void onBtnClick(int btnID){
							// Dialing happens only for the button whose id is action_btn_neg; any
							// other button just closes the dialog.
							if (btnID == R.id.action_btn_neg){
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
								mActivity.startActivity(intent);
							}
						}
					});
			dialog.show();
		}else if (key.equals(ConfigType.EMAIL_TAG)){
			String email = mStr;
			try{
				// ACTION_SENDTO with a mailto: URI targets email apps. If none is installed, the
				// ActivityNotFoundException is caught and a toast is shown; the cast there
				// requires a BaseActivity.
				Intent data = new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:" + email));
				mActivity.startActivity(data);
			} catch (ActivityNotFoundException e){
				((BaseActivity)mActivity).showToastPopWindow(AppMain.getAppString(R.string.customer_mail_not_value));
			}
		}else if(key.equals(ConfigType.CONTACT_SERVICE_TAG)){
			// Opens the service-centre web page through openContact, with "me" as the
			// previous-page description.
			ConfigSettingDeal mDeal = new ConfigSettingDeal();
			mDeal.openContact(mActivity, ConfigType.SERVICE_CENTER_TAG, "me");
		}
	}

	/**
	 * Builds a URL-type row for the web page activity. It carries the key, the previous-page
	 * description, a has-back flag and "onReceivedTitle" set to true, and the localized back label
	 * is passed as the title. No URL is stored on the row itself.
	 */
	public void openContact(Activity mActivity, String key, String lastPageDesc){
		DataItemDetail item = new DataItemDetail();
		item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);
		item.setStringValue(ConfigType.CONFIG_TYPE_LASTPAGEDESC_TAG, lastPageDesc);
		item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
		item.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
		item.setBooleanValue("onReceivedTitle", true);
		ActivityManager.showWebPageActivity(mActivity, item, AppMain.getAppString(R.string.btn_back));
	}
}
