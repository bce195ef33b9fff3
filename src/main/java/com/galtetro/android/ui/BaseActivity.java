package com.galtetro.android.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.ui.views.CommonTitleBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import www.com.library.app.AppActivities;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.dialog.ToastPopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.util.PermissionUtil;
import www.com.library.view.LoadingDialog;

/**
 * Base of the app's screens. onCreate runs: theme, stack registration, setAcitivityParam(intent),
 * layout and binding, initLayoutView, then requestPermission; once that ends in
 * onPermissionGranted, initViewData and registerRxBus run once.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /** RxBus tags the terminal posts for the hooks below: Boolean, Boolean, the tick, any payload. */
    public static final String QUOTE_SERVER_NOTICE = "REPLY_QUOTE_SERVER_NOTICE";
    public static final String TRADE_SERVER_NOTICE = "REPLY_TRADE_SERVER_NOTICE";
    public static final String SYMBOL_NOTIFY = "REPLY_SYMBOL_NOTIFY";
    public static final String SYMBOL_UPDATE_NOTIFY = "REPLY_SYMBOL_UPDATE_NOTIFY";

    /** Request code of the base permission; MainActivity and WebFragment use 2, 5, 6 and 7. */
    private static final int PERMISSION_CODE = 1;

    protected CommonTitleBar mTitleBar;
    /** Tag of the shown fragment, kept as assigned (OrderCloseActivity compares it by reference). */
    protected String mCurrentTag;
    public boolean hasAllowPushAdsDialog = false;
    public boolean isResumed = false;
    protected PushMsgTabFragment mCurrentFragment;
    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;

    private Unbinder mUnbinder;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final PermissionUtil mPermission = new PermissionUtil();
    private boolean hasInitData = false;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the saved language must be set before any view is inflated.
        AppMain.getApp().setThemeMode(this);
        GTConfig.instance().configureLanguage(this);
        super.onCreate(savedInstanceState);
        AppActivities.getSingleton().pushActivity(this);
        setAcitivityParam(getIntent());
        // A screen may finish itself while reading its parameters (WelcomeActivity).
        if (isFinishing()) {
            return;
        }
        setContentView(getLayoutView());
        mUnbinder = ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        initLayoutView();
        // A refusal still lets the screen initialise; it only loses the storage access.
        requestPermission(new PermissionUtil.OnRequestPermissionResult() {
            @Override
            public void onGranted() {
                onPermissionGranted();
            }

            @Override
            public void onRefused() {
                onPermissionGranted();
            }
        });
    }

    protected void setAcitivityParam(Intent intent) {
    }

    protected abstract int getLayoutView();

    protected abstract void initLayoutView();

    protected abstract void initViewData();

    /**
     * Asks for external-storage access (the app keeps its files under external storage) and reports
     * to result, at once when it is already granted.
     */
    public void requestPermission(PermissionUtil.OnRequestPermissionResult result) {
        mPermission.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs initViewData and then registerRxBus, once per screen.
     */
    protected void onPermissionGranted() {
        if (hasInitData || isFinishing()) {
            return;
        }
        hasInitData = true;
        initViewData();
        registerRxBus();
    }

    /**
     * Dispatches the terminal's connection and tick events to the hooks, on the main thread.
     */
    public void registerRxBus() {
        bindSubscription(RxBus.getInstance().register(QUOTE_SERVER_NOTICE, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::quoteServerNotice));
        bindSubscription(RxBus.getInstance().register(TRADE_SERVER_NOTICE, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::tradeServerNotice));
        bindSubscription(RxBus.getInstance().register(SYMBOL_NOTIFY, DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSymbolNotify));
        bindSubscription(RxBus.getInstance().register(SYMBOL_UPDATE_NOTIFY, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onSymbolUpdateNotify()));
    }

    protected void bindSubscription(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /** Called on every resume, after isResumed is set. */
    protected void onSendQuote() {
    }

    public void quoteServerNotice(Boolean isConntion) {
    }

    public void tradeServerNotice(Boolean isConntion) {
    }

    /** A tick of any product; screens showing one product pick theirs. */
    public void onSymbolNotify(DataItemDetail tickModel) {
    }

    /** The product list or its parameters changed. */
    public void onSymbolUpdateNotify() {
    }

    /**
     * Hides the shown fragment and shows the given one, adding it under mCurrentTag first when it
     * is not added yet.
     */
    public void showFragment(PushMsgTabFragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null && mCurrentFragment != fragment) {
            transaction.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment, mCurrentTag);
        }
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToastPopWindow(String msg) {
        new ToastPopWindow(this, msg).show();
    }

    /**
     * true lets the content draw under a translucent status bar; false restores the bar.
     */
    public void setTransparentBar(boolean transparent) {
        if (transparent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        onSendQuote();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        hideLoading();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        AppActivities.getSingleton().popActivity(this);
        super.onDestroy();
    }
}
