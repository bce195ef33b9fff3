/*
 * Lets a guest reach trading from the trade tab, either through the login screen or by opening a
 * demo account and logging straight into it. The demo path is chained: the account request returns
 * credentials, which a new LoginPresenter logs in with, and this fragment receives the login
 * result as its PresenterImpl. The shared GTConfig account type and flags are set before each step
 * and put back to guest if the login fails.
 */
package com.galtetro.android.ui.positions;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.presenter.HttpPresenter;
import com.galtetro.android.presenter.LoginPresenter;
import com.galtetro.android.presenter.PresenterImpl;
import com.galtetro.android.ui.MainActivity;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;

/**
 * The trade tab of a guest: log in to a trading account, or open a demo account
 * (HttpPresenter.openDemoAccount) and log in to it, after which the trade tab shows.
 */
public class TradeLoginFragment extends PushMsgTabFragment implements PresenterImpl {

    /**
     * Created anew for each demo login and only set once a demo account has been opened, so the
     * result callbacks below always find it.
     */
    private LoginPresenter mPresenter;

    public static TradeLoginFragment newInstance() {
        return new TradeLoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login;
    }

    @Override
    protected void initLayoutView() {
        mRootView.findViewById(R.id.trade_login_btn).setOnClickListener(v -> {
            if (!CommonUtils.isFastDoubleClick()) {
                // The account type is set to real before the login screen opens, and that screen
                // is told to return to the trade tab.
                GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
                ActivityManager.backLogin(getActivity(), false, ConfigType.TAB_TRADE_TAG);
            }
        });
        mRootView.findViewById(R.id.trade_demo_btn).setOnClickListener(v -> {
            // Without a network the click does nothing, so no loading indicator is left showing.
            if (!CommonUtils.isFastDoubleClick() && NetworkMonitor.hasNetWork()) {
                openDemo();
            }
        });
    }

    @Override
    protected void initViewData() {
    }

    private void openDemo() {
        final MainActivity activity = (MainActivity) getActivity();
        // The loading indicator stays up across both requests and is hidden only in onReqFailed,
        // onRequestSuc or onRequestFail.
        activity.showLoading();
        new HttpPresenter().openDemoAccount(activity, GTConfig.instance().deviceId, SpUtils.getInstance().getCurrentPhone(), new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                DataItemDetail account = (DataItemDetail) result;
                // The new account is logged in as a demo and its credentials kept, as a login
                // from the login screen keeps them.
                GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_DEMO);
                GTConfig.instance().isPhoneLogin = false;
                GTConfig.instance().isFromLogin = true;
                mPresenter = new LoginPresenter(activity);
                mPresenter.mCurName = account.getString("accountNo");
                mPresenter.mPassword = account.getString("password");
                mPresenter.setPresenterImpl(TradeLoginFragment.this);
                DataManager.instance().reset();
                mPresenter.loginFun();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                activity.hideLoading();
                showToastPopWindow(errorMsg);
            }
        });
    }

    @Override
    public void onRequestSuc(Object data) {
        MainActivity activity = (MainActivity) getActivity();
        // Detaching here means a later result from this presenter no longer reaches a fragment
        // that is about to be replaced.
        mPresenter.setPresenterImpl(null);
        GTConfig.instance().setBooleanValue("accountExit", false);
        if (activity != null) {
            activity.hideLoading();
            // The trade tab's fragment is removed and set again, so the tab is rebuilt for the
            // logged-in account instead of this login view.
            activity.removeFragment(ConfigType.TAB_TRADE_TAG);
            activity.setTabFragment(ConfigType.TAB_TRADE_TAG, "");
        }
    }

    @Override
    public void onRequestFail(int failCode) {
        MainActivity activity = (MainActivity) getActivity();
        mPresenter.setPresenterImpl(null);
        // Undoes the flags set in onReqSuccess so the app is back to guest.
        GTConfig.instance().isFromLogin = false;
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_GUEST);
        if (activity != null) {
            activity.hideLoading();
            // Codes from 1100 to 1199 show the no-response text followed by the code, so 1105 ends
            // in "1105". Any other code is looked up in the config's error table by its string, so
            // 1205 reads the key "1205".
            showToastPopWindow(failCode >= 1100 && failCode < 1200 ? AppMain.getAppString(R.string.error_server_no_response) + failCode
                    : ConfigUtil.instance().getErrorConfigObject().optString("" + failCode));
        }
    }
}
