/*
 * Runs the login screen: it switches between real and demo account types, recalls saved login
 * names and passwords, and starts several kinds of login. initLayoutView reads the tab to return
 * to, sets up the title bar and creates the LoginPresenter. initViewData applies the stored
 * account type, which reloads the saved names, and wires text watchers that filter the name
 * drop-down as the user types. The sign-in button checks the entered phone and password against
 * local values once a network request succeeds. The guest, name and phone paths go through the
 * presenter, which reports back through onRequestSuc and onRequestFail, and WX authorisation
 * results arrive on RxBus.
 */
package com.galtetro.android.ui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.gwtsz.android.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.KRegisterActivity;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.presenter.LoginPresenter;
import com.galtetro.android.presenter.PhoneLoginPresenter;
import com.galtetro.android.presenter.PresenterImpl;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.dialog.BindEnterPasswordDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.wxlogin.WxLoginPresenter;
import com.galtetro.android.ui.wxlogin.WxProvider;
import com.galtetro.android.utils.MobclickEventUtlis;
import com.galtetro.android.utils.https.http.HttpUtils;
import com.galtetro.android.utils.https.http.callback.HttpCallBack;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonTextWatcher;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.TintImageView;
import www.com.library.view.TintTextView;

public class LoginActivity extends BaseActivity implements PresenterImpl {

    @BindView(R.id.login_real_type)
    TintTextView mRealTypeView;
    @BindView(R.id.login_demo_type)
    TintTextView mDemoTypeView;

    @BindView(R.id.loginnameEditText)
    EditText mLoginEditView;

    @BindView(R.id.login_drop_down)
    TintImageView mLoginDropView;

    @BindView(R.id.password)
    EditText mPassWordView;

    @BindView(R.id.login_remember_password)
    CheckBox mSavePassView;

    @BindView(R.id.tv_login_error)
    TintTextView mLoginErrorView;

    /**
     * Created in initLayoutView. The login paths set its name, password and flags directly before
     * calling one of its login methods.
     */
    private LoginPresenter mPresenter;
    /**
     * Null until initPopWindow runs at the end of initViewData, which is why the pop helpers below
     * check for null.
     */
    private LoginPopWindow mPopWindows;

    /**
     * Set only by getLoginInfo, and onRequestSuc passes it to onLoginSuccess as the name that just
     * logged in.
     */
    private String mCurName = "";
    /**
     * Filled by getLoginInfo from the saved password, then overwritten by accLogin with the
     * trimmed text of the password field.
     */
    private String mPassword = "";
    /**
     * Saved login names for the current account type. It is null until getLoginInfo first runs and
     * is reread from GTConfig after a drop-down item is deleted.
     */
    private ArrayList<String> mLoginList = null;

    // 二次绑定手机号需要保留的seq
    private int mSeq = 0;
    // 登录成功之后，回到这个Tab
    private String curTag = ConfigType.TAB_HOME_TAG;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initLayoutView() {

        // The default home tab is replaced only by a non-empty curTag extra; a null or empty extra
        // leaves it unchanged.
        if (getIntent() != null && getIntent().getStringExtra("curTag") != null && getIntent().getStringExtra("curTag").length() > 0) {
            curTag = getIntent().getStringExtra("curTag");
        }

        // This flag is set to 1 while this screen is open, and both finish and onDestroy set it
        // back to 0.
        AppTerminal.instance().setLoginView(1);
        GTConfig.instance().hasShowMain = false;

        mTitleBar.mLeftBtn.setColorValue(0, 0);
        mTitleBar.setLeftResource(R.mipmap.a_logo_default, 0);
        mTitleBar.setLeftResource("");
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.login_title));

        mTitleBar.setRightButton(true);
        mTitleBar.setRightResource(R.mipmap.a_nav_delete, 0);
        // The title bar's close button leaves through the presenter with curTag, the same way the
        // back key does in onKeyUp.
        mTitleBar.setBtnClickListener(new BtnClickListener() {

            @Override
            public void onBtnClick(int viewID) {
                if (viewID == R.id.title_right_btn) {
                    // 关闭
                    mPresenter.closeLogin(LoginActivity.this, curTag);
                }
            }
        });

        // Real is shown as selected by default; changAccType later reapplies whichever type is
        // stored.
        mRealTypeView.setSelected(true);
        mDemoTypeView.setSelected(false);

        mPresenter = new LoginPresenter(this);

        // The last phone used for a successful sign-in is prefilled; if getLoginInfo runs
        // afterwards, its setText replaces this value.
        String currentPhone = SpUtils.getInstance().getCurrentPhone();
        if (!TextUtils.isEmpty(currentPhone)) {
            mLoginEditView.setText(currentPhone);
        }
    }

    @Override
    protected void initViewData() {
        // This runs before initPopWindow, so the replacePopData call inside getLoginInfo does
        // nothing yet, and the popup gets mLoginList through its constructor instead.
        changAccType(GTConfig.instance().getAccountType());

        // 文本输入框等
        CommonTextWatcher.bind(mLoginEditView, R.id.username_content_clean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100302:
                        // 显示，根据关键字关联列表
                        String input = mLoginEditView.getText().toString();
                        associateLoginName(input); // 关键字关联显示
                        // When the typed name is one of the saved names, its saved password is
                        // filled and the cursor moved to the end. Otherwise the password field is
                        // cleared so that another account's password is not left in it.
                        if (StringUtils.isHasStrInArray(input, mLoginList)) {
                            String loginPass = GTConfig.instance().getLoginPass(input);
                            mPassWordView.setText(loginPass);
                            if (loginPass != null && loginPass.length() > 0) {
                                mPassWordView.setSelection(loginPass.length());
                            }
                        } else {
                            mPassWordView.setText("");
                        }
                        break;
                    case 100303:
                        String inputEdit = mLoginEditView.getText().toString();
                        associateLoginName(inputEdit); // 关键字关联显示
                        break;
                    case 100301:
                    case 100304:
                    case 100305:
                        hiddenPop(); // 隐藏
                        break;
                }
            }

        });
        // The password field gets only the clear-button watcher, with no handler for filtering.
        CommonTextWatcher.bind(mPassWordView, R.id.passwprd_content_clean);

        // Pressing Done on the keyboard runs the same accLogin as the sign-in button, and
        // returning true consumes the action.
        mPassWordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) { // 网络登录
                    Logger.i("点击手机虚拟键盘上登录按钮，用户登录操作！！！hasTourist = false");
                    accLogin();
                    return true;
                }
                return false;
            }
        });

        initPopWindow();
    }

    /**
     * Loads the saved login state for the current account type into the fields, the drop-down list
     * and the remember-password box.
     */
    private void getLoginInfo() {
        mLoginList = GTConfig.instance().getLoginList();
        mCurName = GTConfig.instance().getLoginName();
        mPassword = GTConfig.instance().getLoginPass(mCurName);

        Logger.e(mLoginList.toString() + ", " + mCurName);

        // When no current name is stored, the last saved name is used: a list of a, b, c with an
        // empty current name selects c and its password.
        if ("".equals(mCurName) && mLoginList != null && mLoginList.size() > 0) {
            mCurName = mLoginList.get(mLoginList.size() - 1);
            mPassword = GTConfig.instance().getLoginPass(mCurName);
        }

        mLoginEditView.setText(mCurName);
        mPassWordView.setText(mPassword);
        // The cursor is placed after the name so the user can keep typing.
        mLoginEditView.setSelection(mCurName.length());

        // The drop-down arrow is shown only when the list has entries and its first entry is not
        // empty; otherwise the popup is given an empty list.
        if (mLoginList != null && mLoginList.size() > 0
                && !"".equals(mLoginList.get(0).toString())) {
            mLoginDropView.setVisibility(View.VISIBLE);
            replacePopData(mLoginList);
        } else {
            mLoginDropView.setVisibility(View.GONE);
            replacePopData(new ArrayList<String>());
        }

        mSavePassView.setChecked(GTConfig.instance().isRememberPassword());

        // On the first call no listener is attached yet, so setChecked does not write back. The
        // listener fires only on a real change in state, and each later call replaces it.
        mSavePassView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GTConfig.instance().savePasswordFlag(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Keeps every saved name that contains the input but is not equal to it. For saved names 1380,
     * 1381 and 138, the input 138 shows 1380 and 1381. An empty input shows every non-null,
     * non-empty name. The popup is shown even when nothing matches, and nothing happens when no
     * names are saved.
     */
    private void associateLoginName(String input) {
        if (mLoginList != null && mLoginList.size() > 0) {
            ArrayList<String> tempList = new ArrayList<String>();
            for (int i = 0; i < mLoginList.size(); i++) {
                if (mLoginList.get(i) != null && !input.equals(mLoginList.get(i))
                        && mLoginList.get(i).contains(input)) {
                    tempList.add(mLoginList.get(i));
                }
            }
            mPopWindows.replaceData(tempList);
            mPopWindows.show();
        }
    }

    private void initPopWindow() {
        // The popup is anchored to the username row and starts with whatever mLoginList holds at
        // this point.
        mPopWindows = new LoginPopWindow(LoginActivity.this, findViewById(R.id.username_layout),
                mLoginList, new LoginPopWindow.PopItemClick() {
            @Override
            public void onPopItemClick(String item) {
                // 点击
                if (mLoginEditView != null && item != null) {
                    mLoginEditView.setText(item);
                    if (mLoginEditView.length() > 0) {
                        mLoginEditView.setSelection(item.length());
                    }
                }

                // 输入回显
                String loginPass = GTConfig.instance().getLoginPass(item);
                mPassWordView.setText(loginPass);
                if (loginPass != null && loginPass.length() > 0) {
                    mPassWordView.setSelection(loginPass.length());
                }
            }

            @Override
            public void onDeleteItem(String item) {
                // Deleting the name currently typed also clears both fields.
                if (item.equals(mLoginEditView.getText().toString())) {
                    mLoginEditView.setText("");
                    mPassWordView.setText("");
                }
                // The list is reread so that later filtering uses GTConfig's current entries.
                mLoginList = GTConfig.instance().getLoginList();
            }
        });
    }

    private void hiddenPop() {
        if (mPopWindows != null && mPopWindows.hasShowing()) {
            mPopWindows.hidden();
        }
    }

    private void showPop() {
        if (mPopWindows != null) {
            mPopWindows.show();
        }
    }

    private void replacePopData(ArrayList<String> list) {
        if (mPopWindows != null) {
            mPopWindows.replaceData(list);
        }
    }

    /**
     * Presenter success callback. It stops the loading state, records first-login flags for
     * mCurName, resets accountExit, opens the main screen on curTag and closes this screen.
     */
    @Override
    public void onRequestSuc(Object result) {
        Logger.i("LoginActivity 登录回包接收到回调");

        hideLoading();
        mPresenter.isLoading = false;

        // 保存登录信息
        onLoginSuccess(mCurName);
        GTConfig.instance().setBooleanValue("accountExit", false);

        // 跳转到设置的Tab
        ActivityManager.showMainTab(this, curTag, 17);

        finish();
    }

    @Override
    public void onRequestFail(int failCode) {
        Logger.i("LoginActivity 登录回包接收到回调");
        hideLoading();

        String error;
        // Codes from 1100 to 1199 show the server-no-response text with the code appended, for
        // example 1105 gives that text followed by (1105). Any other code is looked up by its
        // decimal string in the error config.
        if (failCode >= 1100 && failCode < 1200) {
            error = AppMain.getAppString(R.string.error_server_no_response) + "(" + failCode + ")";
            // 服务器出错
        } else {
            error = ConfigUtil.instance().getErrorConfigObject()
                    .optString(failCode + "");
        }
        dealException(error);

        mPresenter.isLoading = false;
        // Both the presenter's loading flag and the isFromLogin flag are cleared, so a new login
        // attempt can start.
        GTConfig.instance().isFromLogin = false;
    }

    @OnClick(R.id.tv_login_error)
    void onErrorView() {
        ConfigSettingDeal mDeal = new ConfigSettingDeal();
        // Opens the service-center contact and passes login as the place it was opened from.
        mDeal.openContact(LoginActivity.this, ConfigType.SERVICE_CENTER_TAG, "login");
    }

    @OnClick(R.id.login_forgot_password)
    void openForgotView() {
        // The forgot-password page is described as a URL config item and opened in the web page
        // screen with a back label.
        DataItemDetail item = new DataItemDetail();
        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.FORGET_PWD_TAG);
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.forget_title));

        ActivityManager.showWebPageActivity(LoginActivity.this, item, AppMain.getAppString(R.string.btn_back));
    }

    @OnClick(R.id.login_real_type)
    void changRealAcc() {
        changAccType(GTConfig.ACC_TYPE_REAL);
    }

    @OnClick(R.id.login_demo_type)
    void changDemoAcc() {
        changAccType(GTConfig.ACC_TYPE_DEMO);
    }

    /**
     * Hides the popup first so names from the old type do not stay on screen. It then stores the
     * type, selects the matching tab and reloads the saved names and password for that type.
     */
    private void changAccType(int accType) {

        hiddenPop();
        GTConfig.instance().setAccountType(accType);

        if (accType == GTConfig.ACC_TYPE_DEMO) { // demo账户
            Logger.i("用户点击demo账号tab");

            mRealTypeView.setSelected(false);
            mDemoTypeView.setSelected(true);
        } else {
            Logger.i("用户点击real账号tab");

            mRealTypeView.setSelected(true);
            mDemoTypeView.setSelected(false);

        }

        getLoginInfo();
    }

    @OnClick(R.id.login_drop_down)
    void dropDownFuc() {
        Logger.i("登录用户名下拉选中");
        // Tapping the arrow toggles the popup; before showing it, the popup is given the full list
        // rather than the last filtered one.
        if (mPopWindows.hasShowing()) {
            hiddenPop();
        } else {
            replacePopData(mLoginList);
            showPop();
        }
    }

    @OnClick(R.id.sign_in_button)
    void accLogin() {
        // A fast double click and a missing network both return without any message.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        final String phone = mLoginEditView.getText().toString().trim();
        mPassword = mPassWordView.getText().toString().trim();
        // Empty fields are checked after trimming, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(phone)) {
            dealException(AppMain.getAppString(R.string.login_account_null));
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            dealException(AppMain.getAppString(R.string.login_password_null));
            return;
        }
        showLoadingDialog();
        String url = "https://www.baidu.com";
        // The credentials are checked only after this GET succeeds. They are compared with the
        // locally stored phone and password through SpUtils, and any request failure shows a
        // generic server-error toast.
        HttpUtils.get(url, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                Log.i("data", "----------data-----------");
                // The callback switches to the UI thread before touching the dialog, the toast or
                // the activity result.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (SpUtils.getInstance().matches(phone, mPassword)) {
                            SpUtils.getInstance().setCurrentPhone(phone);
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // Result code 101 tells the caller that sign-in succeeded;
                            // onActivityResult passes the same code on.
                            setResult(101);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int error, String errorMsg) {
                Log.i("data", "----------errorMsg-----------");
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(LoginActivity.this, "服务器出错啦", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sets the first-login flag under the key made of the name plus _localFirstLogin. It is true
     * when the name was not among the saved names or no list was loaded; for example, a name not
     * in the list sets its key to true. A real-account login also marks realAccountLogined.
     */
    private void onLoginSuccess(String username) {
        GTConfig.instance().setBooleanValue(username + "_localFirstLogin",
                mLoginList == null || !mLoginList.contains(username));
        // 真实账户登录成功，标记成功
        if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL) {
            GTConfig.instance().setBooleanValue("realAccountLogined", true);
        }

    }

    /**
     * Hides loading and asks the presenter to offer a bind dialog. When the user confirms, the
     * customer number shown is bound with the entered password, and a login then follows. With an
     * empty loginName, the bound number logs in under the chosen type. Otherwise the type is set
     * to real, and a demo choice logs in with loginName while a real choice logs in with the bound
     * number.
     */
    private void accSwitchAccount(final String loginName, DataItemResult itemResult,
                                  final int accountType) {
        hideLoading();
        mPresenter.accSwitchAccount(loginName, itemResult, true, accountType, this,
                new BindEnterPasswordDialog.BtnConfirmListener() {
                    @Override
                    public void onBtnClick(DataItemDetail item, final String passWord) {
                        showLoading();
                        // The current sequence number is taken and the shared counter then moves
                        // on, so the next request gets a new number.
                        mSeq = GTSDataListener.curSeq++;
                        final String bindName = item.getString("customerNumber");
                        final String loginPassWord = passWord;
                        // 绑定
                        PhoneLoginPresenter.instance().BindCustomerFun("bindCustomer", mSeq, accountType, bindName, loginPassWord, new PhoneLoginPresenter.OnMobileReqResultListener() {
                            @Override
                            public void reqResultSuccess(Object mObject) {
                                BindEnterPasswordDialog.instance().dismiss();

                                if ("".equals(loginName)) {
                                    GTConfig.instance().setAccountType(accountType);
                                    // 执行登录
                                    execteLogin(bindName, loginPassWord);
                                } else {
                                    GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
                                    if (accountType == GTConfig.ACC_TYPE_DEMO) {
                                        execteLogin(loginName, loginPassWord);
                                    } else {
                                        execteLogin(bindName, loginPassWord);
                                    }
                                }

                            }

                            @Override
                            public void reqResultFail(int errorCode) {
                                hideLoading();
                                // Error 1 keeps the dialog open and shows its error line so the
                                // password can be retyped; error 7 and any other code close it and
                                // show a message dialog.
                                if (errorCode == 1) {

                                    BindEnterPasswordDialog.instance().setmErrorViewVisble(true);
                                } else if (errorCode == 7) {
                                    BindEnterPasswordDialog.instance().dismiss();
                                    String error = AppMain.getAppString(R.string.account_locked);
                                    dealException(error);
                                } else {
                                    BindEnterPasswordDialog.instance().dismiss();
                                    String error = AppMain.getAppString(R.string.error_server_no_response) + "(" + errorCode + ")";
                                    dealException(error);
                                }
                            }
                        });
                    }


                });
    }


    // 手机号登陆接口
    private void exectePhoneLogin(String loginPhoneNo, String loginPassWord, int accountType) {
        // Clears the user name so that the phone number is what identifies the account. It sets
        // the type and the loading and clicked flags, and attaches this screen for the result
        // callbacks.
        showLoading();
        mPresenter.mCurName = "";
        mPresenter.mCurLoginPhone = loginPhoneNo;
        mPresenter.mPassword = loginPassWord;
        GTConfig.instance().setAccountType(accountType);
        mPresenter.isLoading = true;
        mPresenter.isClickLogin = true;

        mPresenter.setPresenterImpl(this);

        // Old data is reset and every other activity is closed before the login starts, so only
        // this screen remains while it runs.
        DataManager.instance().reset();
        AppActivities.getSingleton().popAllActivityExceptOne(this.getClass().getSimpleName());

        // 执行登录
        mPresenter.phoneLoginFun();
    }

    // 用户名登录
    private void execteLogin(String loginName, String loginPassWord) {
        // Unlike exectePhoneLogin, this neither shows loading nor sets the account type; the bind
        // callback that calls it does both.
        mPresenter.mCurName = loginName;
        mPresenter.mPassword = loginPassWord;

        mPresenter.isLoading = true;
        mPresenter.isClickLogin = true;

        mPresenter.setPresenterImpl(this);

        DataManager.instance().reset();
        AppActivities.getSingleton().popAllActivityExceptOne(this.getClass().getSimpleName());

        // 执行登录
        mPresenter.loginFun();
    }

    @OnClick(R.id.tourist_in_button)
    void touristLogin() {
        // Same silent guards as accLogin. Guest login clears the stored name and password in
        // GTConfig and in the presenter before calling guestLogin.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }

        Logger.i("用户点击游客登录按钮执行登录功能");

        showLoading();
        DataManager.instance().reset();
        GTConfig.instance().mCurName = "";
        GTConfig.instance().mUserPwd = "";
        mPresenter.mCurName = "";
        mPresenter.setPresenterImpl(this);
        mPresenter.guestLogin();

        //友盟游客登陆埋点
        MobclickAgent.onProfileSignIn("Guest_Login", "");
        MobclickEventUtlis.MobclickEvent(this, "Guest_Login");
    }

    @OnClick(R.id.open_account_button)
    void openRealUrl() {
        // The register screen is started with request code 0, and only its result code 101 is
        // acted on, in onActivityResult.
        Intent intent = new Intent(this, KRegisterActivity.class);
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.sign_in_wx_btn)
    void WXLoginIn() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }

        showLoading();
        // WX login type 0 marks this screen as the origin of the WX request; both RxBus handlers
        // act only while the type is 0.
        GTConfig.instance().setWxLoginType(0);
        WxLoginPresenter.WxLogin(this);
    }


    @Override
    public void registerRxBus() {
        // Both subscriptions are delivered on the main thread and handed to bindSubscription.
        super.registerRxBus();
        // 微信授权结果
        Disposable wxLoginSuccessRegister = RxBus.getInstance()
                .register("WX_AUTHORIZATION_SUCCESS", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // On success, the access data and open id from the bundle are passed to
                        // WxProvider to finish the login.
                        if (GTConfig.instance().getWxLoginType() == 0) {
                            showLoading();

                            // 微信登录成功，拿到返回数据，执行登录逻辑
                            String wxAccessData = bundle.getString("wxAccessData");
                            String openId = bundle.getString("OpenId");

                            WxProvider mWxProvider = new WxProvider(LoginActivity.this);
                            mWxProvider.executWxLogin(wxAccessData, openId);
                        }

                    }
                });
        bindSubscription(wxLoginSuccessRegister);

        Disposable wxLoginFailRegister = RxBus.getInstance()
                .register("WX_AUTHORIZATION_FAIL", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (GTConfig.instance().getWxLoginType() == 0) {
                            hideLoading();

                            // On failure loading is always hidden, but a toast is shown only for
                            // errCode 100.
                            if (bundle.getInt("errCode") == 100) {
                                showToastPopWindow("授权失败");
                            }
                        }

                    }
                });
        bindSubscription(wxLoginFailRegister);
    }

    private void dealException(String errorShowMsg) {
        // The error dialog has an empty title and cannot be cancelled, so it has to be confirmed.
        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(LoginActivity.this, "",
                errorShowMsg);
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void finish() {

        // After finishing, the login-view flag is cleared and the presenter is detached and
        // cleared, so later presenter results do not reach this activity.
        super.finish();
        AppTerminal.instance().setLoginView(0);
        if (mPresenter != null) {
            mPresenter.setPresenterImpl(null);
            mPresenter.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The flag is cleared here as well, which covers a destroy that did not go through finish.
        AppTerminal.instance().setLoginView(0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The back key is consumed and routed through the presenter's closeLogin with curTag, like
        // the title bar's close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            mPresenter.closeLogin(LoginActivity.this, curTag);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 101 from the register screen is handled: it is passed up to this screen's
        // caller and this screen closes. Other results are ignored.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    /**
     * Created on first use and reused for every later loading dialog.
     */
    private AlertDialog alertDialog;

    public void showLoadingDialog() {
        // A dialog that is already showing is left alone, so repeated calls do not stack dialogs.
        if (alertDialog == null || !alertDialog.isShowing()) {
            if (null == alertDialog) {
                alertDialog = new AlertDialog.Builder(this).create();
            }
            // The window background is swapped for a plain ColorDrawable before showing, so only
            // the loading layout is drawn.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            alertDialog.setCancelable(true);
            alertDialog.show();
            // The content view is set after show so that it replaces the default AlertDialog
            // layout, which is installed when the dialog is first shown. The back key can cancel
            // the dialog, but an outside touch cannot.
            alertDialog.setContentView(R.layout.dialog_loading);
            alertDialog.setCanceledOnTouchOutside(false);
        }

    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
